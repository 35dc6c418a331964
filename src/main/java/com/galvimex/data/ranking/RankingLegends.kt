/*
 * Gson model wrapping the JSON legends array as a list of Legend.
 */
package com.galvimex.data.ranking

import com.google.gson.annotations.SerializedName

class RankingLegends (
    @SerializedName("legends")
    val legends: List<Legend>)
