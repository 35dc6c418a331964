/*
 * Holds one statistic parsed by Gson, as an id, a name and a value kept as text, and makes it
 * Parcelable so it can be passed between Android components.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MatchStat(@field:SerializedName("stat_id")
                val idStat: Int,

                @field:SerializedName("stat_name")
                val nameStat: String?,

                @field:SerializedName("value")
                val value: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(idStat)
        dest.writeString(nameStat)
        dest.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchStat> = object : Parcelable.Creator<MatchStat> {
            override fun createFromParcel(`in`: Parcel): MatchStat {
                // Reads the int, the name and the value in the same order writeToParcel writes
                // them, so changing the order on only one side would make the fields read the
                // wrong bytes.
                return MatchStat(`in`.readInt(), `in`.readString(), `in`.readString())
            }

            override fun newArray(size: Int): Array<MatchStat?> {
                return arrayOfNulls(size)
            }
        }
    }
}
