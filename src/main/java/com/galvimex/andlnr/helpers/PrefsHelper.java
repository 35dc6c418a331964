/*
 * Reads and writes a few app settings in the private SharedPreferences file named "PREFS": the
 * favourite text size and two sponsor URLs. It also returns the device's
 * Settings.Secure.ANDROID_ID as an identifier. Each accessor opens the same preferences file, so
 * values written by one method are read back by its matching getter.
 */
package com.galvimex.andlnr.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class PrefsHelper {

    public static final String PREFS = "PREFS";

    public static final String TEXT_SIZE = "TextSize";

    private static final String SPORNSOR_LOGO_URL = "sponsor_logo_url";

    private static final String SPORNSOR_URL = "sponsor_url";

    /**
     * Returns the system-provided Settings.Secure.ANDROID_ID string; nothing is stored in the
     * preferences file.
     */
    public static String getUUID(final Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setFavoriteTextSize(final Context context, final float textSize) {
        SharedPreferences prefs = context.getSharedPreferences(PrefsHelper.PREFS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(PrefsHelper.TEXT_SIZE, textSize);
        // commit() writes synchronously before returning, unlike the apply() calls used for the
        // sponsor URLs, which write in the background.
        editor.commit();
    }

    public static float getTextSize(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PrefsHelper.PREFS,
                Context.MODE_PRIVATE);
        // Returns 0 when no size has been saved yet, so callers can tell "never set" from a real
        // size.
        return prefs.getFloat(PrefsHelper.TEXT_SIZE, 0);
    }

    public static void saveSponsorLogoUrl(final Context context, final String url) {
        context.getSharedPreferences(PrefsHelper.PREFS, Context.MODE_PRIVATE).edit()
                .putString(SPORNSOR_LOGO_URL, url).apply();
    }

    public static String getSpornsorLogoUrl(final Context context) {
        // Returns null when no logo URL has been saved.
        return context.getSharedPreferences(PrefsHelper.PREFS, Context.MODE_PRIVATE)
                .getString(SPORNSOR_LOGO_URL, null);
    }

    public static void saveSponsorUrl(final Context context, final String url) {
        context.getSharedPreferences(PrefsHelper.PREFS, Context.MODE_PRIVATE).edit()
                .putString(SPORNSOR_URL, url).apply();
    }

    public static String getSpornsorUrl(final Context context) {
        // Unlike the logo getter, an unsaved sponsor URL comes back as an empty string rather than
        // null.
        return context.getSharedPreferences(PrefsHelper.PREFS, Context.MODE_PRIVATE)
                .getString(SPORNSOR_URL, "");
    }
}
