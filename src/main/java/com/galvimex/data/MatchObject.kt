/*
 * Pairs a Match with its live data and video flag as read by Gson, and sends all three through
 * Parcels. Each nullable field is written as a presence flag followed by its content.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MatchObject (@SerializedName("match") val match: Match?,
                   @SerializedName(value = "live_data", alternate = arrayOf("livedata")) val liveData: LiveData?,
                   @SerializedName("hasvideo")val hasvideo: Boolean?) : Parcelable {
    private constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else Match.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else LiveData.CREATOR.createFromParcel(parcel),
            (parcel).let { if (it.readInt() == 0) null else it.readInt() != 0 }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel){
        if (match == null)writeInt(0) else {
            writeInt(1)
            match!!.writeToParcel(parcel, flags)
        }
        if (liveData == null)writeInt(0) else {
            writeInt(1)
            liveData!!.writeToParcel(parcel, flags)
        }
        // null writes 0; true writes 1, 1; false writes 1, 0.
        if (hasvideo == null)writeInt(0) else {
            writeInt(1)
            writeInt(if (hasvideo) 1 else 0)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatchObject> {
            override fun createFromParcel(parcel: Parcel): MatchObject {
                return MatchObject(parcel)
            }

            override fun newArray(size: Int): Array<MatchObject?> {
                return arrayOfNulls(size)
            }
        }
    }
}
