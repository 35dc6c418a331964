/*
 * Shows one club's match schedule as a clickable list, where tapping a row opens that match's
 * detail screen. onViewCreated reads the club from the fragment arguments and any list saved under
 * "result". If that list is missing or empty it calls refresh, otherwise it shows the saved list.
 * refresh subscribes to the schedule request and hands the result to setData, which updates the
 * list on the UI thread and stores it in mItems. onSaveInstanceState writes mItems back for the
 * next restore, and onDestroyView disposes the subscription.
 */
package com.galvimex.andlnr.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import com.foxykeep.datadroid.helpers.Util
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.adapters.CalendarAdapter
import com.galvimex.andlnr.data.RequestManagerHelper
import com.galvimex.andlnr.helpers.IntentActionHelper
import com.galvimex.data.Club
import com.galvimex.data.Match
import com.galvimex.retrofit.LNRApi
import io.reactivex.disposables.Disposable

class ClubCalendarFragment : NetcoDataFragment() {
    private var mList: ListView? = null
    private var mItems: ArrayList<Match>? = null
    private var mAdapter: CalendarAdapter? = null
    private var mClub: Club? = null
    private var disposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fgt_club_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize(arguments, savedInstanceState)
        mList = requireView().findViewById(R.id.list)
        mAdapter = CalendarAdapter(null).also { mList?.adapter = it }
        mList?.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>, _: View?, position: Int, _: Long ->
                val match = mAdapter?.getItem(position) as Match
                startActivity(IntentActionHelper.getMatchDetailActionIntent(parent.context, match))
            }
        // Only hits the network when nothing was restored; a restored non-empty list is shown
        // again without a request.
        if (mItems?.size == 0 || mItems == null) refresh() else setData(mItems)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key "result" must match the one read in initialize, or restored lists are never
        // found.
        mItems?.let { outState.putParcelableArrayList("result", it) }
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Disposing here stops a late response from calling setData after the view is gone.
        disposable?.dispose()
        disposable = null
        super.onDestroyView()
    }

    private fun initialize(arg: Bundle?, savedInstanceState: Bundle?) {
        arg?.let { mClub = it.getParcelable("club") }
        savedInstanceState?.let { mItems = it.getParcelableArrayList("result") }
    }

    private fun refresh() {
        // Shows view switcher child 0 only while nothing is displayed yet, so a reload over
        // existing rows keeps the list visible.
        if (mItems?.size == 0 || mItems == null) {
            Util.switchViewSwitcher(view, 0)
        }
        // Cancels any earlier request so only the latest response reaches setData.
        disposable?.dispose()
        disposable = LNRApi.lnrApiManager.run {
            val bundle = RequestManagerHelper.getClubsScheduleBundle(mClub)
            // A failed request becomes an empty list, so setData keeps any rows already shown or
            // otherwise shows the no-results view.
            getScheduleClub(bundle).onErrorReturn { arrayListOf() }
                .subscribe({ setData(it as ArrayList<Match>) },
                           { it.printStackTrace() })
        }
    }

    /**
     * With the default pos of -1 the selection check never passes; both calls here omit pos.
     */
    private fun setData(items: ArrayList<Match>?, pos: Int = -1) {
        lifecycleActivity?.runOnUiThread {
            // A null list counts as size 0 through the elvis, so it takes the empty branch below.
            if (items?.size ?: 0 > 0) {
                Util.switchViewSwitcher(view)
                mAdapter?.setData(items!!)
                // Only restore the selection on the first load
                if (mItems?.size == 0 || mItems == null) if (pos >= 0 && pos < mAdapter!!.count) mList!!.setSelection(
                    pos
                )
                // Assigned after the selection check, because that check relies on mItems still
                // holding the previous value.
                mItems = items
                return@runOnUiThread
            }
            // An empty result keeps showing earlier rows if there are any; only a first empty load
            // shows the no-results view.
            if (mItems != null && mItems?.size != 0) {
                Util.switchViewSwitcher(view)
            } else Util.setNoResults(view)
        }
    }
}
