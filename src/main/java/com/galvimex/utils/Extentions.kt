/*
 * Fills a new Bundle through init, sets it as arguments, returns the fragment.
 */
package com.galvimex.utils

import android.os.Bundle
import androidx.fragment.app.Fragment

inline fun <T : Fragment> T.withArguments(init: Bundle.() -> Unit): T {
    val args = Bundle()
    init(args)
    arguments = args
    return this
}
