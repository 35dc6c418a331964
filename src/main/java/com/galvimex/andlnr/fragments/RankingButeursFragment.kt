/*
 * Shows a player ranking of type "buteurs" for one category, with column headers that explain
 * themselves when tapped. onViewCreated calls initialize to read the category and any saved list,
 * then binds the adapter and either redraws that list or calls refresh. refresh asks LNRApi for
 * the players, and setData keeps the last non-empty list in mItems and hands it to the adapter.
 * The list is saved under "result", so a recreated fragment can skip the network, and one
 * disposable is cancelled before each request and when the view goes away.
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
import com.galvimex.andlnr.adapters.RankingButeursAdapter
import com.galvimex.data.ranking.RankingPlayers
import com.galvimex.quicktext.QuickTextWidget
import com.galvimex.retrofit.LNRApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class RankingButeursFragment : NetcoDataFragment() {

    private var mResources: Resources? = null
    private var mCat: String? = null

    private var mList: ListView? = null
    private var mAdapter: RankingButeursAdapter? = null
    /**
     * Holds the last non-empty list that was shown; setData never replaces it with an empty or
     * null result, so null or empty means nothing has loaded yet.
     */
    private var mItems: ArrayList<RankingPlayers>? = null
    private var mTextPopup: QuickTextWidget? = null

    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fgt_ranking_best_buteurs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the mItems check below, because it is what restores the saved list.
        initialize(this.arguments, savedInstanceState)

        mResources = resources

        mList = view!!.findViewById<View>(R.id.list) as ListView
        // The adapter starts with no data; rows only arrive through setData.
        mAdapter = RankingButeursAdapter(null)
        mTextPopup = QuickTextWidget(lifecycleActivity)

        mList?.adapter = mAdapter

        setPopupTextClick(R.id.title_played, R.string.ranking_matches_played)
        setPopupTextClick(R.id.title_transform, R.string.ranking_trans)
        setPopupTextClick(R.id.title_penalite, R.string.ranking_penalites)
        setPopupTextClick(R.id.title_drop, R.string.ranking_drops)
        setPopupTextClick(R.id.title_pts, R.string.ranking_points)

        // A restored non-empty list is drawn at once with no request; anything else triggers a
        // fetch.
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
        // A null list is not saved, so the next instance restores null and fetches again.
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

        // The loading state is set only when no rows are held, so a refresh over existing rows
        // leaves them visible.
        if (mItems == null || mItems!!.size == 0) {
            Util.switchViewSwitcher(view, 0)
            Util.setLoadingViewSwitcher(view)
        }
        val bundle = Bundle()
        bundle.putString("category", mCat)
        // This "type" value is the only request difference from the marqueurs fragment, which
        // sends "marqueurs"; a null category is put into the bundle as is.
        bundle.putString("type", "buteurs")

        // Cancels any earlier request so that only the latest response reaches setData.
        disposable?.dispose()
        disposable = LNRApi.lnrApiManager
            .getRankingPlayers(bundle)
            .onErrorReturn { null }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The response map's values become the rows, in the map's iteration order; for
                // example, a map of three players gives three rows.
                setData(ArrayList(it.map.values))
            }, {
                it.printStackTrace()
                Util.setNoResults(this)
            })
    }

    private fun setPopupTextClick(viewId: Int, textId: Int) {
        val title = view?.findViewById<View>(viewId)
        if (title != null) {
            // Tapping a header shows the string that explains that column.
            title.setOnClickListener { makeToast(it.context, textId) }
        }
    }

    private fun setData(items: ArrayList<RankingPlayers>?) {
        // A non-empty result replaces mItems. An empty or null result keeps earlier rows and just
        // switches back to them, and with no earlier rows it shows error_common.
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
