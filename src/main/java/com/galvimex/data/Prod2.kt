/*
 * Wraps a single News that Gson reads from the key "news", which is null when the key is missing.
 */
package com.galvimex.data

import com.google.gson.annotations.SerializedName

class Prod2(@field:SerializedName("news") val news: News?)
