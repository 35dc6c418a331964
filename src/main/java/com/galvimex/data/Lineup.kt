package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable

class Lineup(val position: Int) : Parcelable {
    var homePlayer: LineupPlayer? = null
    var awayPlayer: LineupPlayer? = null

    /**
     * Only position is written, so a Lineup recreated from a parcel always has null homePlayer and
     * awayPlayer.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(position)
    }

    @SuppressWarnings("unused")
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Lineup> {
            override fun createFromParcel(parcel: Parcel): Lineup {
                return Lineup(parcel.readInt())
            }

            override fun newArray(size: Int): Array<Lineup?> {
                return arrayOfNulls(size)
            }
        }
    }
}
