/*
 * Wraps a core Player made by PlayerFactory together with the branding the UI shows: image paths
 * for an event logo, four partners and a main logo, two colors and the sharing settings. Starting
 * values come from the start Bundle through readExtras. Later values come from JSON configuration
 * through updateConfiguration, which PlayerService calls on ConfigChanged. The image getters turn
 * the stored paths into drawables when called, and getDesyncLabel builds a multi-line status text
 * from the core player's live, speed, zoom and recording state.
 */
package com.braderel.playerlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.braderel.coreplayer.Player;
import com.braderel.coreplayer.PlayerFactory;

import org.json.JSONObject;

class RichPlayer {
	
	Context mContext;
	/**
	 * The size argument passed by every image getter.
	 */
	private static final Integer HD_IMAGE_SIZE = 1920;

	/**
	 * An empty path means no image is configured. The getters pass paths unchanged with a default
	 * id of 0, except the main logo.
	 */
	private String mEventImagePath = "";
	private String mPartner1ImagePath = "";
	private String mPartner2ImagePath = "";
	private String mPartner3ImagePath = "";
	private String mPartner4ImagePath = "";
	private String mMainLogoImagePath = "";
	
	private int mPrimaryColor = ConfigAppUi.VOGO_BLUE;
	private int mSecondaryColor = Color.WHITE;
	
	private String mShareHashtag = "";
	private boolean bCanShare = false;	

	/**
	 * Timestamp of the last configuration applied; it starts at 0, so the first timestamped
	 * configuration with a positive value is applied.
	 */
	long mLastConfigurationTimestamp = 0;

	Player mPlayer;
	/**
	 * Null until readExtras receives a non-null Bundle.
	 */
	private Bundle mExtras;

	RichPlayer(Context context) {
		mContext = context;
		mPlayer = PlayerFactory.create(context);		
	}

	Player core() {
		return mPlayer;
	}




	// ---------- Accessors ---------------------------------

	public Drawable  getEventDrawable(  ) {
		return ToolKitExtended.getDrawable(mContext, 0, mEventImagePath,    HD_IMAGE_SIZE);
	}
	private   void   setEventLogoDrawable ( String eventDrawablePath ) { mEventImagePath = eventDrawablePath; }

	public Drawable  getPartner1Drawable( ) {
		return ToolKitExtended.getDrawable(mContext, 0, mPartner1ImagePath, HD_IMAGE_SIZE);
	}
	private   void   setPartner1Drawable (String partner1DrawablePath) { mPartner1ImagePath = partner1DrawablePath; }

	public Drawable  getPartner2Drawable(  ) {
		return ToolKitExtended.getDrawable(mContext, 0, mPartner2ImagePath, HD_IMAGE_SIZE);
	}
	private   void   setPartner2Drawable (String partner2DrawablePath) { mPartner2ImagePath = partner2DrawablePath; }

	public Drawable  getPartner3Drawable(  ) {
		return ToolKitExtended.getDrawable(mContext, 0, mPartner3ImagePath, HD_IMAGE_SIZE);
	}
	private   void   setPartner3Drawable (String partner3DrawablePath) { mPartner3ImagePath = partner3DrawablePath; }

	public Drawable  getPartner4Drawable(  ) {
		return ToolKitExtended.getDrawable(mContext, 0, mPartner4ImagePath, HD_IMAGE_SIZE);
	}
	private   void   setPartner4Drawable (String partner4DrawablePath) { mPartner4ImagePath = partner4DrawablePath; }

	public Drawable  getMainLogoDrawable( ) {
		// The main logo is the only image with a bundled resource as its default.
		return ToolKitExtended.getDrawable(mContext, R.drawable.vogo_mainlogo, mMainLogoImagePath, HD_IMAGE_SIZE);
	}
	private   void   setMainLogoDrawable  (String mainLogoDrawablePath  ) { mMainLogoImagePath = mainLogoDrawablePath; }


	public int getPrimaryColor() { return mPrimaryColor; }
	private void setPrimaryColor(int primaryColor) { mPrimaryColor = primaryColor; }

	public int getSecondaryColor() { return mSecondaryColor; }
	private void setSecondaryColor(int secondaryColor) { mSecondaryColor = secondaryColor; }

	private void setShareHashtag(String shareHastahg) { mShareHashtag = shareHastahg; }

	public String getShareHashtag() { return mShareHashtag; }

	private void setCanShare(boolean canShare) { bCanShare = canShare; }

	public boolean canShare() { return bCanShare; }




	// ---------- Methods -----------------------------------

	public void readExtras( Bundle extras ) {

		if ( extras == null ) {
			return;
		}

		// A copy of the whole Bundle is kept so PlayerService can attach the same extras to the
		// notification's open intent.
		mExtras = (Bundle) extras.clone();
		
		// Primary color
		if ( extras.containsKey("primaryColor") )
			setPrimaryColor(extras.getInt("primaryColor", 0));

		// Partners
		if ( extras.containsKey("sponsor1") )
			setPartner1Drawable(extras.getString("sponsor1"));

		if ( extras.containsKey("sponsor2") )
			setPartner2Drawable(extras.getString("sponsor2"));
		
		if ( extras.containsKey("sponsor3") )
			setPartner3Drawable(extras.getString("sponsor3"));
		
		if ( extras.containsKey("sponsor4") )
			setPartner4Drawable(extras.getString("sponsor4"));

		if ( extras.containsKey("mainLogo") )
			setMainLogoDrawable(extras.getString("mainLogo"));

		// sponsor5 sets the event logo, not a fifth partner.
		if ( extras.containsKey("sponsor5") )
			setEventLogoDrawable(extras.getString("sponsor5"));
	}

	public Bundle getExtras() {
		return mExtras;
	}

	// Configuration management
	void updateConfiguration(JSONObject data) {

		// A JSON error ends the update: values set before the failing key stay applied, and the
		// keys after it are skipped.
		try {
			// Ignore configurations that are not newer than the last one applied
			if (data.has("current_timestamp")) {
				final long currTimestamp = data.getLong("current_timestamp");
				if (currTimestamp <= mLastConfigurationTimestamp) {
					return;
				}
				mLastConfigurationTimestamp = currTimestamp;
			}

			// LOD images
			if (data.has("img_logo")) {
				setEventLogoDrawable(data.getString("img_logo"));
			}

			if (data.has("img_partner1")) {
				setPartner1Drawable(data.getString("img_partner1"));
			}

			if (data.has("img_partner2")) {
				setPartner2Drawable(data.getString("img_partner2"));
			}

			if (data.has("img_partner3")) {
				setPartner3Drawable(data.getString("img_partner3"));
			}

			if (data.has("img_partner4")) {
				setPartner4Drawable(data.getString("img_partner4"));
			}

			if (data.has("img_Main_Logo")) {
				setMainLogoDrawable(data.getString("img_Main_Logo"));
			}

			if (data.has("clrButtonNormal")) {
				// Colors arrive as integers and pass through ToolKitExtended.WindowToAndroidColor
				// before they are stored.
				setPrimaryColor(ToolKitExtended.WindowToAndroidColor(data.getInt("clrButtonNormal")));
			}

			if (data.has("clrButtonSelected")) {
				setSecondaryColor(ToolKitExtended.WindowToAndroidColor(data.getInt("clrButtonSelected")));
			}

			if (data.has("ShareHashtag")) {
				setShareHashtag(data.getString("ShareHashtag"));
			}

			if (data.has("CanShare")) {
				setCanShare(data.getBoolean("CanShare"));
			}

		} catch (Exception e) {

		}
	}	
	
	/**
	 * When live, the label begins with the live text alone. Otherwise it starts with the offset
	 * time and adds the slow motion line for any speed other than 100 or 0, or the pause line for
	 * 0. The zoom and recording lines are added in both cases. Example: not live, speed 50, zoom
	 * 1.5 gives the time, the slow motion text, then Zoom x1.5.
	 */
	public String getDesyncLabel() {
		int speed = mPlayer.getSpeed();
		String desync = "";
		int syncTime = mPlayer.getLiveDesynchronization();
		
		if (mPlayer.isLive()) {
			desync = mContext.getString( R.string.video_live );
		}
		else {
			desync = computeSyncLabelTime(syncTime);
			if (speed != 100 && speed != 0) {
				desync = desync + "\n" + mContext.getString(R.string.video_slowmotion);
			}
			if (speed == 0) {
				desync = desync + "\n" + mContext.getString(R.string.video_pause);
			}
		}

		if (mPlayer.getZoom() != 1.0) {
			desync = desync + "\n" + "Zoom x" + String.format("%.2g", mPlayer.getZoom());
		}

		if (mPlayer.isRecording()) {
			desync = desync + "\n" + mContext.getString(R.string.video_recording);
		}
		
		return desync;
		
	}

	public int getDesyncLabelColor() {
		// Red while live or recording, white otherwise.
		return (mPlayer.isLive() || mPlayer.isRecording()) ? Color.RED : Color.WHITE;
	}
	
	/**
	 * Splits a millisecond offset into whole minutes and truncated seconds and puts a minus sign
	 * in front. Example: 125400 gives 2 minutes and 5.4 seconds, which become 5, so the result is
	 * -02:05.
	 */
	protected String computeSyncLabelTime( int mSyncTime ) {
		
		int syncMinutes = mSyncTime/60000;
		int syncSeconds = (int) (float) ((mSyncTime-(double)syncMinutes*60000)/1000);
		
		if(syncSeconds>=60) {
			syncMinutes+=0;
			syncSeconds-=60;
		}
		String minutes = "-"+syncMinutes;
		String seconds = syncSeconds+"";
		// Values below 10 are padded to two digits; 12 minutes and 7 seconds give -12:07.
		if(syncMinutes<10) minutes = "-0"+syncMinutes;
		if(syncSeconds<10) seconds = "0"+syncSeconds;
		return minutes+":"+seconds;
	}
}
