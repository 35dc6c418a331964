/*
 * Sizes an image to the full width its parent offers, with a height taken from a width-to-height
 * ratio. The ratio comes from the first attribute of the FullWidthImageView styleable; otherwise
 * it is taken from the drawable's intrinsic size, either at init or when the first drawable is
 * set. A value of -1 means the ratio is unknown, and in that case measuring falls back to plain
 * ImageView behaviour.
 */
package com.galvimex.andlnr.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvimex.utils.R;

public class FullWidthImageView extends ImageView {

    /**
     * Width divided by height. Once it is known, later drawables never change it.
     */
    private float mRatio = -1;

    /**
     * init is not called here, so the ratio stays unknown until a drawable is set.
     */
    public FullWidthImageView(Context context) {
        super(context);
    }

    public FullWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FullWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FullWidthImageView);
            mRatio = array.getFloat(0, -1);
            array.recycle();
        }
        final Drawable drawable = getDrawable();
        if (mRatio == -1 && drawable != null) {
            // For example, a 400x200 drawable gives a ratio of 2.0.
            mRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        }
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mRatio == -1) {
            if (drawable != null) {
                mRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            }
            // The relayout only happens while the ratio is unknown, so that onMeasure can apply a
            // newly found ratio.
            invalidate();
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio != -1f) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            // The width mode is forced to EXACTLY. For example, a width of 1080 with a ratio of
            // 2.0 gives a height of 540, and the cast truncates any fraction.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / mRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
