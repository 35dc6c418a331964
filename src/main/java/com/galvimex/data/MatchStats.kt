/*
 * Turns a list of named MatchStat entries into one object with a typed Int field for each rugby
 * statistic. The list constructor first collects the entries into a name-to-int map, then reads
 * each field from that map by its key constant, so the order of the list does not matter. A
 * statistic missing from the list is set to Int.MIN_VALUE, which keeps it apart from a real zero.
 * On the Parcel side, createFromParcel reads the single int that writeToParcel writes and returns
 * an instance built by the no-argument constructor.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable

class MatchStats() : Parcelable {
    /**
     * Every field starts at 0 with the no-argument constructor, and the list constructor then sets
     * every field, either to a parsed value or to Int.MIN_VALUE.
     */
    var penalty_goals: Int = 0
    var breaks: Int = 0
    var scrums_lost: Int = 0
    var scrums_won: Int = 0
    var passes: Int = 0
    var lineouts_won: Int = 0
    var id: Long = 0
    var rucks_lost: Int = 0
    var meters: Int = 0
    var tackles_missed: Int = 0
    var tries: Int = 0
    var defenders_beaten: Int = 0
    var cluborselectionid: Int = 0
    var encounterid: Int = 0
    var conversions: Int = 0
    var red_cards: Int = 0
    var tackles: Int = 0
    var yellow_cards: Int = 0
    var turnovers_conceded: Int = 0
    var lineouts_lost: Int = 0
    var passes_offload: Int = 0
    var meters_carried: Int = 0
    var turnovers_won: Int = 0
    var drops: Int = 0
    var rucks_won: Int = 0
    var kicks: Int = 0
    var possesion: Int = 0
    var penalty_conceded: Int = 0
    var ball_played_foot: Int = 0

    /**
     * Each value string is parsed as a Float and then cut toward zero, so "54.7" becomes 54 and
     * "-1.5" becomes -1. A null name or value throws NullPointerException through !!, and text
     * that is not a number throws NumberFormatException. If a name appears twice, put keeps the
     * later value.
     */
    constructor(listStats: ArrayList<MatchStat>) : this() {
        val stats = HashMap<String, Int>()
        for (stat in listStats) {
            val nameStat = stat.nameStat
            val value = stat.value
            stats.put(nameStat!!, value!!.toFloat().toInt())
        }
        penalty_goals = getValue(stats, PENALTY_GOALS)
        breaks = getValue(stats, BREAKS)
        scrums_lost = getValue(stats, SCRUMS_LOST)
        scrums_won = getValue(stats, SCRUMS_WON)
        passes = getValue(stats, PASSES)
        lineouts_won = getValue(stats, LINEOUTS_WON)
        // The id goes through the Int map, so it is limited to the Int range before it is widened.
        // A missing id becomes -2147483648L.
        id = getValue(stats, ID).toLong()
        rucks_lost = getValue(stats, RUCKS_LOST)
        meters = getValue(stats, METERS)
        tackles_missed = getValue(stats, TACKLES_MISSED)
        tries = getValue(stats, TRIES)
        defenders_beaten = getValue(stats, DEFENDERS_BEATEN)
        cluborselectionid = getValue(stats, CLUBORSELECTIONID)
        encounterid = getValue(stats, ENCOUNTERID)
        conversions = getValue(stats, CONVERSIONS)
        red_cards = getValue(stats, RED_CARDS)
        tackles = getValue(stats, TACKLES)
        yellow_cards = getValue(stats, YELLOW_CARDS)
        turnovers_conceded = getValue(stats, TURNOVERS_CONCEDED)
        lineouts_lost = getValue(stats, LINEOUTS_LOST)
        passes_offload = getValue(stats, PASSES_OFFLOAD)
        meters_carried = getValue(stats, METERS_CARRIED)
        turnovers_won = getValue(stats, TURNOVERS_WON)
        drops = getValue(stats, DROPS)
        rucks_won = getValue(stats, RUCKS_WON)
        kicks = getValue(stats, KICKS)
        possesion = getValue(stats, POSSESSION)
        penalty_conceded = getValue(stats, PENALTY_CONCEDED)
        ball_played_foot = getValue(stats, BALL_PLAYED_FOOT)
    }

    /**
     * Returns Int.MIN_VALUE when the key is absent. The containsKey check makes the !! safe,
     * because the constructor only stores non-null Ints.
     */
    private fun getValue(stats: Map<String, Int>, key: String): Int {
        return if (stats.containsKey(key)) stats.get(key)!! else Int.MIN_VALUE
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes a single int, and CREATOR reads exactly that one int back, so the two methods
        // must be changed together.
        dest.writeInt(1)
    }

    companion object {

        /**
         * These are the stat_name strings expected in MatchStat entries. Most equal the field
         * names, but passes_offload reads "offloads", turnovers_won reads "turnovers" and
         * possesion reads "possession_percent".
         */
        private val PENALTY_GOALS = "penalty_goals"
        private val BREAKS = "breaks"
        private val SCRUMS_LOST = "scrums_lost"
        private val SCRUMS_WON = "scrums_won"
        private val PASSES = "passes"
        private val LINEOUTS_WON = "lineouts_won"
        private val ID = "id"
        private val RUCKS_LOST = "rucks_lost"
        private val METERS = "meters"
        private val TACKLES_MISSED = "tackles_missed"
        private val TRIES = "tries"
        private val DEFENDERS_BEATEN = "defenders_beaten"
        private val CLUBORSELECTIONID = "cluborselectionid"
        private val ENCOUNTERID = "encounterid"
        private val CONVERSIONS = "conversions"
        private val RED_CARDS = "red_cards"
        private val TACKLES = "tackles"
        private val YELLOW_CARDS = "yellow_cards"
        private val TURNOVERS_CONCEDED = "turnovers_conceded"
        private val LINEOUTS_LOST = "lineouts_lost"
        private val PASSES_OFFLOAD = "offloads"
        private val METERS_CARRIED = "meters_carried"
        private val TURNOVERS_WON = "turnovers"
        private val DROPS = "drops"
        private val RUCKS_WON = "rucks_won"
        private val KICKS = "kicks"
        private val POSSESSION = "possession_percent"
        private val PENALTY_CONCEDED = "penalty_conceded"
        private val BALL_PLAYED_FOOT = "ball_played_foot"

        @JvmField
        val CREATOR: Parcelable.Creator<MatchStats> = object : Parcelable.Creator<MatchStats> {
            override fun createFromParcel(`in`: Parcel): MatchStats {
                `in`.readInt()
                return MatchStats()
            }

            override fun newArray(size: Int): Array<MatchStats?> {
                return arrayOfNulls(size)
            }
        }
    }
}
