/*
 * Drives the app's calendars screen through AppHost against the stub server and the device
 * calendar provider, then reads what was written back from the calendar tables with column(). The
 * sync scenarios subscribe to one club from its row's button, check the calendar, events,
 * reminders and periodic sync, then unsubscribe. Other tests call CalendarItem and CalendarUtils
 * directly on a worker thread through onWorker(). The stub server is shared by every test in the
 * class, so a test that overrides a route must clear it.
 */
package com.galvimex.andlnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.SyncResult;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.widget.ImageButton;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andlnr.bo.CalendarItem;
import com.galvimex.andlnr.calendar.CalSyncAdapter;
import com.galvimex.andlnr.calendar.CalendarUtils;
import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.galvimex.data.Club;
import com.galvimex.retrofit.LNRApi;

import net.fortuna.ical4j.data.CalendarBuilder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest {

    /**
     * The authority under which the periodic sync is looked up and the sync adapter is run below.
     */
    private static final String AUTHORITY = "com.galvimex.andlnr.calendar_stub_provider";

    @BeforeClass
    public static void server() {
        // AppHost starts the server only on the first call, so later test classes reuse the same
        // one.
        AppHost.server();
    }

    @Test
    public void phoneSync() throws Exception {
        // Only the phone run also replays the periodic sync; the tablet run covers the same steps
        // on the wide layout.
        sync(true);
    }

    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void tabletSync() throws Exception {
        sync(false);
    }

    /** Subscribing to Toulouse writes its future matches with reminders; the row shows it; unsubscribing removes it. */
    private void sync(boolean periodicSync) throws Exception {
        AppHost host = new AppHost();
        // Opening the screen makes it ask for the calendar permission, so the next tap answers the
        // system dialog that AppHost simulates.
        RecyclerView list = AlertsTest.fromDrawer(host, "Calendriers", IntentActionHelper.getCalendarsActionIntent(AppHost.app()));
        assertTrue(host.tap("Autoriser"));
        // The list fills from the stub server's answers, which arrive on background threads, hence
        // the wait.
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // The row's download button opens the dialog holding "S'abonner"; idle() lets the dialog
        // show before the tap looks for it.
        button(list, "Toulouse").performClick();
        AppHost.idle();
        assertTrue(host.tap("S'abonner"));
        AppHost.waitUntil(() -> host.texts().contains("Calendrier Toulouse ajouté"));
        // The projection joins two columns in SQL, so one calendar named 101 and shown as Toulouse
        // reads as "101|Toulouse".
        assertEquals(List.of("101|Toulouse"), column("calendars", Calendars.NAME + "||'|'||" + Calendars.CALENDAR_DISPLAY_NAME, null));
        List<String> starts = column("events", Events.DTSTART, null);
        assertEquals(3, starts.size()); // Toulouse's three matches to come (stub data: in 7, 14 and 20 days)
        for (String start : starts) {
            assertTrue(Long.parseLong(start) > System.currentTimeMillis());
        }
        // One reminder per event: three rows, each 15 minutes with the alert method.
        assertEquals(Collections.nCopies(3, "15|" + Reminders.METHOD_ALERT),
                column("reminders", Reminders.MINUTES + "||'|'||" + Reminders.METHOD, null));
        Account account = AccountManager.get(AppHost.app()).getAccountsByType("com.galvimex.andlnr")[0];
        // 86400 seconds, one sync a day.
        assertEquals(86400, ContentResolver.getPeriodicSyncs(account, AUTHORITY).get(0).period);
        assertEquals(R.drawable.ic_cancel_black_24dp, Shadows.shadowOf(button(list, "Toulouse").getDrawable()).getCreatedFromResId());

        // The expected URI uses the earliest of the three starts, so the screen opens the device
        // calendar on Toulouse's next match.
        AppHost.findByText(host.root(), "Voir les événements").performClick();
        assertEquals(Uri.parse("content://com.android.calendar/time/" + starts.stream().mapToLong(Long::parseLong).min().getAsLong()),
                Shadows.shadowOf(AppHost.app()).getNextStartedActivity().getData());
        if (periodicSync) { // the periodic sync writes the events again
            // Empties the events table so the count below can only come from the sync run.
            AppHost.app().getContentResolver().delete(CalendarUtils.asSyncAdapter(Events.CONTENT_URI), null, null);
            onWorker(() -> {
                // Runs the sync adapter off the main thread, the way the system runs it.
                new CalSyncAdapter(AppHost.app(), true).onPerformSync(account, Bundle.EMPTY, AUTHORITY, null, new SyncResult());
                return null;
            });
            assertEquals(3, column("events", Events.DTSTART, null).size());
        }

        button(list, "Toulouse").performClick();
        AppHost.idle();
        assertTrue(host.tap("Se désabonner"));
        // Unsubscribing happens in the background; once the calendar row is gone its events must
        // be gone as well.
        AppHost.waitUntil(() -> column("calendars", Calendars.NAME, null).isEmpty());
        assertEquals(0, column("events", Events.DTSTART, null).size());
        AppHost.waitUntil(() -> R.drawable.ic_file_download_black_24dp
                == Shadows.shadowOf(button(list, "Toulouse").getDrawable()).getCreatedFromResId());
    }

    /** Refusing the calendar permission leaves the screen on its loader, with no list and nothing subscribed. */
    @Test
    public void refusedPermission() {
        AppHost host = new AppHost();
        RecyclerView list = AlertsTest.fromDrawer(host, "Calendriers", IntentActionHelper.getCalendarsActionIntent(AppHost.app()));
        // Refusing answers the simulated dialog with a denial, so the screen gets no permission.
        assertTrue(host.tap("Ne pas autoriser"));
        AppHost.settle(1500);
        assertEquals(0, list.getAdapter().getItemCount());
        // Child 0 of the switcher is the loader, so the list never replaced it.
        assertEquals(0, ((ViewSwitcher) host.front().findViewById(R.id.switcher)).getDisplayedChild());
    }

    /** On a tablet, with the clubs unreachable, the screen still lists the competitions' calendars. */
    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void tabletWithoutClubs() {
        // The clubs route answers 500; the finally block clears the override because the server
        // outlives this test.
        AppHost.server().setOverride("GET", "/v2/competition/clubs/top14", 500, "application/json", "{}");
        try {
            AppHost host = new AppHost();
            RecyclerView list = AlertsTest.fromDrawer(host, "Calendriers", IntentActionHelper.getCalendarsActionIntent(AppHost.app()));
            assertTrue(host.tap("Autoriser"));
            AppHost.waitUntil(() -> list.getAdapter().getItemCount() > 0);
            // Two rows, the competitions' calendars, and no club rows.
            assertEquals(2, list.getAdapter().getItemCount());
        } finally {
            AppHost.server().clearOverrides();
        }
    }

    /** Club rows follow the clubs' names, one without a name first, whatever the order of the feed. */
    @Test
    public void clubRowsAreSortedByName() {
        String named = "{\"id\":1,\"name\":\"Toulouse\",\"extra\":{\"logo\":{\"url\":\"u\"},\"club\":{}}}";
        String unnamed = named.replace("\"id\":1,\"name\":\"Toulouse\"", "\"id\":2");
        // The same two clubs in both orders must give the same rows.
        for (String feed : List.of("[" + named + "," + unnamed + "]", "[" + unnamed + "," + named + "]")) {
            List<Club> clubs = new ArrayList<>(Arrays.asList(LNRApi.INSTANCE.getGSON().fromJson(feed, Club[].class)));
            List<CalendarItem> items = CalendarItem.generatedContent(AppHost.app(), clubs, null, List.of());
            // In the generated content the club rows sit at positions 3 and 4; the club without a
            // name has a null text and comes first.
            assertEquals(Arrays.asList(null, "Toulouse"), Arrays.asList(items.get(3).getText(), items.get(4).getText()));
        }
    }

    /** Only events still to come are written, each with a 15-minute reminder; the first start is returned; a new subscription replaces the events. */
    @Test
    public void icsToEventsSkipsPastEvents() throws Exception {
        // Four events: Past ended in 2000, Started began in 2000 and ends in 2099, Later and Soon
        // both start in 2099; only Later and Soon are written, so an event already under way is
        // skipped too.
        String ics = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//FR\r\n" + event("20000105T150000", "20000105T170000", "Past")
                + event("20990310T150000", "20990310T170000", "Later") + event("20000101T150000", "20990101T170000", "Started")
                + event("20990302T150000", "20990302T170000", "Soon") + "END:VCALENDAR\r\n";
        DeviceCalendarProvider.install();
        CalendarItem item = new CalendarItem(7);
        // A second import of the same calendar must replace the events, leaving the same two
        // events, two reminders and one calendar.
        for (int i = 0; i < 2; i++) {
            long first = onWorker(() -> CalendarUtils.addEventsFromCalendarItem(AppHost.app(), new CalendarBuilder().build(new StringReader(ics)), item));
            // The returned value is Soon's start, 2099-03-02 15:00, the earlier of the two kept,
            // read in the default time zone.
            assertEquals(new java.text.SimpleDateFormat("yyyyMMddHHmm").parse("209903021500").getTime(), first);
            // Titles are the summary followed by the location.
            assertEquals(List.of("Later Stade", "Soon Stade"), column("events", Events.TITLE, Events.TITLE));
            assertEquals(List.of("15", "15"), column("reminders", Reminders.MINUTES, null));
            assertEquals(1, column("calendars", Calendars.NAME, null).size());
        }
    }

    /** Top 14 and Pro D2 have their colours; a club takes its logo's colour (the stub's club 201 logo is rgb(165, 64, 106)). */
    @Test
    public void calendarColour() throws Exception {
        DeviceCalendarProvider.install();
        // With no clubs the generated content holds only the competitions; club 201 is added with
        // the stub's logo URL.
        List<CalendarItem> items = new ArrayList<>(CalendarItem.generatedContent(AppHost.app(), null, null, List.of()));
        CalendarItem club = new CalendarItem(201);
        club.setImageUrl("http://127.0.0.1:8089/img/club_201.png");
        items.add(club);
        for (CalendarItem item : items) {
            onWorker(() -> CalendarUtils.addEventsFromCalendarItem(AppHost.app(),
                    new CalendarBuilder().build(new StringReader("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//FR\r\nEND:VCALENDAR\r\n")), item));
        }
        // Sorted by calendar name, so the two competitions come first and the club's calendar
        // last.
        List<String> colours = column("calendars", Calendars.CALENDAR_COLOR, Calendars.NAME);
        assertEquals(0xFF1565C0, Integer.parseInt(colours.get(0)));
        assertEquals(0xFF1B7A3E, Integer.parseInt(colours.get(1)));
        int logo = Integer.parseInt(colours.get(2));
        // Each channel may differ by up to 7 from the logo's colour.
        assertTrue(Math.abs(Color.red(logo) - 165) < 8 && Math.abs(Color.green(logo) - 64) < 8 && Math.abs(Color.blue(logo) - 106) < 8);
    }

    private static String event(String start, String end, String summary) {
        // The UID is the summary, so each event of a calendar has its own UID.
        return "BEGIN:VEVENT\r\nUID:" + summary + "\r\nDTSTAMP:20240101T000000Z\r\nDTSTART:" + start + "\r\nDTEND:" + end
                + "\r\nSUMMARY:" + summary + "\r\nLOCATION:Stade\r\nEND:VEVENT\r\n";
    }

    /** The download / cancel button of the row showing this text. */
    private static ImageButton button(RecyclerView list, String text) {
        return AlertsTest.row(list, text).findViewById(R.id.iv_btn_download);
    }

    /** One column of a device calendar table, as text. */
    private static List<String> column(String table, String column, String order) {
        List<String> values = new ArrayList<>();
        // Queries the named table under CalendarContract's content URI for one column, optionally
        // sorted; the cursor is closed when the loop ends.
        try (Cursor cursor = AppHost.app().getContentResolver().query(Uri.withAppendedPath(CalendarContract.CONTENT_URI, table),
                new String[] {column}, null, null, order)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    /** Runs off the main thread, as the app does (Picasso's get() refuses the main thread). */
    private static <T> T onWorker(Callable<T> work) throws Exception {
        // Each call makes its own single-thread executor; get() blocks until the work ends and
        // rethrows its failure wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
