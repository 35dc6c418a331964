/*
 * Robolectric tests of the multicam player screen, driven end to end through an AppHost instance
 * that follows which activity is in front, taps views by their text or id name, and reads back the
 * texts on screen. Most tests reach the player in one of two ways: through the login-gated launch,
 * or by opening a JSON configuration file with a VIEW intent. The player then builds its channel
 * bar, playback and recording controls, and a foreground service from that configuration. Helpers
 * read what a view draws by capturing text calls on a canvas, and simulate Wi-Fi scans and
 * connections so the player's network joining and roaming can be checked.
 */
package com.galvimex.vogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.braderel.playerlib.CGUActivity;
import com.braderel.playerlib.MainPlayer;
import com.braderel.playerlib.PlayerService;
import com.galvimex.andlnr.AppHost;
import com.galvimex.andlnr.R;
import com.galvimex.retrofit.nsapi.model.User;
import com.galvimex.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MulticamTest {

    /** A player configuration file: three cameras (ids out of order), replay, recording, sharing. */
    private static final String CONFIG = ("{'Streams':[{'id':2,'Title':'Tribune Sud','IP':'239.1.1.2','Port':5002},"
            + "{'id':1,'Title':'Tribune Nord','IP':'239.1.1.1','Port':5001,'WithAudio':true},"
            + "{'id':5,'Title':'Vestiaires','IP':'239.1.1.5','Port':5005}],"
            + "'CanReplay':true,'CanRecord':true,'CanShare':true,'EventName':'Toulon - Racing 92'}").replace('\'', '"');

    /**
     * Created for each test. The helpers and tests use it to start intents, follow the front
     * activity, tap views and read on-screen texts.
     */
    private final AppHost host = new AppHost();
    /**
     * Robolectric's Wi-Fi manager for the app context; shadowOf(wifi) feeds it scan results and
     * connection info, and the tests read the networks the app configures back from it.
     */
    private final WifiManager wifi = (WifiManager) AppHost.app().getSystemService(Context.WIFI_SERVICE);

    @BeforeClass
    public static void server() {
        // Called once for the class; termsScreenRegistersTheUser later reads the requests recorded
        // by the same server.
        AppHost.server();
    }

    @Before
    public void storedUser() {
        // A stored user is what lets launchIfLoggedIn open the player rather than a login screen.
        PreferenceUtils.setUser(new User(0, "1", "Sam", null, "supporter@lnr.example", 1, "private", null, "Porter", "lnr", null, null, null));
        // one external storage, as on a device (Robolectric roots its public folders elsewhere)
        ShadowEnvironment.setExternalStorageDirectory(movies().getParentFile().toPath());
    }

    @After
    public void stopPlayer() {
        if (PlayerService.getPlayerService() != null) {
            // PlayerService keeps a static instance, so a running service is sent the STOP action
            // to keep it from leaking into the next test.
            PlayerService.getPlayerService().onStartCommand(new Intent("com.braderel.playerlib.action.STOP"), 0, 9);
        }
    }

    private static File movies() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    /** Multicam as the stadium's entry opens it (launchIfLoggedIn), a user stored: the player, its service running. */
    private Activity openPlayer() {
        // The launch needs a live activity as its context, so a bare Activity is built and set up
        // first.
        VogoActivity.Companion.launchIfLoggedIn(Robolectric.buildActivity(Activity.class).setup().get(), "top14");
        return host.follow();
    }

    /** The user opens a player configuration file (from a file manager, say): the app's player takes it. */
    private Activity openConfig(String json) throws IOException {
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "multicam.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        final Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/json");
        // The VIEW intent is resolved through the package manager and made explicit, so the test
        // fails if no app activity declares it handles application/json.
        open.setComponent(AppHost.app().getPackageManager().resolveActivity(open, 0).activityInfo.getComponentName());
        host.start(open);
        final Activity player = host.follow();
        // The player fills the channel bar only after it has read the configuration, so callers
        // get an activity with buttons already in place.
        AppHost.waitUntil(() -> bar(player).getChildCount() > 0);
        return player;
    }

    private static ViewGroup bar(Activity player) {
        return player.findViewById(R.id.channelButtonsLayout);
    }

    private static void touch(View channelButton) {
        // Only ACTION_DOWN is sent, at (1, 1). The selection checks after each touch rely on the
        // button acting on the down event alone.
        channelButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppHost.idle();
    }

    /** The texts a view draws (the player draws its message and the channel titles on its surfaces). */
    private static String drawn(View view) {
        final List<String> texts = new ArrayList<>();
        // Bitmap.createBitmap rejects zero sizes, and a view that has not been laid out measures 0
        // by 0, hence the minimum of 1.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                texts.add(text.subSequence(start, end).toString());
            }

            @Override
            public void drawTextRun(CharSequence text, int start, int end, int cs, int ce, float x, float y, boolean rtl, Paint paint) {
                texts.add(text.subSequence(start, end).toString());
            }
        });
        // Whitespace runs are collapsed, so titles drawn in separate calls compare as one
        // space-separated string.
        return String.join(" ", texts).replaceAll("\\s+", " ").trim();
    }

    @Test
    public void playerListsChannelsAndTakesTheControls() throws IOException {
        final Activity waiting = openPlayer();
        // The first permission asked for is location; it is granted before the message is read.
        AppHost.waitUntil(() -> host.pendingPermissions() != null);
        host.tap("Autoriser"); // location, to scan for the stadium's Wi-Fi
        // no stadium Wi-Fi, so no configuration: the player says to join it
        assertEquals("Connectez-vous au Wi-Fi du stade pour voir les vidéos", drawn(waiting.findViewById(R.id.surface_video)));

        final Activity player = openConfig(CONFIG);
        AppHost.waitUntil(() -> host.pendingPermissions() != null);
        host.tap("Autoriser"); // storage, for the clips
        // Titles come out in id order 1, 2, 5, not the file's order 2, 1, 5.
        assertEquals("Tribune Nord Tribune Sud Vestiaires", drawn(bar(player)));
        // Once a configuration with streams is loaded, the join-Wi-Fi message is gone and the
        // surface draws no text.
        assertEquals("", drawn(player.findViewById(R.id.surface_video)));
        assertEquals(Collections.singletonList("Direct"), host.texts());
        // In these checks each channel button's view id is the channel id plus 10, so 12 is
        // channel 2. Channel 1, the lowest id, starts selected.
        touch(player.findViewById(12));
        assertTrue(player.findViewById(12).isSelected());
        assertFalse(player.findViewById(11).isSelected());

        host.tap("playButton");
        // While paused, the status texts hold a second entry after the live or offset label;
        // resuming drops it again.
        assertEquals("Pause", host.texts().get(1));
        host.tap("playButton");
        assertEquals(1, host.texts().size());
        host.tap("seekBackButton");
        // Seeking back replaces "Direct" with a negative offset in minutes and seconds.
        assertTrue(host.texts().get(0).matches("-00:\\d\\d"));
        host.tap("slowMotionButton");
        assertEquals("Ralenti", host.texts().get(1));
        host.tap("seekForwardButton");
        assertEquals(Collections.singletonList("Direct"), host.texts());

        host.tap("recordButton");
        AppHost.waitUntil(() -> host.texts().contains("Enregistrement"));
        player.findViewById(R.id.recordButton).performClick();
        AppHost.idle();
        // The player starts a chooser, and the share intent travels in its EXTRA_INTENT.
        final Intent share = Shadows.shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        final Uri clip = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("video/mpeg", share.getType());
        assertTrue(clip.toString().matches("content://com\\.galvimex\\.andlnr\\.contentvogo/movies/vogo-\\d+\\.mp4"));
        // The content URI's last segment names a real file in the public Movies folder, which
        // storedUser rooted at the test's external storage.
        assertTrue(new File(movies(), clip.getLastPathSegment()).isFile());
    }

    @Test
    public void channelButtonsFollowTheCurrentChannel() throws IOException {
        // ids out of order and one given twice: one button per id, by id, the later entry winning
        final Activity player = openConfig(("{'Streams':[{'id':7,'Title':'Vestiaires'},{'id':3,'Title':'Virage'},"
                + "{'id':7,'Title':'Tunnel'},{'id':4,'Title':'Banc'}],'CanReplay':true}").replace('\'', '"'));
        final List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < bar(player).getChildCount(); i++) {
            ids.add(bar(player).getChildAt(i).getId());
        }
        // Ids 3, 4 and 7 give buttons 13, 14 and 17. The duplicate id 7 yields one button, titled
        // from its later entry, "Tunnel".
        assertEquals(Arrays.asList(13, 14, 17), ids);
        assertEquals("Virage Banc Tunnel", drawn(bar(player)));
        // Channel 3 is the lowest id and is selected first.
        assertTrue(player.findViewById(13).isSelected());

        // the current channel's button brings a paused replay back to live; another one switches
        host.tap("playButton");
        touch(player.findViewById(13));
        assertEquals(Collections.singletonList("Direct"), host.texts());
        assertTrue(player.findViewById(13).isSelected());
        touch(player.findViewById(17));
        assertTrue(player.findViewById(17).isSelected());
        assertFalse(player.findViewById(13).isSelected() || player.findViewById(14).isSelected());
    }

    private static void pressBack(AppHost host) {
        // Both the down and up events are sent to the front activity; follow then moves the host
        // to whatever comes to the front afterwards.
        host.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.follow();
    }

    @Test
    public void serviceRunsWhilePlayingAndStopsOnStop() throws Exception {
        // not playing (no configuration): leaving the player stops its service
        openPlayer();
        final PlayerService idle = PlayerService.getPlayerService();
        pressBack(host);
        // With no configuration, nothing is playing, so leaving the player makes the service stop
        // itself and drop its player.
        assertTrue(Shadows.shadowOf(idle).isStoppedBySelf());
        assertNull(PlayerService.getPlayer());

        // playing: a media notification; leaving the player keeps it, its stop action stops the service
        openConfig(CONFIG);
        final PlayerService playing = PlayerService.getPlayerService();
        final Notification notification = Shadows.shadowOf(playing).getLastForegroundNotification();
        assertEquals("VogoNotificationChannel", notification.getChannelId());
        assertEquals("Multicam", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Le lecteur du stade est actif", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Arrêter", notification.actions[0].title);
        assertEquals("Lecture", notification.actions[1].title);
        pressBack(host);
        // Leaving while playing raises a confirmation; after OK, no activity is in front but the
        // service and its player stay alive.
        host.tap("OK");
        assertNull(host.front());
        assertFalse(Shadows.shadowOf(playing).isStoppedBySelf());
        assertTrue(PlayerService.getPlayer() != null);
        notification.actions[0].actionIntent.send();
        host.follow();
        // The stop action takes the service out of the foreground and stops it.
        assertTrue(Shadows.shadowOf(playing).isForegroundStopped() && Shadows.shadowOf(playing).isStoppedBySelf());
        assertNull(PlayerService.getPlayer());
    }

    @Test
    public void termsScreenRegistersTheUser() {
        // the player without its CguHidden extra (as the library starts it) shows the terms first
        Robolectric.buildActivity(MainPlayer.class).create();
        assertEquals(CGUActivity.class, host.follow().getClass());
        ((EditText) host.front().findViewById(R.id.cguEmail)).setText("supporter@lnr.example");
        host.tap("J'accepte");
        assertEquals(MainPlayer.class, host.front().getClass());
        // The shared preference key appears once registration has finished, so the server's
        // request list is checked only after it.
        AppHost.waitUntil(() -> AppHost.app().getSharedPreferences("VogoTSharedPref", Context.MODE_PRIVATE).contains("datasuccess"));
        assertTrue(AppHost.server().requests().contains("POST /events/user"));
    }

    private static ScanResult scan(String ssid, String bssid, int level) {
        // ScanResult's no-argument constructor leaves every field unset; only SSID, BSSID and
        // level are filled for the code under test.
        final ScanResult scan = new ScanResult();
        scan.SSID = ssid;
        scan.BSSID = bssid;
        scan.level = level;
        return scan;
    }

    private void connectedTo(String ssid, String bssid) {
        // The SSID is given as UTF-8 bytes, the form WifiInfo.Builder takes.
        Shadows.shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid(ssid.getBytes(StandardCharsets.UTF_8)).setBssid(bssid).build());
    }

    @Test
    public void joinsTheStrongestActiveStadiumNetwork() {
        // on another network; in range: the stub's active SSIDs (one in lower case), a VOGO event not on
        // now, a name only close to the built-in "VOGO", and others
        Shadows.shadowOf(AppHost.app()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        connectedTo("Freebox", "02:00:00:00:00:0f");
        Shadows.shadowOf(wifi).setScanResults(Arrays.asList(scan("Freebox", "02:00:00:00:00:0f", -30),
                scan("VOGO-Presse", "02:00:00:00:00:0e", -35), scan("VOGO_LNR_FINALE", "02:00:00:00:00:0d", -40),
                scan("vogo_lnr_tribune", "02:00:00:00:00:02", -52), scan("VOGO_LNR_STADE", "02:00:00:00:00:01", -50)));
        openPlayer();
        AppHost.waitUntil(() -> AppHost.dialog() != null);
        // VOGO_LNR_STADE at -50 is offered over vogo_lnr_tribune at -52. The stronger entries at
        // -30 to -40 are the current network, a near-miss name and an event not on now.
        assertEquals(Arrays.asList("Se connecter au réseau VOGO_LNR_STADE ?", "Ignorer", "Se connecter"), host.texts());
        host.tap("Se connecter");
        AppHost.waitUntil(() -> !wifi.getConfiguredNetworks().isEmpty());
        final WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
        // WifiConfiguration stores the SSID and pre-shared key wrapped in double quotes, as the
        // platform expects for text values.
        assertEquals("\"VOGO_LNR_STADE\"", joined.SSID);
        assertEquals("02:00:00:00:00:01", joined.BSSID);
        assertEquals("\"multicam2024\"", joined.preSharedKey);
        // The second value of the last enabled network is the disableOthers flag, so the app
        // enabled the new network exclusively.
        assertTrue(Shadows.shadowOf(wifi).getLastEnabledNetwork().second);

        // the join fails, leaving the phone off any network: the connectivity change starts a new try
        Shadows.shadowOf((ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A failed join leaves no active network; the connectivity broadcast makes the app add a
        // second configuration for another try.
        AppHost.waitUntil(() -> wifi.getConfiguredNetworks().size() == 2);
    }

    @Test
    public void roamsToAClearlyStrongerAccessPoint() throws IOException {
        Shadows.shadowOf(AppHost.app()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        connectedTo("VOGO_LNR_STADE", "02:00:00:00:00:01");
        final WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"VOGO_LNR_STADE\"";
        // The saved network has no BSSID, so a BSSID appearing later shows the app pinned it to an
        // access point.
        wifi.addNetwork(saved);
        // The roaming keys are spliced in just before the "CanShare" key, giving a threshold of 10
        // dB.
        openConfig(CONFIG.replace("'CanShare'".replace('\'', '"'), "\"WithRoaming\":true,\"RoamingThreshold\":10,\"CanShare\""));

        // 8 dB better: stays; 18 dB better: the saved network gives way to that access point
        for (int level : new int[]{-70, -60}) {
            Shadows.shadowOf(wifi).setScanResults(Arrays.asList(scan("VOGO_LNR_STADE", "02:00:00:00:00:01", -78),
                    scan("VOGO_LNR_STADE", "02:00:00:00:00:02", level), scan("VOGO_LNR_STADE", "02:00:00:00:00:03", -75)));
            AppHost.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            AppHost.idle();
            // Roaming updates the saved configuration in place instead of adding a new one, so the
            // count stays at 1 in both rounds.
            assertEquals(1, wifi.getConfiguredNetworks().size());
            // Measured against the current access point at -78: -70 is 8 dB better, under the 10
            // dB threshold, so the BSSID stays null. -60 is 18 dB better, so the BSSID is set to
            // 02.
            assertEquals(level == -70 ? null : "02:00:00:00:00:02", wifi.getConfiguredNetworks().get(0).BSSID);
        }
    }
}
