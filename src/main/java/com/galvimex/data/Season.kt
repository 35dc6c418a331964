package com.galvimex.data

import com.google.gson.annotations.SerializedName

/**
 * The season a competition runs in; its name is shown above a player's season stats.
 */
class Season(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String?
)
