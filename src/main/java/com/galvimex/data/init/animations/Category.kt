/*
 * A named group inside Content, holding a nullable list of Animation items.
 */
package com.galvimex.data.init.animations

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("name") val name: String?,
    @SerializedName("animations_list") val animationsList: List<Animation>?
)
