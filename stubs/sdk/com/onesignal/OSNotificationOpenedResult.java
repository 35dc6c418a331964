/*
 * Stand-in for the OneSignal 4.x SDK (not served): what the opened handler receives when the user
 * taps a notification.
 */
package com.onesignal;

public class OSNotificationOpenedResult {

    private final OSNotification notification;

    public OSNotificationOpenedResult(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }
}
