package com.galvimex.utils

object TimeAgoHelper {

    /**
     * Wall-clock time in milliseconds.
     */
    @JvmStatic
    fun getCurrentTimestamp(): Long = System.currentTimeMillis()
}
