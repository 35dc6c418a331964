/*
 * Wraps the single match id that Gson reads from "lnr_match", and moves it through a Parcel as one
 * string.
 */
package com.galvimex.data.mathes

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ExternalIds(
    @SerializedName("lnr_match")
    val lnrMatch: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lnrMatch)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExternalIds> {
        override fun createFromParcel(parcel: Parcel): ExternalIds {
            // The !! throws when the parcel holds a null string, because lnrMatch is non-null.
            return ExternalIds(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ExternalIds?> {
            return arrayOfNulls(size)
        }
    }
}
