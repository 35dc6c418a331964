/*
 * Stand-in for the native player bridge (the GStreamer-based multicam renderer and its C code,
 * not available here): the native methods are plain Java. It draws nothing and receives no
 * stream. It keeps the player state the native side would keep (configuration, channels, current
 * channel, playback state, speed, position in the replay buffer, zoom, recording) and reports
 * the changes through CallBackInterface with the event and state codes LitePlayer maps.
 *
 * The configuration is the JSON object given to nativeSetConfiguration (MainPlayer passes the
 * JSON file of a file:// VIEW intent). Its "Streams" array holds the channels in the form Stream
 * reads (id, Title, description, IP, Port, CanReplay, WithAudio, FileName); "CanReplay" and
 * "CanRecord" enable replay (pause, slow motion, seek) and recording, "EventName" and
 * "EventPlace" name the event. The whole object is sent back as the ConfigChanged data.
 *
 * States: without a configuration holding streams the player stays Listening; with one,
 * asking for Rendering goes Listening, Buffering, Rendering at once. Time in the replay buffer is
 * the wall clock: the buffer starts when Buffering is reached, live is "now".
 */
package com.braderel.coreplayer;

import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JNILoader {

    interface CallBackInterface {
        void onGenericPlayerEvent(int eventType, String eventJson);
    }

    // Event codes, as LitePlayer.eventTypeFromInt maps them
    private static final int EVENT_CONFIG_CHANGED = 0;
    private static final int EVENT_CHANNELS_CHANGED = 1;
    private static final int EVENT_STATE_CHANGED = 2;
    private static final int EVENT_CURRENT_CHANNEL_CHANGED = 8;
    private static final int EVENT_SPEED_CHANGED = 9;
    private static final int EVENT_POSITION_CHANGED = 10;
    private static final int EVENT_RECORD_FILE_CREATED = 11;

    // State codes, as Player.State.fromInt maps them
    private static final int STATE_STOPPED = 0;
    private static final int STATE_LISTENING = 1;
    private static final int STATE_BUFFERING = 2;
    private static final int STATE_RENDERING = 3;

    // Seek modes, the ordinals of Player.SeekMode
    private static final int SEEK_OFFSET_MS = 0;
    private static final int SEEK_PIPELINE_MS = 1;
    private static final int SEEK_EPOCH_MS = 2;

    private static final int NORMAL_SPEED = 100;
    private static final double MAX_ZOOM = 8.0;
    // No video is decoded; this is the size the surface views assume without a player.
    private static final int VIDEO_WIDTH = 854;
    private static final int VIDEO_HEIGHT = 480;

    private final CallBackInterface mCallback;

    private int mState = STATE_STOPPED;
    private int mTargetState = STATE_STOPPED;
    private JSONObject mConfiguration;
    private JSONArray mStreams = new JSONArray();
    private int mCurrentChannel = 0;

    private long mBufferStart = 0;
    private boolean mLive = true;
    private long mAnchorPosition = 0;
    private long mAnchorTime = 0;
    private int mSpeed = NORMAL_SPEED;

    private boolean mRecording = false;
    private String mRecordFile;

    private double mZoom = 1.0;
    private long mRenderingMask = 0;
    private boolean mConnected = false;
    private String mListeningIp = "";
    private int mVogoEventsProject = 0;
    private String mDeviceInfo = "";
    private String mWifiInfo = "";
    private final List<String> mTemporaryMessages = new ArrayList<>();
    private final List<Long> mTemporaryMessagesEnd = new ArrayList<>();

    JNILoader(CallBackInterface callback) {
        mCallback = callback;
    }

    // ---------- Life cycle ----------

    synchronized void nativeInit() {
        mState = STATE_STOPPED;
        mTargetState = STATE_STOPPED;
        resetPlayback();
    }

    synchronized void nativeFinalize() {
        mState = STATE_STOPPED;
        mTargetState = STATE_STOPPED;
        mConfiguration = null;
        mStreams = new JSONArray();
        mCurrentChannel = 0;
        resetPlayback();
    }

    /**
     * The native side draws the logo overlay from this folder; nothing is drawn here.
     */
    synchronized void nativeSetLogoFilePath(String path) {
    }

    synchronized void nativeSetListeningIp(String ip) {
        mListeningIp = ip != null ? ip : "";
    }

    synchronized void nativeSetVogoEventsProject(int projectId) {
        mVogoEventsProject = projectId;
    }

    synchronized void nativeSetConnectedToNetwork(boolean connected) {
        mConnected = connected;
    }

    synchronized boolean nativeIsConnectedToNetwork() {
        return mConnected;
    }

    synchronized void nativeSetDeviceInfos(String model, String deviceId, String osType, String osVersion,
                                           String versionName, String countryCode, String ipAddress,
                                           String bssid, String ssid, int rssi, String detailsBssid,
                                           int linkSpeed) {
        mDeviceInfo = model + " / " + osType + " " + osVersion + " / " + versionName + " / " + countryCode;
        mWifiInfo = ssid + " " + bssid + " " + detailsBssid + " " + rssi + " dBm " + linkSpeed + " Mbps / " + ipAddress;
    }

    // ---------- Configuration and channels ----------

    /**
     * Channels are sent first, so listeners handling the configuration already see them. A text
     * that is not a JSON object is ignored.
     */
    synchronized void nativeSetConfiguration(String configuration) {
        JSONObject json;
        try {
            json = new JSONObject(configuration);
        } catch (JSONException | NullPointerException e) {
            return;
        }
        mConfiguration = json;
        JSONArray streams = json.optJSONArray("Streams");
        mStreams = streams != null ? streams : new JSONArray();
        fire(EVENT_CHANNELS_CHANGED, "{}");

        if (!hasChannel(mCurrentChannel) && firstChannelId() != mCurrentChannel) {
            mCurrentChannel = firstChannelId();
            fire(EVENT_CURRENT_CHANNEL_CHANGED, "{\"channel\":" + mCurrentChannel + "}");
        }
        fire(EVENT_CONFIG_CHANGED, json.toString());

        if (mTargetState != STATE_STOPPED) {
            moveToState(reachableState());
        }
    }

    synchronized String nativeGetChannels() {
        return mStreams.toString();
    }

    synchronized int nativeGetCurrentChannel(int renderingId) {
        return mCurrentChannel;
    }

    synchronized boolean nativeSetCurrentChannel(int renderingId, int channelId) {
        if (!hasChannel(channelId)) {
            return false;
        }
        if (channelId != mCurrentChannel) {
            mCurrentChannel = channelId;
            fire(EVENT_CURRENT_CHANNEL_CHANGED, "{\"channel\":" + channelId + "}");
        }
        return true;
    }

    synchronized String nativeGetEventName() {
        return mConfiguration != null ? mConfiguration.optString("EventName") : "";
    }

    synchronized String nativeGetEventPlace() {
        return mConfiguration != null ? mConfiguration.optString("EventPlace") : "";
    }

    synchronized boolean nativeCanReplay() {
        return mConfiguration != null && mConfiguration.optBoolean("CanReplay");
    }

    synchronized boolean nativeCanRecord() {
        return mConfiguration != null && mConfiguration.optBoolean("CanRecord");
    }

    synchronized boolean nativeIsPlayerTooOld() {
        return false;
    }

    synchronized String nativeGetLastSubtitlesJSON() {
        return "";
    }

    // ---------- State ----------

    /**
     * Stopped stops at once. Any other state is a target: it is reached as far as the
     * configuration allows (Listening while there is no stream).
     */
    synchronized boolean nativeSetState(int state) {
        if (state < STATE_STOPPED || state > STATE_RENDERING) {
            return false;
        }
        mTargetState = state;
        if (state == STATE_STOPPED) {
            if (mState != STATE_STOPPED) {
                mState = STATE_STOPPED;
                resetPlayback();
                fireState();
            }
            return true;
        }
        moveToState(reachableState());
        return true;
    }

    synchronized int nativeGetState() {
        return mState;
    }

    synchronized boolean nativeIsWaiting(int renderingId) {
        return mState == STATE_BUFFERING;
    }

    synchronized boolean nativeAreStreamsSynchronized() {
        return mState == STATE_RENDERING;
    }

    // ---------- Playback ----------

    synchronized int nativeGetSpeed() {
        return mSpeed;
    }

    /**
     * Any speed but normal needs the replay buffer. Leaving normal speed while live leaves live.
     */
    synchronized boolean nativeSetSpeed(int speed) {
        if (speed < 0 || mState < STATE_BUFFERING || (speed != NORMAL_SPEED && !nativeCanReplay())) {
            return false;
        }
        long now = System.currentTimeMillis();
        long position = position(now);
        if (speed != NORMAL_SPEED) {
            mLive = false;
        }
        mAnchorPosition = position;
        mAnchorTime = now;
        mSpeed = speed;
        fire(EVENT_SPEED_CHANGED, "{\"speed\":" + speed + "}");
        return true;
    }

    /**
     * The callers pass a move in ms from the current position (MainPlayer's -15 s / +15 s).
     */
    synchronized boolean nativeSeek(long offsetMs) {
        return seekTo(position(System.currentTimeMillis()) + offsetMs);
    }

    synchronized boolean nativeSeekEx(long value, boolean autoUpdateMax, boolean mustBePlayed, int seekMode) {
        switch (seekMode) {
            case SEEK_OFFSET_MS:
                return seekTo(position(System.currentTimeMillis()) + value);
            case SEEK_PIPELINE_MS:
                return seekTo(mBufferStart + value);
            case SEEK_EPOCH_MS:
                return seekTo(value);
            default:
                return false;
        }
    }

    synchronized boolean nativeBackToLive() {
        if (mState < STATE_BUFFERING) {
            return false;
        }
        mLive = true;
        if (mSpeed != NORMAL_SPEED) {
            mSpeed = NORMAL_SPEED;
            fire(EVENT_SPEED_CHANGED, "{\"speed\":" + NORMAL_SPEED + "}");
        }
        fire(EVENT_POSITION_CHANGED, "{}");
        return true;
    }

    synchronized boolean nativeIsLive() {
        long now = System.currentTimeMillis();
        position(now);
        return mLive;
    }

    synchronized int nativeGetLiveDesync() {
        long now = System.currentTimeMillis();
        return (int) (now - position(now));
    }

    synchronized int nativeGetTotalDuration() {
        if (mBufferStart == 0 || !nativeCanReplay()) {
            return 0;
        }
        return (int) (System.currentTimeMillis() - mBufferStart);
    }

    synchronized long nativeGetBufferMinAbsoluteTimestamp() {
        return mBufferStart;
    }

    // ---------- Recording ----------

    synchronized boolean nativeIsRecording() {
        return mRecording;
    }

    synchronized boolean nativeStartRecording(String absoluteFileName) {
        if (mRecording || mState != STATE_RENDERING || !nativeCanRecord() || absoluteFileName == null) {
            return false;
        }
        mRecording = true;
        mRecordFile = absoluteFileName;
        return true;
    }

    /**
     * Creates the clip file (empty: no video is received) and reports it.
     */
    synchronized boolean nativeStopRecording() {
        if (!mRecording) {
            return false;
        }
        mRecording = false;
        File file = new File(mRecordFile);
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            if (!file.exists() && !file.createNewFile()) {
                return false;
            }
        } catch (IOException | SecurityException e) {
            return false;
        }
        fire(EVENT_RECORD_FILE_CREATED, object("Filename", file.getAbsolutePath()));
        return true;
    }

    // ---------- Views and zoom ----------

    /**
     * Nothing is drawn on the surfaces.
     */
    synchronized void nativeSetView(int renderingId, int retoucheId, int channelId, int options, Surface surface) {
    }

    synchronized void nativeRemoveView(int renderingId) {
    }

    synchronized int nativeGetWidth() {
        return VIDEO_WIDTH;
    }

    synchronized int nativeGetHeight() {
        return VIDEO_HEIGHT;
    }

    synchronized boolean nativeSetViewSize(int renderingId, int width, int height) {
        return true;
    }

    synchronized double nativeGetZoom(int renderingId) {
        return mZoom;
    }

    synchronized boolean nativeSetZoom(int renderingId, double factor, double x, double y) {
        if (factor <= 0) {
            return false;
        }
        mZoom = Math.max(1.0, Math.min(MAX_ZOOM, mZoom * factor));
        return true;
    }

    synchronized boolean nativeMoveZoom(int renderingId, double deltaX, double deltaY) {
        return mZoom > 1.0;
    }

    synchronized boolean nativeResetZoom(int renderingId) {
        mZoom = 1.0;
        return true;
    }

    synchronized long nativeGetRenderingMask() {
        return mRenderingMask;
    }

    synchronized boolean nativeSetRenderingMask(long mask) {
        mRenderingMask = mask;
        return true;
    }

    // ---------- Debug ----------

    synchronized String nativeGetDebugString() {
        return nativeGetDebugString(0xFF, 1, 0, 0);
    }

    /**
     * sections: bit 0x01 player lines, bit 0x02 network lines. A detail level of 2 or more adds
     * the device line.
     */
    synchronized String nativeGetDebugString(int sections, int detailLevel, int uniqueAntenna, int multipleAntenna) {
        long now = System.currentTimeMillis();
        StringBuilder text = new StringBuilder();
        if ((sections & 0x01) != 0) {
            text.append("State: ").append(stateName(mState))
                    .append(" / channel ").append(mCurrentChannel).append(" of ").append(mStreams.length()).append('\n');
            text.append("Speed: ").append(mSpeed).append(" / desync ").append(now - position(now)).append(" ms")
                    .append(mRecording ? " / recording" : "").append('\n');
        }
        if ((sections & 0x02) != 0) {
            text.append("Network: ").append(mConnected ? "connected" : "disconnected")
                    .append(" / listening ").append(mListeningIp)
                    .append(" / project ").append(mVogoEventsProject).append('\n');
            text.append("Wi-Fi: ").append(mWifiInfo).append('\n');
        }
        if (detailLevel >= 2) {
            text.append("Device: ").append(mDeviceInfo).append('\n');
        }
        Iterator<String> messages = mTemporaryMessages.iterator();
        Iterator<Long> ends = mTemporaryMessagesEnd.iterator();
        while (messages.hasNext()) {
            String message = messages.next();
            if (ends.next() < now) {
                messages.remove();
                ends.remove();
            } else {
                text.append(message).append('\n');
            }
        }
        return text.toString();
    }

    /**
     * The message is shown in the debug string for durationMs.
     */
    synchronized void nativeAddTemporaryDebugMsg(String message, int durationMs) {
        mTemporaryMessages.add(message);
        mTemporaryMessagesEnd.add(System.currentTimeMillis() + durationMs);
    }

    // ---------- Internals ----------

    private int reachableState() {
        return mStreams.length() == 0 ? STATE_LISTENING : mTargetState;
    }

    /**
     * Going up passes through each state in between; going down goes straight to the state.
     */
    private void moveToState(int state) {
        if (state > mState) {
            while (mState < state) {
                mState++;
                if (mState == STATE_BUFFERING && mBufferStart == 0) {
                    mBufferStart = System.currentTimeMillis();
                }
                fireState();
            }
        } else if (state < mState) {
            mState = state;
            if (mState < STATE_BUFFERING) {
                resetPlayback();
            }
            fireState();
        }
    }

    private void resetPlayback() {
        mBufferStart = 0;
        mLive = true;
        mSpeed = NORMAL_SPEED;
        mRecording = false;
        mRecordFile = null;
        mZoom = 1.0;
    }

    /**
     * Playback position as epoch ms. Live follows the clock; otherwise the position moves at the
     * current speed from the last anchor and becomes live again if it passes the clock (a pause
     * at live stays paused, even within the same millisecond).
     */
    private long position(long now) {
        if (mLive) {
            return now;
        }
        long position = mAnchorPosition + (now - mAnchorTime) * mSpeed / NORMAL_SPEED;
        if (position > now) {
            mLive = true;
            return now;
        }
        return position;
    }

    /**
     * Clamped to the buffer; reaching the clock means live.
     */
    private boolean seekTo(long target) {
        if (mState < STATE_BUFFERING || mBufferStart == 0 || !nativeCanReplay()) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (target >= now) {
            mLive = true;
        } else {
            mLive = false;
            mAnchorPosition = Math.max(mBufferStart, target);
            mAnchorTime = now;
        }
        fire(EVENT_POSITION_CHANGED, "{}");
        return true;
    }

    private boolean hasChannel(int channelId) {
        if (channelId == 0) {
            return false;
        }
        for (int i = 0; i < mStreams.length(); i++) {
            JSONObject stream = mStreams.optJSONObject(i);
            if (stream != null && stream.optInt("id") == channelId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The lowest id, as the channel bar lists them; 0 when there is none.
     */
    private int firstChannelId() {
        int first = 0;
        for (int i = 0; i < mStreams.length(); i++) {
            JSONObject stream = mStreams.optJSONObject(i);
            if (stream != null && stream.optInt("id") != 0 && (first == 0 || stream.optInt("id") < first)) {
                first = stream.optInt("id");
            }
        }
        return first;
    }

    private void fireState() {
        fire(EVENT_STATE_CHANGED, "{\"state\":" + mState + "}");
    }

    private void fire(int eventType, String json) {
        if (mCallback != null) {
            mCallback.onGenericPlayerEvent(eventType, json);
        }
    }

    private static String object(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }

    private static String stateName(int state) {
        switch (state) {
            case STATE_LISTENING: return "Listening";
            case STATE_BUFFERING: return "Buffering";
            case STATE_RENDERING: return "Rendering";
            default: return "Stopped";
        }
    }
}
