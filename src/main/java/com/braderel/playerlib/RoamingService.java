package com.braderel.playerlib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

/**
 * Runs while VOGOWifiManager is started. When software roaming is on and the signal of the
 * current access point (ConfigAppUi.currentRSSI, kept up to date by MainPlayer) falls below
 * ConfigAppUi.roamingMinLevel, it starts a Wi-Fi scan; VOGOWifiManager receives the results and
 * decides whether to roam.
 */
public class RoamingService extends Service {

    private static final String LOG_TAG = RoamingService.class.getSimpleName();
    private static final long CHECK_INTERVAL_MS = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mCheckSignal = new Runnable() {
        @Override
        public void run() {
            // 0 means not measured yet and -1000 no connection info.
            int rssi = ConfigAppUi.currentRSSI;
            if (ConfigAppUi.withSoftwareRoaming && rssi != 0 && rssi > -1000 && rssi < ConfigAppUi.roamingMinLevel) {
                Log.i(LOG_TAG, "weak signal " + rssi + " dBm, scanning");
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    wifiManager.startScan();
                }
            }
            mHandler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Repeated starts keep a single check loop.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeCallbacks(mCheckSignal);
        mHandler.postDelayed(mCheckSignal, CHECK_INTERVAL_MS);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mCheckSignal);
        super.onDestroy();
    }
}
