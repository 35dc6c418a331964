/*
 * Gson model for one page of a video listing: paging and total fields, an explicit flag and the
 * page's Video items.
 */
package com.galvimex.retrofit.dailymotion.model

import com.google.gson.annotations.SerializedName

data class VideoResponse(
    @SerializedName("page") val page: String?,
    @SerializedName("limit") val limit: String?,
    @SerializedName("explicit") val explicit: Boolean?,
    @SerializedName("total") val total: String?,
    @SerializedName("has_more") val hasMore: Boolean?,
    @SerializedName("list") val list: List<Video>?
) {

}
