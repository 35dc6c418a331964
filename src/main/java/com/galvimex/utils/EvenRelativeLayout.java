package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A list row that knows whether it is an even row, exposed as the drawable state utils_state_even
 * so that a background selector can alternate the rows.
 */
public class EvenRelativeLayout extends RelativeLayout {

    static final int[] STATE_EVEN = new int[]{R.attr.utils_state_even};

    private boolean mEven;

    public EvenRelativeLayout(Context context) {
        super(context);
    }

    public EvenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEven(boolean even) {
        if (mEven != even) {
            mEven = even;
            refreshDrawableState();
        }
    }

    public boolean isEven() {
        return mEven;
    }

    /** The same as isEven, for callers that read the flag as "even". */
    public boolean getEven() {
        return mEven;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mEven) {
            mergeDrawableStates(state, STATE_EVEN);
        }
        return state;
    }
}
