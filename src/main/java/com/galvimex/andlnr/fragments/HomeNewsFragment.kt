/*
 * Shows a carousel of news for the current theme. It loads top news when the theme's feed category
 * is "testmatchs" and regular news otherwise. onViewCreated only creates the adapter and wires the
 * indicator clicks; no request starts there. refresh must be called from outside, after the view
 * exists, because setData needs mAdapter. Each refresh cancels the previous request, and
 * onDestroyView cancels the last one. Network failures become an empty list, so a failed load
 * keeps any content already shown.
 */
package com.galvimex.andlnr.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.foxykeep.datadroid.helpers.Util
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.adapters.HomeNewsPagerAdapter
import com.galvimex.andlnr.data.RequestManagerHelper
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.andlnr.views.CarouselViewPager
import com.galvimex.data.News
import com.galvimex.retrofit.LNRApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Objects

class HomeNewsFragment : NetcoDataFragment() {

    protected var mViewPager: CarouselViewPager? = null
    private var disposable: Disposable? = null

    /**
     * This is a getter, so it reads the theme again on each refresh.
     */
    private val isTestMatchs: Boolean
        get() = "testmatchs" == AppHelper.getFeedCategoryByTheme(activityTheme)

    private val indicatorClick = View.OnClickListener { view ->
        mViewPager!!.currentItem = view.tag as Int
    }

    protected lateinit var mAdapter: HomeNewsPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fgt_home_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mViewPager = findViewById(R.id.view_pager) as CarouselViewPager
        // requireNonNull throws if the fragment has no activity at this point.
        mAdapter = HomeNewsPagerAdapter(Objects.requireNonNull<FragmentActivity>(lifecycleActivity), null, activityTheme)
        mAdapter.setIndicatorClick(indicatorClick)
        mViewPager!!.adapter = mAdapter
    }

    fun refresh() {
        // Both branches build the same bundle and handle results the same way; only the API call
        // differs.
        if (isTestMatchs) {
            disposable?.dispose()
            // onErrorReturn turns a failed request into an empty list. The error callback
            // therefore mostly sees exceptions thrown later, such as inside setData.
            disposable = LNRApi.lnrApiManager.getTopNews(RequestManagerHelper.getNewsCarouselBundle(activityTheme))
                    .onErrorReturn { emptyList() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { news -> setData(news) },
                            { Util.setNoResults(this@HomeNewsFragment) })
        } else {
            disposable?.dispose()
            disposable = LNRApi.lnrApiManager.getNews(RequestManagerHelper.getNewsCarouselBundle(activityTheme))
                    .onErrorReturn { emptyList() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { news -> setData(news) },
                            { Util.setNoResults(this@HomeNewsFragment) })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    /**
     * Null and empty are treated alike: existing items stay, and no-results shows only while the
     * adapter has none.
     */
    fun setData(items: List<News>?) {
        if (items == null || items.isEmpty()) {
            if (mAdapter.count == 0) {
                Util.setNoResults(view)
            }
            return
        }
        mAdapter.setData(items)
        Util.switchViewSwitcher(view)
    }

    fun resizeSceenWidthRatio(listener: ViewPager.OnPageChangeListener?) {
        val viewPager = mViewPager ?: return

        // 16:9 height based on the screen width
        val layoutParams = viewPager.layoutParams
        val width = lifecycleActivity!!.windowManager.defaultDisplay.width
        // The division truncates first. For a width of 1080, the height is 67 * 9 = 603.
        layoutParams.height = width / 16 * 9
    }

    override fun onPause() {
        super.onPause()
        // Stops the carousel until onResume.
        mViewPager?.setPause(true)
    }

    override fun onResume() {
        super.onResume()
        mViewPager?.setPause(false)
    }
}
