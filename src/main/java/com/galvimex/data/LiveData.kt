/*
 * Carries the live state of a match as parsed by Gson: minute, scores, status, an event, comments
 * and the team list. writeToParcel flattens this state into a Parcel, and CREATOR.createFromParcel
 * rebuilds it, so both must step through the fields in the same order. Each nullable nested object
 * is preceded by a 0 or 1 presence marker, and the team list is also preceded by its size.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class LiveData(
    @SerializedName("minute") val minute: String?,
    @SerializedName("score") val score: String?,
    @SerializedName("score_mi_temps") val scoreMiTemps: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("event") val event: Event?,
    @SerializedName("comments") val comments: Comment?,
    @SerializedName("teams") val teams: List<LiveTeam>?) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(minute)
        out.writeString(score)
        out.writeString(scoreMiTemps)
        out.writeString(status)
        if (event == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Event is written inline by its own writeToParcel, so the reader must call
            // Event.CREATOR at this same point rather than readParcelable.
            event.writeToParcel(out, flags)
        }
        if (comments == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            comments.writeToParcel(out, flags)
        }
        // A null list writes only the 0 marker, while an empty list writes 1 and then a size of 0,
        // so null and empty stay distinct after the round trip.
        if (teams == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(teams.size)
            for (team in teams) {
                team.writeToParcel(out, flags)
            }
        }
    }

    @SuppressWarnings("unused")
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveData> {
            override fun createFromParcel(parcel: Parcel): LiveData {
                return LiveData(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        Event.CREATOR.createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        Comment.CREATOR.createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // For example, a list of two teams is read as marker 1, then size 2, then
                        // two LiveTeam records in sequence.
                        val size = parcel.readInt()
                        val list = ArrayList<LiveTeam>(size)
                        for (i in 0 until size) {
                            list.add(LiveTeam.CREATOR.createFromParcel(parcel))
                        }
                        list
                    })
            }

            override fun newArray(size: Int): Array<LiveData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
