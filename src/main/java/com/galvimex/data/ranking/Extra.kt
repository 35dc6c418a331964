/*
 * Gson model pairing an id with a Club and a Logo, each nullable.
 */
package com.galvimex.data.ranking

import com.google.gson.annotations.SerializedName
import com.galvimex.data.Logo

class Extra (
    @SerializedName("id")
    val id: String?,
    @SerializedName("club")
    val club: Club?,
    @SerializedName("logo")
    val logo: Logo?)
