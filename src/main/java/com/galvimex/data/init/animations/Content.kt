/*
 * Wraps the nullable list of categories that sits under Animations.
 */
package com.galvimex.data.init.animations

import com.google.gson.annotations.SerializedName

data class Content(
    @SerializedName("categories_list") val categoriesList: List<Category>?
)
