/*
 * Stand-in for the OneSignal 4.x SDK (not served): a received notification.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {

    private final JSONObject additionalData;
    private final String launchURL;

    public OSNotification(JSONObject additionalData, String launchURL) {
        this.additionalData = additionalData;
        this.launchURL = launchURL;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }

    public String getLaunchURL() {
        return launchURL;
    }
}
