/*
 * Shows a grid of photo thumbnails whose asset file names come from string-array resources, opens
 * a detail screen on tap, and offers a long-press menu to set a photo as wallpaper or share it.
 * onCreate sizes the thumbnails from the display and hands that size to PhotoAdapter. Its
 * ThumbnailHolder sends taps back through OnPhotoClickListener.openPhotoDetail and builds the
 * context menu with the adapter position as each item id, which onContextItemSelected reads back
 * as the photo index. Setting a wallpaper first checks write-storage permission, keeping the index
 * in selectedPosition until onRequestPermissionsResult runs. The wallpaperSetPending flag is
 * shared with the broadcast receiver registered in onCreate and unregistered in onDestroy, and
 * decides whether a wallpaper change shows a success toast.
 */
package com.mivorio.dev687679.app877713;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery180935 extends MivorioActivity implements OnPhotoClickListener {

    /**
     * Static, so one checker instance serves every instance of this screen; only isParentReachable
     * uses it.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    /**
     * Both thumbnailSize and spanCount stay 0 until onCreate derives them from the display size.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * Selects the layout manager in onCreate: 0 gives a list and 1 a grid. No code in this class
     * changes it, so the grid branch is the one taken.
     */
    private int layoutMode = 1;

    protected RecyclerView          recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on failure or
     * by WallpaperReceiver after its toast, so only wallpaper changes made from this screen
     * produce the success message.
     */
    private boolean wallpaperSetPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Static so the static nested ThumbnailHolder can read them. canSetWallpaper is computed once,
     * when the class is loaded.
     */
    private static boolean canShare = true;
    private static boolean canSetWallpaper = !IntentHelper.isWallpaperDisabled();

    /**
     * Kept in a field so the permission-rationale dialog listener, which runs later, can pass the
     * same request code.
     */
    int permissionRequestCode;

    /**
     * Holds the photo index chosen in the context menu across the asynchronous permission request,
     * so onRequestPermissionsResult knows which photo to use.
     */
    private int selectedPosition;
    /**
     * The value -1 marks that no theme has been read yet; onCreate then loads it from
     * AppSettingsHelper.
     */
    int themeId = -1;
    private int pendingPosition = -1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery180935_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this,
                "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register to receive messages.
        IntentFilter intFilt = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered for the whole activity lifetime and must be balanced by the
        // unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, intFilt);

        if (themeId == -1) {
            themeId = AppSettingsHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery180935_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The first guess at the size is a third of the shorter display side. For example, on
            // a 1000x1800 display this gives min(333, 600) = 333.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            // Integer division rounds the span count down, so it is bumped up when the width is
            // not an exact multiple. For 1000/333 the integer result is 3, but 3.003 is larger, so
            // spanCount becomes 4. On 1080 wide, 1080/360 is exactly 3 and no bump happens.
            if (spanCount < (double) display.getWidth() / thumbnailSize) {
                ++spanCount;
            }
            // The size is then recomputed so the columns fill the width. With 4 columns on 1000
            // pixels, each thumbnail is 250 pixels square.
            thumbnailSize = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            // 0 = list layout, 1 = grid layout
            switch(layoutMode) {
                // Any unknown mode falls through to the list layout.
                default:
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            // Spacing decoration is added only for the grid layout; the list layout gets none.
            if (layoutMode == 1) {
                float spacingDP = 4.0F;
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, spacingDP));
            }
            recyclerView.setAdapter(adapter);
        }

        // Loads an ad into the content layout now; onDelayedAdLoad repeats the same call later.
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Maps a position to the full-size asset path, using the photo_files array, while thumbnails
     * use photo_index_files at the same index. It returns an empty string when the entry is empty.
     * The index must be within the array, or the array access throws.
     */
    private String getPhotoAssetPath(int photoIndex) {
        String filename = "";
        String activityPath = "Gallery180935/gallery_877713_687679_180935/";
        String[] photoFiles =  getResources().getStringArray(R.array.Gallery180935_photo_files);
        if (!"".equals(photoFiles[photoIndex])) {
            filename = activityPath + photoFiles[photoIndex];
        }
        return filename;
    }

    private Uri copyPhotoToPublicStorage(int index, boolean usingWallpaper) {
        Uri photoUri;
        String photoAssetPath = getPhotoAssetPath(index);
        if (photoAssetPath == "") {
            return null;
        }

        // The asset path is relative, so its last path segment is just the file name, for example
        // photo.jpg.
        photoUri = Uri.parse(photoAssetPath);
        if (photoUri == null) {
            return null;
        }

        String filename = photoUri.getLastPathSegment();
        // The suffix keeps the dot, so photo.jpg gives .jpg.
        String suffix   = filename.substring(filename.lastIndexOf("."));

        // For wallpapers the base name is replaced by "wallpaper" while the original suffix is
        // kept, which gives wallpaper.jpg, then wallpaper1.jpg and so on across repeated uses.
        if (usingWallpaper) {
            if (filename != null && !"".equals(filename)) {
                suffix = filename.substring(filename.lastIndexOf("."));
                filename = "wallpaper";
            } else {
                filename = "wallpaper";
                suffix = ".jpg";
            }
        } else {
            if (filename == null || "".equals(filename)) {
                filename = "image";
                suffix = ".jpg";
            }
        }

        // Get a unique filename for the photo
        File directory = null;
        // From Froyo on, the platform's public Pictures directory is used; older versions build
        // the same path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Amor y Vida");
        } else {
            directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Amor y Vida");
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String dirPath = directory.getAbsolutePath();
        String fileUrl = null;
        if (dirPath != null) {
            // Picks the first free name in the folder; see uniqueFileUrl.
            fileUrl = uniqueFileUrl(dirPath, filename, suffix);
        }

        Uri destFileUri = null;
        File destFile   = null;
        if (fileUrl != null) {
            destFileUri = Uri.parse(fileUrl);
            if (destFileUri != null) {
                destFile = new File(destFileUri.getPath());
            }
        }

        if (destFile != null) {
            try {
                // AssetManager.openFd works only for assets stored uncompressed in the package.
                // For compressed assets it throws FileNotFoundException, which is an IOException,
                // so this method then returns null.
                AssetFileDescriptor assetFD = getResources().getAssets().openFd(photoAssetPath);
                copyAssetToFile(assetFD, destFile);
                // Trigger the media scanner so it knows about the new file.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destFileUri);
                sendBroadcast(scanIntent);
            } catch(IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        // If no destination file could be formed, no copy happens and the possibly null URI is
        // returned as is.
        return destFileUri;
    }

    private static String uniqueFileUrl(String directoryPath, String filenameBase, String filenameSuffix) {
        int count = 0;
        String filename = filenameBase + filenameSuffix;
        File file = new File(directoryPath, filename);
        while (file.exists()) {
            ++count;
            filename = filenameBase + count + filenameSuffix;
            file = new File(directoryPath, filename);
        }
        return "file://" + directoryPath + File.separator + filename;
    }

    /**
     * Streams the asset into the file in 8 KB chunks. Closing the buffered output stream in
     * finally flushes its last partial buffer to disk, and any IOException is logged and rethrown
     * to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFD, File file) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            final byte[] buffer = new byte[8192];
            int bytesRead;
            is = new BufferedInputStream(assetFD.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));
            while ((bytesRead = is.read(buffer)) != -1)
                os.write(buffer, 0, bytesRead);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Photo On Click

    @Override
    public final void openPhotoDetail(int photoIndex) {
        try {
            // The detail activity is looked up by name at run time, so if that class is absent a
            // tap does nothing.
            Class activityClass = Class.forName("com.mivorio.dev687679.app877713.Gallery180935_Content");
            Intent detailIntent = new Intent(this, activityClass);
            // If the detail activity is already in the back stack, the activities above it are
            // cleared and that instance is reused.
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped adapter position is passed under the "index_position" extra.
            detailIntent.putExtra("index_position", photoIndex);
            ActivityLauncher.launch(this, detailIntent);
        } catch(ClassNotFoundException e) {
            ; // The detail activity does not exist, so nothing to do
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets a photo as wallpaper through one of three routes. Before Gingerbread, without set-as
     * intent support, the asset is streamed directly to WallpaperManager. Otherwise the photo is
     * copied to storage and offered to an attach-data chooser. If no chooser activity exists, an
     * alternative handler or the direct stream is used instead.
     */
    private void setPhotoAsWallpaper(int position) {
        if (!canSetWallpaper) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                !WallpaperHelper.supportsSetAsIntent()) {
            String photoAssetPath = getPhotoAssetPath(position);
            if (photoAssetPath == "") {
                return;
            }
            try {
                // The flag is raised before setStream so that the wallpaper-changed broadcast that
                // follows finds it set and shows the toast.
                wallpaperSetPending = true;
                AssetManager assetManager = getResources().getAssets();
                InputStream is = assetManager.open(photoAssetPath);
                WallpaperManager wpm = WallpaperManager.getInstance(this);
                try {
                    wpm.setStream(is);
                } finally {
                    is.close();
                }
                // After the wallpaper is set, the WallpaperReceiver responds to the
                // ACTION_WALLPAPER_CHANGED intent by displaying a toast
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                wallpaperSetPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
            return;
        }

        if (canSetWallpaper) {
            String wallpaperFilepath = getPhotoAssetPath(position);
            if (wallpaperFilepath == "") {
                return;
            }

            // Passing canSetWallpaper, which is true here, makes the copy use the "wallpaper" base
            // name.
            Uri photoUri = copyPhotoToPublicStorage(position, canSetWallpaper);
            if (photoUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File photoFile = new File(photoUri.getPath());

            ContentResolver cr = getContentResolver();
            Uri uri = null;
            String photoFilePath = photoFile.getAbsolutePath();
            // Looks for an existing media store row whose DATA column equals the copied file's
            // path, so a file already indexed by the scanner reuses its content URI. If no row is
            // found but the file exists, a new row is inserted instead.
            Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
                    new String[] { photoFilePath }, null);
            if (c != null && c.moveToFirst()) {
                int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (photoFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, photoFilePath);
                uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (c != null) {
                c.close();
            }

            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The grant flags let the app chosen from the chooser open the content URI without
                // holding storage permission itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chooser start as its own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // No activity handles the chooser; try the alternative handler first
                    if (WallpaperHelper.hasAlternativeHandler()) {
                        WallpaperHelper.openAlternativeHandler(this);
                    } else {
                        // Otherwise set the wallpaper directly from the asset
                        try {
                            if (wallpaperFilepath != "") {
                                try {
                                    wallpaperSetPending = true;
                                    InputStream is = getResources().getAssets().open(wallpaperFilepath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e1) {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e1) {
                            // nothing to do
                        }
                    }
                }

            } // end if (uri != null)
        }
        return;
    }

    // Photo Adapter

    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        /**
         * Thumbnails come from a separate array from the full-size photos. Its length sets the
         * item count, and positions in it are the indexes used by the menu and detail actions.
         */
        int fileArrayId = R.array.Gallery180935_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private OnPhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
        }

        /**
         * Each holder keeps its own click listener and reports its adapter position on a tap or
         * when the context menu is built.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener
                {
            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener;

            public ThumbnailHolder(View thumbView, int thumbnailSize, OnPhotoClickListener listener) {
                super(thumbView);
                clickListener = listener;
                thumbView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two actions is
                // enabled.
                if (canSetWallpaper || canShare) {
                    thumbView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) thumbView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square thumbnail of the size computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    int pos = getAdapterPosition();
                    clickListener.openPhotoDetail(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id. onContextItemSelected reads it
                // back as the photo index and passes NO_POSITION on to the superclass.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The group id tells onContextItemSelected which action was chosen.
                    menu.add(GROUP_SET_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(GROUP_SHARE_PHOTO, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View gridThumbView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(gridThumbView, thumbnailSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if (holder == null || holder.thumbnail == null) return;

            // The folder prefix is the same one getPhotoAssetPath uses for full-size photos.
            String filename = "Gallery180935/gallery_877713_687679_180935/" + photoFiles[i];
            ThumbnailLoaderTask task = new ThumbnailLoaderTask(holder.thumbnail, filename);
            // The view is tagged with the file name it should show. When loadDrawable returns a
            // drawable right away, it is set at once and the tag is cleared. On null, the view
            // keeps the tag and the task passed to the loader.
            holder.thumbnail.setTag(filename);
            BitmapDrawable imageDrawable = imageLoader.loadDrawable(filename, task);
            if (imageDrawable != null) {
                holder.thumbnail.setImageDrawable(imageDrawable);
                holder.thumbnail.setTag(null);
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }
    }

    @Override
    public void onDelayedAdLoad() {
        // Repeats the ad load that onCreate performs.
        super.onDelayedAdLoad();
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout);
    }

    /**
     * A non-static inner class, so it reads and clears the outer activity's wallpaperSetPending
     * flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Wallpaper changes not started from this screen leave the flag false and show no
            // toast.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister since the activity is about to be closed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in ThumbnailHolder.onCreateContextMenu.
        int index = item.getItemId();
        if (index == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case GROUP_SET_WALLPAPER:
                if (canSetWallpaper) {
                    // The code and position are stored before any asynchronous step, because the
                    // dialog and the permission callback run later.
                    this.permissionRequestCode = PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_SET_WALLPAPER;
                    selectedPosition = index;

                    // When the permission is missing, the wallpaper is set later in
                    // onRequestPermissionsResult; when it is already granted, it is set right
                    // away.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.

                            // Show the alert to show the request
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener requestPermissionListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Uses the stored request code, so the answer comes
                                            // back to the
                                            // PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_SET_WALLPAPER
                                            // case in onRequestPermissionsResult.
                                            ActivityCompat.requestPermissions(Gallery180935.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message).setPositiveButton(android.R.string.ok, requestPermissionListener).setNegativeButton(android.R.string.cancel, requestPermissionListener).create().show();

                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_SET_WALLPAPER);
                        }
                    } else {
                        // The permission is already held, so the wallpaper is set at once.
                        setPhotoAsWallpaper(selectedPosition);
                    }
                    return true;
                } else {
                    return true;
                }
            case 2:
                break;
            case GROUP_SHARE_PHOTO:
                if (canShare) {
                    Intent shareIntent = null;
                    if (canShare) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is image/jpeg whatever the file's extension.
                        intent.setType("image/jpeg");
                        String location = getPhotoAssetPath(index);
                        if (location != "") {
                            // Shares through a content URI whose path is the asset path, so
                            // nothing is copied to storage. The receiving app reads the photo
                            // through the provider named in the URI's authority.
                            Uri uri = Uri.parse("content://com.mivorio.dev687679.app877713.provider.FileAssetProvider/" + location);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                }
                // After the break the method returns true, marking the menu item as handled.
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * The two group ids tell the context menu actions apart. The permission request code is a
     * separate number space, used only with requestPermissions.
     */
    private static final int GROUP_SET_WALLPAPER = 1;
    private static final int GROUP_SHARE_PHOTO = 3;
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_SET_WALLPAPER = 2;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_SET_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Uses the index saved in onContextItemSelected before the permission request
                    // was made.
                    setPhotoAsWallpaper(selectedPosition);
                }
                return;
            }
            default: {
                // Request codes not issued by this screen go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
