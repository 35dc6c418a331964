/*
 * Holds a competition's id, accr code and optional Season, filled by Gson.
 */
package com.galvimex.data

import com.google.gson.annotations.SerializedName

class Competition(
    @SerializedName("id") val id: Int, @SerializedName("accr") val accr: String?, @SerializedName("season") val season: Season?
)
