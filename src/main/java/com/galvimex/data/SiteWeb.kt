/*
 * Wraps a single nullable URL string, read by Gson from "url" and carried through a Parcel as one
 * string.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SiteWeb(
        @SerializedName("url") val url: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<SiteWeb> {
        /**
         * Reads back the one string that writeToParcel wrote, so a null URL stays null.
         */
        override fun createFromParcel(parcel: Parcel): SiteWeb {
            return SiteWeb(parcel.readString())
        }

        override fun newArray(size: Int): Array<SiteWeb?> {
            return arrayOfNulls(size)
        }
    }
}
