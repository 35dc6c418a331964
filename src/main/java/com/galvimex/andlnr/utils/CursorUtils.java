package com.galvimex.andlnr.utils;

import android.database.Cursor;

public final class CursorUtils {

    private CursorUtils() {
    }

    /**
     * The long in the named column of the current row.
     */
    public static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Closes the cursor; a null or closed one is left alone.
     */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
