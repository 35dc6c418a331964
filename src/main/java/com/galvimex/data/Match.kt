/*
 * Holds one match as Gson reads it from JSON, using each serialized name or its alternate, plus
 * unannotated client-side fields such as channels, hasVideo, score, matchDate, matchMinutes and
 * comp. The status checks all map the raw status string through AppHelper.getMatchStatus, and
 * isLive combines them. DATE_COMPARATOR orders matches by their parsed dayandtime. The class is
 * Parcelable: writeToParcel and the private Parcel constructor must handle fields in the same
 * order with the same null flags. The init block runs on every constructor call, including the
 * Parcel one, and rebuilds channels from broadcasts.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.data.mathes.Competition
import com.galvimex.data.mathes.LiveTeam
import com.galvimex.data.mathes.Round
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * Apart from the two Booleans, none of the constructor parameters has a default, so a Kotlin
 * caller must pass every nullable field, even if only as null.
 */
data class Match(@SerializedName("status") var status: String?,
                 @SerializedName("dayname") val dayname: String?,
                 @SerializedName("dayandtime") val dayandtime: String?,
                 @SerializedName(value = "isdelayed", alternate = ["is_delayed"]) val isdelayed: Boolean = false,
                 @SerializedName("delayed_date") val delayedDate: Long?,
                 @SerializedName("stadium") val stadium: Stadium?,
                 @SerializedName("channels_name") val channelsName: List<String>?,
                 @SerializedName("delayeddayandtime") val delayeddayandtime: String?,
                 @SerializedName("date") val date: Long?,
                 @SerializedName("string_score") val stringScore: String?,
                 @SerializedName("home_team") val homeTeam: LiveTeam?,
                 @SerializedName("away_team") val awayTeam: LiveTeam?,
                 @SerializedName("competitionname") val competitionname: String?,
                 @SerializedName("round") val round: com.galvimex.data.mathes.Round?,
                 @SerializedName("minute") val minute: String?,
                 @SerializedName("hostingclub") val hostingTeam: Team?,
                 @SerializedName("visitingclub") val visitingTeam: Team?,
                 @SerializedName("broadcasts") val broadcasts: List<Broadcasts>?,
                 @SerializedName(value = "external_id", alternate = ["external_ids"]) val externalIds: ExternalIds?,
                 @SerializedName("id") var idMatch: String?,
                 var channels: ArrayList<String>?,
                 var hasVideo: Boolean = false,
                 var score: String?,
                 var matchDate: String?,
                 var matchMinutes: String?,
                 var comp: Competition?) : Parcelable {

    companion object {
        /**
         * Holds the same pattern that dateInputFormat parses, where Z expects a numeric offset
         * such as +0100.
         */
        val INPUT_DATE = "yyyy-MM-dd'T'HH:mm:ssZ"

        /**
         * One formatter is shared by every comparison that DATE_COMPARATOR makes.
         */
        private val dateInputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")

        /**
         * Only ParseException and NullPointerException are caught. A match whose dayandtime cannot
         * be parsed compares equal to every other match, so its position after sorting is not
         * driven by its date.
         */
        val DATE_COMPARATOR = Comparator<Match> { m1: Match, m2: Match ->
            try {
                val d1 = dateInputFormat.parse(m1.dayandtime)
                val d2 = dateInputFormat.parse(m2.dayandtime)
                // With equal instants this returns 0, so a stable sort keeps such matches in their
                // input order.
                d1!!.compareTo(d2)
            } catch (e: ParseException) {
                0
            } catch (e: NullPointerException) {
                0
            }
        }

        @JvmField val CREATOR: Parcelable.Creator<Match> = object : Parcelable.Creator<Match> {
            override fun createFromParcel(source: Parcel): Match = Match(source)
            override fun newArray(size: Int): Array<Match?> = arrayOfNulls(size)

        }
    }

    // Channel names are taken from the broadcasts when those are present
    init {
        if (broadcasts != null) {
            // This replaces any channels passed to the constructor, including the list read back
            // from a Parcel, whenever broadcasts is non-null. Broadcasts without a channel name
            // are skipped, so two broadcasts where one name is null give a one-element list.
            channels = ArrayList()
            broadcasts.forEach {
                it.channelname?.let { name -> channels?.add(name) }
            }
        }
    }

    // Returns channels when set. Otherwise it maps broadcasts to their names, and that list may
    // hold nulls. With neither present it returns an empty list.
    fun getChannels(): List<String?> {
        return if (channels != null) {
            channels!!
        } else if (!broadcasts.isNullOrEmpty()) {
            broadcasts.map { it.channelname }
        } else emptyList()
    }

    val isLive: Boolean get() {
        // Because && binds tighter than ||, this reads as (not finished, not pre-match, not
        // reported and not interrupted) OR ongoing. Any status outside those four therefore counts
        // as live, and ONGOING is live in every case.
        return !isFinished() && !isFutureMatch() && !isNotStarted() && AppHelper.getMatchStatus(status) != AppHelper.MATCH_STATUS.INTERRUPTED || AppHelper.getMatchStatus(status) == AppHelper.MATCH_STATUS.ONGOING
    }
    
    fun isFinished(): Boolean = AppHelper.getMatchStatus(status) == AppHelper.MATCH_STATUS.FINISHED
    
    // PRE_MATCH counts here as well as in isFutureMatch, so every future match is also reported as
    // not started.
    fun isNotStarted():Boolean = AppHelper.getMatchStatus(status) == AppHelper.MATCH_STATUS.REPORTED || AppHelper.getMatchStatus(status) == AppHelper.MATCH_STATUS.PRE_MATCH

    fun isFutureMatch(): Boolean = AppHelper.getMatchStatus(status) == AppHelper.MATCH_STATUS.PRE_MATCH

    override fun describeContents() = 0

    // Each nullable non-string field is preceded by an int flag, 0 for null and 1 for present, and
    // the value follows only when the flag is 1. The constructor reads these flags to decide
    // whether to read a value.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(status)
        writeString(dayname)
        writeString(dayandtime)
        // Booleans are stored as ints, 1 for true and 0 for false, and read back as != 0.
        writeInt((if (isdelayed) 1 else 0).toInt())
        if (delayedDate == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(delayedDate)
        }
        if (stadium == null) {
            writeInt(0)
        } else {
            writeInt(1)
            stadium.writeToParcel(this, flags)
        }
        writeStringList(channelsName)
        writeString(delayeddayandtime)
        if (date == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(date)
        }
        writeString(stringScore)
        if (homeTeam == null) {
            writeInt(0)
        } else {
            writeInt(1)
            homeTeam.writeToParcel(this, flags)
        }
        if (awayTeam == null) {
            writeInt(0)
        } else {
            writeInt(1)
            awayTeam.writeToParcel(this, flags)
        }
        writeString(competitionname)
        if (round == null) {
            writeInt(0)
        } else {
            writeInt(1)
            round.writeToParcel(this, flags)
        }
        writeString(minute)
        if (hostingTeam == null) {
            writeInt(0)
        } else {
            writeInt(1)
            hostingTeam.writeToParcel(this, flags)
        }
        if (visitingTeam == null) {
            writeInt(0)
        } else {
            writeInt(1)
            visitingTeam.writeToParcel(this, flags)
        }
        if (broadcasts == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // After the presence flag comes the item count, then each item. Two broadcasts write
            // 1, 2, and then both items.
            writeInt(broadcasts.size)
            for (item in broadcasts) {
                item.writeToParcel(this, flags)
            }
        }
        if (externalIds == null) {
            writeInt(0)
        } else {
            writeInt(1)
            externalIds.writeToParcel(this, flags)
        }
        writeString(idMatch)
        // This writes the channels list, which the init block has already derived from broadcasts.
        // On reading, init rebuilds it again from the restored broadcasts.
        writeStringList(channels)
        writeInt((if (hasVideo) 1 else 0).toInt())
        writeString(score)
        writeString(matchDate)
        writeString(matchMinutes)
        if (comp == null) {
            writeInt(0)
        } else {
            writeInt(1)
            comp!!.writeToParcel(this, flags)
        }
    }

    // Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
    // a field on one side alone shifts every later read and corrupts the rest of the object.
    private constructor(source: Parcel) : this(status = source.readString(), dayname = source.readString(), dayandtime = source.readString(), isdelayed = source.readInt() != 0, delayedDate = if (source.readInt() == 0) null else source.readLong(), stadium = if (source.readInt() == 0) null else Stadium.CREATOR.createFromParcel(source), channelsName = source.createStringArrayList(), delayeddayandtime = source.readString(), date = if (source.readInt() == 0) null else source.readLong(), stringScore = source.readString(), homeTeam = if (source.readInt() == 0) null else LiveTeam.CREATOR.createFromParcel(source), awayTeam = if (source.readInt() == 0) null else LiveTeam.CREATOR.createFromParcel(source), competitionname = source.readString(), round = if (source.readInt() == 0) null else Round.CREATOR.createFromParcel(source), minute = source.readString(), hostingTeam = if (source.readInt() == 0) null else Team.CREATOR.createFromParcel(source), visitingTeam = if (source.readInt() == 0) null else Team.CREATOR.createFromParcel(source), broadcasts = if (source.readInt() == 0) null else ArrayList<Broadcasts>().apply { repeat(source.readInt()) { this.add(Broadcasts.CREATOR.createFromParcel(source)) } }, externalIds =if (source.readInt() == 0) null else ExternalIds.CREATOR.createFromParcel(source), idMatch = source.readString(), channels = source.createStringArrayList(), hasVideo = source.readInt() != 0, score = source.readString(), matchDate = source.readString(), matchMinutes = source.readString(), comp = if (source.readInt() == 0) null else Competition.CREATOR.createFromParcel(source))
}
