/*
 * Backs CalendarContract URIs with tables in an in-memory SQLite database, so code that writes
 * calendars, events and reminders can run and be checked under Robolectric. The first path segment
 * of a URI picks the table. Query, insert and update pass straight through to SQLite, while delete
 * removes the child rows before the rows themselves.
 */
package com.galvimex.andlnr;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import org.robolectric.Robolectric;

/**
 * The device's calendar provider (authority com.android.calendar), which Robolectric lacks: the
 * calendars, events and reminders tables in a SQLite database in memory. As on the device,
 * deleting a calendar deletes its events, and deleting an event its reminders.
 */
public class DeviceCalendarProvider extends ContentProvider {

    /**
     * Each row gives a table name followed by its column definitions. Only the columns that point
     * to a parent row are given a type, and SQLite accepts the untyped rest.
     */
    private static final String[][] TABLES = {
            {"calendars", Calendars.NAME, Calendars.CALENDAR_DISPLAY_NAME, Calendars.CALENDAR_COLOR,
                    Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE, Calendars.OWNER_ACCOUNT, Calendars.SYNC_EVENTS,
                    Calendars.CALENDAR_ACCESS_LEVEL, Calendars.VISIBLE, Calendars.DIRTY, Calendars.CALENDAR_TIME_ZONE},
            {"events", Events.CALENDAR_ID + " INTEGER", Events.DTSTART, Events.DTEND, Events.ALL_DAY, Events.TITLE,
                    Events.DESCRIPTION, Events.EVENT_TIMEZONE, Events.CUSTOM_APP_PACKAGE, Events.CUSTOM_APP_URI},
            {"reminders", Reminders.EVENT_ID + " INTEGER", Reminders.MINUTES, Reminders.METHOD}};

    private SQLiteDatabase mDb;

    /** Registers a fresh provider for the running app. */
    public static void install() {
        Robolectric.buildContentProvider(DeviceCalendarProvider.class).create(CalendarContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // Passing null gives a database in memory that lives only as long as this provider, so
        // each install starts empty.
        mDb = SQLiteDatabase.create(null);
        for (String[] table : TABLES) {
            mDb.execSQL("CREATE TABLE " + table[0] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + String.join(", ", java.util.Arrays.copyOfRange(table, 1, table.length)) + ")");
        }
        return true;
    }

    private static String table(Uri uri) {
        // A URI ending in events/5, for example, gives "events". Segments after the first are not
        // used.
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return mDb.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Any query parameters are removed before the new row id is appended to the returned URI.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), mDb.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return mDb.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return delete(table(uri), selection, args);
    }

    private int delete(String table, String selection, String[] args) {
        // Each table has at most one child table to cascade to: calendars to events, events to
        // reminders, and reminders to none.
        final String child = table.equals("calendars") ? "events" : table.equals("events") ? "reminders" : null;
        if (child != null) {
            // Children go first, while the parent rows can still be selected. Deleting a calendar
            // by _id therefore removes its events' reminders, then its events, then the calendar.
            // The same args fit because the subquery repeats the selection's placeholders.
            delete(child, (child.equals("events") ? Events.CALENDAR_ID : Reminders.EVENT_ID) + " IN (SELECT _id FROM "
                    + table + (selection == null ? "" : " WHERE " + selection) + ")", args);
        }
        return mDb.delete(table, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are reported for any URI.
        return null;
    }
}
