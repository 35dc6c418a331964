package com.galvimex.utils

import android.content.Intent

object Utils {

    /**
     * A plain-text ACTION_SEND intent carrying the text and the subject.
     */
    @JvmStatic
    fun getShareIntent(text: String?, subject: String?): Intent =
        Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
            putExtra(Intent.EXTRA_SUBJECT, subject)
        }
}
