/*
 * Shows a list of tweets in a RecyclerView, where each row is a compact tweet view whose action
 * buttons report to one shared handler. The adapter keeps its own list. setTweets replaces the
 * list's contents, and updateTweet swaps in one changed tweet by id and refreshes only that row.
 * Subclasses can change the row layout and the holder type through the two protected hooks.
 */
package com.galvimex.twitternetcolibkitv3.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.twitternetcolibkitv3.R;
import com.galvimex.twitternetcolibkitv3.view.CompactTweetViewWrapperView;
import com.galvimex.twitternetcolibkitv3.view.TwitterActionButtonHandler;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stable ids come from tweet ids through getItemId, which updateTweet also uses for matching.
 */
public class BaseTwitterRecyclerAdapter extends RecyclerView.Adapter<BaseTwitterRecyclerAdapter.TweetViewHolder> {

    private TwitterActionButtonHandler mHandler;
    private List<Tweet> mTweets = new ArrayList<>();

    public BaseTwitterRecyclerAdapter(TwitterActionButtonHandler handler) {
        mHandler = handler;
    }

    @Override
    public int getItemCount() {
        return mTweets.size();
    }

    public Tweet getItem(int pos) {
        return mTweets.get(pos);
    }

    /**
     * The layout must contain a view with id compactTweetView, because TweetViewHolder looks it up
     * by that id.
     */
    protected int getLayoutId() {
        return R.layout.twitter_list_item_tweet;
    }

    @Override
    public TweetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final TweetViewHolder vh = getTweetViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
        // The handler is attached once when a holder is created, because holders are reused and
        // binding only swaps the tweet.
        vh.compactView.setActionButtonHandler(mHandler);
        return vh;
    }

    protected TweetViewHolder getTweetViewHolder(View v) {
        return new TweetViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TweetViewHolder holder, int position) {
        holder.compactView.setTweet(getItem(position));
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    /**
     * Returns the live list, not a copy, so callers must read from it before calling setTweets,
     * which clears it.
     */
    public List<Tweet> getTweets() {
        return mTweets;
    }

    /**
     * Clears the list, then copies data into it, so null leaves the adapter empty. It does not
     * notify observers: callers do that, as updateTweets does with notifyDataSetChanged.
     */
    public void setTweets(List<Tweet> data) {
        mTweets.clear();
        if (data != null) {
            mTweets.addAll(data);
        }
    }

    /**
     * Scans in order and replaces only the first tweet whose id matches. If no tweet matches,
     * nothing changes and no row is redrawn.
     */
    public void updateTweet(Tweet tweet) {
        for (int pos = 0; pos < getItemCount(); pos++) {
            if (getItemId(pos) == tweet.id) {
                mTweets.set(pos, tweet);
                notifyItemChanged(pos);
                break;
            }
        }
    }

    public static class TweetViewHolder extends RecyclerView.ViewHolder {

        public final CompactTweetViewWrapperView compactView;


        public TweetViewHolder(View v) {
            super(v);
            compactView = v.findViewById(R.id.compactTweetView);
        }
    }
}
