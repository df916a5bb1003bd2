/*
 * Serves files packaged in the app's assets through the ContentProvider interface, using the URI's
 * path without its leading slash as the asset name. openAssetFile and openTypedAssetFile open that
 * asset with the AssetManager captured in onCreate, so onCreate must run before any read. query
 * opens the same asset only to read its length, then describes it in a one-row cursor. Every URI
 * is described as a JPEG image, and the write methods change nothing.
 */
package com.mivorio.dev687679.app877713;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Provides files from the application assets, resolved by the path of the requested URI.
 */
public class FileAssetProvider extends ContentProvider {

    /**
     * Assigned in onCreate and used by every read method; it is null until then.
     */
    private AssetManager am;

    private static String buildOpenErrorMessage(final Uri u) {
        // The error text comes from the application's string resources, with the URI as its format
        // argument.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, u);
    }

    @Override
    public boolean onCreate() {
        am = getContext().getAssets();

        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode)
            throws FileNotFoundException {
        // Strips the leading slash, so a path of /img/a.jpg becomes the asset name img/a.jpg. An
        // empty or null path gives null.
        final String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            // openFd only works for assets stored uncompressed in the package. Any IOException,
            // including a missing asset, is rethrown as FileNotFoundException, which is the
            // exception this method declares.
            return am.openFd(path);
        } catch (final IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter,
                                                  final Bundle opts)
            throws FileNotFoundException {
        // The MIME filter and options are not consulted, so this behaves exactly like
        // openAssetFile.
        final String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            return am.openFd(path);
        } catch (final IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder) {
        final String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        // Stays 0 when the path is empty, the asset cannot be opened, or its length is zero.
        // Below, 0 is treated as an unknown size.
        long size = 0;

        if (path != null) {
            try {
                // The descriptor is opened only to read its length and is closed right away. A
                // failed close is ignored because the size has already been read.
                final AssetFileDescriptor afd = am.openFd(path);

                if (afd != null) {
                    size = afd.getLength();

                    try {
                        afd.close();
                    } catch (final IOException e) {
                        // Ignored.
                    }
                }
            } catch (final IOException e) {
                // Ignored.
            }
        }

        // The size column is only reported when the asset length is known.
        final String[] columns;

        if (size == 0) {
            columns = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA };
        } else {
            columns = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        }

        final MatrixCursor cursor = new MatrixCursor(columns);

        if (size == 0) {
            // DISPLAY_NAME and DATA both hold the last path segment, so /img/a.jpg reports a.jpg.
            // The projection, selection and sort arguments are ignored, and exactly one row is
            // added.
            cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg",
                    uri.getLastPathSegment() });
        } else {
            // This is the same row with the byte length placed where the SIZE column sits in the
            // four-column layout chosen above.
            cursor.addRow(new Object[] { uri.getLastPathSegment(), size, "image/jpeg",
                    uri.getLastPathSegment() });
        }

        return cursor;
    }

    @Override
    public String getType(final Uri uri) {
        // The type is fixed whatever the URI, matching the MIME column reported by query.
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        // Writes are not supported: insert returns null, and delete and update report zero
        // affected rows.
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
                      final String[] selectionArgs) {
        return 0;
    }
}
