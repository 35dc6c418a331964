/*
 * Shows the general ranking table on tablets, with column headers that show explanatory toasts
 * and, for the Top14 and ProD2 themes, a legend rendered in a WebView footer. refresh requests the
 * rankings and the legends together and routes the rows to the list adapter and the legends to the
 * footer. The category comes from the arguments or from setCategory. mItems holds the last
 * non-empty rows, so a failed or empty reload keeps them visible. mTheme, read once in
 * onViewCreated, decides both whether the footer exists and which legend it shows.
 */
package com.galvimex.andlnr.fragments

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import com.foxykeep.datadroid.helpers.Util
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.adapters.RankingGeneralTabletAdapter
import com.galvimex.data.ranking.Legend
import com.galvimex.data.ranking.Ranking
import com.galvimex.quicktext.QuickTextWidget
import com.galvimex.retrofit.LNRApi
import com.galvimex.retrofit.request.api.RankingRequestManager
import com.galvimex.retrofit.request.imp.RankigRequestManagerImpl
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

class RankingTabletFragment : NetcoDataFragment() {

    /**
     * Legend footer. It is attached to the list only for the Top14 and ProD2 themes.
     */
    private var mWebView: WebView? = null

    /**
     * Last non-empty rows shown. initialize reads no saved state, so these last only as long as
     * this instance.
     */
    private var mItems: List<Ranking>? = null

    private var mLegendCompetitions: List<Legend>? = null

    private var mAdapter: RankingGeneralTabletAdapter? = null

    private var mCategory: String? = null

    private var mList: ListView? = null

    private var mResources: Resources? = null

    /**
     * Copied from activityTheme in onViewCreated. It selects the footer and the legend text.
     */
    private var mTheme: Int = 0

    private var mTextPopup: QuickTextWidget? = null

    private var disposable: Disposable? = null

    private val rankingRequest: RankingRequestManager = RankigRequestManagerImpl()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fgt__tablet_ranking, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize(arguments, savedInstanceState)

        mResources = resources

        mTextPopup = QuickTextWidget(lifecycleActivity)

        mTheme = activityTheme

        // Inflated without a parent, so it appears only through addFooterView.
        mWebView = View.inflate(lifecycleActivity, R.layout.rankings_legend, null) as WebView
        mAdapter = RankingGeneralTabletAdapter(null)
        mList = findViewById(R.id.list) as ListView
        // The footer is added before the adapter is set, which older ListView versions require.
        if (mTheme == R.style.Top14Theme || mTheme == R.style.ProD2Theme) {
            mList!!.addFooterView(mWebView)
        }
        mList!!.adapter = mAdapter

        setPopupTextClick(R.id.pts_title, R.string.ranking_points)
        setPopupTextClick(R.id.won_title, R.string.ranking_matches_won)
        setPopupTextClick(R.id.draw_title, R.string.ranking_matches_draw)
        setPopupTextClick(R.id.lost_title, R.string.ranking_matches_lost)

        if (mItems == null || mItems!!.isEmpty()) {
            refresh()
        } else {
            setData(mItems)
        }
    }

    /**
     * Replaces the category and reloads at once. The new value takes precedence over the
     * configured competition id in refresh.
     */
    fun setCategory(mCat: String) {
        mCategory = mCat
        refresh()
    }

    /**
     * Only the category argument is read here, and savedInstanceState is not used.
     */
    private fun initialize(arg: Bundle?, savedInstanceState: Bundle?) {
        if (arg != null) {
            mCategory = arg.getString("category")
        }
    }

    private fun setPopupTextClick(viewId: Int, textId: Int) {
        findViewById(viewId)?.let {
            it.setOnClickListener { makeToast(it.context, textId) }
        }
    }

    private fun refresh() {
        // The loading indicator appears only when no rows are on screen.
        if (mItems != null) {
            if (mItems!!.isEmpty()) {
                Util.switchViewSwitcher(view, 0)
                Util.setLoadingViewSwitcher(view)
            }
        } else {
            Util.switchViewSwitcher(view, 0)
            Util.setLoadingViewSwitcher(view)
        }

        // The ranking is requested by the category (argument or setCategory), else by the
        // configured competition id, or by an empty id when none is configured.
        val stId = mCategory ?: LNRApi.config.stadeTestCompetitionId ?: ""

        disposable?.dispose()
        // If either request fails, the error handler shows "no results" when nothing was shown
        // before, else keeps the earlier rows.
        disposable = Single.zip(
            rankingRequest.getRanking(stId),
            rankingRequest.getRankingLegends(),
            BiFunction<List<Ranking>, List<Legend>, RankingData>
            { t1, t2 -> RankingData(t1, t2) }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    setData(it.rankings)
                    setDataLegends(it.legends)
                }, {
                    setData(null)
                }
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    /**
     * sets the data responsed by web service on UI
     */
    private fun setData(items: List<Ranking>?) {
        // A non-empty result replaces the rows. A null one comes from the error path, and it or an
        // empty result shows the common error only when nothing was shown before.
        if (items != null && !items.isEmpty()) {
            Util.switchViewSwitcher(view)
            mItems = items
            mAdapter?.setData(items as ArrayList<Ranking>)
        } else {
            if (mItems == null || mItems!!.isEmpty()) {
                Util.setNoResults(view, R.string.error_common)
            } else {
                Util.switchViewSwitcher(view)
            }
        }
    }

    /**
     * Renders the legend matching the current theme into the footer WebView.
     */
    private fun setDataLegends(items: List<Legend>?) {
        // Black is 0xFF000000. Masking with 0x00FFFFFF drops the alpha and leaves 0, which the
        // format turns into "#000000".
        val textColor = resources.getColor(android.R.color.black) and 0x00FFFFFF
        val textColorString = String.format("#%06X", textColor)
        if (items != null && !items.isEmpty()) {
            mLegendCompetitions = items
            // For any other theme nothing is loaded, matching the footer not being added.
            when (mTheme) {
                R.style.ProD2Theme -> {
                    // Every legend with the matching competition name is loaded in turn, so if
                    // several match, the last one is what remains shown.
                    for (rankingLegend in items) {
                        if (rankingLegend.competition_name == getString(R.string.rankings_prod2_legend)) {
                            // WEB_CONTENT is filled with the colour first and the legend body
                            // second. Newlines become <br> so the line breaks survive HTML
                            // rendering.
                            mWebView!!.loadDataWithBaseURL(
                                "",
                                String.format(
                                    NewsDetailFragment.WEB_CONTENT, textColorString,
                                    rankingLegend.legend_text.replace("\n", "<br>")
                                ),
                                "text/html",
                                "UTF-8",
                                null
                            )
                        }
                    }
                }
                R.style.Top14Theme -> {
                    for (rankingLegend in items) {
                        if (rankingLegend.competition_name == getString(R.string.rankings_top14_legend)) {
                            mWebView!!.loadDataWithBaseURL(
                                "",
                                String.format(
                                    NewsDetailFragment.WEB_CONTENT, textColorString,
                                    rankingLegend.legend_text.replace("\n", "<br>")
                                ),
                                "text/html",
                                "UTF-8",
                                null
                            )
                        }
                    }
                }
            }
        }
    }
}
