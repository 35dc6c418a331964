/*
 * Holds one team record whose fields Gson fills from the JSON keys named in SerializedName, and
 * lets it travel through an Android Parcel. writeToParcel and CREATOR.createFromParcel must use
 * the same field order: seven strings, then the stadium list, then extra. Each nullable object in
 * that sequence is preceded by a 0 or 1 presence flag.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Team(
    @SerializedName("countryname")
    val countryname: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("lastmodifieddate")
    val lastmodifieddate: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("longname")
    val longname: String?,
    @SerializedName("accr")
    val accr: String?,
    @SerializedName("shopurl")
    val shopurl: String?,
    @SerializedName("stadiums")
    val stadiums: List<Stadium?>?,
    @SerializedName("extra")
    val extra: Extra?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Team> {
        override fun createFromParcel(parcel: Parcel): Team {
            // Reads the fields back in exactly the order writeToParcel wrote them, so a skipped
            // flag or count would shift every later read.
            return Team(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else sequence { repeat(parcel.readInt()) { yield(if (parcel.readInt() == 0) null else Stadium.CREATOR.createFromParcel(parcel)) } }.toList(),
                if (parcel.readInt() == 0) null else Extra.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Team?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(countryname)
        parcel.writeString(id)
        parcel.writeString(lastmodifieddate)
        parcel.writeString(name)
        parcel.writeString(longname)
        parcel.writeString(accr)
        parcel.writeString(shopurl)
        // A null list writes just 0; otherwise 1, the size, then a flag per element, so [s, null]
        // writes 1, 2, 1, the fields of s, 0.
        if (stadiums == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(stadiums.size)
            stadiums.forEach {
                if (it == null) parcel.writeInt(0) else {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
        }
        // Extra is written last and only after its flag, matching the last read in
        // createFromParcel.
        if (extra == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            extra.writeToParcel(parcel, flags)
        }
    }
}
