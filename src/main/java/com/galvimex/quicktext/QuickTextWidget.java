/*
 * Shows a popup window holding one text view, with an arrow that points at an anchor view, placed
 * above or below the anchor depending on which side has more room. Each show call first runs
 * onMeasureAndLayout, which must record the vertical position and side through setWidgetSpecs;
 * show then checks that flag, applies pending text, computes the arrow's horizontal offset, picks
 * an animation style and places the window. When automatic disappearance is on, a delayed runnable
 * dismisses the popup and a dismiss listener cancels it. Screen size is read once, in the
 * constructor.
 */
package com.galvimex.quicktext;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

public class QuickTextWidget extends PopupWindow {

    /**
     * Bit in mPrivateFlags set by setWidgetSpecs; show throws IllegalStateException when it is
     * absent after onMeasureAndLayout.
     */
    private static final int MEASURE_AND_LAYOUT_DONE = 2;

    private Context mContext;

    private final int[] mLocation = new int[2];
    private final Rect mRect = new Rect();

    private int mScreenWidth;
    private int mScreenHeight;

    private int mPrivateFlags;

    /**
     * Set by setText once a non-empty text is stored; show copies mText into the text view only
     * while this is true.
     */
    private boolean mIsDirty;

    /**
     * Top screen coordinate of the popup, computed in onMeasureAndLayout and passed on through
     * setWidgetSpecs.
     */
    private int mPopupY;

    /**
     * Pixels by which the popup overlaps the anchor vertically; starts from the gd_arrow_offset
     * dimension.
     */
    private int mArrowOffsetY;

    /**
     * True when the popup sits above the anchor, which selects the downward arrow and the PopUp
     * animation styles.
     */
    private boolean mIsOnTop;

    private boolean mDismissOnClick;

    private TextView mTextView;

    private String mText;

    private boolean mDisappearAutomatically;

    /**
     * Milliseconds before automatic dismissal, passed to postDelayed; defaults to DISPLAY_TIME.
     */
    private int mDisplayTime;

    private static final int DISPLAY_TIME = 5000;
    
    private Handler mHandler;
    /**
     * Posted by show when automatic disappearance is on; the dismiss listener removes it so a
     * popup closed early leaves no pending call.
     */
    private Runnable disappearRunnable = new Runnable() {

        @Override
        public void run() {
            dismiss(); 
        }
    };

    public QuickTextWidget(Context context) {
        super(context);

        mContext = context;

        // initializeDefault reads resources through mContext, so it must run after the assignment
        // above.
        initializeDefault();

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        // Captured only here; every later positioning and animation calculation uses these values.
        mScreenWidth = windowManager.getDefaultDisplay().getWidth();
        mScreenHeight = windowManager.getDefaultDisplay().getHeight();

        setContentView(R.layout.gd_quick_action_bar);
        
        mTextView = getContentView().findViewById(R.id.gdi_quick_text);
        
        // Created without a looper argument, so it posts to the looper of the thread running the
        // constructor.
        mHandler = new Handler();
        
        mDisappearAutomatically = false;
        
        mDisplayTime = DISPLAY_TIME;
    }

    /**
     * Inflates with a null parent, so the root has no layout params until onMeasureAndLayout sets
     * WRAP_CONTENT ones.
     */
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(mContext).inflate(layoutResID, null));
    }

    private void initializeDefault() {
        mDismissOnClick = true;
        mArrowOffsetY = mContext.getResources().getDimensionPixelSize(R.dimen.gd_arrow_offset);
    }

    public int getArrowOffsetY() {
        return mArrowOffsetY;
    }

    public void setArrowOffsetY(int yOffset) {
        mArrowOffsetY = yOffset;
    }
    
    public void setDisappearAutomatically(boolean disappearAutomatically){
        mDisappearAutomatically = disappearAutomatically;
    }
    
    public void setDisappearAutomatically(boolean disappearAutomatically, int displayTime){
        mDisappearAutomatically = disappearAutomatically;
        mDisplayTime = displayTime;
    }

    protected int getScreenWidth() {
        return mScreenWidth;
    }

    protected int getScreenHeight() {
        return mScreenHeight;
    }
    
    public void setDismissOnClick(boolean dismiss){
        mDismissOnClick = dismiss;
    }
    
    public boolean getDismissOnClick(){
        return mDismissOnClick;
    }
    
    /**
     * Null or empty text is ignored and the previously set text is kept.
     */
    public void setText(String text){
        if(!TextUtils.isEmpty(text)){
            mText = text;
            mIsDirty = true;    
        }
    }

    /**
     * Same steps as show(View), but x and y are shifted by half the gap between screen size and
     * the given size; for example, a 1080 wide screen and width 900 subtract 90 from x.
     */
    public void show(View anchor, int width, int height) {
        View contentView = getContentView();

        if (contentView == null) {
            throw new IllegalStateException(
                    "You need to set the content view using the setContentView method");
        }

        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        final int[] location = mLocation;

        anchor.getLocationOnScreen(location);
        final Rect rect = mRect;
        rect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());

        onMeasureAndLayout(rect, contentView);

        if ((mPrivateFlags & MEASURE_AND_LAYOUT_DONE) != MEASURE_AND_LAYOUT_DONE) {
            throw new IllegalStateException("onMeasureAndLayout() did not set the"
                    + " widget specification by calling setWidgetSpecs()");
        }
        
        if(mIsDirty){
            mTextView.setText(mText);
        }

        int arrowOffset; 
        TextView textView = contentView.findViewById(R.id.gdi_quick_text);

         textView.measure(WindowManager.LayoutParams.WRAP_CONTENT,
         WindowManager.LayoutParams.WRAP_CONTENT);

        arrowOffset = textView.getMeasuredWidth() / 2;
        // Same arrow clamping as in show(View).
        if (rect.centerX() + textView.getMeasuredWidth() / 2 > mScreenWidth) {
            arrowOffset = rect.centerX() + (int) textView.getMeasuredWidth() - mScreenWidth;
        } else if (rect.centerX() - textView.getMeasuredWidth() / 2 < 0) {
            arrowOffset = rect.centerX();
        }

        showArrow(arrowOffset);

        prepareAnimationStyle();

        showAtLocation(anchor, 0, rect.centerX() - textView.getMeasuredWidth() / 2 - (getScreenWidth() - width) / 2, mPopupY
                - (getScreenHeight() - height) / 2);
        
        if(mDisappearAutomatically){
            // Each call with automatic disappearance posts another delayed dismiss.
            mHandler.postDelayed(disappearRunnable, mDisplayTime);
            
            setOnDismissListener(new OnDismissListener() {
                
                @Override
                public void onDismiss() {
                    mHandler.removeCallbacks(disappearRunnable);
                }
            });
        }
    }

    public void show(View anchor) {
        View contentView = getContentView();

        if (contentView == null) {
            throw new IllegalStateException(
                    "You need to set the content view using the setContentView method");
        }

        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        final int[] location = mLocation;

        anchor.getLocationOnScreen(location);
        final Rect rect = mRect;
        rect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());

        onMeasureAndLayout(rect, contentView);

        if ((mPrivateFlags & MEASURE_AND_LAYOUT_DONE) != MEASURE_AND_LAYOUT_DONE) {
            throw new IllegalStateException("onMeasureAndLayout() did not set the"
                    + " widget specification by calling setWidgetSpecs()");
        }
        
        if(mIsDirty){
            mTextView.setText(mText);
        }

        int arrowOffset; 
        TextView textView = contentView.findViewById(R.id.gdi_quick_text);

         textView.measure(WindowManager.LayoutParams.WRAP_CONTENT,
         WindowManager.LayoutParams.WRAP_CONTENT);

        // The arrow is centred under the text by default; for text 300 wide, an anchor centre at
        // 1000 and a screen 1080 wide, 1000 + 150 > 1080, so the offset becomes 1000 + 300 − 1080
        // = 220; with the centre at 100, 100 − 150 < 0, so the offset is 100.
        arrowOffset = textView.getMeasuredWidth() / 2;
        if (rect.centerX() + textView.getMeasuredWidth() / 2 > mScreenWidth) {
            arrowOffset = rect.centerX() + (int) textView.getMeasuredWidth() - mScreenWidth;
        } else if (rect.centerX() - textView.getMeasuredWidth() / 2 < 0) {
            arrowOffset = rect.centerX();
        }

        showArrow(arrowOffset);

        prepareAnimationStyle();

        // Gravity 0, so x centres the text view on the anchor's centre and y is mPopupY exactly.
        showAtLocation(anchor, 0, rect.centerX() - textView.getMeasuredWidth() / 2, mPopupY);

        if(mDisappearAutomatically){
            mHandler.postDelayed(disappearRunnable, mDisplayTime);
            
            setOnDismissListener(new OnDismissListener() {
                
                @Override
                public void onDismiss() {
                    mHandler.removeCallbacks(disappearRunnable);
                }
            });
        }
    }
    
    /**
     * Measures the content at full screen width, then puts it above the anchor when more space
     * lies above than below. For example, on a screen 1920 high, an anchor from 1500 to 1600 has
     * 1500 above and 320 below, so the popup goes above, with y = 1500 − contentHeight +
     * arrowOffsetY; otherwise y = bottom − arrowOffsetY.
     */
    protected void onMeasureAndLayout(Rect anchorRect, View contentView) {
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView.measure(
                View.MeasureSpec.makeMeasureSpec(getScreenWidth(), View.MeasureSpec.EXACTLY),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int contentHeight = contentView.getMeasuredHeight();

        int displayY, arrowOffsetY = getArrowOffsetY();
        boolean onTop = false;
        boolean leftSide = false;

        // Position the quick action bar above/below the anchor rect based on which side of screen
        // the rect resides
        if (anchorRect.top > getScreenHeight() - anchorRect.bottom) {
            onTop = true;
            displayY = anchorRect.top - contentHeight + arrowOffsetY;
        } else {
            displayY = anchorRect.bottom - arrowOffsetY;
        }

        // Whether to put the arrow/movement point on the left or the right side of the window
        if (getScreenWidth() - anchorRect.right < anchorRect.left) {
            leftSide = true;
        }

        setWidgetSpecs(displayY, onTop, leftSide);
    }

    /**
     * Overrides of onMeasureAndLayout must call this, or show throws IllegalStateException.
     */
    protected void setWidgetSpecs(int popupY, boolean onTop, boolean leftSide) {
        mPopupY = popupY;
        mIsOnTop = onTop;

        mPrivateFlags |= MEASURE_AND_LAYOUT_DONE;
    }
    
    protected void onClearQuickActions() {
    }

    /**
     * Shows the arrow matching mIsOnTop and hides the other, then left-pads the shown arrow so its
     * centre lands leftOffset pixels from the content's left edge; a 20 pixel arrow with offset
     * 150 gets padding 140.
     */
    private void showArrow(int leftOffset) {
        View contentView = getContentView();
        int whichArrow = mIsOnTop ? R.id.gdi_arrow_down : R.id.gdi_arrow_up;
        View arrow = contentView.findViewById(whichArrow);
        View arrowUp = contentView.findViewById(R.id.gdi_arrow_up);
        View arrowDown = contentView.findViewById(R.id.gdi_arrow_down);

        if (whichArrow == R.id.gdi_arrow_up) {
            arrowUp.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.INVISIBLE);
        } else if (whichArrow == R.id.gdi_arrow_down) {
            arrowUp.setVisibility(View.INVISIBLE);
            arrowDown.setVisibility(View.VISIBLE);
        }


        // Padding from an earlier show is cleared first so the measured width is the arrow's own.
        arrow.setPadding(0, 0, 0, 0);
        arrow.measure(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        arrow.setPadding(leftOffset - arrow.getMeasuredWidth() / 2, 0, 0, 0);
    }

    /**
     * Picks the animation from the anchor's centre: for a screen 1080 wide, a centre at or below
     * 270 uses Left styles, one at or above 810 uses Right styles, anything between uses Center.
     */
    private void prepareAnimationStyle() {
        final int screenWidth = mScreenWidth;
        final boolean onTop = mIsOnTop;

        final int arrowPos = mRect.centerX();

        if (arrowPos <= screenWidth / 4) {
            setAnimationStyle(onTop ? R.style.QuickTextAnimationPopUpLeft
                    : R.style.QuickTextAnimationPopDownLeft);
        } else if (arrowPos >= screenWidth * 3 / 4) {
            setAnimationStyle(onTop ? R.style.QuickTextAnimationPopUpRight
                    : R.style.QuickTextAnimationPopDownRight);
        } else {
            setAnimationStyle(onTop ? R.style.QuickTextAnimationPopUpCenter
                    : R.style.QuickTextAnimationPopDownCenter);
        }
    }

    protected Context getContext() {
        return mContext;
    }
}
