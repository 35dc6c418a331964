/*
 * Shows a ranking in an ExpandableListView whose adapter each subclass supplies through
 * createAdapter. When the view is created, the fragment uses the cached items if it has any, and
 * otherwise calls refresh, which puts up the loading state. Results then arrive through setData
 * and setDataLegends. Under the Top14 and ProD2 themes, a WebView footer shows the legend text
 * matching that competition. The disposable is released in onDestroyView.
 */
package com.galvimex.andlnr.fragments

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ExpandableListView

import com.foxykeep.datadroid.helpers.Util
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.adapters.BaseRankingsAdapter
import com.galvimex.data.ranking.Legend
import com.galvimex.quicktext.QuickTextWidget

import io.reactivex.disposables.Disposable

abstract class BaseRankingFragment<T> : NetcoDataFragment() {
    private var mAdapter: BaseRankingsAdapter<T>? = null
    /**
     * Holds the last non-empty list given to setData. While this fragment instance lives, a
     * rebuilt view shows these items instead of calling refresh.
     */
    private var mItems: List<T>? = null
    private var mList: ExpandableListView? = null
    private var mTextPopup: QuickTextWidget? = null
    /**
     * Set from the "category" argument on view creation, or later through setCategory.
     */
    protected var mCategory: String? = null
    private var mTheme: Int = 0
    private var mWebView: WebView? = null
    private var mLegendCompetitions: List<Legend>? = null
    private var mResources: Resources? = null
    /**
     * Disposed in onDestroyView so a pending subscription stops once the view is gone.
     */
    protected var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fgt_ranking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initialize(arguments, savedInstanceState)
        mResources = resources
        mTextPopup = QuickTextWidget(lifecycleActivity)
        mTextPopup = QuickTextWidget(lifecycleActivity)
        mAdapter = createAdapter()
        // mTheme decides whether the legend footer is added here and which legend setDataLegends
        // loads.
        mTheme = activityTheme

        mWebView = View.inflate(lifecycleActivity, R.layout.rankings_legend, null) as WebView

        mList = findViewById(R.id.list) as ExpandableListView
        // The footer is added before setAdapter because older ListView versions require that
        // order.
        if (mTheme == R.style.Top14Theme || mTheme == R.style.ProD2Theme) {
            mList!!.addFooterView(mWebView)
        }
        mList!!.setAdapter(mAdapter)

        setPopupTextClick(R.id.pts_title, R.string.ranking_points)
        setPopupTextClick(R.id.won_title, R.string.ranking_matches_won)
        setPopupTextClick(R.id.draw_title, R.string.ranking_matches_draw)
        setPopupTextClick(R.id.lost_title, R.string.ranking_matches_lost)

        // An empty cached list counts the same as null, so the fragment goes back to the loading
        // path.
        if (mItems == null || mItems!!.size == 0) {
            refresh()
        } else {
            setData(mItems)
        }
    }

    abstract fun createAdapter(): BaseRankingsAdapter<T>

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    /**
     * Changing the category immediately runs refresh.
     */
    fun setCategory(mCat: String) {
        mCategory = mCat
        refresh()
    }

    private fun initialize(arg: Bundle?, savedInstanceState: Bundle?) {
        if (arg != null) {
            mCategory = arg.getString("category")
        }
    }

    private fun setPopupTextClick(viewId: Int, textId: Int) {
        val headerView = findViewById(viewId)
        if (headerView != null) {
            headerView.setOnClickListener { view -> makeToast(view.context, textId) }
        }
    }

    protected open fun refresh() {
        // The loading state appears only when nothing is displayed, so refreshing over existing
        // rows leaves them visible.
        if (mItems == null || mItems!!.isEmpty()) {
            Util.switchViewSwitcher(view, 0)
            Util.setLoadingViewSwitcher(view)
        }
    }

    protected fun setData(items: List<T>?) {
        // Empty or null input never clears shown data. With three items already displayed, an
        // empty result just switches back to the list. With none displayed, it shows the common
        // error message.
        if (items == null || items.isEmpty()) {
            if (mItems == null || mItems!!.isEmpty()) {
                Util.setNoResults(view, R.string.error_common)
            } else {
                Util.switchViewSwitcher(view)
            }
        } else {
            Util.switchViewSwitcher(view)
            mItems = items
            mAdapter!!.setData(mItems)
        }
    }

    protected fun setDataLegends(items: List<Legend>?) {
        // Text color as #RRGGBB for the legend HTML template
        val colorNew = resources.getColor(android.R.color.black)
        // The mask strips the alpha byte from the ARGB int. For example, 0xFF000000 for black
        // becomes "#000000".
        val colorStr = String.format("#%06X", 0xFFFFFF and colorNew)

        if (items != null && !items.isEmpty()) {
            mLegendCompetitions = items
            if (mTheme == R.style.ProD2Theme) {
                for (legend in items) {
                    // Every legend whose competition_name equals the theme's resource string is
                    // loaded, so if several match, the last one stays in the WebView.
                    if (legend.competition_name == getString(R.string.rankings_prod2_legend)) {
                        mWebView!!.loadDataWithBaseURL("",
                                String.format(NewsDetailFragment.WEB_CONTENT, colorStr,
                                        legend.legend_text.replace("\n", "<br>")),
                                "text/html", "UTF-8", null)
                    }
                }
            } else if (mTheme == R.style.Top14Theme) {
                for (legend in items) {
                    if (legend.competition_name == getString(R.string.rankings_top14_legend)) {
                        mWebView!!.loadDataWithBaseURL("",
                                String.format(NewsDetailFragment.WEB_CONTENT, colorStr,
                                        legend.legend_text.replace("\n", "<br>")),
                                "text/html", "UTF-8", null)
                    }
                }
            }
        }
    }
}
