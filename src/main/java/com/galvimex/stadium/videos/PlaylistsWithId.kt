/*
 * Pairs a list of Dailymotion videos with a string id.
 */
package com.galvimex.stadium.videos

import com.galvimex.retrofit.dailymotion.model.Video

class PlaylistsWithId(val id: String, val list: List<Video>)
