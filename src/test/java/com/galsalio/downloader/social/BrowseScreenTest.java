/*
 * Runs every test once per screen, BrowseFacebook and BrowseVimeo, under Robolectric, with the
 * home URL each is expected to load and a site link it should treat as a video. The static helpers
 * drive the main looper and the screen's views and are shared with DownloadTest and LaunchScreen.
 * Screen members are reached by name through reflection (processVideo, mDownloadReference), so
 * renaming them in an activity breaks these tests at run time rather than at compile time. Most
 * tests wait five seconds after setup, since the home page is expected to load only after that
 * delay.
 */
package com.galsalio.downloader.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Both screens: opening, refresh and back, spotting videos, the download and the banner, driven as
 * the host drives them.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BrowseScreenTest {

    /**
     * The "{0}" pattern labels each run with the first element of its row; the other three
     * elements feed the constructor.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Each row holds the label, the activity class, the expected home URL and a link the
        // screen's WebViewClient should count as a video.
        return Arrays.asList(
                new Object[]{"BrowseFacebook", BrowseFacebook.class, "https://m.facebook.com/", "https://m.facebook.com/watch/video/42"},
                new Object[]{"BrowseVimeo", BrowseVimeo.class, "https://www.vimeo.com/", "https://vimeo.com/42"});
    }

    private final Class<? extends Activity> screen;
    private final String home;
    private final String sitesVideoLink;

    /**
     * The label is taken only so the row's four elements match the constructor's parameters.
     */
    public BrowseScreenTest(String name, Class<? extends Activity> screen, String home, String sitesVideoLink) {
        this.screen = screen;
        this.home = home;
        this.sitesVideoLink = sitesVideoLink;
    }

    /**
     * Runs the main-looper tasks due within the given time; Duration.ZERO runs only those already
     * due, which is how posted work from a click or a broadcast gets done.
     */
    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.myWebview);
    }

    static FloatingActionButton fab(Activity activity) {
        return activity.findViewById(R.id.fab);
    }

    /**
     * The reset state is a disabled button tinted with the primary color; a held video turns it
     * enabled and red.
     */
    static void assertButtonReset(Activity activity) {
        assertFalse(fab(activity).isEnabled());
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), fab(activity).getBackgroundTintList().getDefaultColor());
    }

    /**
     * Holds url through the page script, then downloads it from the button's dialog; returns the enqueued
     * request, or null when none was enqueued.
     */
    static DownloadManager.Request download(Activity activity, String url) throws Exception {
        // Plays the page script's call on the main thread, then clicks the button to get the
        // dialog.
        activity.getClass().getMethod("processVideo", String.class, String.class).invoke(activity, url, "1");
        fab(activity).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Must come before the click, so that any AsyncTask the negative button starts runs its
        // background work at once on this thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the task posted back to the main thread, which is where the request is
        // enqueued.
        idle(Duration.ZERO);
        Field reference = activity.getClass().getDeclaredField("mDownloadReference");
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow returns null when no request is stored under the screen's saved id.
        return shadowOf(dm).getRequest(reference.getLong(activity));
    }

    static Activity open(Class<? extends Activity> screen) {
        // setup runs create, start and resume; the idle then passes the delayed home load.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        idle(Duration.ofSeconds(5));
        return activity;
    }

    @Test
    public void opensWithBridgeAndLoadsHomeAfterDelay() {
        // Built without idling, so the delayed load has not run and no URL is loaded yet.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // The activity itself is expected as the bridge object under the name "FBDownloader".
        assertSame(activity, shadowOf(webView(activity)).getJavascriptInterface("FBDownloader"));
        assertFalse(fab(activity).isEnabled());
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
        idle(Duration.ofSeconds(5));
        assertEquals(home, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void offlineToastsInsteadOfLoading() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is set before the screen opens, so both the delayed load and the
        // refresh are expected to toast instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = open(screen);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // Clearing the toast makes the next assertion prove that the refresh toasted on its own.
        ShadowToast.reset();
        refresh(activity);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
    }

    private void refresh(Activity activity) throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener sits in a private field of the support library's
        // SwipeRefreshLayout; calling it directly stands in for the swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // The reload after a refresh is expected after the same delay as at opening.
        idle(Duration.ofSeconds(5));
    }

    @Test
    public void refreshAndFirstBackReloadHomeThenBackLeaves() throws Exception {
        Activity activity = open(screen);
        // A different page is loaded first so that home becoming the last URL shows the reload
        // happened.
        webView(activity).loadUrl("https://example.org/page");
        refresh(activity);
        assertEquals(home, shadowOf(webView(activity)).getLastLoadedUrl());

        webView(activity).loadUrl("https://example.org/page");
        // The first back press is expected to reload home rather than leave; only the second
        // finishes the activity.
        activity.onBackPressed();
        idle(Duration.ofSeconds(5));
        assertEquals(home, shadowOf(webView(activity)).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void spotsVideoLinksAndResetsOnOtherLinks() {
        Activity activity = open(screen);
        WebViewClient client = shadowOf(webView(activity)).getWebViewClient();
        // Both a plain .mp4 link and the site's own video link are checked; before each, an
        // ordinary link must reset the button and load in the WebView.
        for (String video : new String[]{"https://cdn.example.org/clip.mp4", sitesVideoLink}) {
            client.shouldOverrideUrlLoading(webView(activity), "https://example.org/page");
            assertButtonReset(activity);
            assertEquals("https://example.org/page", shadowOf(webView(activity)).getLastLoadedUrl());
            client.shouldOverrideUrlLoading(webView(activity), video);
            assertTrue(fab(activity).isEnabled());
            assertEquals(Color.RED, fab(activity).getBackgroundTintList().getDefaultColor());
            fab(activity).performClick();
            // A held video makes the button open a dialog; it is dismissed so the next round
            // starts fresh.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Every method of the proxy returns the same Uri, which serves getUrl for the
        // request-based overload of shouldOverrideUrlLoading.
        WebResourceRequest link = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("https://example.org/other"));
        client.shouldOverrideUrlLoading(webView(activity), link);
        assertButtonReset(activity);
        assertEquals("https://example.org/other", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void pageScriptMarksSourceOrToastsEmptyOne() throws Exception {
        Activity activity = open(screen);
        Method processVideo = screen.getMethod("processVideo", String.class, String.class);
        // The WebView calls the bridge on a thread of its own.
        ExecutorService bridge = Executors.newSingleThreadExecutor();
        // An empty URL with a null second argument; get() waits until the call ends before the
        // looper is idled.
        bridge.submit(() -> processVideo.invoke(activity, "", null)).get();
        // The screen's answer to the bridge call is expected on the main thread, so it shows only
        // after this idle.
        idle(Duration.ZERO);
        assertEquals("Invalid/Empty URL", ShadowToast.getTextOfLatestToast());
        assertFalse(fab(activity).isEnabled());
        // A non-empty URL is expected to enable the button and tint it red.
        bridge.submit(() -> processVideo.invoke(activity, "https://cdn.example.org/v", "7")).get();
        bridge.shutdown();
        idle(Duration.ZERO);
        assertTrue(fab(activity).isEnabled());
        assertEquals(Color.RED, fab(activity).getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void noHeldUrlShowsNoDialog() {
        Activity activity = open(screen);
        // With no URL held, the click is expected to show no dialog and leave the button as it
        // was.
        fab(activity).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertButtonReset(activity);
    }

    @Test
    public void downloadsFileLinkAndToastsItsEnd() throws Exception {
        Activity activity = open(screen);
        // A direct file link is downloaded as it is, and the saved name is its last path segment.
        DownloadManager.Request request = download(activity, "http://127.0.0.1/files/clip.mp4");
        assertEquals("http://127.0.0.1/files/clip.mp4", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/AnyVideoDownloader/clip.mp4"));
        assertEquals("Downloading File...please wait", ShadowToast.getTextOfLatestToast());
        assertButtonReset(activity);

        // The completion broadcast carries the id of the request just enqueued.
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId());
        // Statuses and expected toasts pair up by index: success, failure, and pending, which
        // toasts a please-wait message.
        int[] statuses = {DownloadManager.STATUS_SUCCESSFUL, DownloadManager.STATUS_FAILED, DownloadManager.STATUS_PENDING};
        String[] toasts = {"Downloading Successfully Completed", "Downloading_Failed", "Downloading file...please wait"};
        for (int i = 0; i < statuses.length; i++) {
            shadowOf(request).setStatus(statuses[i]);
            activity.sendBroadcast(complete);
            idle(Duration.ZERO);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // Resetting first makes sure any toast seen next comes from this broadcast.
        ShadowToast.reset();
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).remove(shadowOf(request).getId());
        activity.sendBroadcast(complete);
        idle(Duration.ZERO);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerShowsAPlaceholderOnResumeAndClick() {
        Activity activity = open(screen);
        View adLayout = activity.findViewById(R.id.adLayout);
        // The banner background is expected to be built from one of these four drawables.
        List<Integer> banners = Arrays.asList(R.drawable.ad_1, R.drawable.ad_2, R.drawable.ad_3, R.drawable.ad_4);
        assertTrue(banners.contains(shadowOf(adLayout.getBackground()).getCreatedFromResId()));
        // Clearing the background first shows that the click sets a new one rather than leaving
        // the old.
        adLayout.setBackground(null);
        adLayout.performClick();
        assertTrue(banners.contains(shadowOf(adLayout.getBackground()).getCreatedFromResId()));
    }

    @Test
    public void noAdsFlagSetsUpNoBanner() {
        // commit writes at once, so the flag is stored before the activity is created and reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constant.isAdsDisabled, true).commit();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        View adLayout = controller.get().findViewById(R.id.adLayout);
        assertFalse(adLayout.hasOnClickListeners());
        assertNull(adLayout.getBackground());
        // Even without ads, pausing and resuming must still resume the WebView.
        controller.pause().resume();
        assertTrue(shadowOf(webView(controller.get())).wasOnResumeCalled());
    }
}
