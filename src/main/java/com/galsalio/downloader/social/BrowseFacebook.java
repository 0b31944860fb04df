/*
 * Runs an in-app browser on the mobile Facebook site, finds video addresses in its pages and hands
 * the chosen one to the system DownloadManager. Video addresses reach currentVideoUrl in two ways:
 * the WebViewClient matches navigated addresses against video markers, and script injected into
 * each page rewires inline video elements to call processVideo through the "FBDownloader"
 * JavaScript bridge. While an address is held, the floating button is red and enabled. Tapping it
 * opens downloadDialog, which runs the Download task to build a MyFile and enqueue it. onResume
 * registers a download-complete receiver that onPause unregisters, and a TinyDB flag decides
 * whether the banner and interstitial ads are used.
 */
package com.galsalio.downloader.social;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.InvocationTargetException;
import java.util.Random;

public class BrowseFacebook extends AppCompatActivity {

    /**
     * The single WebView; onCreate binds this activity to it as the JavaScript bridge object, so
     * page script reaches processVideo through it.
     */
    WebView OurBrow;
    private FloatingActionButton floatingActionButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last detected video address, null until the first detection. onPostExecute sets it to ""
     * after an enqueue, and downloadDialog treats both null and "" as nothing to download.
     */
    private String currentVideoUrl;
    private ProgressDialog progressDialog;
    /**
     * Id returned by the latest DownloadManager.enqueue; the receiver shows toasts only for a
     * broadcast carrying this id, so a newer download replaces the one being tracked.
     */
    long mDownloadReference;
    /**
     * Assigned only in onPostExecute, just before the enqueue whose id the receiver later matches
     * against.
     */
    private DownloadManager dm;
    BroadcastReceiver receiverDownloadComplete;
    RelativeLayout rlmain;
    /**
     * Set back to true on every onResume; while it is true, the next back press reloads the start
     * page instead of leaving the activity.
     */
    private boolean bolBrowseClicked = true;
    private TinyDB tinyDB;
    private LinearLayout adLayout;
    ProgressBar progressBar;
    /**
     * Four banner drawables, indexed 0 to 3, which matches the random range used in onCreate and
     * onResume.
     */
    private int[] banner_ads = {R.drawable.ad_1, R.drawable.ad_2, R.drawable.ad_3, R.drawable.ad_4};
    private AdView adview;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browsefb);
        tinyDB = new TinyDB(BrowseFacebook.this);

        // adLayout is looked up only when ads are enabled; onResume touches it only under the same
        // flag.
        if (tinyDB.getBoolean(Constant.isAdsDisabled) == false) {
            adLayout = findViewById(R.id.adLayout);
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int min = 0;
                    int max = 3;
                    // nextInt(max - min + 1) + min is nextInt(4) + 0, giving 0 to 3, so every
                    // index is valid for banner_ads; adding a drawable also means raising max.
                    int randomValue = new Random().nextInt(max - min + 1) + min;
                    adLayout.setBackgroundResource(banner_ads[randomValue]);

                    // mInterstitialAd is assigned a few lines below, but a click can only arrive
                    // after onCreate returns, so it is set by then.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            });

            if (isOnline()) {
                adLayout.setVisibility(View.VISIBLE);
            } else {
                adLayout.setVisibility(View.GONE);
            }
        }

        // The interstitial is created and starts loading whatever the ads flag says; the flag only
        // controls whether it is shown.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interadMobId));
        requestNewInterstitial();

        if (tinyDB.getBoolean(Constant.isAdsDisabled) == false) {
            // Shows only an ad that is already loaded; loadAd has just started an asynchronous
            // load, and nothing waits for it here.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

            // Each time the interstitial closes, a new one is requested so that later show calls
            // have an ad to show; the listener is attached only when ads are enabled.
            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                    super.onAdClosed();

                }
            });
        }

        ViewGroup layout = findViewById(R.id.mainLayout);
        floatingActionButton = layout.findViewById(R.id.fab);
        // The button stays disabled until one of the detection paths finds a video address.
        floatingActionButton.setEnabled(false);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads currentVideoUrl at tap time, so the most recently detected address is the
                // one offered.
                downloadDialog(currentVideoUrl);
            }
        });

        rlmain = findViewById(R.id.rlmain);

        OurBrow = findViewById(R.id.myWebview);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        progressBar = findViewById(R.id.progressBar);
        // JavaScript must be enabled for the injected rewiring scripts and the onClick calls into
        // the bridge to run.
        OurBrow.getSettings().setJavaScriptEnabled(true);
        OurBrow.getSettings().setLoadWithOverviewMode(true);
        OurBrow.getSettings().setPluginState(WebSettings.PluginState.ON);
        OurBrow.getSettings().setBuiltInZoomControls(true);
        OurBrow.getSettings().setDisplayZoomControls(true);
        OurBrow.getSettings().setUseWideViewPort(true);
        OurBrow.getSettings().setBuiltInZoomControls(true);

        // Only methods marked @JavascriptInterface, here processVideo, can be called from page
        // script as FBDownloader.processVideo(...).
        OurBrow.addJavascriptInterface(this, "FBDownloader");

        OurBrow.setWebViewClient(new CustomWebViewClient());

        if (isOnline()) {
            // The refresh spinner shows through the 5000 ms delay, and the runnable then loads the
            // start page and stops it.
            swipeRefreshLayout.setRefreshing(true);
            // Load the start page after a short delay
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        OurBrow.loadUrl("https://m.facebook.com/");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/"));
                        startActivity(i);
                    }

                    // Stopping swipe refresh
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 5000);
        } else {
            android.widget.Toast.makeText(BrowseFacebook.this, "No Internet Connection",
                    android.widget.Toast.LENGTH_LONG).show();
        }

        // Set an on refresh listener for swipe refresh layout
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The progress bar shown here is hidden again by onPageFinished once a page has
                // loaded.
                progressBar.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                // Reload the start page after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Connectivity is checked when the delayed runnable runs, 5000 ms after
                        // the swipe, not at the moment of the swipe.
                        if (isOnline()) {
                            try {
                                OurBrow.loadUrl("https://m.facebook.com/");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/"));
                                startActivity(i);
                            }
                        } else {
                            android.widget.Toast.makeText(BrowseFacebook.this, "No Internet Connection",
                                    android.widget.Toast.LENGTH_LONG).show();
                        }

                        // Stopping swipe refresh
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }
        });

    }

    /**
     * Builds a default AdRequest and starts loading the interstitial; onCreate calls it once, and
     * the close listener calls it after every close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        // TinyDB is created again on each resume before the ads flag is read.
        tinyDB = new TinyDB(BrowseFacebook.this);

        if (tinyDB.getBoolean(Constant.isAdsDisabled) == false) {
            int min = 0;
            int max = 3;
            int randomValue = new Random().nextInt(max - min + 1) + min;
            // A random banner from the four drawables is set each time the activity resumes.
            adLayout.setBackgroundResource(banner_ads[randomValue]);
        }

        // WebView.onResume is called through reflection; any lookup or invocation exception is
        // caught and ignored, so the rest of onResume still runs.
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onResume", (Class[]) null)
                    .invoke(OurBrow, (Object[]) null);
        } catch (ClassNotFoundException cnfe) {

        } catch (NoSuchMethodException nsme) {

        } catch (InvocationTargetException ite) {

        } catch (IllegalAccessException iae) {

        }
        // A new receiver is built and registered on each resume and is paired with the unregister
        // call in onPause, so it only hears broadcasts while the activity is in the foreground.
        receiverDownloadComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //check if the broadcast message is for our enqueued download
                long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Broadcasts for other downloads, or ones without the id extra (read as -1), fall
                // through with no effect.
                if (mDownloadReference == referenceId) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(referenceId);
                    Cursor c = dm.query(query);
                    // An empty cursor, meaning no row exists for this id, is closed and the
                    // broadcast is ignored.
                    if (!c.moveToFirst()) {
                        c.close();
                        return;
                    }
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = c.getInt(columnIndex);
                    int fileNameIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    String savedFilePath = c.getString(fileNameIndex);
                    int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int reason = c.getInt(columnReason);
                    c.close();
                    // Successful, failed and pending states each show a toast; paused and running
                    // states do nothing.
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            Toast.makeText(BrowseFacebook.this, "Downloading Successfully Completed", Toast.LENGTH_SHORT).show();

                            break;
                        case DownloadManager.STATUS_FAILED:
                            Toast.makeText(BrowseFacebook.this, "Downloading_Failed", Toast.LENGTH_SHORT).show();

                            break;
                        case DownloadManager.STATUS_PAUSED:

                            break;
                        case DownloadManager.STATUS_PENDING:
                            Toast.makeText(BrowseFacebook.this, "Downloading file...please wait", Toast.LENGTH_SHORT).show();
                            break;
                        case DownloadManager.STATUS_RUNNING:

                            break;
                    }

                }
            }
        };
        // Listens only for DownloadManager's download-complete action.
        registerReceiver(receiverDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Re-arms the back-press behaviour so that the first back press after returning reloads
        // the start page again.
        bolBrowseClicked = true;
        rlmain.bringToFront();
        OurBrow.bringToFront();
        // super.onResume runs last, after the receiver and WebView setup.
        super.onResume();
    }

    /**
     * Returns true when an active network exists and is connected or connecting, and false when
     * there is no active network at all.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // The first back press clears the flag and reloads the start page after 5000 ms. Any later
        // press goes to super and leaves the activity, because only onResume sets the flag again;
        // back never steps through the WebView history.
        if (bolBrowseClicked) {
            bolBrowseClicked = false;
            swipeRefreshLayout.setRefreshing(true);
            // Reload the start page after a short delay
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        OurBrow.loadUrl("https://m.facebook.com/");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Stopping swipe refresh
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 5000);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A null or empty url shows no dialog and only puts the button back to its disabled,
     * primary-colour state.
     */
    public void downloadDialog(final String url) {
        if (url != null && !url.isEmpty()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Download Video");
            alertDialog.setMessage("Would you like to download this Video?");
            // "Cancel" sits in the positive-button slot and "Download" in the negative one, so on
            // screen each appears where the dialog places that slot.
            alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface alertdialog, int which) {
                    alertdialog.cancel();
                }
            });
            alertDialog.setNegativeButton("Download", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface alertdialog, int which) {

                    // url is final and was already checked as non-empty at the top, so in practice
                    // this handler starts the Download task.
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(BrowseFacebook.this, "Invalid/Empty URL", Toast.LENGTH_SHORT).show();
                    } else if (!url.isEmpty()) {
                        new Download().execute(url);
                    }

                    // The interstitial is shown after the download starts, and only if one has
                    // loaded and ads are enabled.
                    if (mInterstitialAd.isLoaded()) {
                        if (tinyDB.getBoolean(Constant.isAdsDisabled) == false) {
                            mInterstitialAd.show();
                        }
                    }
                    alertdialog.dismiss();

                }
            });

            alertDialog.create();
            // show() on the builder creates and shows its own dialog; the result of the create()
            // call above is not kept.
            alertDialog.show();
        } else {
            // Restores the idle look: disabled and tinted with colorPrimary.
            floatingActionButton.setEnabled(false);
            floatingActionButton.setBackgroundTintList(ContextCompat.getColorStateList(BrowseFacebook.this, R.color.colorPrimary));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering is wrapped because it throws if the receiver is not currently registered;
        // the exception is only logged.
        try {
            unregisterReceiver(receiverDownloadComplete);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Same reflective call as in onResume, here for WebView.onPause, with every failure
            // ignored.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(OurBrow, (Object[]) null);
        } catch (ClassNotFoundException cnfe) {

        } catch (NoSuchMethodException nsme) {

        } catch (InvocationTargetException ite) {

        } catch (IllegalAccessException iae) {

        }
    }

    /**
     * Called from page script through the bridge. Only vidData is read: a non-empty value becomes
     * currentVideoUrl and turns the button red and enabled.
     */
    @JavascriptInterface
    public void processVideo(final String vidData, String vidID) {
        // The page script calls this on the WebView's bridge thread; views and toasts need the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception thrown inside the UI-thread block is caught and dropped.
                try {
                    if (TextUtils.isEmpty(vidData)) {
                        Toast.makeText(BrowseFacebook.this, "Invalid/Empty URL", Toast.LENGTH_SHORT).show();
                    } else if (!vidData.isEmpty()) {
                        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                        floatingActionButton.setEnabled(true);
                        currentVideoUrl = vidData;
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Takes one URL, turns it into a MyFile off the UI thread, then on the UI thread hands the
     * result to DownloadManager; progressDialog covers the time in between.
     */
    private class Download extends AsyncTask<String, Void, MyFile> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts, so the dialog is already showing
            // while the file is resolved.
            progressDialog = new ProgressDialog(BrowseFacebook.this);
            progressDialog.setMessage("Loading");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected MyFile doInBackground(String... params) {

            // Only the first argument is used; downloadDialog always passes exactly one.
            String url = params[0];

            Log.d("URL", url);

            FileBuilder fileBuilder;

            // A URL containing "facebook" anywhere, including in its query string, gets
            // FacebookBuilder; any other URL gets GeneralFileBuilder.
            if (url.contains("facebook")) {

                Log.d("URL", "facebook");

                fileBuilder = new FacebookBuilder(url);

            } else {

                Log.d("URL", "General FIle");

                fileBuilder = new GeneralFileBuilder(url);

            }

            // The director is constructed with the builder before getFile is called on that same
            // builder.
            FileDirector fileDirector = new FileDirector(fileBuilder);

            // May return null; onPostExecute treats null as an unsupported address.
            return fileBuilder.getFile();

        }

        @Override
        protected void onPostExecute(MyFile f) {
            // On null, the dialog is closed, and the button and currentVideoUrl stay as they were,
            // so the user can try again.
            if (f == null) {
                Toast.makeText(BrowseFacebook.this, "Not supportable", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            } else {

                Toast.makeText(BrowseFacebook.this, "Downloading File...please wait", Toast.LENGTH_SHORT).show();

                dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // The request uses the address that MyFile reports, which may differ from the
                // address that was tapped.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(f.getUrl()));
                request.setDescription("File is Downloading by Downloader");
                // Saves into the public Downloads folder under AnyVideoDownloader; for example, a
                // MyFile named clip.mp4 ends up at Download/AnyVideoDownloader/clip.mp4.
                request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, "AnyVideoDownloader/" + f.getName());
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.allowScanningByMediaScanner();
                // The id is stored so that the receiver registered in onResume can match the
                // completion broadcast for this download.
                mDownloadReference = dm.enqueue(request);

                // Clears the detected address and disables the button, so another download needs a
                // fresh detection.
                currentVideoUrl = "";
                floatingActionButton.setEnabled(false);
                floatingActionButton.setBackgroundTintList(ContextCompat.getColorStateList(BrowseFacebook.this, R.color.colorPrimary));

                progressDialog.dismiss();

                super.onPostExecute(f);
            }

        }
    }

    /**
     * Keeps navigation inside OurBrow and runs the video detection on addresses that are navigated
     * to and on pages that start, plus the script injection on resources and finished pages.
     */
    private class CustomWebViewClient extends WebViewClient {

        /**
         * Returning true stops WebView's own loading. A matching address is held for download and
         * not loaded, so the current page stays. Any other address is loaded explicitly with
         * view.loadUrl.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.contains("video") || url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp") || url.contains(".asf") || url.contains(".dat") || url.contains(".divx")
                    || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v") || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p")
                    || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg") || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi") ||
                    url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg") || url.contains(".webm") || url.contains(".vob")) {

                floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                floatingActionButton.setEnabled(true);
                currentVideoUrl = url;
            } else {

                floatingActionButton.setEnabled(false);
                floatingActionButton.setBackgroundTintList(ContextCompat.getColorStateList(BrowseFacebook.this, R.color.colorPrimary));
                view.loadUrl(url);
            }
            return true;
        }

        /**
         * Fires for every resource a page loads, so the rewiring script runs many times. Each
         * processed div has its data-sigil deleted, which stops it matching the selector again, so
         * an element is rewired only once. The added onClick passes src and videoID from the
         * element's data-store JSON to processVideo.
         */
        public void onLoadResource(WebView view, String url) {
            Log.i("urlLoadResource", url);
            OurBrow.loadUrl("javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;console.log(i);var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');}}})()");
            OurBrow.loadUrl("javascript:( window.onload=prepareVideo;)()");

        }

        /**
         * Only logs the address and defers to the default behaviour.
         */
        public void onPageCommitVisible(WebView view, String url) {
            Log.i("urlPageCommit", url);
            super.onPageCommitVisible(view, url);
        }

        /**
         * Uses the same substring test as the String overload, but a matching page still loads;
         * here a match only enables the button and stores the address. super runs only for
         * addresses that do not match, and the progress bar is shown either way.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("urlPageStarted", url);
            if (url.contains("video") || url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp") || url.contains(".asf") || url.contains(".dat") || url.contains(".divx")
                    || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v") || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p")
                    || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg") || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi") ||
                    url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg") || url.contains(".webm") || url.contains(".vob")) {

                floatingActionButton.setEnabled(true);
                floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                currentVideoUrl = url;
            } else {

                floatingActionButton.setEnabled(false);
                floatingActionButton.setBackgroundTintList(ContextCompat.getColorStateList(BrowseFacebook.this, R.color.colorPrimary));
                super.onPageStarted(view, url, favicon);
            }
            progressBar.setVisibility(View.VISIBLE);


        }

        public void onPageFinished(WebView view, String url) {
            Log.i("urlPageFinished", url);
            // Repeats the rewiring once the page has loaded, which catches inline video elements
            // that no resource callback has processed yet; the progress bar is then hidden.
            OurBrow.loadUrl("javascript:(function() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');}}})()");
            progressBar.setVisibility(View.GONE);

        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            if (url.contains("/video/") || url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp") || url.contains(".asf") || url.contains(".dat") || url.contains(".divx")
                    || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v") || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p")
                    || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg") || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi") ||
                    url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg") || url.contains(".webm") || url.contains(".vob")) {

                floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                floatingActionButton.setEnabled(true);
                currentVideoUrl = url;
            } else {

                floatingActionButton.setEnabled(false);
                floatingActionButton.setBackgroundTintList(ContextCompat.getColorStateList(BrowseFacebook.this, R.color.colorPrimary));
                view.loadUrl(url);
            }
            return true;
        }
    }

}
