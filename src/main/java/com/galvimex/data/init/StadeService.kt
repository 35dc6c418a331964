/*
 * One service entry that Gson fills from JSON keys; every field, including the hidden flag, is
 * nullable.
 */
package com.galvimex.data.init

import com.google.gson.annotations.SerializedName

data class StadeService(
    @SerializedName("name") val name: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("is_hidden") val isHidden: Boolean?,
    @SerializedName("url") val url: String?
)
