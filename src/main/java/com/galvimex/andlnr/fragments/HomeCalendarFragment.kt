/*
 * Shows one tab's matches as expandable sections, one section per competition, loaded from the API
 * with the tab's key sent as the "score" parameter. The tab travels through newInstance in the
 * arguments bundle and is read back in onViewCreated. onStart and pull-to-refresh both call
 * refresh, which cancels any earlier request before starting a new one; onStop cancels it too.
 * Each response goes to setData, which builds the sections, hands them to the adapter and expands
 * every group. Tapping a match opens its detail screen, and header taps are swallowed so the
 * groups stay open.
 */
package com.galvimex.andlnr.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.foxykeep.datadroid.helpers.Util
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.adapters.CalendarLNRAdapter
import com.galvimex.andlnr.fragments.HomeLiveScoreFragment.Tabs
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.andlnr.helpers.IntentActionHelper
import com.galvimex.data.Match
import com.galvimex.data.MatchSection
import com.galvimex.data.mathes.Matches
import com.galvimex.retrofit.LNRApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class HomeCalendarFragment : NetcoDataFragment(), SwipeRefreshLayout.OnRefreshListener {

    companion object {

        private const val MATCHES_TYPE = "worker_type"

        /**
         * Stores the enum name, not the key, because onViewCreated turns it back into a Tabs value
         * with valueOf.
         */
        fun newInstance(tab: Tabs): HomeCalendarFragment {
            val b = Bundle()
            val frag = HomeCalendarFragment()
            b.putString(MATCHES_TYPE, tab.name)
            frag.arguments = b
            return frag
        }
    }

    private var mType: Tabs? = null

    private val matchesType = MATCHES_TYPE

    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null

    private var mList: ExpandableListView?= null

    private var mItems: ArrayList<MatchSection>? = null

    private var mAdapter: CalendarLNRAdapter?= null

    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fgt_lnr_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Swipe refresh
        mSwipeRefreshLayout = view.findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
        AppHelper.initSwipeRefreshLayout(mSwipeRefreshLayout!!, this)

        // Fragment arguments
        val bundle = arguments
        val tab = bundle?.getString(matchesType)
        // A missing argument becomes "", and valueOf("") throws, so the fragment has to be created
        // through newInstance.
        mType = Tabs.valueOf(tab?: "")

        mList = findViewById(R.id.list) as ExpandableListView
        mAdapter = CalendarLNRAdapter(null)
        mList?.setAdapter(mAdapter)

        // Returning true consumes the group click, so the sections that setExpand opened cannot be
        // collapsed.
        mList?.setOnGroupClickListener { _, _, _, _ ->
            // Disable click on header section
            true
        }

        mList?.setOnChildClickListener { parent, _, groupPosition, childPosition, _ ->
            // Click on child section
            val match: Match = mAdapter?.getChild(groupPosition, childPosition) as Match
            startActivity(IntentActionHelper.getMatchDetailActionIntent(parent.context, match))
            // Returning false reports the child click as unhandled after the detail screen has
            // been started.
            false
        }

    }

    /**
     * The loader (switcher child 0) appears only when there is nothing to show yet, so a
     * pull-to-refresh keeps the current list visible while it reloads.
     */
    private fun refresh() {

        // Loader main only if there are no result to display
        if (mItems != null) {
            if (mItems!!.size == 0) {
                Util.switchViewSwitcher(view, 0)
            }
        } else {
            Util.switchViewSwitcher(view, 0)
        }

        val params = Bundle()
        params.putString("score", mType?.key)

        // Disposing the previous subscription keeps a late reply from an older refresh from
        // overwriting newer data or touching a stopped fragment.
        disposable?.dispose()

        // Results are observed on the main thread because both callbacks update views.
        disposable = LNRApi.pipelineApiManager.getLiveScoreHome(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { matches ->
                            stopRefresh()
                            setData(matches)
                        },
                        { t ->
                            stopRefresh()
                            t.printStackTrace()
                            // A failed reload keeps any list already on screen; the tab's error
                            // text replaces only a missing or empty list.
                            if (mItems.isNullOrEmpty()) {
                                // Set empty text
                                Util.setNoResults(view, mType!!.getError(lifecycleActivity!!))
                            }
                        }
                )
    }

    /**
     * The refreshing flag is cleared through post, so the change runs from the layout's message
     * queue.
     */
    private fun stopRefresh() {
        mSwipeRefreshLayout?.post {
            mSwipeRefreshLayout?.isRefreshing = false
        }
    }

    // Receiver result request
    fun setData(matches: Matches) {

        var competitionName : String
        val matchs = ArrayList<MatchSection>()
        // Each inner list becomes one section named after its first match's competition, and null
        // or empty inner lists are skipped; for example, [[a,b],[],[c]] gives two sections.
        if (matches.matches.isNotEmpty()) {
            for (m in matches.matches) {
                if (!m.isNullOrEmpty()) {
                    competitionName = m[0].competitionname ?: ""

                    val section = MatchSection(competitionName)
                    section.matchs.addAll(m)
                    matchs.add(section)
                }
            }
        }

        if (matchs.size > 0) {
            if (matchs.size > 1) {
                // With two or more sections, the order is reversed unless the first key contains
                // "TOP 14"; for example, [X, TOP 14] becomes [TOP 14, X], while [TOP 14, X] stays
                // as it is.
                if (!matchs.first().key.contains("TOP 14")) {
                    matchs.reverse()
                }
            }
            Util.switchViewSwitcher(view)
            mItems = matchs
            mAdapter!!.setData(mItems)
            setExpand()
        } else if (mItems != null) {
            if (mItems!!.size == 0) {
                // Set empty text
                Util.setNoResults(view, mType!!.getError(lifecycleActivity!!))
            } else {
                Util.switchViewSwitcher(view)
            }
        } else {
            // Set empty text
            Util.setNoResults(view, mType!!.getError(lifecycleActivity!!))
        }
    }

    override fun onStart() {
        super.onStart()
        // First launch refresh
        refresh()
    }

    override fun onStop() {
        super.onStop()
        disposable?.dispose()
    }

    /**
     * Opens groups 0 through groupCount-1; the size check guards the do-while, which would
     * otherwise call expandGroup(0) on an empty adapter.
     */
    private fun setExpand() {
        if (mAdapter == null || mList == null) {
            return
        }

        val sizeGroup = mAdapter!!.groupCount
        var i = 0
        if (sizeGroup > 0) {
            do {
                mList!!.expandGroup(i)
                i++
            } while (i < sizeGroup)
        }
    }

    override fun onRefresh() {
        refresh()
    }
}
