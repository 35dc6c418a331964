/*
 * Shows statistics for one match day in three panes (key stats, per player and per club), and lets
 * the user move between days with a spinner or two arrow buttons. onStart loads the match days
 * through the phone-package StatisticsActivity. When they arrive, the spinner is filled and set to
 * the last day. Every change of day goes through updateData, which swaps all three fragments and
 * brings the spinner and arrows in line. A Handler steps the first-stat ViewAnimator forward every
 * FLIP_INTERVAL milliseconds, scheduled in onStart and cancelled in onStop through the shared
 * MSG_FLIP code.
 */
package com.galvimex.andlnr.tablet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity;
import com.galvimex.andlnr.adapters.CalendarSpinnerAdapter;
import com.galvimex.andlnr.bo.MatchDayStats;
import com.galvimex.andlnr.fragments.stats.club.ClubStatsPagerFragment;
import com.galvimex.andlnr.fragments.stats.keystats.KeyStatsFragment;
import com.galvimex.andlnr.fragments.stats.player.PlayerStatsPagerFragment;
import com.galvimex.data.MatchDay;

import java.util.ArrayList;
import java.util.List;

public class StatisticsActivity extends NetcoDrawerActivity {

    /**
     * Delay between flips in milliseconds, so 5000 is five seconds.
     */
    private static final int FLIP_INTERVAL = 5000;
    private static final int MSG_FLIP = 1234;

    private List<MatchDayStats> mStats;
    private Spinner mMatchDaySpinner;
    private View mNextDay;
    private View mPreviousDay;
    /**
     * Set only while updateData calls setSelection itself, so the spinner listener does not send
     * that selection back into updateData.
     */
    private boolean mBlockRecursion;
    private ViewSwitcher mSwitcher;
    private ViewAnimator mAnimator;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops rescheduling once the last child is shown. With 3 children it moves from 0 to
            // 1 after 5 s and to 2 after 10 s, then stops until the next onStart.
            if (mAnimator.getDisplayedChild() != mAnimator.getChildCount() - 1) {
                mAnimator.showNext();
                sendEmptyMessageDelayed(MSG_FLIP, FLIP_INTERVAL);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the auto-flip, again after each stop. onStop removes any pending flip so it does
        // not run while the screen is stopped.
        mHandler.sendEmptyMessageDelayed(MSG_FLIP, FLIP_INTERVAL);
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimator = findViewById(R.id.animator_first_stat);

        // next day
        mNextDay = findViewById(R.id.rightArrow);
        mNextDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrows move one step from the spinner's current position. updateData drops any
                // result outside the list.
                updateData(mMatchDaySpinner.getSelectedItemPosition() + 1);
            }
        });

        // previous day
        mPreviousDay = findViewById(R.id.leftArrow);
        mPreviousDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateData(mMatchDaySpinner.getSelectedItemPosition() - 1);
            }
        });

        mMatchDaySpinner = findViewById(R.id.calendarDay);
        mMatchDaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A selection made by the user calls updateData, which then finds the spinner
                // already at that position and leaves it alone.
                if (!mBlockRecursion) {
                    updateData(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mSwitcher = findViewById(R.id.content_switcher);

        ((TextView) findViewById(R.id.textFirstStat)).setText(R.string.stats_key_stats);
        ((TextView) findViewById(R.id.textSecondStat)).setText(R.string.stats_stats_by_player);
        ((TextView) findViewById(R.id.textThertyStat)).setText(R.string.stats_stats_by_club);
    }

    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeMessages(MSG_FLIP);
    }

    /**
     * Gets the match days of the theme's competition; the spinner then selects the last one.
     */
    private void loadData() {
        com.galvimex.andlnr.phone.StatisticsActivity.loadMatchDays(this, mSwitcher, stats -> {
            mStats = stats;
            setSpinnerItems(stats);
        });
    }

    private void updateData(int position) {
        // Positions outside the list are ignored, such as -1 from the left arrow on the first day
        // or size from the right arrow on the last.
        if (position < 0 || position >= mStats.size()) return;
        // A single transaction replaces all three panes, so they always change to the same match
        // day together.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameFirstStat, KeyStatsFragment.newInstance(mStats.get(position)))
                .replace(R.id.frameSecondStat, PlayerStatsPagerFragment.newInstance(mStats.get(position)))
                .replace(R.id.frameThertyStat, ClubStatsPagerFragment.newInstance(mStats.get(position))).commit();

        if (mMatchDaySpinner.getSelectedItemPosition() != position) {
            try {
                mBlockRecursion = true;
                mMatchDaySpinner.setSelection(position);
            } finally {
                mBlockRecursion = false;
            }
        }
        // Arrows hide at the ends: with 4 days, position 0 hides the left arrow and position 3
        // hides the right one.
        mPreviousDay.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        mNextDay.setVisibility(position == mStats.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    private void setSpinnerItems(List<MatchDayStats> items) {
        ArrayList<MatchDay> spinnerList = new ArrayList<>();
        for (MatchDayStats item : items) {
            // Entries keep the order of mStats, so a spinner position indexes mStats directly.
            spinnerList.add(new MatchDay(item.id, item.nomJournee));
        }

        mMatchDaySpinner.setAdapter(new CalendarSpinnerAdapter(this, spinnerList));

        if (!spinnerList.isEmpty()) {
            // Selecting the last entry leads the spinner listener to load the latest day through
            // updateData. An empty list sets no selection and leaves the panes untouched.
            mMatchDaySpinner.setSelection(spinnerList.size() - 1);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_stats);
    }
}
