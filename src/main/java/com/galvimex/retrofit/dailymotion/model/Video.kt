/*
 * Gson model for one video entry, with each field nullable when absent from the JSON.
 */
package com.galvimex.retrofit.dailymotion.model

import com.google.gson.annotations.SerializedName

data class Video(
    @SerializedName("id") val id: String?,
    @SerializedName("duration") val duration: String?,
    @SerializedName("thumbnail_url") val thumbnailUrl: String?,
    @SerializedName("title") val title: String?
) {

}
