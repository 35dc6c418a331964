/*
 * Holds one channel description read from a JSON object and lets it be compared with, or
 * overwritten by, a newer copy. parseJsonArray builds a TreeMap of streams keyed by id from a JSON
 * array string. A caller can then pass each fresh Stream to updateStream on the stored one, which
 * reports whether any field really changed. Missing JSON keys become 0, "" or false, so the string
 * fields are never null once they are built from JSON.
 */
package com.braderel.coreplayer;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

class Stream implements Channel {
	
	// **********
	// Constructors
	// **********
	public Stream(JSONObject json) {
		// The opt* readers never throw: a missing "id" or "Port" gives 0 and a missing string key
		// gives "".
		mId            = json.optInt("id");
        // A missing "CanReplay" key gives false here, which overrides the field's initial true,
        // because field initializers run before the constructor body.
        mCanReplay     = json.optBoolean("CanReplay");
        mTitle         = json.optString("Title");
        mDescription   = json.optString("description");
        mIP            = json.optString("IP");
        mPort          = json.optInt("Port");
        // mWithAudio is written only when the key is present; otherwise it keeps its initial
        // false.
        if( json.has("WithAudio") )
            mWithAudio = json.optBoolean("WithAudio", false);
        mFilename      = json.optString("FileName");
	}

	// **********
	// Public methods
	// **********    
	public boolean updateStream(Stream other) {
		// Returns false and leaves this object untouched when all eight fields already match, so a
		// true result means the caller has new data to act on.
		if(equals(other))
			return false;
		
        mId            = other.mId;
        mCanReplay     = other.mCanReplay;
        mWithAudio     = other.mWithAudio;
        mTitle         = other.mTitle;
        mDescription   = other.mDescription;
        mIP            = other.mIP;
        mPort          = other.mPort;
        mFilename      = other.mFilename;

        return true;
    }
    
    public boolean equals(Object other) {
        // other must be non-null, since getClass() is called on it; the class check runs first, so
        // the casts that follow cannot fail.
        return getClass()==other.getClass() &&
        		mId==((Stream)other).mId &&
        		mCanReplay==((Stream)other).mCanReplay &&
        		mWithAudio==((Stream)other).mWithAudio &&
        		mTitle.equals(((Stream)other).mTitle) &&
        		mDescription.equals(((Stream)other).mDescription) &&
        		mIP.equals(((Stream)other).mIP) &&
        		mPort==((Stream)other).mPort &&
        		mFilename.equals(((Stream)other).mFilename);
    }

    public static Map<Integer, Stream> parseJsonArray(String data) {
        // A TreeMap keeps streams in ascending id order; if two entries share an id, the later one
        // replaces the earlier.
        Map<Integer, Stream> map = new TreeMap<>();

        try {
            JSONArray streamsData = new JSONArray(data);
            for(int i=0; i<streamsData.length(); ++i) {
                Stream channel = new Stream(streamsData.getJSONObject(i));
                map.put(channel.getId(), channel);
            }
        } catch (Exception ignored) {
        }

        return map;
    }


	// **********
	// Getters
	// **********
	@Override public int       getId()                { return mId; }
    @Override public String    getTitle()             { return mTitle; }
    @Override public boolean   canReplay()            { return mCanReplay; }
    @Override public boolean   hasAudio()             { return mWithAudio; }
    /**
     * An empty FileName marks a live video stream; any non-empty name makes it a file.
     */
    @Override public Type      getType()              { return mFilename.length()==0? Type.Video : Type.File; }
    public String  getDescription()       { return mDescription; }
    public String  getIP()                { return mIP; }
    public int  getPort()                 { return mPort; }
    public String  getFullURL()           { return "udp://"+mIP+":"+mPort; }
	
	
	
	// **********
	// Private data members
	// **********
	private int		mId;
	private boolean	mCanReplay = true;
	private boolean	mWithAudio = false;
	private String  mTitle;
	private String  mDescription;
	private String  mIP;
	private int     mPort;
	private String  mFilename;
	
}
