/*
 * Hosts a three-page ViewPager of key statistics for one match day: points, attempts, then cards.
 * newInstance stores the stats under BaseStatsFragment.ARG_MATCH_DAY. The overrides here supply
 * the pager, indicator and adapter to ViewPagerFragment. PointsAdapter creates each page fragment
 * with those stats in its own arguments and builds the indicator titles from the same totals.
 */
package com.galvimex.andlnr.fragments.stats.keystats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.bo.MatchDayStats;
import com.galvimex.andlnr.fragments.stats.ViewPagerFragment;
import com.galvimex.andlnr.indicators.PageIndicator;

public class KeyStatsFragment extends ViewPagerFragment {

    /**
     * Fragment arguments are kept when the system recreates the fragment, so the stats are not
     * lost on recreation.
     */
    public static KeyStatsFragment newInstance(MatchDayStats matchDayStats) {
        Bundle args = new Bundle();
        args.putParcelable(BaseStatsFragment.ARG_MATCH_DAY, matchDayStats);

        KeyStatsFragment fragment = new KeyStatsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_stats_pager_points, container, false);
    }

    @Override
    protected ViewPager getPager(View view) {
        return (ViewPager) view.findViewById(R.id.inner_pager);
    }

    @Override
    protected PageIndicator getIndicator(View view) {
        return (PageIndicator) view.findViewById(R.id.inner_indicator);
    }

    @Override
    protected PagerAdapter getAdapter(MatchDayStats stats) {
        return new PointsAdapter(getChildFragmentManager(), stats);
    }

    /**
     * Declared as an inner, non-static class so that getPageTitle can call the outer fragment's
     * getString. FragmentStatePagerAdapter lets pages that scroll away be destroyed, with their
     * state saved.
     */
    private class PointsAdapter extends FragmentStatePagerAdapter {

        private static final int POINTS = 0;
        private static final int ATTEMPTS = 1;
        private static final int CARDS = 2;
        private static final int COUNT = 3;
        private MatchDayStats mMatchDayStats;

        public PointsAdapter(FragmentManager fm, MatchDayStats stats) {
            super(fm);
            mMatchDayStats = stats;
        }

        @Override
        public Fragment getItem(int position) {
            BaseStatsFragment fragment;
            // Positions 0 and 1 map to the points and attempts pages; any other position,
            // including 2, falls to the cards page. Each page then gets its own Bundle holding the
            // same stats, which BaseStatsFragment.onCreate reads back.
            switch (position) {
                case POINTS:
                    fragment = new PointsStatsFragment();
                    break;
                case ATTEMPTS:
                    fragment = new AttempsStatsFragment();
                    break;
                default:
                    fragment = new CardsStatsFragment();
            }

            Bundle args = new Bundle();
            args.putParcelable(BaseStatsFragment.ARG_MATCH_DAY, mMatchDayStats);
            fragment.setArguments(args);


            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int count;

            switch (position) {
                case POINTS:
                    // Sums the points from all four scoring kinds. For example, 2 attempts, 1
                    // transformation, 1 penalty and 0 drops give 10 + 2 + 3 + 0 = 15.
                    count = PointsCalculator.attempsToPoints(mMatchDayStats.totaux.essais) +
                            PointsCalculator.tranformationsToPoints(mMatchDayStats.totaux.transformations) +
                            PointsCalculator.penaltiesToPoints(mMatchDayStats.totaux.penalites) +
                            PointsCalculator.dropsToPoints(mMatchDayStats.totaux.drops);

                    return getString(R.string.stats_indicator_title_points, count);
                case ATTEMPTS:
                    return getString(R.string.stats_indicator_title_attempts, mMatchDayStats.totaux.essais);
                default:
                    // The cards title counts red, double-yellow and yellow cards together, e.g. 1
                    // + 0 + 2 = 3.
                    count = mMatchDayStats.totaux.cartonRouge + mMatchDayStats.totaux.cartonDoubleJaune +
                            mMatchDayStats.totaux.cartonJaune;

                    return getString(R.string.stats_indicator_title_cards, count);
            }
        }

        @Override
        public int getCount() {
            return COUNT;
        }

        /**
         * Returning POSITION_NONE makes the pager treat every page as removed on
         * notifyDataSetChanged, so all pages are rebuilt with the current stats.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
