/*
 * Holds a stadium record read by Gson from JSON keys such as "seatcapacity" and passes it between
 * Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel form a pair:
 * fields are written and read in one fixed order, and each nullable Int is preceded by a presence
 * flag, so both sides must change together whenever a field is added or moved.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a JSON null for any key can be held without failing.
 */
data class Stadium(
        @SerializedName("id")
        val id: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("adr1")
        val adr1: String?,
        @SerializedName("adr2")
        val adr2: String?,
        @SerializedName("postalcode")
        val postalcode: String?,
        @SerializedName("city")
        val city: String?,
        @SerializedName("region")
        val region: String?,
        @SerializedName("countryid")
        val countryid: Int?,
        @SerializedName("phone")
        val phone: String?,
        @SerializedName("fax")
        val fax: String?,
        @SerializedName("email")
        val email: String?,
        @SerializedName("url")
        val url: String?,
        @SerializedName("seatcapacity")
        val seatcapacity: Int?,
        @SerializedName("upcapacity")
        val upcapacity: Int?,
        @SerializedName("access")
        val access: String?,
        @SerializedName("geolocation")
        val geolocation: String?) : Parcelable {

    /**
     * Returns 0 because no field is a file descriptor needing special marshalling.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(adr1)
        dest.writeString(adr2)
        dest.writeString(postalcode)
        dest.writeString(city)
        dest.writeString(region)
        // Parcel has no nullable int, so a flag comes first: 1 and then the value, or 0 alone for
        // null; for example countryid 33 writes 1 then 33, while null writes only 0.
        countryid?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        dest.writeString(phone)
        dest.writeString(fax)
        dest.writeString(email)
        dest.writeString(url)
        seatcapacity?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        upcapacity?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        dest.writeString(access)
        dest.writeString(geolocation)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Stadium> = object : Parcelable.Creator<Stadium> {
            override fun createFromParcel(`in`: Parcel): Stadium {
                // Reads must mirror writeToParcel exactly: seven strings, flagged countryid, four
                // strings, flagged seatcapacity and upcapacity, then two strings; a flag of 0
                // gives null without consuming a value, any other flag reads the next int.
                return Stadium(
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readInt().takeIf { it != 0 }?.let { `in`.readInt() },
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readInt().takeIf { it != 0 }?.let { `in`.readInt() },
                        `in`.readInt().takeIf { it != 0 }?.let { `in`.readInt() },
                        `in`.readString(),
                        `in`.readString())
            }

            // Lets the framework allocate a typed array when unparcelling several stadiums; every
            // slot starts as null.
            override fun newArray(size: Int): Array<Stadium?> {
                return arrayOfNulls(size)
            }
        }
    }
}
