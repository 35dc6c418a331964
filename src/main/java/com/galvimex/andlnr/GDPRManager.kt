/*
 * Keeps Firebase Crashlytics and Analytics collection in line with the consent the user gave
 * through the Didomi SDK. Each consent check reads the user's status for two vendors and turns
 * each collection switch on or off to match. Constructing the class starts the SDK; once the SDK
 * is ready, stored consents are applied right away if no notice is needed. checkPrivacy and
 * showPrivacy add a one-shot listener for consent changes before opening the notice or the
 * preferences screen, so the switches are set again after the user decides. Activities are held
 * only weakly, so a screen is not shown if its activity has been collected by the time the SDK is
 * ready.
 */
package com.galvimex.andlnr

import android.app.Activity
import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import java.lang.ref.WeakReference

class GDPRManager(private val app: Application) {
    init {
        Didomi.getInstance().initialize(
            app,
            app.getString(R.string.didomi_api_key),
            null,
            app.getString(R.string.didomi_remote_json_url),
            null,
            false
        )
        // When consent still has to be collected, the Firebase switches stay as they are until a
        // consent change seen by checkPrivacy or showPrivacy applies them.
        Didomi.getInstance().onReady {
            if (!Didomi.getInstance().shouldConsentBeCollected()) {
                checkConsents()
            }
        }
    }

    /**
     * onCheckedListener runs after the switches are set: at once when no consent is needed,
     * otherwise after the first consent change. If the activity is gone, no notice is shown and
     * the listener waits for a later change.
     */
    fun checkPrivacy(activity: Activity, onCheckedListener: (() -> Unit)) {
        val activityWeakRef = WeakReference(activity)
        val onCheckedTask = fun() {
            checkConsents()
            onCheckedListener()
        }

        Didomi.getInstance().onReady {
            if (Didomi.getInstance().shouldConsentBeCollected()) {
                val listener = object : EventListener() {
                    override fun consentChanged(event: ConsentChangedEvent) {
                        // The listener removes itself before acting, so it fires only once; each
                        // call adds its own listener.
                        Didomi.getInstance().removeEventListener(this)
                        onCheckedTask()
                    }
                }
                Didomi.getInstance().addEventListener(listener)
                activityWeakRef.get()?.let {
                    // The cast throws ClassCastException when the activity is not an
                    // AppCompatActivity.
                    Didomi.getInstance().forceShowNotice(it as AppCompatActivity)
                }
            } else {
                onCheckedTask()
            }
        }
    }

    fun showPrivacy(activity: Activity) {
        val activityWeakRef = WeakReference(activity)
        Didomi.getInstance().onReady {
            val listener = object : EventListener() {
                override fun consentChanged(event: ConsentChangedEvent) {
                    Didomi.getInstance().removeEventListener(this)
                    checkConsents()
                }
            }
            Didomi.getInstance().addEventListener(listener)
            activityWeakRef.get()?.let {
                Didomi.getInstance().showPreferences(it as AppCompatActivity)
            }
        }
    }

    internal fun checkConsents() {
        try {
            // Only an explicit true turns collection on; a false or null status turns it off. Each
            // vendor has its own try block, so a failure for one vendor still lets the other be
            // set.
            setupCrashlytics(Didomi.getInstance().getUserConsentStatusForVendor("c:firebasec-EMZwQjJA") == true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            setupAnalytics(Didomi.getInstance().getUserConsentStatusForVendor("c:firebasea-NeU4MdKK") == true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupAnalytics(enabled: Boolean) {
        FirebaseAnalytics.getInstance(app).setAnalyticsCollectionEnabled(enabled)
    }

    private fun setupCrashlytics(enabled: Boolean) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled)
    }
}
