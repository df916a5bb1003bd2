/*
 * Robolectric tests open the full-screen pager activity at a chosen position and check its pages,
 * the caption toggle, the options menu and the photo context menu. open() installs
 * DeviceMediaStore, resets Glide, passes the position in the "index_position" extra and idles the
 * main looper. It returns the controller so a test can recreate the activity. Pages are reached
 * through the adapter's per-position fragment references. Wallpaper results are checked with
 * GalleryTest's shared assertion and file location.
 */
package com.mivorio.dev687679.app877713;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.Glide;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {

    private static final String PHOTO_2 = "Gallery180935/gallery_877713_687679_180935/photo2.jpg";

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<Gallery180935_Content> open(int position) throws Exception {
        DeviceMediaStore.install();
        // Glide outlives a test: drop it, or a load whose result an earlier test never took keeps this one waiting.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // tearDown is not public, so it is called by reflection; being static, it is invoked with
        // a null receiver.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Intent intent = new Intent(app, Gallery180935_Content.class).putExtra("index_position", position);
        ActivityController<Gallery180935_Content> controller =
                Robolectric.buildActivity(Gallery180935_Content.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The live page at the position, or null. */
    private static View page(Gallery180935_Content activity, int position) {
        // The per-position reference can be empty once its fragment is gone, and the helper then
        // returns null instead of a view.
        PhotoViewerFragment fragment = (PhotoViewerFragment) activity.pagerAdapter.fragmentRefs.get(position).get();
        return fragment == null ? null : fragment.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the page at the position is live; a null page fails here with a
     * NullPointerException.
     */
    private static int captionVisibility(Gallery180935_Content activity, int position) {
        return page(activity, position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void opensOnTheTappedPhotoAndSwipesToTheNext() throws Exception {
        Gallery180935_Content activity = open(1).get();
        // The pager starts on the position given in the extra, not on the first page.
        assertEquals(1, activity.pager.getCurrentItem());
        View second = page(activity, 1);
        assertEquals("Green", text(second, R.id.title));
        assertEquals("A green placeholder photo.", text(second, R.id.caption));

        ImageView photo = second.findViewById(R.id.photo);
        // Waits up to about 5 seconds (500 × 10 ms) for the photo to load, idling the looper on
        // each pass so the result reaches the view.
        for (int i = 0; i < 500 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(photo.getDrawable());

        activity.pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("Blue", text(page(activity, 2), R.id.title));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() throws Exception {
        ActivityController<Gallery180935_Content> controller = open(1);
        Gallery180935_Content activity = controller.get();
        // Opened at position 1, pages 0, 1 and 2 are all live, so one toggle must hide the caption
        // on each of them.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, captionVisibility(activity, i));
        }

        // After recreation the hidden state still holds on the restored current page, not only on
        // pages that existed before.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        activity = controller.get();
        assertEquals(View.GONE, captionVisibility(activity, 1));

        // Toggling again shows captions on both checked pages, so the toggle alternates rather
        // than only hiding.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, captionVisibility(activity, 0));
        assertEquals(View.VISIBLE, captionVisibility(activity, 1));
    }

    @Test
    public void optionsMenuSetsTheShownPhotoAsWallpaperOnceStorageIsGranted() throws Exception {
        Gallery180935_Content activity = open(1).get();
        // Storage is not granted here, so choosing the item requests the permission first. The
        // photo is copied only after the granted result is passed back with the same request code.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(code, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Position 1 holds photo2, so its bytes must be the ones copied.
        GalleryTest.assertWallpaperOffered(app, GalleryTest.picture("wallpaper.jpg"), PHOTO_2);
    }

    @Test
    public void photoContextMenuSetsWallpaperAndShares() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery180935_Content activity = open(1).get();
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        page(activity, 1).findViewById(R.id.photo).createContextMenu(menu);

        // In the photo's context menu, index 0 sets the wallpaper and index 1 shares.
        activity.onContextItemSelected(menu.getItem(0));
        GalleryTest.assertWallpaperOffered(app, GalleryTest.picture("wallpaper.jpg"), PHOTO_2);

        activity.onContextItemSelected(menu.getItem(1));
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.mivorio.dev687679.app877713.provider.FileAssetProvider/" + PHOTO_2),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperShowsFailureWhenThePhotoCannotBeCopied() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GalleryTest.picture("").getParentFile().mkdirs();
        // Blocks the "Amor y Vida" folder with a plain file so the copy fails.
        GalleryTest.picture("").createNewFile();
        open(0).get().onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperIsNotOfferedWhereThePlatformForbidsIt() throws Exception {
        // With wallpaper setting forbidden, the set-as item is left out and share becomes the only
        // item at index 0.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Gallery180935_Content activity = open(0).get();
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        page(activity, 0).findViewById(R.id.photo).createContextMenu(menu);
        assertEquals(1, menu.size());
        assertEquals(app.getString(R.string.photo_context_menu_share), menu.getItem(0).getTitle().toString());
    }

    @Test
    public void shareOptionSendsTheShownPhoto() throws Exception {
        // Position 2 holds photo3, so the shared stream names photo3.jpg.
        Gallery180935_Content activity = open(2).get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.mivorio.dev687679.app877713.provider.FileAssetProvider/"
                + "Gallery180935/gallery_877713_687679_180935/photo3.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
