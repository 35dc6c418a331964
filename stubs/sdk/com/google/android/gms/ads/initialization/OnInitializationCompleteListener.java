/*
 * Stand-in for the Google Mobile Ads SDK (not served): the MobileAds.initialize callback.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
