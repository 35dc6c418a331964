/*
 * Opens the multicam player with branding that depends on the competition. The companion's
 * launchIfLoggedIn sends a stored user here through getIntent, which carries the competition id,
 * and sends anyone else to the login screen. onCreate makes the window fullscreen, writes display
 * extras onto its own intent and picks a theme from the id. All of this happens before
 * super.onCreate hands over to MainPlayer, and an analytics event is logged afterwards.
 */
package com.galvimex.vogo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.galvimex.andlnr.R
import com.galvimex.extentions.lazyFast
import com.galvimex.retrofit.LNRApi
import com.galvimex.utils.FirebaseAnalyticsUtils
import com.galvimex.utils.PreferenceUtils
import com.braderel.playerlib.MainPlayer

import java.util.Locale

class VogoActivity : MainPlayer() {

    private val compId: String? by lazyFast { intent.getStringExtra(EXTRA_COMP_ID) }
    private val isHeaderActive: Boolean by lazyFast { intent.getBooleanExtra(EXTRA_IS_HEADER_ACTIVE, false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        intent.putExtra("defaultText", getString(R.string.vogo_player_text))
        intent.putExtra("background", "share_image")
        intent.putExtra("mainLogo", "ic_action_bar")
        intent.putExtra("CguHidden", true)
        intent.putExtra("quitText", getString(R.string.vogo_quit_text))
        intent.putExtra("dialogIcon", "ic_action_bar")
        intent.putExtra("backgroundNotificationMessage", getString(R.string.vogo_notification_message))
        intent.putExtra("primaryColor", ContextCompat.getColor(this, R.color.vogoPrimaryColor))
        intent.putExtra("backgroundNotificationColor", ContextCompat.getColor(this, R.color.vogoPrimaryColor))
        intent.putExtra("playerTitle", getString(R.string.live_buttons_multicam))
        // Matching ignores case: "TOP14" becomes "top14" and maps to "logo_top14", while a null or
        // unknown id falls back to "ic_action_bar".
        intent.putExtra(
            "sponsor5",
            when ((compId ?: "").lowercase(Locale.ROOT)) {
                "prod2" -> "logo_prod2"
                "top14" -> "logo_top14"
                else -> "ic_action_bar"
            }
        )
        // The theme uses the same lookup, so a null id gives LNRTheme; setTheme must come before
        // super.onCreate to take effect on the activity.
        setTheme(
            when ((compId ?: "").lowercase(Locale.ROOT)) {
                "prod2" -> R.style.ProD2Theme
                "top14" -> R.style.Top14Theme
                else -> R.style.LNRTheme
            }
        )

        super.onCreate(savedInstanceState)

        FirebaseAnalyticsUtils.trackEvent("Multicam", LNRApi.config)
    }

    companion object {

        const val EXTRA_COMP_ID = "comp_id"
        const val EXTRA_IS_HEADER_ACTIVE = "EXTRA_IS_HEADER_ACTIVE"

        @JvmOverloads
        fun launchIfLoggedIn(context: Context, compId: String, isHeaderActive: Boolean? = false) {
            val intent = if (PreferenceUtils.user != null) {
                getIntent(context, compId, isHeaderActive)
            } else {
                LoginActivity.getLaunchIntent(context)
            }
            context.startActivity(intent)
        }

        /**
         * With CLEAR_TOP and SINGLE_TOP, if a VogoActivity already exists in the task, the
         * activities above it are closed and it receives this intent through onNewIntent rather
         * than being recreated.
         */
        fun getIntent(context: Context, compId: String, isHeaderActive: Boolean?): Intent = Intent(
            context,
            VogoActivity::class.java
        ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra(EXTRA_COMP_ID, compId)
            .putExtra(EXTRA_IS_HEADER_ACTIVE, isHeaderActive)
    }
}
