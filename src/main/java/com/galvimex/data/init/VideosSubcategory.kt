/*
 * Pairs a subcategory name with a playlist id string; both are nullable and read from JSON.
 */
package com.galvimex.data.init

import com.google.gson.annotations.SerializedName

data class VideosSubcategory(
    @SerializedName("subcategory_name") val subcategoryName: String?,
    @SerializedName("playlist_id") val playListId: String?
)
