/*
 * Stand-in for Twitter Kit 3.x (not served; social sign-in service): a search result, the tweets
 * under the JSON "statuses" key.
 */
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Search {

    @SerializedName("statuses")
    public final List<Tweet> tweets;

    public Search(List<Tweet> tweets) {
        this.tweets = tweets;
    }
}
