/*
 * Holds a highlight player's names as mapped by Gson. HighlightsItem nests it by calling
 * writeToParcel and this CREATOR directly, so no class-name header is written before it.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class HighlightsPlayer(
    @SerializedName("lastname") val lastname: String?,
    @SerializedName("firstname") val firstname: String?
) : Parcelable {

    /**
     * The last name is written before the first name, and createFromParcel reads them back in that
     * same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(lastname)
        out.writeString(firstname)
    }

    @SuppressWarnings("unused")
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HighlightsPlayer> {
            override fun createFromParcel(parcel: Parcel): HighlightsPlayer {
                return HighlightsPlayer(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<HighlightsPlayer?> {
                return arrayOfNulls(size)
            }
        }
    }
}
