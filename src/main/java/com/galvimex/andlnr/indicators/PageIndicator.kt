package com.galvimex.andlnr.indicators

import androidx.viewpager.widget.ViewPager

/**
 * A PageIndicator shows a visual indicator of the total number of views
 * and the current visible view.
 */
interface PageIndicator : ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     */
    fun setViewPager(view: ViewPager)

    /**
     * Bind the indicator to a ViewPager, starting at the given position.
     */
    fun setViewPager(view: ViewPager, initialPosition: Int)

    /**
     * Set the current page of both the ViewPager and indicator.
     */
    fun setCurrentItem(item: Int)

    /**
     * Set a page change listener which will receive forward events.
     */
    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener)

    /**
     * Notify the indicator that the fragment list has changed.
     */
    fun notifyDataSetChanged()
}
