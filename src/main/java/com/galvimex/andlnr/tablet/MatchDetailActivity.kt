/*
 * Tablet version of the phone match detail screen that adds a two-page social feed pager
 * controlled by a radio-group header. init runs the parent setup first. It then finds the pager
 * and header, styles the two header buttons for the current theme and links the checked button to
 * the pager page. Next it reads the match from the intent extra "item" and subscribes to its live
 * data. Each emission sets mEvent and rebuilds the pager adapter through refreshAdapter. The
 * subscription is held in disposable so onDestroy can stop it.
 */
package com.galvimex.andlnr.tablet

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.viewpager.widget.ViewPager

import com.galvimex.andlnr.R
import com.galvimex.andlnr.adapters.MatchTwitterPagerAdapter
import com.galvimex.data.Match
import com.galvimex.retrofit.LNRApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class MatchDetailActivity : com.galvimex.andlnr.phone.MatchDetailActivity() {

    var disposable: Disposable? = null
    private var mPager: ViewPager? = null
    private var mRadiogroupHeader: RadioGroup? = null

    companion object {
        val TWIITER_LNR_POSITION = 0
        val TWITTER_MATCH_POSITION = 1
        val COUNT_TWIITER_TABS = 2
    }

    override fun init() {
        super.init()
        mPager = this.findViewById<View>(R.id.viewPagerTwitter) as ViewPager
        mPager?.offscreenPageLimit = com.galvimex.andlnr.phone.MatchDetailActivity.TAB_COUNT
        mRadiogroupHeader = this@MatchDetailActivity.findViewById<View>(R.id.radiogroup_header) as RadioGroup
        // Styling and the checked listener are attached only when the header has exactly two
        // children; with any other count, checking a button never moves the pager.
        if (mRadiogroupHeader?.childCount == COUNT_TWIITER_TABS) {
            if (activityTheme == R.style.Top14Theme) {
                mRadiogroupHeader?.getChildAt(TWIITER_LNR_POSITION)
                        ?.setBackgroundResource(R.drawable.radio_group_background)
                mRadiogroupHeader?.getChildAt(TWITTER_MATCH_POSITION)
                        ?.setBackgroundResource(R.drawable.radio_group_background)
            } else {
                mRadiogroupHeader?.getChildAt(TWIITER_LNR_POSITION)
                        ?.setBackgroundResource(R.drawable.radio_group_background_prod2)
                mRadiogroupHeader?.getChildAt(TWITTER_MATCH_POSITION)
                        ?.setBackgroundResource(R.drawable.radio_group_background_prod2)
            }
            // The checked button's position in the group becomes the pager page, so checking the
            // second button shows page 1.
            mRadiogroupHeader?.setOnCheckedChangeListener { radiogroup, checkedid ->
                syncViewPager(
                        radiogroup.indexOfChild(radiogroup.findViewById(checkedid))
                )
            }
        }
        val match = intent.getParcelableExtra<Match>("item")
        // idMatch is preferred, with externalIds.lnrMatch as the fallback; if both are null no
        // request is made and disposable stays null.
        val lnrMatchId = match?.idMatch ?: match?.externalIds?.lnrMatch
        disposable = lnrMatchId?.let {
            LNRApi.lnrApiManager.getMatchFullLive(it)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ matchobject ->
                        val matchTrackerLive = matchobject.liveData
                        mEvent = matchTrackerLive?.event
                        refreshAdapter()
                    }, { })
        }
        // Checking the first button fires the listener, when it is attached, so the pager starts
        // on page 0.
        syncRadioGroup(0)
    }

    fun refreshAdapter() {
        if (mEvent != null) {
            (mRadiogroupHeader?.getChildAt(1) as RadioButton).text = mEvent?.hastag
            // A new adapter is built on every refresh and replaces the previous one.
            val adapter = MatchTwitterPagerAdapter(this@MatchDetailActivity.supportFragmentManager, this@MatchDetailActivity, mEvent)
            mPager?.adapter = adapter
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        // Disposing stops live callbacks from reaching views after the activity is destroyed.
        disposable?.dispose()
        disposable = null
        super.onDestroy()
    }

    private fun syncViewPager(position: Int) {
        mPager?.currentItem = position
    }

    private fun syncRadioGroup(position: Int) {
        val radioButton = mRadiogroupHeader?.getChildAt(position) as RadioButton
        radioButton.isChecked = true
    }

}
