/*
 * Pairs a home player and an away player at one lineup position. The players are assigned after
 * construction, and the parcel holds the position followed by each player written as a nested
 * Parcelable.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable

class Lineup(val position: Int) : Parcelable {
    var homePlayer: LineupPlayer? = null
    var awayPlayer: LineupPlayer? = null

    /**
     * Position, then each player; writeParcelable accepts null, so an empty side comes back null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(position)
        out.writeParcelable(homePlayer, flags)
        out.writeParcelable(awayPlayer, flags)
    }

    @SuppressWarnings("unused")
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Lineup> {
            override fun createFromParcel(parcel: Parcel): Lineup {
                // The position is read first because it is the constructor argument. The players
                // follow in home-then-away order, and the LineupPlayer class loader is used to
                // resolve its CREATOR.
                return Lineup(parcel.readInt()).apply {
                    homePlayer = parcel.readParcelable(LineupPlayer::class.java.classLoader)
                    awayPlayer = parcel.readParcelable(LineupPlayer::class.java.classLoader)
                }
            }

            override fun newArray(size: Int): Array<Lineup?> {
                return arrayOfNulls(size)
            }
        }
    }
}
