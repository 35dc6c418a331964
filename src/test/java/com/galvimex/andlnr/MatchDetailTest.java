/*
 * Robolectric screen tests of the match detail screen, opened by ids or by a Match, check the
 * header, highlights, stats, lineups and tabs against the local server. The raw match-centre JSON
 * is fetched straight from the server, edited and served back as an override to set up live
 * scores, highlights and cards. A TestScheduler replaces the computation scheduler so the header
 * refresh fires only when the test moves the clock. One test round-trips substitutions and lineups
 * through a Parcel without opening a screen.
 */
package com.galvimex.andlnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.galvimex.data.Lineup;
import com.galvimex.data.LineupPlayer;
import com.galvimex.data.Match;
import com.galvimex.data.MatchDay;
import com.galvimex.data.Round;
import com.galvimex.data.Substitution;
import com.galvimex.data.Substitutions;
import com.galvimex.retrofit.LNRApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

public class MatchDetailTest extends ScreenTest {

    private static Match match(String category, String id) {
        // Walks every round of the category's schedule and every match in it, and fails the test
        // when the id is not found.
        for (Round round : LNRApi.getLnrApiManager().getSchedule(category).blockingGet().getRounds()) {
            for (Match m : new MatchDay(round).getMatches()) {
                if (id.equals(m.getIdMatch())) {
                    return m;
                }
            }
        }
        throw new AssertionError("no match " + id);
    }

    private static String centre(int id) throws IOException {
        // Reads the match-centre response directly, so a test can edit it and serve the result
        // back as an override.
        final URL url = new URL("http://127.0.0.1:" + AppHost.server().getPort() + "/v2/competition/matchs/" + id);
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts shown in front hold these ones in a row. */
    private void assertShows(String... texts) {
        // indexOfSubList needs the texts as consecutive entries in layout order. On failure the
        // message prints every shown text.
        assertTrue(host.texts().toString(), Collections.indexOfSubList(host.texts(), List.of(texts)) >= 0);
    }

    private String header(int id) {
        return ((TextView) host.front().findViewById(id)).getText().toString();
    }

    @Test
    public void matchOpenedByIdsShowsScoreHighlightsStatsLineups() {
        // Opened by its id alone, the screen loads the match itself.
        host.start(IntentActionHelper.getMatchDetailActionIntent(AppHost.app(), R.style.Top14Theme, 5001));
        // Stats and highlights load on separate tabs, so the wait covers a text from each.
        await(() -> host.texts().contains("Possession") && host.texts().contains("Vidéo"));
        assertEquals("33 - 36", header(R.id.matchScore));
        assertEquals("Terminé", header(R.id.matchStatus));
        assertEquals("Journée 1", header(R.id.matchDay));
        // Rows read as home value, label, then away value.
        assertShows("4", "Essais et transformations", "4");
        assertShows("3", "Pénalités", "4");
        assertShows("60", "40", "Possession");
        assertShows("108", "117", "Passes");
        assertShows("10", "8", "Passes après contact");
        assertShows("10", "Victor Darrieux", "Dorian Marty");
        // The phone pager has four tabs.
        assertEquals(4, ((ViewPager) host.front().findViewById(R.id.pager)).getAdapter().getCount());
        close();

        // An unknown id ends on the no-data message.
        host.start(IntentActionHelper.getMatchDetailActionIntent(AppHost.app(), R.style.Top14Theme, 9999));
        await(() -> host.texts().contains("Aucune donnée disponible"));
    }

    @Test
    public void liveHeaderReloadsEachRefreshPeriod() throws IOException {
        // Every computation-scheduler request now gets this clock, so timed work waits until the
        // test triggers or advances it.
        final TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        host.start(IntentActionHelper.getMatchDetailActionIntent(AppHost.app(), match("top14", "5011")));
        await(() -> {
            // Pending actions are run on each poll, so the first load can happen.
            clock.triggerActions();
            return host.texts().contains("21 - 8");
        });
        assertEquals("52", header(R.id.matchBroadcast));
        AppHost.server().setOverride("GET", "/v2/competition/matchs/5011", 200, "application/json",
                centre(5011).replace("21 - 8", "28 - 8").replace("\"52\"", "\"57\""));
        // Stopping one second short of the refresh period means nothing reloads yet, and the old
        // score stays.
        clock.advanceTimeBy(AppSettings.MATCH_HEADER_REFRESH - 1000, TimeUnit.MILLISECONDS);
        AppHost.settle(1000);
        assertEquals("21 - 8", header(R.id.matchScore));
        // The last second reaches the period, and the header reloads with the new response.
        clock.advanceTimeBy(1000, TimeUnit.MILLISECONDS);
        await(() -> "28 - 8".equals(header(R.id.matchScore)));
        assertEquals("57", header(R.id.matchBroadcast));
    }

    private static JsonObject item(String type, String nature, int minute, String first, String last) {
        final JsonObject player = new JsonObject();
        player.addProperty("firstname", first);
        player.addProperty("lastname", last);
        // The copy is taken before player is nested inside item, so item holds the names both at
        // its top level and under player.
        final JsonObject item = player.deepCopy();
        item.addProperty("type", type);
        item.addProperty("nature", nature);
        item.addProperty("minute", minute);
        item.add("player", player);
        return item;
    }

    private static JsonArray items(JsonObject... items) {
        final JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    @Test
    public void highlightsPairTriesWithConversionsAndGroupPenaltiesAndCards() throws IOException {
        final JsonObject centre = JsonParser.parseString(centre(5001)).getAsJsonObject();
        final JsonArray teams = centre.getAsJsonObject("live_data").getAsJsonArray("teams");
        final JsonObject home = teams.get(0).getAsJsonObject(), away = teams.get(1).getAsJsonObject();
        // The home side has two tries, a conversion at 10, a drop goal at 35, and a conversion at
        // 50 with no try at that minute.
        home.add("goals", items(item("E", "Essai", 10, "Tom", "Try"), item("T", "Transformation", 10, "Kev", "Kick"),
                item("E", "Essai", 30, "Tom", "Try"), item("D", "Drop", 35, "Dan", "Drop"),
                item("T", "Transformation", 50, "Olly", "Orphan")));
        home.add("cards", new JsonArray());
        away.add("goals", items(item("P", "But de pénalité", 20, "Pat", "Pen")));
        away.add("cards", items(item("J", "Carton jaune", 40, "Yan", "Yellow"), item("R", "Carton rouge", 60, "Rex", "Red")));
        AppHost.server().setOverride("GET", "/v2/competition/matchs/5001", 200, "application/json", centre.toString());

        host.start(IntentActionHelper.getMatchDetailActionIntent(AppHost.app(), match("top14", "5001")));
        await(() -> host.texts().contains("Cartons"));
        // Two tries for home. The try at 10 is paired with the conversion at the same minute and
        // shown as Transfo with both names, while the try at 30 stays Essai.
        assertShows("2", "Essais et transformations", "0");
        assertShows("10", "Transfo", "Tom Try", "Kev Kick");
        assertShows("30", "Essai", "Tom Try");
        assertShows("0", "Pénalités", "1");
        assertShows("Pat Pen", "20");
        assertShows("0", "Cartons", "2");
        assertShows("Yan Yellow", "40");
        assertShows("Rex Red", "60");
        // Neither the drop goal nor the conversion without a matching try is shown anywhere.
        assertFalse(host.texts().contains("Dan Drop"));
        assertFalse(host.texts().contains("Olly Orphan"));
    }

    private String broadcast(Intent intent) {
        host.start(intent);
        await(() -> host.front().findViewById(R.id.matchBroadcast).isShown());
        final String text = header(R.id.matchBroadcast);
        close();
        return text;
    }

    @Test
    public void headerTellsSuspendedAndPostponedMatches() {
        final Match postponed = match("prod2", "5109");
        // listed in the config's postponed matches
        assertEquals("Suspendu", broadcast(IntentActionHelper.getMatchDetailActionIntent(AppHost.app(), postponed)));
        assertEquals("Suspendu", broadcast(IntentActionHelper.getMatchDetailActionIntent(AppHost.app(), R.style.ProD2Theme, 5109)));
        // delayed, not listed: the new date
        postponed.setIdMatch("5199");
        final String delayed = broadcast(IntentActionHelper.getMatchDetailActionIntent(AppHost.app(), postponed));
        assertTrue(delayed, delayed.startsWith("Reporté au ") && delayed.endsWith(" sur Canal+ Sport, Rugby+"));
        // a played match, alone or opened from a postponed match day
        final Match played = match("prod2", "5101");
        assertTrue(broadcast(IntentActionHelper.getMatchDetailActionIntent(AppHost.app(), played)).endsWith(" sur Canal+ Sport, Rugby+"));
        // Opened from match day 4103, even a played match shows as suspended.
        assertEquals("Suspendu", broadcast(IntentActionHelper.getMatchDetailActionIntent(AppHost.app(), played,
                R.style.ProD2Theme, new MatchDay(4103L, "Journée 3"))));
    }

    @Test
    public void substitutionsAndLineupsKeepBothTeamsThroughAParcel() {
        // The same object is added twice, and both home entries come back.
        final Substitution change = new Substitution(51, null, null);
        final Parcel parcel = Parcel.obtain();
        new Substitutions(new ArrayList<>(List.of(change, change)), new ArrayList<>(List.of(change))).writeToParcel(parcel, 0);
        // The position is reset so the read starts from the first byte written.
        parcel.setDataPosition(0);
        final Substitutions read = Substitutions.CREATOR.createFromParcel(parcel);
        assertEquals(2, read.getHome().size());
        assertEquals(51, read.getAway().get(0).getMinute());

        // The home and away players share shirt number 9 with the lineup row.
        final Lineup lineup = new Lineup(9);
        lineup.setHomePlayer(new LineupPlayer(9, "Antoine", "Dupont"));
        lineup.setAwayPlayer(new LineupPlayer(9, "Nolann", "Le Garrec"));
        final Parcel lineups = Parcel.obtain();
        lineup.writeToParcel(lineups, 0);
        lineups.setDataPosition(0);
        final Lineup restored = Lineup.CREATOR.createFromParcel(lineups);
        assertEquals("Antoine Dupont", restored.getHomePlayer().getFullName());
        assertEquals("Nolann Le Garrec", restored.getAwayPlayer().getFullName());
    }

    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void tabletAddsTheTwitterPagerBesideTheTabs() {
        host.start(IntentActionHelper.getMatchDetailActionIntent(AppHost.app(), match("top14", "5011")));
        await(() -> host.texts().contains("#RCTR92") && host.texts().contains("Possession"));
        // The tablet layout opens the tablet variant of the activity.
        assertEquals(com.galvimex.andlnr.tablet.MatchDetailActivity.class, host.front().getClass());
        assertEquals("21 - 8", header(R.id.matchScore));
        assertShows("2", "Essais et transformations", "1");
        // The tablet pager has three tabs, since the tweets appear beside them.
        assertEquals(3, ((ViewPager) host.front().findViewById(R.id.pager)).getAdapter().getCount());
    }
}
