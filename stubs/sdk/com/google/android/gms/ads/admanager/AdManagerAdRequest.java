/*
 * Stand-in for the Google Ad Manager SDK (not served): an ad request. It carries no targeting.
 */
package com.google.android.gms.ads.admanager;

public class AdManagerAdRequest {

    private AdManagerAdRequest() {
    }

    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
