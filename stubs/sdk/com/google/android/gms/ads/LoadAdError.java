/*
 * Stand-in for the Google Mobile Ads SDK (not served): LoadAdError. The stand-in never fails a
 * load, so nothing creates one; it exists for the callers' overrides.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
