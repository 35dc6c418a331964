/*
 * Drives the launcher under Robolectric through the consent notice, the update notice and the
 * offline notice. Each test starts screens through an AppHost and polls with AppHost.waitUntil
 * until the asynchronous state it expects is shown. The shared stub server is reached once before
 * the tests. Any response a test overrides is cleared after each test, so later tests see the
 * stock data again. serveUpdate builds the config answer and fills only the version fields of its
 * force_update block.
 */
package com.galvimex.andlnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvimex.andlnr.phone.HomeActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        // Called only for its side effect; the returned server is not kept.
        AppHost.server();
    }

    @After
    public void serverAsBefore() {
        AppHost.server().clearOverrides();
    }

    @Test
    public void launcherAsksConsentOnceAndOpensHomeWithDrawerAndBottomBar() {
        final AppHost host = new AppHost();
        host.start(SplashActivity.class);
        // The dialog comes after the launcher's asynchronous start, so it is polled for rather
        // than asserted at once.
        AppHost.waitUntil(() -> AppHost.dialog() != null);
        assertTrue(host.tap("Accepter"));
        assertEquals(HomeActivity.class, host.front().getClass());
        assertTrue(host.texts().contains("Vidéos"));

        assertTrue(host.tap("Ouvrir le menu"));
        assertTrue(host.tap("Alertes"));
        assertEquals(com.galvimex.andlnr.phone.AlertActivity.class, host.front().getClass());

        // A second launch after acceptance must reach home with no dialog at all, so the
        // acceptance is remembered between launches.
        final AppHost again = new AppHost();
        again.start(SplashActivity.class);
        AppHost.waitUntil(() -> again.follow() instanceof HomeActivity);
        assertNull(AppHost.dialog());
    }

    @Test
    public void optionalUpdateMayBeSkippedMandatoryOneClosesTheApp() {
        final AppHost host = new AppHost();
        serveUpdate("700", "625");
        host.start(SplashActivity.class);
        AppHost.waitUntil(() -> AppHost.dialog() != null);
        assertTrue(host.texts().contains("Une nouvelle version est disponible."));
        host.tap("Plus tard");
        // The update dialog may still count as a dialog here, so the wait also needs the consent
        // button's text before it passes.
        AppHost.waitUntil(() -> AppHost.dialog() != null && host.texts().contains("Accepter"));

        final AppHost mandatory = new AppHost();
        // With min_version raised to 700, equal to current_version, the notice reads as required.
        // Tapping "Plus tard" then leaves no activity in front, where with 625 it let the launch
        // go on.
        serveUpdate("700", "700");
        mandatory.start(SplashActivity.class);
        AppHost.waitUntil(() -> mandatory.texts().contains("Une mise à jour est nécessaire pour continuer."));
        mandatory.tap("Plus tard");
        assertNull(mandatory.front());
    }

    @Test
    public void drawerScreenOfflineShowsThePopup() {
        final ConnectivityManager connectivity = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the app sees no connection when home starts.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        new AppHost().start(HomeActivity.class);
        final PopupWindow popup = Shadows.shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Pas de connexion Internet",
                ((TextView) popup.getContentView().findViewById(R.id.gdi_quick_text)).getText().toString());
        // The notice must not take touches made outside its window.
        assertFalse(popup.isOutsideTouchable());
    }

    private static void serveUpdate(String current, String min) {
        AppHost.server().setOverride("GET", "/init/init_config.json", 200, "application/json",
                "{\"force_update\":{\"android\":{\"current_version\":\"" + current + "\",\"min_version\":\"" + min
                        + "\",\"update_url\":\"http://127.0.0.1:8089/web/site.html\"}}}");
    }
}
