/*
 * Gson wrapper holding one nullable Extra under the JSON key extra.
 */
package com.galvimex.data.ranking

import com.google.gson.annotations.SerializedName

class Cluborselection (
    @SerializedName("extra")
    val extra: Extra?)
