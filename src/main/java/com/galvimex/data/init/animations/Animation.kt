/*
 * One animation read by Gson: a title, an image URL and HTML text, all nullable.
 */
package com.galvimex.data.init.animations

import com.google.gson.annotations.SerializedName

data class Animation(
    @SerializedName("title") val title: String?,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("text_html") val textHtml: String?
)
