/*
 * Plays a Dailymotion video inside a WebView. Every constructor runs the same setup: it enables
 * JavaScript, lets media start without a user gesture, and keeps page navigation inside the view.
 * setVideoId then loads the player page for an id.
 */
package com.galvimex.andlnr.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvimex.andlnr.R;

/**
 * A Dailymotion video played in a web view, from the player page of the video id.
 */
public class DMWebVideoView extends WebView {

    public DMWebVideoView(Context context) {
        super(context);
        init();
    }

    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DMWebVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
    }

    public void setVideoId(String videoId, boolean autoPlay) {
        // The URL is the player base string resource followed by the id, with autoplay set to true
        // or false.
        loadUrl(getContext().getString(R.string.dailymotion_player_url) + videoId + "?autoplay=" + autoPlay);
    }
}
