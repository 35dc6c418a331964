/*
 * Root of the animations data: a title and a nullable Content wrapper.
 */
package com.galvimex.data.init.animations

import com.google.gson.annotations.SerializedName

data class Animations(
    @SerializedName("title") val title: String?,
    @SerializedName("content") val content: Content?
)
