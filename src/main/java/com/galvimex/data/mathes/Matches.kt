/*
 * Gson target for a match list response: count, total, a delay in milliseconds, and matches
 * grouped as nested lists.
 */
package com.galvimex.data.mathes

import com.google.gson.annotations.SerializedName
import com.galvimex.data.Match

data class Matches(
    @SerializedName("count")
    val count: Int,
    @SerializedName("delay_ms")
    val delayMs: Int,
    @SerializedName("matches")
    val matches: List<List<Match>>,
    @SerializedName("total")
    val total: Int
)
