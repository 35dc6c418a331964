/*
 * Keeps the current InitConfig in memory and mirrors every non-null value as JSON in the private
 * "conf_prefs" SharedPreferences. Reads fall back from memory to the stored JSON and then to the
 * init_config.json asset. Both accessors are synchronized, so a read and a write cannot
 * interleave. Construction wipes the stored preferences whenever the passed versionCode differs
 * from the one saved, so a version change first reads the asset again.
 */
package com.galvimex.retrofit.init

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.galvimex.data.init.InitConfig
import java.io.InputStreamReader

internal class InitConfigPersister(private val context: Context, private val configGson: Gson, versionCode: Int) {

    private var backingConfig: InitConfig? = null

    var config: InitConfig?
    @Synchronized get() = if (null != backingConfig) {
        backingConfig
    } else {
        getLocalConfig()
    }
    /**
     * Setting null clears only the memory copy; the stored JSON stays and is returned by the next
     * read.
     */
    @Synchronized set(config) {
        backingConfig = config
        if (null != config) {
            saveLocalConfig(config)
        }
    }

    init {
        // clear all data if app was updated
        if (getPreferences().getInt(CONF_VERSION, 0) != versionCode) {
            getPreferences().edit().clear().putInt(CONF_VERSION, versionCode).apply()
        }
    }

    private fun getLocalConfig(): InitConfig {
        val string = getPreferences().getString(PREF_CONFIG, null)
        // isEmpty treats both a missing (null) and an empty stored string as absent, so both go on
        // to the asset.
        if (!TextUtils.isEmpty(string)) {
            return configGson.fromJson(string, InitConfig::class.java)
        }
        return loadFromAssets()
    }

    private fun saveLocalConfig(config: InitConfig) {
        val string = configGson.toJson(config)
        getPreferences().edit().putString(PREF_CONFIG, string).apply()
    }

    private fun loadFromAssets(): InitConfig {

        // use closes the reader even if parsing throws; a missing asset makes open throw an
        // IOException to the caller.
        return InputStreamReader(context.assets.open(LOCAL_INIT_FILE)).use {
            return@use configGson.fromJson(it, InitConfig::class.java)
        }
    }

    private fun getPreferences(): SharedPreferences {
        return context.getSharedPreferences("conf_prefs", Context.MODE_PRIVATE)
    }

    companion object {
        private val TAG = InitConfigPersister::class.java.simpleName
        private const val PREF_CONFIG = "com.galvimex.init.PREF_KEY"
        private const val CONF_VERSION = "com.galvimex.init.CONF_VERSION"
        private const val LOCAL_INIT_FILE = "init_config.json"
    }

}
