/*
 * Tests the screens that show web pages: the phone and tablet web views reached from the home
 * drawer, the Facebook page screen and WebViewActivityWithUp. Each of them loads pages under WEB
 * from the local stub server. home() brings the app past the consent notice, and open() taps a
 * drawer entry and returns the new screen's WebView. The Robolectric shadow of that WebView
 * records loads, history calls and the WebViewClient the screen installed. Tests call that client
 * by hand to stand in for page events. The config test overrides init_config.json, and clear()
 * resets it after each test.
 */
package com.galvimex.andlnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewSwitcher;

import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.galvimex.retrofit.LNRApi;
import com.galvimex.webview.WebViewActivityLandWithUp;
import com.galvimex.webview.WebViewActivityWithUp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewsTest {

    /**
     * Every expected page URL is WEB plus the page name and ".html".
     */
    static final String WEB = "http://127.0.0.1:8089/web/";

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @After
    public void clear() {
        AppHost.server().clearOverrides();
    }

    /** The launcher, consent accepted: home in front. */
    static AppHost home() {
        final AppHost host = new AppHost();
        host.start(SplashActivity.class);
        // The notice follows the launcher's asynchronous start, so it is polled for.
        AppHost.waitUntil(() -> AppHost.dialog() != null);
        assertTrue(host.tap("Accepter"));
        // Polls until the screen in front has the drawer layout, so that later taps on "menu" find
        // it.
        AppHost.waitUntil(() -> host.follow().findViewById(R.id.drawer_layout) != null);
        return host;
    }

    /** Opens a drawer entry and returns the web view of the screen it opened. */
    private static WebView open(AppHost host, String entry) {
        // The menu must be open before its entry can be found. The entry's name is the assertion
        // message, so a failing entry is named in the report.
        assertTrue(host.tap("menu"));
        assertTrue(entry, host.tap(entry));
        return host.front().findViewById(R.id.main_webview);
    }

    @Test
    public void drawerEntriesOpenTheirPagesWithAWorkingBar() {
        final AppHost host = home();
        final String[][] entries = {{"Boutique", "boutique"}, {"Billetterie", "billetterie"},
                {"Joueur du week-end", "votez"}, {"Drop your drink", "digifood"}};
        // Each entry must open the phone WebViewActivity on its own page. Tapping "back" returns
        // to home, so the next menu tap starts from there.
        for (String[] entry : entries) {
            final WebView web = open(host, entry[0]);
            assertEquals(com.galvimex.andlnr.phone.WebViewActivity.class, host.front().getClass());
            assertEquals(WEB + entry[1] + ".html", shadowOf(web).getLastLoadedUrl());
            host.tap("back");
        }

        final WebView web = open(host, "Boutique");
        final ShadowWebView page = shadowOf(web);
        final WebViewClient client = page.getWebViewClient();
        // each load shows the loading view until its page finishes, the last page of a redirect too
        final ViewSwitcher switcher = host.front().findViewById(R.id.switcher);
        for (String[] load : new String[][]{{"boutique.html", "boutique.html"}, {"panier", "page2.html"}}) {
            client.onPageStarted(web, WEB + load[0], null);
            // Child 0 of the switcher is the loading view and child 1 the page.
            assertEquals(0, switcher.getDisplayedChild());
            client.onPageFinished(web, WEB + load[1]);
            assertEquals(1, switcher.getDisplayedChild());
        }
        // a link to the second page, then the history the browser keeps
        assertFalse(client.shouldOverrideUrlLoading(web, WEB + "page2.html"));
        assertEquals(WEB + "page2.html", page.getLastLoadedUrl());
        // With two entries pushed, one back click moves to the first entry. The bar then disables
        // back and enables forward, as it reads the history after each click.
        page.pushEntryToHistory(WEB + "boutique.html");
        page.pushEntryToHistory(WEB + "page2.html");
        host.front().findViewById(R.id.back).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(host.front().findViewById(R.id.back).isEnabled());
        assertTrue(host.front().findViewById(R.id.forward).isEnabled());
        host.front().findViewById(R.id.forward).performClick();
        assertEquals(1, page.getGoForwardInvocations());
        host.front().findViewById(R.id.refresh).performClick();
        assertEquals(1, page.getReloadInvocations());

        // The client takes over both schemes. The tel link starts no activity here, while the
        // mailto link starts an ACTION_SENDTO intent that carries the address as the
        // scheme-specific part.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0102030405"));
        assertNull(shadowOf(host.front()).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:contact@lnr.example"));
        final Intent mail = shadowOf(host.front()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("contact@lnr.example", mail.getData().getSchemeSpecificPart());

        // The Facebook intent opens its own screen, which loads the given URL into a WebView with
        // the same main_webview id.
        host.start(IntentActionHelper.getFacebookWebViewActionIntent(host.front(), WEB + "facebook/lnr_fr.html"));
        assertEquals(com.galvimex.andlnr.phone.FacebookWebViewActivity.class, host.front().getClass());
        assertEquals(WEB + "facebook/lnr_fr.html",
                shadowOf((WebView) host.front().findViewById(R.id.main_webview)).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void theConfigHidesAnEntryAndNamesTheDrinkPage() throws Exception {
        // The override edits the text of the stub's own config file. A replace string that does
        // not match the file's exact spacing leaves the file unchanged, and the test then fails on
        // the entries.
        final String config = new String(Files.readAllBytes(Paths.get("stubs/server/data/init/init_config.json")), "UTF-8");
        // With show_my_rugby off, the Boutique entry is gone while Billetterie stays. Pointing the
        // drink entry at stade.html shows that the entry's URL comes from the config.
        AppHost.server().setOverride("GET", "/init/init_config.json", 200, "application/json", config
                .replace("\"show_my_rugby\": true", "\"show_my_rugby\": false")
                .replace("{base}/web/digifood.html", "{base}/web/stade.html"));
        final AppHost host = home();
        assertTrue(host.tap("menu"));
        assertTrue(host.texts().contains("Billetterie"));
        assertFalse(host.texts().contains("Boutique"));
        final WebView web = open(host, "Drop your drink");
        // Under the tablet qualifier, the drawer opens the tablet WebViewActivity instead of the
        // phone one.
        assertEquals(com.galvimex.andlnr.tablet.WebViewActivity.class, host.front().getClass());
        assertEquals(WEB + "stade.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void stadeServiceUrlsNameTheAnalyticsEvent() throws Exception {
        final AppHost host = home();
        final WebViewActivityWithUp screen = host.start(WebViewActivityWithUp.getIntent(host.front(), WEB + "digifood.html"));
        // On a tablet, the intent WebViewActivityWithUp builds leads to its landscape subclass.
        assertEquals(WebViewActivityLandWithUp.class, screen.getClass());
        final WebView web = screen.findViewById(R.id.webView);
        assertEquals(WEB + "digifood.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebViewActivityWithUp.USER_AGENT, web.getSettings().getUserAgentString());

        // getScreenName is private, so it is reached through reflection. Its result follows the
        // "url" extra of the screen's intent, which setIntent swaps between calls.
        final Method name = WebViewActivityWithUp.class.getDeclaredMethod("getScreenName", List.class);
        name.setAccessible(true);
        final List<?> services = LNRApi.getConfig().getStadeServices();
        // A URL that belongs to a stade service yields that service's event name. boutique.html,
        // which is not a service, and a null service list both yield an empty string.
        assertEquals("Drop_your_drink", name.invoke(screen, services));
        screen.setIntent(new Intent().putExtra("url", WEB + "votez.html"));
        assertEquals("L_Homme_du_Match", name.invoke(screen, services));
        screen.setIntent(new Intent().putExtra("url", WEB + "boutique.html"));
        assertEquals("", name.invoke(screen, services));
        assertEquals("", name.invoke(screen, (Object) null));
    }
}
