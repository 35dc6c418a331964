/*
 * Loads banner ads into a caller-supplied container using the Google Mobile Ads SDK. init starts
 * the SDK with the application and should run before any load. loadBanner and loadLargeBanner only
 * choose the size and pass it to load. load keeps at most one ad view at index 0 of the container,
 * reusing, replacing or creating it before the request is sent.
 */
package com.galvimex.andlnr.utils

import android.app.Application
import android.content.Context
import android.util.Log
import android.view.ViewGroup

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

object AdUtils {

    fun init(application: Application) {
        MobileAds.initialize(application) {}
    }


    fun loadBanner(container: ViewGroup, unitId: String) {
        load(container, unitId, AdSize.BANNER)
    }

    fun loadLargeBanner(container: ViewGroup, unitId: String) {
        load(container, unitId, AdSize.LARGE_BANNER)
    }

    private fun load(container: ViewGroup, adUnitId: String, adSize: AdSize) {
        val adView = if (container.childCount == 0) {
            //need to create new manager adview
            AdManagerAdView(container.context).also {
                container.addView(it)
            }
        } else {
            val adView = container.getChildAt(0)
            // If the container already shows an ad view for the same unit, nothing is reloaded;
            // size is not compared, so loadLargeBanner after loadBanner with the same unit keeps
            // the smaller banner.
            if (adView is AdManagerAdView && adView.adUnitId == adUnitId) {
                return
            } else {
                // Any other child or a different unit is cleared, and a fresh view is created for
                // the new unit.
                container.removeAllViews()
                AdManagerAdView(container.context).also {
                    container.addView(it)
                }
            }
        }

        adView.adUnitId = adUnitId
        adView.setAdSizes(adSize)
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError?) {
                Log.d("AdUtils", " onAdFailedToLoad ${adError?.message} $adUnitId")
                // Emptying the container on failure makes the next load call take the childCount
                // == 0 path and create a new view.
                container.removeAllViews()
            }
        }

        val adRequest = AdManagerAdRequest.Builder().build()
        Log.d("AdUtils", " loadAd $adUnitId")
        adView.loadAd(adRequest)
    }

    // Anchored adaptive size for the container width, or the screen width before layout
    private fun getAdaptiveAdSize(container: ViewGroup): AdSize {
        val context: Context = container.context
        val displayMetrics = context.resources.displayMetrics
        val adWidthPixels = container.width.toFloat().let {
            if (it == 0f) displayMetrics.widthPixels.toFloat() else it
        }
        val density = displayMetrics.density
        // Pixels are converted to dp; for example, a 1080 px wide container at density 2.75 gives
        // 392.7, which truncates to 392.
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }

}
