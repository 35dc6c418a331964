/*
 * One key and boolean value from a user's metadata list.
 */
package com.galvimex.retrofit.nsapi.model

import com.google.gson.annotations.SerializedName

data class Metadata(

    @SerializedName("key") val key: String?,
    @SerializedName("value") val value: Boolean?

)
