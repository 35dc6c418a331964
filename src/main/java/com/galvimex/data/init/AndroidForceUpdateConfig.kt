/*
 * Holds Android version thresholds and the update link parsed by Gson, exposed as
 * ForceUpdateConfig for update checks.
 */
package com.galvimex.data.init

import com.google.gson.annotations.SerializedName
import com.galvimex.update.ForceUpdateConfig

data class AndroidForceUpdateConfig(
    @SerializedName("current_version") override val currentVersion: String,
    @SerializedName("min_version") override val minVersion: String,
    @SerializedName("update_url") override val updateUrl: String
) : ForceUpdateConfig
