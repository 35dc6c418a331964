/*
 * Wraps one image URL. The secondary constructor reads the URL back from a Parcel, and the
 * companion object itself acts as the creator.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Image(
    @SerializedName("url") val url: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    @SuppressWarnings("unused")
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static field that Parcelable unmarshalling
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            return Image(parcel)
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
