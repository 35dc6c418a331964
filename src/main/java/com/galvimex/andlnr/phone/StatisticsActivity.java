/*
 * Shows statistics for each match day of the theme's competition. loadData fetches the list and
 * fills the match-day spinner, then selects the last entry. Selection changes from the spinner or
 * the arrow buttons go through updateData. updateData hands the chosen day to a three-page pager
 * and keeps the spinner and arrows in step. A Handler also advances a ViewAnimator every five
 * seconds until its last child is shown.
 */
package com.galvimex.andlnr.phone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity;
import com.galvimex.andlnr.adapters.CalendarSpinnerAdapter;
import com.galvimex.andlnr.bo.MatchDayStats;
import com.galvimex.andlnr.fragments.stats.club.ClubStatsPagerFragment;
import com.galvimex.andlnr.fragments.stats.keystats.KeyStatsFragment;
import com.galvimex.andlnr.fragments.stats.player.PlayerStatsPagerFragment;
import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.data.MatchDay;
import com.galvimex.retrofit.LNRApi;
import com.foxykeep.datadroid.helpers.Util;
import com.viewpagerindicator.CirclePageIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class StatisticsActivity extends NetcoDrawerActivity {

    private ViewPager mPager;

    private CirclePageIndicator mIndicator;

    private TextView mIndicatorText;

    private OuterPagerAdapter mAdapter;

    /**
     * Match days in spinner order. This stays null until the request succeeds, and updateData does
     * nothing while it is null.
     */
    private List<MatchDayStats> mStats;

    private ViewAnimator mAnimator;

    private ViewSwitcher mSwitcher;

    private Spinner mMatchDaySpinner;

    private View mNextDay;

    private View mPreviousDay;

    // When updating spinner items we don't want to trigger its listener
    private boolean mBlockRecursion;

    private static final int MSG_FLIP = 1234;

    private static final int FLIP_INTERVAL = 5000;

    /**
     * Shows the next animator child and posts itself again. Once the last child is displayed it
     * stops posting, so the cycle runs once rather than looping.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            if (mAnimator.getDisplayedChild() != mAnimator.getChildCount() - 1) {
                mAnimator.showNext();
                sendEmptyMessageDelayed(MSG_FLIP, FLIP_INTERVAL);
            }
        }

    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAnimator = findViewById(R.id.related_animator);
        mHandler.sendEmptyMessageDelayed(MSG_FLIP, FLIP_INTERVAL);

        mNextDay = findViewById(R.id.rightArrow);
        mNextDay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The arrows move by one from the spinner's current position. updateData ignores
                // moves past either end.
                updateData(mMatchDaySpinner.getSelectedItemPosition() + 1);
            }
        });
        mPreviousDay = findViewById(R.id.leftArrow);
        mPreviousDay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                updateData(mMatchDaySpinner.getSelectedItemPosition() - 1);
            }
        });
        mMatchDaySpinner = findViewById(R.id.calendarDay);
        mMatchDaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Selections caused by updateData's own setSelection call are skipped here, so the
                // spinner does not trigger updateData again.
                if (!mBlockRecursion) {
                    updateData(position);
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });

        mIndicatorText = findViewById(R.id.indicator_text);
        mPager = findViewById(R.id.outer_pager);
        mPager.setOffscreenPageLimit(3);
        mIndicator = findViewById(R.id.indicator);
        mAdapter = new OuterPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mPager);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                // The text under the circle indicator shows the title of the page now selected.
                mIndicatorText.setText(mAdapter.getPageTitileRes(position));
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });

        mSwitcher = findViewById(R.id.content_switcher);

        loadData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops pending flips once the activity is no longer visible.
        mHandler.removeMessages(MSG_FLIP);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_stats);
    }

    private void updateData(final int index) {
        if (mStats == null) {
            return;
        }
        // Loads the day into the pager and then syncs the spinner when the change came from an
        // arrow. It hides the previous arrow on the first day and the next arrow on the last. For
        // example, with 5 days, index 4 hides only the next arrow.
        if (index >= 0 && index < mStats.size()) {
            mAdapter.setData(mStats.get(index));
            if (mMatchDaySpinner.getSelectedItemPosition() != index) {
                // The finally block resets the guard even if setSelection throws, so later user
                // selections still reach updateData.
                try {
                    mBlockRecursion = true;
                    mMatchDaySpinner.setSelection(index);
                } finally {
                    mBlockRecursion = false;
                }
            }
            mPreviousDay.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
            mNextDay.setVisibility(index == mStats.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Gets the match days of the theme's competition; the spinner then selects the last one.
     */
    private void loadData() {
        loadMatchDays(this, mSwitcher, stats -> {
            // mStats must be set before the spinner is filled. Selecting the last item calls the
            // listener, and updateData returns early while mStats is null.
            mStats = stats;
            setSpinnerItems(stats);
        });
    }

    /**
     * The match days' stats of the screen's theme competition, for the phone and tablet screens:
     * handed to onStats with the content shown, or "no results" shown when the request fails.
     */
    public static void loadMatchDays(final NetcoDrawerActivity screen, final ViewSwitcher switcher,
            final Consumer<List<MatchDayStats>> onStats) {
        // The request is keyed by the feed category of the screen's theme. Results are observed on
        // the main thread so that the views can be touched.
        LNRApi.getLnrApiManager().getMatchDayStats(AppHelper.getFeedCategoryByTheme(screen.getActivityTheme()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stats -> {
                    // The content child (index 1) is shown only after onStats has filled the
                    // views.
                    onStats.accept(stats);
                    switcher.setDisplayedChild(1);
                }, error -> Util.setNoResults(switcher));
    }

    private void setSpinnerItems(final List<MatchDayStats> stats) {
        final ArrayList<MatchDay> days = new ArrayList<MatchDay>();
        for (MatchDayStats stat : stats) {
            // Each spinner entry keeps the id and the name of its match day.
            days.add(new MatchDay(stat.id, stat.nomJournee));
        }
        mMatchDaySpinner.setAdapter(new CalendarSpinnerAdapter(this, days));
        // Selecting the last day makes the listener call updateData with that index, which loads
        // the first data into the pager.
        if (!days.isEmpty()) {
            // Last!
            mMatchDaySpinner.setSelection(days.size() - 1);
        }
    }

    private static class OuterPagerAdapter extends FragmentStatePagerAdapter {

        private static final int PAGE_COUNT = 3;

        private static final int KEY_STATS_PAGE = 0;

        private static final int PLAYER_STATS_PAGE = 1;

        private static final int CLUB_STATS_PAGE = 2;

        /**
         * The day shown by every page. Each new fragment gets it as its "args_match_day" argument.
         */
        private MatchDayStats mMatchDayStats;

        public OuterPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        public void setData(final MatchDayStats matchDayStats) {
            this.mMatchDayStats = matchDayStats;
            // The pager is rebuilt, and because getItemPosition returns POSITION_NONE, every page
            // is recreated with the new day's arguments.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(final int position) {
            final Fragment item;
            switch (position) {
                case KEY_STATS_PAGE:
                    item = new KeyStatsFragment();
                    break;
                case CLUB_STATS_PAGE:
                    item = new ClubStatsPagerFragment();
                    break;
                case PLAYER_STATS_PAGE:
                default:
                    item = new PlayerStatsPagerFragment();
                    break;
            }

            final Bundle args = new Bundle();
            args.putParcelable("args_match_day", mMatchDayStats);
            item.setArguments(args);

            return item;
        }

        @Override
        public int getCount() {
            // Until the first day is set, the pager has no pages.
            return mMatchDayStats == null ? 0 : PAGE_COUNT;
        }

        @Override
        public int getItemPosition(final Object object) {
            return POSITION_NONE;
        }

        /**
         * Returns the string resource for a page's title. Any position other than 0 or 1 falls
         * back to the club title.
         */
        public int getPageTitileRes(final int position) {
            final int ret;
            switch (position) {
                case KEY_STATS_PAGE:
                    ret = R.string.stats_key_stats;
                    break;

                case PLAYER_STATS_PAGE:
                    ret = R.string.stats_stats_by_player;
                    break;

                case CLUB_STATS_PAGE:
                default:
                    ret = R.string.stats_stats_by_club;
                    break;
            }

            return ret;
        }
    }
}
