/*
 * Paints a solid divider below each visible row of a RecyclerView backed by a CalendarsAdapter,
 * with its look set through setHeight, setColor and setPadding. The height from setHeight is both
 * the bottom offset reserved under every item and the strip's drawn height. Rows the adapter flags
 * through isNeedPadding get a strip indented from the left only, by mPadding, while the right end
 * stays at the parent's inner edge.
 */
package com.galvimex.andlnr.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andlnr.adapters.CalendarsAdapter;

public class CalendarsDividerItem extends RecyclerView.ItemDecoration {

    private Paint mPaint = new Paint();

    private int mBottom;
    private int mTop;
    private int mLeft;
    private int mRight;

    private int mColor;
    private int mPadding;

    /**
     * Sets both the space reserved under each item and the strip height, since getItemOffsets
     * reads mBottom on each layout pass.
     */
    public void setHeight(int height) {
        mBottom = height;
    }

    public void setColor(int color) {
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
        final CalendarsAdapter adapter = (CalendarsAdapter) parent.getAdapter();
        for (int i = 0; i < childCount - 1; ++i) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts right below the child's bottom margin and fills the gap reserved by
            // getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mBottom;

            final int childIndex = parent.getChildPosition(child);
            if (adapter.isNeedPadding(childIndex)) {
                c.drawRect(left + mPadding, top, right, bottom, mPaint);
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
