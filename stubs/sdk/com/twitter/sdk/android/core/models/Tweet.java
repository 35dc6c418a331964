/*
 * Stand-in for Twitter Kit 3.x (not served; social sign-in service): a tweet as the REST v1.1 JSON
 * gives it. Two tweets are equal when their ids are (list updates rely on it).
 */
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {

    @SerializedName("id")
    public final long id;

    @SerializedName("id_str")
    public final String idStr;

    @SerializedName("text")
    public final String text;

    @SerializedName("created_at")
    public final String createdAt;

    @SerializedName("user")
    public final User user;

    @SerializedName("retweeted")
    public final boolean retweeted;

    @SerializedName("favorited")
    public final boolean favorited;

    @SerializedName("retweet_count")
    public final int retweetCount;

    @SerializedName("favorite_count")
    public final Integer favoriteCount;

    @SerializedName("retweeted_status")
    public final Tweet retweetedStatus;

    public Tweet(long id, String idStr, String text, String createdAt, User user, boolean retweeted,
                 boolean favorited, int retweetCount, Integer favoriteCount, Tweet retweetedStatus) {
        this.id = id;
        this.idStr = idStr;
        this.text = text;
        this.createdAt = createdAt;
        this.user = user;
        this.retweeted = retweeted;
        this.favorited = favorited;
        this.retweetCount = retweetCount;
        this.favoriteCount = favoriteCount;
        this.retweetedStatus = retweetedStatus;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tweet && ((Tweet) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
