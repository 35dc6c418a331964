/*
 * Hosts the sync adapter for the system. onCreate builds one process-wide CalSyncAdapter under a
 * lock, and onBind returns that adapter's binder.
 */
package com.galvimex.andlnr.calendar;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class CalSyncService extends Service {

    private static final String TAG = CalSyncAdapter.class.getSimpleName();

    private static final Object LOCK = new Object();

    private static CalSyncAdapter sSyncAdapter;

    public CalSyncService() {
        super();
    }

    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        synchronized (LOCK) {
            // The static field outlives any single service instance, so a recreated service reuses
            // the first adapter.
            if (sSyncAdapter == null) {
                sSyncAdapter = new CalSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
