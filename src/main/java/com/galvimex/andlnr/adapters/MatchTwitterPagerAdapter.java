/*
 * Provides two Twitter hashtag pages: a fixed general feed at position 0 and the event's own
 * hashtag at position 1.
 */
package com.galvimex.andlnr.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvimex.data.Event;
import com.galvimex.twitternetcolibkitv3.fragment.TwitterHashTagFragment;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

public class MatchTwitterPagerAdapter extends NetcoFragmentPagerAdapter {

    public final static int PAGE_TWITTER_LNR = 0;
    public final static int PAGE_TWITTER_MATCH = 1;

    private Event mEvent;

    Context mContext;

    public MatchTwitterPagerAdapter(FragmentManager fm, Context context, Event event) {
        super(fm);
        mContext = context;
        mEvent = event;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == PAGE_TWITTER_LNR) {
            return TwitterHashTagFragment.newInstance("lnr_fr");
        } else if (position == PAGE_TWITTER_MATCH && mEvent != null) {
            return TwitterHashTagFragment.newInstance(mEvent.getHastag());
        }
        return TwitterHashTagFragment.newInstance("lnr_fr");
    }

    @Override
    public int getCount() {
        // Always two pages, even without an event, in which case both show the same feed.
        return 2;
    }

}
