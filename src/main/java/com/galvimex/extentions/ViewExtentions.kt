/*
 * Sets a view's top margin; params lacking margins are reassigned unchanged, triggering a layout
 * pass.
 */
package com.galvimex.extentions

import android.view.View
import android.view.ViewGroup

fun View.updateTopMargin(topMargin: Int) {
    layoutParams = layoutParams.apply {
        if (this is ViewGroup.MarginLayoutParams) {
            this.topMargin = topMargin
        }
    }
}
