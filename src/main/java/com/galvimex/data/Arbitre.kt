/*
 * Holds a record with an id, two optional name strings and a mutable resRole, filled from JSON by
 * Gson and passed between Android components as a Parcelable. writeToParcel and CREATOR must keep
 * the same field order: id, firstname, lastname, resRole.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Gson fills resRole from a JSON key of the same name, since it has no SerializedName.
 */
data class Arbitre(
    @SerializedName("id")
    val id: Int,

    @SerializedName("firstname")
    val firstname: String?,

    @SerializedName("lastname")
    val lastname: String?,

    var resRole: Int
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(firstname)
        dest.writeString(lastname)
        dest.writeInt(resRole)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Arbitre> = object : Parcelable.Creator<Arbitre> {
            override fun createFromParcel(`in`: Parcel): Arbitre {
                // Arguments are read in the order writeToParcel wrote them; reordering either side
                // would shift values into the wrong fields.
                return Arbitre(`in`.readInt(), `in`.readString(), `in`.readString(), `in`.readInt())
            }

            override fun newArray(size: Int): Array<Arbitre?> {
                return arrayOfNulls<Arbitre>(size)
            }
        }
    }
}
