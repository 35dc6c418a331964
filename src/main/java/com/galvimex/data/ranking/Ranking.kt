/*
 * Gson model for one team's row in a standings table, with the team reached through
 * cluborselection, then extra, then club. Every statistic is a nullable Int, so a key missing from
 * the JSON reads as null rather than zero, and callers must supply a default before doing
 * arithmetic or comparisons.
 */
package com.galvimex.data.ranking

import com.google.gson.annotations.SerializedName

class Ranking (
    @SerializedName("cluborselection")
    val cluborselection: Cluborselection?,
    @SerializedName("ranking")
    val ranking: Int?,
    @SerializedName("diff")
    val diff: Int?,
    @SerializedName("points")
    val points: Int?,
    @SerializedName("bonus")
    val bonus: Int?,
    @SerializedName("pointsscored")
    val pointsscored: Int?,
    @SerializedName("pointsconceded")
    val pointsconceded: Int?,
    @SerializedName("nbmatchsplayed")
    val nbmatchsplayed: Int?,
    @SerializedName("won")
    val won: Int?,
    @SerializedName("draws")
    val draws: Int?,
    @SerializedName("lost")
    val lost: Int?,
    @SerializedName("drops")
    val drops: Int?,
    @SerializedName("evolution")
    val evolution: Int?,
    @SerializedName("tries")
    val tries: Int?,
    @SerializedName("conversions")
    val conversions: Int?,
    @SerializedName("penalties")
    val penalties: Int?,
    @SerializedName("triesconceded")
    val triesconceded: Int?,
    @SerializedName("conversionsconceded")
    val conversionsconceded: Int?,
    @SerializedName("penaltiesconceded")
    val penaltiesconceded: Int?,
    @SerializedName("dropsconceded")
    val dropsconceded: Int?)
