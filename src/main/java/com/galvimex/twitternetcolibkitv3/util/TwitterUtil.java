package com.galvimex.twitternetcolibkitv3.util;

import com.twitter.sdk.android.core.TwitterCore;

public final class TwitterUtil {

    private TwitterUtil() {
    }

    /**
     * True once the user has signed in with Twitter.
     */
    public static boolean isLogin() {
        return TwitterCore.getInstance().getSessionManager().getActiveSession() != null;
    }
}
