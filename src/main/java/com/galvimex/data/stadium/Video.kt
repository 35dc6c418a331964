/*
 * Holds one video block that Gson reads: an active flag, a background image, a pictogram, a title
 * from title_section, and the playlists from liste_videos.
 */
package com.galvimex.data.stadium

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Video(
    @SerializedName("active") val isActive: Boolean?,
    @SerializedName("img_background") val imgBackground: String?,
    @SerializedName("title_section") val title: String?,
    @SerializedName("picto") val picto: String?,
    @SerializedName("liste_videos") val listVideos: List<VideoListItem>?
) : Serializable
