/*
 * Holds one round record from JSON and makes it parcelable. It writes the fields in declaration
 * order: the Boolean as an int, the dates as longs and the nullable values as strings.
 * createFromParcel reads them back in the same sequence. No presence flags are used, because the
 * Boolean and both dates are non-null.
 */
package com.galvimex.data.mathes

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Round(
    @SerializedName("broadcast_available")
    val broadcastAvailable: Boolean,
    @SerializedName("competition_id")
    val competitionId: String?,
    @SerializedName("end_date")
    val endDate: Long,
    @SerializedName("id")
    val id: String?,
    @SerializedName("lnr_id")
    val lnrId: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("start_date")
    val startDate: Long
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // true is stored as 1 and false as 0. On reading, any non-zero int becomes true.
        parcel.writeInt(if (broadcastAvailable) 1 else 0)
        parcel.writeString(competitionId)
        // endDate is a non-null Long, so it is written with no flag and read straight back by
        // readLong.
        parcel.writeLong(endDate)
        parcel.writeString(id)
        parcel.writeString(lnrId)
        parcel.writeString(name)
        parcel.writeLong(startDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Round> {
        override fun createFromParcel(parcel: Parcel): Round {
            // The reads mirror the write order: int, string, long, three strings, long.
            return Round(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Round?> {
            return arrayOfNulls(size)
        }
    }
}
