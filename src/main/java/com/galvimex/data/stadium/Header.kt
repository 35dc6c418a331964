/*
 * Gson model of a header entry with type, title, picto, background image, active flag and a
 * numeric date, all read from JSON; its link comes from the upper-case key "URL".
 */
package com.galvimex.data.stadium

import com.google.gson.annotations.SerializedName

data class Header(
    @SerializedName(value = "type")
    val type: String?,
    @SerializedName(value = "parent_type")
    val parentType: String?,
    @SerializedName(value = "title")
    val title: String?,
    @SerializedName(value = "date")
    val date: Long?,
    @SerializedName(value = "picto")
    val picto: String?,
    @SerializedName(value = "img_background")
    val imgBackground: String?,
    @SerializedName(value = "URL")
    val url: String?,
    @SerializedName(value = "active")
    val active: Boolean?
)
