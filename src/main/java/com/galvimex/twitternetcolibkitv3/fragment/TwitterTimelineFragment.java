/*
 * Shows one account's timeline, fetched in pages of 50 tweets with the base timeline fragment's
 * paging. The screen name comes from the arguments when built with newInstance, or from the
 * tw_screen_name attribute when the fragment is inflated from a layout. It does not force login,
 * so content loads at once and auto-refresh runs every interval.
 */
package com.galvimex.twitternetcolibkitv3.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;

import com.galvimex.twitternetcolibkitv3.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

public class TwitterTimelineFragment extends BaseTwitterTimelineFragment {
    public static final String EXTRA_SCREEN_NAME = "extra_screen_name";
    private String mScreenName;

    public static TwitterTimelineFragment newInstance(String screenName) {
        Bundle args = new Bundle();
        args.putString(EXTRA_SCREEN_NAME, screenName);
        TwitterTimelineFragment fragment = new TwitterTimelineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // Reads the screen name from the layout tag's attributes, and the TypedArray is recycled
        // after the read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.tw_screen_name});
        mScreenName = a.getString(0);
        a.recycle();
    }

    @Override
    protected void load(Long maxId, Callback<List<Tweet>> cb) {
        final String screenName = getScreenName();
        // Looks the account up by screen name rather than by user id, and asks for up to 50 tweets
        // older than maxId when it is set.
        TwitterCore.getInstance().getApiClient().getStatusesService()
                .userTimeline(null, screenName, 50, null, maxId, null, true, null, null).enqueue(cb);
    }

    /**
     * Any arguments bundle takes priority over the XML attribute, even one without the key, in
     * which case the result is null.
     */
    protected String getScreenName() {
        if (getArguments() != null) {
            return getArguments().getString(EXTRA_SCREEN_NAME);
        }
        return mScreenName;
    }
}
