/*
 * Reads a gallery asset back through the app's file content provider. The bytes opened, the name,
 * size and MIME type queried, and the type reported must all match the asset. A path naming no
 * asset, and the bare authority, must both fail to open with the unable_to_open_file message built
 * from the URI.
 */
package com.mivorio.dev687679.app877713;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * Ends in a slash, so an asset path is appended directly after it.
     */
    private static final String BASE = "content://com.mivorio.dev687679.app877713.provider.FileAssetProvider/";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * Addresses the asset at GalleryTest.PHOTO_1, whose display name is expected to be photo1.jpg.
     */
    private final Uri shared = Uri.parse(BASE + GalleryTest.PHOTO_1);

    @Test
    public void sharedPhotoOpensWithTheAssetsBytes() throws Exception {
        try (InputStream fromProvider = resolver.openInputStream(shared);
             InputStream asset = app.getAssets().open(GalleryTest.PHOTO_1)) {
            // Compares whole streams, so any re-encoding or truncation fails.
            assertArrayEquals(asset.readAllBytes(), fromProvider.readAllBytes());
        }
    }

    @Test
    public void sharedPhotoIsQueriedAndTyped() throws Exception {
        long size;
        // The expected size is the asset's own byte count, read straight from assets.
        try (InputStream asset = app.getAssets().open(GalleryTest.PHOTO_1)) {
            size = asset.readAllBytes().length;
        }
        try (Cursor cursor = resolver.query(shared, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(size, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        assertEquals("image/jpeg", resolver.getType(shared));
    }

    @Test
    public void unknownAssetIsNotFoundAndHasNoSize() {
        Uri missing = Uri.parse(BASE + "nothing.jpg");
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // -1 means the cursor has no SIZE column for a missing asset.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        // Drops the trailing slash, leaving a URI with no path.
        Uri root = Uri.parse(BASE.substring(0, BASE.length() - 1));
        try {
            resolver.openInputStream(root);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(app.getString(R.string.unable_to_open_file, root), e.getMessage());
        }
        try (Cursor cursor = resolver.query(root, null, null, null, null)) {
            // The bare authority still answers a query with at least one row.
            assertTrue(cursor.moveToFirst());
        }
    }
}
