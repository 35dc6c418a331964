/*
 * Records a substitution at a given minute with an outgoing and an incoming Substitute, either of
 * which may be null. Parcelling nests: a present Substitute is written by its own writeToParcel
 * after a 1 flag, a null one writes only 0, so createFromParcel reads the minute, then per side a
 * flag and, if non-zero, delegates to Substitute.CREATOR.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Substitution(
        @SerializedName("minute")
        val minute: Int,
        @SerializedName("playerout")
        val playerout: Substitute?,
        @SerializedName("playerin")
        val playerin: Substitute?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(minute)
        playerout?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        playerin?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Substitution> = object : Parcelable.Creator<Substitution> {
            override fun createFromParcel(`in`: Parcel): Substitution {
                // Kotlin evaluates arguments left to right, which matches the write order minute,
                // playerout, playerin.
                return Substitution(
                        `in`.readInt(),
                        `in`.readInt().takeIf { it != 0 }?.let { Substitute.CREATOR.createFromParcel(`in`) },
                        `in`.readInt().takeIf { it != 0 }?.let { Substitute.CREATOR.createFromParcel(`in`) }
                )
            }

            override fun newArray(size: Int): Array<Substitution?> {
                return arrayOfNulls(size)
            }
        }
    }


}
