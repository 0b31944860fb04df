package com.galsalio.downloader.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part: opens the screen named by -Dscreen (BrowseFacebook or BrowseVimeo) and prints the URL
 * that its WebView loads. Run: mvn -q test -Dtest=LaunchScreen -Dscreen=BrowseVimeo
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreen {

    @Test
    public void launch() throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(LaunchScreen.class.getPackage().getName() + "."
                + System.getProperty("screen", "BrowseFacebook")).asSubclass(Activity.class);
        System.out.println(shadowOf(BrowseScreenTest.webView(BrowseScreenTest.open(screen))).getLastLoadedUrl());
    }
}
