/*
 * Carries a stadium's id, name, phone and two capacity values, all as nullable strings from Gson,
 * and moves them through a Parcel as five strings in a fixed order.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Stade(
        @SerializedName("id_stade") val idStade: String?,
        @SerializedName("nom_stade") val nomStade: String?,
        @SerializedName("phone") val phone: String?,
        @SerializedName("seatcapacicty") val seatcapacicty: String?,
        @SerializedName("upcapacicty") val upcapacicty: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(idStade)
        out.writeString(nomStade)
        out.writeString(phone)
        out.writeString(seatcapacicty)
        out.writeString(upcapacicty)
    }

    companion object CREATOR : Parcelable.Creator<Stade> {
        override fun createFromParcel(parcel: Parcel): Stade {
            // The arguments are read by position in the order writeToParcel wrote them: id, name,
            // phone, seatcapacicty, upcapacicty. Reordering either side puts values into the wrong
            // fields without any error.
            return Stade(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Stade?> {
            return arrayOfNulls(size)
        }
    }
}
