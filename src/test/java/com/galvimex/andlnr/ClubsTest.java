/*
 * Robolectric screen tests cover the club list and the club detail pager, using the inherited
 * host, await and close against the local server, plus a Gson check of player parsing. Detail
 * pages are reached through the child fragment manager of the detail fragment. Tests check texts,
 * tapped players, the intents started and the requests the server recorded. Server overrides
 * replace single responses to cover an empty roster, a one-player roster and competitions from
 * another season. Taking the request log's size before an action lets a test look only at the
 * calls that action caused.
 */
package com.galvimex.andlnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andlnr.abstracts.NetcoDrawerActivity;
import com.galvimex.andlnr.fragments.ClubCalendarFragment;
import com.galvimex.andlnr.fragments.ClubInfosFragment;
import com.galvimex.andlnr.fragments.PlayersFragment;
import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.galvimex.andlnr.phone.ClubDetailActivity;
import com.galvimex.andlnr.phone.ClubsActivity;
import com.galvimex.andlnr.phone.WebViewActivity;
import com.galvimex.data.Club;
import com.galvimex.data.Player;
import com.galvimex.retrofit.LNRApi;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

public class ClubsTest extends ScreenTest {

    /** The page of the club detail pager of the given type. */
    private <T extends Fragment> T page(Class<T> type) {
        // The pager sits inside the fragment in frameClubDetails, so its pages belong to that
        // fragment's child manager, not to the activity.
        final Fragment detail = ((ClubDetailActivity) host.front()).getSupportFragmentManager()
                .findFragmentById(R.id.frameClubDetails);
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Failing here, instead of returning null, reports a missing page directly rather than as
        // a later null pointer.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private boolean shows(Class<? extends Fragment> type, String text) {
        // A page loads on its own, so this check is used inside await until its view tree holds
        // the text.
        return AppHost.findByText(page(type).getView(), text) != null;
    }

    private static String name(Fragment players) {
        return ((TextView) players.getView().findViewById(R.id.name)).getText().toString();
    }

    /** The next screen the app asked for. */
    private Intent started() {
        // Some intents are recorded on the activity and others on the application. The activity is
        // checked first, then the application.
        final Intent intent = Shadows.shadowOf(host.front()).getNextStartedActivity();
        return intent != null ? intent : Shadows.shadowOf(AppHost.app()).getNextStartedActivity();
    }

    @Test
    public void top14ClubsOpenWithHeaderTabsAndIntents() {
        host.start(IntentActionHelper.getHomeActionIntent(AppHost.app()));
        // A consent dialog may come up on the first home start. It is accepted so the drawer can
        // be used.
        if (AppHost.dialog() != null) {
            host.tap("Accepter");
        }
        ((NetcoDrawerActivity) host.front()).onItemMenuClick(R.id.ribbon_menu_top_14_clubs);
        assertEquals(ClubsActivity.class, host.follow().getClass());
        await(() -> host.texts().contains("RC Toulon"));
        assertTrue(host.texts().containsAll(List.of("Stade Toulousain", "Stade Rochelais", "ASM Clermont Auvergne")));
        // Only clubs of the chosen competition are listed, so a club that appears only in another
        // competition must be absent.
        assertFalse(host.texts().contains("US Dax"));

        assertTrue(host.tap("Stade Toulousain"));
        assertEquals(ClubDetailActivity.class, host.front().getClass());
        assertTrue(host.texts().containsAll(List.of("STADE TOULOUSAIN", "Création : 1907", "Couleurs : Rouge et noir")));
        // The calendar page and the players page load independently, so the wait covers both
        // together.
        await(() -> shows(ClubCalendarFragment.class, "33 - 36")
                && shows(PlayersFragment.class, "Saison 2024-2025"));
        assertTrue(shows(PlayersFragment.class, "Poste : Talonneur"));
        // The players page opens on the card of the strip's centre player.
        assertEquals("Hugo Bergès", name(page(PlayersFragment.class)));
        assertTrue(host.texts().contains("Adresse : 12 avenue du Rugby BP 101 31707 - Toulouse"));
        assertTrue(shows(ClubInfosFragment.class, "E-mail : contact@st.example"));
        assertTrue(host.texts().contains("Fondé en 1907, le club Stade Toulousain joue au Stade Ernest-Wallon."));

        // another player of the strip: his own figures
        final RecyclerView strip = page(PlayersFragment.class).getView().findViewById(R.id.recycler_view);
        // Clicking the third visible child loads that player's card. The tag holds the Player
        // bound to that child, and the card's name must end with his last name.
        strip.getChildAt(2).performClick();
        final String tapped = ((Player) strip.getChildAt(2).getTag()).getLastname();
        await(() -> name(page(PlayersFragment.class)).endsWith(tapped));

        host.front().findViewById(R.id.teamWebSite).performClick();
        final Intent web = started();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Only the end of the URL is compared, since the server's host and port are not fixed.
        assertTrue(web.getStringExtra("url").endsWith("/web/club-site.html"));
        host.front().findViewById(R.id.teamCouleurs_pin).performClick();
        final Intent geo = started();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The geo URI gives the stadium coordinates twice: once as the map centre and once as a
        // labelled query point.
        assertEquals("geo:43.6240,1.4155?q=43.6240,1.4155(Stade Ernest-Wallon)", geo.getData().toString());

        // a club without players
        AppHost.server().setOverride("GET", "/v2/competition/clubs/102/roster", 200, "application/json", "[]");
        host.back();
        assertTrue(host.tap("Stade Rochelais"));
        // An empty roster shows the no-result text instead of a player card.
        await(() -> shows(PlayersFragment.class, "Aucun résultat"));

        // a club of one player: no player stands in the strip's centre, and the page goes on
        final List<Throwable> errors = new ArrayList<>();
        // Errors sent to RxJava's global handler are collected, so a failure that never reaches
        // the UI still fails the test.
        RxJavaPlugins.setErrorHandler(errors::add);
        AppHost.server().setOverride("GET", "/v2/competition/clubs/106/roster", 200, "application/json",
                "[{\"seasonid\":2024,\"firstname\":\"Hugo\",\"lastname\":\"Bergès\",\"personid\":10102}]");
        // This index into the request log limits the later check to calls made after this point.
        final int before = AppHost.server().requests().size();
        host.back();
        assertTrue(host.tap("RC Toulon"));
        // The competitions request comes after the roster has loaded. Settling after it gives any
        // later failure time to reach the collected errors.
        await(() -> since(before).stream().anyMatch(r -> r.startsWith("GET /v2/competition/competitions")));
        AppHost.settle(800);
        assertEquals(List.of(), errors);
    }

    private Club club(String category, int id) {
        final Bundle bundle = new Bundle();
        bundle.putString("category", category);
        // blockingGet holds the test thread until the category's clubs are loaded, and the club is
        // then matched by id.
        for (Club club : LNRApi.getLnrApiManager().getClubs(bundle).blockingGet()) {
            if (club.getId() == id) {
                return club;
            }
        }
        throw new AssertionError("no club " + id);
    }

    private static List<String> since(int index) {
        final List<String> requests = AppHost.server().requests();
        // subList is a view of the log from the given index, so it is taken fresh on each call.
        return requests.subList(index, requests.size());
    }

    /** Opens the club for the theme and returns the season stats request made for its centre player. */
    private String seasonStatsRequest(Club club, int theme) {
        final int before = AppHost.server().requests().size();
        host.start(IntentActionHelper.getClubDetailActionIntent(AppHost.app(), club, theme));
        // the player's card is asked again once the competitions are known, with his season figures
        await(() -> since(before).stream().filter(r -> r.contains("/competition/players/")).count() == 2);
        AppHost.settle(800);
        // The query string is cut off, so only the path with the player and competition ids is
        // compared. The result is null when no stats call was made.
        return since(before).stream().filter(r -> r.contains("/v2/stats/player/"))
                .map(r -> r.substring(0, r.indexOf('?'))).findFirst().orElse(null);
    }

    @Test
    public void playerSeasonStatsAreThoseOfTheThemesCompetitionInHisSeason() {
        // The Top 14 club's centre player gets competition 1, and the Pro D2 club's player gets
        // competition 2.
        assertEquals("GET /v2/stats/player/10102/competition/1", seasonStatsRequest(club("top14", 101), R.style.Top14Theme));
        await(() -> shows(PlayersFragment.class, "Saison 2024-2025"));
        close();
        assertEquals("GET /v2/stats/player/20202/competition/2", seasonStatsRequest(club("prod2", 202), R.style.ProD2Theme));
        close();
        // no competition of the player's season: no season figures
        AppHost.server().setOverride("GET", "/v2/competition/competitions", 200, "application/json",
                "[{\"id\":1,\"accr\":\"top14\",\"season\":{\"id\":2023,\"name\":\"Saison 2023-2024\"}},"
                        + "{\"id\":2,\"accr\":\"prod2\",\"season\":{\"id\":2024,\"name\":\"Saison 2024-2025\"}}]");
        assertNull(seasonStatsRequest(club("top14", 101), R.style.Top14Theme));
        assertTrue(shows(PlayersFragment.class, "Poste : Talonneur"));
    }

    @Test
    public void playerDeserializerReadsExtraOnlyFromAnObject() {
        // The three players carry extra as an object, as an empty array and as null, respectively.
        final Player[] players = LNRApi.INSTANCE.getGSON().fromJson("["
                + "{\"seasonid\":2024,\"firstname\":\"Hugo\",\"lastname\":\"Bergès\",\"personid\":10102,"
                + "\"extra\":{\"birthdate\":\"24/02/2002\",\"country_name\":\"France\",\"height\":\"177\",\"role\":\"Talonneur\","
                + "\"photo\":{\"url\":\"http://x/p.png\"}}},"
                + "{\"seasonid\":2024,\"firstname\":\"Paul\",\"lastname\":\"Sans\",\"personid\":7,\"extra\":[]},"
                + "{\"seasonid\":2023,\"firstname\":\"Noé\",\"lastname\":\"Nul\",\"personid\":8,\"extra\":null}]", Player[].class);
        assertEquals(10102, players[0].getPersonid());
        assertEquals("Bergès", players[0].getLastname());
        assertEquals("Talonneur", players[0].getExtraPlayer().getRole());
        assertEquals("177", players[0].getExtraPlayer().getHeight());
        assertEquals("http://x/p.png", players[0].getExtraPlayer().getPhoto().getUrl());
        // Fields missing from the extra object stay null.
        assertNull(players[0].getExtraPlayer().getWeight());
        // An extra that is an array or null leaves getExtraPlayer null, while the player's other
        // fields are still read.
        assertNull(players[1].getExtraPlayer());
        assertEquals("Sans", players[1].getLastname());
        assertNull(players[2].getExtraPlayer());
        assertEquals(2023, players[2].getSeasonid());
    }
}
