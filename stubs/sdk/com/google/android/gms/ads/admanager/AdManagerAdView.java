/*
 * Stand-in for the Google Ad Manager SDK (not served): AdManagerAdView. Plain: loadAd shows a
 * small "Publicité" label sized to the first ad size, then reports onAdLoaded (posted on the main
 * thread). It never fails.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class AdManagerAdView extends FrameLayout {

    private String adUnitId;
    private AdSize[] adSizes = new AdSize[0];
    private AdListener adListener;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request and ad unit id are ignored, and with no sizes set it falls back to BANNER,
     * whereas the Ad Manager SDK throws IllegalStateException when loadAd runs before the ad size
     * and ad unit id are set.
     */
    public void loadAd(AdManagerAdRequest request) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        AdSize size = adSizes.length > 0 ? adSizes[0] : AdSize.BANNER;
        TextView label = new TextView(getContext());
        label.setText("Publicité");
        label.setTextColor(Color.GRAY);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(Math.round(size.getWidth() * density),
                Math.round(size.getHeight() * density), Gravity.CENTER));
        post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }
}
