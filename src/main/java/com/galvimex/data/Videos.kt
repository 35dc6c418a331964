/*
 * Describes one video whose string fields Gson fills from the named JSON keys, plus a mobile flag
 * without a SerializedName annotation whose constructor default is false. Its Parcel form is the
 * seven strings in declaration order followed by mobile as an int.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Videos(
    @SerializedName("id")
    val `id`: String?,
    @SerializedName("thumb")
    val thumb: String?,
    @SerializedName("sig")
    val sig: String?,
    @SerializedName("tags")
    val tags: String?,
    @SerializedName("titre")
    val titre: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("player")
    val player: String?,
    val mobile: Boolean = false
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Videos> {
        /**
         * Reads the seven strings in write order, then turns the eighth value, an int, back into
         * mobile.
         */
        override fun createFromParcel(parcel: Parcel): Videos {
            return Videos(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Videos?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(thumb)
        parcel.writeString(sig)
        parcel.writeString(tags)
        parcel.writeString(titre)
        parcel.writeString(description)
        parcel.writeString(player)
        // mobile is stored as 1 or 0, and createFromParcel treats any nonzero int as true, so true
        // comes back from the Parcel as true.
        parcel.writeInt(if (mobile) 1 else 0)
    }
}
