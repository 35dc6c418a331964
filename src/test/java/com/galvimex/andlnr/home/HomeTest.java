/*
 * Tests the phone home under the PHONE qualifier against the stub server. It covers the news and
 * video carousel, the three live-score tabs, the sponsor link and the stadium mode the config can
 * turn on. home() is shared with the tablet test and goes through the consent notice only when one
 * appears. tab() and shows() find a live-score page by the worker_type argument of its fragment
 * and look for a text in its view. Overrides of the config, stadium and active-tab answers are
 * cleared after each test.
 */
package com.galvimex.andlnr.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andlnr.AppHost;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.SplashActivity;
import com.galvimex.andlnr.fragments.HomeCalendarFragment;
import com.galvimex.andlnr.helpers.PrefsHelper;
import com.galvimex.andlnr.phone.HomeActivity;
import com.galvimex.andlnr.phone.NewsDetailActivity;
import com.galvimex.andlnr.phone.NewsListActivity;
import com.galvimex.andlnr.phone.VideosDetailActivity;
import com.galvimex.andlnr.phone.WebViewActivity;
import com.galvimex.stadium.StadiumActivity;
import com.galvimex.webview.WebViewActivityWithUp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.PHONE)
public class HomeTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @After
    public void clear() {
        AppHost.server().clearOverrides();
    }

    /** From the launcher to home, through the consent notice when it is asked. */
    static Activity home(AppHost host) {
        host.start(SplashActivity.class);
        // Polls for whichever comes first: the notice, or home already in front after an earlier
        // acceptance.
        AppHost.waitUntil(() -> AppHost.dialog() != null || host.follow() instanceof HomeActivity);
        if (AppHost.dialog() != null) {
            assertTrue(host.tap("Accepter"));
        }
        return host.front();
    }

    /** The page of the live-score tab (RESULTS, LIVE, FIXTURES). */
    private static View tab(Activity home, String tab) {
        // The live-score pages are child fragments of a top-level fragment, so each top-level
        // fragment's child manager is searched. A page that has not been created yet gives null,
        // and shows() treats null as not shown.
        for (Fragment scores : ((HomeActivity) home).getSupportFragmentManager().getFragments()) {
            for (Fragment f : scores.getChildFragmentManager().getFragments()) {
                if (f instanceof HomeCalendarFragment && tab.equals(f.getArguments().getString("worker_type"))) {
                    return f.getView();
                }
            }
        }
        return null;
    }

    private static boolean shows(Activity home, String tab, String text) {
        final View page = tab(home, tab);
        return page != null && AppHost.findByText(page, text) != null;
    }

    @Test
    public void homeShowsNewsVideoLiveScoresAndSponsor() {
        final AppHost host = new AppHost();
        final Activity home = home(host);
        assertEquals(HomeActivity.class, home.getClass());

        // carousel: the news of top14, prod2, lnr and other, then the video
        final ViewPager carousel = home.findViewById(R.id.view_pager);
        // The adapter is set only once the carousel has loaded, so it is checked for null before
        // its count is read.
        AppHost.waitUntil(() -> carousel.getAdapter() != null && carousel.getAdapter().getCount() == 5);
        assertTrue(host.tap("Toutes les actus"));
        assertEquals(NewsListActivity.class, host.front().getClass());
        assertEquals(R.style.Top14Theme, host.front().getIntent().getIntExtra("theme", 0));
        host.back();
        // Passing false taps the first page the pager holds that has no play icon, which is a news
        // page.
        tapPage(host, carousel, false);
        assertEquals(NewsDetailActivity.class, host.front().getClass());
        // The detail screen receives the carousel's four news items, not only the tapped one.
        assertEquals(4, host.front().getIntent().getParcelableArrayListExtra("news").size());
        host.back();
        // ViewPager only keeps pages near the current one as children. Index 4 is therefore
        // brought near, without animation, before tapPage scans the children for the video page.
        carousel.setCurrentItem(4, false);
        tapPage(host, carousel, true);
        assertEquals(VideosDetailActivity.class, host.front().getClass());
        assertNotNull(host.front().getIntent().getStringExtra("item"));
        host.back();

        // live scores: the stub has matches being played, so its default tab is "live"
        final ViewPager tabs = home.findViewById(R.id.view_pager_news_home_screen);
        // The three tabs load separately, so all three are polled together.
        AppHost.waitUntil(() -> shows(home, "LIVE", "Colomiers") && shows(home, "RESULTS", "42 - 10")
                && shows(home, "FIXTURES", "Bordeaux-Bègles"));
        // LIVE is page 1, between RESULTS at 0 and FIXTURES at 2, as the active-tab test below
        // also shows.
        assertEquals(1, tabs.getCurrentItem());
        // A finished score such as 42 - 10 appears under RESULTS but not under LIVE.
        assertTrue(shows(home, "LIVE", "Racing 92") && !shows(home, "LIVE", "42 - 10"));

        // sponsor action: logo and page from the config's home entry
        assertTrue(PrefsHelper.getSpornsorLogoUrl(home).endsWith("/img/sponsor_logo.png"));
        assertTrue(host.tap("imageView"));
        assertEquals(WebViewActivity.class, host.front().getClass());
        assertTrue(host.front().getIntent().getStringExtra("url").endsWith("/web/sponsor.html"));
    }

    /** Taps a news page, or the video page, of those the carousel holds. */
    private static void tapPage(AppHost host, ViewPager carousel, boolean video) {
        // Only the pages the pager has created as children are scanned. The first page whose play
        // icon visibility matches the wanted kind is clicked, and the rest are left alone.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            final View page = carousel.getChildAt(i);
            if ((page.findViewById(R.id.play_icon).getVisibility() == View.VISIBLE) == video) {
                page.performClick();
                break;
            }
        }
        // Lets the screen the click started come to the front before the caller checks it.
        host.follow();
    }

    @Test
    public void liveScoresOpenOnTheTabTheServerNames() {
        AppHost.server().setOverride("GET", "/pipeline/getActiveTab", 200, "application/json", "{\"tab\":\"fixtures\"}");
        // "fixtures" opens page 2, and an unknown tab name falls back to page 0.
        assertEquals(2, pageAfterDefaultTab(home(new AppHost())));

        AppHost.server().setOverride("GET", "/pipeline/getActiveTab", 200, "application/json", "{\"tab\":\"unknown\"}");
        assertEquals(0, pageAfterDefaultTab(home(new AppHost())));
    }

    private static int pageAfterDefaultTab(Activity home) {
        final View live = ((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.liveScore).getView();
        final ViewSwitcher switcher = live.findViewById(R.id.viewSwitcher);
        // Child 1 of the switcher is the content. The pager is read only after it shows, so the
        // page read is the one set from the server's answer.
        AppHost.waitUntil(() -> switcher.getDisplayedChild() == 1);
        return ((ViewPager) live.findViewById(R.id.view_pager_news_home_screen)).getCurrentItem();
    }

    @Test
    public void configShowsStadiumImageAndOpensStadiumMode() throws Exception {
        final String data = "stubs/server/data/init/";
        // Turns the news carousel off and marks the RC Toulon stadium entry active. Each replace
        // must match the stub file's exact text to have any effect.
        AppHost.server().setOverride("GET", "/init/init_config.json", 200, "application/json",
                read(data + "init_config.json").replace("\"is_news_carousel\": true", "\"is_news_carousel\": false"));
        AppHost.server().setOverride("GET", "/init/stadium.json", 200, "application/json",
                read(data + "stadium.json").replace("\"RC Toulon\"], \"active\": false", "\"RC Toulon\"], \"active\": true"));
        final AppHost host = new AppHost();
        home(host);
        // With an active stadium entry, the app opens StadiumActivity by itself; back returns to
        // home.
        AppHost.waitUntil(() -> host.follow() instanceof StadiumActivity);
        host.back();

        final Activity home = host.front();
        assertEquals(HomeActivity.class, home.getClass());
        assertNotNull(AppHost.findByText(home.getWindow().getDecorView(), home.getString(R.string.layouts_a_stade)));
        assertTrue(home.findViewById(R.id.stadeLayout).isShown());
        // Home then shows the stadium label and layout, and tapping its background opens
        // stade.html in WebViewActivityWithUp.
        assertTrue(host.tap("stadeBackground"));
        assertEquals(WebViewActivityWithUp.class, host.front().getClass());
        assertTrue(host.front().getIntent().getStringExtra("url").endsWith("/web/stade.html"));
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
    }
}
