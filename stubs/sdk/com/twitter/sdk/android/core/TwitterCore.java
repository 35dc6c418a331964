/*
 * Stand-in for Twitter Kit 3.x (not served; social sign-in service): gives the REST API client and
 * the session manager.
 * The API base URL is the string resource named "twitter_api_url" (looked up by name), else
 * DEFAULT_API_URL. The session is kept in the SharedPreferences file "twitter_stand_in" so it
 * survives restarts. Twitter.initialize(Context) must have been called first.
 */
package com.twitter.sdk.android.core;

import android.content.Context;
import android.content.SharedPreferences;

public class TwitterCore {
    static final String DEFAULT_API_URL = "http://127.0.0.1:8089/twitter/1.1/";
    private static final String PREFS_NAME = "twitter_stand_in";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";

    private static TwitterCore sInstance;

    private final Context mContext;
    private final SessionManager<TwitterSession> mSessionManager;
    private TwitterApiClient mApiClient;

    private TwitterCore(Context context) {
        mContext = context;
        mSessionManager = new PrefsSessionManager(
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    public static synchronized TwitterCore getInstance() {
        if (sInstance == null) {
            final Context context = Twitter.getContext();
            if (context == null) {
                throw new IllegalStateException("Must initialize Twitter before using getInstance()");
            }
            sInstance = new TwitterCore(context);
        }
        return sInstance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return mSessionManager;
    }

    /**
     * Unlike Twitter Kit, which builds the client for the active session and signs requests with
     * its token, this single client ignores any session and sends no credentials.
     */
    public synchronized TwitterApiClient getApiClient() {
        if (mApiClient == null) {
            mApiClient = new TwitterApiClient(getApiUrl());
        }
        return mApiClient;
    }

    private String getApiUrl() {
        final int id = mContext.getResources()
                .getIdentifier("twitter_api_url", "string", mContext.getPackageName());
        return id == 0 ? DEFAULT_API_URL : mContext.getString(id);
    }

    /**
     * Unlike the kit's session store, this keeps no token, only one user's id and name.
     */
    private static final class PrefsSessionManager implements SessionManager<TwitterSession> {
        private final SharedPreferences mPrefs;

        PrefsSessionManager(SharedPreferences prefs) {
            mPrefs = prefs;
        }

        @Override
        public TwitterSession getActiveSession() {
            final String userName = mPrefs.getString(KEY_USER_NAME, null);
            if (userName == null) {
                return null;
            }
            return new TwitterSession(mPrefs.getLong(KEY_USER_ID, 0), userName);
        }

        @Override
        public void setActiveSession(TwitterSession session) {
            if (session == null) {
                mPrefs.edit().remove(KEY_USER_ID).remove(KEY_USER_NAME).apply();
            } else {
                mPrefs.edit()
                        .putLong(KEY_USER_ID, session.getUserId())
                        .putString(KEY_USER_NAME, session.getUserName())
                        .apply();
            }
        }
    }
}
