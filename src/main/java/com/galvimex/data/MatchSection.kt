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
     * Only key is parcelled. matchs is never written, so a restored section starts with an empty
     * list and count 0.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(key)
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
