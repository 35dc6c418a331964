/*
 * Pages a home carousel of news items followed by one videos entry. Each page is inflated from
 * item_news_first_home and shows an image and a row of indicator radio buttons; news pages also
 * show a title, a date and a category button. setData rebuilds the shared data list that getCount,
 * instantiateItem and the click listener all read, so page n shows data[n] and the videos entry
 * sits last. Each page's ViewHolder, stored in its tag, records the position, so one shared
 * listener can find the item that was clicked. Call setIndicatorClick before pages are built,
 * because each indicator takes the listener held at that moment.
 */
package com.galvimex.andlnr.adapters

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
import com.galvimex.andlnr.helpers.IntentActionHelper
import com.galvimex.data.News
import com.galvimex.data.Videos
import com.squareup.picasso.Picasso

class HomeNewsChoicePagerAdapter(
    private var mNews: List<News>?,
    private var mVideos: Videos?,
    private val mTheme: Int
) : PagerAdapter() {

    /**
     * Holds the news in order, then the videos object as the last element. Only setData fills it,
     * so the values passed to the constructor show nothing until setData runs.
     */
    private val data = mutableListOf<Any>()
    private var mIndicatorClick: View.OnClickListener? = null
    private val listener = View.OnClickListener { view ->
        (view.tag as ViewHolder).also { holder ->
            if (data.size > holder.position) {
                val value = data[holder.position]
                if (value is Videos) {
                    val actionIntent = IntentActionHelper.getVideosDetailActionIntent(view.context, value)
                    view.context.startActivity(actionIntent)
                } else {
                    var rawData: List<Any> = data
                    if (data.size > 1) {
                        // This drops the last element, the videos entry, so only news reach
                        // onClickNews; with 4 news items, data has 5 entries and rawData keeps the
                        // first 4.
                        rawData = rawData.subList(0, rawData.size - 1)
                    }
                    AppHelper.onClickNews(
                        view.context,
                        rawData as List<News>,
                        holder.position,
                        10,
                        AppHelper.getThemeByFeedCategory((value as News).cat)
                    )
                }

            }
        }
    }

    fun setData(news: List<News>, videos: Videos) {
        mNews = news
        mVideos = videos
        data.clear()
        // News go first and videos last, the order that the listener's trimming and
        // instantiateItem depend on.
        data.addAll(0, news)
        data.add(videos)

        notifyDataSetChanged()
    }

    fun setIndicatorClick(click: View.OnClickListener) {
        mIndicatorClick = click
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Each page object is the inflated view itself, as returned by instantiateItem and matched
        // by identity in isViewFromObject.
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val value = data[position]

        val view = LayoutInflater.from(container.context).inflate(R.layout.item_news_first_home, container, false)
        val holder = ViewHolder(view).also { holder ->
            holder.position = position
            view.tag = holder
        }

        val playIcon = holder.playIcon
        var imageUrl: String? = null
        // If the layout has no play icon, imageUrl stays null and Picasso shows only the
        // placeholder.
        if (playIcon != null) {
            when (value) {
                is Videos -> {
                    playIcon.visibility = View.VISIBLE
                    imageUrl = value.thumb.toString()
                }
                is News -> {
                    playIcon.visibility = View.INVISIBLE
                    imageUrl = value.images?.firstOrNull()?.url
                }
            }
        }
        Picasso.with(holder.image.context).load(imageUrl).placeholder(R.drawable.default_news_large).fit()
            .centerCrop()
            .into(holder.image)

        // Every page builds a full set of indicators and checks the one for its own position.
        addIndicators(holder.grp, position)

        // The button starts visible. A news page then hides it for a missing or unlisted category,
        // while the videos page keeps it visible with no click listener set here.
        holder.newsBtn?.visibility = View.VISIBLE
        view.setOnClickListener(listener)

        if (value is News) {
            holder.title.text = value.titre
            holder.date.text = DateFormat.format("dd/MM/yy", value.date)

            holder.newsBtn?.let { newsBtn ->
                if (!value.cat.isNullOrEmpty()) {
                    // Only top14, prod2 and lnr get an icon and a button that opens that
                    // competition's news list.
                    when (value.cat) {
                        "top14" -> {
                            newsBtn.visibility = View.VISIBLE
                            holder.iconComp.setImageResource(R.drawable.ic_menu_top_14)
                            newsBtn.setOnClickListener { view ->
                                val actionIntent = IntentActionHelper.getNewsListTop14ActionIntent(view.context)
                                view.context.startActivity(actionIntent)
                            }
                        }
                        "prod2" -> {
                            newsBtn.visibility = View.VISIBLE
                            holder.iconComp.setImageResource(R.drawable.ic_menu_pro_d2)
                            newsBtn.setOnClickListener { view ->
                                val actionIntent = IntentActionHelper.getNewsListProD2ActionIntent(view.context)
                                view.context.startActivity(actionIntent)
                            }
                        }
                        "lnr" -> {
                            newsBtn.visibility = View.VISIBLE
                            holder.iconComp.setImageResource(R.drawable.ic_menu_lnr)
                            newsBtn.setOnClickListener { view ->
                                val actionIntent = IntentActionHelper.getNewsListLNRActionIntent(view.context)
                                view.context.startActivity(actionIntent)
                            }
                        }
                        else -> {
                            newsBtn.visibility = View.GONE
                            newsBtn.setOnClickListener(null)
                        }
                    }
                } else {
                    newsBtn.visibility = View.GONE
                }
            }
        }

        container.addView(view)
        return view
    }

    private fun addIndicators(grp: RadioGroup?, position: Int) {
        if (grp == null) return
        grp.removeAllViews()
        // count is data.size, so there is one radio button per page, each tagged with its page
        // index.
        val count = count
        var radioButton: RadioButton
        // The guard keeps the do-while from adding a button when data is empty.
        if (0 < count) {
            var i = 0
            do {
                radioButton = LayoutInflater.from(grp.context).inflate(R.layout.item_indicator, grp, false) as RadioButton
                radioButton.tag = i
                radioButton.setOnClickListener(mIndicatorClick)
                grp.addView(radioButton)
            } while (++i < count)
        }
        checkRadio(grp, position)
        grp.invalidate()
        grp.requestLayout()

    }

    private fun checkRadio(radioGroup: RadioGroup, pageIndex: Int) {
        // The child at pageIndex is this page's own button, and the group checks it by id.
        val radioButton = radioGroup.getChildAt(pageIndex)
        radioGroup.check(radioButton.id)
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }

    private inner class ViewHolder constructor(v: View) {
        /**
         * instantiateItem sets this to the page index; the click listener reads it to find the
         * item in data.
         */
        var position: Int = 0

        val playIcon: ImageView? = v.findViewById(R.id.play_icon)
        val image: ImageView = v.findViewById(R.id.image)
        val title: TextView = v.findViewById(R.id.title)
        val date: TextView = v.findViewById(R.id.date)
        val grp: RadioGroup? = v.findViewById(R.id.indicator)
        val newsBtn: View? = v.findViewById(R.id.news_btn)
        val iconComp: ImageView = v.findViewById(R.id.iconComp)
    }

}
