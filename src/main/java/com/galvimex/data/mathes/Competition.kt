/*
 * Holds one competition record that Gson fills from JSON by the serialized names, and carries it
 * across a Parcel. writeToParcel and CREATOR.createFromParcel must handle the nine fields in the
 * same order. Each nullable Boolean, Long or Int is preceded by a flag int. Strings and the string
 * list are written directly, without a flag.
 */
package com.galvimex.data.mathes

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Competition(
    @SerializedName("acronym")
    val acronym: String?,
    @SerializedName("active")
    val active: Boolean?,
    @SerializedName("current_round_ids")
    val currentRoundIds: List<String>?,
    @SerializedName("end_date")
    val endDate: Long?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("lnr_id")
    val lnrId: Int?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("official_name")
    val officialName: String?,
    @SerializedName("start_date")
    val startDate: Long?
) : Parcelable {

    // Nullable boxed values are written as a presence flag (0/1) followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(acronym)
        if (active == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A present false is written as 1 then 0, so on reading it comes back as false rather
            // than null.
            parcel.writeInt(if (active) 1 else 0)
        }
        // createStringArrayList on the read side mirrors this call, so a null list is restored as
        // null.
        parcel.writeStringList(currentRoundIds)
        if (endDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(endDate)
        }
        parcel.writeString(id)
        if (lnrId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(lnrId)
        }
        parcel.writeString(name)
        parcel.writeString(officialName)
        if (startDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(startDate)
        }
    }

    override fun describeContents(): Int {
        // Zero means the contents hold no file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Competition> {
        override fun createFromParcel(parcel: Parcel): Competition {
            // The arguments follow both the constructor order and the write order. For a flagged
            // field, the flag read runs first, and the value is read only when the flag is
            // non-zero, so that a null field consumes exactly one int.
            return Competition(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.createStringArrayList(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Competition?> {
            return arrayOfNulls(size)
        }
    }
}
