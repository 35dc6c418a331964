/*
 * Supplies the match screen's tab pages: highlights, stats and lineups, plus a Twitter hashtag
 * page on phones once an event is known. setData unpacks a result bundle into fields used for new
 * pages and pushes it straight into pages that already exist, which instantiateItem and
 * destroyItem track. setVideo stores a video and re-sends the last bundle, so the highlights page
 * receives both together.
 */
package com.galvimex.andlnr.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.bo.LiveComment;
import com.galvimex.andlnr.fragments.MatchHighlightsFragment;
import com.galvimex.andlnr.fragments.MatchLineupsFragment;
import com.galvimex.andlnr.fragments.MatchStatsFragment;
import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.data.Event;
import com.galvimex.data.Lineup;
import com.galvimex.data.Match;
import com.galvimex.data.MatchStats;
import com.galvimex.data.Videos;
import com.galvimex.twitternetcolibkitv3.fragment.TwitterHashTagFragment;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MatchPagerAdapter extends NetcoFragmentPagerAdapter implements IconPagerAdapter {

    /**
     * Phone page positions; the tablet set uses positions 0 to 2 and leaves out Twitter.
     */
    public final static int PAGE_COUNT = 4;
    public final static int PAGE_HIGHLIGHTS = 0;
    public final static int PAGE_STATS = 1;
    public final static int PAGE_LINEUPS = 2;
    public final static int PAGE_TWITTER = 3;

    public final static int PAGE_COUNT_TABLET = 3;

    private Context mContext;
    private Resources mResources;
    private boolean mIsTablet;

    private Match mMatch;
    private Event mEvent;
    private Bundle mPayload;
    private Videos mVideo;

    private ArrayList<LiveComment> mComments = new ArrayList<>();
    private ArrayList<Lineup> mLineups;
    private ArrayList<MatchStats> mStats;

    /**
     * Pages the pager currently holds, keyed by position, so setData can reach them; a position
     * absent here gets a fresh page built from the stored fields.
     */
    private Map<Integer, Fragment> mFragments = new HashMap<>();

    public MatchPagerAdapter(FragmentManager fm, Context context, final Match match, final Event event) {
        super(fm);

        mContext = context;
        mMatch = match;
        mEvent = event;

        mResources = mContext.getResources();
        mIsTablet = mResources.getBoolean(R.bool.is_tablet);
    }

    public void setEvent(Event event) {
        mEvent = event;
        notifyDataSetChanged();
    }

    /**
     * The pages already shown get the video with the data they hold.
     */
    public void setVideo(Videos videos) {
        // Before any bundle arrives setData returns at once, so the video is only stored and
        // reaches the highlights page with the next setData.
        mVideo = videos;
        setData(mPayload);
    }

    public void setData(Bundle payload) {
        // A null bundle leaves all previous data and pages untouched.
        if (payload == null)
            return;

        mPayload = payload;
        mEvent = payload.getParcelable("result_event");
        mComments = payload.getParcelableArrayList("result_comments");
        mLineups = payload.getParcelableArrayList("result_lineup");
        mStats = payload.getParcelableArrayList("result_stats");

        // The casts rely on each position holding the fragment type getItem builds for it.
        MatchHighlightsFragment highlights = (MatchHighlightsFragment) mFragments.get(PAGE_HIGHLIGHTS);
        if (highlights != null) {
            highlights.setData(payload, mVideo);
        }
        MatchLineupsFragment lineups = (MatchLineupsFragment) mFragments.get(PAGE_LINEUPS);
        if (lineups != null) {
            lineups.setData(payload);
        }
        MatchStatsFragment stats = (MatchStatsFragment) mFragments.get(PAGE_STATS);
        if (stats != null) {
            stats.setData(payload);
        }
        // Lets getCount pick up a newly set event, which adds the Twitter page on phones.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putParcelable("item", mMatch);
        // Both branches build the first three pages the same way; only phones add the Twitter
        // page, which reads the hashtag from mEvent. Positions outside the set yield null.
        if (AppHelper.isTablet()) {
            if (position == PAGE_HIGHLIGHTS) {
                return MatchHighlightsFragment.newInstance(mMatch, mPayload);
            } else if (position == PAGE_STATS) {
                return MatchStatsFragment.Companion.newInstance(mMatch, mStats);
            } else if (position == PAGE_LINEUPS) {
                return MatchLineupsFragment.newInstance(mMatch, mLineups);
            }
        } else {
            if (position == PAGE_HIGHLIGHTS) {
                return MatchHighlightsFragment.newInstance(mMatch, mPayload);
            } else if (position == PAGE_STATS) {
                return MatchStatsFragment.Companion.newInstance(mMatch, mStats);
            } else if (position == PAGE_LINEUPS) {
                return MatchLineupsFragment.newInstance(mMatch, mLineups);
            } else if (position == PAGE_TWITTER) {
                return TwitterHashTagFragment.newInstance(mEvent.getHastag());
            }
        }
        return null;
    }

    @Override
    public int getIconResId(int index) {
        // Unknown positions, and Twitter on tablets, give 0.
        if (AppHelper.isTablet()) {
            switch (index) {
                case PAGE_HIGHLIGHTS:
                    return R.drawable.ic_tab_summary;
                case PAGE_STATS:
                    return R.drawable.ic_tab_stats;
                case PAGE_LINEUPS:
                    return R.drawable.ic_tab_compo;
                default:
                    return 0;
            }
        }
        switch (index) {
            case PAGE_HIGHLIGHTS:
                return R.drawable.ic_tab_summary;
            case PAGE_STATS:
                return R.drawable.ic_tab_stats;
            case PAGE_LINEUPS:
                return R.drawable.ic_tab_compo;
            case PAGE_TWITTER:
                return R.drawable.ic_tab_twitter;
            default:
                return 0;
        }
    }

    @Override
    public int getCount() {
        // On phones the Twitter page counts only while mEvent is non-null, which getItem needs for
        // the hashtag; a phone without an event shows 3 pages.
        return AppHelper.isTablet() ? PAGE_COUNT_TABLET : (mEvent != null ? PAGE_COUNT : 3);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment the manager already holds rather than a new one;
        // either way it is recorded so setData reaches it.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass releases the page, so setData does not push data into a
        // destroyed fragment.
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

}
