/*
 * Hosts the home screen: a ViewPager with one HomeCalendarFragment per Tabs value, and a tab
 * indicator bound to it. A getTabDefault request chooses the opening page. If the returned key
 * matches a tab, the pager moves there, and on success or failure the switcher reveals child 1.
 * The request is started in onCreate and again in onCreateView, each start disposing the earlier
 * one. onDestroyView and onDestroy dispose it.
 */
package com.galvimex.andlnr.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewSwitcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.indicators.TabPageIndicator
import com.galvimex.retrofit.LNRApi
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class HomeLiveScoreFragment : NetcoDataFragment() {

    private var mFragmentPageAdapter: TabHomeFragmentPageAdapter? = null

    private var mViewPager: ViewPager?= null

    private var mIndicator: TabPageIndicator?= null

    private var mSwitcher: ViewSwitcher ?= null

    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        disposable?.dispose()
        disposable = LNRApi.pipelineApiManager.getTabDefault()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { tab ->
                            val index = mFragmentPageAdapter!!.getPositionByKey(tab.tab)
                            // getPositionByKey returns -1 for an unknown or null key, and in that
                            // case the pager stays on its current page.
                            if (index != -1) {
                                mViewPager?.setCurrentItem(index)
                            }
                            // Child 1 is shown on both outcomes, so a failed default-tab lookup
                            // still reveals the pager.
                            mSwitcher?.displayedChild = 1
                        },
                        { _ ->
                            mSwitcher?.displayedChild = 1
                        }
                )
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view : View = inflater.inflate(R.layout.fgt_live_score_home, container, false)

        mViewPager = view.findViewById<View>(R.id.view_pager_news_home_screen) as ViewPager

        mSwitcher = view.findViewById<View>(R.id.viewSwitcher) as ViewSwitcher

        // This replaces the subscription made in onCreate, so only the request tied to the newest
        // view can move the pager.
        disposable?.dispose()
        disposable = LNRApi.pipelineApiManager.getTabDefault()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { tab ->
                            val index = mFragmentPageAdapter!!.getPositionByKey(tab.tab)
                            if (index != -1) {
                                mViewPager?.setCurrentItem(index)
                            }
                            mSwitcher?.displayedChild = 1
                        },
                        { _ ->
                            mSwitcher?.displayedChild = 1
                        }
                )

        mFragmentPageAdapter = TabHomeFragmentPageAdapter(childFragmentManager, lifecycleActivity)

        mViewPager?.adapter = mFragmentPageAdapter

        mIndicator = view.findViewById<View>(R.id.home_indicator) as TabPageIndicator
        mIndicator?.setBackgroundTabIndicator(R.drawable.icon_tab_indicator_home_page)
        mIndicator?.setTextColorTabIndicator(R.color.selector_home_tabs)
        // The pager has its adapter before the indicator is bound, so the indicator is attached to
        // a pager that already holds the tab pages.
        mIndicator?.setViewPager(mViewPager!!)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    /**
     * Page i is Tabs.values()[i], so the page order follows the enum's declaration order: RESULTS,
     * LIVE, FIXTURES.
     */
    private class TabHomeFragmentPageAdapter constructor(fm: FragmentManager?, private val mContext: Context?) : NetcoFragmentPagerAdapter(fm) {

        companion object {
            val TABS = Tabs.values()
        }

        override fun getItem(index: Int): Fragment {
            return HomeCalendarFragment.newInstance(TABS[index])
        }

        override fun getCount(): Int {
            return TABS.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return TABS[position].getTitle(mContext)
        }

        /**
         * Linear search by key; for example, "live" gives 1, and a null or unmatched key gives -1.
         */
        fun getPositionByKey(key: String?) : Int {
            for (i in 0..TABS.size-1) {
                if (TABS[i].key == key) {
                    return i
                }
            }
            return -1
        }
    }

    /**
     * Each tab pairs the key sent to the API, and matched against the default-tab reply, with a
     * title resource and an empty-result message resource.
     */
    enum class Tabs constructor(val key: String, private val mResId: Int, private val mResIdError: Int){
        RESULTS ("results", R.string.home_tab_results, R.string.results_match_no_results),
        LIVE ("live", R.string.home_tab_lives, R.string.live_no_results),
        FIXTURES ("fixtures", R.string.home_tab_fixtures, R.string.future_no_results);

        /**
         * A null context yields a null title instead of throwing.
         */
        fun getTitle(context: Context?) : String?{
            return context?.getString(mResId)
        }

        fun getError(context: Context) : String {
            return context.getString(mResIdError)
        }
    }
}
