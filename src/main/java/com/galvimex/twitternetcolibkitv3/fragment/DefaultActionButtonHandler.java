/*
 * Handles reply, retweet and favorite actions for a tweet row. Each action first checks for a
 * session, and without one a dialog offers to sign in through performLogin. Retweet and favorite
 * toggle on the server based on the tweet's current flags. The resulting tweet goes to
 * onTweetUpdated so the host can redraw the row. Subclasses supply performLogin and
 * onTweetUpdated.
 */
package com.galvimex.twitternetcolibkitv3.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.galvimex.twitternetcolibkitv3.R;
import com.galvimex.twitternetcolibkitv3.util.TwitterUtil;
import com.galvimex.twitternetcolibkitv3.view.TwitterActionButtonHandler;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetui.TweetUtils;

public abstract class DefaultActionButtonHandler implements TwitterActionButtonHandler {

    private Context mContext;
    /**
     * One callback instance is shared by all favorite requests. Each success passes the returned
     * tweet to onTweetUpdated, and failures are only logged.
     */
    private Callback<Tweet> mCallBack = new Callback<Tweet>() {
        @Override
        public void success(Result<Tweet> result) {
            onTweetUpdated(result.data);
        }

        @Override
        public void failure(TwitterException exception) {
            Log.e("TwitterUtil", "Can't perform action", exception);
        }
    };

    public DefaultActionButtonHandler(Context context) {
        mContext = context;
    }

    /**
     * Returns the login state at once. When not signed in, the action is dropped and the dialog
     * only starts login, so the user has to repeat the action afterwards.
     */
    private boolean checkLogin() {
        final boolean login = TwitterUtil.isLogin();
        if (!login) {
            new AlertDialog.Builder(mContext).setCancelable(true)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performLogin();
                        }
                    }).setNegativeButton(android.R.string.cancel, null)
                    .setMessage(R.string.tw_auth_required_message)
                    .setTitle(R.string.tw_auth_required_title)
                    .show();
        }
        return login;
    }

    public abstract void performLogin();
    public abstract void onTweetUpdated(Tweet data);

    @Override
    public void onAnswer(Tweet tweet) {
        if (checkLogin()) {
            // Opens the tweet composer with the text prefilled as "@", the author's screen name
            // and a space.
            new TweetComposer.Builder(mContext)
                    .text("@" + tweet.user.screenName + " ")
                    .show();
        }
    }

    @Override
    public void onRetweet(Tweet tweet) {
        if (checkLogin()) {
            // Toggles based on the tweet's current flag. The result comes back through
            // RetweetResultCallback, which also knows the original tweet.
            if (tweet.retweeted) {
                TwitterCore.getInstance().getApiClient().getStatusesService().unretweet(tweet.id, false).enqueue(new RetweetResultCallback(tweet));
            } else {
                TwitterCore.getInstance().getApiClient().getStatusesService().retweet(tweet.id, false).enqueue(new RetweetResultCallback(tweet));
            }
        }
    }

    @Override
    public void onFavorite(Tweet tweet) {
        if (checkLogin()) {
            // Unfavorites an already favorited tweet and favorites it otherwise. The updated tweet
            // reaches onTweetUpdated through mCallBack.
            if (tweet.favorited) {
                TwitterCore.getInstance().getApiClient().getFavoriteService().destroy(tweet.id, true).enqueue(mCallBack);
            } else {
                TwitterCore.getInstance().getApiClient().getFavoriteService().create(tweet.id, true).enqueue(mCallBack);
            }
        }
    }

    /**
     * Turns a retweet or unretweet response into the updated original tweet for onTweetUpdated.
     */
    private class RetweetResultCallback extends Callback<Tweet> {
        private final Tweet mOriginalTweet;

        RetweetResultCallback(Tweet originalTweet) {
            mOriginalTweet = originalTweet;
        }

        @Override
        public void success(Result<Tweet> result) {
            // If the response wraps the original as retweetedStatus, that wrapped tweet is used
            // directly. Otherwise the original is fetched again by id so that its updated state is
            // shown.
            if (result.data.retweetedStatus != null) {
                onTweetUpdated(result.data.retweetedStatus);
            } else {
                TweetUtils.loadTweet(mOriginalTweet.id, new Callback<Tweet>() {
                    @Override
                    public void success(final Result<Tweet> result) {
                        onTweetUpdated(result.data);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        Log.e("TwitterUtil", "Can't load tweet", exception);
                    }
                });
            }
        }

        @Override
        public void failure(TwitterException exception) {
            Log.e("TwitterUtil", "Can't perform action", exception);
        }
    }
}
