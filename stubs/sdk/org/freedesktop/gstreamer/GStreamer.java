/*
 * Stand-in for the GStreamer Android library (not served; it is a native renderer). init has no
 * native library to load, so it does nothing.
 */
package org.freedesktop.gstreamer;

import android.content.Context;

public class GStreamer {

    private GStreamer() {
    }

    public static void init(Context context) throws Exception {
    }
}
