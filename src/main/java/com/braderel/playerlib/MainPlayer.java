/*
 * Hosts the player screen. It reads branding and behaviour from the launch extras and sends the
 * user to CGUActivity first when required. It then binds to the RichPlayer held by PlayerService,
 * polling every 200 ms until the service exposes one. Player events enter through onEvent and fan
 * out to handlers that rebuild channel buttons, the seek bar, the sync label, record and share,
 * document display and subtitles. A self-reposting main-looper runnable refreshes the live widgets
 * while a player is bound. onResume binds and attaches the main surface, onPause detaches and
 * unbinds, and onStop either stops the service or has it schedule a notification.
 */
package com.braderel.playerlib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentTransaction;

import com.braderel.coreplayer.Channel;
import com.braderel.coreplayer.Player;
import com.braderel.coreplayer.ToolKit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MainPlayer extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,
        VOGOWifiManager.PlayerStatus,
        Player.EventListener {

    private static final String LOG_TAG                             = MainPlayer.class.getSimpleName();
    /**
     * Request code used by checkRecordPermission; onRequestPermissionsResult uses it to find the
     * matching handler in mPermissionHandlers.
     */
    protected static final int  PERMISSION_ID_WRITE_EXTERNAL_STORAGE    = 112;

    /**
     * Flipped only by toggleFullScreen and read by updateChannelButtons, which keeps the side pane
     * hidden while this is true.
     */
    public boolean mIsFullScreen = false;
    /**
     * Set only from the "FullScreen" key in updateProperties; toggleFullScreen does nothing while
     * it is false.
     */
    private boolean mIsFullScreenAllowed = false;
    /**
     * Filled from the default display's xdpi at the end of setupUI and exposed through
     * getDisplayDPI.
     */
    private float mDisplayDPI = 0;

    private ImageView           mButtonsScrollTriangle;
    private LinearLayout        mChannelButtonsLayout;
    private LinearLayout        mSidePaneLayout;
    private RelativeLayout      mHeaderPaneLayout;
    /**
     * Channel id to button view, rebuilt in full by updateChannelButtons; onCurrentChannelChanged
     * walks it to move the selection without rebuilding the buttons.
     */
    private Map<Integer, GStreamerSurfaceView> mChannelButtons    = new HashMap<>();
    private GStreamerSurfaceView mMainSurfaceView               = null;
    private ImageView           mDocumentImage;
    private FrameLayout         mDocumentLayout;
    private VOGOWifiManager     mVogoWifiManager;
    private String              mOtherPreferredSsid;
    /**
     * Empty until the "background" extra sets it; getBackgroundDrawable passes it to
     * ToolKitExtended together with a default resource.
     */
    private String              mBackgroundImagePath            = "";
    /**
     * Fallback colour that getPrimaryColor returns only while no player is bound; once bound, the
     * player's own colour takes over.
     */
    private int                 mPrimaryColor                   = ConfigAppUi.VOGO_BLUE;
    private int                 mSecondaryColor                 = Color.WHITE;
    private String              mDialogIconPath;
    private String              mPlayerTitle;
    private String              mConnectingText;
    private String              mNotConnectedText;
    private boolean             mIsDefaultTextHidden            = false;
    private boolean             mHasAutoFullscreen              = false;
    /**
     * Set from the "withBackgroundAudio" extra; setBackgroundState and setForegroundState use it
     * to decide whether rendering continues on a surface-less slot while the activity is paused.
     */
    private boolean             m_withwithBackgroundAudio       = false;
    private String              mBackgroundNotificationMessage;
    private String              mQuitQuestionText;

    public    LinearLayout      mControlButtonsBar;
    public    SeekBar           mSeekbar;
    private   ImageButton       mSeekBackButton;
    private   ImageButton       mSeekForwardButton;
    private   ImageButton       mPlayButton;
    private   ImageButton       mSlowMotionButton;
    private   ImageButton       mRecordButton;
    private ViewGroup           mTopInfoLayout;
    private TextView            mSyncLabel;
    private TextView            mSyncLabelComplement;

    Toast                       mLoadingToast                   = null;

    /**
     * Returns null between onPause, which unbinds, and the next bind, yet updateSyncLabel,
     * setupUIColors and updateChannelButtons dereference the result, so they may only run while a
     * player is bound.
     */
    public  RichPlayer getPlayer() {
        return mPlayer;
    }
    public float getDisplayDPI() { return mDisplayDPI; }
    /**
     * Assigned only by bindToPlayer and cleared only by unbindFromPlayer; most event handlers
     * assume it is non-null.
     */
    private RichPlayer          mPlayer;

    /**
     * Surface slot id used for background audio, kept apart from slot 0 of the main surface so
     * each can be removed without touching the other.
     */
    private static final int BACKGROUND_AUDIO_RENDERING = -100;

    /**
     * Created on the main looper at the very start of onCreate; every delayed UI task goes through
     * it, and onDestroy clears all of them at once.
     */
    private Handler             mMainLoopHandler;

    /**
     * Runs about five times a second: each pass reposts itself 200 ms later, and the chain ends
     * only when onDestroy removes the handler's callbacks.
     */
    private Runnable mUiUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the refresh while unbound, since updateSeekbar and updateSyncLabel dereference
            // the player.
            if (getPlayer() != null) {
                updateSeekbar();
                updateSyncLabel();
                if (ConfigAppUi.m_bDisplayStatistics != 0) {
                    updateStats();
                }
                // Publishes the current signal strength into shared static state in ConfigAppUi.
                ConfigAppUi.currentRSSI = mVogoWifiManager.getRSSI();
            }
            // Reposting sits outside the null check so the loop survives the unbound period and
            // resumes refreshing as soon as a player is bound again.
            mMainLoopHandler.postDelayed(this, 200);
        }
    };

    /**
     * Request code to pending handler; an entry is removed once a result with at least one grant
     * value arrives, and a second request with the same code before then replaces the earlier
     * handler.
     */
    private Map<Integer, VOGOWifiManager.PermissionHandler> mPermissionHandlers = new HashMap<>();

    /**
     * The handler is created before anything else so onDestroy can clear it even when the CGU
     * branch finishes early. Extras are read before setupUI and createWifiManager because the
     * background path and the preferred SSID they store are used there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG,"" + "onCreate");
        super.onCreate(savedInstanceState);

        mMainLoopHandler = new Handler(getMainLooper());

        readExtras(getIntent().getExtras());

        // When CGU must be shown, this activity finishes at once; returning here skips the UI
        // setup, the wifi manager and the refresh loop.
        if (mustLaunchCgu()) {
            launchCguAndFinish();
            return;
        }
        repostToRemoteIfNecessary();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setupUI();
        mVogoWifiManager = createWifiManager();
        // Starts the 200 ms refresh loop; it does nothing visible until a player is bound in
        // onResume.
        mMainLoopHandler.post(mUiUpdateRunnable);
    }

    /**
     * Returns the text of a configuration file only for a VIEW or MAIN intent whose scheme is file
     * and whose data Uri is present, and null in every other case. For example, a VIEW intent on a
     * file: Uri yields the file's text, while a content: Uri yields null. Any exception thrown
     * while reading is also turned into null.
     */
    private String loadJSONConfigurationFile(Intent intent) {
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();
        if (action == null) {
            return null;
        }
        if (action.compareTo(Intent.ACTION_VIEW) == 0 || action.compareTo(Intent.ACTION_MAIN) == 0 ) {
             String scheme = intent.getScheme();
             if (scheme == null) {
                 return null;
             }
             if (scheme.compareTo(ContentResolver.SCHEME_FILE) == 0) {
                  Uri uri = intent.getData();
                  if (uri == null) {
                      return null;
                  }
                  try {
                      return readText(uri.getPath());
                  } catch (Exception cer) {
                      return null;
                  }
             } else {
                 return null;
             }
        }
        return null;
    }

    /**
     * Copies the file one byte at a time into a ByteArrayOutputStream and decodes it with the
     * platform default charset through toString. An IOException stops the copy and returns
     * whatever was read up to that point.
     */
    private String readText(String inputFile) {

        File file = new File(inputFile);

        FileInputStream fileInputStream = null;

        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        int nextByte;
        try {
            nextByte = fileInputStream.read();
            while (nextByte != -1) {
                byteStream.write(nextByte);
                nextByte = fileInputStream.read();
            }
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteStream.toString();
    }


    /**
     * Removing every callback stops the refresh loop, any pending startAndWaitService poll and any
     * queued fade animation.
     */
    @Override
    public void onDestroy() {
        Log.d(LOG_TAG,"" + "onDestroy");
        mMainLoopHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        Log.d(LOG_TAG,"" + "onStart");
         super.onStart();
    }

    /**
     * If the service exists, it is stopped when its player has not moved past the Listening state,
     * or when background service is not possible; otherwise it stays alive and shows its
     * notification. The wifi manager is stopped in every case, balancing the start in
     * onConnectedToPlayer.
     */
    @Override
    protected void onStop() {
        Log.d(LOG_TAG,"" + "onStop");
        if (PlayerService.getPlayerService() != null) {
            // These ordinal comparisons depend on the declaration order of Player.State, so
            // reordering that enum changes which states count as early.
            if ((PlayerService.getPlayer() != null && PlayerService.getPlayer().core().getState().ordinal() <= Player.State.Listening.ordinal()) || !hasBackgroundService()) {
                PlayerService.stop(this);
            } else {
                PlayerService.getPlayerService().scheduleNotification();
            }
       }
        mVogoWifiManager.stop();
        super.onStop();
    }

    /**
     * If the service already has a player, binds right away and, 500 ms later, feeds the current
     * configuration through onConfigChangedEvent so the button, seek bar and record visibility
     * match it. Otherwise it starts the service and polls for its player.
     */
    @Override public void onResume(){
        Log.d(LOG_TAG,"" + "onResume");
        super.onResume();
        if (PlayerService.getPlayer() != null) {
            onConnectedToPlayer();
            mMainLoopHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The player may have been unbound by onPause during the 500 ms delay.
                    if (mPlayer == null) return;
                    onConfigChangedEvent(mPlayer.core().getConfiguration());
                }
            }, 500);
        } else {
            startAndWaitService();
        }
       }

     /**
      * With background audio, keeps the player in Rendering and attaches a null surface for the
      * current channel at the background slot; without it, drops the player to Buffering. In both
      * cases the main surface at slot 0 is removed and the activity unbinds, so mPlayer is null
      * afterwards. It requires a bound player, which onPause checks.
      */
     private void setBackgroundState(){
        if (audioPlaysInBackground()) {
             mPlayer.core().setState(Player.State.Rendering);
            Channel audioChannel = mPlayer.core().getCurrentChannel();

            if (audioChannel != null) {
             mPlayer.core().setSurface(null, BACKGROUND_AUDIO_RENDERING, audioChannel.getId(), 1,2);
            }

        } else {
             mPlayer.core().setState(Player.State.Buffering);
        }
         mPlayer.core().removeSurface(0);
         unbindFromPlayer();
     }

    /**
     * Binds first because everything below reads mPlayer; bindToPlayer throws on null, so callers
     * check PlayerService.getPlayer beforehand. The player is set to Rendering in both branches,
     * and only the background-audio branch also removes the background slot. The main surface then
     * goes to slot 0 for the current channel, or to the plain overload when there is no channel.
     */
    private  void setForegroundState() {
        bindToPlayer(PlayerService.getPlayer());
        Channel currentChannel = mPlayer.core().getCurrentChannel();

        if (audioPlaysInBackground()) {
            mPlayer.core().setState(Player.State.Rendering);
            mPlayer.core().removeSurface(BACKGROUND_AUDIO_RENDERING);
        } else {
            mPlayer.core().setState(Player.State.Rendering);
        }
        if (currentChannel != null) {
            mPlayer.core().setSurface(this.mMainSurfaceView, 0, currentChannel.getId(), 1, 5191);
        } else {
            mPlayer.core().setSurface(this.mMainSurfaceView);
        }
    }

    /**
     * Pops any PDF fragment so it does not stay on the back stack while away, then hands the
     * player to its background state if one is bound.
     */
    @Override
    public void onPause(){
        Log.d(LOG_TAG,"" + "onPause");
        if (bIsPdfFramentVisible) {
           getSupportFragmentManager().popBackStack();
            bIsPdfFramentVisible = false;
        }
        if (mPlayer != null) {
            setBackgroundState();
        }
        super.onPause();
    }

    /**
     * Binding happens first because setupUIColors and updateBanner read the player; starting the
     * wifi manager here pairs with the stop in onStop.
     */
    private void onConnectedToPlayer()
    {
        setForegroundState();
        setupUIColors();
        updateBanner();
        Log.i(LOG_TAG, "onConnectedToPlayer 3: PlayerService.getPlayer() = " + (PlayerService.getPlayer() == null ? "null" : "something"));
        mVogoWifiManager.start();
    }

    /**
     * Builds an id-keyed map from the player's channels; with duplicate ids, the channel seen last
     * wins.
     */
    Map<Integer, Channel> getChannels() {
        Map<Integer, Channel> channels = new HashMap<>();
        for (Channel channel : mPlayer.core().getChannels()) {
            channels.put(channel.getId(), channel);
        }
        return channels;
    }

    // Player.EventListener
    @Override
    public void onEvent(Player eventSender, Player.EventType eventType, JSONObject params) {
        // Dispatches each player event to its handler. StreamRenderingChanged reaches an empty
        // method, and any type not listed here is ignored.
        Log.i(LOG_TAG, "onEvent " + eventType.toString() + " " + (params != null ? params.toString() : ""));
        switch (eventType) {
            case  StateChanged :
                onStateChanged(params);
                break;
            case StreamRenderingChanged:
                onStreamRenderingChanged(params);
                break;
            case ContentChanged:
                onContentChangedEvent(params);
                break;
            case ChannelsChanged :
                onChannelsChangedEvent();
                break;
            case CurrentChannelChanged:
                onCurrentChannelChanged();
                break;
            case ConfigChanged:
                onConfigChangedEvent(params);
                break;
            case PositionChanged:
                onPositionChanged(params);
                break;
            case SpeedChanged:
                onSpeedChanged(params);
                break;
            case SubtitlesReceived:
                onSubtitleReceived(params);
                break;
            case RecordFileCreated:
                onRecordFileCreated(params);
                break;
            case DisplayAsked:
                onDisplayAsked(params);
                break;
            case PlayerTooOldButCompatible:
                onPlayerTooOldButCompatibleEvent();
                break;
            default: break;
        }
    }

    /**
     * True only when the service holds a player that can replay and the device runs an API level
     * above KitKat; on KitKat or lower this is always false, so onStop always stops the service.
     */
    private boolean hasBackgroundService() {
        return PlayerService.getPlayer() != null && PlayerService.getPlayer().core().canReplay() && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }


    /**
     * The first Back press while connected (state at Buffering or later) with background service
     * possible shows an explanation dialog and consumes the key; its OK button finishes the
     * activity. The flag lives in static ConfigAppUi, so the dialog appears once per process, and
     * later presses take the default path.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasBackgroundService() && mPlayer != null &&
                    mPlayer.core().getState().ordinal() >= Player.State.Buffering.ordinal() &&
                    !ConfigAppUi.m_hasShownBackgroundNotification) {
                ConfigAppUi.m_hasShownBackgroundNotification = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(getDialogIcon());
                builder.setTitle(getPlayerTitle());
                builder.setMessage(getBackgroundNotificationMessage() + "\n\n" + getString(R.string.stopServiceExplanation));

                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * DebugMenu builds the menu; the logo only takes part in context menus after the tap sequence
     * in setupDebugTrick has enabled statistics.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        DebugMenu.onCreateContextMenu(this, menu, v, menuInfo, mPlayer);
    }

    /**
     * Context menu selected item
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every selection is reported as handled, whatever DebugMenu does with it.
        DebugMenu.onContextItemSelected(item);
        return true;
    }

    /**
     * CGU is due when it is not disabled and no "email" value is stored in the "VogoTSharedPref"
     * preferences.
     */
    private boolean mustLaunchCgu() {
        SharedPreferences prefs = getSharedPreferences("VogoTSharedPref", android.content.Context.MODE_PRIVATE);
        String email = prefs.getString("email", null);
        return !areCguDisabled() && email == null;
    }

    /**
     * While CGU is enabled and no "datasuccess" value is stored, each launch posts the user
     * parameters again asynchronously.
     */
    private void repostToRemoteIfNecessary() {
        if (!areCguDisabled()) {
            SharedPreferences prefs = getSharedPreferences("VogoTSharedPref", android.content.Context.MODE_PRIVATE);
            String success = prefs.getString("datasuccess", null);
            if (success == null) {
                Log.d(LOG_TAG, "Retry register user to remote");
                ToolKit.postJSONAsync(getString(R.string.vogo_events_user_url), new JSONObject(ToolKitExtended.getUserParams(this)), this);
            }
        }
    }

    /**
     * CGU is off when the default locale language is "ja" or when the launch intent carries a true
     * "CguHidden" extra.
     */
    private boolean areCguDisabled() {
        Bundle extras = getIntent().getExtras();
        return Locale.getDefault().getLanguage().equals("ja") ||
               (extras != null && extras.getBoolean("CguHidden", false));
    }

    /**
     * Forwards all extras so the CGU screen can relaunch with the same settings;
     * FLAG_ACTIVITY_NO_HISTORY keeps it off the back stack, and this activity finishes.
     */
    private void launchCguAndFinish() {
        Log.d(LOG_TAG, "Show CGU");
        Intent intent = new Intent(this, CGUActivity.class);
        intent.putExtras(getIntent());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    /**
     * Inflates the layout, caches views and wires listeners. Overlays, the seek bar, the control
     * bar and the side pane start hidden, and player state and configuration events reveal them
     * later.
     */
    private void setupUI() {
        Log.d(LOG_TAG, "setupUI");
        setContentView(R.layout.main);

        // A tap on either sync label returns playback to live, as long as a player is bound.
        View.OnClickListener clickListner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) mPlayer.core().backToLive();
            }
        };

        mSyncLabel = findViewById(R.id.syncLabel);
        mSyncLabel.setOnClickListener(clickListner);

        mSyncLabelComplement = findViewById(R.id.syncLabelComplement);
        mSyncLabelComplement.setOnClickListener(clickListner);

        mTopInfoLayout = findViewById(R.id.TopInfoLayout);
        mTopInfoLayout.setVisibility(View.INVISIBLE);

        mDocumentImage = findViewById(R.id.documentImage);
        mDocumentImage.setVisibility(View.INVISIBLE);
        mDocumentLayout = findViewById(R.id.documentLayout);
        mDocumentLayout.setBackgroundColor(Color.BLACK);
        mDocumentLayout.setVisibility(View.INVISIBLE);
        mSeekbar = findViewById(R.id.seek1);
        // Maximum progress stands for the live edge, matching what updateSeekbar shows for live
        // content.
        mSeekbar.setProgress(mSeekbar.getMax());
        mSeekbar.setVisibility(View.INVISIBLE);
        mSeekbar.setOnSeekBarChangeListener(this);
        mMainSurfaceView = findViewById(R.id.surface_video);
        // A null channel passed to SetParent sets this view up as the main surface; channel
        // buttons pass their own channel instead.
        mMainSurfaceView.SetParent(this, null);
        mMainSurfaceView.setBackgroundImageDrawable(getBackgroundDrawable());
        mButtonsScrollTriangle = findViewById(R.id.triangle);

        mControlButtonsBar = findViewById(R.id.controlButtonsLayout);
        mSeekBackButton = findViewById(R.id.seekBackButton);
        mSeekForwardButton = findViewById(R.id.seekForwardButton);
        mPlayButton = findViewById(R.id.playButton);
        mRecordButton = findViewById(R.id.recordButton);
        mSlowMotionButton = findViewById(R.id.slowMotionButton);
        // Both stay hidden until onConfigChangedEvent finds that the player can replay or record.
        mControlButtonsBar.setVisibility(View.GONE);
        mRecordButton.setVisibility(View.GONE);

        // Each control click restarts a five-unit hide countdown on the main surface, even when no
        // player is bound.
        mSeekBackButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.core().seek(-15000);
                }
                mMainSurfaceView.startCountDown(5);
            }
        });
        mSeekForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.core().seek(15000);
                }
                mMainSurfaceView.startCountDown(5);
            }
        });
        // Toggles between speed 0 and 100: 0 becomes 100, and any other speed, 40 for example,
        // becomes 0.
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mPlayer != null) {
                    int speed = mPlayer.core().getSpeed();
                    mPlayer.core().setSpeed(speed == 0 ? 100 : 0);
                }
                mMainSurfaceView.startCountDown(5);
            }
        });
        // A speed other than 0 or 100 returns to 100; from 0 or 100 it drops to 40, so slow motion
        // starts even from pause.
        mSlowMotionButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mPlayer != null) {
                    int speed = mPlayer.core().getSpeed();
                    mPlayer.core().setSpeed(speed != 100 && speed != 0 ? 100 : 40);
                }
                mMainSurfaceView.startCountDown(5);
            }
        });
        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                recordButtonDidClick();
                mMainSurfaceView.startCountDown(5);
            }
        });

        mSidePaneLayout = findViewById(R.id.sidePaneLayout);
        mSidePaneLayout.setVisibility(View.GONE);
        mHeaderPaneLayout = findViewById(R.id.headerPaneLayout);

        mChannelButtonsLayout = findViewById(R.id.channelButtonsLayout);

        setupDebugTrick();

        // Records the horizontal DPI of the default display for getDisplayDPI.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDisplayDPI = metrics.xdpi;
    }

    /**
     * The tap counter and start time live in the anonymous listener and persist across taps.
     * Traced from scratch: the first tap finds more than 2000 ms elapsed since time 0, so it only
     * resets the counter to 0 and starts the window. Taps two to five raise it to 4, and the fifth
     * tap, if within 2 s of the first, toggles statistics.
     */
    private void setupDebugTrick() {

        ImageView imageVogoButton = findViewById(R.id.imageVogo);

        imageVogoButton.setOnClickListener(new View.OnClickListener(){
            private int m_iNbDebugTrick = 0;
            private long m_StartDebugTrickTime = 0 ;

            @Override public void onClick(View view)
            {
                m_iNbDebugTrick++;

                // Dans les 2 s ?
                if( ( System.currentTimeMillis() - m_StartDebugTrickTime ) <= 2000 )
                {
                    // On a atteint les 4 clics ?
                    if( m_iNbDebugTrick >= 4 )
                    {
                        // On toggle l'affichage des stats
                        ConfigAppUi.m_bDisplayStatistics = (ConfigAppUi.m_bDisplayStatistics + 1) % 2;
                        // (x + 1) % 2 flips the flag between 0 and 1, and the overlay is refreshed
                        // at once instead of waiting for the next loop pass.
                        updateStats();

                        if( ConfigAppUi.m_bDisplayStatistics == 0 )
                        {
                            // While statistics are on, the logo is registered for a context menu,
                            // so a long press opens DebugMenu; turning them off removes it.
                            unregisterForContextMenu( view );
                        }
                        else
                        {
                            registerForContextMenu( view );
                        }

                        // Remettre le compteur à 0
                        m_StartDebugTrickTime = System.currentTimeMillis();
                        m_iNbDebugTrick = 0;
                    }
                }
                else
                {
                    m_StartDebugTrickTime = System.currentTimeMillis();
                    m_iNbDebugTrick = 0;
                }
            }
        } );
    }

    /**
     * Both PlayerStatus answers use the same test: a bound player whose state is Buffering or
     * later.
     */
    @Override public boolean isConnectedToVOGO() {
        return mPlayer != null && mPlayer.core().getState().ordinal() >= Player.State.Buffering.ordinal();
    }

    @Override public boolean hasReceivedStreams() {
        return mPlayer != null && mPlayer.core().getState().ordinal() >= Player.State.Buffering.ordinal();
    }

    /**
     * The handler is stored before the request so the result can find it. When Android says a
     * rationale is due, a cancelable dialog is shown first and its Ok button makes the request;
     * otherwise the request goes out at once. Both paths run on the UI thread, and cancelling the
     * dialog leaves the handler stored with no request made.
     */
    @Override
    public void askPermission(VOGOWifiManager.PermissionHandler permissionHandler, final String permission, final Integer requestCode, final String permissionRationaleMsg, final String permissionRationaleTitle) {
        Log.i(LOG_TAG, "Asking for : " + permission);
        mPermissionHandlers.put(requestCode, permissionHandler);
        if (ActivityCompat.shouldShowRequestPermissionRationale(MainPlayer.this, permission)) {
            final Activity context = this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //This is called if user has denied the permission before
                    //In this case I am just asking the permission again
                    new AlertDialog.Builder(context)
                            .setTitle(permissionRationaleTitle)
                            .setMessage(permissionRationaleMsg)
                            .setCancelable(true)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
                                }
                            })
                            .create()
                            .show();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    ActivityCompat.requestPermissions(MainPlayer.this, new String[]{permission}, requestCode);
                }
            });
        }
    }

    /**
     * Only the first grant value decides between onGranted and onDenied. Codes without a stored
     * handler are ignored, and an empty result array leaves the handler stored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0){
            if (mPermissionHandlers.get(requestCode) == null) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPermissionHandlers.get(requestCode).onGranted();
            } else {
                mPermissionHandlers.get(requestCode).onDenied();
            }
            mPermissionHandlers.remove(requestCode);
        }
    }

    /**
     * Requires a bound player. The seek bar progress layer is tinted with the primary colour and
     * the thumb white, the button icons are tinted through adaptColor, and the channel buttons are
     * rebuilt so they pick up the secondary colour.
     */
    public void setupUIColors() {
        findViewById(R.id.channelButtonsLayout).setBackgroundColor(getPlayer().getPrimaryColor());
        findViewById(R.id.imageVogo).setBackgroundColor(getPlayer().getPrimaryColor());

        ((LayerDrawable) mSeekbar.getProgressDrawable().getCurrent()).setColorFilter(new PorterDuffColorFilter(getPlayer().getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        mSeekbar.getThumb().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));

        mPlayButton.setImageDrawable(adaptColor(mPlayButton.getDrawable()));
        mSlowMotionButton.setImageDrawable(adaptColor(mSlowMotionButton.getDrawable()));
        mSeekBackButton.setImageDrawable(adaptColor(mSeekBackButton.getDrawable()));
        mSeekForwardButton.setImageDrawable(adaptColor(mSeekForwardButton.getDrawable()));
        mButtonsScrollTriangle.setImageDrawable(adaptColor(mButtonsScrollTriangle.getDrawable()));

        mMainSurfaceView.invalidate();

        updateChannelButtons();
    }
    /**
     * Runs on the UI thread and does nothing unless a player is bound and the configuration has
     * allowed full screen. It flips mIsFullScreen; from KitKat on, full screen hides the
     * navigation and status bars in immersive mode. From API 17, the main surface is sized to the
     * display's real size, which includes the system bars, and restored to match_parent when
     * leaving full screen.
     */
    public void toggleFullScreen() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer == null) return;
                    if (isFullScreenAllowed()) {
                        mIsFullScreen = !mIsFullScreen;
                        View hide = mIsFullScreen ? mHeaderPaneLayout : mSidePaneLayout;
                        View show = mIsFullScreen ? mSidePaneLayout : mHeaderPaneLayout;

                        hide.setVisibility(mIsFullScreen ? View.GONE : View.VISIBLE);
                        show.setVisibility(mIsFullScreen ? View.GONE : View.VISIBLE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            getWindow().getDecorView().setSystemUiVisibility(mIsFullScreen ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE : 0);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            ViewGroup.LayoutParams params = mMainSurfaceView.getLayoutParams();
                            if (mIsFullScreen) {
                                mPlayer.core().getVideoWidth();
                                mPlayer.core().getVideoHeight();
                                Display display = getWindowManager().getDefaultDisplay();
                                Point outPoint = new Point();
                                display.getRealSize(outPoint);

                                params.width = outPoint.x;
                                params.height = outPoint.y;
                            } else {
                                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            mMainSurfaceView.setLayoutParams(params);

                        }
                    }
                }
            });
        }

    /**
     * Scrollable means the buttons column is taller than its scroll view; before layout both
     * heights are 0 and the result is false, which is why updateChannelButtons posts this check.
     */
    public boolean isScrollViewScrollable() {
        ScrollView scrollView = findViewById(R.id.channelButtonsScrollView);
        LinearLayout channelButtonsLayout = findViewById(R.id.channelButtonsLayout);
        return channelButtonsLayout.getHeight() > scrollView.getHeight();
    }


    /**
     * During onCreate the manager does not exist yet, so the value is only stored;
     * createWifiManager applies it once the manager has been built.
     */
    private void setOtherPreferredSSID(String preferredSSID) {
        mOtherPreferredSsid = preferredSSID;
        if (mVogoWifiManager != null) {
            mVogoWifiManager.setOtherPreferredSSID(mOtherPreferredSsid);
        }
    }

    /**
     * Turns the file path into a content Uri through FileProvider, using the package name plus
     * ".contentvogo" as authority. It adds the share hashtag as text only when the hashtag is
     * non-empty and opens a chooser for "video/mpeg".
     */
    private void shareVideo(String inputFile) {
        Log.d(LOG_TAG, "Share video: " + inputFile);
        File videoFile = new File(inputFile);
        Uri videoUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".contentvogo", videoFile);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        String shareHashtag = getPlayer().getShareHashtag();
        if (!shareHashtag.isEmpty()) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareHashtag);
        }
        shareIntent.setType("video/mpeg");
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.shareClip)));
    }

    /**
     * Shares the clip when the player allows sharing and the event names a file; otherwise it only
     * shows a toast.
     */
    void onRecordFileCreated(JSONObject params) {
        if (mPlayer.canShare() && params.has("Filename")) {
            shareVideo(params.optString("Filename"));
        } else {
            Toast.makeText(this, getString(R.string.recordCreated), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts a recording named from the current time in whole seconds, in the public Movies
     * directory; for example, 1234567 ms gives "vogo-1234.mp4". A second click stops it, and the
     * icon switches between the rec and recstop drawables to match.
     */
    private void toggleRecordAndShare() {
        if (!mPlayer.core().isRecording()) {
            String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
            String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString();
            String saveFilename = "vogo-" + timestamp + ".mp4";
            String save = savePath + "/" + saveFilename;
            mPlayer.core().startRecord(save);
            mRecordButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.recstop, null));
        } else {
            mPlayer.core().stopRecord();
            mRecordButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.rec, null));
        }
    }

    /**
     * Lets checkRecordPermission ask only once; recordButtonDidClick clears it so an explicit
     * click always asks again.
     */
    private boolean m_alreadyAskedRecordPermission = false;

    /**
     * Without the storage permission, the click only asks for it; the handler does nothing when
     * the permission is granted, so recording starts on the next click.
     */
    private void recordButtonDidClick() {
        if (ToolKitExtended.hasPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            toggleRecordAndShare();
        } else {
            m_alreadyAskedRecordPermission = false;
            checkRecordPermission();
        }
    }

    /**
     * Picks icons from the current speed: at 0, play and slow; at 100, pause and slow; at any
     * other speed, such as 40, pause and play, so the slow button offers a return to normal speed.
     */
    private void updateControlButtons() {
        if (mPlayer == null) {
            return;
        }
        int speed = mPlayer.core().getSpeed();
        mPlayButton.setImageDrawable(adaptColor(ResourcesCompat.getDrawable(getResources(), speed == 0 ? R.drawable.play : R.drawable.pause, null)));
        mSlowMotionButton.setImageDrawable(adaptColor(ResourcesCompat.getDrawable(getResources(), (speed == 0 || speed == 100) ? R.drawable.slow : R.drawable.play, null)));
    }

    /**
     * Tints the given drawable in place with the current primary colour and returns it for
     * chaining.
     */
    private Drawable adaptColor(Drawable drawable) {
        DrawableCompat.setTint(drawable, getPrimaryColor());
        return drawable;
    }

    /**
     * Refreshes the four partner logos, the event logo and the main logo from the player; it does
     * nothing while unbound.
     */
    public void updateBanner()
    {
        Log.i( LOG_TAG, "new content updating banners" );

        if( mPlayer == null ) {
            return;
        }

        // Les logos
        ((ImageView) findViewById( R.id.logo_partner1 )).setImageDrawable(mPlayer.getPartner1Drawable());
        ((ImageView) findViewById( R.id.logo_partner2 )).setImageDrawable(mPlayer.getPartner2Drawable());
        ((ImageView) findViewById( R.id.logo_partner3 )).setImageDrawable(mPlayer.getPartner3Drawable());
        ((ImageView) findViewById( R.id.logo_partner4 )).setImageDrawable(mPlayer.getPartner4Drawable());
        ((ImageView) findViewById( R.id.logo_evenement )).setImageDrawable(mPlayer.getEventDrawable());
        ((ImageView) findViewById( R.id.mainLogo )).setImageDrawable(mPlayer.getMainLogoDrawable());
    }

    /**
     * Registers for player events and re-reads the configuration file from the launching intent,
     * so each bind, including every onResume, applies that configuration again.
     */
    private void bindToPlayer(RichPlayer player) {
        if (player == null) {
            throw new IllegalArgumentException("Can not bind to a null Player !");
        }

        Log.i(LOG_TAG, "bindToPlayer");
        mPlayer = player;
        mPlayer.core().addEventListener(this);
        String config = loadJSONConfigurationFile(getIntent());
        if (config != null && !config.isEmpty()) {
            Log.i(LOG_TAG, "Set manual configuration : " + config);
            mPlayer.core().setConfiguration(config);
        }
    }

    /**
     * Removing the listener stops events while in the background; the event handlers assume
     * mPlayer is non-null, so this must pair with bindToPlayer.
     */
    private void unbindFromPlayer() {
        Log.i(LOG_TAG, "unbindFromPlayer");
        mPlayer.core().removeEventListener(this);
        mPlayer = null;
    }

    /**
     * Splits the desync label on newlines: the first line goes to the main label and the rest are
     * joined back with newlines into the complement. For example, "A\nB\nC" gives "A" and "B\nC",
     * and a single line leaves the complement empty. Both labels take the same colour.
     */
    public void updateSyncLabel()
    {
        String[] lines = getPlayer().getDesyncLabel().split("\n");
        this.mSyncLabel.setText(lines[0]);
        StringBuilder complement = new StringBuilder();
        if (lines.length > 1) {
            complement.append(lines[1]);
            for (int i = 2; i < lines.length; ++i) {
                complement.append("\n");
                complement.append(lines[i]);
            }
        }
        this.mSyncLabelComplement.setText(complement.toString());
        this.mSyncLabel.setTextColor(getPlayer().getDesyncLabelColor());
        this.mSyncLabelComplement.setTextColor(getPlayer().getDesyncLabelColor());
    }

    /**
     * The four option values from ConfigAppUi are passed to the player only while statistics are
     * on; otherwise an empty string clears the overlay.
     */
    public void updateStats()
    {
        String debugString = "";
        if( ConfigAppUi.m_bDisplayStatistics != 0 ) {
            debugString = mPlayer.core().getDebugInfos(
                    ConfigAppUi.m_displayStatisticsOptions[0],
                    ConfigAppUi.m_displayStatisticsOptions[1],
                    ConfigAppUi.m_displayStatisticsOptions[2],
                    ConfigAppUi.m_displayStatisticsOptions[3]);
        }

        mMainSurfaceView.SetDebugString(debugString);
        mMainSurfaceView.invalidate();

    }

    /**
     * Set when a PDF fragment is added to the back stack, and cleared wherever onPause or
     * onDisplayAsked pops it.
     */
    private boolean bIsPdfFramentVisible = false;
    /**
     * Reads "Filename" and "displayAsked", and classifies the name by case-insensitive suffix, so
     * "A.PDF" counts as a PDF. Any PDF fragment already shown is removed first, so each call
     * replaces the previous document. An empty object hides both document views, which
     * cleanupUiIfNecessary relies on.
     */
    private void onDisplayAsked(JSONObject jsonObject) {
        String  filename = jsonObject.optString("Filename", "");
        boolean displayAsked = jsonObject.optBoolean("displayAsked", false);
        boolean isPdf = filename.toLowerCase().endsWith("pdf");
        boolean isImage = filename.toLowerCase().endsWith("png") ||
                          filename.toLowerCase().endsWith("jpg") ||
                          filename.toLowerCase().endsWith("jpeg");

        if (bIsPdfFramentVisible)
        {
            getSupportFragmentManager().popBackStack();
            bIsPdfFramentVisible = false;
        }

        if (!filename.isEmpty())
        {
            File fileobj = new File(filename);
            if (isPdf) {
                // Above API 21 the PDF is rendered in a fragment inside documentLayout.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

                    FragmentTransaction tx;
                    PdfRendererBasicFragment fragment = new PdfRendererBasicFragment() ;
                    fragment.setZoomTouchListener( new PdfRendererBasicFragment.TouchListener() {
                        @Override public void onTouchEvent(MotionEvent event) {

                            // Cliquer sur le PDF == cliquer sur l'image RTC
                            int motionEventAction = event.getAction();
                            // Only the initial touch-down counts, and only when the player can
                            // replay: hidden controls fade in with a countdown, and visible ones
                            // fade out.
                            if ( (motionEventAction & MotionEvent.ACTION_MASK ) != MotionEvent.ACTION_DOWN )
                                return ;

                            // Rien à faire... ?
                            if( mPlayer == null || !mPlayer.core().canReplay() )
                                return ;

                            boolean bFadedInScrollbar = mControlButtonsBar.getVisibility() == View.VISIBLE;

                            if( !bFadedInScrollbar ) {
                                showControlsWithCountdown(300, 5);
                            } else {
                                setAlphaAnimationRunnable( mMainSurfaceView.buildAlphaAnimationRunnable( 300, 255, 0, true, false, 255 ) );
                            }

                        }});

                    Bundle filebundle = new Bundle();
                    filebundle.putString("filename", filename);
                    fragment.setArguments(filebundle);
                    tx = getSupportFragmentManager().beginTransaction()
                            .add(R.id.documentLayout, fragment, FRAGMENT_PDF_RENDERER_BASIC);

                    tx.addToBackStack(null);
                    tx.commit();
                    bIsPdfFramentVisible = true;
                } else {
                    // Older versions open the PDF in an external viewer
                    Uri pdf_uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".contentvogo", fileobj);
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(pdf_uri, "application/pdf");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            } else if (isImage) {
                // Only the file name, not the full path, is handed to ToolKitExtended.getDrawable.
                Drawable imageDrawable = ToolKitExtended.getDrawable(this, fileobj.getName());
                mDocumentImage.setImageDrawable(imageDrawable);
            }
        }

        // The image view is shown only for image names, while documentLayout follows displayAsked
        // whatever the file type.
        mDocumentImage.setVisibility(isImage ? View.VISIBLE : View.GONE);
        mDocumentLayout.setVisibility(displayAsked ? View.VISIBLE : View.GONE);
    }

    private static final String FRAGMENT_PDF_RENDERER_BASIC = "pdf_renderer_basic";

    /**
     * Shows the text with the converted colour at size + 8 in sp, so size 12 gives 20 sp, and
     * hides it display_delay milliseconds later. Missing keys read as 0, which gives 8 sp and an
     * almost immediate hide.
     */
    private void onSubtitleReceived(JSONObject jsonObject) {
        String text = jsonObject.optString("text");
        int color = ToolKitExtended.WindowToAndroidColor(jsonObject.optInt("color"));
        int size = jsonObject.optInt("size");
        int displayDelay = jsonObject.optInt("display_delay");

        Log.i(LOG_TAG, "received subtitles " + text + " col " + color + " size " + size + " delay " + displayDelay);

        final TextView ftv = findViewById(R.id.subtitle);

        ftv.setVisibility(View.VISIBLE);
        ftv.setText(text);
        ftv.setTextColor(color);

        ftv.setTextSize(size + 8);
        ftv.postDelayed(new Runnable() {
            @Override public void run() {
                ftv.setVisibility(View.GONE);
            }
        }, displayDelay);
    }

    /**
     * Progress is max minus the desync scaled to the bar. For example, with max 100, total 60000
     * and desync 15000, progress is 100 - 25 = 75. Live content, or a total duration of 0, pins
     * the bar at max.
     */
    public void updateSeekbar()
    {
        int liveDesync = mPlayer.core().getLiveDesynchronization();
        int totalDuration = mPlayer.core().getTotalDuration();
        if(!mPlayer.core().isLive() && totalDuration != 0){
            int progress = (mSeekbar.getMax() - liveDesync * mSeekbar.getMax() / totalDuration);
            mSeekbar.setProgress(progress);
        }else{
            mSeekbar.setProgress(mSeekbar.getMax());
        }
    }

    /**
     * Only user drags seek. The target is the oldest buffered timestamp plus duration × progress /
     * max; for example, buffer start 1000000, duration 60000, progress 75 and max 100 give
     * 1045000, sent as an Epoch_ms seek.
     */
    @Override	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser)
        {
            final int duration =  mPlayer.core().getTotalDuration();
            final long epoch = mPlayer.core().getBufferMinAbsoluteTimestamp() + duration * progress / seekBar.getMax();
            Log.d(LOG_TAG, "Seek epoch: " + epoch);
            getPlayer().core().seek(epoch, true, false, Player.SeekMode.Epoch_ms);
        }
    }

    /**
     * The hide countdown is stopped while dragging so the controls do not fade out under the
     * finger.
     */
    @Override public void onStartTrackingTouch(SeekBar seekBar) {
        mMainSurfaceView.stopCountDown();
        mMainSurfaceView.startScrolling();
        setAlphaAnimationRunnable( mMainSurfaceView.buildAlphaAnimationRunnable( 300, 255, 0, true, false, 2 ) );
    }
    /**
     * Releasing restarts the five-unit countdown so the controls hide again after a drag.
     */
    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        mMainSurfaceView.startCountDown(5);
        mMainSurfaceView.stopScrolling();
    }

    /**
     * The fade animation currently queued on the main handler, if any.
     */
    Runnable mAlphaAnimationRunnable = null;
    /**
     * Cancels the previously queued animation so only the newest fade runs, then posts the new
     * one.
     */
    public void setAlphaAnimationRunnable(Runnable a) {
        if (mAlphaAnimationRunnable != null)
            mMainLoopHandler.removeCallbacks(mAlphaAnimationRunnable);
        mAlphaAnimationRunnable = a;
        mMainLoopHandler.post(mAlphaAnimationRunnable);
    }


    /**
     * Asks for storage at most once until recordButtonDidClick resets the flag. Both callbacks are
     * empty, so the result changes nothing here.
     */
    private void checkRecordPermission() {
        if (m_alreadyAskedRecordPermission) {
            return;
        }
        m_alreadyAskedRecordPermission = true;
        askPermission(new VOGOWifiManager.PermissionHandler() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_ID_WRITE_EXTERNAL_STORAGE, "Access to storage is needed to save video clips", "Save clips");
    }

    /**
     * Rebuilds one button per channel, each with view id channel id + 10, full width, 200 px high
     * and 1 px margins. The margins are set on the same params object before addView uses it, so
     * they take effect. The button matching the current channel is marked selected.
     */
    public void updateChannelButtons()
    {
        if( mChannelButtonsLayout.getChildCount() > 0 ) {
            mChannelButtonsLayout.removeAllViews();
        }

        mChannelButtons.clear();

        Channel selectedChannel = getPlayer().core().getCurrentChannel();

        Log.i( LOG_TAG, "Current channel is : " + ( selectedChannel != null ? selectedChannel.getId() : 0 ));

        for (Iterator<? extends Channel > it = mPlayer.core().getChannels().iterator(); it.hasNext(); ) {
            Channel channel = it.next();
            GStreamerSurfaceView l_ChannelButton = new GStreamerSurfaceView(getApplicationContext());
            l_ChannelButton.setBackgroundColor( getPlayer().getSecondaryColor() );
            l_ChannelButton.setId(channel.getId() + 10);
            l_ChannelButton.setChannelIsFile(channel.getType() == Channel.Type.File);
            l_ChannelButton.SetParent( this, channel );

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
            l_ChannelButton.setLayoutParams( params );
            params.setMargins(1, 1, 1, 1);

            mChannelButtonsLayout.addView(l_ChannelButton);
            l_ChannelButton.setButtonTitle(channel.getTitle());
            l_ChannelButton.setVisibility(View.VISIBLE);
            l_ChannelButton.setSelected(selectedChannel != null && channel.getId() == selectedChannel.getId());
            l_ChannelButton.invalidate();
            mChannelButtons.put(channel.getId(), l_ChannelButton);
        }

        // Posted so the scroll check runs after the new buttons have been measured.
        mMainLoopHandler.post( new Runnable(){

            @Override
            public void run(){
                mButtonsScrollTriangle.setVisibility(isScrollViewScrollable() ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // Connected here means strictly after Buffering, which is stricter than isConnectedToVOGO,
        // where Buffering already counts.
        boolean isConnected = getPlayer().core().getState().ordinal() > Player.State.Buffering.ordinal();
        mTopInfoLayout.setVisibility(isConnected ? View.VISIBLE : View.INVISIBLE);
        mSidePaneLayout.setVisibility((isConnected && !mIsFullScreen) ? View.VISIBLE : View.GONE);
        mSyncLabel.setVisibility(isConnected ? View.VISIBLE : View.GONE);
    }

    /**
     * Requires a bound player. It applies the configuration, reads the roaming and full-screen
     * keys, and recolours, which also rebuilds the buttons. The control bar shows only when the
     * player can replay and has at least one channel, the seek bar whenever it can replay, and
     * being able to record triggers the one-time storage request.
     */
    void onConfigChangedEvent(final JSONObject params) {
        mPlayer.updateConfiguration(params);
        updateProperties(params);
        setupUIColors();
        mRecordButton.setVisibility(mPlayer.core().canRecord() ? View.VISIBLE : View.GONE);
        mControlButtonsBar.setVisibility( mPlayer.core().canReplay() && mPlayer.core().getChannels().size() > 0 ? View.VISIBLE : View.GONE);
        mSeekbar.setVisibility(mPlayer.core().canReplay() ? View.VISIBLE : View.GONE);
        if (mPlayer.core().canRecord()) {checkRecordPermission();}
    }

    void onChannelsChangedEvent() {
       updateChannelButtons();
    }

    /**
     * Moves the selection among the existing buttons without rebuilding them; with no current
     * channel, the selection stays as it was.
     */
    void onCurrentChannelChanged() {
        Channel selectedChannel = getPlayer().core().getCurrentChannel();
        if (selectedChannel == null) {
            return;
        }
        for (Integer channelId : mChannelButtons.keySet()) {
            GStreamerSurfaceView channelButton = mChannelButtons.get(channelId);
            channelButton.setSelected(channelId == selectedChannel.getId());
            channelButton.invalidate();
        }
    }

    private void onStreamRenderingChanged(JSONObject params) {

    }

    /**
     * Redraws the main surface and refreshes the label and icons, since pause and slow motion
     * change both.
     */
    void onSpeedChanged(JSONObject params) {
        findViewById(R.id.surface_video).invalidate();
        updateSyncLabel();
        updateControlButtons();
    }

    /**
     * Position events refresh the seek bar and label at once instead of waiting for the next 200
     * ms pass.
     */
    void onPositionChanged(JSONObject params) {
        updateSeekbar();
        updateSyncLabel();
    }

    /**
     * Every key is optional. A value of the wrong type throws, the empty catch swallows it, and
     * the keys after it are skipped: a "WithRoaming" value of "yes" leaves RoamingThreshold,
     * RoamingMinLevel and FullScreen unread.
     */
    void updateProperties(final JSONObject params) {
        try{
            if (params.has("WithRoaming")) {
                ConfigAppUi.withSoftwareRoaming = params.getBoolean("WithRoaming");
            }
            if (params.has("RoamingThreshold")) {
                ConfigAppUi.roamingThreshold = params.getInt("RoamingThreshold");
            }
            if (params.has("RoamingMinLevel")) {
                ConfigAppUi.roamingMinLevel = params.getInt("RoamingMinLevel");
            }
            if (params.has("FullScreen")) {
                mIsFullScreenAllowed = params.getBoolean("FullScreen");
            }
        } catch (Exception e) {
        }
    }

    void onPlayerTooOldButCompatibleEvent() {
        // can also be raised outside the UI thread
        runOnUiThread(new Runnable() {
            public void run() {
                // A long toast, posted with runOnUiThread.
                Toast.makeText(MainPlayer.this, getString(R.string.PlayerTooOldButCompatible), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Content changes update the stored configuration and redraw only the logos.
     */
    private void onContentChangedEvent(final JSONObject params) {
        mPlayer.updateConfiguration(params);
        updateBanner();
    }

    /**
     * Fades the controls in only when the player can replay, but starts the hide countdown in
     * every case.
     */
    private void showControlsWithCountdown(int animationDuration, int timeBeforeHide) {
        if (mPlayer != null && mPlayer.core().canReplay()) {
            setAlphaAnimationRunnable( mMainSurfaceView.buildAlphaAnimationRunnable( animationDuration, 0, 255, true, true, 255 ) );
        }
        mMainSurfaceView.startCountDown(timeBeforeHide);
    }

    /**
     * Only a Rendering state acts: the buttons are rebuilt now, and 1000 ms later the controls
     * fade in over 1000 with an 8-unit countdown. A missing "state" key is read as 0.
     */
    public void onStateChanged(JSONObject params)
    {
        if (Player.State.fromInt(params.optInt("state", 0)) == Player.State.Rendering) {
            mMainLoopHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showControlsWithCountdown(1000, 8);
                }
            }, 1000);
            updateChannelButtons();
        }
    }

    /**
     * Clears channel buttons left from an earlier session, shows the background image and hides
     * any document through an empty onDisplayAsked call.
     */
    private void cleanupUiIfNecessary() {
        if (mChannelButtonsLayout.getChildCount() > 0) {
            Log.i(LOG_TAG, "removing childs :" + mChannelButtonsLayout.getChildCount());
            mChannelButtonsLayout.removeAllViews();
        }
        mMainSurfaceView.setBackgroundImageVisibility(true);
        onDisplayAsked(new JSONObject());
    }

    /**
     * Passes the background resource together with the path from the "background" extra to
     * ToolKitExtended.getDrawable.
     */
    private Drawable getBackgroundDrawable() {
        return ToolKitExtended.getDrawable(MainPlayer.this, R.drawable.background, mBackgroundImagePath);
    }

    private void setBackgroundDrawable(String backgroundImagePath) {
        mBackgroundImagePath = backgroundImagePath;
    }

    /**
     * Bound player first, then the value from the extras or the default.
     */
    public int getPrimaryColor() {
        return mPlayer != null ? mPlayer.getPrimaryColor() : mPrimaryColor;
    }

    /**
     * Same order as getPrimaryColor: the bound player's colour first, then the value from the
     * extras or white.
     */
    public int getSecondaryColor() {
        return mPlayer != null ? mPlayer.getSecondaryColor() : mSecondaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        mPrimaryColor = primaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        mSecondaryColor = secondaryColor;
    }

    /**
     * Resolves the icon path to a resource id, passing R.drawable.vogo as the default argument.
     */
    public int getDialogIcon() {
        return ToolKitExtended.getResourceIdFromPath(this, mDialogIconPath, R.drawable.vogo);
    }

    public void setDialogIcon(String dialogIconPath) {
        mDialogIconPath = dialogIconPath;
    }

    public void setPlayerTitle(String playerTitle) {
        mPlayerTitle = playerTitle;
    }

    /**
     * The title, the connecting text and the other texts below fall back to string resources while
     * no extra has set them.
     */
    public String getPlayerTitle() {
        return mPlayerTitle == null ? getString(R.string.app_name) : mPlayerTitle;
    }

    public void setConnectingText(String connectingText) {
        mConnectingText = connectingText;
    }

    public String getConnectingText() {
        return mConnectingText == null ? getString(R.string.Connecting) : mConnectingText;
    }

    public void setAutofullScreen(boolean autofullScreen) {
        mHasAutoFullscreen = autofullScreen;
    }

    public boolean hasAutoFullscreen() {
        return mHasAutoFullscreen;
    }


    public boolean isDefaultTextHidden() {
        return mIsDefaultTextHidden;
    }

    public void setDefaultTextHidden(boolean defaultTextHidden) {
        mIsDefaultTextHidden = defaultTextHidden;
    }

    /**
     * By default, two resource strings are joined with a newline.
     */
    public String getNotConnectedText() {
        return mNotConnectedText == null ? getString(R.string.join1) + "\n" + getString(R.string.join2) : mNotConnectedText;
    }

    public void setNotConnectedText(String notConnectedText) {
        mNotConnectedText = notConnectedText;
    }

    private String getBackgroundNotificationMessage() {
        return mBackgroundNotificationMessage == null ? getString(R.string.backgroundNotificationMessage) : mBackgroundNotificationMessage;
    }

    private void setBackgroundNotificationMessage(String backgroundNotificationMessage) {
        mBackgroundNotificationMessage = backgroundNotificationMessage;
    }

    public String getQuitText() {
        return mQuitQuestionText == null ? getString(R.string.quit_app) : mQuitQuestionText;
    }

    public void setQuitText(String quitQuestionText) {
        mQuitQuestionText = quitQuestionText;
    }

    /**
     * Each setting is applied only when its key is present, so absent keys keep the field
     * defaults.
     */
    private void readExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        if (extras.containsKey("background"))           {setBackgroundDrawable(extras.getString("background"));}
        if (extras.containsKey("primaryColor"))         {setPrimaryColor(extras.getInt("primaryColor", 0));}
        if (extras.containsKey("secondaryColor"))       {setSecondaryColor(extras.getInt("secondaryColor", 0));}
        if (extras.containsKey("defaultTextHidden"))    {setDefaultTextHidden(extras.getBoolean("defaultTextHidden", false));}
        if (extras.containsKey("defaultText"))          {setNotConnectedText(extras.getString("defaultText"));}
        if (extras.containsKey("quitText"))             {setQuitText(extras.getString("quitText"));}
        if (extras.containsKey("connectingText"))       {setConnectingText(extras.getString("connectingText"));}
        if (extras.containsKey("playerTitle"))          {setPlayerTitle(extras.getString("playerTitle"));}
        if (extras.containsKey("dialogIcon"))           {setDialogIcon(extras.getString("dialogIcon"));}
        if (extras.containsKey("backgroundNotificationMessage")) {setBackgroundNotificationMessage(extras.getString("backgroundNotificationMessage"));}
        if (extras.containsKey("autoFullscreen"))       {setAutofullScreen(extras.getBoolean("autoFullscreen"));}
        if (extras.containsKey("preferredSSID"))        {setOtherPreferredSSID(extras.getString("preferredSSID"));}
        if (extras.containsKey("withBackgroundAudio"))  {setAudioInBackground(extras.getBoolean("withBackgroundAudio"));}

    }

    private void closeServiceAndFinish() {
        PlayerService.stop(this);
        finish();
    }

    /**
     * Clears stale UI, starts the service with the launching intent, then checks every 200 ms
     * until the service exposes a player and binds. The polling has no limit, and only onDestroy's
     * callback removal ends it early.
     */
    private void startAndWaitService() {
        cleanupUiIfNecessary();
        PlayerService.start(this, getIntent());
        mMainLoopHandler.post( new Runnable() {
            @Override
            public void run() {
                if( PlayerService.getPlayer() != null ) {
                    Log.i(LOG_TAG, "startAndWaitService: PlayerService.getPlayer() = " + (PlayerService.getPlayer() == null ? "null" : "something"));
                    onConnectedToPlayer();
                } else {
                    mMainLoopHandler.postDelayed ( this, 200 );
                }
            }
        } );
    }

    /**
     * On wifi found, a bound player is told it is on the network; if it has no configuration yet,
     * it is moved to Stopped and then to Rendering to restart it. Log lines become temporary
     * player debug messages with 10000 as their duration argument. A preferred SSID stored earlier
     * is applied here.
     */
    private VOGOWifiManager createWifiManager() {
        VOGOWifiManager wifiManager = new VOGOWifiManager(new VOGOWifiManager.EventHandler() {
            @Override
            public void onWifiFound() {
                Log.i(LOG_TAG, String.format("onWifiFound: connected=%b", mVogoWifiManager.isConnected()));
                if (mVogoWifiManager.isConnected() && mPlayer != null) {
                    mPlayer.core().setConnectedToNetwork(true);
                    if (mPlayer.core().getConfiguration() == null) {
                        mPlayer.core().setState(Player.State.Stopped);
                        mPlayer.core().setState(Player.State.Rendering);
                    }
                }
            }
        }, this, this, new VOGOWifiManager.Logger() {
            @Override
            public void log(String s) {
                if (mPlayer != null) {
                    mPlayer.core().addTemporaryDebugMsg(s, 10000);
                }
            }
        }, this);
        if (mOtherPreferredSsid != null) {
            wifiManager.setOtherPreferredSSID(mOtherPreferredSsid);
        }
        return wifiManager;
    }

    private void setAudioInBackground(boolean withBackgroundAudio) {
        m_withwithBackgroundAudio = withBackgroundAudio;
    }

    private boolean audioPlaysInBackground() {
        return m_withwithBackgroundAudio;
    }

    /**
     * Reflects the last "FullScreen" value read from the configuration.
     */
    public boolean isFullScreenAllowed() {
        return mIsFullScreenAllowed;
    }
}
