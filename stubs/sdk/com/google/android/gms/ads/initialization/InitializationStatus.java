/*
 * Stand-in for the Google Mobile Ads SDK (not served): the status handed to
 * OnInitializationCompleteListener. No adapters exist, so it carries nothing.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
