/*
 * Groups the five sections that Gson fills from the keys "top14", "prod2", "lnr", "other" and
 * "video"; a missing key leaves its field null.
 */
package com.galvimex.data

import com.google.gson.annotations.SerializedName

class NewsHome(@field:SerializedName("top14") val top14: Top14?,
               @field:SerializedName("prod2") val prod2: Prod2?,
               @field:SerializedName("lnr") val lnr: Lnr?,
               @field:SerializedName("other") val other: Other?,
               @field:SerializedName("video") val video: Video?)
