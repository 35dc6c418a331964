/*
 * Holds a title plus optional home and away lists of TransformationItem set after construction;
 * writeToParcel stores only title, so an instance rebuilt by createFromParcel has null home and
 * away.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable

class Transformations(val title: String?) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Transformations> {
        override fun createFromParcel(parcel: Parcel): Transformations {
            return Transformations(
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Transformations?> {
            return arrayOfNulls(size)
        }
    }

    var home: ArrayList<TransformationItem>? = null
    var away: ArrayList<TransformationItem>? = null
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
    }
}
