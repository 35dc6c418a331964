/*
 * Grid layout manager that refuses vertical scrolling, so the list shows only what fits.
 */
package com.galvimex.stadium

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

class UnscrollableGridLayoutManager(val context:Context,spanCount:Int) : GridLayoutManager(context,spanCount){

    override fun canScrollVertically(): Boolean {
        return false
    }
}
