/*
 * Hosts a WebFragment for the URL passed in the "url" extra and logs an analytics event named
 * after the matching service. getIntent builds the launching intent and picks the subclass on
 * tablets.
 */
package com.galvimex.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galvimex.andlnr.abstracts.NetcoDrawerWithUpActivity
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.data.init.StadeService
import com.galvimex.retrofit.LNRApi
import com.galvimex.utils.FirebaseAnalyticsUtils
import io.didomi.sdk.R

open class WebViewActivityWithUp : NetcoDrawerWithUpActivity() {

    override fun setContentView() {
        setContentView(com.galvimex.andlnr.R.layout.layout_frame)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Skipped on recreation, where the fragment manager restores the existing fragment instead
        // of adding a second one.
        if (savedInstanceState == null) {
            intent.getStringExtra("url")?.let {
                // Uses the default enableSwipe, so pull-to-refresh is off here.
                supportFragmentManager.beginTransaction()
                        .replace(R.id.container, WebFragment.newInstance(it))
                        .commit()
            }
        }

        LNRApi.config.let {
            FirebaseAnalyticsUtils.trackEvent(getScreenName(it.stadeServices), it)
        }
    }

    /**
     * Takes the first service whose url equals the intent's url. For example, "man_of_the_match"
     * maps to "L_Homme_du_Match". A null list, no match or an unmapped name gives "".
     */
    private fun getScreenName(stadeServices: List<StadeService>?): String {
        var screenName: String = ""
        if (stadeServices != null) {
            for (service in stadeServices) {
                if (service.url == intent.getStringExtra("url")) {
                    screenName = when (service.name) {
                        "drop_your_drink" -> "Drop_your_drink"
                        "man_of_the_match" -> "L_Homme_du_Match"
                        else -> ""
                    }
                    // Stops at the first match, even when that match maps to an empty name.
                    break
                }
            }
        }
        return screenName
    }

    companion object {

        const val USER_AGENT = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36"

        @JvmStatic
        fun getIntent(context: Context, url: String?): Intent {
            val activity = if (AppHelper.isTablet()) {
                WebViewActivityLandWithUp::class.java
            } else {
                WebViewActivityWithUp::class.java
            }
            // A null url is allowed, and onCreate then adds no fragment.
            return Intent(context, activity).putExtra("url", url)
        }
    }
}
