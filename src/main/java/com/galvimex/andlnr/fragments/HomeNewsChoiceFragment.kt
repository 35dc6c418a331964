/*
 * Shows home news items and videos in a CarouselViewPager. Once the view exists, the fragment
 * builds an adapter with no data, makes indicator clicks select pages, and requests the home news.
 * The response is flattened into one list with at most one item per section, then passed with its
 * videos to the adapter. One Disposable holds the current request: each refresh cancels the
 * previous one, and onDestroyView cancels it too. Pause and resume turn the carousel's pause state
 * on and off.
 */
package com.galvimex.andlnr.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.foxykeep.datadroid.helpers.Util
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.adapters.HomeNewsChoicePagerAdapter
import com.galvimex.andlnr.views.CarouselViewPager
import com.galvimex.data.News
import com.galvimex.data.NewsHome
import com.galvimex.data.Videos
import com.galvimex.retrofit.LNRApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class HomeNewsChoiceFragment : NetcoDataFragment() {

    protected var mViewPager: CarouselViewPager? = null
    private var disposable: Disposable? = null

    /**
     * Each indicator view carries its page index as an Int tag, so a click moves the pager to that
     * page.
     */
    private val indicatorClick = View.OnClickListener { view ->
        mViewPager!!.currentItem = view.tag as Int
    }

    protected lateinit var mAdapter: HomeNewsChoicePagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fgt_home_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mViewPager = findViewById(R.id.view_pager) as CarouselViewPager
        // The adapter starts with no data, so its count stays 0 until setData runs; the error
        // paths rely on that count.
        mAdapter = HomeNewsChoicePagerAdapter(null, null, activityTheme)
        mAdapter.setIndicatorClick(indicatorClick)
        mViewPager!!.adapter = mAdapter

        refresh()
    }

    private fun refresh() {
        // Cancels any request still running, so only the latest response reaches setData.
        disposable?.dispose()
        disposable = LNRApi.lnrApiManager.getHomeNews()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { newsHome ->
                            newsHome.video?.videos?.let {
                                setData(getListNews(newsHome), it)
                            }
                        },
                        {
                            // on error the current content stays; the no-results state shows only
                            // when nothing was ever loaded
                            if (mAdapter.count == 0) {
                                Util.setNoResults(view)
                            }
                        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    /**
     * Sections are read in a fixed order: top14, prod2, lnr, other. A missing section is skipped,
     * so the list holds 0 to 4 items. For example, if only top14 and other are present, the list
     * has two items in that order.
     */
    private fun getListNews(newsHome: NewsHome): List<News> {
        val list = ArrayList<News>()
        newsHome.top14?.apply {
            fillNewsList(list, news, "top14")
        }
        newsHome.prod2?.apply {
            fillNewsList(list, news, "prod2")
        }
        newsHome.lnr?.apply {
            fillNewsList(list, news, "lnr")
        }
        newsHome.other?.apply {
            fillNewsList(list, news, "other")
        }
        return list
    }

    /**
     * Sets cat on the section's own item, in place, before adding it.
     */
    private fun fillNewsList(news: ArrayList<News>, n: News?, cat: String) {
        if (n != null) {
            n.cat = cat
            news.add(n)
        }
    }

    /**
     * A null list keeps any earlier content and shows no-results only if the adapter is still
     * empty. A non-null list, even an empty one, replaces the adapter data and switches the view
     * to the content.
     */
    fun setData(news: List<News>?, videos: Videos) {
        if (news == null) {
            if (mAdapter.count == 0) {
                Util.setNoResults(view)
            }
            return
        }
        mAdapter.setData(news, videos)
        Util.switchViewSwitcher(view)
    }

    fun resizeSceenWidthRatio(listener: ViewPager.OnPageChangeListener?) {
        val viewPager = mViewPager ?: return

        // 16:9 height based on the screen width
        val layoutParams = viewPager.layoutParams
        val width = lifecycleActivity!!.windowManager.defaultDisplay.width
        // The division truncates before the multiply. For a width of 1080, 1080 / 16 = 67, and 67
        // * 9 = 603 rather than 607.
        layoutParams.height = width / 16 * 9
    }

    override fun onPause() {
        super.onPause()
        // Stops the carousel while the fragment is paused.
        mViewPager?.setPause(true)
    }

    override fun onResume() {
        super.onResume()
        mViewPager?.setPause(false)
    }

    companion object {
        val TAG: String = "HomeNewsChoiceFragment"
    }
}
