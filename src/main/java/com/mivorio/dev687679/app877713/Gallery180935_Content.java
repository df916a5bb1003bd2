/*
 * Shows a fixed set of bundled asset photos in a swipeable pager, with titles and captions read
 * from parallel string-array resources, and offers share and set-as-wallpaper actions from the
 * options and context menus. The adapter builds one photo fragment per array entry and keeps weak
 * references so the caption toggle can reach every live page, while page-change callbacks reapply
 * the shared caption flag to pages as they come into view. Setting a wallpaper first checks the
 * storage-write permission, then copies the asset into public Pictures storage, registers it with
 * the media store and hands it to a chooser, falling back to WallpaperManager when no chooser
 * target exists. A receiver registered in onCreate and unregistered in onDestroy shows a toast
 * when the system reports a wallpaper change this activity started.
 */
package com.mivorio.dev687679.app877713;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev687679.app877713.ads.AdPlacements;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery180935_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one checker is shared by every instance of this activity; only isParentReachable
     * uses it.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    int selectedIndex = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    private boolean useIntentIndex = true;
     /**
      * Read once when the activity object is built; it gates the wallpaper menu entries and the
      * whole body of setAsWallpaper.
      */
     private boolean wallpaperEnabled = !IntentHelper.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabledDefault = true;
    /**
     * Set to 2 just before a permission request; onRequestPermissionsResult compares against the
     * literal 2, so the two values must stay equal.
     */
    private int storagePermissionRequestCode;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Raised just before a direct WallpaperManager write and cleared by the receiver or on
     * failure, so the success toast appears only for changes this activity made, not for every
     * system wallpaper change.
     */
    private boolean wallpaperSetPending = false;
    /**
     * One caption flag shared by all pages; onCreate and onRestoreInstanceState overwrite this
     * initial value.
     */
    private boolean captionState = captionsEnabledDefault;
    private SettingsHelper settingsHelper = null;

    @Override
    protected int getDetailOverridesResId() {
        // Swaps either unpinned detail style for its pinned counterpart, so this screen keeps a
        // pinned style whenever the base class returns one of those two; any other style passes
        // through unchanged.
        int themeId = super.getDetailOverridesResId();
        if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (themeId == R.style.DetailOverrides_UnpinnedNoImage)
            themeId = R.style.DetailOverrides_PinnedNoImage;
        return themeId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, so the pending flag
            // filters them and is reset to give one toast per set.
            if (Gallery180935_Content.this.wallpaperSetPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                Gallery180935_Content.this.wallpaperSetPending = false;
            }
        }

    }

    /**
     * Pager adapter that keeps weak references to the photo fragments it creates
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position. Destroyed pages have their reference cleared but the entry
         * stays, so get() on a found entry can still return null and callers must check it.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Get the fragment, destroy any old weak reference and add new one to our map
            Fragment f = (Fragment) super.instantiateItem(container, position);
            if (f != null) {
                WeakReference<Fragment> prev = fragmentRefs.get(position);
                if (prev != null)
                    prev.clear();
                // The old reference for this position is cleared before being replaced, so the map
                // always points at the fragment the pager holds now.
                fragmentRefs.put(position, new WeakReference<Fragment>(f));
            }
            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clear the weak reference to the destroyed fragment
            super.destroyItem(container, position, object);
            // Only the reference is cleared; the key stays in the map and is replaced when the
            // page is instantiated again.
            WeakReference<Fragment> prev = fragmentRefs.get(position);
            if (prev != null)
                prev.clear();
        }

        @Override
        public int getCount() {
            // Re-read from resources on every call, so the number of pages equals the length of
            // the photo-files array.
            String[] photoFileNames = getResources().getStringArray(
                    R.array.Gallery180935_photo_files);
            return photoFileNames.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Create an instance of the photo viewer fragment for the specified index item
            Resources res = getResources();
            Fragment ret;
            if (res != null) {
                // All three arrays are indexed by the same position, so titles and captions need
                // at least as many entries as files or getItem throws
                // ArrayIndexOutOfBoundsException for later pages.
                String[] photoFileNames = res.getStringArray(R.array.Gallery180935_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery180935_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery180935_photo_captions);

                if (photoFileNames != null && photoTitles != null && photoCaptions != null) {

                    // Must match the prefix built in getPhotoPath, because sharing and wallpaper
                    // open the same asset by that path.
                    String assetFolder = "Gallery180935/gallery_877713_687679_180935/";
                    // The fragment takes the caption flag current at creation, so pages made after
                    // a toggle already start in the new state.
                    ret = PhotoViewerFragment.newInstance(assetFolder+photoFileNames[position],
                            photoTitles[position], photoCaptions[position], captionState, settingsHelper);
                } else {
                    ret = null;
                }
            } else {
                ret = null;
            }
            return ret;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery180935_activity_title);

        // The key matches onSaveInstanceState; a missing key yields true.
        if (savedInstanceState != null)
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        else
            captionState =  captionsEnabledDefault;

        // Listener to handle system wallpaper change
        settingsHelper =SettingsHelper.getInstance(this);
        // Paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // Load the images and caption data from strings resources and populate the pager
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Instantiate a ViewPager and a PagerAdapter.
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // 16dp converted to pixels for the current screen; at a density of 2.0 the margin is 32
        // px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,16,getResources().getDisplayMetrics()));

        pager.setAdapter(pagerAdapter);
        // Registered after the adapter is set, so scroll and selection callbacks always have pages
        // to update.
        pager.setOnPageChangeListener(this);

        // If we must use the index from the intent extra, and that argument is present, set the
        // pager location to that index
        if (useIntentIndex)
        {
            // When the "index_position" extra is absent or -1 the pager stays on page 0; other
            // values are passed to the pager unchecked.
            Bundle b = getIntent().getExtras();
            int position = -1;
            if (b != null) {
                position = b.getInt("index_position", -1);
            }
            if (position != -1)
                pager.setCurrentItem(position, false);
        }

        // Setup ad display
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The same loading is repeated in onDelayedAdLoad.
        AdLoader.loadAd(this, contentAdLayout, AdPlacements.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Setup the photo context menu items as a header/single group
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Both items use item id 0, so the group id (1 for wallpaper, 3 for share) is what
        // onContextItemSelected switches on.
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Check to see if we're within a photo page
        int imageIndex = pager.getCurrentItem();
        if (imageIndex != -1) {

            // Handle the main context menu items by group id
            switch (item.getGroupId()) {
                // Group 1 goes through the permission check, group 2 is consumed with no action
                // and group 3 shares; each returns true even when its feature flag is off, so the
                // base class never sees these groups.
                case 1:
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    return true;

                case 2:

                    return true;

                case 3:
                    if (shareEnabled) {
                        // Null when the photo path is empty, in which case nothing is started.
                        Intent shareIntent = createShareIntent(imageIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        MenuItem item;

        if (menu != null) {
            // Removes entries from the inflated menu resource according to the feature flags.
            if (!captionsEnabledDefault)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            // The share item is added in code but uses R.id.share, so onOptionsItemSelected routes
            // it like an inflated item.
            item = menu.add(
                    Menu.NONE, R.id.share, Menu.NONE,
                    R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds an ACTION_SEND intent with a JPEG type whose stream is a content URI made from the
     * asset path, then wraps it in a chooser; returns null when sharing is off or the index has no
     * photo.
     */
    private Intent createShareIntent(int imageIndex) {
        Intent shareIntent = null;

        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            String imagePath = getPhotoPath(imageIndex);
            if (imagePath != "") {
                // The asset path is appended to the provider authority, so the provider must
                // resolve paths relative to the app's assets.
                Uri assetUri = Uri.parse("content://com.mivorio.dev687679.app877713.provider.FileAssetProvider/" + imagePath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, assetUri);
            } else
                shareIntent = null;
        }
        if (shareIntent != null) {
            String chooserTitle = getString(R.string.share_using);
            return Intent.createChooser(shareIntent, chooserTitle);
        } else {
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.captions:

                // Toggle caption setting
                captionState = !captionState;

                // Apply to currently selected item
                int imageIndex = pager.getCurrentItem();

                // The current page gets resetImage true; other live pages below get false.
                setPhotoFragmentState(imageIndex, captionState, true);

                // Apply to the other fragments that are still alive
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {

                    Fragment fragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null)
                        fragment = ref.get();
                    PhotoViewerFragment pvf = (PhotoViewerFragment) fragment;

                    if (i != imageIndex && pvf != null)
                        pvf.setCaptionState(captionState, false);

                }

                return true;

            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;

            case R.id.share:

                // Setup a share intent and send it
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                startActivity(shareIntent);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns "" for an index outside the array or an empty file entry; for example, index 2 with
     * two files returns "". Callers test the result against "".
     */
    private String getPhotoPath(int index) {

        String ret = "";

        String[] photoFileNames = getResources().getStringArray(
                R.array.Gallery180935_photo_files);

        if (index >= 0 && index < photoFileNames.length
                && !"".equals(photoFileNames[index])) {
            ret = "Gallery180935/gallery_877713_687679_180935/"
                    + photoFileNames[index];
        }
        return ret;
    }

    private Uri savePhotoToGallery(int imageIndex, boolean usingWallpaper) {

        String assetPath = getPhotoPath(imageIndex);

        // Attempt to copy the file appropriately
        if (assetPath != "") {

            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {

                // Setup the filename and same folder
                String assetFileName = assetUri.getLastPathSegment();
                // Takes the extension with its dot, so "sunset.jpg" yields ".jpg"; every file name
                // must contain a dot, since lastIndexOf returns -1 otherwise and substring(-1)
                // throws.
                String assetExtension = assetFileName.substring(assetFileName
                        .lastIndexOf("."));
                // Wallpaper copies replace the base name with "wallpaper" and keep the extension;
                // ordinary saves keep the original name.
                if (usingWallpaper) {
                    // When setting as wallpaper the file is saved under a generic name
                    if (assetFileName == null || "".equals(assetFileName)) {
                        assetFileName = "wallpaper";
                        assetExtension = ".jpg";
                    } else {
                        assetExtension = assetFileName.substring(assetFileName
                                .lastIndexOf("."));
                        assetFileName = "wallpaper";
                    }
                } else {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        assetFileName = "image";
                        assetExtension = ".jpg";
                    }
                }

                File destFolder;

                // Use the public android home when available (V8+)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // Both branches resolve to the same named subfolder under Pictures on external
                    // storage; the API level only picks how the Pictures folder is found.
                    destFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Amor y Vida");
                }
                else
                {
                    destFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Amor y Vida");
                }
                // The mkdirs result is not checked; if the folder cannot be made, opening the
                // output file throws IOException and the method returns null.
                if (!destFolder.exists()) {
                    destFolder.mkdirs();
                }

                Uri fileReference = null;
                File destFile = null;
                String savePath = destFolder.getAbsolutePath();
                if (savePath != null) {
                    savePath = uniqueFileUri(savePath, assetFileName, assetExtension);
                }
                if (savePath != null) {
                    fileReference = Uri.parse(savePath);
                    if (fileReference != null) {
                        destFile = new File(fileReference.getPath());
                    }
                }

                // If the file name path was resolved, continue to copy the asset to it
                if (destFile != null) {
                    try {
                        // Copy the asset to the file
                        AssetFileDescriptor afd = getResources().getAssets()
                                .openFd(assetPath);
                        copyAssetToFile(afd, destFile);

                        // Let the media scanner pick up the new file
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileReference);
                        sendBroadcast(intent);
                        return fileReference;

                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                // Reached only when no destination file could be resolved.
                return fileReference;
            }
        }
        return null;
    }

    /**
     * Three paths: with permission granted the wallpaper is set now; if a rationale is due, a
     * dialog's OK triggers the request; otherwise the request goes out directly. In both request
     * cases the wallpaper is set later in onRequestPermissionsResult, and only if granted.
     */
    private void setWallpaperWithPermission() {
        storagePermissionRequestCode = 2;
        // Check to see if permission has been granted
        int hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // Check to see if we should show a more detailed explanation
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Setup and show the dialog that contains the request message
                String dialogMessage = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogOnclickHandler = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        switch (whichButton) {
                            // Cancel shares this listener but matches no case, so dismissing does
                            // nothing more.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery180935_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequestCode);
                                break;

                        }
                    }

                };
                new AlertDialog.Builder(this).setMessage(dialogMessage).setPositiveButton(android.R.string.ok, dialogOnclickHandler).setNegativeButton(android.R.string.cancel, dialogOnclickHandler).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storagePermissionRequestCode);
            }
            // Stops here so the wallpaper is set only from the permission result callback.
            return;
        }

        // Permission already granted
        setAsWallpaper(pager.getCurrentItem());
    }

    private void setAsWallpaper(int imageIndex){
        if (wallpaperEnabled) {
        // The direct WallpaperManager path runs only below API 9 when the helper reports no set-as
        // support; all other devices use the save-and-chooser path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAsIntent()) {

            String imagePath = getPhotoPath(imageIndex);
            if (imagePath != "") {
                try {
                    // Set before setStream so the change broadcast caused by the write shows the
                    // success toast; reset on failure so a later unrelated change shows none.
                    wallpaperSetPending = true;
                    InputStream assetStream = getResources().getAssets()
                            .open(imagePath);
                    WallpaperManager m = WallpaperManager
                            .getInstance(Gallery180935_Content.this);
                    try {
                        m.setStream(assetStream);
                    } finally {
                        assetStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(Gallery180935_Content.this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {

            if (wallpaperEnabled) {
                String imagePath = getPhotoPath(imageIndex);
                if (imagePath != "") {

                    // Save a copy of the image to the gallery storage and then add it to the android gallery DB
                    Uri saveUri = savePhotoToGallery(imageIndex, wallpaperEnabled);
                    if (saveUri == null) {
                        Toast.makeText(Gallery180935_Content.this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    // See if the file actually exists where the provider indicates it should be, see if we
                    // have an index, and then add if necessary
                    Uri fileUri = null;

                    File file = new File(saveUri.getPath());
                    String path = file.getAbsolutePath();
                    // Looks up an existing media-store row by absolute path in the DATA column; if
                    // one is found its _ID builds the content URI, otherwise a new row is inserted
                    // when the file exists.
                    Cursor c = getContentResolver().query(
                            Images.Media.EXTERNAL_CONTENT_URI, new String[]{ImageColumns._ID},
                            ImageColumns.DATA + "=? ", new String[]{path}, null);
                    if (c != null && c.moveToFirst()) {
                        // For example, id 42 gives the external images URI with "/42" appended.
                        int id = c.getInt(c.getColumnIndex(Images.Media._ID));
                        fileUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (file.exists()) {

                        ContentValues values = new ContentValues();
                        values.put(Images.Media.DATA, path);
                        fileUri = getContentResolver().insert(
                                Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (c != null) {
                        c.close();
                    }

                    // Hand the image to a chooser to set it as wallpaper
                    if (fileUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(fileUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the app picked in the chooser open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent wrapperIntent = Intent
                                .createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in its own task.
                        wrapperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(wrapperIntent);
                        } catch (ActivityNotFoundException anfe) {

                            // When no activity accepts the chooser, the helper's alternative
                            // handler is tried first; otherwise the asset is written directly, as
                            // in the pre-API 9 branch.
                            if (WallpaperHelper.hasAlternativeHandler()) {
                                WallpaperHelper.openAlternativeHandler(this);
                                return;
                            }
                            // Try to set the wallpaper directly...
                            try {

                                if (imagePath != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        InputStream assetStream = getResources().getAssets()
                                                .open(imagePath);
                                        WallpaperManager m = WallpaperManager
                                                .getInstance(Gallery180935_Content.this);
                                        try {
                                            m.setStream(assetStream);
                                        } finally {
                                            assetStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(Gallery180935_Content.this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }

                            } catch (NullPointerException npe) {

                            }
                        }
                    }
                }
            }
        }
    }}

    // Utility to copy an asset to a file
    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile)
            throws IOException {
        // Copies in 8 KB chunks until read returns -1; any IOException is logged and rethrown, so
        // savePhotoToGallery returns null.
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int len;

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed here whether or not the copy succeeded.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Helper function to return a unique file path based on the passed arguments
     *
     * @param basePath      The base folder/path of the file (should not contain a leading or trailing slash)
     * @param fileName      The base file name path
     * @param fileExtension The string (extension) to use as the extension including a leading dot
     * @return A unique file uri path incremented based on the passed arguments
     */
    private static String uniqueFileUri(String basePath, String fileName, String fileExtension) {

        // Setup for a base attempt as just the file name with extension and no incrementer
        int incrementer = 0;
        // Tries the plain name first, then appends 1, 2 and so on: if wallpaper.jpg and
        // wallpaper1.jpg exist the result names wallpaper2.jpg. The loop has no upper bound.
        File testFile = new File(basePath, fileName + fileExtension);

        // Repeat the test with incremented values until there is no conflict
        while (testFile.exists()) {
            // Increment the filename incrementer
            ++incrementer;

            // Get the updated file path value with incrementer
            testFile = new File(basePath, fileName + incrementer + fileExtension);
        }
        // basePath comes from getAbsolutePath and starts with a slash, so the result has three
        // slashes after "file:".
        return "file://" + basePath + File.separator + testFile.getName();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int offsetPixels) {
        // Applies the caption state to this page and the next. setPhotoFragmentState ignores the
        // next past the last page.
        setPhotoFragmentState(position, captionState, false);
        setPhotoFragmentState(position+1, captionState, false);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reset caption state on screen change if required
        pager.activeItem = null;
        // activeItem is cleared before the caption state is reapplied to the selected page.
        setPhotoFragmentState(position, captionState, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Same key that onCreate and onRestoreInstanceState read.
        if (bundle != null)
            bundle.putBoolean("CaptionState", captionState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate has already read the same key; a missing key yields true.
        if (savedInstanceState != null)
            captionState = savedInstanceState.getBoolean("CaptionState", true);

        super.onRestoreInstanceState(savedInstanceState);
    }

    private void setPhotoFragmentState(int imageIndex, boolean captionState, boolean resetImage) {

        // Out-of-range indices are ignored, which lets callers pass the next page or -1 freely.
        if (imageIndex >= 0 && imageIndex < pagerAdapter.getCount()) {
            // instantiateItem returns the pager's existing fragment for this position or creates
            // one through getItem, and also refreshes its weak reference in fragmentRefs.
            PhotoViewerFragment pvf = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, imageIndex);
            if (pvf != null)
                pvf.setCaptionState(captionState, resetImage);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the ad loading done in onCreate.
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdPlacements.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void setContentView()
    {
        // The layout must contain the PhotoViewPager with id pager and the LinearLayout with id
        // contentAdLayout that onCreate looks up.
        setContentView(R.layout.photo_main);
    }


    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery180935_activity_title);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Literal 2 matches storagePermissionRequestCode; an empty or denied result leaves the
        // wallpaper unset.
        if (requestCode == 2) {
            // If request is cancelled, the result arrays are empty
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, set the wallpaper
                setAsWallpaper(pager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
