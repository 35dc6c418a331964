/*
 * Persists the current User as JSON in the default shared preferences. init must run before any
 * access to user, since both lateinit fields are set there.
 */
package com.galvimex.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.galvimex.retrofit.nsapi.model.User

object PreferenceUtils {

    private const val USER = "prefs_user"

    private val gson = Gson()

    private lateinit var context: Context

    private lateinit var prefs: SharedPreferences

    @JvmStatic
    var user: User? = null
        get() {
            // Each read parses the stored JSON again; when it is missing or malformed, the last
            // value held in memory is returned instead.
            val data = prefs.getString(USER, "")
            if (!TextUtils.isEmpty(data)) {
                try {
                    field = gson.fromJson<User>(data, User::class.java)
                } catch (e: JsonSyntaxException) {
                    // keep the previously cached user
                }
            }
            return field
        }
        set(value) {
            field = value
            // Assigning null stores the JSON text "null", which later parses back to a null user.
            prefs.edit().putString(USER, gson.toJson(value)).apply()
        }

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context)
    }
}
