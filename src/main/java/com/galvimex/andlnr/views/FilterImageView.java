/*
 * ImageView that tints its image with a multiply color filter taken from a color state list
 * attribute, and adds a checkable state. init builds two filters once, one from the list's default
 * color and one from its pressed color, and refreshDrawableState switches between them as the view
 * is pressed or checked. setChecked feeds a custom checked state into the drawable state through
 * onCreateDrawableState. Without a color state list the filtering stays off, even after
 * setColorFilterEnabled(true).
 */
package com.galvimex.andlnr.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvimex.andlnr.R;

public class FilterImageView extends ImageView {
    private ColorFilter mFilter;
    private boolean isChecked = false;
    private ColorStateList mColorState;

    private boolean mColorFilterDisabled;
    private ColorFilter mFilterPressed;
    public static final int[] STATE_CHECKED = new int[]{R.attr.utils_state_checked};

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        if (mColorFilterDisabled) {
            return;
        }

        // Checked shares the pressed filter, so a checked image looks the same as a pressed one.
        if (isPressed() || isChecked()) {
            setColorFilter(mFilterPressed);
        } else {
            setColorFilter(mFilter);
        }
        invalidate();
    }

    public void setColorFilterEnabled(boolean enabled) {
        mColorFilterDisabled = !enabled;
        // With no color state list neither filter exists, so enabling is refused.
        if (mColorState == null) {
            mColorFilterDisabled = true;
        }

        if (mColorFilterDisabled) {
            setColorFilter(null);
        }
        refreshDrawableState();
    }

    public FilterImageView(Context context) {
        super(context);
        init(context, null);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Generate the new state
        final int[] state = super.onCreateDrawableState(extraSpace + 1);
        // The state array was requested with one extra slot so mergeDrawableStates has room for
        // the checked attribute.
        if (isChecked) {
            mergeDrawableStates(state, STATE_CHECKED);
        }
        return state;
    }

    public FilterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        if (checked != isChecked) {
            this.isChecked = checked;
            refreshDrawableState();
        }
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.FilterView, 0, 0);
            // Index 1 of the FilterView styleable is read as the tint list and index 0 as the
            // disabled flag; a missing tint list forces the filter off.
            mColorState = a.getColorStateList(1);
            mColorFilterDisabled = a.getBoolean(0, false);
            if (mColorState == null) {
                mColorFilterDisabled = true;
            }
            a.recycle();
        }
        if (mColorState != null) {
            int color = mColorState.getDefaultColor();
            mFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            // Falls back to the default color when the list has no pressed entry, which makes both
            // filters the same color.
            color = mColorState.getColorForState(new int[]{android.R.attr.state_pressed}, color);
            mFilterPressed = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            if (!mColorFilterDisabled) {
                setColorFilter(mFilter);
            }
        }
    }
}
