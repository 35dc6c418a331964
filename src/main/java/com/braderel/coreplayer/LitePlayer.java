/*
 * Wraps a native player, reached through JNILoader, behind the Player interface on Android. The
 * constructor starts the core functions: Wi‑Fi monitoring, a new loader, a one-time GStreamer
 * init, native init, and a session-info push to native code every 3 seconds. release undoes them.
 * Native events come in through onGenericPlayerEvent and are handled on the main looper, where
 * internal handlers refresh cached state (the stream map and the last config) before each
 * registered listener is called. SurfaceViews are tracked per type by SurfaceBinder objects, and
 * most queries return false, 0, "" or Stopped while the loader is null.
 */
package com.braderel.coreplayer;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

import org.freedesktop.gstreamer.GStreamer;
import org.json.JSONObject;

class LitePlayer implements JNILoader.CallBackInterface, Player, MinimalWifiManager.ConnectivityChangeHandler {
	
	private static final String LOG_TAG = "LitePlayer";
	/**
	 * Null whenever the core functions are stopped; every native call below checks it first.
	 */
	private JNILoader jni;
	/**
	 * Payload of the last ConfigChanged event, returned by getConfiguration and cleared on stop.
	 */
	private JSONObject mLastJSON;
	private Set<EventListener> mEventListeners = new HashSet<EventListener>();
	protected MinimalWifiManager mMinimalWifiManager;
	/**
	 * Keyed by surface type, so at most one binder, and one bound SurfaceView, exists per type.
	 */
	private Map<Integer, SurfaceBinder> mSurfaceBinders = new HashMap<Integer, SurfaceBinder>();
	private boolean mHasGStreamerError = false;
	/**
	 * Keeps GStreamer.init to one successful run per instance, even if the core functions are
	 * restarted.
	 */
	private boolean mIsGStreamerInitialized = false;
	private ToolKit.VOGOWifiInfo mWifiInfo = new ToolKit.VOGOWifiInfo();
	/**
	 * Keyed by channel id and replaced as a whole each time the channel list changes.
	 */
	private Map<Integer, Stream> mStreams = new TreeMap<Integer, Stream>();

	private final static int RENDERING_ID_ANY = -1;

	/**
	 * A single fair permit, so starting and stopping the core functions never run their bodies at
	 * the same time.
	 */
	private Semaphore mCoreFunctionsSemaphore= new Semaphore(1, true);
	private boolean mCoreFunctionsRunning = false;
	
	/**
	 * Reposts itself every 3000 ms from the first post in startCoreFunctions until
	 * stopCoreFunctions removes it.
	 */
	private Runnable mPeriodicSessionInfoUpdater = new Runnable() {
		@Override
		public void run() {
			updateSessionInfo();
			mMainLoopHandler.postDelayed(this, 3000);
		}
	};

	protected Context mContext = null;
	protected Handler mMainLoopHandler;
	
	// ===========================================================
	// Constructor
	// ===========================================================

	LitePlayer(Context serviceContext) {
		// Checked first because the Handler below needs the context's main looper.
		if (serviceContext == null) {
			throw new IllegalArgumentException("Instanciating a Player on a null Context is not allowed.");
		}
		mContext = serviceContext;
		// Event dispatch, invalidation and layout changes are all posted here so they run on the
		// UI thread.
		mMainLoopHandler = new Handler(mContext.getMainLooper());

		mMinimalWifiManager = new MinimalWifiManager(serviceContext, this);
		
		startCoreFunctions();
	}

	@Override
	protected void finalize() {
		release();
	}

	@Override
	public void release() {
		stopCoreFunctions();
	}
	
	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public boolean setState(State state) {
		// The enum is converted through State.toInt, so its integer mapping must match the native
		// side.
		return jni != null && jni.nativeSetState(stateToInt(state));
	}

	@Override
	public State getState() {
		return jni == null ? State.Stopped : stateFromInt(jni.nativeGetState());
	}
	
	/**
	 * While rendering, invalidates the bound surfaces 500 ms after the event and then every 500
	 * ms. mCount values 0 to 9 each repost, so the runnable runs 11 times in all, the last at
	 * about 5.5 s.
	 */
	private void onStateChanged(final JSONObject eventData) {
		
		if( getState() == State.Rendering ) {
			mMainLoopHandler.postDelayed(new Runnable() {
				private int mCount = 0;
				@Override
				public void run() {
					for (SurfaceBinder binder : mSurfaceBinders.values()) {
						// invalidate every bound surface, repeated a few times
						binder.mSurfaceView.invalidate();
					}
					if( mCount++ < 10) {
						mMainLoopHandler.postDelayed(this, 500);
					}
				}
			}, 500);
		}
	}
	
	/**
	 * With no loader the empty string fails to parse, so this returns null, as it does for any
	 * unparsable subtitle JSON.
	 */
	private JSONObject onSubtitlesChanged(final JSONObject eventData) {
		
		JSONObject subtitles = null;
		try {
			subtitles = new JSONObject(jni != null ? jni.nativeGetLastSubtitlesJSON() : "");
		} catch( Exception e ) {
		}
		
		return subtitles;
	}

	/**
	 * Idempotent under the semaphore, so a second call while running does nothing. Returns false
	 * only when GStreamer init throws, and native init still goes ahead in that case. Other
	 * exceptions are swallowed, and the permit is released in finally.
	 */
	private boolean startCoreFunctions() {

		Log.d(LOG_TAG, "startCoreFunctions");
		
		boolean result = true;
		
		try {
			mCoreFunctionsSemaphore.acquire(1);
			if( mCoreFunctionsRunning == false ) {

				mCoreFunctionsRunning = true;
				mMinimalWifiManager.start();
				// Created before the periodic updater is posted, because updateSessionInfo calls
				// the loader directly.
				jni = new JNILoader(this);

				if (!mIsGStreamerInitialized) {
					try {
						GStreamer.init(mContext);
						mIsGStreamerInitialized = true;
					} catch (Exception e) {
						Log.e(LOG_TAG, "GStreamer Init Exception");
						mHasGStreamerError = true;
						result = false;
					}
				}
				
				jni.nativeInit();		// Initialize native code
				// The trailing slash is added here, so the native side gets a directory path ready
				// for appending.
				jni.nativeSetLogoFilePath(mContext.getFilesDir().getAbsolutePath() + "/");
				// Native code starts out disconnected until onConnectivityChanged reports the real
				// state.
				setConnectedToNetwork(false); // start as disconnected
				
				mMainLoopHandler.post(mPeriodicSessionInfoUpdater);
			}
		} catch( Exception e ) {
		} finally {
			mCoreFunctionsSemaphore.release(1);
		}
		
		return result;
	}
	
	/**
	 * Tears down in the reverse order of start. semaphoreAcquired makes finally release the permit
	 * only if this call took it.
	 */
	private boolean stopCoreFunctions() {

		Log.d(LOG_TAG, "stopCoreFunctions");
		
		boolean result = true;
		boolean semaphoreAcquired = false;
		try {
			if( mCoreFunctionsRunning == true ) {
				mCoreFunctionsSemaphore.acquire(1);
				semaphoreAcquired = true;
				mMinimalWifiManager.stop();
				
				// The loader is finalized before being nulled, so later calls see null and return
				// their defaults.
				jni.nativeFinalize();
				jni = null;

				// After stop, getChannels returns an empty list and getCurrentChannel returns
				// null.
				mStreams.clear();

				mLastJSON = null;
				
				mCoreFunctionsRunning = false;
				
				mMainLoopHandler.removeCallbacks(mPeriodicSessionInfoUpdater);
			}
		} catch( Exception e ) {
		} finally {
			if( semaphoreAcquired ) {
				mCoreFunctionsSemaphore.release(1);
			}
		}
		
		return result;
	}

	@Override
	public boolean seek(long timestampInMillis, boolean rendering, boolean waiting, SeekMode seekMode) {
		// The mode is passed by ordinal, so the order of SeekMode's constants is part of the
		// native contract.
		return jni != null && jni.nativeSeekEx(timestampInMillis, rendering, waiting, seekMode.ordinal());
	}
	
	@Override
	public boolean seek(long timestampInMillis) {
		return jni != null && jni.nativeSeek(timestampInMillis);
	}

	@Override
	public boolean setSpeed(int value) {
		return jni != null && jni.nativeSetSpeed(value);
	}

	@Override
	public boolean setCurrentChannel(Channel channel) {
		// Parsed as (jni != null && channel != null) ? call : false, so a null channel returns
		// false without a native call.
		return jni != null && channel != null ? jni.nativeSetCurrentChannel(0, channel.getId()) : false;
	}
	
	@Override
	public boolean backToLive() {
		return jni != null && jni.nativeBackToLive();
	}
	
	@Override
	public void addEventListener(EventListener listener) {
		mEventListeners.add(listener);
	}
	
	@Override
	public void clearEventListeners() {
		mEventListeners.clear();
	}
	
	@Override
	public void removeEventListener(EventListener listener) {
		mEventListeners.remove(listener);
	}
		
	@Override
	public boolean isRecording() {
		return jni != null && jni.nativeIsRecording();
	}
	
	@Override
	public boolean canRecord() {
		return jni != null && jni.nativeCanRecord();
	}
	
	private void onConfigChanged(JSONObject eventData) {
		mLastJSON = eventData;
	}
	
	@Override
	public Channel getCurrentChannel() {
		// An id of 0 means no channel. Other ids are looked up in mStreams, so the result is null
		// until a matching channel list has been parsed.
		int ChannelID = jni != null ? jni.nativeGetCurrentChannel(RENDERING_ID_ANY) : 0;
		return ChannelID != 0 ? mStreams.get(ChannelID) : null;
	}

	/**
	 * Re-reads the current Wi‑Fi connection on every tick and sends it to native code with the
	 * device identity fields.
	 */
	private void updateSessionInfo() {		
		mWifiInfo = ToolKit.getVOGOWifiInfo(mMinimalWifiManager.getConnectionInfo());
		jni.nativeSetDeviceInfos( ToolKit.GetDeviceModel(), 
				ToolKit.GenerateUUID(mContext), 
				ToolKit.GetOSType(), 
				ToolKit.GetOSVersion(), 
				ToolKit.GetVersionName(mContext),
				ToolKit.GetCountryCode(),
				mWifiInfo.m_szIpAdress,
				mWifiInfo.m_szBSSID,
				mWifiInfo.m_szSSID, 
				mWifiInfo.m_iWifiRssi,
				mWifiInfo.m_szDetailsBSSID,
				mWifiInfo.m_iWifiLinkspeed);
	}

	@Override
	public String getDebugInfos() {
		return jni != null ? jni.nativeGetDebugString() : "";
	}
	
	@Override
	public String getDebugInfos(int sections, int detailLvl, int uniqueAntenna, int multipleAntenna) {
		return jni != null ? jni.nativeGetDebugString(sections, detailLvl, uniqueAntenna, multipleAntenna) : "";
	}
	
	@Override
	public void addTemporaryDebugMsg(String temporaryDebugMsg, int hide) {
		if( jni != null ) {
			jni.nativeAddTemporaryDebugMsg(temporaryDebugMsg, hide);
		}
	}
	
	
	/**
	 * Codes 0 to 16 map to events. Any other code throws in the calling thread of
	 * onGenericPlayerEvent, before anything is posted.
	 */
	private static EventType eventTypeFromInt(int value) {
		
		EventType result = null;
		
		switch (value) {
			case 0: result = EventType.ConfigChanged;
				break;
			case 1: result = EventType.ChannelsChanged;
				break;
			case 2: result = EventType.StateChanged;
				break;
			case 3: result = EventType.PlayerTooOldButCompatible;
				break;
			case 4: result = EventType.ContentChanged;
				break;
			case 5: result = EventType.SubtitlesReceived;
				break;
			case 6: result = EventType.StreamRenderingChanged;
				break;
			case 7: result = EventType.TimeoutInBackground;
				break;
			case 8: result = EventType.CurrentChannelChanged;
				break;
			case 9: result = EventType.SpeedChanged;
				break;
			case 10: result = EventType.PositionChanged;
				break;
			case 11: result = EventType.RecordFileCreated;
				break;
			case 12: result = EventType.PreviewEnded;
				break;
			case 13: result = EventType.GetAvailableMemory;
				break;
			case 14: result = EventType.DisplayAsked;
				break;
			case 15: result = EventType.Progress;
				break;
			case 16: result = EventType.RenderingCreated;
				break;
			default:
				 throw new IllegalArgumentException("Unknown enum value!");
		}
		
		return result;
	}
	
	/**
	 * Replaces the stream map and puts it in the event under "channels" for listeners. If
	 * eventData is null, the put throws and is swallowed, so the map is still updated.
	 */
	private void onChannelsChanged(JSONObject eventData) {
		
		mStreams = Stream.parseJsonArray( jni != null ? jni.nativeGetChannels() : "" );
		
		try {
			eventData.put("channels", mStreams);
		} catch( Exception e ) {
		}
	}
	
	/**
	 * Any exception from put is swallowed, leaving an empty object.
	 */
	private JSONObject createJSONObject(String fieldName, Object value) {
		JSONObject result = new JSONObject();
		
		try {
			result.put(fieldName, value);
		} catch( Exception e ) {
		}
		
		return result;
	}
	
	/**
	 * Returns null for unparsable input, so listeners must accept a null eventData.
	 */
	private JSONObject parseJSONOrNull(String jsonToParse) {
		JSONObject result = null;
		
		try {
			result = new JSONObject(jsonToParse);
		} catch( Exception e ) {
		}
		
		return result;
	}
	
	@Override
	public void onGenericPlayerEvent(int evenTypeInt, final String eventJson) {

		// Converted right away, so an unknown code fails before it reaches the main looper.
		final EventType eventType = LitePlayer.eventTypeFromInt(evenTypeInt);

		// Posted runnables run in order, so events are handled in the order native code sent them.
		mMainLoopHandler.post(new Runnable() {

			@Override
			public void run() {
				// Parsed inside the runnable, so the internal handler and all listeners share this
				// one object, including anything the handler adds to it.
				final JSONObject eventData = parseJSONOrNull(eventJson);
				
				switch (eventType) {
				case ChannelsChanged:
					onChannelsChanged(eventData);
					break;
				case ConfigChanged:
					onConfigChanged(eventData);
					break;
				case StateChanged:
					onStateChanged(eventData);
					break;
				case SubtitlesReceived:
					onSubtitlesChanged(eventData);
					break;
				case CurrentChannelChanged:
					onCurrentChannelChanged(eventData);
					break;
				default:
					break;
				}

				// Listeners are called from a copy, so one that adds or removes a listener inside
				// onEvent does not affect this dispatch. Listeners are called in no defined order.
				for (EventListener listener : new ArrayList<EventListener>(mEventListeners)) {
					listener.onEvent(LitePlayer.this, eventType, eventData);
				}
			}
		});
	}
	
	/**
	 * Forces every bound surface to redraw when the channel changes.
	 */
	private void onCurrentChannelChanged(JSONObject eventData) {
		
		for (SurfaceBinder binder : mSurfaceBinders.values()) {
				binder.mSurfaceView.invalidate();
		}
	}

	
	@Override
	public void removeSurface(int retouche_id) {
		// Options 0 selects the unbind-only branch of setSurface.
		setSurface(null, retouche_id, 0, 0, 0);
	}
	
	/**
	 * Bit 0 of the options marks a request to bind a real surface.
	 */
	private final static int RENDERING_OPTION_NONE 					= 0x0000;
	private final static int RENDERING_OPTION_VALID 				= 0x0001;
	
	/**
	 * Rendering type 1 gets 5191 and type 2 gets 1. Both are odd, so both have bit 0 set and take
	 * the binding path. Any other type gets 0.
	 */
	private static int getRenderingOptions(int type) {
		int result = RENDERING_OPTION_NONE;
		switch( type ) {
		case 1:
			result = 5191;
			break;
		case 2:
			result = RENDERING_OPTION_VALID;
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * First unbinds when options are 0 or a different view is already bound for this type. With no
	 * binder, it only clears the native view. Then it either binds (bit 0 set), passes the options
	 * to native code with no surface, or, for options 0, returns the unbind result. Passing the
	 * same view again with bit 0 set skips the unbind, and bindSurface returns false because the
	 * type is already present.
	 */
	@Override
	public boolean setSurface(SurfaceView surfaceView, int type, int retouche_id, int channelID, int options) {
		
		SurfaceView currentSurface = getSurface(type);
		boolean result = true;
		boolean unbinded = false;
		
		if ( options == RENDERING_OPTION_NONE || (currentSurface != null && currentSurface != surfaceView) ) {
			// on doit unbind le surface actuel
			if ( mSurfaceBinders.containsKey(type) ) {
					unbinded = unbindSurface(type);
			} else {
				// pas de renderer associé ?
				if( jni != null ) {
					jni.nativeSetView(type, 0, 0, RENDERING_OPTION_NONE, null);
				}
				unbinded = true;
			}
		}
		
		if( options != RENDERING_OPTION_NONE ) {
			if( (options & RENDERING_OPTION_VALID) != RENDERING_OPTION_NONE ) {
				result = bindSurface(surfaceView, type, retouche_id, channelID, options);
			} else {
				if( jni != null ) {
					jni.nativeSetView(type, retouche_id, channelID, options, null);
				}
			}
		} else {
			result = unbinded;
		}
		
		return result;
	}

	@Override
	public boolean setSurface(SurfaceView surfaceView, int type) {
		// For example, setSurface(view, 3) becomes setSurface(view, 3, 3, 2, 1). setSurface(view,
		// 0) uses rendering type 1, retouche id -111 and options 5191. A null view gets options 0
		// and so unbinds.
		int renderingType = (type == 0) ? 1 : 2;
		int defaultRetoucheID = (renderingType == 1) ? -111 : type;
		return setSurface(surfaceView, type, defaultRetoucheID, renderingType, surfaceView != null ? getRenderingOptions(renderingType) : 0);
	}
	
	@Override
	public boolean setSurface(SurfaceView surfaceView) {
		return setSurface(surfaceView, 0);
	}
	
	@Override
	public SurfaceView getSurface() {
		return getSurface(0);
	}
	
	@Override
	public SurfaceView getSurface(int type) {
		SurfaceBinder binder = mSurfaceBinders.get(type);
		return binder != null ? binder.mSurfaceView : null;
	}
	
	/**
	 * Refuses a null view and a type that already has a binder. The binder's constructor registers
	 * for holder callbacks before bind requests the native view.
	 */
	private boolean bindSurface(SurfaceView surfaceView, int type, int retouche_id, int channelID, int options) {
		
		if( surfaceView == null ) {
			return false;
		}
		
		if( mSurfaceBinders.containsKey(type) == false ) {
			SurfaceBinder binder = new SurfaceBinder(surfaceView, type, retouche_id, channelID, options);
			mSurfaceBinders.put(type, binder);
			binder.bind();
			return true;
		}
		return false;
	}
	
	/**
	 * The binder releases its native view and holder callback before it leaves the map.
	 */
	private boolean unbindSurface(int type) {
		SurfaceBinder binder = mSurfaceBinders.get(type);
		if( binder != null ) {
			binder.unbind();
			mSurfaceBinders.remove(type);
			return true;
		}
		return false;
	}
	
	@Override
	public int getTotalDuration() {
		return jni != null ? jni.nativeGetTotalDuration() : 0;
	}
	
	/**
	 * Returns null when empty, otherwise the stream with the smallest id.
	 */
	private Stream getFirstStream() {
		int firstId = 0;
		
		if ( mStreams.isEmpty()) {
			return null;
		}
				
		firstId = mStreams.entrySet().iterator().next().getKey();
		
		for (Integer cur_id : mStreams.keySet()) {
			firstId = Math.min(firstId, cur_id);
		}			
		
		return mStreams.get(firstId);
	}
	
	@Override
	public int getVideoWidth() {		
		return jni != null ? jni.nativeGetWidth() : 0;
	}
	
	@Override
	public int getVideoHeight() {
		return jni != null ? jni.nativeGetHeight() : 0;
	}
	
	public boolean areStreamsSynchronized() {
		return jni != null && jni.nativeAreStreamsSynchronized();
	}
	
	@Override
	public boolean canReplay() {
		return jni != null && jni.nativeCanReplay();
	}
	
	/**
	 * True only when both the player and the current channel allow replay.
	 */
	public boolean canReplayCurrent() {
		Channel currentChannel = getCurrentChannel();
		return canReplay() && currentChannel != null && currentChannel.canReplay();
	}
	
	@Override
	public JSONObject getConfiguration() {
		// Null before any ConfigChanged, after stop, or when the last config payload failed to
		// parse.
		return mLastJSON;
	}
	
	@Override
	public String getEventName() {
		return jni != null ? jni.nativeGetEventName() : "";
	}
	
	@Override
	public String getEventPlace() {
		return jni != null ? jni.nativeGetEventPlace() : "";
	}
	
	@Override
	public List<? extends Channel> getChannels() {
		// A new list, so changing it does not change mStreams.
		return new ArrayList<Channel>(mStreams.values());
	}

	@Override
	public int getLiveDesynchronization() {
		return jni != null ? jni.nativeGetLiveDesync() : 0;
	}
	
	@Override
	public long getBufferMinAbsoluteTimestamp() {
		return jni != null ? jni.nativeGetBufferMinAbsoluteTimestamp() : 0;
	}
	
	@Override
	public boolean isLive() {
		return jni != null && jni.nativeIsLive();
	}

	@Override
	public boolean isWaiting() {
		// Index 0 is passed here and to the zoom and view-size calls below.
		return jni != null && jni.nativeIsWaiting(0);
	}

	@Override
	public double getZoom() {
		return jni != null ? jni.nativeGetZoom(0) : 0.0;
	}

	@Override
	public boolean setZoom(double x0, double y0, double x1) {
		return jni != null && jni.nativeSetZoom(0, x0, y0, x1);
	}

	@Override
	public boolean moveZoom(double x0, double y0) {
		return jni != null && jni.nativeMoveZoom(0, x0, y0);
	}

	@Override
	public boolean resetZoom() {
		return jni != null && jni.nativeResetZoom(0);
	}

	@Override
	public boolean setViewSize(int width, int height) {
		return jni != null && jni.nativeSetViewSize(0, width, height);
	}

	@Override
	public int getSpeed() {
		return jni != null ? jni.nativeGetSpeed() : 0;
	}

	@Override
	public void setListeningIP(String ip) {
		if( jni != null ) {
			jni.nativeSetListeningIp(ip);
		}
	}

	@Override
	public void setConfiguration(String conf) {
		if( jni != null ) {
			jni.nativeSetConfiguration(conf);
		}
	}
	
	private static State stateFromInt(int value) {
		return State.fromInt(value);
	}

	private static int stateToInt(State state) {
		return State.toInt(state);
	}
	
	
	/**
	 * Gives the native side a surface only while it is both created and requested, and keeps the
	 * layout height aligned to 4 dp while bound.
	 */
	private class SurfaceBinder implements SurfaceHolder.Callback {

		private SurfaceView mSurfaceView;
		private int mType;
		private int mRetouche_id;
		private int mOptions;
		private int mChannelID;
		private boolean mIsBound = false;
		private boolean mBoundAsked = false;
		private boolean mIsCreated;

		/**
		 * Set after surfaceDestroyed, so callbacks reaching this binder after its removal are
		 * ignored.
		 */
		private boolean mDisableCallbacks = false;
		
		public SurfaceBinder(SurfaceView surfaceView, int type, int retouche_id, int channelID, int options) {
			mSurfaceView = surfaceView;
			mType = type;
			mRetouche_id = retouche_id;
			mChannelID = channelID;
			mOptions = options;
			// The surface may already exist when the binder is built, and surfaceCreated would not
			// fire for it.
			mIsCreated = mSurfaceView.getHolder().getSurface().isValid();
			mSurfaceView.getHolder().addCallback(this);
			// A no-op at construction, because mBoundAsked is still false. Binding happens in
			// bind().
			updateBind(mSurfaceView.getHeight());
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (mDisableCallbacks == true)
				return;
			Log.i(LOG_TAG, "surfaceCreated");
			mIsCreated = true;
			updateBind(mSurfaceView.getHeight());
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (mDisableCallbacks == true)
				return;
			Log.i(LOG_TAG, "surfaceChanged " + width + " / " + height);
			updateBind(height);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mDisableCallbacks == true)
				return;
			Log.i(LOG_TAG, "surfaceDestroyed");
			// Through unbind, this clears the request, removes the native view, drops the callback
			// and removes the binder from the map.
			unbindSurface(mType);
			mDisableCallbacks = true;
		}

		/**
		 * Sets the native view when the surface is created and requested, and removes it when
		 * either is lost. mIsBound keeps each native call from repeating. Each update while bound
		 * also re-aligns the height.
		 */
		private void updateBind( int desiredHeight ) {
			boolean mWantsToBeBound = mIsCreated && mBoundAsked;
			if (mIsBound == false && mWantsToBeBound == true) {
				if( jni != null ) {
					jni.nativeSetView(mType, mRetouche_id, mChannelID, mOptions, mSurfaceView.getHolder().getSurface());
				}
				mIsBound = true;
			}
			if (mIsBound == true && mWantsToBeBound == false) {
				if( jni != null ) {
					jni.nativeRemoveView(mType);
				}
				mIsBound = false;
			}
			if( mIsBound ) {
				correctMainScreenSize(desiredHeight);
			}
		}

		/**
		 * Updates before removing the callback, so the native view is released while the binder is
		 * still consistent.
		 */
		private void unbind() {
			mBoundAsked = false;
			updateBind(mSurfaceView.getHeight());
			mSurfaceView.getHolder().removeCallback(this);
		}

		private void bind() {
			mBoundAsked = true;
			updateBind(mSurfaceView.getHeight());
		}
		
		/**
		 * Converts to dp, rounds, truncates to a multiple of 4, then converts back. At density
		 * 2.0, 1085 px becomes 542.5 dp, then 543, then 540 dp, then 1080 px. Because the dp value
		 * is rounded first, 1087 px becomes 544 dp and 1088 px.
		 */
		protected void correctMainScreenSize(final int desiredHeight) {
			// round the surface height down to a multiple of 4dp
			mMainLoopHandler.post(new Runnable() {
				public void run() {
					
					DisplayMetrics displaymetrics = new DisplayMetrics();
					((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
					Log.i(LOG_TAG, "DisplayMetrics : " + displaymetrics.toString());
					
					int groundDPcorrectHeight = Math.round(desiredHeight / displaymetrics.density) / 4 * 4;					
					int pixelCorrectedHeight = Math.round(groundDPcorrectHeight * displaymetrics.density);
					
					ViewGroup.LayoutParams viewParams = mSurfaceView.getLayoutParams();
					viewParams.height = pixelCorrectedHeight;
					mSurfaceView.setLayoutParams(viewParams);
					
					
					// Only logs; the layout height has already been set either way.
					if( pixelCorrectedHeight != desiredHeight ) {
						Log.i(LOG_TAG, " surface height corrected to be multiple of 4dp : set to " + pixelCorrectedHeight + " / " + groundDPcorrectHeight + "dp");
					}
					
					mSurfaceView.invalidate();
				}
			});
		}

	}
	
	@Override
	public boolean isTooOld() {
		return jni != null && jni.nativeIsPlayerTooOld();
	}
	
	@Override
	public boolean startRecord(final String absoluteFileName) {
		return jni != null && jni.nativeStartRecording(absoluteFileName);
	}
	
	@Override
	public boolean stopRecord() {
		return jni != null && jni.nativeStopRecording();
	}

	@Override
	public boolean isConnectedToNetwork() {
		return jni != null && jni.nativeIsConnectedToNetwork();
	}

	@Override
	public void setConnectedToNetwork(boolean connected) {
		if( jni != null ) {
			jni.nativeSetConnectedToNetwork(connected);
		}
	}
	
	@Override
	public void setVogoEventsProject(int value) {
		if( jni != null ) {
			jni.nativeSetVogoEventsProject(value);
		}
	}
	
	/**
	 * Forwards each Wi‑Fi connectivity change to native code. Before start or after stop it is
	 * dropped.
	 */
	@Override
	public void onConnectivityChanged(boolean connected) {
		setConnectedToNetwork(connected);
	}

	@Override
	public long getRenderingMask() {
		return jni != null ? jni.nativeGetRenderingMask() : 0;
	}

	@Override
	public boolean setRenderingMask(long mask) {
		return jni != null && jni.nativeSetRenderingMask(mask);
	}
}
