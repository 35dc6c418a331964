/*
 * Shows a team ranking table for one category, with headers that explain their column when tapped,
 * and lets subclasses supply the row adapter through createAdapter. onViewCreated reads the
 * category, binds the adapter, and calls refresh unless rows are already held. refresh fetches the
 * ranking through a RankingRequestManager, and setData keeps the last non-empty list and passes it
 * to the adapter. Nothing is written to the saved state, so each new instance starts with mItems
 * null and fetches.
 */
package com.galvimex.andlnr.fragments

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import com.foxykeep.datadroid.adapter.ArrayListAdapter
import com.foxykeep.datadroid.helpers.Util
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.adapters.RankingDefenseAdapter
import com.galvimex.data.ranking.Ranking
import com.galvimex.quicktext.QuickTextWidget
import com.galvimex.retrofit.LNRApi
import com.galvimex.retrofit.request.api.RankingRequestManager
import com.galvimex.retrofit.request.imp.RankigRequestManagerImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

open class RankingDefenseFragment : NetcoDataFragment() {

    private var mResources: Resources? = null
    private var mCat: String? = null

    private var mList: ListView? = null
    /**
     * Typed as the base ArrayListAdapter so that subclasses can return a different row adapter
     * from createAdapter.
     */
    private var mAdapter: ArrayListAdapter<Ranking>? = null
    private var mItems: List<Ranking>? = null
    private var mTextPopup: QuickTextWidget? = null

    private var disposable: Disposable? = null
    /**
     * Each fragment instance owns its own request manager.
     */
    private val rankingRequest: RankingRequestManager = RankigRequestManagerImpl()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fgt_ranking_attack, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the category is read here; savedInstanceState plays no part in restoring rows.
        initialize(this.arguments, savedInstanceState)
        mResources = resources

        mList = view!!.findViewById<View>(R.id.list) as ListView
        // Called each time the view is created, so every new view gets a fresh adapter from the
        // open hook.
        mAdapter = createAdapter()
        mTextPopup = QuickTextWidget(lifecycleActivity)

        mList!!.adapter = mAdapter

        setPopupTextClick(R.id.title_played, R.string.ranking_matches_played)
        setPopupTextClick(R.id.title_essais, R.string.ranking_essais)
        setPopupTextClick(R.id.title_transform, R.string.ranking_trans)
        setPopupTextClick(R.id.title_penalite, R.string.ranking_penalites)
        setPopupTextClick(R.id.title_drop, R.string.ranking_drops)
        setPopupTextClick(R.id.title_pts, R.string.ranking_points)

        // mItems outlives onDestroyView within the same instance, so a view that is rebuilt, for
        // example when returning from the back stack, redraws the held rows without a request.
        if (mItems != null && mItems!!.isNotEmpty()) {
            setData(mItems)
        } else {
            refresh()
        }
    }

    /**
     * The table's rows: conceded totals here.
     */
    protected open fun createAdapter(): ArrayListAdapter<Ranking> = RankingDefenseAdapter(null)

    override fun onSaveInstanceState(outState: Bundle) {

    }

    private fun initialize(arg: Bundle?, savedInstanceState: Bundle?) {
        if (arg != null) {
            mCat = this.arguments!!.getString("category")
        }
    }

    private fun refresh() {
        if (mItems == null || mItems!!.isEmpty()) {
            Util.switchViewSwitcher(view, 0)
            Util.setLoadingViewSwitcher(view)
        }

        // Falls back in order: if there is no "category" argument, the configured
        // stadeTestCompetitionId is used, and if that is also null, an empty string is used.
        val categoryId = mCat ?: LNRApi.config.stadeTestCompetitionId ?: ""

        // Only the newest request may call setData, so the previous one is cancelled first.
        disposable?.dispose()
        disposable = rankingRequest
            .getRanking(categoryId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setData(it)
            }, {
                // A failed request is handled like an empty result: earlier rows stay visible, and
                // with no earlier rows error_common is shown.
                setData(null)
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    private fun setPopupTextClick(viewId: Int, textId: Int) {
        val title = view?.findViewById<View>(viewId)
        if (title != null) {
            title.setOnClickListener { makeToast(it.context, textId) }
        }
    }

    private fun setData(items: List<Ranking>?) {
        // A null list compares as null == true, which is false, so null takes the same branch as
        // an empty list.
        if (items?.isNotEmpty() == true) {
            Util.switchViewSwitcher(view)
            mItems = items
            // The adapter takes an ArrayList, so this cast needs the list from getRanking to be an
            // ArrayList; any other List type throws ClassCastException.
            mAdapter?.setData(mItems as ArrayList<Ranking>?)
        } else {
            if (mItems == null || mItems!!.isEmpty()) {
                Util.setNoResults(view, R.string.error_common)
            } else {
                Util.switchViewSwitcher(view)
            }
        }
    }
}
