/*
 * Wraps one nullable match identifier taken from the "lnr_match" JSON key and parcels it as a
 * single string, so writeToParcel and CREATOR each handle exactly that string and must change
 * together if a field is added.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ExternalIds(@SerializedName("lnr_match") val lnrMatch: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lnrMatch)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ExternalIds> = object : Parcelable.Creator<ExternalIds> {
            override fun createFromParcel(parcel: Parcel): ExternalIds {
                return ExternalIds(parcel.readString())
            }

            override fun newArray(size: Int): Array<ExternalIds?> {
                return arrayOfNulls(size)
            }
        }
    }
}
