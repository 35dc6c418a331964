/*
 * Adds pull-to-refresh and endless scrolling on top of the login-aware base fragment. Every load
 * goes through the subclass's loadMore(maxId): null means fetch the newest tweets, and a tweet id
 * means fetch the page older than it. The refresh spinner's state doubles as the guard against
 * starting a second load. Results come back through updateTweets, which merges them into the
 * adapter's list without duplicates and records whether paging found anything new.
 */
package com.galvimex.twitternetcolibkitv3.fragment;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.twitternetcolibkitv3.R;
import com.galvimex.twitternetcolibkitv3.adapter.BaseTwitterRecyclerAdapter;
import com.galvimex.twitternetcolibkitv3.view.DividerItemDecoration;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseTwitterRecyclerFragment extends BaseTwitterFragment {
    protected RecyclerView mRecycler;
    protected SwipeRefreshLayout mRefreshLayout;
    protected RecyclerView.ItemDecoration decorator;

    /**
     * Becomes false once a page of older tweets adds nothing new. Subclasses then skip further
     * older-page loads, but a refresh with a null maxId still runs.
     */
    private boolean mHasMore = true;
    private BaseTwitterRecyclerAdapter mAdapter;

    protected abstract void loadMore(Long maxId);

    private int getAccentColor() {
        // Reads colorAccent from the current theme for the spinner, falling back to black. The
        // TypedArray is recycled even if the read throws.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.colorAccent});
        try {
            return a.getColor(0, Color.BLACK);
        } finally {
            a.recycle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.twitter_fragment_twitter_recycler, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // Everything here must be set up before super.onViewCreated at the end, because that call
        // may run loadData straight away, which uses mAdapter and mRefreshLayout.
        mAdapter = createAdapter();
        decorator = new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL);
        mHasMore = true;
        mRefreshLayout = view.findViewById(R.id.tw_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getAccentColor());
        // Posted to the view's queue so the spinner is turned on after the current setup, showing
        // that the first load is in progress.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMore(null);
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecycler = view.findViewById(R.id.tw_recycler);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(mAdapter);
        setupItemDecoration();
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This is the total number of items, not just the visible ones.
                int visibleItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                if (visibleItemCount > 0 && !mRefreshLayout.isRefreshing()) {
                    // Starts loading older tweets when the first visible row is within 10 of the
                    // end. Example: with 50 items and row 40 first on screen, 40 + 10 >= 50, so
                    // loadMore gets the id of item 49. Turning the spinner on first blocks repeat
                    // triggers until the load finishes.
                    if (pastVisiblesItems + 10 >= visibleItemCount) {
                        mRefreshLayout.setRefreshing(true);
                        loadMore(mAdapter.getItemId(visibleItemCount - 1));
                    }
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    protected void setupItemDecoration() {
        mRecycler.addItemDecoration(decorator);
    }

    public void removeDecoration() {
        mRecycler.removeItemDecoration(decorator);
    }

    protected BaseTwitterRecyclerAdapter createAdapter() {
        // The handler reads mAdapter only when an action finishes, so it is fine that mAdapter is
        // not yet assigned while createAdapter runs.
        return new BaseTwitterRecyclerAdapter(getActionButtonHandler());
    }

    protected DefaultActionButtonHandler getActionButtonHandler() {
        return new DefaultActionButtonHandler(getContext()) {
            @Override
            public void onTweetUpdated(final Tweet data) {
                // Replaces the changed tweet in place, matched by id, so the row shows new retweet
                // or favorite state.
                mAdapter.updateTweet(data);
            }

            @Override
            public void performLogin() {
                mLoginButton.performClick();
            }
        };
    }

    protected BaseTwitterRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onAutoRefresh() {
        // Skipped while a load is already in progress, so a timer tick never stacks a second
        // request.
        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
            loadMore(null);
        }
    }

    @Override
    protected final void loadData() {
        loadMore(null);
    }

    /**
     * firstLoad is true for newest-tweet loads, which are put at the top and leave mHasMore
     * unchanged. Older pages are appended and set mHasMore. The merged list is built before
     * setTweets clears the adapter's list, which is also oldData.
     */
    protected final void updateTweets(List<Tweet> tweets, boolean firstLoad) {
        final List<Tweet> newData = new ArrayList<>();
        final boolean hasMore = mergeTweets(newData, mAdapter.getTweets(), tweets, firstLoad);
        if (!firstLoad) {
            mHasMore = hasMore;
        }
        mAdapter.setTweets(newData);
        mAdapter.notifyDataSetChanged();
    }

    protected boolean hasMore() {
        return mHasMore;
    }

    /**
     * Copies oldData into result, then adds only tweets whose ids are not already present. Known
     * ids replace the existing entry found by indexOf, which uses Tweet's equals. Returns true if
     * at least one tweet was added. Empty newData gives an unchanged copy and false.
     */
    private static boolean mergeTweets(List<Tweet> result, List<Tweet> oldData, List<Tweet> newData, boolean addAtTop) {
        result.addAll(oldData);
        final Set<Long> tweetIds = new HashSet<>();
        boolean hasMore = false;
        for (Tweet tweet : oldData) {
            tweetIds.add(tweet.id);
        }
        if (addAtTop) {
            // Walks newData backwards and inserts each tweet at index 0, so its order is kept at
            // the top. Example: new [A, B] and old [C] give B first, then A, ending as [A, B, C].
            for (int i = newData.size() - 1; i >= 0; i--) {
                final Tweet tweet = newData.get(i);
                if (!tweetIds.contains(tweet.id)) {
                    tweetIds.add(tweet.id);
                    result.add(0, tweet);
                    hasMore = true;
                } else {
                    final int idx = result.indexOf(tweet);
                    if (idx >= 0) {
                        result.set(idx, tweet);
                    }
                }
            }
        } else {
            for (Tweet tweet : newData) {
                if (!tweetIds.contains(tweet.id)) {
                    tweetIds.add(tweet.id);
                    result.add(tweet);
                    hasMore = true;
                } else {
                    final int idx = result.indexOf(tweet);
                    if (idx >= 0) {
                        result.set(idx, tweet);
                    }
                }
            }
        }
        return hasMore;
    }
}
