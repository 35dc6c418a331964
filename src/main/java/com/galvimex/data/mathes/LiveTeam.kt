/*
 * Holds one team record filled by Gson from the serialized names, and passes it through a Parcel.
 * writeToParcel writes the fields in declaration order with no presence flags. createFromParcel
 * must read them back in exactly that order. lnrId is a non-null Int, so it is written as a plain
 * int. The other seven fields are nullable strings.
 */
package com.galvimex.data.mathes

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LiveTeam(
    @SerializedName("acronym")
    val acronym: String?,
    @SerializedName("country")
    val country: String?,
    @SerializedName("fullname")
    val fullname: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("lastmodifieddate")
    val lastmodifieddate: String?,
    @SerializedName("lnr_id")
    val lnrId: Int,
    @SerializedName("logo")
    val logo: String?,
    @SerializedName("name")
    val name: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(acronym)
        parcel.writeString(country)
        parcel.writeString(fullname)
        parcel.writeString(id)
        parcel.writeString(lastmodifieddate)
        // There is no flag here, so the reader takes the next int straight as lnrId.
        parcel.writeInt(lnrId)
        parcel.writeString(logo)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveTeam> {
        override fun createFromParcel(parcel: Parcel): LiveTeam {
            // This reads five strings, then one int, then two strings, which is the write order.
            // Any reordering in writeToParcel must be copied here, or every later field shifts.
            return LiveTeam(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LiveTeam?> {
            return arrayOfNulls(size)
        }
    }
}
