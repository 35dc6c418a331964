/*
 * Adds horizontal padding to filter-type grid items, based on the column they fall in, so the left
 * and right columns mirror each other.
 */
package com.galvimex.stadium

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GridSymmetryDecoration(
        private val sideItemsOffset: Int,
        private val centerLeftItemOffset: Int,
        private val centerRightItemOffset: Int,
        private val spanSizeLookup: FilterSpanSizeLookup,
        private val spanCount: Int,
        private val filterType: Int
) : RecyclerView.ItemDecoration() {
    /**
     * Items of other types get no offsets from this decoration.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val viewHolder = parent.getChildViewHolder(view)
        val itemPosition = viewHolder.adapterPosition

        // A holder with no adapter position cannot be placed in a column, so it is left without
        // offsets.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return
        }

        val itemType = viewHolder.itemViewType

        if (itemType == filterType) {
            // Span index is counted from the span sizes of the items before this one, so spanCount
            // must match the layout manager's. For example, after a full-width item at 0, filter
            // items at 1 and 2 get index 0 and 1.
            val spanIndex = spanSizeLookup.getSpanIndex(itemPosition, spanCount)
            // Left column: side offset on the outer left edge, center-left offset toward the
            // middle; the right column takes the mirror values.
            if (spanIndex == 0) {
                outRect.left = sideItemsOffset
                outRect.right = centerLeftItemOffset
            } else {
                outRect.left = centerRightItemOffset
                outRect.right = sideItemsOffset
            }
        }
    }
}
