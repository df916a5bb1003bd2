package com.mivorio.dev687679.app877713;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for a device's media store: as on a device, a file written under shared storage
 * has a row at once, found by its path (Robolectric's own fake knows only the rows inserted).
 */
public class DeviceMediaStore extends ContentProvider {

    private final List<String> paths = new ArrayList<>();

    /** The cursor that the last query returned. */
    static Cursor lastCursor;

    static void install() {
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
        if (new File(args[0]).exists()) {
            if (!paths.contains(args[0])) {
                paths.add(args[0]);
            }
            cursor.addRow(new Object[] {paths.indexOf(args[0]) + 1});
        }
        lastCursor = cursor;
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
