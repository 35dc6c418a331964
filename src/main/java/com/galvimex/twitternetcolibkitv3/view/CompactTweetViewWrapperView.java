/*
 * Inflates a compact tweet layout and binds a Tweet to it: name, @handle, text, avatar and the
 * retweet and favourite counts and states. The answer, retweet and favourite listeners are set
 * once in the constructor and read the current handler and tweet at click time, so clicks do
 * nothing until both setActionButtonHandler and setTweet have been called. A list row can call
 * setTweet again to rebind.
 */
package com.galvimex.twitternetcolibkitv3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.twitternetcolibkitv3.R;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.models.Tweet;

/**
 * One tweet in a list: author, text and the answer, retweet and favourite buttons, whose clicks go
 * to the action button handler.
 */
public class CompactTweetViewWrapperView extends FrameLayout {

    private final ImageView mAvatar;
    private final TextView mName;
    private final TextView mScreenName;
    private final TextView mText;
    private final TextView mRetweet;
    private final TextView mFavorite;
    /**
     * Unlike the views, the handler and tweet change after construction and may be null, which
     * each click listener checks.
     */
    private TwitterActionButtonHandler mHandler;
    private Tweet mTweet;

    public CompactTweetViewWrapperView(Context context) {
        this(context, null);
    }

    public CompactTweetViewWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.twitter_compact_tweet, this, true);
        mAvatar = findViewById(R.id.tw_avatar);
        mName = findViewById(R.id.tw_name);
        mScreenName = findViewById(R.id.tw_screen_name);
        mText = findViewById(R.id.tw_text);
        mRetweet = findViewById(R.id.tw_retweet);
        mFavorite = findViewById(R.id.tw_favorite);
        // The answer view gets no field because only its listener needs it.
        findViewById(R.id.tw_answer).setOnClickListener(v -> {
            if (mHandler != null && mTweet != null) mHandler.onAnswer(mTweet);
        });
        mRetweet.setOnClickListener(v -> {
            if (mHandler != null && mTweet != null) mHandler.onRetweet(mTweet);
        });
        mFavorite.setOnClickListener(v -> {
            if (mHandler != null && mTweet != null) mHandler.onFavorite(mTweet);
        });
    }

    public void setActionButtonHandler(TwitterActionButtonHandler handler) {
        mHandler = handler;
    }

    public void setTweet(Tweet tweet) {
        mTweet = tweet;
        // A tweet without a user clears the name and handle instead of leaving a previous tweet's
        // values.
        mName.setText(tweet.user != null ? tweet.user.name : null);
        mScreenName.setText(tweet.user != null ? "@" + tweet.user.screenName : null);
        mText.setText(tweet.text);
        // The buttons show their state: selected once the user has retweeted or liked the tweet.
        mRetweet.setSelected(tweet.retweeted);
        // retweetCount is passed as is, while favoriteCount may be null and falls back to 0 below.
        mRetweet.setText(getResources().getString(R.string.tw_retweet_count, tweet.retweetCount));
        mFavorite.setSelected(tweet.favorited);
        mFavorite.setText(getResources().getString(R.string.tw_favorite_count,
                tweet.favoriteCount != null ? tweet.favoriteCount : 0));
        // Each rebind starts a new Picasso load into the same avatar view, which replaces a
        // pending load for that view, so a reused row does not end on another tweet's avatar.
        Picasso.with(getContext()).load(tweet.user != null ? tweet.user.profileImageUrl : null).into(mAvatar);
    }
}
