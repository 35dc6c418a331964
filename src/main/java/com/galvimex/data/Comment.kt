/*
 * Carries no fields and exists only as a Parcelable type whose parcel form is one placeholder int.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable

class Comment : Parcelable {

    // carries no data; a single marker int is written and skipped on read
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Comment> = object : Parcelable.Creator<Comment> {
            override fun createFromParcel(`in`: Parcel): Comment {
                // Consumes the marker written by writeToParcel so that any reads after this object
                // stay aligned.
                `in`.readInt()
                return Comment()
            }

            override fun newArray(size: Int): Array<Comment?> {
                return arrayOfNulls<Comment>(size)
            }
        }
    }
}
