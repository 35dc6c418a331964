/*
 * Shows a player ranking of type "marqueurs" for one category, using the same flow as the buteurs
 * screen but with the tries and time columns. initialize restores the category and any list saved
 * under "result". onViewCreated then either redraws that list or calls refresh, which requests
 * players from LNRApi. setData keeps the last non-empty list for the adapter and for saving, and
 * the single disposable is dropped before each new request and when the view is destroyed.
 */
package com.galvimex.andlnr.fragments

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import com.foxykeep.datadroid.helpers.Util
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.adapters.RankingMarqueursAdapter
import com.galvimex.data.ranking.RankingPlayers
import com.galvimex.quicktext.QuickTextWidget
import com.galvimex.retrofit.LNRApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class RankingMarqueursFragment : NetcoDataFragment() {

    private var mResources: Resources? = null
    private var mCat: String? = null

    private var mList: ListView? = null
    private var mAdapter: RankingMarqueursAdapter? = null
    /**
     * Holds the last non-empty list that was shown; because an empty response never replaces it,
     * later failures leave the earlier rows on screen.
     */
    private var mItems: ArrayList<RankingPlayers>? = null
    private var mTextPopup: QuickTextWidget? = null

    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fgt_ranking_marqueurs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before the mItems check, since it fills mItems from the saved state.
        initialize(this.arguments, savedInstanceState)

        mResources = resources

        mList = view!!.findViewById<View>(R.id.list) as ListView
        mAdapter = RankingMarqueursAdapter(null)
        mTextPopup = QuickTextWidget(lifecycleActivity)

        mList?.adapter = mAdapter

        // Header ids that the layout lacks are skipped, because setPopupTextClick only attaches a
        // listener when the view is found.
        setPopupTextClick(R.id.title_played, R.string.ranking_matches_played)
        setPopupTextClick(R.id.title_essais, R.string.ranking_essais)
        setPopupTextClick(R.id.title_temps, R.string.ranking_temps)
        setPopupTextClick(R.id.title_pts, R.string.ranking_points)

        // A restored non-empty list is drawn at once, and any other case fetches from the network.
        if (mItems != null && mItems!!.size != 0) {
            setData(mItems)
        } else {
            refresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only a non-null list is stored, so a fragment that never loaded restores nothing and
        // fetches.
        if (mItems != null) {
            outState.putParcelableArrayList("result", mItems)
        }
        super.onSaveInstanceState(outState)
    }

    private fun initialize(arg: Bundle?, savedInstanceState: Bundle?) {
        if (arg != null) {
            mCat = this.arguments!!.getString("category")
        }
        if (savedInstanceState != null) {
            mItems = savedInstanceState.getParcelableArrayList("result")
        }
    }

    private fun refresh() {

        // The loading state is shown only when there is nothing to show, so a reload over existing
        // rows keeps them on screen.
        if (mItems == null || mItems!!.size == 0) {
            Util.switchViewSwitcher(view, 0)
            Util.setLoadingViewSwitcher(view)
        }

        val bundle = Bundle()
        bundle.putString("category", mCat)
        // "marqueurs" selects this ranking type in the shared getRankingPlayers request; the
        // category may be null.
        bundle.putString("type", "marqueurs")

        // Cancelling first means a slow earlier response can never overwrite a newer one.
        disposable?.dispose()
        disposable = LNRApi.lnrApiManager
            .getRankingPlayers(bundle)
            .onErrorReturn { null }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Each value of the response map becomes one row, in the map's iteration order.
                setData(ArrayList(it.map.values))
            }, {
                it.printStackTrace()
                Util.setNoResults(this)
            })
    }

    private fun setPopupTextClick(viewId: Int, textId: Int) {
        val title = view?.findViewById<View>(viewId)
        if (title != null) {
            title.setOnClickListener { makeToast(it.context, textId) }
        }
    }

    /**
     * For example, five players replace mItems and the adapter's rows. An empty result after an
     * earlier load switches back to the old rows, and an empty result with nothing loaded shows
     * error_common.
     */
    private fun setData(items: ArrayList<RankingPlayers>?) {
        if (items != null && items.size > 0) {
            Util.switchViewSwitcher(view)
            mItems = items
            mAdapter!!.setData(mItems)
        } else {
            if (mItems == null || mItems!!.size == 0) {
                Util.setNoResults(view, R.string.error_common)
            } else {
                Util.switchViewSwitcher(view)
            }
        }
    }
}
