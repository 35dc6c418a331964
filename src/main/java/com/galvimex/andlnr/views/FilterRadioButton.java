/*
 * Radio button that tints its compound drawables with the current text color using a multiply
 * filter, unless the FilterView styleable's index 0 flag disables it. The filter is cached in
 * getColorFilter and rebuilt only when the text color changes. setTextColor, refreshDrawableState
 * and setCompoundDrawables all reapply it, so the drawables follow the text color through drawable
 * state changes.
 */
package com.galvimex.andlnr.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.galvimex.andlnr.R;

public class FilterRadioButton extends RadioButton {
    private boolean mInitialized = false;
    private int mColorFilter = -1;
    private ColorFilter mFilter;

    private boolean mColorFilterDisabled;

    public FilterRadioButton(Context context) {
        super(context);
        init(context, null);
    }

    public FilterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FilterRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.FilterView, 0, 0);
            mColorFilterDisabled = a.getBoolean(0, false);
            a.recycle();
        }

        // The first pass mutates each drawable so tinting does not spread to other users of the
        // same drawable resource; later passes skip mutation.
        updateColorFilter(true);
        mInitialized = true;
    }

    private void updateColorFilter(boolean clone) {
        if (!mColorFilterDisabled) {
            for (Drawable drawable : getCompoundDrawables()) {
                if (drawable != null) {
                    if (clone) {
                        drawable.mutate();
                    }
                    drawable.setColorFilter(getColorFilter());
                }
            }
        }
    }

    private ColorFilter getColorFilter() {
        if (mColorFilter != getCurrentTextColor()) {
            // getCurrentTextColor returns the color for the current drawable state, so a text
            // color state list yields a new filter when the state changes.
            mColorFilter = getCurrentTextColor();
            mFilter = new PorterDuffColorFilter(mColorFilter, PorterDuff.Mode.MULTIPLY);
        }
        return mFilter;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        updateColorFilter(false);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Until init has run, tinting is left to init's first pass; drawables passed here are not
        // mutated, so they are tinted in place.
        if (mInitialized && !mColorFilterDisabled) {
            if (left != null) {
                left.setColorFilter(getColorFilter());
            }
            if (top != null) {
                top.setColorFilter(getColorFilter());
            }
            if (right != null) {
                right.setColorFilter(getColorFilter());
            }
            if (bottom != null) {
                bottom.setColorFilter(getColorFilter());
            }
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        updateColorFilter(false);
    }

}
