package com.galvimex.andpush;

import android.app.Activity;

import com.onesignal.OneSignal;

/**
 * Push registration, run when the home screen opens.
 */
public final class GCMUtil {

    private GCMUtil() {
    }

    /**
     * Registers the device with the push service under the sender id.
     */
    public static void onCreateHomeActivity(Activity activity, String senderId, String secret) {
        OneSignal.initWithContext(activity.getApplicationContext());
        OneSignal.setAppId(senderId);
    }
}
