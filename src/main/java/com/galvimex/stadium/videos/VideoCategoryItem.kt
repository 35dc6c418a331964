package com.galvimex.stadium.videos

/**
 * A category header row of the videos and animations lists.
 */
data class VideoCategoryItem(val title: String)
