/*
 * Holds one match entry that Gson maps from JSON keys to nullable properties. It is Serializable
 * so it can be passed whole, and isLive works out liveness from two of those properties.
 */
package com.galvimex.data.stadium

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Match(

    @SerializedName("date") val date: String?,
    @SerializedName("awayTeam") val awayTeam: String?,
    @SerializedName("active") val isActive: Boolean?,
    @SerializedName("competition") val competition: String?,
    @SerializedName("liveButton") val liveButton: Boolean?,
    @SerializedName("type") val type: String?,
    @SerializedName("parent_type") val parent_type: String?,
    @SerializedName("score") val score: String?,
    @SerializedName("homeTeam") val homeTeam: String?,
    @SerializedName("id") val id: Int?,
    @SerializedName("homeTeamLogo") val homeTeamLogo: String?,
    @SerializedName("awayTeamLogo") val awayTeamLogo: String?,
    @SerializedName("live") val live: String?,
    @SerializedName("status") val status: String?
) : Serializable {

    /**
     * The status comparison is case-sensitive, so status "LIVE" with a null liveButton gives
     * false; a null liveButton counts as not set.
     */
    val isLive: Boolean
        get() = STATUS_LIVE == status || liveButton == true

    companion object {

        const val STATUS_LIVE = "live"
    }
}
