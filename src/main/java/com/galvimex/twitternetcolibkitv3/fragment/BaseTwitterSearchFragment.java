/*
 * Pages through a search result. A request for older tweets is dropped once paging has found
 * nothing new, and each response is merged into the list. The spinner is stopped on every path,
 * whether the load is skipped, succeeds or fails.
 */
package com.galvimex.twitternetcolibkitv3.fragment;

import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Search;

public abstract class BaseTwitterSearchFragment extends BaseTwitterRecyclerFragment {
    @Override
    protected void loadMore(final Long maxId) {
        // Turning the spinner off here also ends the scroll guard without making a request.
        if (maxId != null && !hasMore()) {
            mRefreshLayout.setRefreshing(false);
        } else {
            load(maxId, new Callback<Search>() {

                @Override
                public void success(final Result<Search> result) {
                    mRefreshLayout.setRefreshing(false);
                    // A null maxId means newest tweets, so they are merged at the top.
                    updateTweets(result.data.tweets, maxId == null);
                }

                @Override
                public void failure(TwitterException exception) {
                    Log.e(getClass().getSimpleName(), "can't load tweets", exception);
                    mRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    protected abstract void load(Long maxId, Callback<Search> cb);


}
