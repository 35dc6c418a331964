/*
 * Shows a side-by-side comparison of two teams' match statistics as a list, with one row per
 * statistic and a bar for each side. The stats come from the fragment arguments, or from a
 * live-match request when fewer than two entries were passed; the request's team list is converted
 * into MatchStats. Every source goes through the private setData, which treats index 0 as home and
 * index 1 as away, drops statistics missing for either side, and hands the rows to the nested
 * adapter. The view switcher moves between loading, list and no-results states, and the request
 * subscription is disposed when the view is destroyed.
 */
package com.galvimex.andlnr.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.foxykeep.datadroid.adapter.ArrayListAdapter
import com.foxykeep.datadroid.helpers.Util
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.data.Match
import com.galvimex.data.MatchStats
import com.galvimex.retrofit.LNRApi
import com.galvimex.utils.EvenRelativeLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class MatchStatsFragment : NetcoDataFragment() {

    private var mListView: ListView? = null

    private var mAdapter: MatchStatsAdapter? = null

    private var mItems: ArrayList<MatchStats>? = null

    private var mMatch: Match? = null

    private var disposable: Disposable? = null

    /**
     * Message resource for the no-results state. A match that has not started yet gets its own
     * text, while a missing match or any other state falls back to the common error.
     */
    private val error: Int
        get() = if (mMatch != null) {
            if (mMatch!!.isNotStarted()) {
                R.string.error_match_begin
            } else R.string.error_common
        } else R.string.error_common

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            // The items list may be null, for example when newInstance was given null, and
            // onViewCreated then fetches the stats instead.
            mItems = arguments?.getParcelableArrayList(PARAM_ITEMS)
            mMatch = arguments?.getParcelable("item")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fgt_match_stats, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter starts empty and receives rows through setData, which dereferences it with
        // !!, so it must exist before any setData call.
        mAdapter = MatchStatsAdapter(null)

        mListView = view.findViewById<View>(R.id.list) as ListView
        if (mListView != null) {
            mListView!!.adapter = mAdapter
        }

        // Two entries is the minimum because each row pairs element 0 with element 1, so a shorter
        // or null list triggers a network load.
        if (mItems != null && mItems!!.size >= 2) {
            setData(mItems)
        } else {
            refresh()
        }
    }

    /**
     * Loads both teams' stats from the match centre, with the id the match detail screen uses.
     */
    private fun refresh() {
        // Puts the screen into its loading state before the id lookup and the request.
        Util.switchViewSwitcher(view, 0)
        Util.setLoadingViewSwitcher(view)
        // The external match-centre id takes precedence over idMatch. When both are null, the
        // method returns without sending a request.
        val match = mMatch?.externalIds?.lnrMatch ?: mMatch?.idMatch ?: return
        // Dropping the earlier subscription keeps a slower, older response from overwriting a
        // newer one.
        disposable?.dispose()
        disposable = LNRApi.lnrApiManager.getMatchFullLive(match)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                setData(result.liveData?.teams?.mapTo(ArrayList()) { MatchStats(it.stats) })
            }, { setData(null) })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here keeps callbacks from reaching setData after the view is gone, since
        // setData works on the fragment's view.
        disposable?.dispose()
    }

    /**
     * Public entry for a result bundle. It reads the list stored under "result_stats" and then
     * follows the same rules as the private overload.
     */
    fun setData(payload: Bundle) {
        setData(payload.getParcelableArrayList<MatchStats>("result_stats"))
    }

    /**
     * There are three outcomes. A usable list of two or more entries replaces mItems and shows its
     * rows, or shows the no-results text if every statistic was filtered out. An unusable list
     * with earlier valid items only reveals the list again, so the old rows stay; for example, a
     * failed refresh after stats were loaded keeps them. Anything else shows no-results.
     */
    private fun setData(items: ArrayList<MatchStats>?) {
        if (items != null && items.size >= 2) {
            mItems = items
            val adapterItems = getAdapterItems(items)
            if (adapterItems.size > 0) {
                Util.switchViewSwitcher(view)
                mAdapter!!.data = adapterItems
            } else {
                Util.setNoResults(view, error)
            }
        } else if (mItems != null && mItems!!.size >= 2) {
            Util.switchViewSwitcher(view)
        } else {
            Util.setNoResults(view, error)
        }
    }

    /**
     * Only elements 0 and 1 are read, and any further elements are ignored. The on-screen row
     * order follows the order of the calls below.
     */
    private fun getAdapterItems(matchStats: List<MatchStats>): ArrayList<MatchStatsAdapter.AdapterStatsItem> {
        val home_stats = matchStats[0]
        val away_stats = matchStats[1]
        val items = ArrayList<MatchStatsAdapter.AdapterStatsItem>()

        addItemIfExist(items, R.string.match_stats_passes_offload, home_stats.passes_offload, away_stats.passes_offload)
        addItemIfExist(items, R.string.match_stats_possession, home_stats.possesion, away_stats.possesion)
        addItemIfExist(items, R.string.match_stats_penalty_goals, home_stats.penalty_conceded, away_stats.penalty_conceded)
        addItemIfExist(items, R.string.match_stats_ball_played_foot, home_stats.ball_played_foot, away_stats.ball_played_foot)
        addItemIfExist(items, R.string.match_stats_scrums_won, home_stats.scrums_won, away_stats.scrums_won)
        addItemIfExist(items, R.string.match_stats_scrums_lost, home_stats.scrums_lost, away_stats.scrums_lost)
        addItemIfExist(items, R.string.match_stats_tackles_missed, home_stats.tackles_missed, away_stats.tackles_missed)
        addItemIfExist(items, R.string.match_stats_lineouts_won, home_stats.lineouts_won, away_stats.lineouts_won)
        addItemIfExist(items, R.string.match_stats_passes, home_stats.passes, away_stats.passes)
        addItemIfExist(items, R.string.match_stats_meters, home_stats.meters, away_stats.meters)
        addItemIfExist(items, R.string.match_stats_tackles, home_stats.tackles, away_stats.tackles)
        addItemIfExist(items, R.string.match_stats_breaks, home_stats.breaks, away_stats.breaks)
        addItemIfExist(items, R.string.match_stats_rucks_won, home_stats.rucks_won, away_stats.rucks_won)
        addItemIfExist(items, R.string.match_stats_turnovers_conceded, home_stats.turnovers_conceded, away_stats.turnovers_conceded)
        addItemIfExist(items, R.string.match_stats_balls_turnovers_won, home_stats.turnovers_won, away_stats.turnovers_won)
        addItemIfExist(items, R.string.match_stats_lineouts_lost, home_stats.lineouts_lost, away_stats.lineouts_lost)
        addItemIfExist(items, R.string.match_stats_defenders_beaten, home_stats.defenders_beaten, away_stats.defenders_beaten)
        addItemIfExist(items, R.string.match_stats_rucks_lost, home_stats.rucks_lost, away_stats.rucks_lost)

        return items
    }

    // Int.MIN_VALUE marks a statistic that is missing for a team
    private fun addItemIfExist(dest: ArrayList<MatchStatsAdapter.AdapterStatsItem>, titleResId: Int, homeValue: Int, awayValue: Int) {
        if (homeValue != Int.MIN_VALUE && awayValue != Int.MIN_VALUE) {
            dest.add(MatchStatsAdapter.AdapterStatsItem(titleResId, homeValue, awayValue))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelableArrayList("result", mItems)

        super.onSaveInstanceState(outState)
    }

    /**
     * Rows are display-only: isEnabled returns false for every position, so they cannot be
     * selected or clicked.
     */
    private class MatchStatsAdapter internal constructor(data: ArrayList<AdapterStatsItem>?) : ArrayListAdapter<MatchStatsAdapter.AdapterStatsItem>(data) {

        class AdapterStatsItem(val titleResId: Int, val homeScore: Int, val awayScore: Int)

        override fun getLayoutId(): Int {
            return R.layout.match_stats_list_item
        }

        override fun isEnabled(position: Int): Boolean {
            return false
        }

        override fun doGetView(position: Int, inflatedView: View, parent: ViewGroup, item: AdapterStatsItem): View? {
            val holder: ViewHolder

            // The holder stored in the view's tag is reused, so the findViewById lookups run once
            // per inflated view rather than on every bind.
            val tag = inflatedView.tag
            if (tag is ViewHolder) {
                holder = tag
            } else {
                holder = ViewHolder(inflatedView)
                inflatedView.tag = holder
            }

            // Rows alternate between even and odd by position, which EvenRelativeLayout receives
            // through isEven.
            holder.root.isEven = position % 2 == 0
            holder.home_stats.text = item.homeScore.toString() + ""
            holder.away_stats.text = item.awayScore.toString() + ""
            holder.text.setText(item.titleResId)

            // Negative values are clamped to zero. Each side splits the same total weight (the sum
            // of both values) between a spacer and a bar, so a bar's share is its value over that
            // sum. For example, with home 30 and away 10 the total is 40: home_space gets 10 and
            // home_bar 30 (75%), while away_space gets 30 and away_bar 10 (25%).
            val homeWeight = Math.max(item.homeScore, 0)
            val awayWeight = Math.max(item.awayScore, 0)
            val middleWeight = homeWeight + awayWeight
            setWeight(holder.home_space, middleWeight - homeWeight)
            setWeight(holder.home_bar, homeWeight)
            setWeight(holder.away_space, middleWeight - awayWeight)
            setWeight(holder.away_bar, awayWeight)

            return inflatedView
        }

        private fun setWeight(view: View, weight: Int) {
            val params = view.layoutParams as LinearLayout.LayoutParams
            params.weight = weight.toFloat()
            // Assigning the params back, rather than only mutating them, makes the view request a
            // new layout so the weight takes effect.
            view.layoutParams = params
        }

        private class ViewHolder internal constructor(view: View) {
            val root: EvenRelativeLayout
            val home_stats: TextView
            val away_stats: TextView
            val text: TextView
            val home_space: View
            val away_space: View
            val home_bar: View
            val away_bar: View

            init {
                root = view.findViewById<View>(R.id.root) as EvenRelativeLayout
                home_stats = view.findViewById<View>(R.id.home_stats) as TextView
                away_stats = view.findViewById<View>(R.id.away_stats) as TextView
                text = view.findViewById<View>(R.id.text) as TextView
                home_space = view.findViewById(R.id.home_space)
                away_space = view.findViewById(R.id.away_space)
                home_bar = view.findViewById(R.id.home_bar)
                away_bar = view.findViewById(R.id.away_bar)
            }
        }
    }

    companion object {

        /**
         * The items may be null, in which case the fragment loads the stats itself once its view
         * is created.
         */
        fun newInstance(match: Match, items: ArrayList<MatchStats>?): MatchStatsFragment {
            val fragment = MatchStatsFragment()
            val args = Bundle()
            args.putParcelable("item", match)
            args.putParcelableArrayList(PARAM_ITEMS, items)
            fragment.arguments = args
            return fragment
        }

        /**
         * Arguments key under which newInstance stores the preloaded stats list and onCreate reads
         * it back.
         */
        val PARAM_ITEMS = "param_items"
    }

}
