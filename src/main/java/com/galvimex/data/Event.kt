/*
 * Holds one match's fields as mapped by Gson from JSON and carries them between Android components
 * through a Parcel. isLive, isFinished and isNotStarted are worked out on every read by passing
 * the status string to AppHelper.getMatchStatus and comparing the result with MATCH_STATUS values.
 * referees collects the officials that are present into an ordered list and tags each one with a
 * role string resource. writeToParcel and CREATOR must agree field by field: five strings, then
 * for each of the six officials an int presence flag followed by that official's data when
 * present.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galvimex.andlnr.R
import com.galvimex.andlnr.helpers.AppHelper

class Event(@SerializedName("hastag") val hastag: String?,
            @SerializedName("score") val score: String?,
            @SerializedName("status") val status: String?,
            @SerializedName("minute") val minute: String?,
            @SerializedName("place") val place: String?,
            @SerializedName("referee") val referee: Arbitre?,
            @SerializedName("linesman1") val linesman1: Arbitre?,
            @SerializedName("linesman2") val linesman2: Arbitre?,
            @SerializedName("4thReferee") val forthReferee: Arbitre?,
            @SerializedName("5thReferee") val fivethReferee: Arbitre?,
            @SerializedName("videoReferee") val videoReferee: Arbitre?) : Parcelable {

    /**
     * True when the status maps to ONGOING, or when it is none of REPORTED, PRE_MATCH, FINISHED
     * and INTERRUPTED, so any other status value also counts as live.
     */
    val isLive: Boolean
        get() = (!isNotStarted && !isFinished && AppHelper.getMatchStatus(status) !== AppHelper.MATCH_STATUS.INTERRUPTED) || AppHelper.getMatchStatus(status) === AppHelper.MATCH_STATUS.ONGOING

    val isFinished: Boolean
        get() = AppHelper.getMatchStatus(status) === AppHelper.MATCH_STATUS.FINISHED

    /**
     * Both REPORTED and PRE_MATCH count as not started.
     */
    val isNotStarted: Boolean
        get() = AppHelper.getMatchStatus(status) === AppHelper.MATCH_STATUS.REPORTED ||
                AppHelper.getMatchStatus(status) === AppHelper.MATCH_STATUS.PRE_MATCH

    /**
     * Builds a new list on every access in a fixed order (referee, linesman1, linesman2, fourth,
     * fifth, video) and skips null officials, so only referee and videoReferee being set gives a
     * list of two. Each access also writes resRole on the Arbitre objects this Event holds.
     */
    val referees: ArrayList<Arbitre>
        get() {
            val result = ArrayList<Arbitre>()
            if (referee != null) {
                referee.resRole = R.string.officiels_role_referee
                result.add(referee)
            }
            if (linesman1 != null) {
                linesman1.resRole = R.string.officiels_role_linesman1
                result.add(linesman1)
            }
            if (linesman2 != null) {
                linesman2.resRole = R.string.officiels_role_linesman2
                result.add(linesman2)
            }
            if (forthReferee != null) {
                forthReferee.resRole = R.string.officiels_role_4thReferee
                result.add(forthReferee)
            }
            if (fivethReferee != null) {
                fivethReferee.resRole = R.string.officiels_role_5thReferee
                result.add(fivethReferee)
            }
            if (videoReferee != null) {
                videoReferee.resRole = R.string.officiels_role_videoReferee
                result.add(videoReferee)
            }
            return result
        }

    /**
     * Write order must match createFromParcel exactly, because a Parcel has no field names and is
     * read back purely by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(hastag)
        parcel.writeString(score)
        parcel.writeString(status)
        parcel.writeString(minute)
        parcel.writeString(place)
        // A 0 flag marks a missing official and is followed by nothing; a 1 flag is followed by
        // that Arbitre's own parcel data.
        if (referee == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            referee.writeToParcel(parcel, flags)
        }
        if (linesman1 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            linesman1.writeToParcel(parcel, flags)
        }
        if (linesman2 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            linesman2.writeToParcel(parcel, flags)
        }
        if (forthReferee == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            forthReferee.writeToParcel(parcel, flags)
        }
        if (fivethReferee == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fivethReferee.writeToParcel(parcel, flags)
        }
        if (videoReferee == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            videoReferee.writeToParcel(parcel, flags)
        }
    }

    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Event> = object : Parcelable.Creator<Event> {
            override fun createFromParcel(parcel: Parcel): Event {
                // Kotlin evaluates arguments left to right, so each readString and readInt
                // consumes data in the same order that writeToParcel wrote it.
                return Event(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else Arbitre.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else Arbitre.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else Arbitre.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else Arbitre.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else Arbitre.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else Arbitre.CREATOR.createFromParcel(parcel))
            }

            // Used by the framework when it unparcels arrays of Event; the slots start as null.
            override fun newArray(size: Int): Array<Event?> {
                return arrayOfNulls(size)
            }
        }
    }
}
