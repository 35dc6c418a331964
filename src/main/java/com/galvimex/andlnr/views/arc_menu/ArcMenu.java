/*
 * Lays out a round control button in the bottom-left corner and a list of item views on a quarter
 * circle above and to its right. Tapping the control toggles mExpanded, which shows or hides every
 * item and switches the label between + and ×. Tapping an item collapses the menu before its own
 * listener runs. onMeasure sizes the group to hold the control's centre plus the radius plus half
 * an item, and onLayout places the items on that arc.
 */
package com.galvimex.andlnr.views.arc_menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A round menu button in the bottom-left corner: a tap spreads its items on a quarter circle
 * around it, a tap on an item runs the item's action and folds the menu again.
 */
public class ArcMenu extends ViewGroup {

    private static final int CONTROL_SIZE_DP = 56;
    private static final int ITEM_SIZE_DP = 48;
    private static final int RADIUS_DP = 110;

    private final TextView mControl;
    private final List<View> mItems = new ArrayList<>();
    private boolean mExpanded;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mControl = new TextView(context);
        mControl.setText("+");
        mControl.setTextSize(28);
        mControl.setGravity(android.view.Gravity.CENTER);
        mControl.setTextColor(0xFFFFFFFF);
        mControl.setBackgroundColor(0xFF0B1F3A);
        mControl.setOnClickListener(v -> setExpanded(!mExpanded));
        addView(mControl);
    }

    public void addItem(View item, final OnClickListener listener) {
        // New items follow the current state, so one added while the menu is open shows at once.
        item.setVisibility(mExpanded ? VISIBLE : GONE);
        item.setOnClickListener(v -> {
            setExpanded(false);
            if (listener != null) {
                listener.onClick(v);
            }
        });
        mItems.add(item);
        addView(item);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        mControl.setText(expanded ? "\u00d7" : "+");
        for (View item : mItems) {
            item.setVisibility(expanded ? VISIBLE : GONE);
        }
        requestLayout();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The square side reaches from the left edge to the far edge of an item at full radius: at
        // density 1 it is 28 + 110 + 24 = 162 px.
        final int size = dp(CONTROL_SIZE_DP) / 2 + dp(RADIUS_DP) + dp(ITEM_SIZE_DP) / 2;
        measureChild(mControl, MeasureSpec.makeMeasureSpec(dp(CONTROL_SIZE_DP), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dp(CONTROL_SIZE_DP), MeasureSpec.EXACTLY));
        for (View item : mItems) {
            measureChild(item, MeasureSpec.makeMeasureSpec(dp(ITEM_SIZE_DP), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(dp(ITEM_SIZE_DP), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int bottom = b - t;
        final int control = dp(CONTROL_SIZE_DP);
        // The control hugs the bottom-left corner, so its centre is the arc's centre.
        mControl.layout(0, bottom - control, control, bottom);
        final int count = mItems.size();
        final int itemSize = dp(ITEM_SIZE_DP);
        final int radius = dp(RADIUS_DP);
        for (int i = 0; i < count; i++) {
            // Items spread evenly from straight up to straight right of the control.
            final double angle = count == 1 ? Math.PI / 4 : (Math.PI / 2) * i / (count - 1);
            final int cx = control / 2 + (int) Math.round(radius * Math.sin(angle));
            // Sine moves right and cosine moves up from the control's centre; y shrinks upward,
            // hence the minus. At density 1 and angle 0 the item centre is (28, bottom - 138).
            final int cy = bottom - control / 2 - (int) Math.round(radius * Math.cos(angle));
            mItems.get(i).layout(cx - itemSize / 2, cy - itemSize / 2, cx + itemSize / 2, cy + itemSize / 2);
        }
    }
}
