/*
 * Shows a Twitter timeline for a screen name, placing the parent fragment's view inside the
 * fragment_twitter layout so a "no data" view can sit beside it. newInstance stores the screen
 * name under "extra_screen_name" for the parent class to read. loadMore loads only while hasMore()
 * is true and stops the refresh spinner in every branch. On success it passes the tweets to
 * updateTweets and shows tvNoData only when the adapter ends up with no items; on failure it only
 * logs.
 */
package com.galvimex.andlnr.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andlnr.R;
import com.galvimex.twitternetcolibkitv3.fragment.TwitterTimelineFragment;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

public class TwitterFragment extends TwitterTimelineFragment {

    public static TwitterTimelineFragment newInstance(String screenName) {
        final Bundle arguments = new Bundle();
        arguments.putString("extra_screen_name", screenName);
        final TwitterTimelineFragment twitterTimelineFragment = new TwitterFragment();
        twitterTimelineFragment.setArguments(arguments);
        return twitterTimelineFragment;
    }

    private TextView tvNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The parent's view becomes a child of this root, which is what onViewCreated receives, so
        // no_data is looked up in this layout.
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_twitter, container, false);
        root.addView(view);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvNoData = view.findViewById(R.id.no_data);
    }

    @Override
    protected void loadMore(final Long maxId) {
        if (hasMore()) {
            load(maxId, new Callback<List<Tweet>>() {
                @Override
                public void success(Result<List<Tweet>> result) {
                    mRefreshLayout.setRefreshing(false);
                    // The second argument is true only when maxId is null, meaning the load had no
                    // upper id bound.
                    updateTweets(result.data, maxId == null);

                    tvNoData.setVisibility(getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }

                @Override
                public void failure(TwitterException exception) {
                    Log.e(getClass().getSimpleName(), "can't load tweets", exception);
                    mRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            mRefreshLayout.setRefreshing(false);
        }
    }
}
