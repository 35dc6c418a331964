/*
 * Shows a horizontally scrolling row of tabs for a ViewPager and keeps the row and the pager in
 * step both ways. setViewPager registers the indicator as the pager's page-change listener and
 * builds one tab per adapter page. A tab tap or a page change goes through setCurrentItem, which
 * moves the pager, marks the matching tab selected and scrolls it to the centre. Page events are
 * passed on to the single listener set with setOnPageChangeListener. Changing the tab background
 * or text colour rebuilds every tab.
 */
package com.galvimex.andlnr.indicators

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

/**
 * A row of tabs, one per page of the bound ViewPager, titled by the adapter's page titles. The
 * current page's tab is selected; tapping a tab shows its page.
 */
open class TabPageIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs), PageIndicator {

    protected val tabLayout = LinearLayout(context)
    private var viewPager: ViewPager? = null
    private var listener: ViewPager.OnPageChangeListener? = null
    private var selectedIndex = 0
    @DrawableRes
    private var tabBackground = 0
    @ColorRes
    private var tabTextColor = 0

    init {
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        addView(tabLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** The background of every tab, a drawable whose selected state marks the current one. */
    fun setBackgroundTabIndicator(@DrawableRes resId: Int) {
        tabBackground = resId
        notifyDataSetChanged()
    }

    /** The text colour of every tab, a colour list whose selected state marks the current one. */
    fun setTextColorTabIndicator(@ColorRes resId: Int) {
        tabTextColor = resId
        notifyDataSetChanged()
    }

    override fun setViewPager(view: ViewPager) {
        // Rebinding the same pager does nothing; for a new one, the old pager stops reporting to
        // this indicator.
        if (viewPager === view) {
            return
        }
        viewPager?.removeOnPageChangeListener(this)
        // Throws IllegalStateException before the new pager is stored when it has no adapter.
        checkNotNull(view.adapter) { "ViewPager does not have adapter instance." }
        viewPager = view
        view.addOnPageChangeListener(this)
        notifyDataSetChanged()
    }

    override fun setViewPager(view: ViewPager, initialPosition: Int) {
        setViewPager(view)
        setCurrentItem(initialPosition)
    }

    override fun setCurrentItem(item: Int) {
        // Throws IllegalStateException when no pager is bound; notifyDataSetChanged returns early
        // in that case, so it never gets here unbound.
        val pager = viewPager ?: throw IllegalStateException("ViewPager has not been bound.")
        selectedIndex = item
        pager.currentItem = item
        for (i in 0 until tabLayout.childCount) {
            val tab = tabLayout.getChildAt(i)
            tab.isSelected = i == item
            tab.alpha = if (i == item) 1f else UNSELECTED_ALPHA
            if (i == item) {
                // Posted so the tab's left and width are read after layout. The offset centres the
                // tab: a 100px tab at left 400 in a 300px view scrolls to 400 - (300 - 100) / 2 =
                // 300.
                post { smoothScrollTo(tab.left - (width - tab.width) / 2, 0) }
            }
        }
    }

    override fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        this.listener = listener
    }

    override fun notifyDataSetChanged() {
        val adapter = viewPager?.adapter ?: return
        // Rebuilds every tab with equal weight so the tabs share the width, then clamps the old
        // selected index to the new last page.
        tabLayout.removeAllViews()
        for (i in 0 until adapter.count) {
            tabLayout.addView(createTab(i, adapter.getPageTitle(i)),
                LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        if (selectedIndex >= adapter.count) {
            selectedIndex = adapter.count - 1
        }
        // With zero pages the clamp gives -1 and maxOf makes it 0; setCurrentItem then only sets
        // the pager's item, since there are no tabs to mark.
        setCurrentItem(maxOf(selectedIndex, 0))
        requestLayout()
    }

    /** One tab: its page title, centred. */
    protected open fun createTab(index: Int, title: CharSequence?): View =
        TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            isFocusable = true
            setPadding(dp(12), dp(8), dp(12), dp(8))
            styleTab(this)
            setOnClickListener { setCurrentItem(index) }
        }

    protected fun styleTab(tab: TextView) {
        // A value of 0 means unset, and the tab keeps its default background or text colour.
        if (tabBackground != 0) {
            tab.setBackgroundResource(tabBackground)
        }
        if (tabTextColor != 0) {
            ContextCompat.getColorStateList(context, tabTextColor)?.let { tab.setTextColor(it) }
        }
    }

    protected fun dp(value: Int) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    override fun onPageScrollStateChanged(state: Int) {
        listener?.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        listener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        setCurrentItem(position)
        listener?.onPageSelected(position)
    }

    companion object {
        private const val UNSELECTED_ALPHA = 0.6f
    }
}
