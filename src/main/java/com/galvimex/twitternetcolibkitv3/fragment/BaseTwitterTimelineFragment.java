/*
 * Pages through a timeline that returns a plain list of tweets. Older pages stop once paging finds
 * nothing new, and every outcome stops the spinner. On success the tweets are merged into the
 * list, and on failure the error is logged.
 */
package com.galvimex.twitternetcolibkitv3.fragment;

import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

public abstract class BaseTwitterTimelineFragment extends BaseTwitterRecyclerFragment {
    @Override
    protected void loadMore(final Long maxId) {
        // Older-page requests end here with only the spinner stopped, while refreshes with a null
        // maxId always go through.
        if (maxId != null && !hasMore()) {
            mRefreshLayout.setRefreshing(false);
        } else {
            load(maxId, new Callback<List<Tweet>>() {

                @Override
                public void success(final Result<List<Tweet>> data) {
                    mRefreshLayout.setRefreshing(false);
                    // A null maxId means this was a refresh, so the tweets go to the top of the
                    // list.
                    updateTweets(data.data, maxId == null);
                }

                @Override
                public void failure(TwitterException exception) {
                    Log.e(getClass().getSimpleName(), "can't load tweets", exception);
                    mRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    protected abstract void load(Long maxId, Callback<List<Tweet>> cb);


}
