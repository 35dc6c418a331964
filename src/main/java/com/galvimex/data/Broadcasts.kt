/*
 * Wraps one optional channel name read from JSON by Gson, and round-trips it through a Parcel as a
 * single string, null included.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Broadcasts(
    @SerializedName("channelname")
    val channelname: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(channelname)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Broadcasts> = object : Parcelable.Creator<Broadcasts> {
            override fun createFromParcel(`in`: Parcel): Broadcasts {
                // readString gives back null where null was written, so a missing channelname
                // survives the trip.
                return Broadcasts(`in`.readString())
            }

            override fun newArray(size: Int): Array<Broadcasts?> {
                return arrayOfNulls<Broadcasts>(size)
            }
        }
    }
}
