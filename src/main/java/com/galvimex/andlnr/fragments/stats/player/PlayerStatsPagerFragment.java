/*
 * Hosts three pages of player rankings in a view pager with a page indicator. The match-day stats
 * arrive in the arguments under "args_match_day", and PlayersAdapter copies that same object into
 * each page's arguments along with a type constant. Each BasePlayerStatsPagerFragment page then
 * selects its own list from the shared data.
 */
package com.galvimex.andlnr.fragments.stats.player;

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

public class PlayerStatsPagerFragment extends ViewPagerFragment {

    /**
     * The stats go under "args_match_day", and the adapter below reuses that key for every page,
     * so the two spellings must stay identical.
     */
    public static PlayerStatsPagerFragment newInstance(MatchDayStats playerStats) {
        Bundle args = new Bundle();
        args.putParcelable("args_match_day", playerStats);

        PlayerStatsPagerFragment fragment = new PlayerStatsPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_stats_pager_players, container, false);
    }

    @Override
    protected ViewPager getPager(View v) {
        // Looks the pager up in the view inflated from fgt_stats_pager_players; the cast throws if
        // that id belongs to another widget type.
        return (ViewPager) v.findViewById(R.id.inner_pager_player);
    }

    @Override
    protected PageIndicator getIndicator(View v) {
        return (PageIndicator) v.findViewById(R.id.inner_indicator_player);
    }

    @Override
    protected PagerAdapter getAdapter(MatchDayStats stat) {
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        return new PlayersAdapter(getChildFragmentManager(), stat);
    }

    /**
     * Non-static inner class so getPageTitle can call the enclosing fragment's getString.
     */
    private class PlayersAdapter extends FragmentStatePagerAdapter {
        private static final int COUNT = 3;

        private static final int SCORER = 0;
        private static final int ASSISTS = 1;
        private static final int TOTAL = 2;

        private MatchDayStats mMatchDayStats;

        public PlayersAdapter(FragmentManager fm, MatchDayStats stat) {
            super(fm);
            mMatchDayStats = stat;
        }

        @Override
        public Fragment getItem(int position) {
            final int type;
            // Positions 0, 1 and 2 map to TYPE_SCORER, TYPE_ASSIST and TYPE_TOTAL; any other
            // position also yields TYPE_TOTAL through the default label.
            switch (position) {
                case SCORER: {
                    type = BasePlayerStatsPagerFragment.TYPE_SCORER;
                    break;
                }
                case ASSISTS: {
                    type = BasePlayerStatsPagerFragment.TYPE_ASSIST;
                    break;
                }
                default:
                case TOTAL: {
                    type = BasePlayerStatsPagerFragment.TYPE_TOTAL;
                    break;
                }
            }
            Bundle args = new Bundle();
            args.putParcelable("args_match_day", mMatchDayStats);
            args.putInt(BasePlayerStatsPagerFragment.ARG_TYPE, type);

            Fragment fragment = new BasePlayerStatsPagerFragment();
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case SCORER: {
                    return getString(R.string.stats_player_pager_title_score);
                }
                case ASSISTS: {
                    return getString(R.string.stats_player_pager_title_assists);
                }
                default:
                case TOTAL: {
                    return getString(R.string.stats_player_pager_title_total);
                }
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager drop and rebuild every page on
            // notifyDataSetChanged, so pages built from older stats are replaced rather than kept.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Must equal the number of positions that getItem and getPageTitle handle.
            return COUNT;
        }
    }
}
