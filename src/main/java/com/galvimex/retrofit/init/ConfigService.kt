/*
 * Runs one blocking fetch of the init configuration on the IntentService worker thread, started by
 * launch. The fetch goes through getInitConfig, which stores a successful result itself, so
 * nothing is returned here and any exception is only logged.
 */
package com.galvimex.retrofit.init

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.util.Log
import com.galvimex.retrofit.LNRApi

internal class ConfigService() : IntentService(ConfigService::class.java.simpleName) {

    override fun onHandleIntent(intent: Intent?) {
        Log.d(TAG, "onHandleIntent() called with: intent = [$intent]")

        try {
            // blockingGet waits on this worker thread until the Single ends; the value is
            // discarded because getInitConfig has already saved it.
            LNRApi.initApiManager.getInitConfig().blockingGet()
        } catch (e: Exception) {
            Log.e(TAG, "onHandleIntent(): throw ", e)
        }
    }

    companion object {
        private val TAG = ConfigService::class.java.simpleName

        @JvmStatic
        fun launch(context: Context) {
            context.startService(Intent(context, ConfigService::class.java))
        }
    }
}
