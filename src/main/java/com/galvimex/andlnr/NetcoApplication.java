package com.galvimex.andlnr;

import android.app.Application;

import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.andlnr.push.PushOpenHandler;
import com.galvimex.andlnr.utils.AdUtils;
import com.galvimex.retrofit.LNRApi;
import com.galvimex.utils.FirebaseAnalyticsUtils;
import com.galvimex.utils.PreferenceUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;
import com.twitter.sdk.android.core.Twitter;

import io.github.inflationx.viewpump.ViewPump;

/**
 * Sets up, before any screen runs, everything the screens read: the API managers, the static
 * contexts and preferences, analytics, ads, consent, push and the Twitter kit.
 */
public class NetcoApplication extends Application {

    /**
     * Consent manager; the drawer's privacy entry opens its preferences.
     */
    public static GDPRManager gdprManager;

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.setContext(this);
        LNRApi.init(this);
        PreferenceUtils.init(this);
        FirebaseAnalyticsUtils.context = this;
        AdUtils.INSTANCE.init(this);
        gdprManager = new GDPRManager(this);

        OneSignal.initWithContext(this);
        OneSignal.setNotificationOpenedHandler(new PushOpenHandler(this));

        Twitter.initialize(this);
        ViewPump.init(ViewPump.builder().build());
    }

    /**
     * The Google Analytics tracker, created on first use.
     */
    public synchronized Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }
}
