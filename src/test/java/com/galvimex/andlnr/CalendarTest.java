/*
 * Robolectric tests drive the calendar screens on phone and tablet layouts against the shared
 * local server from AppHost. Each screen is opened through the app's own drawer-menu routing.
 * Helpers gather the visible texts of a view tree and the round names a spinner offers or shows,
 * so the checks read like what a user sees. Further cases check Gson parsing of a schedule whose
 * rounds field is a single object, and the rule that marks a match row as postponed. Every test
 * builds its own AppHost, while the server is started once per class.
 */
package com.galvimex.andlnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galvimex.andlnr.adapters.CalendarExpAdapter;
import com.galvimex.andlnr.helpers.ActivityHelper;
import com.galvimex.andlnr.helpers.MatchHelper;
import com.galvimex.andlnr.phone.MatchDetailActivity;
import com.galvimex.data.Match;
import com.galvimex.data.MatchDay;
import com.galvimex.data.Shedule;
import com.galvimex.data.init.InitConfig;
import com.galvimex.retrofit.LNRApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.PHONE)
public class CalendarTest {

    /**
     * Started once per class, before any screen asks for data, so every test reaches the same
     * server.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /** The intent a drawer entry starts, through the app's own menu routing. */
    static Intent menu(int item) {
        // A bare activity is enough as the caller because the routing only needs somewhere to
        // start from. Robolectric records the started intent instead of launching it, so the
        // intent can be read back.
        final FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityHelper.RibbonMenuItemClick(from, item);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** The shown texts under a view. */
    static List<String> texts(View view) {
        final List<String> texts = new ArrayList<>();
        // Views that are not shown are skipped, so texts in hidden or gone sections never count.
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // The walk is depth first, so the list follows layout order. For a view that is not a
        // ViewGroup the instanceof test ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static List<String> days(Spinner spinner) {
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            // The cast relies on the calendar screens filling the spinner with MatchDay items.
            names.add(((MatchDay) spinner.getItemAtPosition(i)).getName());
        }
        return names;
    }

    private static String day(Activity screen) {
        return ((MatchDay) ((Spinner) screen.findViewById(R.id.calendarDay)).getSelectedItem()).getName();
    }

    @Test
    public void top14CalendarStartsOnTheCurrentRoundMovesAndOpensAMatch() {
        final AppHost host = new AppHost();
        final Activity screen = host.start(menu(R.id.ribbon_menu_top_14_calendar));
        final Spinner spinner = screen.findViewById(R.id.calendarDay);
        // The spinner is filled only after the schedule has loaded. Waiting for all six rounds
        // keeps the check from reading an empty or default selection.
        AppHost.waitUntil(() -> spinner.getCount() == 6);
        // The screen opens on the current round, not the first one.
        assertEquals("Journée 4", day(screen));
        assertTrue(host.texts().containsAll(Arrays.asList("Clermont", "42 - 10", "Toulouse")));
        // Each arrow moves one round: right from 4 gives 5, and two lefts from 5 give 3.
        host.tap("rightArrow");
        assertEquals("Journée 5", day(screen));
        host.tap("leftArrow");
        host.tap("leftArrow");
        assertEquals("Journée 3", day(screen));
        spinner.setSelection(0);
        // Choosing round 1 reloads the list. Waiting for a score from that round makes sure the
        // rows are refilled before one is clicked.
        AppHost.waitUntil(() -> host.texts().contains("33 - 36"));
        assertEquals("Journée 1", day(screen));

        final ExpandableListView list = screen.findViewById(R.id.list);
        // Clicking position 0 starts the detail screen. Its intent carries the round id as a
        // string and the Match as a parcelable.
        list.performItemClick(list.getChildAt(0), 0, 0);
        final Intent detail = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1101", detail.getStringExtra("matchday_id"));
        assertEquals("5001", ((Match) detail.getParcelableExtra("item")).getIdMatch());
    }

    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void tabletScheduleAddsThePreDayAndTheRanking() {
        final AppHost host = new AppHost();
        final Activity screen = host.start(menu(R.id.ribbon_menu_pro_d2_calendar));
        // The tablet layout adds the ranking and the pre-day pane, which load on their own, so
        // each gets its own wait.
        AppHost.waitUntil(() -> texts(screen.findViewById(R.id.ranking)).contains("SU Agen"));
        // The pre-day pane shows the round after the selected one: 5 while 4 is selected.
        AppHost.waitUntil(() -> texts(screen.findViewById(R.id.calendarPreDay)).contains("Journée 5"));
        assertEquals("Journée 4", day(screen));
    }

    @Test
    public void phasesBecomeFivePoolDaysThenOneDayPerLaterPhase() {
        final AppHost host = new AppHost();
        final Activity screen = host.start(menu(R.id.ribbon_menu_european_cup_calendar));
        final Spinner spinner = screen.findViewById(R.id.calendarDay);
        AppHost.waitUntil(() -> spinner.getCount() > 0);
        // The pool phase is split into five days, followed by one entry for each later phase.
        assertEquals(Arrays.asList("Journée 1", "Journée 2", "Journée 3", "Journée 4", "Journée 5", "Demi-finales", "Finale"),
                days(spinner));
        final ExpandableListView list = screen.findViewById(R.id.list);
        // The first pool day shows five groups.
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        assertTrue(host.texts().containsAll(Arrays.asList("Poule 1", "Toulouse", "Leinster")));

        spinner.setSelection(5);
        // The wait ends once the list's adapter is a CalendarExpAdapter, which marks the knockout
        // day as laid out. The pool headings must be gone by then.
        AppHost.waitUntil(() -> list.getExpandableListAdapter() instanceof CalendarExpAdapter);
        assertEquals("Demi-finales", day(screen));
        assertFalse(host.texts().contains("Poule 1"));

        // A phase whose "rounds" is one object gives a one-round list.
        final Shedule schedule = LNRApi.INSTANCE.getGSON().fromJson("{\"phases\": [{\"name\": \"A\", \"rounds\": "
                + "[{\"id\": \"1\"}, {\"id\": \"2\"}]}, {\"name\": \"B\", \"rounds\": {\"id\": \"3\"}}]}", Shedule.class);
        // The schedule deserializer accepts rounds both as an array and as one object. Phase B
        // covers the object case and comes out as a list of one.
        assertEquals(2, schedule.getPhases().get(0).getRoundList().size());
        assertEquals("3", schedule.getPhases().get(1).getRoundList().get(0).getId());
        assertEquals(1, schedule.getPhases().get(1).getRoundList().size());
    }

    private static boolean postponed(InitConfig config, String match, MatchDay day) {
        // The row is inflated with no parent and bound directly through the helper's view holder,
        // outside any list.
        final View row = LayoutInflater.from(AppHost.app()).inflate(R.layout.item_calendar, null);
        final MatchHelper.MatchViewHolder holder = new MatchHelper.MatchViewHolder(row);
        MatchHelper.INSTANCE.onBindMatchView(holder, LNRApi.INSTANCE.getGSON().fromJson(match, Match.class), day, config);
        // This holds on every call: the postponed label is visible exactly when the date is gone,
        // so the two are never both shown or both hidden.
        assertEquals(holder.isPostponed().getVisibility() == View.VISIBLE, holder.getDate().getVisibility() == View.GONE);
        return holder.isPostponed().getVisibility() == View.VISIBLE;
    }

    @Test
    public void postponedLabelFollowsTheConfiguredMatchesDaysRoundsAndDate() {
        final InitConfig config = LNRApi.INSTANCE.getGSON().fromJson("{\"postponed_matches\": [5109], "
                + "\"postponed_match_days\": [\"4103\"], \"postponed_after_date\": \"2030-01-01T00:00:00+0100\"}", InitConfig.class);
        // This time lies before the configured postponed_after_date, and the one in the last case
        // lies after it.
        final long before = 1700000000000L;
        final MatchDay round = new MatchDay(2103L, "Journée 3");
        // The id 5109 is listed in postponed_matches, which the config holds as a number; the
        // neighbouring id 5108 is not listed.
        assertTrue(postponed(config, "{\"id\": \"5109\", \"date\": " + before + "}", round));
        assertFalse(postponed(config, "{\"id\": \"5108\", \"date\": " + before + "}", round));
        // The day passed in has id 4103, which is in postponed_match_days, so any match shown
        // under that day counts.
        assertTrue(postponed(config, "{\"id\": \"5305\", \"date\": " + before + "}", new MatchDay(4103L, "Journée 3")));
        // The match's own round lnr_id is also checked against postponed_match_days, even when the
        // day passed in is not listed.
        assertTrue(postponed(config, "{\"id\": \"5305\", \"date\": " + before + ", \"round\": {\"lnr_id\": \"4103\"}}", round));
        // A date past postponed_after_date is enough on its own, even when no id is listed.
        assertTrue(postponed(config, "{\"id\": \"5108\", \"date\": 1900000000000}", round));
    }
}
