/*
 * Gson model for a club's name, accr and type, each nullable when the key is absent.
 */
package com.galvimex.data.ranking

import com.google.gson.annotations.SerializedName

class Club (
    @SerializedName("nom_club")
    val nom_club: String?,
    @SerializedName("accr")
    val accr: String?,
    @SerializedName("type")
    val type: String?)
