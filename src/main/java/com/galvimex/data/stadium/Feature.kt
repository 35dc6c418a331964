/*
 * Gson model of a feature: optional photo and text plus a title, under French JSON keys.
 */
package com.galvimex.data.stadium

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Feature(
    @SerializedName(value = "photo")
    val img: String?,
    @SerializedName(value = "texte")
    val text: String?,
    @SerializedName(value = "titre")
    val titre: String
): Serializable
