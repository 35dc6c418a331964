/*
 * A Picasso transformation that scales each bitmap to a fixed width and height with filtering,
 * ignoring the aspect ratio. key() includes the size, so results for different sizes are cached
 * separately.
 */
package com.galvimex.andlnr.views;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class ResizeTransfromation implements Transformation {

    private final int width;
    private final int height;

    public ResizeTransfromation(final int w, final int h) {
        width = w;
        height = h;
    }

    @Override
    public Bitmap transform(final Bitmap source) {
        final Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap returns the source itself when the size already matches
        if (bitmap != source) {
            source.recycle();
        }
        return bitmap;
    }

    @Override
    public String key() {
        // For example, a width of 200 and a height of 100 give "ResizeTransfromation(200x100)".
        return getClass().getSimpleName() + "(" + width + "x" + height + ")";
    }

}
