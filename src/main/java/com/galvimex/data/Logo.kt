/*
 * Carries a logo's metadata and url as deserialized by Gson, and moves it through Parcels. The
 * Parcel constructor reads the fields back in the same order writeToParcel writes them.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Logo(@SerializedName("titre") val titre: String?,
                @SerializedName("date") val date: String?,
                @SerializedName("fichier") val fichier: String?,
                @SerializedName("taille") val taille: Int?,
                @SerializedName("largeur") val largeur: Int?,
                @SerializedName("hauteur") val hauteur: Int?,
                @SerializedName("url") val url: String?) : Parcelable {
    /**
     * Strings come back as written, null included. Each nullable Int is preceded by a flag, where
     * 0 means null.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel){
        writeString(titre)
        writeString(date)
        writeString(fichier)
        // Each nullable Int writes a flag and then its value, so taille null and largeur 120
        // produce 0, then 1, 120.
        if (taille == null)writeInt(0) else {
            writeInt(1)
            writeInt(taille)
        }
        if (largeur == null)writeInt(0) else {
            writeInt(1)
            writeInt(largeur)
        }
        if (hauteur == null)writeInt(0) else {
            writeInt(1)
            writeInt(hauteur)
        }
        // url is written last, so any field added here must be read at the same position in the
        // Parcel constructor.
        writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Logo> {
            override fun createFromParcel(parcel: Parcel): Logo {
                return Logo(parcel)
            }

            override fun newArray(size: Int): Array<Logo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
