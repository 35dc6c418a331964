/*
 * Implements a SurfaceView that plays one of two roles, chosen by SetParent. With a null channel
 * it is the main video view: it draws status and debug text over the video, forwards pinch zoom,
 * drag panning and horizontal swipe seeking to the player core, and fades the owner's seek bar and
 * button bar in and out. With a channel it is a channel button: it draws a fitted title and a
 * tinted logo, and a tap selects that channel or returns it to live. Most paths return early until
 * SetParent has given an owner, because getPlayer() returns null before then. setChannelIsFile
 * must be called before SetParent for the logo choice to take effect, and at most one bar fade
 * runs at a time through the shared mCurrentAlphaAnimation.
 */
package com.braderel.playerlib;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;

import com.braderel.coreplayer.Channel;
import com.braderel.coreplayer.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

class GStreamerSurfaceView extends SurfaceView {
    static final private String LOG_TAG = "GStreamerSurfaceView";
    /**
     * Marks that no pointer is tracked; ACTION_UP and ACTION_CANCEL reset the active pointer to
     * it.
     */
    private final static int  INVALID_POINTER_ID = -1;

    /**
     * Pointer whose movement drives panning; ACTION_POINTER_UP hands tracking to another pointer
     * when this one lifts.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    private float mLastTouchX;
    private float mLastTouchY;

    // Offset stuff
    private float mNormalWidth = 0;
    /**
     * mNormalWidth and mNormalHeight hold the main view's measured size at zoom 1, recorded in
     * onMeasure, and boundOffset uses them to limit panning.
     */
    private float mNormalHeight = 0;
    /**
     * Measured width divided by video width; computePan divides by it to turn screen pixels into
     * video pixels.
     */
    private float mOriginalScale = 1.0f;

    /**
     * Pan offset after boundOffset has clamped it; computePan reads these values.
     */
    private float mXOffSet = 0, mYOffSet = 0;
    private float mLastxOffSet = 0, mLastyOffSet = 0;
    /**
     * A value of -1 means no focus is fixed yet for the current pinch; onScaleBegin and resetZoom
     * set it back to -1.
     */
    private float mLastFocusX = -1, mLastFocusY = -1;
    private float mFocusX;
    private float mFocusY;

    /**
     * Set by SetParent; true selects main-view behaviour in onDraw, onMeasure and onTouchEvent.
     */
    private boolean mIsMainView = false;// two GStreamerSurfaceView classes share the same code.
    private Paint  mPaint = new Paint();

    private String mButtonTitle  = null;
    /**
     * Starting size of the title font; onDraw decrements this field while fitting, so the reduced
     * size carries over to later draws until setButtonTitle resets it.
     */
    private int    mButtonTitleFontSize = 0;
    private String mDebugString  = null;

    /**
     * Runs the hide countdown on the context's main looper.
     */
    private Handler mMainLoopHandler;

    /**
     * Size chosen by onMeasure; button drawing centres the logo with it, and the debug overlay
     * treats the width as its maximum line width.
     */
    public int mWndWidth, mWndHeight;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector      mGestureDetector;

    /**
     * Set by onScale and cleared on each ACTION_DOWN; swipe seeking stays off while it is set.
     */
    boolean      mIsScaling = false;
    private boolean      mIsScrolling = false;
    /**
     * Playback speed saved by startScrolling and restored by stopScrolling.
     */
    private int          mNonScrollSpeed = 0;

    MainPlayer mMainPlayer;
    private Channel        mChannel;
    private Drawable       mBackgroundDrawable;

    private Bitmap mBmpLogoVignetteOn  = null;
    private Bitmap mBmpLogoVignetteOff = null;
    private Paint  mThePaint          = new Paint();
    private TextPaint mTextPaint      = new TextPaint();;
    protected boolean mIsFile = false;
    /**
     * The only running bar fade; starting another one cancels this one first, so two fades never
     * drive the same views at once.
     */
    private ValueAnimator mCurrentAlphaAnimation = null;
    /**
     * Bit flags for buildAlphaAnimationRunnable; UPDATE_ALL has both of the lower bits set.
     */
    protected final int UPDATE_SEEK_BAR  = 0x01;
    protected final int UPDATE_BUTTON_BAR= 0x02;
    protected final int UPDATE_ALL       = 0xFF;
    Runnable mAlphaAnimationRunnable = null;
    // Runnables
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if ((mMainPlayer == null) ||
                (mMainPlayer.getPlayer() == null)) {
                return;
            }
            if (mMainPlayer.hasAutoFullscreen() && !mMainPlayer.mIsFullScreen) {
                mMainPlayer.toggleFullScreen();
            }
            // Fades both bars when the button bar is showing (mask 0x01 | 0x02 = 0x03), otherwise
            // only the seek bar.
            int iOptions = (mMainPlayer.mControlButtonsBar.getVisibility() == View.VISIBLE) ? UPDATE_SEEK_BAR | UPDATE_BUTTON_BAR : UPDATE_SEEK_BAR;
            if (mMainPlayer.getPlayer().core().canReplay()) {
                mMainPlayer.setAlphaAnimationRunnable(buildAlphaAnimationRunnable(500, 255, 0, true, false, iOptions));
            }
        }
    };

    public GStreamerSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public GStreamerSurfaceView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context);
    }

    public GStreamerSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Resets the font size to the live_font_size dimension, so onDraw fits the new title starting
     * from the full size.
     */
    public void setButtonTitle(String aButtonTitle) {
        mButtonTitle = aButtonTitle;
        mButtonTitleFontSize = getResources().getDimensionPixelSize(R.dimen.live_font_size);
    }

    private void init(Context aContext) {
        mMainLoopHandler = new Handler(aContext.getMainLooper());
        // A SurfaceView skips onDraw by default; clearing this flag lets the text, logo and debug
        // overlays be drawn.
        setWillNotDraw(false);

        mScaleDetector = new ScaleGestureDetector(aContext, new ScaleListener());
        mGestureDetector = new GestureDetector(aContext, new SwipeGestureDetector(this));
        // The detector's own long press is turned off; onTouchEvent detects its own with a 100 ms
        // runnable.
        mGestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Decides which of two alpha values wins, so that a fade can only move alpha in its own
     * direction.
     */
    protected interface Comparator {
        public int compare(int a, int b);
    }

    public void setChannelIsFile(boolean aIsFile) {
        mIsFile = aIsFile;
    }

    /**
     * Sole purpose of this method is to refresh button's highlight status.
     * @param afIsSelected  true to explicitly highlight button, false otherwise.
     */
    @Override
    public void setSelected(boolean afIsSelected) {
        super.setSelected(afIsSelected);
        // The background takes the primary colour when selected; onDraw draws the title and logo
        // in the opposite colour so they stand out against it.
        setBackgroundColor(afIsSelected ? getPlayer().getPrimaryColor() :
                getPlayer().getSecondaryColor());
        this.invalidate();
    }

    public void SetDebugString(String debugString) {
        mDebugString = debugString;
    }

    public void SetParent(MainPlayer aParent, Channel aChan) {
        mMainPlayer = aParent;
        // A null channel makes this the main view; only channel buttons decode logo bitmaps.
        mIsMainView = (aChan == null);
        mChannel = aChan;
        if (!mIsMainView) {
            // mIsFile picks the bitmaps, so setChannelIsFile has to come first. Only the off
            // bitmap is drawn, while a non-null on bitmap switches onMeasure to the fixed button
            // ratio.
            mBmpLogoVignetteOn = BitmapFactory.decodeResource(getResources(),
                    mIsFile ? R.drawable.file : R.drawable.bouton_live1_on);
            mBmpLogoVignetteOff = BitmapFactory.decodeResource(getResources(),
                    mIsFile ? R.drawable.file : R.drawable.camera);
        }
    }

    /**
     * Animate main view's play control bar and seek bar views.
     * This is a generic method, specific nature of animation (that means how parameters like
     * start and end visibility, start and end alpha...) depends on the provided values.
     * @param time_ms Time duration of the animation.
     * @param startValue Start transparency value.
     * @param endValue End transparency value.
     * @param showAtStart Unused: the updated bars are always made visible at start.
     * @param visibleAtEnd True to set seek bar's and button bar's visibility to visible at end, false otherwise.
     * @param iUpdateOptions Bit mask of UPDATE_SEEK_BAR and UPDATE_BUTTON_BAR selecting the animated views.
     */
    protected Runnable buildAlphaAnimationRunnable(final int time_ms,
                                                   int startValue,
                                                   int endValue,
                                                   boolean showAtStart,
                                                   boolean visibleAtEnd,
                                                   int iUpdateOptions) {
        // When the core can't replay, both alpha ends become 0 and the end visibility becomes
        // false. A fade-in from 0 to 255 then runs from 0 to 0 and leaves the bars INVISIBLE.
        final boolean fCanReplay = getPlayer().core().canReplay();
        final int fStartValue = fCanReplay ? startValue : 0;
        final int fEndValue   = fCanReplay ? endValue : 0;
        final boolean fEndBool = fCanReplay ? visibleAtEnd : false;

        return new Runnable() {
            // The option bits are decoded once, when the runnable is created.
            private boolean bUpdateSeekBar   = (iUpdateOptions &  UPDATE_SEEK_BAR) != 0;
            private boolean bUpdateButtonBar = (iUpdateOptions & UPDATE_BUTTON_BAR) != 0;

            // A fade-in (start < end) keeps the higher of the animated and current alpha, and a
            // fade-out keeps the lower. Example: at animated value 100 during a fade-in, a bar at
            // alpha 0.78 (int 198) stays at 198. Equal start and end values use min.
            private Comparator alphaComparator =
                        (fStartValue < fEndValue ? new Comparator() { public int compare(int a, int b) {return Math.max(a,b);}} :
                                                   new Comparator() { public int compare(int a, int b) {return Math.min(a,b);}});
            private void updateAlpha(int current) {
                if (bUpdateSeekBar) {
                    // View alpha is a float from 0 to 1; it is scaled to an int from 0 to 255 for
                    // the comparison and then scaled back.
                    mMainPlayer.mSeekbar.setAlpha(alphaComparator.compare(current, (int)(mMainPlayer.mSeekbar.getAlpha() * 255)) / 255.0f);
                }
                if (bUpdateButtonBar){
                    mMainPlayer.mControlButtonsBar.setAlpha(alphaComparator.compare(current, (int)(mMainPlayer.mControlButtonsBar.getAlpha() * 255)) / 255.0f);
                }
            }
            public void run() {
                // Cancelling runs the old animator's end and cancel listeners, which set the field
                // to null, so the new animator has to be assigned only after this call.
                if (mCurrentAlphaAnimation != null) {
                    mCurrentAlphaAnimation.cancel();
                }
                mCurrentAlphaAnimation = ValueAnimator.ofInt(fStartValue, fEndValue);
                mCurrentAlphaAnimation.setDuration(time_ms);
                mCurrentAlphaAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator aAnimator) {
                        // Both selected bars are made visible at the start whatever showAtStart
                        // is, so the fade can be seen.
                        if (bUpdateSeekBar) {
                            mMainPlayer.mSeekbar.setVisibility(View.VISIBLE);
                        }
                        if (bUpdateButtonBar) {
                            mMainPlayer.mControlButtonsBar.setVisibility(View.VISIBLE);
                        }
                        // Passes through the comparator, so a bar that is already more visible
                        // than the start value is not dimmed at the start of a fade-in.
                        updateAlpha(fStartValue);
                    }
                    @Override public void onAnimationEnd(Animator anim) {
                        // End and cancel apply the same final state: visibility from fEndBool and
                        // alpha fEndValue, the latter again through the comparator.
                        mCurrentAlphaAnimation = null;
                        if (bUpdateSeekBar) {
                            mMainPlayer.mSeekbar.setVisibility((fEndBool ? View.VISIBLE : View.INVISIBLE));
                        }
                        if (bUpdateButtonBar) {
                            mMainPlayer.mControlButtonsBar.setVisibility((!fEndBool ? View.INVISIBLE : View.VISIBLE));
                        }
                        updateAlpha(fEndValue);
                    }
                    @Override public void onAnimationCancel(Animator animation) {
                        mCurrentAlphaAnimation = null;
                        if (bUpdateSeekBar) {
                            mMainPlayer.mSeekbar.setVisibility((fEndBool ? View.VISIBLE : View.INVISIBLE));
                        }
                        if (bUpdateButtonBar) {
                            mMainPlayer.mControlButtonsBar.setVisibility((!fEndBool ? View.INVISIBLE : View.VISIBLE));
                        }
                        updateAlpha(fEndValue);
                    }
                    @Override public void onAnimationRepeat(Animator animation) {
                    }
                });
                mCurrentAlphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // ofInt produces boxed Integer values from the start value to the end
                        // value.
                        int current = (Integer)animation.getAnimatedValue();
                        updateAlpha(current);
                    }
                });
                mCurrentAlphaAnimation.start();
            }
        };
    }

    public void stopCountDown() {
        // Removes any pending hide, so the bars stay as they are.
        mMainLoopHandler.removeCallbacks(mCountDownRunnable);
    }
    /**
     * Schedule seek bar's and button bar's hiding animation after the provided delay.
     * @param iDelay_s delay before executing the animation
     */
    public void startCountDown(int iDelay_s) {
        // Removing the pending hide first leaves at most one scheduled; the delay is in seconds,
        // so 5 becomes 5000 ms.
        stopCountDown();
        mMainLoopHandler.postDelayed(mCountDownRunnable, iDelay_s * 1000);
    }

    /**
     * Objects reused across onDraw calls, so that layouts, filters and rectangles are not
     * allocated for every frame.
     */
    private class OnDrawVariables {
        private class LayoutCache {
            public int           mStaticLayoutWidth;
            public int           mStaticLayoutTextSize;
            public String        mStaticLayoutText;
            public StaticLayout  mStaticLayout;
            /**
             * Returns the cached layout unless the text, width or text size has changed; aText
             * must not be null because equals is called on it. The size is part of the key because
             * the shared paint's size changes between calls.
             */
            public StaticLayout getStaticLayout(final String aText, final int aWidth, final int aTextSize) {
                if (!aText.equals(mStaticLayoutText) ||
                        (aWidth != mStaticLayoutWidth) ||
                        (aTextSize != mStaticLayoutTextSize)) {
                    // create static layout (expensive operation, shall be done only when text, size or width actually changes):
                    mStaticLayout = new StaticLayout(aText,
                            mTextPaint, aWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
                    mStaticLayoutText          = aText;
                    mStaticLayoutWidth         = aWidth;
                    mStaticLayoutTextSize      = aTextSize;
                }
                return mStaticLayout;
            }
        }
        public class ColorFilterCache {
            PorterDuffColorFilter mFilter;
            int mFilterColor;
            public PorterDuffColorFilter get(final int aColor) {
                // The colour field starts at 0, so the null check makes sure that a first request,
                // even for colour 0, builds a filter.
                if ((aColor != mFilterColor) || (mFilter == null)) {
                    mFilterColor = aColor;
                    mFilter = new PorterDuffColorFilter(mFilterColor, PorterDuff.Mode.SRC_IN);
                }
                return mFilter;
            }
        }
        /**
         * One cache per colour, so toggling the selected state reuses both filters instead of
         * rebuilding one each time.
         */
        ColorFilterCache mSecondaryColorFilter = new ColorFilterCache();
        ColorFilterCache mPrimaryColorFilter   = new ColorFilterCache();
        /**
         * Separate caches keep the status text layout and the button title layout from evicting
         * each other.
         */
        LayoutCache      mLayoutCache          = new LayoutCache();
        LayoutCache      mLayoutCacheButton    = new LayoutCache();
        RectF            mRect                 = new RectF();
        List<String>     mLines                = new ArrayList<>();

        public OnDrawVariables(){}
        public StaticLayout getStaticLayout(final String aText, final int aWidth, final int aTextSize) {
            return mLayoutCache.getStaticLayout(aText, aWidth, aTextSize);
        }
        public StaticLayout getStaticLayoutButton(final String aText, final int aWidth, final int aTextSize) {
            return mLayoutCacheButton.getStaticLayout(aText, aWidth, aTextSize);
        }
    }
    /**
     * Reused by the debug overlay to measure each line's bounds.
     */
    protected Rect             onDrawBounds = new Rect();
    private OnDrawVariables mOnDraw = new OnDrawVariables();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getPlayer() == null) {
            return;
        }

        if (!mIsMainView) { // channel selection buttons
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(mButtonTitleFontSize);
            // The title colour is the opposite of the background colour that setSelected applies.
            mTextPaint.setColor((this.isSelected() ? getPlayer().getSecondaryColor() :
                    getPlayer().getPrimaryColor()));

            int x = canvas.getWidth() / 2;
            int y = canvas.getHeight() / 2;

            // The title may take 90% of the width and half of the height of the canvas.
            int actualWidth = canvas.getWidth() * 9 / 10;
            int actualHeight = canvas.getHeight() / 2;

            canvas.save();

            StaticLayout layout = mOnDraw.getStaticLayoutButton(mButtonTitle, actualWidth, mButtonTitleFontSize);
            // Shrinks the font one pixel at a time until the wrapped title fits; each step gets a
            // new layout because size is part of the cache key. Example: on a 200 px tall canvas
            // the title must be at most 100 px high.
            while (layout.getHeight() > actualHeight) {
                mTextPaint.setTextSize(--mButtonTitleFontSize);
                layout = mOnDraw.getStaticLayoutButton(mButtonTitle, actualWidth, mButtonTitleFontSize);
            }
            // The paint is centre-aligned, so each line is centred on the new origin; the text
            // starts at the vertical midpoint.
            canvas.translate(x, y);
            layout.draw(canvas);

            canvas.restore();

            // Draw channel logo
            mThePaint.setColorFilter((this.isSelected() ?
                    mOnDraw.mSecondaryColorFilter.get(getPlayer().getSecondaryColor()) :
                    mOnDraw.mPrimaryColorFilter.get(getPlayer().getPrimaryColor())));

            if (mBmpLogoVignetteOff != null) {
                // Centres the logo horizontally and puts its bottom a third of its own height
                // above the vertical centre, over the title.
                canvas.drawBitmap(mBmpLogoVignetteOff,
                        (mWndWidth  / 2) - (mBmpLogoVignetteOff.getScaledWidth (canvas) / 2),
                        (mWndHeight / 2) - (mBmpLogoVignetteOff.getScaledHeight(canvas)) -
                                (mBmpLogoVignetteOff.getScaledHeight(canvas) / 3),
                        mThePaint);
            }
        } else {

            mThePaint.setColor(Color.TRANSPARENT);
            mPaint.setColorFilter(mOnDraw.mPrimaryColorFilter.get(getPlayer().getPrimaryColor()));

            String textDraw = null;

            // Stopped or Listening shows, unless the default text is hidden, the too-old message,
            // the configured ZeroStreamsText or the not-connected text, in that order of
            // preference. Buffering shows the connecting text; any other state shows none.
            Player.State info = getPlayer().core().getState();
            if (info == Player.State.Stopped ||
                    info == Player.State.Listening) {
                if (!mMainPlayer.isDefaultTextHidden()) {
                    if (getPlayer().core().isTooOld()) {
                        textDraw = getContext().getString(R.string.PlayerTooOld);
                    } else {
                        JSONObject configuration = mMainPlayer.getPlayer().core().getConfiguration();
                        boolean hasConfig = (configuration != null);
                        if (hasConfig && configuration.has("ZeroStreamsText")) {
                            textDraw = configuration.optString("ZeroStreamsText");
                        } else {
                            textDraw = mMainPlayer.getNotConnectedText();
                        }
                    }
                }
            } else if (info == Player.State.Buffering) {
                textDraw = mMainPlayer.getConnectingText();
            }

            // Null and empty text both skip the box.
            if ((textDraw != null) && (!textDraw.isEmpty())) {
                mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
                mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.live_font_size));

                int textSize = getResources().getDimensionPixelSize(R.dimen.live_font_size);

                mThePaint.setTextSize(textSize);

                // The layout width is three quarters of the canvas, so layout.getWidth() equals
                // that width and the box is centred.
                int actualWidth = canvas.getWidth() * 3 / 4;
                final StaticLayout layout = mOnDraw.getStaticLayout(textDraw, actualWidth, textSize);

                //Draw text with layout
                canvas.save();
                canvas.translate((canvas.getWidth() - layout.getWidth()) / 2,
                        (canvas.getHeight() - layout.getHeight()) / 2);
                mTextPaint.setColor(Color.argb(220, 255, 255, 255));
                mTextPaint.setStyle(Paint.Style.FILL);
                // Draws a translucent white box from 30 px left of the layout and 60 px above it
                // to 60 px past its right and bottom edges, then a 10 px primary-coloured border
                // over the same rectangle.
                canvas.drawRect(-30, -60, layout.getWidth() + 60, layout.getHeight() + 60, mTextPaint);
                mTextPaint.setColor(getPlayer().getPrimaryColor());
                mTextPaint.setStyle(Paint.Style.STROKE);
                mTextPaint.setStrokeWidth(10);
                canvas.drawRect(-30, -60, layout.getWidth() + 60, layout.getHeight() + 60, mTextPaint);
                // Centre-aligned lines are drawn around x = 0, so the origin moves to the middle
                // of the layout.
                canvas.translate(layout.getWidth() / 2, 0);

                mTextPaint.setColor(getPlayer().getPrimaryColor());
                mTextPaint.setStyle(Paint.Style.FILL);
                layout.draw(canvas);
                canvas.restore();
            }

            // if there is no channel, draw background drawable, else background color
            setBackgroundImageVisibility(getPlayer().core().getChannels().isEmpty());

            boolean hasDebugString = (mDebugString != null) && (mDebugString.length() != 0);
            if (hasDebugString) {
                int textSize = getResources().getDimensionPixelSize(R.dimen.live_font_size);
                mOnDraw.mLines.clear();
                mOnDraw.mLines.addAll(Arrays.asList(mDebugString.split("\n")));

                int maxWidth, maxHeight;

                // Lowers the text size by one until the widest line, measured by bounds.right,
                // fits within mWndWidth; maxHeight becomes the tallest line's bound height.
                do {
                    mThePaint.setTextSize(textSize);
                    maxWidth = 0;
                    maxHeight = 0;
                    for (String line: mOnDraw.mLines) {
                        mThePaint.getTextBounds(line, 0, line.length(), onDrawBounds);
                        maxWidth = Math.max(maxWidth, onDrawBounds.right);
                        maxHeight = Math.max(maxHeight, onDrawBounds.height());
                    }
                    if (maxWidth > mWndWidth) {
                        textSize--;
                    } else {
                        break;
                    }
                } while (true);
                maxHeight += 10;
                mThePaint.setColor(Color.BLACK);
                mOnDraw.mRect.set(0, 0, mWndWidth, maxHeight * mOnDraw.mLines.size() + 10);
                canvas.drawRect(mOnDraw.mRect, mThePaint);
                mThePaint.setColor(Color.WHITE);
                int y = 0;
                for (String line: mOnDraw.mLines) {
                    y += maxHeight;
                    canvas.drawText(line, 0, y, mThePaint);
                }
            }
        }
    }

    /**
     * true sets the stored drawable, if there is one; false sets a transparent colour.
     */
    public void setBackgroundImageVisibility(boolean aIsVisible) {
        if (aIsVisible) {
            if (mBackgroundDrawable != null) {
                this.setBackground(mBackgroundDrawable);
            }
        } else {
            this.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setBackgroundImageDrawable(Drawable aBackgroundDrawable) {
        mBackgroundDrawable = aBackgroundDrawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Channel buttons with a logo take height = 0.625 × width; for example, 320 gives 200.
        if ((mIsMainView == false) && (mBmpLogoVignetteOn != null)) {
            // Channel buttons keep a fixed aspect ratio
            mWndHeight = Math.round(0.625f * widthSize); // 16/10 = widthSize/heightSize, thus heightSize = (widthSize*10)/16
            mWndWidth = widthSize;
            setMeasuredDimension(widthSize, mWndHeight);
            return;
        }

        mWndHeight = mWndWidth = 0;

        // 854×480 is the ratio used when no player is attached.
        int videoWidth = (getPlayer() != null) ? getPlayer().core().getVideoWidth() : 854;
        int videoHeight = (getPlayer() != null) ? getPlayer().core().getVideoHeight() : 480;

        // Width: UNSPECIFIED takes the video width; AT_MOST with an exact height takes the width
        // that keeps the video ratio, capped at widthSize; EXACTLY takes widthSize. Example:
        // height 540 with 1280×720 video gives 960.
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                mWndWidth = videoWidth;
                break;
            case MeasureSpec.AT_MOST:
                switch (heightMode) {
                    case MeasureSpec.EXACTLY:
                        // Width : Minimum of videoWidth (from Player) and widthSize (from the system...)
                        mWndWidth = Math.min((heightSize * videoWidth ) / videoHeight, widthSize);
                        break;
                    default:
                        mWndWidth = widthSize;
                        break;
                }
                break;
            case MeasureSpec.EXACTLY:
                mWndWidth = widthSize;
                break;
        }
        // Height follows the same rules as width with the roles swapped, using the width from the
        // request when it is EXACTLY.
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                mWndHeight = videoHeight;
                break;
            case MeasureSpec.AT_MOST:
                switch (widthMode) {
                    case MeasureSpec.EXACTLY:
                        // Height : Minimum of videoHeight (from Player) and heightSize (from the system...)
                        mWndHeight = Math.min((widthSize * videoHeight ) / videoWidth, heightSize);
                        break;
                    default:
                        mWndHeight = heightSize;
                        break;
                }
                break;
            case MeasureSpec.EXACTLY:
                mWndHeight = heightSize;
                break;
        }
        // When both are AT_MOST, one side shrinks to keep the video ratio. Example: 1000×1000 with
        // 1280×720 video gives a height of 562 from the width, which is below 1000, so the view is
        // 1000×562.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                switch (heightMode) {
                    case MeasureSpec.AT_MOST:
                        // Both are AT_MOST mode: shrink one dimension so that the
                        // video aspect ratio fits inside the available space.
                        int lPotentialHeightFromWidth = (mWndWidth * videoHeight) / videoWidth;
                        int lPotentialWidthFromHeight = (mWndHeight * videoWidth) / videoHeight;
                        if (lPotentialHeightFromWidth < mWndHeight) {
                            mWndHeight = lPotentialHeightFromWidth;
                        } else {
                            mWndWidth = lPotentialWidthFromHeight;
                        }
                        break;
                }
                break;

        }

        // The main view records its size at zoom 1 and the scale; 960 wide for 1280 video gives
        // 0.75.
        if (mIsMainView) {
            mNormalWidth = mWndWidth;
            mNormalHeight = mWndHeight;
            mOriginalScale = (float) mWndWidth / (float) videoWidth;
        }

        // MUST CALL THIS
        setMeasuredDimension(mWndWidth, mWndHeight);
    }

    // Long press detection
    private Handler mHandler = new Handler();
    private boolean mIsPointerDown = false;
    /**
     * Fires 100 ms after a main-view ACTION_DOWN; if the pointer is still down it enters scrolling
     * mode.
     */
    private Runnable mLongPressHandler = new Runnable() {
        @Override
        public void run() {
            if (mIsPointerDown) {
                onCustomLongPress();
            }
        }
    };

    protected void onCustomLongPress() {
        if (getPlayer() == null) {
            return;
        }
        startScrolling();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getPlayer() == null) {
            return false;
        }

        // With no channels, touches are ignored.
        if (mMainPlayer.getPlayer().core().getChannels().isEmpty()) {
            return false; // ignore touch events if the list is empty.
        }

        // Only the main view feeds the detectors; buttons act on ACTION_DOWN alone.
        if (mIsMainView) {
            mScaleDetector.onTouchEvent(ev);
            mGestureDetector.onTouchEvent(ev);
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                // Holding a touch keeps the bars up; ACTION_UP restarts a 5 s countdown.
                stopCountDown(); // stop the currently running seekbar countdown.
                mIsScaling = false;
                final float x = ev.getX();
                final float y = ev.getY();

                mLastTouchX = x;
                mLastTouchY = y;
                mActivePointerId = ev.getPointerId(0);

                // A tap on a button switches to its channel, or calls backToLive when it is
                // already the current one, then resets zoom. Returning false on ACTION_DOWN means
                // this view gets no more events from the gesture.
                if (mIsMainView == false) {
                    if ((getPlayer().core().getCurrentChannel() == null) ||
                        (getPlayer().core().getCurrentChannel().getId() != mChannel.getId())) {
                        getPlayer().core().setCurrentChannel(mChannel);
                    } else {
                        getPlayer().core().backToLive();
                    }
                    resetZoom();
                    return false;
                }
                if (mIsMainView) {
                    mIsPointerDown = true;
                    mHandler.postDelayed(mLongPressHandler, 100);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                if (!mIsMainView)
                    break;

                // Uses the index of the tracked pointer, since indexes can shift as other pointers
                // come and go.
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                // Only move if the ScaleGestureDetector isn't processing a gesture.
                if (!mScaleDetector.isInProgress()) {
                    // Pans only when zoomed. The offset is this move's delta, negated, not a
                    // running total. Example: a 10 px drag to the right sets the offset to -10,
                    // which is then clamped and sent.
                    if (getPlayer().core().getZoom() != 1) {
                        final float dx = x - mLastTouchX;
                        final float dy = y - mLastTouchY;
                        mLastxOffSet = -dx;
                        mLastyOffSet = -dy;
                        boundOffset();
                        computePan();
                    }
                }
                // Updated even when not panning, so the next delta is measured from the current
                // position.
                mLastTouchX = x;
                mLastTouchY = y;

                break;
            }

            // Ends the long-press check; buttons stop here, and the main view restores speed if
            // scrolling and schedules the bars to hide.
            case MotionEvent.ACTION_UP: {
                mActivePointerId = INVALID_POINTER_ID;
                mIsPointerDown = false;
                mHandler.removeCallbacks(mLongPressHandler);

                if (!mIsMainView) {
                    return true;
                }
                if ((mIsScrolling)) {
                    stopScrolling();
                }
                startCountDown(5);
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER_ID;
                mIsPointerDown = false;
                mHandler.removeCallbacks(mLongPressHandler);
                // A cancel stops scrolling without starting a countdown.
                stopScrolling();
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Takes the lifted pointer's index from the action bits.
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (ev.getPointerId(pointerIndex) == mActivePointerId) {
                    // The active pointer went up: continue tracking with another pointer.
                    final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }
        return true;
    }

    public void startScrolling() {
        // Repeated calls do nothing, so the saved speed is never overwritten with the 0 set below.
        if (mIsScrolling) {
            return;
        }
        mIsScrolling = true;
        // Fades the seek bar in over 300 ms, saves the playback speed and sets the speed to 0
        // while scrubbing.
        mMainPlayer.setAlphaAnimationRunnable(buildAlphaAnimationRunnable(300, 0, 255, true, true, UPDATE_SEEK_BAR));
        mNonScrollSpeed = getPlayer().core().getSpeed();
        getPlayer().core().setSpeed(0);
    }

    public void stopScrolling() {
        if (!mIsScrolling) {
            return;
        }
        mIsScrolling = false;
        // Restores the speed saved by startScrolling.
        getPlayer().core().setSpeed(mNonScrollSpeed);
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin (ScaleGestureDetector detector) {
            // Clearing the focus lets the first onScale of this pinch capture it.
            mLastFocusX = -1;
            mLastFocusY = -1;

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            if (getPlayer() == null) {
                return false;
            }

            mIsScaling = true;

            // Set both centers in the case we performed a PointerUp on the focused pointer
            if (mLastFocusX == -1) {
                // The focus is captured once per pinch and then reused, so zooming stays anchored
                // where the pinch began.
                mFocusX = detector.getFocusX();
            }
            if (mLastFocusY == -1) {
                mFocusY = detector.getFocusY();
            }

            mLastFocusX = mFocusX;
            mLastFocusY = mFocusY;

            // Normalises the focus to a fraction of the view; 480 on a 960 px wide view gives 0.5.
            float x = mFocusX / getWidth();
            float y = mFocusY / getHeight();
            // The detector's factor is relative to the previous scale event, not to the start of
            // the pinch.
            double factor = mScaleDetector.getScaleFactor();

            // The current view size goes to the core before the zoom that depends on it.
            getPlayer().core().setViewSize(getWidth(), getHeight());

            getPlayer().core().setZoom(factor, x, y);
            invalidate();
            return true;
        }
    }

    private void boundOffset() {
        // The limit is half the extra size at the current zoom. Example: width 960 at zoom 2 gives
        // (1920 - 960) / 2 = 480, so x stays within ±480; at zoom 1 the limit is 0.
        float maxOffX = (float) ((mNormalWidth * getPlayer().core().getZoom()
                - mNormalWidth) / 2);
        float maxOffY = (float) ((mNormalHeight * getPlayer().core().getZoom()
                - mNormalHeight) / 2);

        if (mLastxOffSet > maxOffX) {
            mLastxOffSet = maxOffX;
        }

        if (mLastxOffSet < -maxOffX) {
            mLastxOffSet = -maxOffX;
        }

        if (mLastyOffSet > maxOffY) {
            mLastyOffSet = maxOffY;
        } else {
            if (mLastyOffSet < -maxOffY) {
                mLastyOffSet = -maxOffY;
            }
        }

        // The clamped value becomes the offset that computePan sends.
        mXOffSet = mLastxOffSet;
        mYOffSet = mLastyOffSet;
    }

    /**
     * Reset zoom to initial state
     * Call whenever changing channel
     */
    public void resetZoom() {
        // Returns early when not zoomed, which also leaves the pan and focus fields as they are.
        if (getPlayer().core().getZoom() == 1.) {
            return ;
        }

        mXOffSet = 0;
        mYOffSet = 0;
        mLastxOffSet = 0;
        mLastyOffSet = 0;
        mLastFocusX = -1;
        mLastFocusY = -1;

        getPlayer().core().setViewSize(getWidth(), getHeight());
        getPlayer().core().resetZoom();
        invalidate();
    }


    /**
     * Send the current pan offset to the player, normalized by the original scale
     * and the view size, with a minimum magnitude of one pixel per non-zero axis.
     */
    public void computePan() {
        float normalizeX;
        float normalizeY;

        // Converts to video pixels and flips the sign back to the drag direction. Example: offset
        // -10 at scale 0.75 gives 13.3.
        normalizeX = -mXOffSet / mOriginalScale;
        normalizeY = -mYOffSet / mOriginalScale;

        // Non-zero offsets under one pixel are raised to one pixel with the same sign, so every move
        // reaches the player. Example: 0.3 px at scale 0.5 gives 0.6, sent as 1.
        if (normalizeX != 0 && normalizeX < 1 && normalizeX > -1)
            normalizeX = Math.copySign(1.f, normalizeX);
        if (normalizeY != 0 && normalizeY < 1 && normalizeY > -1)
            normalizeY = Math.copySign(1.f, normalizeY);

        getPlayer().core().setViewSize(getWidth(), getHeight());
        // Sends the move as fractions of the view size; 13.3 on a 960 px wide view is about
        // 0.0139.
        getPlayer().core().moveZoom(normalizeX / getWidth(), normalizeY / getHeight());
    }

    public RichPlayer getPlayer() {
        // Null until SetParent gives an owner, and most handlers return early on it.
        return ((mMainPlayer != null) ? mMainPlayer.getPlayer() : null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        RichPlayer player = getPlayer();
        if (player != null) {
            // Keeps the core's view size in step with layout changes.
            player.core().setViewSize(w, h);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        GStreamerSurfaceView mSurfaceView;
        /**
         * Down time of the gesture that has already entered scrolling mode.
         */
        private long mDownEventTime = 0;

        public SwipeGestureDetector(GStreamerSurfaceView aSurfaceView) {
            mSurfaceView = aSurfaceView;
        }

        // Convert a horizontal distance in pixels on screen to a seek offset:
        // a swipe of one inch (display DPI pixels) represents two seconds.
        private int convertX2Time_ms(float delta_x) {
            // Example: at 320 DPI, 160 px gives 1000 ms.
            return Math.round((delta_x * 2000f) / mSurfaceView.mMainPlayer.getDisplayDPI());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (getPlayer() == null) {
                return false;
            }

            if (mMainPlayer.getPlayer().core().getChannels().isEmpty()) {
                return false; // ignore scroll events if the list is empty.
            }

            // a new scroll gesture enters scrolling mode
            if (e1.getDownTime() != mDownEventTime) {
                mDownEventTime = e1.getDownTime();
                mSurfaceView.startScrolling();
                return true;
            }
            // otherwise pursue current scrolling event
            if ((!mScaleDetector.isInProgress()) &&
                    (!mIsScaling) &&
                    (getPlayer().core().getZoom() == 1)) {
                if (e1.getPointerCount() > 1 ||
                        e2.getPointerCount() > 1) {
                    return false;
                }
                if (mMainPlayer.getPlayer().core().canReplay()) {
                    // distanceX is the previous position minus the current one, so negating it
                    // makes a swipe to the right a positive offset; 32 px at 320 DPI gives +200
                    // ms.
                    long delta_time_ms = convertX2Time_ms(-distanceX);
                    getPlayer().core().seek(delta_time_ms, true, false, Player.SeekMode.Offset_ms);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent aMotionEvent) {
            // A double tap resets zoom before toggling fullscreen, so the new layout starts
            // unzoomed.
            if (getPlayer() == null) {
                return false;
            }
            resetZoom();
            mMainPlayer.toggleFullScreen();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent aMotionEvent) {
            if (getPlayer() == null) {
                return false;
            }
            // Taps are ignored while in scrolling mode.
            if (mIsScrolling) {
                return false;
            }
            if (aMotionEvent.getPointerCount() == 1) {
                // When the button bar is hidden, both bars fade in over 500 ms and a 5 s hide is
                // scheduled; otherwise both fade out.
                final boolean fHasUiVisible = (mMainPlayer.mControlButtonsBar.getVisibility() == View.VISIBLE);
                if (!fHasUiVisible) {
                    mMainPlayer.setAlphaAnimationRunnable(buildAlphaAnimationRunnable(500, 0, 255, true, true, UPDATE_ALL));
                    startCountDown(5);
                } else {
                    mMainPlayer.setAlphaAnimationRunnable(buildAlphaAnimationRunnable(500, 255, 0, true, false, UPDATE_ALL));
                }
                invalidate();
            }
            return true;
        }
    }
}
