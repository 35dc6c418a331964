/*
 * Gson model pairing an optional section title with the sections listed under the JSON key
 * "section".
 */
package com.galvimex.data.stadium

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Animation(
    @SerializedName(value = "title_section")
    val titleSection: String?,
    @SerializedName(value = "section")
    val list: MutableList<Section>?
): Serializable
