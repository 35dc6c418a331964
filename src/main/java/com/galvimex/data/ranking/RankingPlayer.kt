package com.galvimex.data.ranking

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The player of a RankingPlayers entry. RankingPlayers writes it first into its parcel and reads
 * it back through CREATOR.
 */
class RankingPlayer(
    @SerializedName("lastname") val nom: String?,
    @SerializedName("firstname") val prenom: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(nom)
        dest.writeString(prenom)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RankingPlayer> {
            override fun createFromParcel(source: Parcel) = RankingPlayer(source.readString(), source.readString())

            override fun newArray(size: Int): Array<RankingPlayer?> = arrayOfNulls(size)
        }
    }
}
