/*
 * Holds a phase name parsed by Gson and passes it through a Parcel as one string.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Phase(@field:SerializedName("name") val name: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Phase> = object : Parcelable.Creator<Phase> {
            // Reads back the one string that writeToParcel wrote. PhaseObject writes and reads
            // this format inline inside its own parcel, so changing it affects both classes.
            override fun createFromParcel(`in`: Parcel): Phase {
                return Phase(`in`.readString())
            }

            override fun newArray(size: Int): Array<Phase?> {
                return arrayOfNulls(size)
            }
        }
    }
}
