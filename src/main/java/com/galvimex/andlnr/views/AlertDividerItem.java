/*
 * Draws a solid divider strip below each visible row of a RecyclerView whose adapter is an
 * AlertAdapter, and reserves room for it through item offsets. getItemOffsets gives every item the
 * same four insets, and onDraw paints into the bottom inset, so the strip's height equals mBottom.
 * Rows the adapter flags through isNeedPadding get a strip inset by mPadding on both sides.
 */
package com.galvimex.andlnr.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andlnr.adapters.AlertAdapter;

public class AlertDividerItem extends RecyclerView.ItemDecoration {

    private Paint mPaint = new Paint();

    private int mBottom;
    private int mTop;
    private int mLeft;
    private int mRight;

    private int mColor;
    private int mPadding;

    public AlertDividerItem() {
    }

    /**
     * Insets are in pixels, and bottom is also the drawn divider height. Color stays 0 here, which
     * is fully transparent, unless the five-argument form is used.
     */
    public AlertDividerItem(int bottom, int top, int left, int right) {
        mBottom = bottom;
        mTop = top;
        mLeft = left;
        mRight = right;
    }

    public AlertDividerItem(int bottom, int top, int left, int right, int color) {
        this(bottom, top, left, right);
        mColor = color;
    }

    public void setPadding(int padding) {
        mPadding = padding;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        final AlertAdapter adapter = (AlertAdapter) parent.getAdapter();
        // Stops one short of the child count, so the last visible child gets no strip even though
        // its bottom offset still reserves the space.
        for (int i = 0; i < childCount - 1; ++i) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mBottom;

            final int childIndex = parent.getChildPosition(child);
            if (adapter.isNeedPadding(childIndex)) {
                c.drawRect(left + mPadding, top, right - mPadding, bottom, mPaint);
            } else {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        outRect.set(mLeft, mTop, mRight, mBottom);
    }

}
