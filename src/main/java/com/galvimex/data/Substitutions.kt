/*
 * Groups substitutions for the home and away sides, either list possibly null, and parcels them.
 * Each list is written as a presence flag, its size, then each Substitution in turn;
 * createFromParcel reads the flag, the size, then exactly that many Substitutions through
 * Substitution.CREATOR, so the count and items must stay in step.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable

class Substitutions(
        var home: ArrayList<Substitution>?,
        var away: ArrayList<Substitution>?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        home?.let {
            dest.writeInt(1)
            // The size precedes the items so the reader knows how many to consume; an empty list
            // writes 1 then 0, distinct from null's single 0.
            dest.writeInt(it.size)
            it.forEach { item -> item.writeToParcel(dest, flags) }
        } ?: dest.writeInt(0)
        away?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { item -> item.writeToParcel(dest, flags) }
        } ?: dest.writeInt(0)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Substitutions> = object : Parcelable.Creator<Substitutions> {
            override fun createFromParcel(`in`: Parcel): Substitutions {
                return Substitutions(
                        `in`.readInt().takeIf { it != 0 }?.let { `in`.readInt() }?.let {
                            // Pre-sized to the count just read; a count of 3 reads three
                            // Substitutions from the parcel.
                            val arrayList = ArrayList<Substitution>(it)
                            for (i in 0 until it) arrayList.add(Substitution.CREATOR.createFromParcel(`in`))
                            arrayList
                        },
                        `in`.readInt().takeIf { it != 0 }?.let { `in`.readInt() }?.let {
                            val arrayList = ArrayList<Substitution>(it)
                            for (i in 0 until it) arrayList.add(Substitution.CREATOR.createFromParcel(`in`))
                            arrayList
                        }
                )
            }

            override fun newArray(size: Int): Array<Substitutions?> {
                return arrayOfNulls(size)
            }
        }
        /**
         * Orders substitutions by ascending minute: minutes 45 and 60 give 45 - 60 = -15, so 45
         * sorts first.
         */
        val TIME_COMPARATOR = object : Comparator<Substitution> {
            override fun compare(o1: Substitution, o2: Substitution): Int {
                return o1.minute - o2.minute
            }
        }
    }


}
