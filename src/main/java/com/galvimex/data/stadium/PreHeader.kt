/*
 * Holds the preheader block that Gson reads from the config; every field is nullable.
 */
package com.galvimex.data.stadium

import com.google.gson.annotations.SerializedName

data class PreHeader(

    @SerializedName("top14") val top14Id: Int?,
    @SerializedName("prod2") val prod2Id: Int?,
    @SerializedName("favorite_clubs") val favoriteClubs: List<String>?,
    @SerializedName("active") val active: Boolean?
)
