/*
 * Lists clubs fetched from LNRApi and reports a tapped club to the hosting activity through
 * ClubsListListener. onAttach stores the host as the listener, and onViewCreated wires the
 * ListView to a ClubsListAdapter. Every onStart calls refresh, which replaces any running
 * subscription and delivers results to setData on the main thread. onStop disposes that
 * subscription, so a result arriving after the fragment stops is not delivered.
 */
package com.galvimex.andlnr.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView

import com.foxykeep.datadroid.helpers.Util
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.adapters.ClubsListAdapter
import com.galvimex.andlnr.data.RequestManagerHelper
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.data.Club
import com.galvimex.retrofit.LNRApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class ClubListFragment : NetcoDataFragment() {
    private var mList: ListView? = null
    private var mAdapter: ClubsListAdapter? = null
    private var mListener: ClubsListListener? = null
    private var mIsTablet = false
    private var disposable: Disposable? = null

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // Makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host that does not implement the interface fails here at attach time, with a
            // message naming the activity, instead of later on the first click.
            mListener = activity as ClubsListListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString()
                    + " must implement ClubsListListener")
        }

    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fgt_layout_clubs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mList = findViewById(R.id.list) as ListView
        mAdapter = ClubsListAdapter(null)
        mList?.adapter = mAdapter
        // On tablets the list keeps the tapped row checked as a single choice; on phones no row
        // stays selected.
        mList?.choiceMode = if (AppHelper.isTablet()) AbsListView.CHOICE_MODE_SINGLE else AbsListView.CHOICE_MODE_NONE
        mList?.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val club = mAdapter?.getItem(position) as Club
            // Clicks are forwarded only while the fragment is added; onDetach also clears
            // mListener, and the safe call skips a null listener.
            if (isAdded) {
                mListener
                        ?.onClubSelected(club)
            }
        }
        // The !! throws if the fragment has no activity or resources at this point.
        mIsTablet = lifecycleActivity?.resources?.getBoolean(R.bool.is_tablet)!!
    }

    private fun refresh() {
        if(mAdapter != null) {
            // The loading helpers run only when nothing is listed yet, so a refresh on a later
            // onStart keeps the current rows on screen while the request runs.
            if (mAdapter?.count == 0) {
                Util.switchViewSwitcher(lifecycleActivity as Activity, 0)
                Util.setLoadingViewSwitcher(this)
            }
        } else {
            Util.switchViewSwitcher(lifecycleActivity as Activity, 0)
            Util.setLoadingViewSwitcher(this)
        }
        // Disposing first means only the newest request can reach setData.
        disposable?.dispose()
        disposable = LNRApi.lnrApiManager
                .getClubs(RequestManagerHelper
                        .getClubsListBundle(activityTheme))
                .onErrorReturn { emptyList() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.setData(it) }, {})
    }

    override fun onStart() {
        super.onStart()
        refresh()
    }

    override fun onStop() {
        super.onStop()
        disposable?.dispose()
    }

    private fun setData(data: List<Club>?) {
        // Example: an empty result while the adapter already holds 12 clubs leaves those 12 shown;
        // with an empty adapter it calls Util.setNoResults instead.
        if (data != null && !data.isEmpty()) {
            Util.switchViewSwitcher(this)
            mAdapter?.setData(data as ArrayList<Club>)
        } else if (mAdapter?.count == 0) {
            Util.setNoResults(this)
        }
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    interface ClubsListListener {
        /**
         * Callback for when an item has been selected.
         */
        fun onClubSelected(club: Club)
    }
}
