/*
 * Extends ViewPager to advance pages on a timer driven by a Handler. A single Runnable, mOnTick,
 * reposts itself while ticking is enabled and the pager is not paused; it moves to the next page,
 * or back to page 0 after the last, once at least mFrequency has passed since the last page
 * selection. The wrapping page-change listener records each selection time, so a manual swipe also
 * restarts the wait. Pausing, enabling ticks, and window attach and detach add or remove pending
 * ticks.
 */
package com.galvimex.andlnr.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.utils.TimeAgoHelper;

public class CarouselViewPager extends ViewPager {
    public static final int DEFAULT_FREQUENCY = 5000;
    public static final int MIN_FREQUENCY = 1000;

    private Handler mHandler;
    private int mFrequency;

    private ViewPager.OnPageChangeListener mListener;

    private long mLastTick = -1;
    private boolean mIsPaused;
    private boolean mIsTickEnabled = true;

    public CarouselViewPager(Context context) {
        super(context);
        initCarousel();
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCarousel();
    }

    /**
     * Keeps the caller's listener but always installs mPageChange on the pager, so selection times
     * are recorded even when the caller passes null.
     */
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
        super.setOnPageChangeListener(mPageChange);
    }

    public ViewPager.OnPageChangeListener mPageChange = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int position) {
            // Also fires when the carousel advances itself, so each automatic move restarts the
            // wait.
            mLastTick = TimeAgoHelper.getCurrentTimestamp();
            if (mListener != null) {
                mListener.onPageSelected(position);
            }
        }

        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            if (mListener != null) {
                mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

        }

        public void onPageScrollStateChanged(int state) {
            if (mListener != null) {
                mListener.onPageScrollStateChanged(state);
            }
        }
    };

    private void initCarousel() {
        // Installs mPageChange with no outer listener; field initializers have already run, so
        // mPageChange and mOnTick are set by now.
        setOnPageChangeListener(null);
        mFrequency = DEFAULT_FREQUENCY;
        mHandler = new Handler();

        if (mIsTickEnabled)
            mHandler.postDelayed(mOnTick, mFrequency);
    }

    public void setPause(boolean isPaused) {
        if (!mIsPaused && isPaused) {
            mHandler.removeCallbacks(mOnTick);
        }

        if (mIsTickEnabled && mIsPaused && !isPaused) {
            mHandler.postDelayed(mOnTick, mFrequency);
        }

        mIsPaused = isPaused;
    }

    public void setTickEnabled(boolean enabled) {
        mIsTickEnabled = enabled;
        if (enabled && !mIsPaused) {
            mHandler.removeCallbacks(mOnTick);
            mHandler.postDelayed(mOnTick, mFrequency);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.removeCallbacks(mOnTick);
        if (mIsTickEnabled && !mIsPaused) {
            mHandler.postDelayed(mOnTick, mFrequency);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mOnTick);
        super.onDetachedFromWindow();
    }

    private Runnable mOnTick = new Runnable() {

        public void run() {
            if (!mIsTickEnabled || mIsPaused) {
                return;
            }

            // While mLastTick is still -1, no page has been selected yet, so timeViewed equals the
            // current timestamp plus one.
            long timeViewed = TimeAgoHelper.getCurrentTimestamp() - mLastTick;
            if (timeViewed >= mFrequency) {
                if (getAdapter() != null && getCurrentItem() < getAdapter().getCount() - 1) {
                    CarouselViewPager.this.setCurrentItem(CarouselViewPager.this.getCurrentItem()
                            + 1, true);
                } else {
                    CarouselViewPager.this.setCurrentItem(0, true);
                }
            }

            if (mIsTickEnabled && !mIsPaused) {
                // Aligns the next tick with the time since the last selection. With mFrequency
                // 5000 and timeViewed 3500, offset is 3500 and the next tick comes in 1500; an
                // offset of 1000 or less waits the full 5000.
                long offset = timeViewed % mFrequency;
                mHandler.postDelayed(mOnTick, mFrequency - (offset <= MIN_FREQUENCY ? 0 : offset));
            }
        }

    };
}
