/*
 * Supplies the pages of a club screen pager, each with a tab icon. The order depends on mIsTablet:
 * a tablet gets four pages (players, hashtag feed, infos, history). A phone gets five, with the
 * club calendar first and every later page shifted by one. getItem, getIconResId and getCount must
 * stay in step with that order. setFragmentForPosition keeps references only for the phone's
 * calendar, infos and history pages.
 */
package com.galvimex.andlnr.adapters

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.galvimex.andlnr.R
import com.galvimex.andlnr.fragments.ClubCalendarFragment
import com.galvimex.andlnr.fragments.ClubHistoryFragment
import com.galvimex.andlnr.fragments.ClubInfosFragment
import com.galvimex.andlnr.fragments.DummyFragment
import com.galvimex.andlnr.fragments.PlayersFragment
import com.galvimex.data.Club
import com.galvimex.twitternetcolibkitv3.fragment.TwitterHashTagFragment
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter
import com.viewpagerindicator.IconPagerAdapter

class ClubPagerAdapter(fm: FragmentManager, private val mIsTablet: Boolean, private val mClub: Club?) :
    NetcoFragmentPagerAdapter(fm), IconPagerAdapter {

    /**
     * These three are set only by setFragmentForPosition on phones; the first fragment given for a
     * position is kept and later ones are ignored.
     */
    private var mClubCalendar: ClubCalendarFragment? = null
    private var mClubInfos: ClubInfosFragment? = null
    private var mClubHistory: ClubHistoryFragment? = null

    override fun getItem(arg0: Int): Fragment {
        // One bundle carries the club to the calendar, infos and history fragments, while the
        // players and hashtag pages get the club through their factories.
        val bundle = Bundle()
        bundle.putParcelable("club", mClub)
        if (mIsTablet) {
            when (arg0) {
                0 -> return PlayersFragment.newInstance(mClub)
                // The hashtag is accr + "_" + nomClub; with a null club, each null part is written
                // as the text "null".
                1 -> return TwitterHashTagFragment.newInstance(
                    mClub?.accr + "_" + mClub?.nomClub
                )
                2 -> return ClubInfosFragment().apply {
                    arguments = bundle
                }
                3 -> return ClubHistoryFragment().apply {
                    arguments = bundle
                }
                else -> return DummyFragment()
            }
        } else {
            when (arg0) {
                0 -> return ClubCalendarFragment().apply {
                    arguments = bundle
                }
                1 -> return PlayersFragment.newInstance(mClub)
                2 -> return TwitterHashTagFragment.newInstance(
                    mClub?.accr + "_" + mClub?.nomClub
                )
                3 -> return ClubInfosFragment().apply {
                    arguments = bundle
                }
                4 -> return ClubHistoryFragment().apply {
                    arguments = bundle
                }
            }
        }
        // Phone positions outside 0..4 fall through to here and get a placeholder page.
        return DummyFragment()
    }

    override fun getIconResId(index: Int): Int {
        if (mIsTablet) {
            when (index) {
                0 -> return R.drawable.ic_tab_effectif
                1 -> return R.drawable.ic_tab_twitter
                2 -> return R.drawable.ic_tab_infos
                3 -> return R.drawable.ic_tab_histo
            }
        } else {
            when (index) {
                0 -> return R.drawable.ic_tab_calendar
                1 -> return R.drawable.ic_tab_effectif
                2 -> return R.drawable.ic_tab_twitter
                3 -> return R.drawable.ic_tab_infos
                4 -> return R.drawable.ic_tab_histo
            }
        }
        // 0 stands for no icon when the index is outside the current layout.
        return 0
    }

    override fun getCount(): Int {
        return if (mIsTablet) 4 else 5
    }

    override fun setFragmentForPosition(fragment: Fragment, position: Int) {
        // On a tablet, position 3 holds the history page, so the ClubInfosFragment cast below
        // would throw ClassCastException; tablets therefore store nothing.
        if (mIsTablet) {
            return
        }
        when (position) {
            0 -> if (mClubCalendar == null) {
                mClubCalendar = fragment as ClubCalendarFragment
            }
            3 -> if (mClubInfos == null) {
                mClubInfos = fragment as ClubInfosFragment
            }
            4 -> if (mClubHistory == null) {
                mClubHistory = fragment as ClubHistoryFragment
            }
        }
    }

}
