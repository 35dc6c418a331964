package com.galvimex.stadium.videos

/**
 * A playlist header row of the videos list.
 */
data class VideoSubcategoryItem(val title: String)
