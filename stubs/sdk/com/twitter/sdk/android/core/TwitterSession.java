/*
 * Stand-in for Twitter Kit 3.x (not served; social sign-in service): the signed-in user's
 * session. No token: the stand-in sign-in is plain.
 */
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long userId;
    private final String userName;

    public TwitterSession(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
