/*
 * Tests the custom web page screen under Robolectric. Each test starts the activity, optionally
 * with a page path in the NAVIGATION_PAGE extra. It then feeds links, key presses, menu items and
 * page events to the WebView's clients, and checks the intents, toasts and WebView state that
 * result. Started activities come from the application shadow's queue, one per nextStarted call,
 * so each launching follow is paired with one read. Tests that need a launch to fail turn on
 * checkActivities, so a start with no resolving activity throws.
 */
package com.mivorio.dev687679.app877713;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CustomPageTest {

    /**
     * The URL loaded when no page is asked for or the asked page is rejected.
     */
    private static final String HOME = "file:///android_asset/Custompage759841/index.html";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Uses the package's launch intent so the screen starts as from the launcher, adds the page
     * path (null for the home page) and runs the activity through its full start-up with setup().
     */
    private ActivityController<Custompage759841> start(String page) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.putExtra("com.mivorio.dev687679.app877713.NAVIGATION_PAGE", page);
        return Robolectric.buildActivity(Custompage759841.class, intent).setup();
    }

    /**
     * The shadow exposes the WebView's clients, history and invocation counters.
     */
    private static ShadowWebView web(Custompage759841 activity) {
        return shadowOf(activity.webView);
    }

    /** Follows a link the way the WebView hands it to the page's client. */
    private static boolean follow(Custompage759841 activity, String url) {
        // True means the screen took the link itself; false lets the WebView load it.
        return web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.webView, url);
    }

    private Intent nextStarted() {
        // Removes and returns the oldest intent started since the last call, or null when none is
        // waiting.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeShowsNoUpArrow() {
        Custompage759841 activity = start(null).get();
        ActionBar bar = activity.getSupportActionBar();
        // Masks out the other display options so only the up-arrow bit is checked.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void navigationPageOpensInsideTheAssetFolderOnly() {
        assertEquals("file:///android_asset/Custompage759841/page2.html",
                start("/page2.html").get().webView.getUrl());
        // "/../x" would climb out of the Custompage759841 folder, so the screen falls back to HOME
        // instead.
        assertEquals(HOME, start("/../x").get().webView.getUrl());
    }

    @Test
    public void savedStateIsRestored() {
        ActivityController<Custompage759841> controller = start(null);
        // Sets the URL that the shadow reports, so the recreated screen must show page2 from saved
        // state rather than HOME.
        web(controller.get()).pushEntryToHistory("file:///android_asset/Custompage759841/page2.html");
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The view hierarchy key shows the state went through the normal activity save path.
        assertTrue(saved.containsKey("android:viewHierarchyState"));
        controller.recreate();
        assertEquals("file:///android_asset/Custompage759841/page2.html", controller.get().webView.getUrl());
    }

    @Test
    public void galleryLinkOpensTheGallery() {
        Custompage759841 activity = start(null).get();
        // Handled by starting the Gallery180935 screen, not by loading it in the WebView.
        assertTrue(follow(activity, "mivorio://Gallery180935"));
        assertEquals(Gallery180935.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void internalLinkToAPageOfAScreenCarriesThePath() {
        Custompage759841 activity = start(null).get();
        // The host picks the screen, and the URI path travels in the extra with its leading slash.
        follow(activity, "mivorio://Custompage759841/page2.html");
        assertEquals("/page2.html", nextStarted().getStringExtra("com.mivorio.dev687679.app877713.NAVIGATION_PAGE"));
    }

    @Test
    public void internalLinkToNoScreenShowsFailure() {
        Custompage759841 activity = start(null).get();
        // An unknown screen still counts as handled: nothing starts, and a failed_to_open_url
        // toast names the URL.
        assertTrue(follow(activity, "mivorio://NoSuchScreen"));
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.failed_to_open_url, "mivorio://NoSuchScreen"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneMailAndMapLinksStartOtherApps() {
        Custompage759841 activity = start(null).get();
        assertTrue(follow(activity, "tel:+34900000000"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Uri.fromParts encodes the number, so the plus sign shows as %2B in the data string.
        assertEquals("tel:%2B34900000000", dial.getDataString());

        // Mail and map links go out as view intents with the URL unchanged.
        assertTrue(follow(activity, "mailto:hola@example.com"));
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:hola@example.com", mail.getDataString());

        assertTrue(follow(activity, "geo:40.4168,-3.7038"));
        assertEquals("geo:40.4168,-3.7038", nextStarted().getDataString());
    }

    @Test
    public void linkWithNoAppShowsTheSchemesMessage() {
        Custompage759841 activity = start(null).get();
        // From here each start throws for lack of a handler, so every follow reaches the no-app
        // branch and shows its scheme's own message.
        shadowOf(app).checkActivities(true);
        assertTrue(follow(activity, "mailto:hola@example.com"));
        assertEquals(app.getString(R.string.no_email_clients_configured), ShadowToast.getTextOfLatestToast());
        assertTrue(follow(activity, "market://details?id=x"));
        assertEquals(app.getString(R.string.no_app_found_to_open_market_link), ShadowToast.getTextOfLatestToast());
        assertTrue(follow(activity, "unknown:thing"));
        assertEquals(app.getString(R.string.no_app_found_to_open_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webLinksStayInTheWebViewAndOtherSchemesGoToOpenUrl() {
        Custompage759841 activity = start(null).get();
        // Web links stay in the WebView (false) and start nothing.
        assertFalse(follow(activity, "https://example.com/"));
        assertNull(nextStarted());
        // The upper-case scheme arrives lower-cased in the intent's data.
        assertTrue(follow(activity, "UNKNOWN:thing"));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("unknown:thing", view.getDataString());
        // An empty URL must still be reported as handled, without throwing.
        assertTrue(follow(activity, ""));
    }

    @Test
    public void refreshReloadsAndShowsProgressWhileLoading() {
        Custompage759841 activity = start(null).get();
        // Runs the work queued on the main looper during start-up before the menu item is
        // selected.
        ShadowLooper.idleMainLooper();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        assertEquals(1, web(activity).getReloadInvocations());

        WebViewClient client = web(activity).getWebViewClient();
        // The refresh item's expanded action view stands for progress: it opens on page start and
        // closes on page finish.
        client.onPageStarted(activity.webView, HOME, null);
        assertTrue(activity.refreshItem.isActionViewExpanded());
        client.onPageFinished(activity.webView, HOME);
        assertFalse(activity.refreshItem.isActionViewExpanded());
    }

    @Test
    public void backWalksTheHistoryFirst() {
        Custompage759841 activity = start(null).get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        web(activity).setCanGoBack(true);
        // With history, back is consumed by one goBack call.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, web(activity).getGoBackInvocations());
        web(activity).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Without history no further goBack is made, so the counter stays at 1.
        assertEquals(1, web(activity).getGoBackInvocations());
    }

    @Test
    public void geolocationIsDenied() {
        Custompage759841 activity = start(null).get();
        // Starts true so the test passes only if the callback runs with allow set to false.
        boolean[] answer = {true};
        web(activity).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                (origin, allow, retain) -> answer[0] = allow);
        assertFalse(answer[0]);
    }

    @Test
    public void downloadsGoToAViewerElseToOpenUrl() {
        Custompage759841 activity = start(null).get();
        // Registers one app that views https URLs, so only that handler lets the download resolve.
        shadowOf(app).checkActivities(true);
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addDataScheme("https");
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName browserMain = new ComponentName("browser", "browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browserMain);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browserMain, browser);

        // Empty user agent and content disposition, content length 10.
        web(activity).getDownloadListener().onDownloadStart("https://example.com/a.pdf", "", "",
                "application/pdf", 10);
        Intent open = nextStarted();
        assertEquals("https://example.com/a.pdf", open.getDataString());
        // The viewer intent carries only the URL; the PDF type is left off.
        assertNull(open.getType());
    }
}
