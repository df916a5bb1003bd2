/*
 * Asserts that the action bar title and the WebView's loaded URL equal the two Custompage759841
 * string resources.
 */
package com.mivorio.dev687679.app877713;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher would, under Robolectric, and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void launcherOpensHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is null if the package declares no launcher activity, and the test then fails on
        // the next line.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass rejects a launcher class that is not an Activity before Robolectric builds
        // it.
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast requires the launcher screen to be an AppCompatActivity, because the title is
        // read from its support action bar.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, launch).setup().get();

        CharSequence title = activity.getSupportActionBar().getTitle();
        // getUrl gives what the WebView was told to load, which is compared with the string
        // resource below.
        String url = ((WebView) activity.findViewById(R.id.webView1)).getUrl();
        System.out.println("Screen: " + screen.getSimpleName());
        System.out.println("Title:  " + title);
        System.out.println("WebView URL: " + url);
        assertEquals(app.getString(R.string.Custompage759841_activity_title), title.toString());
        assertEquals(app.getString(R.string.Custompage759841_webview_content), url);
    }
}
