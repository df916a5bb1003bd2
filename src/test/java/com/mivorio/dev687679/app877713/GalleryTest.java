/*
 * Robolectric tests drive the photo grid activity through its UI and check which activities it
 * starts, which files it writes and which toasts it shows. Each test builds the activity through
 * open(), which calls DeviceMediaStore.install() first and idles the main looper so work posted
 * during setup has run. Long-press actions go through longPressAndPick, and wallpaper outcomes are
 * checked by assertWallpaperOffered. The pager tests reuse that helper along with picture().
 * Permission grants and rationale flags are set on the shadows before the activity is opened.
 */
package com.mivorio.dev687679.app877713;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Asset path of the first grid photo. The share test expects it appended to the provider
     * authority, and the wallpaper tests expect the copied file to hold exactly its bytes.
     */
    static final String PHOTO_1 = "Gallery180935/gallery_877713_687679_180935/photo1.jpg";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * DeviceMediaStore is installed before the activity is built so the activity sees it from
     * creation on. Idling afterwards runs anything the activity posted while starting, so grid
     * children exist when the test reads them.
     */
    private Gallery180935 open() {
        DeviceMediaStore.install();
        Gallery180935 gallery = Robolectric.buildActivity(Gallery180935.class).setup().get();
        ShadowLooper.idleMainLooper();
        return gallery;
    }

    /** Long-presses the thumbnail at the position and picks the menu item at index. */
    private static void longPressAndPick(Gallery180935 gallery, int position, int index) {
        // The thumbnail view fills the menu itself, as a real long press would. In these tests
        // index 0 is set-as-wallpaper and index 1 is share. getChildAt counts laid-out children,
        // so position matches the adapter position only while the grid is unscrolled, as it is
        // right after open().
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        gallery.recyclerView.getChildAt(position).createContextMenu(menu);
        gallery.onContextItemSelected(menu.getItem(index));
    }

    /**
     * Files land in the "Amor y Vida" folder under the public Pictures directory. An empty name
     * yields the folder path itself, which the failure tests block with a plain file.
     */
    static File picture(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Amor y Vida/" + name);
    }

    /** Checks that the file holds the asset's bytes and that the set-as chooser was started on its MediaStore row. */
    static void assertWallpaperOffered(Application app, File file, String asset) throws Exception {
        try (InputStream in = app.getAssets().open(asset)) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        // The started intent is a chooser that wraps the set-as intent in EXTRA_INTENT, so the
        // action and data are read from the inner intent. getNextStartedActivity consumes one
        // entry per call, so repeated checks must follow the order in which the activities were
        // started.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertTrue(setAs.getDataString().startsWith("content://media/external/images/media/"));
        // The last cursor handed out by DeviceMediaStore must already be closed by the time the
        // offer is made.
        assertTrue(DeviceMediaStore.lastCursor.isClosed());
    }

    @Test
    public void gridShowsEveryThumbnailInColumnsFromTheDisplay() throws Exception {
        Gallery180935 gallery = open();
        assertEquals(3, gallery.recyclerView.getAdapter().getItemCount());
        // 320x470 px display: a third of 320 is 106, and 320 / 106 rounds up to 4 columns.
        assertEquals(4, ((GridLayoutManager) gallery.recyclerView.getLayoutManager()).getSpanCount());
        assertTrue(gallery.recyclerView instanceof DetachingRecyclerView);

        ImageView thumbnail = gallery.recyclerView.getChildAt(2).findViewById(R.id.thumbnail);
        // Polls for up to about 5 seconds (500 × 10 ms). It idles the main looper on each pass so
        // a result delivered to the main thread can reach the view.
        for (int i = 0; i < 500 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(thumbnail.getDrawable());
        // 80 px is the 320 px display width divided by the 4 columns.
        assertEquals(80, thumbnail.getLayoutParams().width);
    }

    @Test
    public void thumbnailIsCachedAndShownOnlyInAViewStillWaitingForIt() throws Exception {
        // The task loads photo3, but the view's tag already names thumb1. This is the state of a
        // recycled view that was rebound to another photo before the load finished.
        String path = "Gallery180935/gallery_877713_687679_180935/photo3.jpg";
        ImageView rebound = new ImageView(app);
        rebound.setTag("Gallery180935/gallery_877713_687679_180935/thumb1.jpg");
        ThumbnailLoaderTask task = new ThumbnailLoaderTask(rebound, path);
        // Null means nothing is cached for this path yet, so the task has to do the load.
        assertNull(ImageLoader.getInstance(app).loadDrawable(path, task));
        // The test waits on the task, then idles the looper so the delivery step runs before the
        // view is checked.
        task.get();
        ShadowLooper.idleMainLooper();
        // The view's tag no longer matches the loaded path, so the result must not be shown in it.
        assertNull(rebound.getDrawable());

        ImageView waiting = new ImageView(app);
        // A second request for the same path returns a drawable at once, which shows the first
        // load was cached.
        assertNotNull(ImageLoader.getInstance(app).loadDrawable(path, new ThumbnailLoaderTask(waiting, path)));
    }

    @Test
    public void tapOpensThePhotoAtThatPosition() {
        Gallery180935 gallery = open();
        gallery.recyclerView.getChildAt(1).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(Gallery180935_Content.class.getName(), detail.getComponent().getClassName());
        // The "index_position" extra carries the tapped position. The pager test uses the same key
        // to open a page directly.
        assertEquals(1, detail.getIntExtra("index_position", -1));
    }

    @Test
    public void upArrowReturnsHome() {
        Gallery180935 gallery = open();
        ActionBar bar = gallery.getSupportActionBar();
        // Masking with DISPLAY_HOME_AS_UP checks only the up-arrow bit and ignores the other
        // display options.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue(gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(Custompage759841.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery180935 gallery = open();
        // First pick writes wallpaper.jpg.
        longPressAndPick(gallery, 0, 0);
        assertWallpaperOffered(app, picture("wallpaper.jpg"), PHOTO_1);
        // A second pick does not overwrite the existing file. It writes wallpaper1.jpg instead.
        longPressAndPick(gallery, 0, 0);
        assertWallpaperOffered(app, picture("wallpaper1.jpg"), PHOTO_1);
    }

    @Test
    public void setAsWallpaperShowsFailureWhenThePhotoCannotBeCopied() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file is created where the "Amor y Vida" folder should be, so the photo cannot be
        // copied into it.
        picture("").getParentFile().mkdirs();
        assertTrue(picture("").createNewFile());
        Gallery180935 gallery = open();
        longPressAndPick(gallery, 0, 0);
        // Nothing is offered when the copy fails. The only visible outcome is the failure toast.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsWallpaperAsksForStorageAfterTheRationale() throws Exception {
        // With a rationale required, the first pick shows an explanation dialog instead of asking
        // for the permission straight away.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery180935 gallery = open();
        longPressAndPick(gallery, 0, 0);
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the dialog's positive button leads to the permission request. The request code is
        // read back from the shadow so the results can be fed to the activity.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        int code = shadowOf(gallery).getLastRequestedPermission().requestCode;

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denial writes no file. Because the same request code is reused, a later grant still
        // completes the pending action.
        gallery.onRequestPermissionsResult(code, storage, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(picture("wallpaper.jpg").exists());
        gallery.onRequestPermissionsResult(code, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        assertWallpaperOffered(app, picture("wallpaper.jpg"), PHOTO_1);
    }

    @Test
    public void withoutSetAsAppTheWallpaperPickerOrADirectSetIsUsed() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes Robolectric start only intents that resolve to an installed
        // activity, so an unresolvable chooser shows up as no started activity.
        shadowOf(app).checkActivities(true);
        Gallery180935 gallery = open();
        longPressAndPick(gallery, 0, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        // With no set-as app, success is reported only after a WALLPAPER_CHANGED broadcast is
        // received. The test sends one to trigger the success toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        ComponentName picker = new ComponentName("picker", "picker.Main");
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        // Once an activity declares a default ACTION_SET_WALLPAPER filter, the same pick starts
        // that picker instead.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        longPressAndPick(gallery, 0, 0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void shareSendsThePhotosProviderUri() {
        Gallery180935 gallery = open();
        longPressAndPick(gallery, 0, 1);
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is the asset path appended to the FileAssetProvider authority.
        assertEquals(Uri.parse("content://com.mivorio.dev687679.app877713.provider.FileAssetProvider/" + PHOTO_1),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
