/*
 * Stand-in for the Dailymotion Android player SDK (not served): PlayerWebView.
 * - load(videoId[, params]) loads the stub server's player page <base><videoId>[?params]. The
 *   base URL is the string resource "dailymotion_player_url" (looked up by name), falling back to
 *   http://127.0.0.1:8089/dailymotion/embed/video/ . Param autoplay=true starts playing.
 * - The player keeps its own state: play() starts a position clock (SystemClock.elapsedRealtime)
 *   and fires "play"; pause() stops it and fires "pause"; seek(seconds) sets the position.
 *   getPosition() returns the position in milliseconds, as the callers read it.
 * - Events go to the EventListener on the main thread.
 * Host entry point (test/runner only): the page has no UI, so toggleFullscreen() stands for a tap
 * on the player's fullscreen button and fires "fullscreen_toggle_requested".
 */
package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dailymotion.android.player.sdk.events.PlayerEvent;

import java.util.Map;

public class PlayerWebView extends WebView {

    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8089/dailymotion/embed/video/";

    public interface EventListener {
        void onEvent(PlayerEvent event);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EventListener eventListener;
    private boolean fullscreenButton;
    private boolean playing;
    private long positionMs;
    private long playStartedAt;

    public PlayerWebView(Context context) {
        super(context);
    }

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public void setFullscreenButton(boolean fullscreen) {
        fullscreenButton = fullscreen;
    }

    public void load(String videoId) {
        load(videoId, null);
    }

    public void load(String videoId, Map<String, ?> params) {
        Uri.Builder url = Uri.parse(baseUrl() + videoId).buildUpon();
        if (params != null) {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                url.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        url.appendQueryParameter("fullscreen-button", String.valueOf(fullscreenButton));
        playing = false;
        positionMs = 0;
        loadUrl(url.build().toString());
        if (params != null && Boolean.parseBoolean(String.valueOf(params.get("autoplay")))) {
            play();
        }
    }

    public void play() {
        if (!playing) {
            playing = true;
            playStartedAt = SystemClock.elapsedRealtime();
            fire("play");
        }
    }

    public void pause() {
        if (playing) {
            positionMs = getPosition();
            playing = false;
            fire("pause");
        }
    }

    public void seek(int seconds) {
        positionMs = seconds * 1000L;
        playStartedAt = SystemClock.elapsedRealtime();
    }

    /** Current position in milliseconds. */
    public long getPosition() {
        return playing ? positionMs + SystemClock.elapsedRealtime() - playStartedAt : positionMs;
    }

    /** Host entry point: a tap on the player's fullscreen button (see the file comment). */
    public void toggleFullscreen() {
        fire("fullscreen_toggle_requested");
    }

    private void fire(String name) {
        PlayerEvent event = new PlayerEvent(name);
        mainHandler.post(() -> {
            if (eventListener != null) {
                eventListener.onEvent(event);
            }
        });
    }

    private String baseUrl() {
        Context context = getContext();
        int id = context.getResources().getIdentifier("dailymotion_player_url", "string",
                context.getPackageName());
        return id != 0 ? context.getString(id) : DEFAULT_BASE_URL;
    }
}
