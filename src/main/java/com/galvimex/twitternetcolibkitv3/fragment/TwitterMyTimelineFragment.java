/*
 * Shows the signed-in user's home timeline in pages of 50 tweets. It requires login, so it starts
 * on the login screen and never auto-refreshes from the timer.
 */
package com.galvimex.twitternetcolibkitv3.fragment;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

public class TwitterMyTimelineFragment extends BaseTwitterTimelineFragment {

    public static TwitterMyTimelineFragment newInstance() {
        return new TwitterMyTimelineFragment();
    }

    @Override
    protected void load(Long maxId, Callback<List<Tweet>> cb) {
        TwitterCore.getInstance().getApiClient().getStatusesService()
                .homeTimeline(50, null, maxId, null, true, null, null).enqueue(cb);
    }

    @Override
    protected boolean forceLogin() {
        // Returning true hides content until sign-in and stops auto-refresh ticks.
        return true;
    }
}
