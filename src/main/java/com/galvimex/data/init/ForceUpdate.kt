/*
 * Wraps the force-update JSON block; android stays null when that key is absent.
 */
package com.galvimex.data.init

import com.google.gson.annotations.SerializedName

data class ForceUpdate(@SerializedName("android") val android: AndroidForceUpdateConfig?)
