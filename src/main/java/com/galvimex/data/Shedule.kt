/*
 * Carries a schedule's current round, modification date, rounds and phases, filled by Gson and
 * sent through a Parcel. writeToParcel writes the two strings, then each list as a presence flag,
 * a count and its elements through Round's and PhaseObject's own writers. createFromParcel reads
 * everything back in exactly that order, because Parcel reads are positional.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Shedule(
        @SerializedName("current_round") val currentRound: String?,
        @SerializedName("lastmodifieddate") val lastmodifieddate: String?,
        @SerializedName("rounds") val rounds: List<Round>?,
        @SerializedName("phases") val phases: ArrayList<PhaseObject>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(currentRound)
        out.writeString(lastmodifieddate)
        
        // With two rounds this writes 1, then 2, then each round's full block including its own
        // match section, before the phases section begins.
        val hasRounds = rounds != null
        out.writeInt(if (hasRounds) 1 else 0)
        if (hasRounds) {
            out.writeInt(rounds!!.size)
            for (round in rounds!!) {
                round.writeToParcel(out, flags)
            }
        }
        
        val hasPhases = phases != null
        out.writeInt(if (hasPhases) 1 else 0)
        if (hasPhases) {
            out.writeInt(phases!!.size)
            for (phase in phases!!) {
                phase.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Shedule> {
        override fun createFromParcel(parcel: Parcel): Shedule {
            val currentRound = parcel.readString()
            val lastmodifieddate = parcel.readString()
            // Rounds are rebuilt as an ArrayList, which satisfies the field's List type.
            var rounds: ArrayList<Round>? = null
            if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                rounds = ArrayList(count)
                for (i in 0 until count) {
                    rounds.add(Round.CREATOR.createFromParcel(parcel))
                }
            }
            var phases: ArrayList<PhaseObject>? = null
            // This runs only after every round has been consumed; reading phases any earlier would
            // take round data as the phases flag.
            if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                phases = ArrayList(count)
                for (i in 0 until count) {
                    phases.add(PhaseObject.CREATOR.createFromParcel(parcel))
                }
            }
            return Shedule(currentRound, lastmodifieddate, rounds, phases)
        }

        override fun newArray(size: Int): Array<Shedule?> {
            return arrayOfNulls(size)
        }
    }
}
