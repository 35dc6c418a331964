/*
 * Stand-in for Twitter Kit 3.x (not served; social sign-in service): the error handed to
 * Callback.failure.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String detailMessage) {
        super(detailMessage);
    }

    public TwitterException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
