/*
 * Wraps the news object that Gson reads from the news key.
 */
package com.galvimex.data

import com.google.gson.annotations.SerializedName

class Top14(
    @SerializedName("news")
    val news: News?
)
