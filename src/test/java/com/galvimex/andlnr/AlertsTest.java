/*
 * Robolectric tests of the alerts screen and of AlertItem. The alerts flow runs once with default
 * qualifiers and once with the AppHost tablet qualifiers, against the server that AppHost starts
 * once for the class. It opens the screen through the drawer, or on tablets from the intent the
 * drawer builds, checks the row labels, then toggles alerts and reads the resulting push tags back
 * from OneSignal. The row helpers scroll the RecyclerView first, so a view holder exists before
 * its views are read.
 */
package com.galvimex.andlnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andlnr.bo.AlertItem;
import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.galvimex.data.Club;
import com.galvimex.retrofit.LNRApi;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    /**
     * The OneSignal tag of the first competition's alert: set to "true" when on, deleted when off.
     */
    private static final String TOP14 = "lnr_competition_top14_programming-available";

    @BeforeClass
    public static void server() {
        // Runs once before the tests of this class.
        AppHost.server();
    }

    @Test
    public void phoneAlerts() {
        alerts();
    }

    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void tabletAlerts() {
        // The same flow under tablet qualifiers, where fromDrawer takes the intent path.
        alerts();
    }

    /** Drawer "Alertes": competitions and every club; a toggle keeps its tag over a restart; a club sets three tags. */
    private void alerts() {
        AppHost host = new AppHost();
        RecyclerView list = fromDrawer(host, "Alertes", IntentActionHelper.getAlertActionIntent(AppHost.app()));
        // The list fills after the screen opens, so the test waits for items before reading any
        // row.
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(rowText(list, i));
        }
        // containsAll checks only that these labels are present, not their order or the absence of
        // other rows.
        assertTrue(texts.containsAll(Arrays.asList("Top 14", "Pro D2", "Début de match", "Fin de match",
                "Toulouse", "La Rochelle", "Racing 92", "Bordeaux-Bègles", "Clermont", "Toulon",
                "Agen", "Provence", "Dax", "Mont-de-Marsan", "Biarritz", "Colomiers")));

        assertTrue(host.tap("Top 14"));
        // Tag values are strings, so the on state is compared as "true".
        assertEquals("true", tags().optString(TOP14));
        host.back();
        // Re-initialising OneSignal and making a new AppHost stand for a restart, so the checked
        // state read below has to come from the stored tags rather than from the old screen.
        OneSignal.initWithContext(AppHost.app()); // the next start of the app reads its tags again
        host = new AppHost();
        RecyclerView again = fromDrawer(host, "Alertes", IntentActionHelper.getAlertActionIntent(AppHost.app()));
        AppHost.waitUntil(() -> again.getAdapter().getItemCount() > 0);
        assertTrue(toggle(again, "Top 14").isChecked());
        assertTrue(host.tap("Top 14"));
        // Switching off deletes the tag rather than storing "false", and the toggle on the current
        // list follows the tap.
        assertFalse(tags().has(TOP14));
        assertFalse(toggle(again, "Top 14").isChecked());

        // A club row, then each of its three alert rows, is tapped once to turn those alerts on.
        assertTrue(host.tap("Toulouse"));
        for (String row : new String[] {"Composition d'équipe", "Début de match", "Fin de match"}) {
            assertTrue(host.tap(row));
        }
        JSONObject tags = tags();
        for (String tag : new String[] {"composition-available", "start-match", "end-match"}) {
            // Club tags are lnr_team_, the club id, an underscore and the alert name; this club
            // has id 101 on the test server.
            assertEquals("true", tags.optString("lnr_team_101_" + tag));
        }
    }

    /** The tag names of each row, and which rows show checked from the stored tags. */
    @Test
    public void alertItemTagNames() {
        // A club with id 7 is parsed through the app's Gson.
        Club club = LNRApi.INSTANCE.getGSON().fromJson("{\"id\":7,\"name\":\"Club\",\"extra\":{\"logo\":{\"url\":\"u\"}}}", Club.class);
        // The stored tags hold the second competition's tag and club 7's start-match tag, so
        // exactly those should come back checked.
        List<AlertItem> items = AlertItem.generatedContent(AppHost.app(), new ArrayList<>(List.of(club)), null,
                new ArrayList<>(List.of("lnr_competition_prod2_programming-available", "lnr_team_7_start-match")));
        Map<String, Boolean> settings = new HashMap<>();
        for (AlertItem item : items) {
            if (item.getType() == AlertItem.TYPE_SETTINGS) {
                settings.put(item.getTagForSingleItem(), item.isCheckedSingleItem());
            }
        }
        Map<String, Boolean> expected = new HashMap<>();
        // The settings rows carry both competition tags and the start and end-match tags for team
        // 34, none built from club 7; only the stored prod2 tag is checked.
        expected.put(TOP14, false);
        expected.put("lnr_competition_prod2_programming-available", true);
        expected.put("lnr_team_34_start-match", false);
        expected.put("lnr_team_34_end-match", false);
        assertEquals(expected, settings);
        // The last item is club 7's row: its tag names are built from the club id, and its states
        // come from the stored tags, so start-match is on and composition-available off.
        AlertItem row = items.get(items.size() - 1);
        assertEquals("lnr_team_7_composition-available", row.getTagsClubNotify("composition-available"));
        assertEquals("lnr_team_7_end-match", row.getTagsClubNotify("end-match"));
        assertTrue(row.getStateClubNotify("start-match"));
        assertFalse(row.getStateClubNotify("composition-available"));
        assertTrue(row.isEnableNotify());
    }

    /**
     * Home, then the drawer entry; returns the list of the screen it opens. On tablets the screen
     * is started from the intent the drawer builds: the tablet home still opens its first video by
     * itself (the home job's).
     */
    static RecyclerView fromDrawer(AppHost host, String entry, Intent tabletIntent) {
        if (AppHelper.isTablet()) {
            return host.start(tabletIntent).findViewById(R.id.rv);
        }
        // Phone path: start home, accept the consent dialog if one shows, open the drawer, tap the
        // entry, then read the list of the activity now in front.
        Activity home = host.start(IntentActionHelper.getHomeActionIntent(AppHost.app()));
        if (AppHost.dialog() != null) {
            assertTrue(host.tap("Accepter")); // the consent notice of a first start
        }
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        AppHost.idle();
        assertTrue(host.tap(entry));
        return host.front().findViewById(R.id.rv);
    }

    /** The row showing this text, scrolled into view. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to in turn, so rows beyond the first screen are found; the
            // first match wins and a missing text fails the test.
            if (AppHost.findByText(row(list, i), text) != null) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The row at this position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // A row off screen has no view holder, so the list is scrolled and the test waits until
        // the holder for this position exists.
        list.scrollToPosition(position);
        AppHost.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_text1)).getText().toString();
    }

    private static ToggleButton toggle(RecyclerView list, String text) {
        return row(list, text).findViewById(R.id.tb_switch);
    }

    private static JSONObject tags() {
        // OneSignal.getTags answers through a callback, so the result goes into an AtomicReference
        // and the test waits until it is set.
        AtomicReference<JSONObject> tags = new AtomicReference<>();
        OneSignal.getTags(tags::set);
        AppHost.waitUntil(() -> tags.get() != null);
        return tags.get();
    }
}
