/*
 * Hosts three club statistics pages (attack, defense and cards) in a ViewPager over one
 * MatchDayStats. newInstance stores the stats in the arguments. ViewPagerFragment reads them back
 * and requests the adapter from here. The adapter then hands each page fragment its own arguments
 * bundle holding the same stats under the same key.
 */
package com.galvimex.andlnr.fragments.stats.club;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.bo.MatchDayStats;
import com.galvimex.andlnr.fragments.stats.ViewPagerFragment;
import com.galvimex.andlnr.indicators.PageIndicator;

public class ClubStatsPagerFragment extends ViewPagerFragment {

    /**
     * Passing the stats through arguments rather than a constructor keeps them available when the
     * system recreates the fragment.
     */
    public static ClubStatsPagerFragment newInstance(MatchDayStats matchDayStats) {
        Bundle extras = new Bundle();
        extras.putParcelable(ViewPagerFragment.ARG_MATCH_DAY, matchDayStats);
        ClubStatsPagerFragment fragment = new ClubStatsPagerFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_stats_pager_club, container, false);
    }

    @Override
    protected ViewPager getPager(View view) {
        return (ViewPager) view.findViewById(R.id.inner_pager_club);
    }

    @Override
    protected PageIndicator getIndicator(View view) {
        return (PageIndicator) view.findViewById(R.id.inner_indicator_club);
    }

    @Override
    protected PagerAdapter getAdapter(MatchDayStats matchDayStats) {
        return new ClubStatsAdapter(getChildFragmentManager(), matchDayStats);
    }

    /**
     * The adapter is non-static so getPageTitle can call the enclosing fragment's getString. Its
     * pages come from getChildFragmentManager, so they belong to this fragment.
     */
    private class ClubStatsAdapter extends FragmentStatePagerAdapter {

        private static final int COUNT = 3;

        private static final int ATTACK = 0;
        private static final int DEFENSE = 1;
        private static final int CARDS = 2;

        private MatchDayStats mMatchDayStats;

        public ClubStatsAdapter(FragmentManager fm, MatchDayStats matchDayStats) {
            super(fm);
            mMatchDayStats = matchDayStats;
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged, including the one queued in
         * onViewCreated, discard and rebuild all page fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                // The default branch is listed first but still only catches positions other than 0
                // and 1, so position 2 and anything beyond get the cards page.
                default:
                    fragment = new CardsClubStatsFragment();
                    break;
                case ATTACK:
                    fragment = new AttackClubStatsFragment();
                    break;
                case DEFENSE:
                    fragment = new DefenseClubStatsFragment();
                    break;
            }
            Bundle extras = new Bundle();
            // ViewPagerFragment.ARG_MATCH_DAY and BaseExpandableListStatsFragment.ARG_MATCH_DAY
            // hold the same string, so each child page finds the stats under its own key.
            extras.putParcelable(ViewPagerFragment.ARG_MATCH_DAY, mMatchDayStats);
            fragment.setArguments(extras);
            return fragment;
        }

        public CharSequence getPageTitle(int position) {
            CharSequence title;
            switch (position) {
                case ATTACK:
                    title = getString(R.string.stats_club_pager_title_attacks);
                    break;
                case DEFENSE:
                    title = getString(R.string.stats_club_pager_title_defense);
                    break;
                default:
                    title = getString(R.string.stats_club_pager_title_cards);
                    break;
            }
            return title;
        }

        /**
         * The count is fixed at three. Positions 0 to 2 map to attack, defense and cards in both
         * getItem and getPageTitle.
         */
        public int getCount() {
            return COUNT;
        }
    }

}
