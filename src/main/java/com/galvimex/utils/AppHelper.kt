/*
 * Holds date reformatting and link-opening helpers. openCustomTab walks the context chain to an
 * Activity, tries a Custom Tab, and falls back to an in-app web view activity when launching
 * throws.
 */
package com.galvimex.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.text.TextUtils
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.galvimex.andlnr.R
import com.galvimex.webview.WebViewActivityWithUp
import java.text.SimpleDateFormat
import java.util.Locale

object AppHelper {

    fun changeDateFormat(date: String, from: String?, to: String?): String {
        // An empty date returns an empty string, and a date that does not fit the from pattern
        // makes parse throw a ParseException.
        if (TextUtils.isEmpty(date)) {
            return ""
        }
        val inputDateFormat = SimpleDateFormat(from, Locale.getDefault())
        val outputDateFormat = SimpleDateFormat(to, Locale.getDefault())
        return outputDateFormat.format(inputDateFormat.parse(date))
    }

    fun openCustomTab(context: Context?, url: String?) {
        val activity = getActivity(context)
        // Nothing happens when no Activity is found or the URL is null.
        if (activity != null && url != null) {
            val uri = Uri.parse(url)
            try {
                createWebIntent(activity).launchUrl(activity, uri)
            } catch (e: Exception) {
                activity.startActivity(WebViewActivityWithUp.getIntent(activity, url))
            }
        }
    }

    fun getActivity(c: Context?): Activity? {
        var context = c
        // Unwraps ContextWrapper layers until an Activity turns up; an application context or null
        // yields null.
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    private fun createWebIntent(context: Activity): CustomTabsIntent {
        return CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setToolbarColor(ContextCompat.getColor(context, R.color.theme_top14_color))
                .build()
    }
}
