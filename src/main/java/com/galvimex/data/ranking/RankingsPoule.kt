/*
 * Gson model for one pool's name and its list of Ranking rows.
 */
package com.galvimex.data.ranking

import com.google.gson.annotations.SerializedName

class RankingsPoule (
    @SerializedName("pool")
    val pool: String?,
    @SerializedName("ranking")
    val ranking: List<Ranking>)
