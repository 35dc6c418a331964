/*
 * Shows a list of News as full-width pages in a ViewPager. Each page is inflated fresh, gets the
 * first image through Picasso, the title and a short date, and a row of radio-button indicators
 * (one per page) with its own page checked. Taps on a page go through one shared listener, which
 * reads the page index from the ViewHolder kept in the view's tag. The indicator click listener is
 * attached when a page is built, so setIndicatorClick has to be called before pages are created
 * for them to get it.
 */
package com.galvimex.andlnr.adapters

import android.app.Activity
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.galvimex.andlnr.R
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.data.News
import com.squareup.picasso.Picasso

class HomeNewsPagerAdapter(
        private val mContext: Activity,
        news: ArrayList<News>?,
        private val mTheme: Int) : PagerAdapter() {

    private var mNews: List<News>? = null
    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mIndicatorClick: View.OnClickListener? = null
    /**
     * One listener is shared by all pages. The size check skips holders whose position is past the
     * end of the list, which can happen after setData swaps in a shorter list.
     */
    private val listener = View.OnClickListener { v ->
        val holder = v.tag as ViewHolder
        val news = mNews
        if (news != null) {
            if (news.size > holder.position) {
                AppHelper.onClickNews(v.context, news, holder.position, 10, mTheme)
            }
        }
    }

    init {
        mNews = news
    }

    fun setData(news: List<News>) {
        mNews = news
        notifyDataSetChanged()
    }

    fun setIndicatorClick(click: View.OnClickListener) {
        mIndicatorClick = click
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as View
        container.removeView(view)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Needs mNews to be non-null; getCount returns 0 for a null list, so the pager asks for no
        // pages in that case.
        val news = mNews!![position]
        val view = mInflater.inflate(R.layout.item_news_first_home, container, false)
        val holder = ViewHolder(view)
        holder.position = position
        view.tag = holder
        Picasso.with(mContext)
                .load(news.images?.firstOrNull()?.url)
                .placeholder(R.drawable.default_news_large)
                .fit()
                .centerCrop()
                .into(holder.image)

        holder.title.text = news.titre
        // Two-digit day, month and year separated by slashes.
        holder.date.text = DateFormat.format("dd/MM/yy", news.date)
        addIndicators(holder.grp, position)
        view.setOnClickListener(listener)
        container.addView(view)
        return view
    }

    /**
     * Rebuilds the whole indicator row for each page, since every page has its own RadioGroup.
     */
    private fun addIndicators(grp: RadioGroup?, position: Int) {
        if (grp == null) return
        grp.removeAllViews()
        val size = count
        if (size > 0) {
            var i = 0
            val j = size
            // The post-increment makes the body run size times with i going from 1 to size, so the
            // tags are 0 to size-1. For example, 3 news give tags 0, 1 and 2.
            while (i++ < j) {
                val radio = mInflater.inflate(R.layout.item_indicator, grp, false) as RadioButton
                radio.tag = i - 1
                radio.setOnClickListener(mIndicatorClick)
                grp.addView(radio)
            }
        }

        // This needs one radio per page so that a child exists at position.
        checkRadio(grp, position)
        grp.invalidate()
        grp.requestLayout()
    }

    /**
     * RadioGroup.check works with view ids, so the child at pageIndex must be there.
     */
    private fun checkRadio(radioGroup: RadioGroup, pageIndex: Int) {
        radioGroup.check(radioGroup.getChildAt(pageIndex).id)
    }

    override fun getCount(): Int {
        return mNews?.size ?: 0
    }

    /**
     * The page object is the view that instantiateItem returned.
     */
    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }

    private inner class ViewHolder constructor(v: View) {
        internal var image: ImageView = v.findViewById(R.id.image) as ImageView
        internal var title: TextView = v.findViewById(R.id.title) as TextView
        internal var position: Int = 0
        internal var date: TextView = v.findViewById(R.id.date) as TextView
        /**
         * Nullable because the layout may have no indicator group; addIndicators then does
         * nothing.
         */
        internal var grp: RadioGroup? = v.findViewById(R.id.indicator) as RadioGroup?
    }
}
