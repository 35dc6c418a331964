/*
 * Holds a club record read from JSON by Gson, which can be sent through a Parcel and sorted by
 * name. writeToParcel writes each nullable nested value behind a 0/1 presence int, and CREATOR
 * reads the same sequence back, so both sides must change together. The logo property reaches into
 * the nested extra data for a url string.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Club(
    @SerializedName("id")
    val id: Int,

    @SerializedName("longname")
    val longname: String?,

    @SerializedName("accr")
    val accr: String?,

    @SerializedName("extra")
    val extra: ExtraClub?,

    @SerializedName("stadiums")
    val stadiums: List<Stadium>?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("nom_club")
    val nomClub: String?
) : Parcelable, Comparable<Club> {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(longname)
        dest.writeString(accr)
        // A 0 marker stands for a null extra; a 1 is followed by the ExtraClub's own fields.
        if (extra == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            extra.writeToParcel(dest, flags)
        }
        // An empty list still writes 1 and a size of 0, so on read it comes back as an empty list
        // rather than null.
        if (stadiums == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // size followed by each stadium, without per-item markers
            dest.writeInt(stadiums.size)
            for (stadium in stadiums) {
                stadium.writeToParcel(dest, flags)
            }
        }
        dest.writeString(name)
        dest.writeString(nomClub)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Orders by name text; a null name comes before any other and two null names are equal.
     */
    override operator fun compareTo(other: Club): Int {
        return compareValues(name, other.name)
    }

    /**
     * Null if extra, its logo or the logo's url is null.
     */
    val logo: String?
        get() = extra?.logo?.url

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Club> = object : Parcelable.Creator<Club> {
            override fun createFromParcel(`in`: Parcel): Club {
                val id = `in`.readInt()
                val longname = `in`.readString()
                val accr = `in`.readString()
                val extra = if (`in`.readInt() == 0) null else ExtraClub.CREATOR.createFromParcel(`in`)
                // Stays null when the marker is 0; otherwise the list is sized up front from the
                // written count.
                var stadiums: ArrayList<Stadium>? = null
                if (`in`.readInt() != 0) {
                    val size = `in`.readInt()
                    stadiums = ArrayList(size)
                    for (i in 0 until size) {
                        stadiums.add(Stadium.CREATOR.createFromParcel(`in`))
                    }
                }
                val name = `in`.readString()
                val nomClub = `in`.readString()
                return Club(id, longname, accr, extra, stadiums, name, nomClub)
            }

            override fun newArray(size: Int): Array<Club?> {
                return arrayOfNulls<Club>(size)
            }
        }
    }
}
