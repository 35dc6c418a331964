/*
 * Gson model holding a competition name and its legend text.
 */
package com.galvimex.data.ranking

import com.google.gson.annotations.SerializedName

class Legend (
    @SerializedName("competition_name")
    val competition_name: String,
    @SerializedName("legend_text")
    val legend_text: String)
