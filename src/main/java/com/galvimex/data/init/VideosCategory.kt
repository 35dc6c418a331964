/*
 * A video category read by Gson: a name plus a nullable list of subcategories.
 */
package com.galvimex.data.init

import com.google.gson.annotations.SerializedName

data class VideosCategory(
    @SerializedName("category_name") val categoryName: String?,
    @SerializedName("subcategories") val subcategories: List<VideosSubcategory>?
)
