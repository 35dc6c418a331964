/*
 * Represents a player parsed by Gson by season id, person id and names. extraPlayer has no JSON
 * annotation and defaults to null.
 */
package com.galvimex.data

import com.google.gson.annotations.SerializedName

class Player(@field:SerializedName("seasonid") val seasonid: Int,
             @field:SerializedName("firstname") val firstname: String?,
             @field:SerializedName("lastname") val lastname: String?,
             @field:SerializedName("personid") val personid: Int,
             var extraPlayer: ExtraObjectPlayer? = null)
