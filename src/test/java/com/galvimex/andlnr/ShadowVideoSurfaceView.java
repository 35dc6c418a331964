package com.galvimex.andlnr;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * A device's SurfaceView holder always has a Surface (valid once the window shows it); the
 * holder Robolectric fakes has none. This one gives each view its Surface, as the video player
 * (the multicam's surfaces) expects.
 */
@Implements(SurfaceView.class)
public class ShadowVideoSurfaceView extends ShadowSurfaceView {

    private final FakeSurfaceHolder mHolder = new FakeSurfaceHolder() {
        private final Surface mSurface = newSurface();

        @Override
        public Surface getSurface() {
            return mSurface;
        }
    };

    private static Surface newSurface() {
        try {
            return Surface.class.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return mHolder;
    }
}
