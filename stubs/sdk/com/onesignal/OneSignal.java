/*
 * Stand-in for the OneSignal 4.x push SDK (not served). No push service is contacted.
 * - Tags are kept on the device in SharedPreferences "onesignal_stand_in" (key "tags", a JSON
 *   object string), so they survive restarts. sendTag/deleteTag update them; getTags hands a copy
 *   to the handler on a background thread. Tag calls made before initWithContext are ignored
 *   (getTags then answers null).
 * - setNotificationOpenedHandler keeps the handler.
 * Host entry point (test/runner only, not part of the real SDK):
 *   openNotification(JSONObject additionalData, String launchUrl) simulates the user tapping a
 *   notification: it builds an OSNotificationOpenedResult and calls the kept handler on the
 *   caller's thread (nothing happens when no handler is set).
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignal {

    private static final String TAG = "OneSignal";
    private static final String PREFS = "onesignal_stand_in";
    private static final String KEY_TAGS = "tags";

    public interface OSGetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    private static SharedPreferences prefs;
    private static String appId;
    private static OSNotificationOpenedHandler openedHandler;

    private OneSignal() {
    }

    public static synchronized void initWithContext(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized void setAppId(String id) {
        appId = id;
    }

    public static synchronized void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    public static synchronized void sendTag(String key, String value) {
        JSONObject tags = readTags();
        if (tags == null) {
            Log.w(TAG, "sendTag before initWithContext ignored: " + key);
            return;
        }
        try {
            tags.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "sendTag failed: " + key, e);
            return;
        }
        prefs.edit().putString(KEY_TAGS, tags.toString()).commit();
    }

    public static synchronized void deleteTag(String key) {
        JSONObject tags = readTags();
        if (tags == null) {
            Log.w(TAG, "deleteTag before initWithContext ignored: " + key);
            return;
        }
        tags.remove(key);
        prefs.edit().putString(KEY_TAGS, tags.toString()).commit();
    }

    public static void getTags(OSGetTagsHandler handler) {
        JSONObject tags;
        synchronized (OneSignal.class) {
            tags = readTags();
        }
        new Thread(() -> handler.tagsAvailable(tags), "OneSignal-getTags").start();
    }

    /** Host entry point: simulates a tap on a notification (see the file comment). */
    public static void openNotification(JSONObject additionalData, String launchUrl) {
        OSNotificationOpenedHandler handler;
        synchronized (OneSignal.class) {
            handler = openedHandler;
        }
        if (handler != null) {
            handler.notificationOpened(
                    new OSNotificationOpenedResult(new OSNotification(additionalData, launchUrl)));
        }
    }

    /** A fresh copy of the stored tags, or null before initWithContext. */
    private static JSONObject readTags() {
        if (prefs == null) {
            return null;
        }
        try {
            return new JSONObject(prefs.getString(KEY_TAGS, "{}"));
        } catch (JSONException e) {
            Log.e(TAG, "stored tags unreadable, starting empty", e);
            return new JSONObject();
        }
    }
}
