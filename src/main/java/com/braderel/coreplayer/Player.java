/*
 * Declares the contract for a video player that draws into Android SurfaceViews, changes channels,
 * seeks, zooms and records, and reports what happens to registered listeners. An integer rendering
 * id picks which surface a call acts on. Rendering options are single-bit flags that are ORed
 * together into masks such as RENDERING_MAIN_VIDEO_OPTIONS. Each listener added through
 * addEventListener gets an EventType and a JSONObject whose keys are the EVENT_* names declared
 * here. State has a fixed int mapping, so a state can be stored or passed as an int and turned
 * back into the same constant.
 */
package com.braderel.coreplayer;

import android.view.SurfaceView;

import java.util.List;

import org.json.JSONObject;

public interface Player {

    // **********
    // Enumerations
    // **********
    enum State{
        Stopped,
        Listening,
        Buffering,
        Rendering;
        
        /**
         * Maps each constant to its fixed code, from 0 for Stopped to 3 for Rendering; fromInt
         * reverses it, so fromInt(toInt(s)) == s for every current constant.
         */
        static public int toInt(State value) {
            switch (value) {
                case Stopped:   return 0;
                case Listening: return 1;
                case Buffering: return 2;
                case Rendering: return 3;
            }
            // Java needs a statement after a switch that has no default, so this throw closes the
            // method; it is reached only if a constant is added without a matching case.
            throw new IllegalArgumentException("Unknown state value. Add missing switch case.");
        }
        /**
         * Any int outside 0..3 throws IllegalArgumentException, e.g. fromInt(4) or fromInt(-1),
         * rather than falling back to a default state.
         */
        static public State fromInt(int value) {
            switch (value) {
                case 0: return Stopped;
                case 1: return Listening;
                case 2: return Buffering;
                case 3: return Rendering;
            }
            throw new IllegalArgumentException("Unknown state value. Add missing switch case.");
        }
    }
    enum SeekMode {
        Offset_ms,
        Pipeline_ms,
        Epoch_ms
    }
    
    enum EventType {
        ConfigChanged,
        ChannelsChanged,
        StateChanged,
        PlayerTooOldButCompatible,
        ContentChanged,
        SubtitlesReceived,
        StreamRenderingChanged,
        TimeoutInBackground,
        CurrentChannelChanged,
        SpeedChanged,
        PositionChanged,
        RecordFileCreated,
        PreviewEnded,
        GetAvailableMemory,
        DisplayAsked,
        Progress,
        RenderingCreated,
                
        Error,
    }
    
    // **********
    // Constants
    // **********
    int CHANNEL_AUTO_SELECT                         	= -111;
    
    // Events json data field names
    String EVENT_STATE                                  = "state";
    String EVENT_CHANNELS                               = "channels";
    /**
     * Same key string as EVENT_SUBTITLE_CHANNEL, so a listener can only tell the two apart by the
     * EventType that came with the parameters.
     */
    String EVENT_CURRENT_CHANNEL                        = "channel";
    String EVENT_SPEED                                  = "speed";
    String EVENT_STREAM_RENDERING_IS_WAITING            = "isWaiting";
    String EVENT_DISPLAY_ASKED                          = "displayAsked";
    String EVENT_ERROR_TEXT                             = "errorText";
    String EVENT_RENDERING_ID                           = "renderingId";
    String EVENT_FILENAME                               = "Filename";
    /**
     * Shares the "channel" key with EVENT_CURRENT_CHANNEL; read it only for the events that carry
     * subtitle fields.
     */
    String EVENT_SUBTITLE_CHANNEL                       = "channel";
    String EVENT_SUBTITLE_DISPLAY_DELAY                 = "display_delay";
    String EVENT_SUBTITLE_HORZ_POS                      = "horz_pos";
    String EVENT_SUBTITLE_VERT_POS                      = "vert_pos";
    String EVENT_SUBTITLE_SIZE                          = "size";
    String EVENT_SUBTITLE_COLOR                         = "color";
    String EVENT_SUBTITLE_TEXT                          = "text";

    // Rendering Ids
    int MAIN_RENDERING_ID                               = 0;

	// Rendering types
	int RENDERING_TYPE_MAIN	                            = 1;
    int RENDERING_TYPE_THUMBNAILS                       = 2;
    
    // Rendering options
    int RENDERING_WITH_VIDEO                            = 0x01;
    /**
     * Each option is a distinct power of two, so options combine with | and are tested with &,
     * e.g. (mask & RENDERING_WITH_AUDIO) != 0.
     */
    int RENDERING_WITH_AUDIO                            = 0x02;
    int RENDERING_WITH_ZOOM                             = 0x04;
    int RENDERING_WITH_SUBTITLES                        = 0x08;
    int RENDERING_WITH_TIME_OVERLAY                     = 0x10;
    int RENDERING_WITH_AUTO_REDUCE_RESOLUTION           = 0x20;
    int RENDERING_WITH_LAST_SAMPLE                      = 0x40;
    int RENDERING_WITH_CHANNEL_NAME_OVERLAY             = 0x80;
    int RENDERING_WITH_SOUNDGRAPH                       = 0x100;
    int RENDERING_WITH_DECODEBIN                        = 0x200;
    int RENDERING_WITH_LOGO_OVERLAY                     = 0x400;
    int RENDERING_WITH_RECORDING                        = 0x1000;
    /**
     * Censor's 0x800 is listed out of order, but it fills the slot between logo (0x400) and
     * recording (0x1000), so the flags cover every bit from 0x01 to 0x2000 with no gap and no
     * overlap.
     */
    int RENDERING_WITH_CENSOR                           = 0x800;
    int RENDERING_WITH_LINE_VISION                      = 0x2000;

    /**
     * Worked value: 0x01 | 0x02 | 0x04 | 0x40 | 0x400 | 0x1000 = 0x1447 (5191), i.e. video, audio,
     * zoom, last sample, logo overlay and recording.
     */
    int RENDERING_MAIN_VIDEO_OPTIONS                    = (RENDERING_WITH_VIDEO      |
                                                           RENDERING_WITH_AUDIO      |
                                                           RENDERING_WITH_ZOOM       |
                                                           RENDERING_WITH_LAST_SAMPLE |
                                                           RENDERING_WITH_LOGO_OVERLAY |
                                                           RENDERING_WITH_RECORDING);

    /**
     * Thumbnail renderings carry only the video bit, 0x01, with no audio, zoom or overlays.
     */
    int RENDERING_THUMBNAIL_VIDEO_OPTIONS               = (RENDERING_WITH_VIDEO);
    
    // **********
    // Getters
    // **********
    State getState();
	Channel  getCurrentChannel();
	List<? extends Channel> getChannels();
    int getSpeed();
	int getTotalDuration();
	double getZoom();
	long    getBufferMinAbsoluteTimestamp();
	long    getRenderingMask();
	String  getEventPlace();
	String  getEventName();
	String  getDebugInfos();
	String  getDebugInfos(int iInfoType, int iInfoLevel, int iTypeID, int iID);
	int  getVideoWidth();
	int  getVideoHeight();
	
	
	// **********
	// Control functions
	// **********
	void     release();
	boolean setSurface(SurfaceView surface);
    boolean setSurface(SurfaceView surface, int renderingId);
    boolean setSurface(SurfaceView surface, int renderingId, int renderingType, int width, int height);
    void     removeSurface(int renderingId);
    boolean setState(State state);
    boolean setSpeed(int speed);
    void setConfiguration(String config);
	boolean setCurrentChannel(Channel channel);
    SurfaceView getSurface( int renderingId );
    SurfaceView getSurface();
	int getLiveDesynchronization();


	// **********
	// Video control
	// **********
	boolean setZoom(double value, double x, double y);
	boolean moveZoom(double deltaX, double deltaY);
	boolean resetZoom();
	boolean backToLive();
	/**
	 * seekMode picks which of the three SeekMode time bases absoluteTimestamp is measured in; the
	 * one-argument overload leaves those choices to the implementation.
	 */
	boolean seek(long absoluteTimestamp, boolean autoUpdateAbsoluteTimestampMax, boolean mustBePlayed, Player.SeekMode seekMode);
	boolean seek(long absoluteTimestamp);
	
	// **********
	// Setup
	// **********
	void     clearEventListeners();
	void     addEventListener(Player.EventListener eventListener);
	void     removeEventListener(Player.EventListener eventListener);
	
	void  	setVogoEventsProject(int iProjectID);
	void     addTemporaryDebugMsg(String text, int ms);
	
	void     setListeningIP(String ip);
	boolean  setViewSize(int iWidth, int iHeight);
	void 	 setConnectedToNetwork(boolean bIsConnected);
	boolean setRenderingMask( long getRenderingMask );
    boolean isConnectedToNetwork();
	
	// **********
	// Recording
	// **********
	boolean isRecording();
	boolean canReplay();
	boolean canRecord();
	boolean startRecord(String fileToStartRecord);
	boolean stopRecord();
	
	
	
	// **********
	// Checkers
	// **********
	boolean isLive();
	boolean isTooOld();
    boolean isWaiting();



    
    // **********
    // Listener interface
    // **********
    interface EventListener {
        /**
         * Called for each event with the player that raised it; parameters holds the fields for
         * that event type, looked up with the EVENT_* key names.
         */
        void onEvent(Player player, Player.EventType eventType, JSONObject parameters);
    }
    
    JSONObject getConfiguration();
    
}
