/*
 * Writes ICS feeds into the Android calendar provider as calendars owned by the app's account.
 * addEventsFromCalendarItem finds the item's calendar by its NAME column, which holds the item id
 * as text, and clears its events, or else creates a new calendar. It then inserts each future
 * VEVENT with a 15-minute alert and returns the earliest start. Every calendar and event call goes
 * through asSyncAdapter. The static formatter mSdfTime is shared state: addEventsFromCalendarItem
 * sets it and parseTime reads it, so parseTime depends on that order.
 */
package com.galvimex.andlnr.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.account.AccountUtils;
import com.galvimex.andlnr.bo.CalendarItem;
import com.galvimex.andlnr.utils.CursorUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.property.DateProperty;

public class CalendarUtils {

    private static final String TAG = CalendarUtils.class.getSimpleName();

    /**
     * Null until addEventsFromCalendarItem first runs; each later call replaces it.
     */
    private static SimpleDateFormat mSdfTime;

    public static long addEventsFromCalendarItem(Context context, Calendar calICS, CalendarItem calItem) {
        long calID = -1;
        // When the calendar already exists, its events are deleted before the new ones go in, so a
        // repeat sync does not duplicate them.
        long id = getIdAlreadyExistsCalendarByItem(context, calItem);
        if (id != -1) {
            Log.i(TAG, "calendar already exists");
            calID = id;
            removeAllEventsByCalId(context, calID);
        } else {
            calID = createCalendar(context, calItem);
        }
        // createCalendar returns -1 when the provider insert gives no URI. In that case no events
        // are added.
        if (calID < 0) {
            return -1;
        }

        // addEvent reads this shared static formatter, so it must be set before the loop. Floating
        // values are taken in the device time zone. parse() reads only the leading part, so text after
        // the seconds is not read. A date-only value throws ParseException, and that event is
        // skipped.
        mSdfTime = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.getDefault());
        // -1 stands for "no event added yet" and is also the result when nothing is added.
        // Example: addEvent returns 2000, then -1, then 1500. minimumStart becomes 2000, stays
        // 2000 for the skipped event, then becomes 1500.
        long minimumStart = -1;
        for (Object o : calICS.getComponents()) {
            // getComponents is iterated as raw Objects here, so each one is cast to Component.
            Component component = (Component) o;
            if (TextUtils.equals(component.getName(), "VEVENT")) {
                long resTime = addEvent(context, component, calID, calItem.getId());
                // -1 means the event was skipped or not inserted
                if (resTime != -1 && (resTime < minimumStart || minimumStart == -1)) {
                    minimumStart = resTime;
                }
            }
        }
        return minimumStart;
    }

    private static String getValueFromComponent(Component component, String key) {
        // A missing property yields "" rather than null. Callers can then concatenate it or test
        // it with TextUtils without a null check.
        String value = "";

        Property property = component.getProperty(key);
        if (property != null) {
            value = property.getValue();
        }
        return value;
    }

    /**
     * Date-times read by ical4j keep their UTC or TZID zone; other values go through mSdfTime.
     */
    private static long parseTime(Component component, String key) throws ParseException {
        Property property = component.getProperty(key);
        if (property instanceof DateProperty && ((DateProperty) property).getDate() instanceof DateTime) {
            return ((DateProperty) property).getDate().getTime();
        }
        // When the property is missing, the string is "" and parse throws ParseException. An event
        // with no DTEND is therefore skipped by addEvent.
        return mSdfTime.parse(getValueFromComponent(component, key)).getTime();
    }

    @SuppressWarnings("all")
    private static long addEvent(Context context, Component component, long calID, long ITEM_ID) {
        try {
            long begin = parseTime(component, Property.DTSTART);
            long end = parseTime(component, Property.DTEND);

            long currentTimeMillis = System.currentTimeMillis();
            // Any event whose start or end is earlier than now is dropped with -1. That includes
            // an event already in progress, because its begin is in the past.
            if (begin < currentTimeMillis || end < currentTimeMillis) {
                return -1;
            }

            String title = getValueFromComponent(component, Property.SUMMARY);
            String location = getValueFromComponent(component, Property.LOCATION);
            if (!TextUtils.isEmpty(location)) {
                // Example: SUMMARY "Match" and LOCATION "Stadium" give the title "Match Stadium".
                // An empty location leaves the title unchanged.
                title += " " + location;
            }
            String description = getValueFromComponent(component, Property.DESCRIPTION);

            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calID);
            values.put(CalendarContract.Events.DTSTART, begin);
            values.put(CalendarContract.Events.DTEND, end);
            values.put(CalendarContract.Events.ALL_DAY, 0);  //"all day" value 0
            values.put(CalendarContract.Events.TITLE, title); // text/plain title
            values.put(CalendarContract.Events.DESCRIPTION, description);
            // begin and end are absolute instants; the event uses the default zone id.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            // CUSTOM_APP_PACKAGE and CUSTOM_APP_URI exist only from API 16. The URI carries the
            // item id so calendar apps can point back to this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.getPackageName());
                values.put(CalendarContract.Events.CUSTOM_APP_URI,
                        "com.galvimex.andlnr.calendar://itemid/" + ITEM_ID);
            }

            Uri uri = cr.insert(asSyncAdapter(CalendarContract.Events.CONTENT_URI), values);
            if (uri != null) {
                long reminderId = ContentUris.parseId(uri);
                // The reminder is added only for a positive row id. The reminder insert uses the
                // plain Reminders URI, not asSyncAdapter.
                if (reminderId > 0) {
                    addReminder(cr, reminderId, 15);
                }

                // The start is returned even when no reminder was added, because the event row
                // itself was inserted.
                return begin;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The delete matches on CALENDAR_ID alone. The int count is widened to long for the return
     * value.
     */
    private static long removeAllEventsByCalId(Context context, long calID) {
        ContentResolver cr = context.getContentResolver();
        int count = cr.delete(asSyncAdapter(CalendarContract.Events.CONTENT_URI),
                CalendarContract.Events.CALENDAR_ID + " = ?",
                new String[]{String.valueOf(calID)});
        Log.i(TAG, "remove number events - " + count);
        return count;
    }

    /**
     * The calendar provider accepts calendar inserts and sync-only columns only when the URI
     * carries CALLER_IS_SYNCADAPTER together with the owning account's name and type.
     */
    public static Uri asSyncAdapter(Uri uri) {
        return uri.buildUpon()
                .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, AccountUtils.ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, AccountUtils.ACCOUNT_TYPE)
                .build();
    }

    @SuppressWarnings("all")
    private static long createCalendar(Context context, CalendarItem calendarItem) {
        ContentValues values = new ContentValues();

        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, AccountUtils.ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, AccountUtils.ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarItem.getText());
        // The item id is stored as decimal text. getIdAlreadyExistsCalendarByItem,
        // getItemIdSubscribedCalendars and deleteCalendarByItem all match or parse this value.
        values.put(CalendarContract.Calendars.NAME, String.valueOf(calendarItem.getId()));
        // Read access means users can view the calendar's events but not edit them.
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_READ);
        // This may download an image before the insert, so it blocks the calling thread.
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, getColorFromImage(context, calendarItem));
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.DIRTY, 1);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, AccountUtils.ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());

        Uri uri = context.getContentResolver().insert(asSyncAdapter(CalendarContract.Calendars.CONTENT_URI), values);
        long res = -1;
        if (uri != null) {
            Log.i(TAG, "create calendar, uri - " + uri.toString());
            res = ContentUris.parseId(uri);
        }

        return res;
    }

    private static int getColorFromImage(Context context, CalendarItem calendarItem) {
        int mutedColor = generatedRandomColor();

        // Two fixed item ids get resource colors. The random color is still generated first, but
        // it is not used on these paths.
        if (calendarItem.getId() == CalendarItem.ID_TOP_14) {
            return ContextCompat.getColor(context, R.color.default_calendar1);
        } else if (calendarItem.getId() == CalendarItem.ID_PROD2) {
            return ContextCompat.getColor(context, R.color.default_calendar2);
        }

        Bitmap bitmap = null;
        try {
            // Type 2 loads getImageSrc and type 3 loads getImageUrl; any other type has no image
            // and keeps the random color. Picasso's get() loads synchronously on the calling
            // thread.
            switch (calendarItem.getType()) {
                case 2:
                    bitmap = Picasso.with(context).load(calendarItem.getImageSrc()).get();
                    break;

                case 3:
                    bitmap = Picasso.with(context).load(calendarItem.getImageUrl()).get();
                    break;

                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            Palette palette = new Palette.Builder(bitmap).generate();
            // Takes the vibrant swatch from the image. When the image has no vibrant color, the
            // random color is kept.
            mutedColor = palette.getVibrantColor(mutedColor);
        }
        return mutedColor;
    }

    private static int generatedRandomColor() {
        Random rnd = new Random();
        // nextInt(190) gives 0..189, so each channel falls in 30..219. Example: draws of 0, 189
        // and 100 give rgb(30, 219, 130).
        return Color.rgb(
                rnd.nextInt(190) + 30,
                rnd.nextInt(190) + 30,
                rnd.nextInt(190) + 30
        );
    }

    public static long getIdAlreadyExistsCalendarByItem(Context context, CalendarItem calendarItem) {
        long id = -1;
        ContentResolver cr = context.getContentResolver();
        // When several calendars share the NAME, only the first row returned is used. -1 means
        // none was found or the cursor was null.
        Cursor layersCursor = cr.query(asSyncAdapter(CalendarContract.Calendars.CONTENT_URI), new String[]{CalendarContract.Calendars._ID}, CalendarContract.Calendars.NAME + " = ?", new String[]{String.valueOf(calendarItem.getId())}, null);
        if (layersCursor != null) {
            if (layersCursor.moveToFirst()) {
                id = CursorUtils.getLong(layersCursor, CalendarContract.Calendars._ID);
            }
            CursorUtils.close(layersCursor);
        }
        return id;
    }

    public static ArrayList<Long> getItemIdSubscribedCalendars(Context context) {
        ArrayList<Long> out = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(asSyncAdapter(CalendarContract.Calendars.CONTENT_URI),
                new String[]{CalendarContract.Calendars.NAME}, null, null, null);
        if (cursor != null) {
            // The query has no selection, so every row the provider returns is read. Each NAME
            // must be a decimal number, or Long.parseLong throws.
            while (cursor.moveToNext()) {
                int index = cursor.getColumnIndex(CalendarContract.Calendars.NAME);
                out.add(Long.parseLong(cursor.getString(index)));
            }
            CursorUtils.close(cursor);
        }

        return out;
    }

    /**
     * Deletes every calendar whose NAME equals the item id and returns how many rows the provider
     * removed.
     */
    public static int deleteCalendarByItem(Context context, CalendarItem calendarItem) {
        int count = context.getContentResolver().delete(asSyncAdapter(CalendarContract.Calendars.CONTENT_URI),
                CalendarContract.Calendars.NAME + " = ?", new String[]{String.valueOf(calendarItem.getId())});
        Log.i(TAG, "delete calendar with name - " + calendarItem.getText() + ", count - " + count);

        return count;
    }

    @SuppressWarnings("all")
    private static Uri addReminder(ContentResolver cr, long eventId, int mins)
    {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventId);
        // The alert fires this many minutes before the event's start; addEvent passes 15.
        values.put(CalendarContract.Reminders.MINUTES, mins);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        return cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
    }
}
