/*
 * Runs one player inside an Android foreground service, driven by start and stop intents that
 * carry a Bundle of settings. start() forwards the caller's extras to onStartCommand. On the start
 * action it reads the notification settings, creates the RichPlayer if none exists, passes it the
 * listening address and project id, and posts the foreground notification. The stop action
 * releases the player and stops the service. The running instance sits in a static field, so other
 * code can reach the player through getPlayer() while the service is live. Core player events come
 * back through onEvent to reapply configuration, redraw the notification when the color changes,
 * or stop on a background timeout.
 */
package com.braderel.playerlib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.braderel.coreplayer.ConfigApp;
import com.braderel.coreplayer.Player;

import org.json.JSONObject;

public class PlayerService extends Service implements Player.EventListener
{
	private static final String LOG_TAG = PlayerService.class.getSimpleName();
	
	private static final String ACTION_START = "com.braderel.playerlib.action.START";
	private static final String ACTION_STOP = "com.braderel.playerlib.action.STOP";
	private static final String PLAYER_NOTIFICATION_CHANNEL = "VogoNotificationChannel";
	/**
	 * Each startForeground call uses this fixed id, so a rebuilt notification replaces the posted
	 * one instead of adding a second.
	 */
	public static final int PLAYER_SERVICE_NOTIFICATION_ID = 6875;
	
	/**
	 * Stays null until the first start action and becomes null again after stop; a second start
	 * finds it set and reuses the running player.
	 */
	private RichPlayer mPlayer;
	/**
	 * Primary color last seen by onEvent. It starts at 0, so the first ConfigChanged with any
	 * nonzero primary color redraws the notification.
	 */
	private int mCurrentColor;
	
	private String mBackgroundNotificationMessage;
	private String mDialogIconPath;
	private String mNotificationIconPath;
	private String mLargeNotificationIconPath;
	/**
	 * 0 means unset, and getNotificationColor then falls back to the player's primary color.
	 */
	private int mNotificationColor = 0;
	private String mPlayerTitle; 
	private int mProjectId = 0;
	/**
	 * readExtras overwrites this on every start that has extras, and the shared config value is
	 * used when the key is absent.
	 */
	private String mJsonListeningIp = ConfigAppUi.m_ipaddrConfig;
	
	/**
	 * Set by handleActionStart and cleared by handleActionStop; the static getters read it without
	 * needing a reference to the service.
	 */
	private static PlayerService mPlayerService;
	
	
	/**
	 * Returns null before the first start and after stop, so callers must check the result.
	 */
	public static RichPlayer getPlayer() {
		return mPlayerService != null ? mPlayerService.mPlayer : null;
	}
	
	public static PlayerService getPlayerService() {
		return mPlayerService;
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * intent must be non-null. On Android 8.0 and later startForegroundService is used, and the
	 * started service must then call startForeground shortly afterwards.
	 */
	public static void start(Context context, Intent intent) {
		Log.d(LOG_TAG, "start");
		
		Intent startIntent = new Intent(context, PlayerService.class);
		startIntent.setAction(ACTION_START);
		if (intent.getExtras() != null)
			startIntent.putExtras(intent.getExtras());
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(startIntent);
		} else {
			context.startService(startIntent);
		}
	}
	
	/**
	 * This uses plain startService, so if no service is running one is created just to run
	 * handleActionStop.
	 */
	public static void stop(Context context) {
		Log.d(LOG_TAG, "stop");
		
		Intent stopIntent = new Intent(context, PlayerService.class);
		stopIntent.setAction(ACTION_STOP);
		context.startService(stopIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(LOG_TAG, "onStartCommand");
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_START.equals(action)) {
				handleActionStart(intent.getExtras());
			}
			else if (ACTION_STOP.equals(action)) {
				handleActionStop();
			}
		}
		// START_NOT_STICKY: if the system kills the process, the service is not recreated.
		return START_NOT_STICKY;
	}
	
	private void handleActionStart(Bundle extras) {
		Log.d(LOG_TAG, "handleActionStart" + (mPlayer == null ? "" : " Player already started"));
		
		ConfigAppUi.SyncPreferences(this);
		// Must be set before startForegroundNotification runs, because its getPlayer() call reads
		// through this static field.
		mPlayerService = this;
		
		// Service-level extras are read again on every start, even when the player already runs,
		// but they only reach the notification the next time it is rebuilt.
		readExtras(extras);
		if (mPlayer == null) {
			mPlayer = new RichPlayer(this);
			mPlayer.readExtras(extras);
			// The address and project id were set by readExtras just above, so that call has to
			// come first.
			mPlayer.core().setListeningIP(mJsonListeningIp);
			mPlayer.core().setVogoEventsProject(mProjectId);
			mPlayer.core().addEventListener(this);
			startForegroundNotification(false);
		}
	}
	
	private void handleActionStop() {
		Log.d(LOG_TAG, "handleActionStop");
		
		ConfigAppUi.SyncPreferences(this);
		
		if (mPlayer != null)
		{
			// The listener is removed before release so that no event reaches this service after
			// the core is freed; stopForeground(true) also removes the notification.
			mPlayer.core().removeEventListener(this);
			mPlayer.core().release();
			mPlayer = null;
			stopForeground(true);
			stopSelf();
		}
		// Cleared even when no player existed.
		mPlayerService = null;
	}
	
	private void createNotificationChannel() {
		// Creating a channel whose id already exists does not add a duplicate, so this can run
		// before each startForeground.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String name = getString(R.string.app_name);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(PLAYER_NOTIFICATION_CHANNEL, name, importance);
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}
	
	/**
	 * Builds a media-style notification with two actions, stop at index 0 and open MainPlayer at
	 * index 1; tapping the body also opens MainPlayer with the same extras. Every input comes from
	 * the parameters.
	 */
	private static Notification buildNotification(
			 Context context
			,Bundle extras
			,String message
			,String title
            ,int iconId
			,Bitmap iconBmp
			,int color
			,boolean bAlertOnly) {
		Intent startIntent = new Intent(context, MainPlayer.class);
		
		if (extras != null)
			startIntent.putExtras(extras);
		
		// Request code 0 with FLAG_UPDATE_CURRENT makes each rebuild update the extras of the
		// existing pending intent instead of creating a new one.
		PendingIntent startPending = 
				PendingIntent.getActivity(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Intent stopIntent = new Intent(context, PlayerService.class);
		stopIntent.setAction(ACTION_STOP);
		PendingIntent stopPending = PendingIntent.getService(context, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context, PLAYER_NOTIFICATION_CHANNEL);
		nBuilder.setContentTitle(title);
		nBuilder.setContentText(message);
		nBuilder.setSmallIcon(iconId);
		// The large icon is set only on API 23 and lower.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			nBuilder.setLargeIcon(iconBmp);
        }
		nBuilder.setColor(color);

		nBuilder.addAction(R.drawable.notification_stop, context.getResources().getString(R.string.stopVogoService), stopPending);
		nBuilder.addAction(R.drawable.notification_play, context.getResources().getString(R.string.startVogoService), startPending);

        // Indices 0 and 1 follow the order in which the actions were added above.
        nBuilder.setStyle(new MediaStyle()
                .setShowActionsInCompactView(0,1));

        nBuilder.setWhen(System.currentTimeMillis());
        nBuilder.setLocalOnly(true);

		nBuilder.setContentIntent(startPending);
        nBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

		// Alert mode adds vibration and cancels the notification when tapped.
		if (bAlertOnly) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            nBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            nBuilder.setAutoCancel(true);
        }

		return nBuilder.build();
	}

	/**
	 * Only one alert is shown while the shared flag stays set: the first true request sets it, and
	 * every later request is turned into a plain update. getPlayer() must be non-null, since
	 * getExtras and getNotificationColor both read it.
	 */
	public void startForegroundNotification(boolean bAlertOnly) {
		// The alert is only shown once
		if (ConfigAppUi.m_hasShownBackgroundNotification) {
			bAlertOnly = false;
		}

		if (bAlertOnly) {
			ConfigAppUi.m_hasShownBackgroundNotification = true;
		}

		createNotificationChannel();
		startForeground(PLAYER_SERVICE_NOTIFICATION_ID, buildNotification(
				  this
				, getPlayer().getExtras()
				, getBackgroundNotificationMessage()
				, getPlayerTitle()
				, getNotificationIcon()
				, getLargeNotificationIcon()
				, getNotificationColor()
				, bAlertOnly));
	}
	
	/**
	 * Only the keys present change state, so a restart with fewer extras keeps the earlier values.
	 * The listening address is the exception: it is always rewritten, and a missing key gives back
	 * the current shared value.
	 */
	private void readExtras(Bundle extras) {
		if (extras == null)
			return;

		if (extras.containsKey("dialogIcon"))
			setDialogIcon(extras.getString("dialogIcon"));

		if (extras.containsKey("backgroundNotificationIcon"))
			setNotificationIcon(extras.getString("backgroundNotificationIcon"));
		
		if (extras.containsKey("backgroundNotificationIconLarge"))
			setLargeNotificationIcon(extras.getString("backgroundNotificationIconLarge"));

		if (extras.containsKey("backgroundNotificationMessage"))
			setBackgroundNotificationMessage(extras.getString("backgroundNotificationMessage"));
		
		if (extras.containsKey("backgroundNotificationColor"))
			setNotificationColor(extras.getInt("backgroundNotificationColor", Color.TRANSPARENT));

		if (extras.containsKey("playerTitle"))
			setPlayerTitle(extras.getString("playerTitle"));

		if (extras.containsKey("vogoEventsProjectId"))
			ConfigAppUi.m_vogoEventsProject =
					mProjectId = extras.getInt("vogoEventsProjectId", 0);

		ConfigAppUi.m_ipaddrConfig =
		    mJsonListeningIp = extras.getString("jsonListeningIp", ConfigAppUi.m_ipaddrConfig);

		// Example: with no project id key, mProjectId is 0; if the shared value is 12, mProjectId
		// becomes 12.
		if (mProjectId == 0 && ConfigAppUi.m_vogoEventsProject != 0) {
			mProjectId = ConfigAppUi.m_vogoEventsProject;
		}

		if (extras.containsKey("isStandalone") && extras.getBoolean("isStandalone")) {
			ConfigApp.sVersionName = getResources().getString(R.string.vogo_version_name);
		}

	}
	
	
	
	private int getNotificationIcon() {
		// The white reduced logo's resource id is passed as the default for when the path gives no
		// id.
		return ToolKitExtended.getResourceIdFromPath(this, mNotificationIconPath, R.drawable.vogo_logo_reducted_all_white);
	}

	private void setNotificationIcon(String path) {
		mNotificationIconPath = path;
	}
	
	
	private Bitmap getLargeNotificationIcon() {
		Drawable d = ToolKitExtended.getDrawable(this, mLargeNotificationIconPath);
		Bitmap iconBmp = ToolKitExtended.drawableToBitmap(d);

		// If the path gives no bitmap, the bundled white logo is decoded instead.
		if (iconBmp == null) {
			iconBmp = BitmapFactory.decodeResource(getResources(), R.drawable.vogo_logo_all_white);
		}
		return iconBmp;
	}

	private void setLargeNotificationIcon(String path) {
		mLargeNotificationIconPath = path;
	}
	
	
	private String getBackgroundNotificationMessage() {
		String res = mBackgroundNotificationMessage;
		if (res == null) {
			res = getString(R.string.backgroundNotificationMessage);
		}
		return res;
	}
	
	private void setBackgroundNotificationMessage(String msg) {
		mBackgroundNotificationMessage = msg;
	}

	
	private int getDialogIcon() {
		return ToolKitExtended.getResourceIdFromPath(this, mDialogIconPath, R.drawable.vogo);
	}

	private void setDialogIcon(String path) {
		mDialogIconPath = path;
	}
	

	public int getNotificationColor() {
		// Example: with no color extra the field stays 0, so the player's primary color is
		// returned; this needs a running player.
		return mNotificationColor == 0 ? getPlayer().getPrimaryColor() : mNotificationColor;
	}

	public void setNotificationColor(int notificationColor) {
		mNotificationColor = notificationColor;
	}

	public void setPlayerTitle(String playerTitle) {
		mPlayerTitle = playerTitle;
	}

	public String getPlayerTitle() {
		return mPlayerTitle == null ? getString(R.string.app_name) : mPlayerTitle;
	}

	@Override
	public void onEvent(Player player, Player.EventType eType, JSONObject data) {
		switch (eType) {
			case ConfigChanged :
				mPlayer.updateConfiguration(data);
				final int primaryColor = mPlayer.getPrimaryColor();
				if (primaryColor != mCurrentColor) {
					startForegroundNotification(false);
					mCurrentColor = primaryColor;
				}
				break;
			case TimeoutInBackground :
				// Teardown goes through the stop intent, so it runs from onStartCommand rather
				// than inside this callback.
				PlayerService.stop(this);
				break;
		}
	}

	public void showToastNotification() {
		// Uses the same shown-once flag as the alert notification, so whichever of the two happens
		// first suppresses the other.
		if (ConfigAppUi.m_hasShownBackgroundNotification) {
			return;
		}

		ConfigAppUi.m_hasShownBackgroundNotification = true;
		Toast.makeText(
				getApplicationContext()
				,getBackgroundNotificationMessage()
				, Toast.LENGTH_LONG)
				.show();
	}


	public void scheduleNotification() {
		if (ConfigAppUi.m_hasShownBackgroundNotification) {
		}
	}

}
