/*
 * Holds a title and separate nullable home and away lists of HighlightsItem and parcels them. Each
 * list is written as a presence flag, then when present its size and each item in order.
 * createFromParcel reads the same sequence and rebuilds lists of that size. countHome and
 * countAway report list sizes, giving 0 for a null list.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable

/**
 * home and away are var, so they can be replaced after construction; writeToParcel and the counts
 * use whatever value they hold at call time.
 */
class Highlights(val title: String?, var home: ArrayList<HighlightsItem>?, var away: ArrayList<HighlightsItem>?) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        if (home == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size is written before the items so the reader knows how many to read. An empty
            // list writes a flag of 1 then a size of 0 and comes back as an empty list, not null.
            parcel.writeInt(home!!.size)
            for (item in home!!) {
                item.writeToParcel(parcel, flags)
            }
        }

        if (away == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(away!!.size)
            for (item in away!!) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * For example, a null home gives 0 and a three-item list gives 3.
     */
    val countHome get() = home?.let { home!!.size } ?: 0

    val countAway get() = away?.let { away!!.size } ?: 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Highlights> = object : Parcelable.Creator<Highlights> {
            override fun createFromParcel(parcel: Parcel): Highlights {
                val title = parcel.readString()

                var listHome: ArrayList<HighlightsItem>? = null
                // A nonzero flag means a size and that many items follow; a 0 flag leaves listHome
                // null.
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    listHome = ArrayList(size)
                    for (i in 0 until size) {
                        listHome.add(HighlightsItem.CREATOR.createFromParcel(parcel))
                    }
                }

                var listAway: ArrayList<HighlightsItem>? = null
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    listAway = ArrayList(size)
                    for (i in 0 until size) {
                        listAway.add(HighlightsItem.CREATOR.createFromParcel(parcel))
                    }
                }
                return Highlights(title, listHome, listAway)
            }

            override fun newArray(size: Int): Array<Highlights?> {
                return arrayOfNulls(size)
            }
        }
    }

}
