/*
 * Stand-in for Twitter Kit 3.x (not served; social sign-in service): loads one tweet through
 * statuses/show.json.
 */
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Tweet;

public final class TweetUtils {

    private TweetUtils() {
    }

    public static void loadTweet(long tweetId, Callback<Tweet> cb) {
        TwitterCore.getInstance().getApiClient().getStatusesService()
                .show(tweetId, null, null, null).enqueue(cb);
    }
}
