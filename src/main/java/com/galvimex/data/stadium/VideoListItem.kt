/*
 * Holds one playlist entry of a video block, pairing a nullable title with a nullable id.
 */
package com.galvimex.data.stadium

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VideoListItem(
    @SerializedName("playlist_title") val playlistTitle: String?,
    @SerializedName("playlist_id") val playlistId: String?
) : Serializable
