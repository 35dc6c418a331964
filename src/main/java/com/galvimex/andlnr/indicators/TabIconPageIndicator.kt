/*
 * Replaces each tab's title with the page's icon when the bound pager's adapter is an
 * IconPagerAdapter, keeping the title as the content description. Other adapters get the plain
 * text tabs.
 */
package com.galvimex.andlnr.indicators

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.viewpagerindicator.IconPagerAdapter

/**
 * A TabPageIndicator whose tabs show the icons of an IconPagerAdapter instead of titles.
 */
class TabIconPageIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : TabPageIndicator(context, attrs) {

    private var iconAdapter: IconPagerAdapter? = null

    override fun setViewPager(view: androidx.viewpager.widget.ViewPager) {
        // Stored before super binds, because super.setViewPager builds the tabs through createTab,
        // which reads this field.
        iconAdapter = view.adapter as? IconPagerAdapter
        super.setViewPager(view)
    }

    override fun createTab(index: Int, title: CharSequence?): View {
        val icons = iconAdapter ?: return super.createTab(index, title)
        return ImageView(context).apply {
            setImageResource(icons.getIconResId(index))
            contentDescription = title
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setPadding(dp(8), dp(6), dp(8), dp(6))
            isFocusable = true
            setOnClickListener { setCurrentItem(index) }
        }
    }
}
