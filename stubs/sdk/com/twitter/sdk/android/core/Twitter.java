/*
 * Stand-in for Twitter Kit 3.x (not served; social sign-in service): kit entry point. The
 * application calls initialize(Context) once, as with the real kit; TwitterCore needs it.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static Context sContext;

    private Twitter() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static Context getContext() {
        return sContext;
    }
}
