/*
 * Wraps the single videos object Gson reads from the videos key.
 */
package com.galvimex.data

import com.google.gson.annotations.SerializedName

class Video(
    @SerializedName("videos")
    val videos: Videos?
)
