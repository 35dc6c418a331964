/*
 * Home-screen settings read from the init JSON; every field is nullable, so a missing key leaves
 * it null and callers must pick defaults.
 */
package com.galvimex.data.init

import com.google.gson.annotations.SerializedName

data class Home(
    @SerializedName("is_news_carousel") val isNewsCarousel: Boolean?,
    @SerializedName("is_stade_button_hidden") val isStadeButtonHidden: Boolean?,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("stadium_url") val stadiumUrl: String?,
    @SerializedName("sponsor_logo_url") val sponsorLogoUrl: String?,
    @SerializedName("sponsor_url") val sponsorUrl: String?
)
