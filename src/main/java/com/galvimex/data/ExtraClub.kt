/*
 * Pairs an optional logo with required club data for Gson mapping and parcelling. The logo is
 * written as a presence flag followed by its data, then the club data follows directly, and
 * CREATOR reads them back in that order.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ExtraClub(@SerializedName("logo") val logo: Logo?, @SerializedName("club") val club: ClubData) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (logo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            logo.writeToParcel(parcel, flags)
        }
        // No presence flag here because club is non-nullable, so CREATOR always reads ClubData
        // straight after the logo part.
        club.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ExtraClub> = object : Parcelable.Creator<ExtraClub> {
            override fun createFromParcel(parcel: Parcel): ExtraClub {
                return ExtraClub(
                        if (parcel.readInt() == 0) null else Logo.CREATOR.createFromParcel(parcel),
                        ClubData.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<ExtraClub?> {
                return arrayOfNulls(size)
            }
        }
    }
}
