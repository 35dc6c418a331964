/*
 * Describes one person in a substitution, read by Gson and passed between components as a
 * Parcelable. writeToParcel writes id, first name, last name and position in that order and
 * CREATOR reads them back in the same order, with no presence flags because every field is
 * non-null.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Substitute(
        @SerializedName("id")
        val id: Int,
        @SerializedName("firstname")
        val firstname: String,
        @SerializedName("lastname")
        val lastname: String,
        @SerializedName("position")
        val position: Int) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(firstname)
        dest.writeString(lastname)
        dest.writeInt(position)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Substitute> = object : Parcelable.Creator<Substitute> {
            // The !! asserts the strings writeToParcel wrote; a null string here throws instead of
            // building a Substitute with null names.
            override fun createFromParcel(`in`: Parcel): Substitute {
                return Substitute(
                        `in`.readInt(),
                        `in`.readString()!!,
                        `in`.readString()!!,
                        `in`.readInt())
            }

            override fun newArray(size: Int): Array<Substitute?> {
                return arrayOfNulls(size)
            }
        }
    }
}
