/*
 * Carries one round's id, name, start, finish and matches, filled by Gson (matches from the JSON
 * key "matchs") and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel walk the fields in one fixed order and hand each match to MatchObject's
 * own writer and creator, so both sides must change together.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Round(
        @SerializedName("id") val id: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("start") val start: String?,
        @SerializedName("finish") val finish: String?,
        @SerializedName("matchs") val matches: ArrayList<MatchObject>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(start)
        out.writeString(finish)
        
        // A 1/0 flag comes before the list so that a null list and an empty one both survive the
        // round trip: null writes only 0, while an empty list writes 1 and then a count of 0.
        val hasMatches = matches != null
        out.writeInt(if (hasMatches) 1 else 0)
        if (hasMatches) {
            out.writeInt(matches!!.size)
            for (match in matches!!) {
                match.writeToParcel(out, flags)
            }
        }
    }


    companion object CREATOR : Parcelable.Creator<Round> {
        override fun createFromParcel(parcel: Parcel): Round {
            val id = parcel.readString()
            val name = parcel.readString()
            val start = parcel.readString()
            val finish = parcel.readString()
            var matches: ArrayList<MatchObject>? = null
            // The flag and the count are read in the order writeToParcel wrote them; any mismatch
            // shifts every later read onto the wrong bytes.
            if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                matches = ArrayList(count)
                for (i in 0 until count) {
                    matches.add(MatchObject.CREATOR.createFromParcel(parcel))
                }
            }
            return Round(id, name, start, finish, matches)
        }

        override fun newArray(size: Int): Array<Round?> {
            return arrayOfNulls(size)
        }
    }
}
