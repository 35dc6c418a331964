/*
 * Maps an id plus optional stade and logo objects from JSON and parcels them. The parcel holds the
 * id string, then for each nested object an int flag (0 when null, 1 when present) followed by
 * that object's own data. CREATOR reads back the same sequence.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Being a data class, equals, hashCode, toString and copy come from these three constructor
 * fields.
 */
data class Extra(@SerializedName("id") val id: String?,
                 @SerializedName("stade") val stade: Stade?,
                 @SerializedName("logo") val logo: Logo?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        if (stade == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            stade.writeToParcel(parcel, flags)
        }
        if (logo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            logo.writeToParcel(parcel, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Extra> = object : Parcelable.Creator<Extra> {
            override fun createFromParcel(parcel: Parcel): Extra {
                // Arguments are evaluated left to right, so the stade flag is read before the logo
                // flag, matching the write order.
                return Extra(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else Stade.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else Logo.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<Extra?> {
                return arrayOfNulls(size)
            }
        }
    }
}
