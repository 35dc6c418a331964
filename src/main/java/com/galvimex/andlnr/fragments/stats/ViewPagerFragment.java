/*
 * Base for fragments that host a ViewPager and a page indicator over one MatchDayStats read from
 * the arguments. Subclasses supply the pager, the indicator and the adapter. Once they are wired,
 * a queued message makes the adapter refresh, and onPause drops that message if it is still
 * pending. No onCreateView is defined here, so a subclass must inflate a view or onViewCreated
 * never runs.
 */
package com.galvimex.andlnr.fragments.stats;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andlnr.bo.MatchDayStats;
import com.galvimex.andlnr.indicators.PageIndicator;

public abstract class ViewPagerFragment extends Fragment {

    private static final int MSG_UPDATE = 11111 + 1;

    public static final String ARG_MATCH_DAY = "args_match_day";


    private PagerAdapter mAdapter;
    private ViewPager mPager;
    private PageIndicator mIndicator;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = getAdapter((MatchDayStats) getArguments().getParcelable(ARG_MATCH_DAY));
        mPager = getPager(view);
        mPager.setAdapter(mAdapter);

        mIndicator = getIndicator(view);
        mIndicator.setViewPager(mPager);
        // The refresh is queued rather than called directly, so notifyDataSetChanged runs on a
        // later pass of the looper, after this setup has returned.
        mHandler.sendEmptyMessage(MSG_UPDATE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A refresh that is still queued is dropped, so it cannot run once the fragment is paused.
        mHandler.removeMessages(MSG_UPDATE);
    }

    protected abstract ViewPager getPager(View view);

    protected abstract PageIndicator getIndicator(View view);

    protected abstract PagerAdapter getAdapter(MatchDayStats matchDayStats);
}
