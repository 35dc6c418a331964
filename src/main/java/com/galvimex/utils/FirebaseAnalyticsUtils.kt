/*
 * Logs Firebase Analytics events, optionally tagged with a category taken from InitConfig. context
 * must be assigned before the first trackEvent, since the lazy FirebaseAnalytics instance reads it
 * once, on that call.
 */
package com.galvimex.utils

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.galvimex.data.init.InitConfig

object FirebaseAnalyticsUtils {

    const val EVENT_ANIMATIONS = "Animations"
    const val EVENT_VIDEOS = "Videos"
    const val EVENT_STADIUM = "Stadium"
    const val EVENT_MULTICAM = "Multicam"
    const val EVENT_DROP_YOUR_DRINK = "Drop_your_drink"
    const val EVENT_VOGO_LOGIN = "Vogo_Login"
    const val EVENT_MAN_OF_THE_MATCH = "L_Homme_du_Match"

    const val CATEGORY_SEMI_FINAL_TOP14 = "1/2 finales Top 14"
    const val CATEGORY_FINAL_TOP14 = "Finale TOP 14"
    const val CATEGORY_FINAL_PROD2 = "Finale Pro D2"

    private const val KEY_CATEGORY = "category"

    lateinit var context: Context

    private val firebaseAnalytics by lazy { FirebaseAnalytics.getInstance(context) }

    fun trackEvent(event: String, initConfig: InitConfig? = null) =
            firebaseAnalytics.logEvent(event, initConfig?.let { getCategoryBundle(it) })

    private fun getCategoryBundle(initConfig: InitConfig?): Bundle = Bundle().apply {
        putString(KEY_CATEGORY, getCategory(initConfig))
    }

    private fun getCategory(initConfig: InitConfig?): String? {
        // The semi-final flag wins over the competition id. Otherwise the id is compared
        // case-insensitively, so "TOP14" maps to the Top 14 final and an unknown id maps to null.
        return if (initConfig?.isHalfFinaleTop14 == true) {
            CATEGORY_SEMI_FINAL_TOP14
        } else {
            when (initConfig?.stadeTestCompetitionId?.toLowerCase()) {
                "top14" -> CATEGORY_FINAL_TOP14
                "prod2" -> CATEGORY_FINAL_PROD2
                else -> null
            }
        }
    }
}
