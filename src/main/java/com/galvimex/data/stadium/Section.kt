/*
 * Holds one content block with an optional image and text and a title read from the key titre.
 */
package com.galvimex.data.stadium

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Section(
    @SerializedName("img") val img: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("titre") val titre: String
) : Serializable
