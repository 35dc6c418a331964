/*
 * Checks the ranking screens against the stub server. It covers the general table with its
 * web-view legend, paging through the attack, defence and player rankings, the European pools, a
 * competition without a ranking, and how the request layer turns failures into empty lists.
 * Screens are started from a menu entry through CalendarTest.menu. Pager pages are found by their
 * FragmentPagerAdapter tag, so the helpers return null until a page exists and the waits retry.
 * Last, Gson parsing of player rankings is checked key by key.
 */
package com.galvimex.andlnr;

import static com.galvimex.andlnr.CalendarTest.menu;
import static com.galvimex.andlnr.CalendarTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvimex.data.ranking.RankingPlayersObject;
import com.galvimex.retrofit.LNRApi;
import com.galvimex.retrofit.request.api.RankingRequestManager;
import com.galvimex.retrofit.request.imp.RankigRequestManagerImpl;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.PHONE)
public class RankingTest {

    @BeforeClass
    public static void server() {
        // Called once per class so the stub server is in place before any request.
        AppHost.server();
    }

    @After
    public void clear() {
        // Keeps one test's overrides from answering the next test's requests.
        AppHost.server().clearOverrides();
    }

    private static View page(FragmentActivity screen, int position) {
        final Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        // Returns null while the page fragment or its view isn't created yet, which shows() treats
        // as not shown.
        return page == null ? null : page.getView();
    }

    private static boolean shows(FragmentActivity screen, int position, String text) {
        final View page = page(screen, position);
        return page != null && texts(page).contains(text);
    }

    private static WebView legend(View view) {
        // The search is depth-first, and children are searched before the view itself, so the
        // first WebView in child order wins. WebView is itself a ViewGroup, so its children are
        // searched before it returns itself.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final WebView found = legend(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }

    /** Waits for the general page to list the text and load its legend; returns the legend page. */
    private static String tableWithLegend(FragmentActivity screen, String text) {
        // All three must hold: the text is listed, a WebView is present, and data has been loaded
        // into it. The result is the HTML given to the legend.
        AppHost.waitUntil(() -> shows(screen, 0, text) && legend(page(screen, 0)) != null
                && Shadows.shadowOf(legend(page(screen, 0))).getLastLoadDataWithBaseURL() != null);
        return Shadows.shadowOf(legend(page(screen, 0))).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void top14RankingShowsItsTableLegendAndFiveMorePages() {
        final AppHost host = new AppHost();
        final FragmentActivity screen = host.start(menu(R.id.ribbon_menu_top_14_ranking));
        assertTrue(tableWithLegend(screen, "Stade Rochelais").contains("14 : relégué en PRO D2"));
        // Tapping the won-matches column title shows a toast naming that column.
        host.tap("won_title");
        assertEquals(screen.getString(R.string.ranking_matches_won), ShadowToast.getTextOfLatestToast());

        final String[] titles = {"Attaque", "Défense", "Buteurs", "Réalisateurs", "Marqueurs"};
        final String[] own = {"109", "135", "Félix Mouret", "Félix Mouret", "Clément Escudé"};
        // Each right-arrow tap moves the pager one page. The wait checks for an entry expected on
        // that page, and the header names the page: Attaque, Défense, Buteurs, Réalisateurs, then
        // Marqueurs.
        for (int i = 1; i <= 5; i++) {
            final int position = i;
            host.tap("rightArrow");
            AppHost.waitUntil(() -> shows(screen, position, own[position - 1]));
            assertEquals(titles[i - 1], ((TextView) screen.findViewById(R.id.headerText)).getText().toString());
        }
        final String requests = AppHost.server().requests().toString();
        // Only the last three pages rank players, and each is fetched from its own players
        // endpoint.
        for (String type : new String[] {"buteurs", "realisateurs", "marqueurs"}) {
            assertTrue(requests.contains("/v2/competition/top14/ranking/players/" + type));
        }
    }

    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void tabletRankingShowsTheThemesTableAndLegend() {
        final AppHost host = new AppHost();
        final FragmentActivity screen = host.start(menu(R.id.ribbon_menu_pro_d2_ranking));
        assertTrue(tableWithLegend(screen, "SU Agen").contains("relégués en Nationale"));
    }

    @Test
    public void europeanCupRankingShowsItsPools() {
        final AppHost host = new AppHost();
        final FragmentActivity screen = host.start(menu(R.id.ribbon_menu_european_cup_ranking));
        AppHost.waitUntil(() -> shows(screen, 0, "Poule 1"));
        // Five pool titles, each followed by its three clubs.
        assertEquals(20, ((ExpandableListView) page(screen, 0).findViewById(R.id.list)).getExpandableListAdapter().getGroupCount());
        assertTrue(texts(page(screen, 0)).containsAll(List.of("Stade Toulousain", "Glasgow", "Leinster", "Poule 2")));
        assertEquals(screen.getString(R.string.ranking_general_for_europe), ((TextView) screen.findViewById(R.id.headerText)).getText());
    }

    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void competitionWithoutRankingShowsNoResults() {
        final AppHost host = new AppHost();
        final FragmentActivity screen = host.start(menu(R.id.ribbon_menu_test_matchs_team_calendar));
        // Test matches have no ranking: the common error text appears in the ranking pane, yet the
        // ranking request was still made.
        AppHost.waitUntil(() -> texts(screen.findViewById(R.id.ranking)).contains(screen.getString(R.string.error_common)));
        assertTrue(AppHost.server().requests().toString().contains("/v2/competition/ranking/testmatchs"));
    }

    @Test
    public void rankingRequestErrorsBecomeEmptyLists() {
        final RankingRequestManager requests = new RankigRequestManagerImpl();
        // With the stub server's default answers, all three lists are non-empty.
        assertFalse(requests.getRanking("top14").blockingGet().isEmpty());
        assertFalse(requests.getRankingPoule("coupedeurope").blockingGet().isEmpty());
        assertFalse(requests.getRankingLegends().blockingGet().isEmpty());
        // Sets up three kinds of failure: a server error, a truncated JSON body and a missing
        // file. Each call then yields an empty list rather than an error.
        AppHost.server().setOverride("GET", "/v2/competition/ranking/top14", 500, "application/json", "{}");
        AppHost.server().setOverride("GET", "/v2/competition/ranking/coupedeurope", 200, "application/json", "[{\"pool\": ");
        AppHost.server().setOverride("GET", "/storage/static-files.example/lnr/init/init.json", 404, "text/plain", "");
        assertTrue(requests.getRanking("top14").blockingGet().isEmpty());
        assertTrue(requests.getRankingPoule("coupedeurope").blockingGet().isEmpty());
        assertTrue(requests.getRankingLegends().blockingGet().isEmpty());
    }

    @Test
    public void rankingPlayersAreReadFromKeysOneToThirty() {
        final Gson gson = LNRApi.INSTANCE.getGSON();
        // Keys are written from 31 down to 1, so the parsed order can't come from the input order.
        final StringBuilder json = new StringBuilder("{\"31\": {\"player\": {\"lastname\": \"Extra\"}}");
        for (int i = 30; i >= 1; i--) {
            json.append(", \"").append(i).append("\": {\"player\": {\"lastname\": \"P").append(i).append("\"}, \"points\": ").append(i).append('}');
        }
        final RankingPlayersObject players = gson.fromJson(json + "}", RankingPlayersObject.class);
        final List<String> keys = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            keys.add(String.valueOf(i));
        }
        // The map holds exactly keys 1 to 30 in ascending order; key 31 is dropped.
        assertEquals(keys, new ArrayList<>(players.getMap().keySet()));
        assertEquals("P1", players.getMap().get("1").getPlayer().getNom());
        assertEquals(30, players.getMap().get("30").getPts());

        // Renaming key 7 leaves a gap: the 29 other keys are kept and nothing is stored under 7.
        final String missing = json.toString().replace("\"7\": ", "\"seven\": ") + "}";
        final RankingPlayersObject fewer = gson.fromJson(missing, RankingPlayersObject.class);
        assertEquals(29, fewer.getMap().size());
        assertFalse(fewer.getMap().containsKey("7"));
    }
}
