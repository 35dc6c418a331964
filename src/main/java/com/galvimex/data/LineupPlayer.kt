/*
 * Holds a player's position number and names mapped by Gson, parcelable so that Lineup can nest
 * it, and builds a display name from whichever names are present.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

class LineupPlayer(
    @SerializedName("position") val position: Int,
    @SerializedName("firstname") val firstname: String?,
    @SerializedName("lastname") val lastname: String?) : Parcelable {

    /**
     * The write order of position, first name, then last name matches the constructor arguments in
     * createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(position)
        out.writeString(firstname)
        out.writeString(lastname)
    }

    @SuppressWarnings("unused")
    override fun describeContents(): Int {
        return 0
    }

    /**
     * When both names are non-empty, they are joined with a space, so "A" and "B" give "A B". When
     * only the first name is present, it is returned alone. Otherwise the last name is returned,
     * which may be null or empty when neither name is set.
     */
    val fullName: String?
        get() {
            if (!TextUtils.isEmpty(firstname) && !TextUtils.isEmpty(lastname)) {
                return "$firstname $lastname"
            }
            return if (!TextUtils.isEmpty(firstname)) firstname else lastname
        }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LineupPlayer> {
            override fun createFromParcel(parcel: Parcel): LineupPlayer {
                return LineupPlayer(parcel.readInt(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<LineupPlayer?> {
                return arrayOfNulls(size)
            }
        }
    }
}
