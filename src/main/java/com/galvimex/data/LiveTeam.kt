/*
 * Holds one team's live lists (lineup, goals, cards, substitutions, stats) as Gson fills them from
 * the SerializedName keys, and passes them between Android components as a Parcelable. The private
 * Parcel constructor must read fields in exactly the order writeToParcel writes them, or the
 * CREATOR rebuilds the wrong data.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LiveTeam(@SerializedName("lineup") val lineupPlayer: ArrayList<LineupPlayer>?,
        @SerializedName("goals") val goals: ArrayList<HighlightsItem>?,
        @SerializedName("cards") val cards: ArrayList<HighlightsItem>?,
        @SerializedName("substitutions") val substitutions: ArrayList<Substitution>?,
        @SerializedName("stats") val stats: ArrayList<MatchStat>) : Parcelable {
    /**
     * Each of the first four lists begins with a presence flag. A 0 restores null; otherwise an
     * element count follows and that many elements are read.
     */
    private constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else ArrayList<LineupPlayer>().apply {
                repeat(parcel.readInt()) { add(LineupPlayer.CREATOR.createFromParcel(parcel)) }
            },
            if (parcel.readInt() == 0) null else ArrayList<HighlightsItem>().apply {
                repeat(parcel.readInt()) { add(HighlightsItem.CREATOR.createFromParcel(parcel)) }
            },
            if (parcel.readInt() == 0) null else ArrayList<HighlightsItem>().apply {
                repeat(parcel.readInt()) { add(HighlightsItem.CREATOR.createFromParcel(parcel)) }
            },
            if (parcel.readInt() == 0) null else ArrayList<Substitution>().apply {
                repeat(parcel.readInt()) { add(Substitution.CREATOR.createFromParcel(parcel)) }
            },
            ArrayList<MatchStat>().apply {
                repeat(parcel.readInt()) { add(MatchStat.CREATOR.createFromParcel(parcel)) }
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // Null and empty stay distinct: null writes only 0, an empty list writes 1 then 0, and two
        // goals write 1, 2 and then both items.
        if (lineupPlayer == null)writeInt(0) else {
            writeInt(1)
            writeInt(lineupPlayer.size)
            lineupPlayer.forEach { it.writeToParcel(parcel, flags) }
        }
        if (goals == null)writeInt(0) else {
            writeInt(1)
            writeInt(goals.size)
            goals.forEach { it.writeToParcel(parcel, flags) }
        }
        if (cards == null)writeInt(0) else {
            writeInt(1)
            writeInt(cards.size)
            cards.forEach { it.writeToParcel(parcel, flags) }
        }
        if (substitutions == null)writeInt(0) else {
            writeInt(1)
            writeInt(substitutions.size)
            substitutions.forEach { it.writeToParcel(parcel, flags) }
        }
        writeInt(stats.size)
        // Elements carry no null flag of their own, so the reader expects exactly size entries
        // back to back.
        stats.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Parcelable machinery
         * looks for it.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveTeam> {
            override fun createFromParcel(parcel: Parcel): LiveTeam {
                return LiveTeam(parcel)
            }

            override fun newArray(size: Int): Array<LiveTeam?> {
                return arrayOfNulls(size)
            }
        }
    }
}
