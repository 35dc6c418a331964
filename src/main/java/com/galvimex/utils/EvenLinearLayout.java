/*
 * A LinearLayout with an even flag that, when set, adds the utils_state_even drawable state it
 * shares with EvenRelativeLayout, so a background selector can alternate rows. setEven refreshes
 * the drawable state only when the flag changes.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The LinearLayout twin of EvenRelativeLayout.
 */
public class EvenLinearLayout extends LinearLayout {

    /**
     * Starts false, so a new layout carries no even state until setEven(true).
     */
    private boolean mEven;

    public EvenLinearLayout(Context context) {
        super(context);
    }

    public EvenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvenLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEven(boolean even) {
        if (mEven != even) {
            mEven = even;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The extra slot requested here is what lets mergeDrawableStates add STATE_EVEN.
        final int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mEven) {
            mergeDrawableStates(state, EvenRelativeLayout.STATE_EVEN);
        }
        return state;
    }
}
