/*
 * Gson wrapper holding the animations found under the JSON key "listes".
 */
package com.galvimex.data.stadium

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AnimationBlolck(
    @SerializedName(value = "listes")
    val list: MutableList<Animation>?
): Serializable
