/*
 * Inflates a loader layout holding a ViewSwitcher and an ImageView, then loads an image URL into
 * the ImageView with Picasso. Child 0 of the switcher is shown while a load runs, and child 1 once
 * it ends, whether the image arrived or the default drawable was put back after an error. reset
 * cancels any pending Picasso request for the image before showing the default. The URL comes from
 * the url XML attribute or later from setUrl.
 */
package com.galvimex.asyncimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * An image loaded from a URL, with a progress wheel while it loads and the default image until
 * then or on failure. It is drawn half transparent while pressed.
 */
public class AlphaAsyncImageView extends FrameLayout {

    private final ViewSwitcher mSwitcher;
    private final ImageView mImage;
    private final Drawable mDefault;

    public AlphaAsyncImageView(Context context) {
        this(context, null);
    }

    public AlphaAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The loaderLayout attribute can swap in another layout per view, and the library's
        // default layout is used without it; only the id is kept, so the typed array is recycled
        // before inflating.
        final TypedArray withLoader = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageViewWithLoader);
        final int loaderLayout = withLoader.getResourceId(R.styleable.AsyncImageViewWithLoader_loaderLayout,
                R.layout.asyncimageviewwithloader);
        withLoader.recycle();
        // Inflating with attachToRoot true makes the switcher and image children of this
        // FrameLayout, so the lookups below find them; a replacement layout must keep both ids.
        LayoutInflater.from(context).inflate(loaderLayout, this, true);
        mSwitcher = findViewById(R.id.asyncimageview_switcher);
        mImage = findViewById(R.id.asyncimageview);

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
        mDefault = array.getDrawable(R.styleable.AsyncImageView_defaultSrc);
        final String url = array.getString(R.styleable.AsyncImageView_url);
        array.recycle();
        // reset runs first so the default drawable shows even when no url attribute is given; a
        // non-null XML url then starts a load straight away.
        reset();
        if (url != null) {
            setUrl(url);
        }
    }

    /**
     * Shows the default image and drops a pending load.
     */
    public void reset() {
        Picasso.with(getContext()).cancelRequest(mImage);
        mImage.setImageDrawable(mDefault);
        mSwitcher.setDisplayedChild(1);
    }

    public void setUrl(String url) {
        // A null or empty URL counts as no image: the default drawable shows and any running load
        // is cancelled.
        if (url == null || url.isEmpty()) {
            reset();
            return;
        }
        // Child 0 stays shown until one of the Picasso callbacks switches to child 1.
        mSwitcher.setDisplayedChild(0);
        Picasso.with(getContext()).load(url).into(mImage, new Callback() {
            @Override
            public void onSuccess() {
                mSwitcher.setDisplayedChild(1);
            }

            @Override
            public void onError() {
                // On failure the default drawable is set again before leaving the loading child.
                mImage.setImageDrawable(mDefault);
                mSwitcher.setDisplayedChild(1);
            }
        });
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // drawableStateChanged runs on every press and release, so alpha goes to 0.5 while pressed
        // and back to 1 afterwards.
        setAlpha(isPressed() ? 0.5f : 1f);
    }
}
