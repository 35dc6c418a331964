/*
 * Tints the view's compound drawables with its current text color through a multiply color filter,
 * so the icons follow the text. init reads a flag that turns tinting off, tints any drawables
 * already present, and only then sets mInitialized. After that point, setCompoundDrawables tints
 * new drawables before passing them on, and setTextColor re-tints the existing ones.
 * getColorFilter caches a single filter, keyed by the color it was built from, and every tinted
 * drawable shares it.
 */
package com.galvimex.andlnr.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.galvimex.andlnr.R;
import com.galvimex.utils.CheckableTextView;

public class FilterTextView extends CheckableTextView {

    /**
     * Filter shared by all tinted drawables, and replaced only when getColorFilter sees a
     * different text color.
     */
    private ColorFilter mFilter;
    /**
     * Stays false while the superclass constructor runs, so setCompoundDrawables calls made during
     * construction are passed through untinted until init has read the disable flag.
     */
    private boolean mInitialized = false;
    /**
     * Text color that mFilter was built from.
     */
    private int mColorFilter = -1;
    /**
     * When true, no drawable is ever given a filter.
     */
    private boolean mColorFilterDisabled;

    public FilterTextView(Context context) {
        super(context);
        init(context, null);
    }

    public FilterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FilterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FilterView, 0, 0);
            // Index 0 is the first attribute of the FilterView styleable, and tinting stays
            // enabled when it is absent.
            mColorFilterDisabled = array.getBoolean(0, false);
            array.recycle();
        }
        // Mutating first keeps the tint off other drawables that share the same resource state.
        updateColorFilter(true);
        mInitialized = true;
    }

    private void updateColorFilter(final boolean mutate) {
        if (!mColorFilterDisabled) {
            final Drawable[] drawables = getCompoundDrawables();
            for (final Drawable drawable : drawables) {
                if (drawable != null) {
                    if (mutate) {
                        drawable.mutate();
                    }
                    drawable.setColorFilter(getColorFilter());
                }
            }
        }
    }

    // Tints with the current text color, rebuilding the filter only when that color changed
    private ColorFilter getColorFilter() {
        // If the text color changes from one value to another, a new filter is built; if it is
        // unchanged, the cached instance is returned.
        if (mColorFilter != getCurrentTextColor()) {
            mColorFilter = getCurrentTextColor();
            mFilter = new PorterDuffColorFilter(mColorFilter, PorterDuff.Mode.MULTIPLY);
        }
        return mFilter;
    }

    @Override
    public void setTextColor(final int color) {
        super.setTextColor(color);
        // Re-tint to follow the new color; drawables were already mutated when they were tinted.
        updateColorFilter(false);
    }

    @Override
    public void setCompoundDrawables(final Drawable left, final Drawable top, final Drawable right, final Drawable bottom) {
        // Skipped before init completes, because the disable flag has not been read yet; init
        // tints these drawables afterwards.
        if (mInitialized && !mColorFilterDisabled) {
            if (left != null) {
                left.mutate();
                left.setColorFilter(getColorFilter());
            }
            if (top != null) {
                top.mutate();
                top.setColorFilter(getColorFilter());
            }
            if (right != null) {
                right.mutate();
                right.setColorFilter(getColorFilter());
            }
            if (bottom != null) {
                bottom.mutate();
                bottom.setColorFilter(getColorFilter());
            }
        }
        // The drawables are passed on whether or not they were tinted.
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
