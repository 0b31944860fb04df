/*
 * Hosts a WebView on the Vimeo site and lets the user download a video found while browsing. The
 * WebViewClient callbacks and the JavaScript bridge method processVideo inspect URLs and page
 * elements; when one looks like a video they store it in currentVideoUrl and turn the floating
 * button red and enabled. Pressing the button opens a confirmation dialog whose download choice
 * runs the Download task, which builds a MyFile off the main thread and enqueues it with the
 * system DownloadManager, keeping the returned id in mDownloadReference. A receiver registered in
 * onResume and unregistered in onPause matches completion broadcasts against that id and reports
 * the status in a toast. Banner and interstitial ads are shown only while the TinyDB flag under
 * Constant.isAdsDisabled is false.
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

public class BrowseVimeo extends AppCompatActivity {

    /**
     * The browser view; injected scripts run in it, and it exposes this activity to page scripts
     * under the name FBDownloader.
     */
    WebView OurBrow;
    private FloatingActionButton floatingActionButton;
    // We need it when checking the download status
    long mDownloadReference;
    ProgressBar progressBar;
    RelativeLayout rlmain;
    /**
     * A new receiver is built on every onResume and unregistered in onPause, so broadcasts are
     * only handled while the activity is in the foreground.
     */
    BroadcastReceiver receiverDownloadComplete;
    /**
     * Last URL judged to be a video; read when the floating button is pressed and reset to ""
     * after a download is enqueued, which downloadDialog treats as nothing to download.
     */
    private String currentVideoUrl;
    /**
     * Assigned only in Download.onPostExecute, just before the first enqueue, so it is set before
     * any broadcast can carry a matching id.
     */
    private DownloadManager dm;
    private ProgressDialog progressDialog;
    private InterstitialAd mInterstitialAd;
    private TinyDB tinyDB;
    private LinearLayout adLayout;
    private AdView adview;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set to true on every onResume; the first back press clears it and reloads the home page, and
     * the next one leaves the activity.
     */
    private boolean bolBrowseClicked = true;

    /**
     * Four banner images; the random index 0..3 picks one on each banner click and each resume.
     */
    private int[] banner_ads = new int[]{R.drawable.ad_1,R.drawable.ad_2,
            R.drawable.ad_3, R.drawable.ad_4};
    private String regExpVimeo = "https://vimeo.com/[0-9]+";

    /**
     * Sets up ads, the floating button and the WebView, then loads the Vimeo home page after a 5
     * second delay if a network is available.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browsefb);

        tinyDB = new TinyDB(this);

        // adLayout is only looked up when ads are enabled; onResume touches it under the same
        // check.
        if (!tinyDB.getBoolean(Constant.isAdsDisabled)) {

            adLayout = findViewById(R.id.adLayout);
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int min = 0;
                    Random r = new Random();
                    // nextInt(3 - 0 + 1) is nextInt(4), giving 0, 1, 2 or 3, one index for each
                    // entry of banner_ads.
                    int randomValue = r.nextInt(3 - min + 1) + min;
                    adLayout.setBackgroundResource(banner_ads[randomValue]);

                    // mInterstitialAd is assigned later in onCreate, but a click can only arrive
                    // after onCreate returns, so the field is set by then.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            });

            // The banner is hidden when there is no network at start-up.
            if (isOnline()) {
                adLayout.setVisibility(View.VISIBLE);
            } else {
                adLayout.setVisibility(View.GONE);
            }
        }

        // interstitial ad initialisation
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interadMobId));

        // Ad loading is asynchronous, so the isLoaded check just below shows the interstitial only
        // if one is already available.
        requestNewInterstitial();

        if (!tinyDB.getBoolean(Constant.isAdsDisabled)){

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

            // Requesting a new ad once one closes keeps an interstitial ready for the next banner
            // click or download.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    requestNewInterstitial();
                    super.onAdClosed();
                }
            });

        }

        // The button starts disabled; the URL checks and processVideo enable it once a video URL
        // is seen.
        floatingActionButton = findViewById(R.id.mainLayout).findViewById(R.id.fab);
        floatingActionButton.setEnabled(false);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads currentVideoUrl at click time, so it uses whichever video URL was stored
                // last.
                downloadDialog(BrowseVimeo.this.currentVideoUrl);
            }
        });
        rlmain = findViewById(R.id.rlmain);
        OurBrow = findViewById(R.id.myWebview);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        progressBar = findViewById(R.id.progressBar);
        // JavaScript must be on for the injected tagging scripts and for page calls back into
        // processVideo.
        OurBrow.getSettings().setJavaScriptEnabled(true);
        OurBrow.getSettings().setLoadWithOverviewMode(true);
        OurBrow.getSettings().setPluginState(WebSettings.PluginState.ON);
        OurBrow.getSettings().setBuiltInZoomControls(true);
        OurBrow.getSettings().setDisplayZoomControls(true);
        OurBrow.getSettings().setUseWideViewPort(true);
        OurBrow.getSettings().setBuiltInZoomControls(true);
        // Page scripts reach this activity as FBDownloader; only methods annotated with
        // JavascriptInterface, here processVideo, are callable from them.
        OurBrow.addJavascriptInterface(this, "FBDownloader");

        // The custom client decides per URL whether to enable the download button and whether to
        // navigate.
        OurBrow.setWebViewClient(new CustomWebViewClient());

        if(isOnline())
        {
            swipeRefreshLayout.setRefreshing(true);

            // Shows the refresh spinner for 5000 ms before loading; if loadUrl throws, the home
            // page is handed to an external viewer through ACTION_VIEW instead.
            swipeRefreshLayout.postDelayed(new Runnable() {
                                               @Override

                                               public void run() {
                                                   try {
                                                       OurBrow.loadUrl("https://www.vimeo.com/");
                                                   }  catch (Exception e) {
                                                       e.printStackTrace();

                                                       Intent intent = new Intent(Intent.ACTION_VIEW,
                                                               Uri.parse("https://www.vimeo.com/"));
                                                       startActivity(intent);
                                                   }
                                                   // The spinner is cleared whether the load succeeded
                                                   // or fell back to the external viewer.
                                                   swipeRefreshLayout.setRefreshing(false);
                                               }
                                           },
                    5000);
        }else {
            Toast.makeText(BrowseVimeo.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // Pull to refresh reloads the home page after the same 5 second delay.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Made visible here and hidden again by onPageFinished.
                progressBar.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                                              @Override
                                              public void run() {
                                                  // Connectivity is checked when the delayed task
                                                  // runs, not when the user swipes.
                                                  if(isOnline())
                                                  {
                                                      try {
                                                          OurBrow.loadUrl("https://www.vimeo.com/");
                                                      }catch (Exception e) {
                                                          e.printStackTrace();
                                                          Intent intent = new Intent(Intent.ACTION_VIEW,
                                                                  Uri.parse("https://www.vimeo.com/"));
                                                          startActivity(intent);
                                                      }
                                                  }
                                                  else {
                                                      Toast.makeText(BrowseVimeo.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                                                  }

                                                  swipeRefreshLayout.setRefreshing(false);
                                              }
                                          },
                        5000);
            }
        });
    }

    /**
     * Starts loading a default interstitial; called once in onCreate and again each time an ad
     * closes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        // TinyDB is re-created so the ad flag is read fresh on every resume.
        tinyDB = new TinyDB(this);
        if (!tinyDB.getBoolean(Constant.isAdsDisabled)) {
            int min = 0;
            Random r = new Random();
            int randomValue = r.nextInt(3 - min + 1) + min;
            adLayout.setBackgroundResource(banner_ads[randomValue]);
        }
        try {
            // WebView.onResume is called through reflection; any reflection failure is swallowed
            // and the WebView is left as it was.
            Class.forName("android.webkit.WebView").getMethod("onResume", new Class[0]).invoke(this.OurBrow, (Object[]) null);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e2) {
        } catch (InvocationTargetException e3) {
        } catch (IllegalAccessException e4) {
        }

        // Paired with the unregisterReceiver call in onPause; a new instance is registered on each
        // resume.
        this.receiverDownloadComplete = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {

                //check if the broadcast message is for our Enqueued download
                long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Broadcasts for other downloads are ignored by comparing their id with the one
                // returned by enqueue.
                if (BrowseVimeo.this.mDownloadReference == referenceId) {
                    DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
                    myDownloadQuery.setFilterById(referenceId);

                    // Filtering by that single id gives a cursor of at most one row.
                    Cursor myDownload = BrowseVimeo.this.dm.query(myDownloadQuery);
                    // A download removed before this broadcast is handled leaves the cursor empty.
                    if (!myDownload.moveToFirst()) {
                        myDownload.close();
                        return;
                    }
                    int columnIndex = myDownload.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = myDownload.getInt(columnIndex);

                    int fileNameIndex = myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    String savedFilePath = myDownload.getString(fileNameIndex);

                    int reasonIndex = myDownload.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int reason = myDownload.getInt(reasonIndex);
                    // The cursor is closed before the switch, since the needed values are already
                    // copied into locals.
                    myDownload.close();
                    // The status alone picks the toast; running and paused downloads show nothing.
                    switch (status) {
                        case DownloadManager.STATUS_PENDING:
                            Toast.makeText(BrowseVimeo.this, "Downloading file...please wait", Toast.LENGTH_SHORT).show();
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            Toast.makeText(BrowseVimeo.this, "Downloading Successfully Completed", Toast.LENGTH_SHORT).show();

                            break;
                        case DownloadManager.STATUS_FAILED:
                            Toast.makeText(BrowseVimeo.this, "Downloading_Failed", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        };
        // Listens for the DownloadManager completion action, which carries the finished download's
        // id.
        registerReceiver(this.receiverDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Re-arms the first back press so it reloads the home page again.
        this.bolBrowseClicked = true;
        // Raises the main layout and then the WebView above sibling views.
        rlmain.bringToFront();
        OurBrow.bringToFront();
        super.onResume();
    }

    /**
     * Returns false when there is no active network, since getActiveNetworkInfo gives null, and
     * true while it is connected or still connecting.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * The first back press after a resume reloads the home page after 5 seconds instead of
     * leaving; the following press falls through to the default behaviour.
     */
    public void onBackPressed() {
        if (this.bolBrowseClicked) {
            this.bolBrowseClicked = false;

            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.postDelayed(new Runnable() {
                                               @Override
                                               public void run() {
                                                   try {
                                                       OurBrow.loadUrl("https://www.vimeo.com/");
                                                   }catch (Exception e) {
                                                       e.printStackTrace();
                                                   }
                                                   swipeRefreshLayout.setRefreshing(false);
                                               }
                                           }
                    ,5000);
            // Returning here skips super.onBackPressed, so the activity stays open.
            return;
        }
        super.onBackPressed();
    }

    /**
     * A null or empty URL resets the button to disabled with the primary colour and shows no
     * dialog.
     */
    public void downloadDialog(final String url) {
        if (url == null || url.isEmpty()) {
            this.floatingActionButton.setEnabled(false);
            this.floatingActionButton.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorPrimary));
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(BrowseVimeo.this);
        alertDialog.setTitle("Download Video");
        alertDialog.setMessage("Would you like to download this Video?");
        // The positive button is labelled Cancel and only closes the dialog; the download runs
        // from the negative button.
        alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface alertdialog, int which) {
                alertdialog.cancel();
            }
        });


        alertDialog.setNegativeButton("Download", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface alertdialog, int which) {
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(BrowseVimeo.this, "Invalid/Empty URL", Toast.LENGTH_SHORT).show();
                } else if (!url.isEmpty()) {
                    // The download starts asynchronously; the interstitial is shown right after,
                    // while the task is still running.
                    new Download().execute(url);
                }

                // Shown only when an ad has loaded and ads are not disabled.
                if (mInterstitialAd.isLoaded() && !tinyDB.getBoolean(Constant.isAdsDisabled))
                    mInterstitialAd.show();

                alertdialog.dismiss();
            }
        });
        alertDialog.create();
        // Builder.show creates and displays the dialog.
        alertDialog.show();
    }

    /**
     * Undoes onResume: unregisters the receiver, catching the exception thrown when it is not
     * registered, then pauses the WebView through reflection with failures swallowed.
     */
    public void onPause() {
        super.onPause();
        try {
            unregisterReceiver(this.receiverDownloadComplete);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class.forName("android.webkit.WebView").getMethod("onPause", new Class[0]).invoke(this.OurBrow, (Object[]) null);
        } catch (ClassNotFoundException e2) {
        } catch (NoSuchMethodException e3) {
        } catch (InvocationTargetException e4) {
        } catch (IllegalAccessException e5) {
        }
    }

    /**
     * Called from the onClick handler injected into tagged page elements, with the element's src
     * as vidData and its videoID as vidID.
     */
    @JavascriptInterface
    public void processVideo(final String vidData, String vidID) {
        // The page script calls this on the WebView's bridge thread; views and toasts need the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty src shows a toast; any other value becomes the download URL and
                    // lights the button.
                    if (TextUtils.isEmpty(vidData)) {
                        Toast.makeText(BrowseVimeo.this, "Invalid/Empty URL", Toast.LENGTH_SHORT).show();
                    } else if(!vidData.isEmpty()){

                        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.RED));

                        floatingActionButton.setEnabled(true);

                        currentVideoUrl = vidData;
                    }
                } catch (Exception e) {

                    Toast.makeText(BrowseVimeo.this, "Download Failed: " + e.toString(), Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * The four URL callbacks share one extension test: a match turns the button red, enables it
     * and stores the URL, and a miss disables it and restores the primary colour.
     */
    private class CustomWebViewClient extends WebViewClient {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp")
                    || url.contains(".asf") || url.contains(".dat") || url.contains(".divx")
                    || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v")
                    || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p")
                    || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg")
                    || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi")
                    || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg")
                    || url.contains(".webm") || url.contains(".vob") || url.matches(regExpVimeo)) {

                floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                floatingActionButton.setEnabled(true);
                currentVideoUrl = url;
            } else {
                floatingActionButton.setEnabled(false);
                floatingActionButton.setBackgroundTintList(ContextCompat.getColorStateList(BrowseVimeo.this, R.color.colorPrimary));
                // Returning true stops the WebView from navigating on its own, so other links are
                // loaded explicitly here, while a video link leaves the current page in place.
                view.loadUrl(url);
            }
            return true;
        }

        /**
         * Runs for every sub-resource, so the button state follows the most recently loaded
         * resource; a later non-video resource disables it again.
         */
        public void onLoadResource(WebView view, String url) {
            Log.i("urlLoadResource", url);
            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp")
                    || url.contains(".asf") || url.contains(".dat") || url.contains(".divx")
                    || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v")
                    || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p")
                    || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg")
                    || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi")
                    || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg")
                    || url.contains(".webm") || url.contains(".vob") || url.matches(regExpVimeo)) {
                floatingActionButton.setEnabled(true);
                floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                currentVideoUrl = url;
            } else {
                floatingActionButton.setEnabled(false);
                floatingActionButton.setBackgroundTintList(ContextCompat.getColorStateList(BrowseVimeo.this, R.color.colorPrimary));
                super.onLoadResource(view, url);
            }

            // Tag inline video elements so that a click hands their source to processVideo
            OurBrow.loadUrl("javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');" +
                    "for(var i=0;i<el.length; i++){" +
                    "var sigil = el[i].dataset.sigil;" +
                    "if(sigil.indexOf('inlineVideo') > -1){" +
                    "delete el[i].dataset.sigil;" +
                    "console.log(i);" +
                    "var jsonData = JSON.parse(el[i].dataset.store);" +
                    "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                    "}}})()");
            OurBrow.loadUrl("javascript:( window.onload=prepareVideo;)()");

        }

        /**
         * Only logs the URL before deferring to the default behaviour.
         */
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            Log.i("urlPageCommit", url);
            super.onPageCommitVisible(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("urlPageStarted", url);
            // Tests the page's own URL, so navigating directly to a video URL enables the button.
            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp")
                    || url.contains(".asf") || url.contains(".dat") || url.contains(".divx")
                    || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v")
                    || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p")
                    || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg")
                    || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi")
                    || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg")
                    || url.contains(".webm") || url.contains(".vob") || url.matches(regExpVimeo)) {
                floatingActionButton.setEnabled(true);
                floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                currentVideoUrl = url;
            } else {
                floatingActionButton.setEnabled(false);
                floatingActionButton.setBackgroundTintList(ContextCompat.getColorStateList(BrowseVimeo.this, R.color.colorPrimary));
                super.onPageStarted(view, url, favicon);
            }
            // The progress bar is shown for every page start, video or not.
            progressBar.setVisibility(View.VISIBLE);
        }

        public void onPageFinished(WebView view, String url) {
            Log.i("urlPageFinished", url);
            // Deleting data-sigil marks an element as handled, so repeated injections do not tag
            // it twice. It passes src and videoID, as processVideo takes both.
            OurBrow.loadUrl("javascript:(function() { var el = document.querySelectorAll('div[data-sigil]');" +
                "for(var i=0;i<el.length; i++){" +
                    "var sigil = el[i].dataset.sigil;" +
                    "if(sigil.indexOf('inlineVideo') > -1){" +
                        "delete el[i].dataset.sigil;" +
                        "var jsonData = JSON.parse(el[i].dataset.store);" +
                        "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                    "}}})()");

            // Runs after the resource callbacks for this page, so the page URL's result decides
            // the final button state.
            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp")
                    || url.contains(".asf") || url.contains(".dat") || url.contains(".divx")
                    || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v")
                    || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p")
                    || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg")
                    || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi")
                    || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg")
                    || url.contains(".webm") || url.contains(".vob") || url.matches(regExpVimeo)) {

                floatingActionButton.setEnabled(true);
                floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                currentVideoUrl = url;
            } else {
                floatingActionButton.setEnabled(false);
                floatingActionButton.setBackgroundTintList(ContextCompat.getColorStateList(BrowseVimeo.this, R.color.colorPrimary));
            }
            // Hides the bar shown by onPageStarted or by a pull to refresh.
            progressBar.setVisibility(View.GONE);

        }

        /**
         * Unlike the String overload, this one also accepts "/video/" and skips the regex. Like it,
         * it loads other links itself and stays on the current page for video links.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if(url.contains("/video/") || url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp")
                    || url.contains(".asf") || url.contains(".dat") || url.contains(".divx")
                    || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v")
                    || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p")
                    || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg")
                    || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi")
                    || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg")
                    || url.contains(".webm") || url.contains(".vob")) {
                floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                floatingActionButton.setEnabled(true);
                currentVideoUrl = url;
            }else{
                floatingActionButton.setEnabled(false);
                floatingActionButton.setBackgroundTintList(ContextCompat.getColorStateList(BrowseVimeo.this, R.color.colorPrimary));
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * onPreExecute shows a "Loading" dialog on the UI thread, doInBackground builds the MyFile off
     * it, and onPostExecute enqueues the download and dismisses the dialog.
     */
    private class Download extends AsyncTask<String, Void, MyFile> {

        protected void onPreExecute() {
            BrowseVimeo.this.progressDialog = new ProgressDialog(BrowseVimeo.this);
            BrowseVimeo.this.progressDialog.setMessage("Loading");
            BrowseVimeo.this.progressDialog.show();
            super.onPreExecute();
        }

        protected MyFile doInBackground(String... strings) {
            String url = strings[0];
            Log.d("URL", url);
            FileBuilder fileBuilder;
            if (url.contains("vimeo")) {
                Log.d("URL", "Vimeo");
                fileBuilder = new VimeoBuilder(url);
            } else {
                Log.d("URL", "General FIle");
                fileBuilder = new GeneralFileBuilder(url);
            }
            FileDirector fileDirector = new FileDirector(fileBuilder);
            // The builder's result is returned as is; a null reaches onPostExecute and is reported
            // as "Not supportable".
            return fileBuilder.getFile();
        }

        protected void onPostExecute(MyFile f) {

            // A null file only dismisses the dialog; the button and currentVideoUrl keep their
            // state, so the user can try again.
            if (f == null) {
                Toast.makeText(BrowseVimeo.this, "Not supportable", Toast.LENGTH_SHORT).show();
                BrowseVimeo.this.progressDialog.dismiss();

            } else {

                Toast.makeText(BrowseVimeo.this, "Downloading File...please wait", Toast.LENGTH_SHORT).show();
                // dm is fetched here, before enqueue, so the receiver can query it once the
                // completion broadcast arrives.
                dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);


            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(f.getUrl()));
                request.setDescription("File is Downloading by Downloader");
                // Saves into the folder "AnyVideoDownloader" of the public Downloads folder, under the name supplied by
                // MyFile.
                request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, "AnyVideoDownloader/" + f.getName());
                // The system notification stays visible while downloading and after completion.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.allowScanningByMediaScanner();

                // The returned id is what the receiver compares against each completion broadcast.
                mDownloadReference = dm.enqueue(request);

                // Clearing the URL and disabling the button means another video must be detected
                // before the next download.
                currentVideoUrl = "";
                floatingActionButton.setEnabled(false);
                floatingActionButton.setBackgroundTintList(ContextCompat.getColorStateList(BrowseVimeo.this, R.color.colorPrimary));

                BrowseVimeo.this.progressDialog.dismiss();

                super.onPostExecute(f);
            }
        }
    }
}
