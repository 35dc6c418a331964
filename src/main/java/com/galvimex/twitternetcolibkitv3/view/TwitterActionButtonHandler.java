package com.galvimex.twitternetcolibkitv3.view;

import com.twitter.sdk.android.core.models.Tweet;

/**
 * What a tweet's action buttons do.
 */
public interface TwitterActionButtonHandler {

    void onAnswer(Tweet tweet);

    void onRetweet(Tweet tweet);

    void onFavorite(Tweet tweet);
}
