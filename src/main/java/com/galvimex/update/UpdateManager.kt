/*
 * Decides from a ForceUpdateConfig whether an update is offered or required, and shows a dialog
 * that cannot be dismissed without choosing a button. Versions are compared as whole integers
 * against 625. The three-argument alert works out whether the update is mandatory through
 * isUpdateMandatory, while the other overload is told directly. Both buttons end the same way: a
 * mandatory update finishes the activity and an optional one calls doNext.
 */
package com.galvimex.update

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.galvimex.andlnr.R

object UpdateManager {

    private val TAG = UpdateManager::class.java.simpleName

    // 625 is the version code of this build
    @JvmStatic
    fun isAnyUpdateRequired(state: ForceUpdateConfig?): Boolean {
        // A null config, a missing value or a non-integer string such as "6.2.5" becomes 0 and
        // counts as not newer, while "630" in either field gives true.
        val isUpdateRequired = state?.minVersion?.toIntOrNull() ?: 0 > 625 ||
                state?.currentVersion?.toIntOrNull() ?: 0 > 625
        Log.d(TAG, "isUpdateRequired() returned: " + isUpdateRequired)
        return isUpdateRequired
    }

    @JvmStatic
    fun isUpdateMandatory(state: ForceUpdateConfig?): Boolean {
        // Only minVersion matters here, so a newer currentVersion alone makes an update available
        // but not mandatory.
        val isUpdateMandatory = state?.minVersion?.toIntOrNull() ?: 0 > 625
        Log.d(TAG, "isUpdateMandatory() returned: " + isUpdateMandatory)
        return isUpdateMandatory
    }

    @JvmStatic
    fun showForceUpdateAlert(activity: Activity, state: ForceUpdateConfig?, doNext: () -> Unit) =
            showForceUpdateAlert(activity = activity, state = state, isMandatory = isUpdateMandatory(state), doNext = doNext)

    @JvmStatic
    fun showForceUpdateAlert(activity: Activity, state: ForceUpdateConfig?, isMandatory: Boolean, doNext: () -> Unit) {
        val builder = AlertDialog.Builder(activity)
        val messageResId = if (isMandatory) {
            R.string.force_update_mandatory
        } else {
            R.string.force_update_available
        }
        builder.setTitle(R.string.force_update_title)
        builder.setMessage(messageResId)
        builder.setPositiveButton(R.string.force_update_action) { _, _ ->
            try {
                // A null URL or no app to open it lands in the catch. Either way, finish or
                // doNext runs afterwards.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(state?.updateUrl)))
            } catch (e: Exception) {
                Log.w(TAG, "Could not open update URL", e)
            } finally {
                if (isMandatory) {
                    activity.finish()
                } else {
                    doNext()
                }
            }
        }
        builder.setNegativeButton(R.string.force_update_cancel) { _, _ ->
            if (isMandatory) {
                activity.finish()
            } else {
                doNext()
            }
        }
        // With cancel disabled, back presses and outside taps do not close the dialog, so the flow
        // only continues through one of the two buttons.
        builder.setCancelable(false)
        builder.create().show()
    }
}
