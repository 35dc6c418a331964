/*
 * Robolectric tests of the stadium feature: its entry from home, the match carousel and section
 * grid, the polling of its remote config, the grid span rules and the parsing of config
 * categories. The stub server serves the config at CONFIG, and tests replace it through
 * setOverride with bodies built by config(), which reads the stub's own file and sets two active
 * flags. reset runs after each test to drop those overrides and any scheduler handler installed
 * through RxJavaPlugins, since both are global and would carry into later tests. click and
 * countdown drive and read the screen through the views and texts AppHost exposes.
 */
package com.galvimex.stadium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andlnr.AppHost;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.galvimex.andlnr.phone.MatchDetailActivity;
import com.galvimex.andlnr.phone.VideosDetailActivity;
import com.galvimex.data.stadium.Category;
import com.galvimex.data.stadium.StadiumConfig;
import com.galvimex.retrofit.LNRApi;
import com.galvimex.retrofit.dailymotion.model.Video;
import com.galvimex.stadium.videos.VideoAnimationActivity;
import com.galvimex.stadium.videos.VideoAnimationAdapter;
import com.galvimex.stadium.videos.VideoCategoryItem;
import com.galvimex.stadium.videos.VideoSubcategoryItem;
import com.galvimex.utils.PreferenceUtils;
import com.galvimex.vogo.LoginActivity;
import com.galvimex.webview.WebViewActivityWithUp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class StadiumTest {

    /**
     * Path of the config on the stub server; it is both the key for overrides and the request
     * counted by configRequests.
     */
    private static final String CONFIG = "/init/stadium.json";

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @After
    public void reset() {
        AppHost.server().clearOverrides();
        // Restores the default Rx schedulers replaced by the polling test's TestScheduler.
        RxJavaPlugins.reset();
    }

    /** The stub's stadium config with preheader.active (home opens the stadium) and super_seven.active set. */
    private static String config(boolean headerActive) throws Exception {
        // Overrides are cleared first so the fetch below reads the stub's own file rather than an
        // earlier override.
        AppHost.server().clearOverrides();
        try (InputStream in = new URL("http://127.0.0.1:8089" + CONFIG).openStream()) {
            final JsonObject json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // preheader.active is always set true; only super_seven.active follows the argument,
            // so config(true) gives the Super Sevens header and config(false) the match carousel,
            // as the polling test shows.
            json.getAsJsonObject("preheader").addProperty("active", true);
            json.getAsJsonObject("super_seven").addProperty("active", headerActive);
            return json.toString();
        }
    }

    private static long configRequests() {
        // Counts only log entries equal to a GET of CONFIG, so a request with a query string would
        // not be counted.
        return AppHost.server().requests().stream().filter(("GET " + CONFIG)::equals).count();
    }

    /** Clicks the view showing this text (or its clickable parent) and returns the intent it started. */
    private static Intent click(AppHost host, String text) {
        View view = AppHost.findByText(host.root(), text);
        // The view holding the text may not be clickable itself, so the walk climbs to the first
        // clickable ancestor; it assumes such an ancestor exists.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Returns the intent the shadow recorded as started next, which lets tests check its
        // target and extras.
        return Shadows.shadowOf(host.front()).getNextStartedActivity();
    }

    /** The countdown shown in the carousel: "dd jours hh heures mm min ss sec". */
    private static String countdown(AppHost host) {
        final List<String> texts = host.texts();
        final int days = texts.indexOf("jours");
        // The day number sits just before "jours", so the eight texts from there form a string
        // such as "00 jours 05 heures 12 min 40 sec".
        return String.join(" ", texts.subList(days - 1, days + 7));
    }

    @Test
    public void homeOpensStadiumWithMatchesAndSections() throws Exception {
        // No user is signed in, which is why Multicam leads to login at the end of this test.
        AppHost.server().setOverride("GET", CONFIG, 200, "application/json", config(false));
        PreferenceUtils.setUser(null);
        final AppHost host = new AppHost();
        host.start(IntentActionHelper.getHomeActionIntent(AppHost.app()));
        // The consent dialog may show up on any poll, so it is accepted inside the loop until the
        // stadium shows the first of three matches.
        AppHost.waitUntil(() -> {
            if (AppHost.dialog() != null) {
                host.tap("Accepter");
            }
            return host.follow() instanceof StadiumActivity && host.texts().contains("1/3");
        });
        final Activity stadium = host.front();

        // carousel: the active matches, arrows and counter, the countdown of the coming match
        assertTrue(host.texts().containsAll(Arrays.asList("Toulon", "21 - 8", "En direct", "Racing 92", "Programme du match",
                "Drop your drink", "Animations", "Événement", "Vidéos", "Multicam")));
        assertFalse(host.texts().contains("Archives"));
        final ViewGroup grid = stadium.findViewById(R.id.recycler);
        // The first two sections share a row with the second to the right, and the third starts a
        // new row, matching the span codes checked in sectionsGridAndVideosGridSpans.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertTrue(grid.getChildAt(1).getLeft() > grid.getChildAt(0).getLeft());
        assertTrue(grid.getChildAt(2).getTop() > grid.getChildAt(0).getTop());
        // The first match shows no previous arrow; the next arrow moves the carousel to "2/3".
        assertFalse(stadium.findViewById(R.id.btnPrev).isShown());
        host.tap("btnNext");
        assertTrue(host.texts().contains("2/3"));
        final String first = countdown(host);
        // The second match must start within a day, so its day field is 00; the following wait
        // proves the countdown ticks.
        assertTrue(first, first.matches("00 jours \\d\\d heures \\d\\d min \\d\\d sec"));
        AppHost.waitUntil(() -> !first.equals(countdown(host)));
        final Intent detail = click(host, "Centre du match");
        assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The match centre button passes the match id as a string extra; on the third match a team
        // name opens match 5010.
        assertEquals("5012", detail.getStringExtra("match_id"));
        host.tap("btnNext");
        assertTrue(host.texts().contains("3/3"));
        // The last match hides the next arrow.
        assertFalse(stadium.findViewById(R.id.btnNext).isShown());
        assertEquals("5010", click(host, "Clermont").getStringExtra("match_id"));
        host.tap("btnPrev");
        assertTrue(host.texts().contains("2/3"));

        // web and food: a Custom Tab, or the web view when no browser takes it
        final Intent tab = click(host, "Programme du match");
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("http://127.0.0.1:8089/web/programme.html", tab.getDataString());
        // A web section opens as a Custom Tab: a VIEW intent carrying the session extra.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        // checkActivities(true) makes an unresolvable start fail, which drives the app onto its
        // in-app web view; checking is turned off again right after the tap.
        Shadows.shadowOf(AppHost.app()).checkActivities(true);
        host.tap("Drop your drink");
        Shadows.shadowOf(AppHost.app()).checkActivities(false);
        assertEquals(WebViewActivityWithUp.class, host.front().getClass());
        host.tap("back");

        // animations (an image opens its detail), event, videos (a video opens its detail), vogo
        host.tap("Animations");
        assertEquals(VideoAnimationActivity.class, host.front().getClass());
        assertTrue(host.texts().containsAll(Arrays.asList("Avant-match", "Parade des écoles de rugby", "Mi-temps")));
        // Tapping an animation image opens a dialog.
        host.tap("preview");
        assertNotNull(AppHost.dialog());
        host.tap("back");
        host.tap("back");
        host.tap("Événement");
        assertTrue(host.texts().containsAll(Arrays.asList("Voir les événements", "Hommage aux champions")));
        host.tap("back");
        host.tap("Vidéos");
        AppHost.waitUntil(() -> host.texts().contains("Résumé Clermont - Toulouse (42 - 10)"));
        assertTrue(host.texts().containsAll(Arrays.asList("Résumés", "Top 14", "Durée : 6:30")));
        host.tap("Résumé Clermont - Toulouse (42 - 10)");
        assertEquals(VideosDetailActivity.class, host.front().getClass());
        // The video detail receives the video id under "item".
        assertEquals("x9r5010", host.front().getIntent().getStringExtra("item"));
        host.tap("back");
        host.tap("back");
        host.tap("Multicam");
        // Multicam needs a signed-in user, cleared at the top of the test, so the login screen
        // opens instead.
        assertEquals(LoginActivity.class, host.front().getClass());
    }

    @Test
    public void failedConfigFetchIsRetriedThenPolled() throws Exception {
        // Both bodies are built before the error override because config() clears overrides and
        // fetches the real file.
        final String header = config(true);
        final String carousel = config(false);
        final TestScheduler clock = new TestScheduler();
        // Every computation scheduler becomes the TestScheduler, so the retry delay passes only
        // when the test advances clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // A 500 response makes the first fetch and the retry fail.
        AppHost.server().setOverride("GET", CONFIG, 500, "application/json", "{}");
        final long before = configRequests();
        final AppHost host = new AppHost();
        final Activity stadium = host.start(StadiumActivity.getIntent(AppHost.app(), "5011"));
        AppHost.waitUntil(() -> configRequests() == before + 1);
        // the second try comes only after AUTOREFRESH_TIMEOUT, and fails too
        AppHost.settle(300);
        assertEquals(before + 1, configRequests());
        AppHost.waitUntil(() -> {
            // Each poll moves the virtual clock by one AUTOREFRESH_TIMEOUT in seconds, firing any
            // scheduled fetch.
            clock.advanceTimeBy(StadiumActivity.AUTOREFRESH_TIMEOUT, TimeUnit.SECONDS);
            return configRequests() >= before + 2;
        });
        // With no config loaded, neither the header nor the carousel is shown.
        assertFalse(stadium.findViewById(R.id.head).isShown() || stadium.findViewById(R.id.carousel).isShown());
        AppHost.server().setOverride("GET", CONFIG, 200, "application/json", header);
        AppHost.waitUntil(() -> {
            clock.advanceTimeBy(StadiumActivity.AUTOREFRESH_TIMEOUT, TimeUnit.SECONDS);
            return host.texts().contains("Super Sevens");
        });
        // With super_seven active only the header appears, not the carousel.
        assertFalse(stadium.findViewById(R.id.carousel).isShown());
        final Intent tab = click(host, "Super Sevens");
        assertEquals("http://127.0.0.1:8089/web/super-seven.html", tab.getDataString());
        // polled again: the next config switches to the match carousel
        AppHost.server().setOverride("GET", CONFIG, 200, "application/json", carousel);
        AppHost.waitUntil(() -> {
            clock.advanceTimeBy(StadiumActivity.AUTOREFRESH_TIMEOUT, TimeUnit.SECONDS);
            return host.texts().contains("1/3");
        });
        assertFalse(stadium.findViewById(R.id.head).isShown());
        // After switching to the carousel the grid holds exactly one item decoration, so redrawing
        // the sections must not add a second.
        assertEquals(1, ((RecyclerView) stadium.findViewById(R.id.recycler)).getItemDecorationCount());
    }

    /**
     * Encodes each position as span size times ten plus its column in a two-column grid: a
     * full-row item gives 20, a half-width item in the right column gives 11.
     */
    private static List<Integer> spans(RecyclerView.Adapter<?> adapter, int filterType) {
        final FilterSpanSizeLookup lookup = new FilterSpanSizeLookup(adapter, filterType);
        final List<Integer> spans = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            spans.add(lookup.getSpanSize(i) * 10 + lookup.getSpanIndex(i, 2));
        }
        return spans;
    }

    @Test
    public void sectionsGridAndVideosGridSpans() {
        // span size * 10 + column: big sections take the row, small ones pair up
        final int[][] expected = {{20, 20, 20}, {20, 10, 11, 20}, {20, 10, 11, 10, 11}, {10, 11, 10, 11, 10, 11, 20}};
        for (int[] row : expected) {
            final List<Category> sections = new ArrayList<>();
            for (int i = 0; i < row.length; i++) {
                // The sections differ only in order value and names, so the spans depend on the
                // count alone.
                sections.add(new Category("webview", null, null, true, null, i, "s" + i, "S" + i, null, null, null, null, null, null, null));
            }
            final List<Integer> want = new ArrayList<>();
            for (int span : row) {
                want.add(span);
            }
            assertEquals(want, spans(new StadiumSectionsAdapter(AppHost.app(), sections, "", null), StadiumSectionsAdapter.TYPE_SMALL));
        }
        final VideoAnimationAdapter videos = new VideoAnimationAdapter();
        final Video video = new Video("x1", "60", null, "V");
        // The category and subcategory headers take the full row (20); videos fill two columns and
        // restart at column 0 after each subcategory, so the three under P give 10, 11, 10 and the
        // one under Q gives 10.
        videos.setData(Arrays.asList(new VideoCategoryItem("C"), new VideoSubcategoryItem("P"), video, video, video, new VideoSubcategoryItem("Q"), video));
        assertEquals(Arrays.asList(20, 20, 10, 11, 10, 20, 10), spans(videos, VideoAnimationAdapter.TYPE_VIDEO));
    }

    @Test
    public void categoryListsAreReadByTheirId() {
        // Three categories, one per type, each with the list its type uses: video playlists,
        // animation sections, or a webview URL.
        final String json = "{\"category\":["
                + "{\"type\":\"video\",\"id\":\"video\",\"title\":\"Vidéos\",\"listes\":[{\"title_section\":\"Résumés\","
                + "\"liste_videos\":[{\"playlist_title\":\"Top 14\",\"playlist_id\":\"x9pl14\"}]}]},"
                + "{\"type\":\"animation\",\"id\":\"animation\",\"listes\":[{\"title_section\":\"Mi-temps\","
                + "\"section\":[{\"img\":\"i.png\",\"text\":\"<p>t</p>\",\"titre\":\"Banda\"}]}]},"
                + "{\"type\":\"webview\",\"id\":\"programme\",\"url\":\"u\",\"listes\":[{\"title_section\":\"X\"}]}]}";
        // Parsed with the Gson instance the API client exposes, so the test covers that instance's
        // configuration.
        final List<Category> categories = LNRApi.INSTANCE.getGSON().fromJson(json, StadiumConfig.class).getCategories();
        final Category videos = categories.get(0);
        assertEquals("Vidéos", videos.getTitle());
        assertEquals("x9pl14", videos.getVideos().get(0).getListVideos().get(0).getPlaylistId());
        // All three categories put their lists under the same "listes" key, yet each fills only
        // the accessor matching its type and leaves the other null.
        assertEquals(null, videos.getAnims());
        final Category anims = categories.get(1);
        assertEquals("Banda", anims.getAnims().get(0).getList().get(0).getTitre());
        assertEquals(null, anims.getVideos());
        final Category web = categories.get(2);
        assertTrue(web.isWebview());
        assertEquals("u", web.getUrl());
        assertEquals(null, web.getVideos());
        assertEquals(null, web.getAnims());
    }
}
