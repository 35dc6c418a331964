/*
 * Shows a competition calendar one match day at a time, with a spinner and previous/next arrows to
 * move between days. setCategory, or onStart once a category is set, calls refresh. refresh
 * fetches the schedule from LNRApi and turns it into a list of MatchDay. setData stores that list
 * and clamps the starting position, then setDataForIndex shows one day. Each day is shown either
 * as pools or as a plain match list, and the click listeners depend on which mode is active.
 */
package com.galvimex.andlnr.fragments

import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ExpandableListView
import android.widget.Spinner

import com.foxykeep.datadroid.helpers.Util
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity
import com.galvimex.andlnr.adapters.CalendarExpAdapter
import com.galvimex.andlnr.adapters.CalendarExpPouleAdapter
import com.galvimex.andlnr.adapters.CalendarSpinnerAdapter
import com.galvimex.andlnr.helpers.IntentActionHelper
import com.galvimex.data.Match
import com.galvimex.data.MatchDay
import com.galvimex.data.Shedule
import com.galvimex.retrofit.LNRApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class CalendarFragment : NetcoDataFragment() {

    private var mList: ExpandableListView? = null
    private var mSpinner: Spinner? = null
    private var mPreviousDay: View? = null
    private var mNextDay: View? = null
    private var mSpinnerAdapter: CalendarSpinnerAdapter? = null
    private var mAdapter: CalendarExpAdapter? = null
    private var mPouleAdapter: CalendarExpPouleAdapter? = null
    /**
     * The MatchDay list last given to setData; it is null or empty until the first successful
     * load.
     */
    private var mItems: ArrayList<MatchDay>? = null
    private var mCat: String? = null
    private var mCurrentIndex = 0
    /**
     * The position shown in the spinner and list. setData and setDataForIndex keep it inside the
     * bounds of mItems.
     */
    private var mSelectedIndex = 0
    private var mResources: Resources? = null
    private var currentRound: String? = null

    /**
     * When true, the first display after a load jumps to the second-to-last day instead of the
     * current round.
     */
    private var mIsPreDay = false
    /**
     * Set by setDataForIndex and read by both click listeners to tell whether list groups are
     * pools or matches.
     */
    private var mIsPouleMode = false

    private var disposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fgt_home_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mResources = resources

        mList = view.findViewById<View>(R.id.list) as ExpandableListView
        // On a first view creation mAdapter is still null. setDataForIndex sets the real adapter
        // once data arrives.
        mList?.setAdapter(mAdapter)
        mList?.setOnChildClickListener(mChildClick)
        mList?.setOnGroupClickListener(mOnGroupClick)

        mNextDay = view.findViewById<View>(R.id.rightArrow)
        mPreviousDay = view.findViewById<View>(R.id.leftArrow)

        mSpinner = view.findViewById<View>(R.id.calendarDay) as Spinner
        // Starts with no data. setData fills it after each load.
        mSpinnerAdapter = CalendarSpinnerAdapter(lifecycleActivity, null)

        val ribbonMenuId = (lifecycleActivity as NetcoDrawerActivity).ribbonMenuId
        val theme = (lifecycleActivity as NetcoDrawerActivity).activityTheme
        // Only these three calendar menus recolour the header, using a background that matches the
        // activity theme.
        if (ribbonMenuId == R.id.ribbon_menu_european_cha_calendar || ribbonMenuId == R.id.ribbon_menu_european_cup_calendar || ribbonMenuId == R.id.ribbon_menu_french_team_calendar) {

            when (theme) {
                R.style.EuroChaTheme -> requireView().findViewById<View>(R.id.calendarHeader).setBackgroundResource(R.drawable.actionbar_chall_background)
                R.style.EuroCupTheme -> requireView().findViewById<View>(R.id.calendarHeader).setBackgroundResource(R.drawable.actionbar_champ_background)
                R.style.FrTeamTheme -> requireView().findViewById<View>(R.id.calendarHeader).setBackgroundResource(R.drawable.actionbar_tournoi_background)
                else -> requireView().findViewById<View>(R.id.calendarHeader).setBackgroundResource(R.drawable.actionbar_champ_background)
            }

        }

        mSpinner?.setAdapter(mSpinnerAdapter)
        mSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                setDataForIndex(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }

        }
        // The arrows may pass an index outside the list. setDataForIndex clamps it, so the first
        // or last day simply stays shown.
        mNextDay!!.setOnClickListener { setDataForIndex(mSelectedIndex + 1) }
        mPreviousDay!!.setOnClickListener { setDataForIndex(mSelectedIndex - 1) }
    }

    private fun refresh() {
        // Index of the round whose id equals currentRound. It stays 0 when no round matches.
        var preDay = 0
        if (!mCat.isNullOrEmpty()) {
            // Disposes the previous request so that only the latest category's response updates
            // the list.
            disposable?.dispose()
            disposable = LNRApi.lnrApiManager
                .getSchedule(mCat)
                .observeOn(AndroidSchedulers.mainThread())
                .map { shedule ->
                    currentRound = shedule.currentRound
                    Log.d("ttt", "set schedule $shedule")

                    val tmpList = ArrayList<MatchDay>()

                    if (shedule.rounds != null) {
                        for (round in shedule.rounds) {
                            tmpList.add(MatchDay(round))
                            // Example: for rounds r1, r2, r3 with currentRound equal to r2's id,
                            // preDay becomes 1.
                            if (round.id.equals(currentRound)) {
                                preDay = tmpList.size - 1
                            }
                        }
                    } else {
                        // The first five phases are shown as pools, later phases by their first round
                        if (shedule.phases != null) {
                            var index = 0
                            // Runs five times, for index - 1 from 0 to 4.
                            while (index++ < 5) {
                                tmpList.add(MatchDay(shedule.phases, index - 1))
                            }
                        }

                        // Phases from position 5 onward are each represented by their first round
                        // only.
                        var index = 5
                        val size = shedule.phases?.size ?: 0
                        while (index < size) {
                            val phase = shedule.phases!![index++]
                            val round = phase.roundList?.get(0)
                            tmpList.add(MatchDay(round!!))
                        }
                    }

                    // Example: with 8 days this selects index 6. With a single day the index is
                    // -1, which setData raises to 0.
                    if (mIsPreDay && tmpList.isNotEmpty()) {
                        Util.switchViewSwitcher(view)
                        setData(tmpList, tmpList.size - 2)
                    } else {
                        setData(tmpList, preDay)
                    }
                    // All the work happens in map, so the success callback below is empty.
                    shedule
                }
                .subscribe(
                    { },
                    { e ->
                        Log.d("ttt", "calendar fragment error:", e)
                        // Shows the no-results state only when nothing has been displayed yet;
                        // otherwise earlier data stays visible.
                        if (mItems.isNullOrEmpty()) {
                            Util.setNoResults(view)
                        }
                    })
        }
    }

    /**
     * Leaves mIsPreDay as it was from any earlier call.
     */
    fun setCategory(cat: String) {
        mCat = cat
        refresh()
    }

    fun setCategory(cat: String, isPreDay: Boolean) {
        mCat = cat
        mIsPreDay = isPreDay
        refresh()
    }

    override fun onStart() {
        super.onStart()
        // Loads again on every start once a category is known.
        if (!TextUtils.isEmpty(mCat))
            refresh()
    }

    override fun onStop() {
        // Ends any pending request so that its callback cannot update views after the fragment
        // stops.
        disposable?.dispose()
        super.onStop()
    }

    /**
     * In pool mode the children are matches, so a child click opens that match. The listener
     * returns true in every mode, consuming the click.
     */
    private val mChildClick = ExpandableListView.OnChildClickListener { parent, v, groupPosition, childPosition, id ->
        if (mIsPouleMode && mPouleAdapter != null) {
            val match = mPouleAdapter!!.getChild(groupPosition, childPosition) as Match
            startActivity(IntentActionHelper.getMatchDetailActionIntent(parent.context, match, activityTheme, null))
        }
        true
    }

    /**
     * In match mode each group is a match, so a group click opens it. Returning false in pool mode
     * lets the list expand or collapse the pool.
     */
    private val mOnGroupClick = ExpandableListView.OnGroupClickListener { parent, v, groupPosition, id ->
        if (!mIsPouleMode && mAdapter != null) {
            val match = mAdapter!!.getGroup(groupPosition) as Match
            startActivity(IntentActionHelper.getMatchDetailActionIntent(parent.context, match, activityTheme, mAdapter!!.matchDay))
            true
        } else {
            false
        }
    }

    /**
     * Clamps the index into [0, size - 1], syncs the spinner, picks pool or match display and
     * updates the arrows. Example: with 10 days, 12 becomes 9 and -1 becomes 0.
     */
    private fun setDataForIndex(index: Int) {

        if (mItems == null || mItems!!.size == 0) {
            return
        }

        mSelectedIndex = index

        if (mSelectedIndex < 0) {
            mSelectedIndex = 0
        } else if (mSelectedIndex >= mItems!!.size) {
            mSelectedIndex = mItems!!.size - 1
        }

        // The spinner adapter must already exist here, since its count is forced non-null.
        if (mSelectedIndex < mSpinnerAdapter?.count!!) {
            mSpinner?.setSelection(mSelectedIndex)
        }

        val item = mItems!![mSelectedIndex]

        // mIsPouleMode has to be assigned before isNextSchedule, which reads it.
        mIsPouleMode = isPoules(item, mSelectedIndex)
        var isSchedule = false
        // The last day has no next item, so isSchedule stays false.
        if (mSelectedIndex + 1 < mItems!!.size) {
            val itemTmp = mItems!![mSelectedIndex + 1]
            isSchedule = isNextSchedule(itemTmp)
        }

        val config = LNRApi.config

        if (mIsPouleMode) {
            // Each adapter is built once, on first use, and afterwards only receives new data
            // through setData.
            if (mPouleAdapter == null) {
                mPouleAdapter = CalendarExpPouleAdapter(item.poules, config)
            }
            mPouleAdapter?.setData(item.poules)
            mList!!.setAdapter(mPouleAdapter)
            // Runs after the adapter is set so that every pool group of the new data starts
            // expanded.
            setExpand()

        } else {
            if (mAdapter == null) {
                mAdapter = CalendarExpAdapter(item.matches, config)
            }
            mAdapter?.setData(item)
            mList?.setAdapter(mAdapter)
        }

        displayArrow(isSchedule)
    }

    /**
     * Pool display applies only to days that carry pools and sit before position COUNT_POULES.
     */
    private fun isPoules(matchDay: MatchDay, position: Int): Boolean {
        return matchDay.poules != null && position < COUNT_POULES
    }

    /**
     * A following day without matches hides the next arrow, except in pool mode.
     */
    private fun isNextSchedule(matchDay: MatchDay): Boolean {
        return matchDay.matches == null && !mIsPouleMode
    }

    private fun setExpand() {

        if (mPouleAdapter != null && mList != null) {
            val groupCount = mPouleAdapter!!.groupCount
            if (groupCount > 0) {
                var i = 0
                // Expands groups 0 to groupCount - 1.
                while (i++ < groupCount) {
                    mList!!.expandGroup(i - 1)
                }
            }
        }

    }

    /**
     * With no data both arrows are hidden. When isSchedule is true, only the next arrow is hidden
     * and the previous arrow keeps its state. Example: with 4 days at index 3, previous is visible
     * and next is hidden.
     */
    private fun displayArrow(isSchedule: Boolean) {
        if (mItems == null || mItems!!.size == 0) {
            mNextDay?.visibility = View.INVISIBLE
            mPreviousDay?.visibility = View.INVISIBLE
            return
        }
        if (isSchedule) {
            mNextDay?.visibility = View.INVISIBLE
            return
        }
        mPreviousDay?.visibility = if (mSelectedIndex == 0) View.INVISIBLE else View.VISIBLE
        mNextDay?.visibility = if (mSelectedIndex == mItems!!.size - 1) View.INVISIBLE else View.VISIBLE
    }

    /**
     * currentIndex is used only when no days were shown before. Later loads keep the user's
     * position, clamped to the new size. Example: with 7 selected and a new list of 5, the
     * selection becomes 4.
     */
    private fun setData(items: ArrayList<MatchDay>?, currentIndex: Int = -1) {
        var currentIndex = currentIndex
        if (currentIndex < 0) {
            currentIndex = 0
        }
        if (items != null && items.size > 0) {

            Util.switchViewSwitcher(view)

            if (currentIndex >= items.size) {
                currentIndex = items.size - 1
            }

            if (mItems != null) {
                if (mItems!!.size > 0) {
                    if (mSelectedIndex >= items.size) {
                        mSelectedIndex = items.size - 1
                    }
                } else {
                    mSelectedIndex = currentIndex
                }
            } else {
                mSelectedIndex = currentIndex
            }

            mCurrentIndex = currentIndex
            mItems = items
            mSpinnerAdapter?.setData(items)

            setDataForIndex(mSelectedIndex)
        } else if (mItems != null && mItems!!.size != 0) {
            return
        } else {
            Util.setNoResults(view)
        }
    }

    companion object {
        /**
         * Positions below this value may be displayed as pools.
         */
        private val COUNT_POULES = 6
    }
}
