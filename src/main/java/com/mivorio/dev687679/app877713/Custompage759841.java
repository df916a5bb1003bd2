/*
 * Shows one web page in a WebView and decides, for every link the page follows, whether the
 * WebView loads it or another app opens it. onCreate configures the WebView and picks the first
 * page: an asset path passed in the launching intent, then saved state, then a URL from a string
 * resource. PageWebViewClient sorts each navigation by URI scheme and records the last URL it
 * handled, which its about:blank branch reuses. PageChromeClient answers geolocation prompts,
 * parking the callback and origin in fields until onRequestPermissionsResult settles them. The
 * lifecycle methods forward onResume and onPause to the WebView by reflection and start or stop
 * cookie syncing, while the menu's refresh item reloads the page and doubles as a loading
 * indicator.
 */
package com.mivorio.dev687679.app877713;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev687679.app877713.ads.AdPlacements;

import java.lang.reflect.InvocationTargetException;

public class Custompage759841 extends MivorioActivity {
    /**
     * One static checker shared by every instance; isParentReachable asks it whether the
     * "material" parent can be reached from this activity.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    /**
     * onRequestPermissionsResult matches this code to recognise its own location request; results
     * with any other code go to the superclass.
     */
    private final int LOCATION_REQUEST_CODE = 1;

    /**
     * Both permissions are always requested together, and the geolocation prompt is allowed
     * without asking only when both are already granted.
     */
    private static String[] LOCATION_PERMISSIONS = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private int pendingRequestCode = -1;

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage759841_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Uri schemes that have specific behavior.
     */
    private final String SCHEME_TEL = "tel";

    private final String SCHEME_MAILTO = "mailto";

    private final String SCHEME_GEO = "geo";

    private final String SCHEME_SMS = "sms";

    private final String SCHEME_SMSTO = "smsto";

    /**
     * handleUrlLoading never dispatches on this scheme directly; it is consulted only in the
     * about:blank branch, where a last URL with this scheme is sent through handleUrlLoading
     * again.
     */
    private final String SCHEME_MIVORIO = "mivorio";

    private final String SCHEME_MARKET = "market";

    private final String SCHEME_YOUTUBE = "vnd.youtube";

    WebView webView;
    MenuItem refreshItem;
    /**
     * -1 means not loaded yet; onCreate reads the value from AppSettingsHelper only while it still
     * holds -1.
     */
    int customWindowColor = -1;
    /**
     * While this stays true, sms and smsto links skip their dedicated branch and reach the general
     * external-scheme branch, and the branches after that branch are never reached.
     */
    private boolean handleExternalSchemes = true;
    /**
     * Set by onPageStarted and cleared by onPageFinished, so a menu created mid-load can still
     * show the loading indicator.
     */
    private boolean loading = false;
    /**
     * Left false here, so onCreate does not turn on WebView geolocation and the prompt handler
     * denies every origin at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * One flag drives built-in zoom, zoom support, overview mode and wide viewport together in
     * onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * Callback and origin are held between the permission request and its result;
     * onRequestPermissionsResult answers them and clears both.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    /**
     * Expanding the refresh item's action view is the loading indicator; before the menu exists
     * this does nothing, and onCreateOptionsMenu catches up using loading.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }

    private final class PageChromeClient extends WebChromeClient {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size, e.g. an estimate of 5 MB raises the quota to 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(
                final String origin, final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Custompage759841.this, Manifest.permission
                        .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Custompage759841.this, Manifest.permission
                                .ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Allows the origin for this request only; the third argument false asks the
                    // WebView not to remember the decision.
                    callback.invoke(origin, true , false);
                } else {
                    // Stored before asking so the answer, which arrives later in
                    // onRequestPermissionsResult or a dialog listener, can reach the page.
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;
                    // With no rationale to show, the system dialog is requested directly;
                    // otherwise an explanatory dialog runs first and only its OK button triggers
                    // the request.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Custompage759841.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            && !ActivityCompat.shouldShowRequestPermissionRationale
                            (Custompage759841.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        ActivityCompat.requestPermissions(Custompage759841.this,
                                LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE);
                    } else {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case Dialog.BUTTON_NEGATIVE:
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                    case Dialog.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Custompage759841.this,
                                                LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface
                                .OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog by back press or an outside tap counts as
                                // a denial, so the page is never left waiting.
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(Custompage759841.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener);
                        builder.setOnCancelListener(cancelListener);
                        builder.create().show();
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    private final class PageWebViewClient extends WebViewClient {
        /**
         * Starts empty and records the most recent URL loaded or handed to another app; the
         * about:blank branch reads it back.
         */
        String lastUrl = "";
        
        /**
         * lastUrl is set before the attempt, so it records the URI even when no app can take it.
         * Any exception turns into a toast (skipped when the message id is 0) and false, though
         * every caller returns true either way.
         */
        private boolean startActionIntent(String actionName, Uri uri, int errorMessageId) {
            lastUrl = uri.toString();
            try {
                final Intent i = new Intent(actionName, uri);
                startActivity(i);
                return true;
            } catch (Exception e) {
                if (errorMessageId != 0) {
                    Toast.makeText(Custompage759841.this.getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Like startActionIntent, but IntentHelper builds the intent from the URI and scheme, and
         * a failure always shows the no-app message.
         */
        private boolean launchUriIntent(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                final Intent i = IntentHelper.createIntent(uri, scheme);
                startActivity(i);
                return true;
            } catch (Exception e) {
                Toast.makeText(Custompage759841.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returns true when the app consumed the navigation and false to let the WebView load it.
         * Branch order matters: internal URIs, then fixed schemes, then the external catch-all,
         * which swallows everything else while handleExternalSchemes is true.
         */
        private boolean handleUrlLoading(WebView webView, Uri uri) {
            final String scheme = uri.getScheme();
            final String uriString = uri.toString();
            // Internal URIs are consumed even when opening them fails; the user gets a toast
            // naming the URI.
            if(UriUtils.isInternalUri(uri)) {
                //Show an error message if the uri could not be opened
                if(!IntentHelper.openInternalUri(Custompage759841.this, uri)) {
                    Toast.makeText(Custompage759841.this.getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast
                            .LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            } else if(SCHEME_TEL.equals(scheme)) {
                final String phoneNumber = UriUtils.getPhoneNumber(uri);

                //always activate dialer app
                startActionIntent(Intent.ACTION_DIAL, UriIntentFactory.fromPhoneNumber(phoneNumber,
                        5432),
                        R.string.dialer_not_available);
                return true;
            } else if((!handleExternalSchemes && (SCHEME_SMS.equals(scheme) || SCHEME_SMSTO.equals(scheme)))) {
                launchUriIntent(UriIntentFactory.transform(uri, 5432), scheme);
                return true;
            } else if(SCHEME_MAILTO.equals(scheme)) {
                startActionIntent(Intent.ACTION_VIEW, UriIntentFactory.transform(uri, 5418),
                        R.string.no_email_clients_configured);
                return true;
            } else if(SCHEME_GEO.equals(scheme)) {
                startActionIntent(Intent.ACTION_VIEW, UriIntentFactory.transform(uri,
                        5418),
                        R.string.no_app_found_to_open_map_location);
                return true;
            } else if(SCHEME_MARKET.equals(scheme)) {
                startActionIntent(Intent.ACTION_VIEW, UriIntentFactory.transform(uri, 5432),
                        R.string.no_app_found_to_open_market_link);
                return true;
            } else if(SCHEME_YOUTUBE.equals(scheme)) {
                startActionIntent(Intent.ACTION_VIEW, UriIntentFactory.transform(uri, 5383),
                        R.string.no_app_found_to_open_url);
                return true;
            } else if (handleExternalSchemes) {
                String actionUri = null;
                Uri safeUri = null;
                try {
                    if (UriUtils.isWebUri(uri)) {
                        lastUrl = uriString;
                        return false;
                    }
                    // If toSafeUri throws, safeUri stays null, which selects the last fallback in
                    // the catch block.
                    safeUri = UriIntentFactory.toSafeUri(uri);
                    actionUri = safeUri.toString();
                    try {
                        IntentHelper.openUrl(webView.getContext(), actionUri);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Custompage759841.this.getApplicationContext(),
                                R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT)
                                .show();
                    }
                    lastUrl = actionUri;
                    return true;
                } catch (Exception e) {
                    if (UriUtils.isWebUri(uri)) {
                        Toast.makeText(Custompage759841.this.getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriUtils.shortenForDisplay(UriUtils
                                .toDisplayString(uri))), Toast.LENGTH_SHORT).show();
                        lastUrl = uriString;
                        return true;
                    } else if (safeUri != null) {
                        Toast.makeText(Custompage759841.this.getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriUtils
                                .toDisplayString(safeUri)), Toast
                                .LENGTH_SHORT).show();
                        lastUrl = actionUri;
                        return true;
                    } else {
                        Toast.makeText(Custompage759841.this.getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriUtils
                                .toDisplayString(uri)), Toast
                                .LENGTH_SHORT).show();
                        lastUrl = uriString;
                        return true;
                    }
                }
            } else if ("file:///android_asset/webkit/".equals(uriString)) {
                // This asset URL is left for the WebView to load and is not recorded in lastUrl.
                return false;
            } else if ("about:blank".equalsIgnoreCase(uriString)) {
                /*
                 * Do not refresh for common intent schemes
                 */
                boolean refresh = false;
                // After a tel link, lastUrl holds the dial URI, so this about:blank sends that URI
                // back through handleUrlLoading and the dialer opens again. When lastUrl is still
                // empty, its scheme is null, so the WebView reloads lastUrl instead.
                Uri lastUri = Uri.parse(lastUrl);
                if (lastUri != null) {
                    String lastScheme = lastUri.getScheme();
                    if (SCHEME_MIVORIO.equals(lastScheme) ||
                            SCHEME_TEL.equals(lastScheme) ||
                            SCHEME_MAILTO.equals(lastScheme) ||
                            SCHEME_GEO.equals(lastScheme) ||
                            SCHEME_MARKET.equals(lastScheme) ||
                            SCHEME_YOUTUBE.equals(lastScheme) ||
                            SCHEME_SMS.equals(lastScheme) ||
                            SCHEME_SMSTO.equals(lastScheme)) {
                        refresh = true;
                    }
                }

                if (refresh) {
                    this.handleUrlLoading(webView, lastUri);
                    return true;
                } else {
                    webView.loadUrl(lastUrl);
                    return true;
                }
            } else {
                // Any other URL is recorded and loaded by the WebView.
                lastUrl = uriString;
                return false;
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        /**
         * Used from API 24 on; both overloads end in handleUrlLoading.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return this.handleUrlLoading(webView, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A null or empty URL is blocked, and lastUrl takes that same value.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }
            return this.handleUrlLoading(webView, Uri.parse(url));
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            loading = true;
            startRefreshAnimation();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            loading = false;
            if (refreshItem != null) {
                MenuItemCompat.collapseActionView(refreshItem);
            }
            // Writes cookies from RAM to storage after every finished page; the sync manager was
            // created in onCreate.
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Rejects any path with a ".." segment, splitting on both slash and backslash; "/a/b.html"
     * passes, "/a/../b.html" fails, and a URL with no path fails.
     */
    private static boolean isInsideAssetFolder(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls a public no-argument WebView method by name; lookup or invocation failures are
     * ignored, and nothing happens while webView is null.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            //noinspection EmptyCatchBlock
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = "";
        // Only reads the stored colour when the field still holds the -1 marker.
        if (customWindowColor == -1) {
            customWindowColor = AppSettingsHelper.getCustomWindowColor(this);
        }
        setToolbarTitle(R.string.Custompage759841_activity_title);

        // Must run before the CookieSyncManager.getInstance() calls in onResume, onPageFinished
        // and onPause.
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new PageChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        //noinspection deprecation
        webView.getSettings().setDatabaseEnabled(true);
        // Databases go under the app's private data directory, built from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        //noinspection deprecation
        webView.getSettings().setDomStorageEnabled(true);
        // From Lollipop on, mixed content uses compatibility mode and third-party cookies are
        // accepted for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        // Offers the download to any app that views the URL with its MIME type; if none exists,
        // IntentHelper.openUrl gets the same URL.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    IntentHelper.openUrl(webView.getContext(), url);
                }
            }
        });
        Intent intent = getIntent();
        String page = "";
        if (intent != null) {
            // The extra holds a path relative to the asset folder; it may be absent, which the
            // next check handles.
            page = intent.getStringExtra("com.mivorio.dev687679.app877713.NAVIGATION_PAGE");
        }
        if (page != null && !page.equals("")
                && isInsideAssetFolder("file:///android_asset/Custompage759841" + page)) {
            url = "file:///android_asset/Custompage759841" + page;
            webView.loadUrl(url);
        } else {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                url = getString(R.string.Custompage759841_webview_content);
                webView.loadUrl(url);
            }
        }
        // The same placement is loaded again from onDelayedAdLoad.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    protected void onResume() {
        // parent class onResumeCalled
        super.onResume();
        // Resumes the WebView's timers and media, which onPause suspends.
        invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        // The item is looked up on every menu creation; the loading check covers a page that
        // started before the menu existed.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
            startRefreshAnimation();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // The item counts as handled even when there is no WebView to reload.
                    webView.reload();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // History and the current page go into the bundle, and onCreate restores them only when
        // the intent carries no valid page.
        webView.saveState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a location result with a parked prompt is handled here; all other results go to the
        // superclass.
        if (requestCode == LOCATION_REQUEST_CODE && pendingGeoCallback != null && pendingGeoOrigin
                != null) {
            boolean result = false;
            // An empty result array, as when the request is interrupted, leaves result false;
            // otherwise every entry must be granted.
            if (grantResults.length > 0) {
                result = true;
                for (int r : grantResults) {
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                        break;
                    }
                }
            }
            // Each prompt is answered exactly once, then cleared so later results with this code
            // fall through to the superclass.
            pendingGeoCallback.invoke(pendingGeoOrigin, result, false);
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; only when there is none does the activity handle
        // the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView after the superclass, mirroring onResume, and stops cookie syncing
        // while the activity is hidden.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }
}
