/*
 * Gives filter-type rows one grid span and every other row two, so in a two-span grid filter items
 * sit in pairs and others fill a row.
 */
package com.galvimex.stadium

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FilterSpanSizeLookup(private val adapter: RecyclerView.Adapter<*>, private val filterItemType: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val itemViewType: Int = adapter.getItemViewType(position)
        return if (itemViewType == filterItemType) {
            1
        } else {
            2
        }
    }

}
