/*
 * Joins an optional Phase, a name and an optional list of Round. The parcel layout is: a phase
 * flag, then the phase body if present, then the name, then a list flag, then the size and each
 * round if present. CREATOR reads the fields back in exactly that order.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PhaseObject(@field:SerializedName("phase") val phase: Phase?, @field:SerializedName("name") val name: String?, var roundList: ArrayList<Round>? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The 0/1 flag tells the reader whether a Phase body follows. The Phase is written inline
        // instead of through writeParcelable, so CREATOR must call Phase.CREATOR directly.
        if (phase == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            phase.writeToParcel(dest, flags)
        }
        dest.writeString(name)
        // A null list writes only 0, while an empty list writes 1 and then size 0, so the two stay
        // distinct. For example, two rounds write 1, 2, then each round.
        if (roundList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            val size = roundList?.size
            dest.writeInt(size!!)
            for (rnd in roundList as ArrayList<Round>) {
                rnd.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhaseObject> = object : Parcelable.Creator<PhaseObject> {
            override fun createFromParcel(`in`: Parcel): PhaseObject {
                val exist = `in`.readInt()
                val phase = if (exist == 0) null else Phase.CREATOR.createFromParcel(`in`)
                val pName = `in`.readString()
                var rdList: ArrayList<Round>? = null
                if (`in`.readInt() != 0) {
                    val size = `in`.readInt()
                    // The list is pre-sized, and add(i, …) always appends because i equals the
                    // current size.
                    rdList = ArrayList(size)
                    for (i in 0 until size) {
                        rdList.add(i, Round.CREATOR.createFromParcel(`in`));
                    }
                }
                return PhaseObject(phase, pName, rdList)
            }

            override fun newArray(size: Int): Array<PhaseObject?> {
                return arrayOfNulls(size)
            }
        }
    }
}
