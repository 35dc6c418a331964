/*
 * Stand-in for Google Analytics v4 (not served): HitBuilders. AppViewBuilder builds a screen
 * view hit, a map holding the hit type "&t".
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
