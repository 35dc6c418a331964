/*
 * Stand-in for Twitter Kit 3.x (not served; social sign-in service): a Twitter user as the REST
 * v1.1 JSON gives it. profileImageUrl takes profile_image_url_https, or profile_image_url.
 */
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("id")
    public final long id;

    @SerializedName("name")
    public final String name;

    @SerializedName("screen_name")
    public final String screenName;

    @SerializedName(value = "profile_image_url_https", alternate = {"profile_image_url"})
    public final String profileImageUrl;

    public User(long id, String name, String screenName, String profileImageUrl) {
        this.id = id;
        this.name = name;
        this.screenName = screenName;
        this.profileImageUrl = profileImageUrl;
    }
}
