/*
 * Groups Match items under a string key, and parcels them as the key followed by a typed list.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable

class MatchSection(var key: String) : Parcelable {
    // Liste des résultats
    var matchs = ArrayList<Match>()

    // Nombre de matchs
    val count: Int
        get() = matchs.size

    /**
     * Reads key, then matchs, in the order writeToParcel writes them.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!
    ) {
        // The non-null assertion relies on writeToParcel writing the list from the non-nullable
        // matchs.
        matchs = parcel.createTypedArrayList(Match.CREATOR)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(key)
        // writeTypedList stores the size and then each Match, which createTypedArrayList reads
        // back through Match.CREATOR.
        writeTypedList(matchs)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatchSection> {
            override fun createFromParcel(parcel: Parcel): MatchSection {
                return MatchSection(parcel)
            }

            override fun newArray(size: Int): Array<MatchSection?> {
                return arrayOfNulls(size)
            }
        }
    }

}
