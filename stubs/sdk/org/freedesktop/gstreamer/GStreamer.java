/*
 * Stand-in for the GStreamer Android library (not served; it is a native renderer). init only
 * records that it was called.
 */
package org.freedesktop.gstreamer;

import android.content.Context;

public class GStreamer {

    private static boolean initialized;

    private GStreamer() {
    }

    public static synchronized void init(Context context) throws Exception {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
