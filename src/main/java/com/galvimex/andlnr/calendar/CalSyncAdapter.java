/*
 * Keeps the calendars that already exist in the calendar provider up to date. On each sync it
 * reads the item ids stored on those calendars and fetches each item's ICS feed through the app's
 * API client. It parses the feed with ical4j and passes it to CalendarUtils, which replaces that
 * calendar's events. runPeriodicallyUpdate must be called with an account to enable automatic sync
 * and to schedule a daily periodic sync. CalSyncService hands an instance's binder to the system.
 */
package com.galvimex.andlnr.calendar;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.galvimex.andlnr.bo.CalendarItem;
import com.galvimex.andlnr.data.RequestManagerHelper;
import com.galvimex.retrofit.LNRApi;

import net.fortuna.ical4j.data.CalendarBuilder;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class CalSyncAdapter extends AbstractThreadedSyncAdapter {

    private static final String TAG = CalSyncAdapter.class.getSimpleName();

    /**
     * One day in seconds (86400). addPeriodicSync uses this as its poll period.
     */
    private static final int PERIOD_UPDATE_IN_SECONDS = (int) TimeUnit.DAYS.toSeconds(1);

    public CalSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        Log.i(TAG, "run constructor, autoInitialize - " + autoInitialize);
    }

    public CalSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        Log.i(TAG, "run constructor, autoInitialize - " + autoInitialize + ", allowParallelSync - " + allowParallelSyncs);
    }

    public static void runPeriodicallyUpdate(Account account) {
        // Both calls use the same authority, so the periodic sync belongs to the provider that
        // automatic sync was enabled for. Bundle.EMPTY means the periodic runs carry no extras.
        ContentResolver.setSyncAutomatically(account, "com.galvimex.andlnr.calendar_stub_provider", true);
        ContentResolver.addPeriodicSync(account, "com.galvimex.andlnr.calendar_stub_provider", Bundle.EMPTY, PERIOD_UPDATE_IN_SECONDS);
    }

    /**
     * For each item id stored in the provider's calendar NAME column, fetches the item's ICS
     * calendar again and rewrites the calendar's events. When no calendars exist, the list is
     * empty and nothing runs.
     */
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.i(TAG, "onPerformSync accType - " + account.type + ", accName - " + account.name + ", authority - " + authority);

        ArrayList<Long> idsSubscribed = CalendarUtils.getItemIdSubscribedCalendars(getContext());
        if (!idsSubscribed.isEmpty()) {
            for (final long id : idsSubscribed) {
                // Sync runs on a thread started by the framework. This gives that thread the app's
                // class loader before the API and ical4j code runs.
                Thread.currentThread().setContextClassLoader(getContext().getClassLoader());
                // The item is built from the id alone. That id is all getCalendarBundle and
                // CalendarUtils need to find the calendar again.
                CalendarItem calendarItem = new CalendarItem(id);
                Bundle bundle = RequestManagerHelper.getCalendarBundle(calendarItem);
                try {
                    // blockingGet waits on the sync thread until the request finishes. A failed
                    // request throws, and the catch below handles it.
                    String ics = LNRApi.INSTANCE.getPipelineApiManager().getCaendar(bundle).blockingGet();
                    CalendarUtils.addEventsFromCalendarItem(getContext(), new CalendarBuilder().build(new StringReader(ics)), calendarItem);
                } catch (Exception e) {
                    Log.e(TAG, "sync failed, item id - " + id, e);
                    // A nonzero IO count marks the sync result as a soft error. The loop then
                    // moves on, so one failing feed does not stop the other ids.
                    syncResult.stats.numIoExceptions++;
                }
            }
        }
    }
}
