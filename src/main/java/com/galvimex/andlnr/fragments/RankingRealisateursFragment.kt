/*
 * Shows the scorers ranking for one category in a list, with header titles that show a toast
 * explaining each column. onViewCreated reads the category from the arguments and any saved rows,
 * builds the list, and fetches from the network only when no rows were restored. Rows in mItems
 * are saved under "result" and read back by initialize, so a rotation shows the restored rows
 * without a new request. setData keeps the previous rows visible whenever a load returns nothing.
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
import com.galvimex.andlnr.adapters.RankingRealisateursAdapter
import com.galvimex.data.ranking.RankingPlayers
import com.galvimex.quicktext.QuickTextWidget
import com.galvimex.retrofit.LNRApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class RankingRealisateursFragment : NetcoDataFragment() {

    /**
     * Last non-empty rows shown. Null means nothing has loaded yet, and an empty list is treated
     * the same way.
     */
    private var mItems: ArrayList<RankingPlayers>? = null

    private var mCat: String? = null

    private var mAdapter: RankingRealisateursAdapter? = null

    private var mList: ListView? = null

    private var mTextPopup: QuickTextWidget? = null

    private var mResources: Resources? = null

    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fgt_ranking_realisateurs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initialize(arguments, savedInstanceState)

        mResources = resources

        mList = findViewById(R.id.list) as ListView

        // The adapter starts with no data and is filled only through setData.
        mAdapter = RankingRealisateursAdapter(null)

        mTextPopup = QuickTextWidget(lifecycleActivity)

        mList?.adapter = mAdapter
        setPopupTextClick(R.id.title_essais, R.string.ranking_essais)
        setPopupTextClick(R.id.title_transform, R.string.ranking_trans)
        setPopupTextClick(R.id.title_penalite, R.string.ranking_penalites)
        setPopupTextClick(R.id.title_drop, R.string.ranking_drops)
        setPopupTextClick(R.id.title_pts, R.string.ranking_points)

        // Restored rows are shown directly. Only a null or empty list triggers a network request.
        if (mItems == null || mItems!!.size == 0) {
            refresh()
        } else {
            setData(mItems)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    /**
     * Saves under "result", the key initialize reads from the saved state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (mItems != null) {
            outState.putParcelableArrayList("result", mItems)
        }

        super.onSaveInstanceState(outState)
    }

    /**
     * Reads the category from the arguments and the rows from saved state. Either may be absent,
     * leaving the field null.
     */
    private fun initialize(arg: Bundle?, savedInstanceState: Bundle?) {
        if (arg != null) {
            mCat = arguments!!.getString("category")
        }
        if (savedInstanceState != null) {
            mItems = savedInstanceState.getParcelableArrayList("result")
        }
    }

    private fun refresh() {
        // The loading indicator is shown only when no rows are on screen. Existing rows stay
        // visible during a reload.
        if (mItems != null) {
            if (mItems!!.size == 0) {
                Util.switchViewSwitcher(view, 0)
                Util.setLoadingViewSwitcher(view)
            }
        } else {
            Util.switchViewSwitcher(view, 0)
            Util.setLoadingViewSwitcher(view)
        }
        val bundle = Bundle()
        // mCat may be null when the fragment was created without a category argument.
        bundle.putString("category", mCat)
        bundle.putString("type", "realisateurs")
        disposable?.dispose()
        disposable = LNRApi.lnrApiManager.getRankingPlayers(bundle)
            .onErrorReturn { null }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The response's map values become the list rows, in the order that map iterates
                // them.
                setData(ArrayList(it.map.values.toList()))
            }, {
                it.printStackTrace()
                Util.setNoResults(this)
            })
    }

    /**
     * Clicking a column header shows its full label as a toast. A missing view is skipped without
     * error.
     */
    private fun setPopupTextClick(viewId: Int, textId: Int) {
        findViewById(viewId)?.let {
            it.setOnClickListener { makeToast(it.context, textId) }
        }
    }

    /**
     * sets the data responsed by web service on UI
     */
    private fun setData(items: ArrayList<RankingPlayers>?) {
        // A non-empty result replaces the rows. A null or empty one shows the common error only if
        // nothing was shown before; for example, an empty reload after 10 rows keeps the 10 rows
        // on screen.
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
