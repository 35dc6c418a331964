package com.braderel.coreplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

/**
 * Watches network connectivity for the player and gives it the current Wi-Fi connection info.
 * While started, every connectivity change is reported to the handler, starting with the state
 * at the time of start() (reported on the next main-loop turn, as a sticky broadcast would be).
 */
class MinimalWifiManager {

    interface ConnectivityChangeHandler {
        void onConnectivityChanged(boolean connected);
    }

    private static final String LOG_TAG = "MinimalWifiManager";

    private final Context mContext;
    private final ConnectivityChangeHandler mHandler;
    private final WifiManager mWifiManager;
    private final ConnectivityManager mConnectivityManager;
    private final Handler mMainLoopHandler;
    private BroadcastReceiver mReceiver;

    private final Runnable mReportCurrentState = new Runnable() {
        @Override
        public void run() {
            mHandler.onConnectivityChanged(isConnected());
        }
    };

    MinimalWifiManager(Context context, ConnectivityChangeHandler handler) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mHandler = handler;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mMainLoopHandler = new Handler(mContext.getMainLooper());
    }

    /**
     * Repeated calls do nothing.
     */
    void start() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean connected = isConnected();
                Log.i(LOG_TAG, "connectivity changed, connected=" + connected);
                mHandler.onConnectivityChanged(connected);
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mMainLoopHandler.post(mReportCurrentState);
    }

    void stop() {
        if (mReceiver == null) {
            return;
        }
        mMainLoopHandler.removeCallbacks(mReportCurrentState);
        mContext.unregisterReceiver(mReceiver);
        mReceiver = null;
    }

    /**
     * Null when there is no Wi-Fi service.
     */
    WifiInfo getConnectionInfo() {
        return mWifiManager != null ? mWifiManager.getConnectionInfo() : null;
    }

    private boolean isConnected() {
        NetworkInfo networkInfo = mConnectivityManager != null ? mConnectivityManager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }
}
