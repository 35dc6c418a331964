/*
 * Serves cached JPEG photos read-only through content URIs. openFile maps the URI's last path
 * segment to a file in the lnr folder of the cache directory and opens it for reading. Every other
 * provider operation returns null or 0, and getType always reports image/jpeg.
 */
package com.galvimex.andlnr.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the live-comment photos PhotoCommentsFragment caches for sharing:
 * content://com.galvimex.andlnr.provider/&lt;hash&gt; reads cacheDir/lnr/&lt;hash&gt;.jpeg.
 */
public class PhotoCacheProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        final File dir = new File(getContext().getCacheDir(), "lnr");
        final File file = new File(dir, uri.getLastPathSegment() + ".jpeg");
        // The provider is exported: only a file directly in the photo cache is served.
        if (!dir.equals(file.getParentFile())) {
            throw new FileNotFoundException(uri.toString());
        }
        // The requested mode is not consulted; the file is always opened read-only.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
