/*
 * Shows an HTML ad WebView full screen. The WebView, the ad view and the loader come from the
 * AdSessionManager singleton, and the settings come from intent extras. When the ad is not cached
 * yet, the HTML is written to a disk cache on a background thread and then loaded from a file URL,
 * and a DeviceInfo web client reports load and interaction events back to this activity. Otherwise
 * the WebView has already been loaded and is shown at once. Every exit path ends Moat tracking,
 * destroys the WebView, resets the session manager and finishes.
 */
package com.dorvero.android.ads.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorvero.android.ads.common.AdResponse;
import com.dorvero.android.ads.common.DeviceInfo;
import com.dorvero.android.ads.mediation.VmaxMOATAdapter;
import android.os.AsyncTask;
import com.dorvero.android.ads.util.DiskLruCache;
import com.dorvero.android.ads.util.FileUtils;
import com.dorvero.android.ads.util.Utility;

public class FullscreenHtmlAdActivity extends Activity{
     /**
      * Static, so every instance shares it. onResume sets it true, and the back press is the only
      * place that sets it false.
      */
     public static boolean isResumed;
     VmaxAdView adView;
     AdData adData;
     AdSessionManager fullscreenManager;
     RelativeLayout fullscreenLayout;
     private Bundle extras;

     private RelativeLayout webViewContainer;
     private ImageView closeButton;
     private ProgressBar progressBar;
     /**
      * Supplied by the session manager rather than inflated here. onCreate adds it to
      * webViewContainer.
      */
     private AdRequestHolder webView;
     private DeviceInfo htmlClient;
     /**
      * Read from the "adNotCached" extra. It decides whether this activity loads the HTML itself
      * or shows a WebView that is already loaded.
      */
     private boolean notCached;
     private String impressionScript;
     private String apiName;
     private String viewabilityType;
     public VmaxMOATAdapter moatAdapter;

    /**
     * Builds a script that creates one style sheet per page. The typeof customSheet guard makes a
     * second call reuse the existing sheet. Each rule is then inserted at an increasing index, so
     * the rules keep their order. For the single rule "body{margin: 0;}" the script contains
     * customSheet.insertRule('body{margin: 0;}', 0). Each rule is placed inside single quotes
     * exactly as given.
     */
    private void injectCss(WebView view, String... rules) {
        StringBuilder js = new StringBuilder();
        js.append("javascript:");
        // The same script without the "javascript:" scheme, which evaluateJavascript does not take
        // but loadUrl needs.
        StringBuilder jsFinal = new StringBuilder("");
        // Create a stylesheet
        js.append("if (typeof(document.head) != 'undefined' && typeof(customSheet) == 'undefined') {var customSheet = (function() {")
                .append("var style = document.createElement(\"style\");")
                .append("style.appendChild(document.createTextNode(\"\"));")
                .append("document.head.appendChild(style);")
                .append("return style.sheet;")
                .append("})();}")
                .append("if (typeof(customSheet) != 'undefined') {");

        jsFinal.append("if (typeof(document.head) != 'undefined' && typeof(customSheet) == 'undefined') {var customSheet = (function() {")
                .append("var style = document.createElement(\"style\");")
                .append("style.appendChild(document.createTextNode(\"\"));")
                .append("document.head.appendChild(style);")
                .append("return style.sheet;")
                .append("})();}")
                .append("if (typeof(customSheet) != 'undefined') {");
        // Inject CSS content
        int index = 0;
        for (String rule : rules) {
            js.append("customSheet.insertRule('").append(rule).append("', ").append(index).append(");");
            index++;
        }
        js.append("}");
        int index1 = 0;
        for (String rule : rules) {
            jsFinal.append("customSheet.insertRule('").append(rule).append("', ").append(index1).append(");");
            index1++;
        }
        jsFinal.append("}");
        // Inject CSS to DOM
        if (Utility.isKitkatandAbove()) {
            view.evaluateJavascript(jsFinal.toString(), null);
        } else{
            view.loadUrl(js.toString());
        }

    }

    /**
     * Writes the HTML to the disk cache off the main thread. onPostExecute then runs on the main
     * thread and loads the cached file into the WebView.
     */
    private void saveAndLoadHtml(final String htmlData, final String htmlPath) {
        new AsyncTask<Void, Void, DiskLruCache>() {

            @Override
            protected DiskLruCache doInBackground(Void... params) {
                return FileUtils.saveFileInCache(htmlData, htmlPath,FullscreenHtmlAdActivity.this);
            }

            @Override
            protected void onPostExecute(DiskLruCache result) {
                try {
                    if (htmlClient != null) {
                        // The not-cached flag on the web client is cleared once the save finishes,
                        // whether or not the save returned a cache.
                        htmlClient.setNotCached(false);
                    }

                    if (result != null && webView != null) {
                        // Registration comes before loadUrl, so the WebView is registered before
                        // its content starts loading. Nothing is loaded when the save returned
                        // null.
                        registerMoat(webView);
                        webView.loadUrl("file://" + result.getHTMLFilePath(htmlPath));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

     /**
      * The script runs only when apiName is "2" (in any case) and the impression script is not
      * empty. It is posted to the main looper because WebView calls must run on the UI thread. It
      * is skipped when the holder reports that the impression has already fired.
      */
     public void firePendingImpression() {
        if (apiName.equalsIgnoreCase("2")) {
            if (impressionScript != null && !TextUtils.isEmpty(impressionScript) ){

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Utility.showDebugLog("vmax", "Handling impression for Interstitial Ads");
                        if (webView != null && !webView.isImpressionFired()) {
                            if (Utility.isKitkatandAbove()) {
                                webView.evaluateJavascript(impressionScript, null);
                            } else {
                                webView.loadUrl("javascript:" + impressionScript);
                            }
                        }

                    }
                });
            }
        }

    }

    /**
     * Creates a Moat adapter only when the viewability type is "Moat" in any letter case. Any
     * exception here, including one from a missing type, is swallowed and does not reach the
     * caller.
     */
    void registerMoat(WebView webView){
        try{
            if(viewabilityType.equalsIgnoreCase("Moat")){
                moatAdapter = new VmaxMOATAdapter(getApplication());
                moatAdapter.registerDisplayAd(webView);
            }
        }catch (Exception e){}
    }

     /**
      * Does the same teardown as a back press, but without notifyAdClosed and without clearing
      * isResumed.
      */
     public void closeAd() {
         // Moat is ended first, while the WebView still exists. The adapter is then set to null so
         // a later teardown path does not end it a second time.
         if(moatAdapter != null){
             moatAdapter.endDisplayAdSession();
             moatAdapter = null;
         }
        if (webView != null) {
            webView.destroy();
        }
        if (adView != null){
            adView.releaseFullscreenAd();
        }

        if (fullscreenManager != null){
            fullscreenManager.reset();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Cleared here; onResume is the only place that sets it back to true.
        isResumed = false;
        if(moatAdapter != null){
            moatAdapter.endDisplayAdSession();
            moatAdapter = null;
        }
        if (webView != null) {
            webView.destroy();
        }
        if (adView != null){
            // Reports the close before releasing the fullscreen ad.
            adView.notifyAdClosed();
            adView.releaseFullscreenAd();
        }
        if (fullscreenManager != null){
            fullscreenManager.reset();
        }

        finish();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and lets the ad show over the lock screen, turning the screen on and
        // dismissing a non-secure keyguard.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		// Hides the status bar and the navigation bar, on KitKat and above only.
		if(Utility.isKitkatandAbove()) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			decorView.setSystemUiVisibility(uiOptions);
		}

        fullscreenManager = AdSessionManager.getInstance();
        extras = getIntent().getExtras();
        // Without the manager or the extras there is nothing to show, so the activity finishes at
        // once.
        if (fullscreenManager == null || extras == null){
            Utility.showErrorLog("vmax", "Container is Null");
            finish();
        }
        else{
            adView = fullscreenManager.getAdView();
            adData = fullscreenManager.getAdLoader();
            webView = fullscreenManager.getRequestHolder();

            // The layout and view ids are looked up by name at run time through getIdentifier, so
            // they are resolved from the app package's resources.
            setContentView(getResources().getIdentifier("vmax_activity_fullscreen_html_ad", "layout", getPackageName()));
            webViewContainer = (RelativeLayout) findViewById(getResources().getIdentifier("webViewContainer", "id", getPackageName()));
            closeButton = (ImageView) findViewById(getResources().getIdentifier("iv_close_button", "id", getPackageName()));
            progressBar = (ProgressBar) findViewById(getResources().getIdentifier("pb_billBoard_progress", "id", getPackageName()));
            fullscreenLayout = (RelativeLayout) findViewById(getResources().getIdentifier("fullscreenHtmlLayout","id", getPackageName()));
            String bgColor = extras.getString("bgColor");
            String htmlData = extras.getString("htmlData");
             String htmlPath = extras.getString("htmlPath");
             apiName = extras.getString("apiName");
             notCached = extras.getBoolean("adNotCached");
            impressionScript = extras.getString("impressionHeader");
            viewabilityType = extras.getString("viewAbilityType");

            // Defaults to SCREEN_ORIENTATION_UNSPECIFIED, and in that case the requested
            // orientation is left alone.
            int screenOrientation = extras.getInt("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            if (webView == null){
                Utility.showErrorLog("vmax", "WebView is Null");
                finish();
            }

            else {
                // A black "#000000" keeps the layout's own background. Any other value goes
                // through Color.parseColor; for example, "#FFFFFF" gives white.
                if (fullscreenLayout != null && !bgColor.equalsIgnoreCase("#000000")) {
                    fullscreenLayout.setBackgroundColor(Color.parseColor(bgColor));
                }

                // Fully transparent, so the layout background shows behind the ad content.
                webView.setBackgroundColor(Color.parseColor("#00000000"));

                if(adView != null){
                    adView.setFullscreenHTMLActivityContenxt(this);
                }

                // Ends Moat, destroys the WebView, reports the close and resets the manager. It
                // does not call releaseFullscreenAd.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(moatAdapter != null){
                            moatAdapter.endDisplayAdSession();
                            moatAdapter = null;
                        }
                        if (webView != null) {
                            webView.destroy();
                        }
                        if (adView != null) {
                            adView.notifyAdClosed();
                        }

                        if (fullscreenManager != null)
                            fullscreenManager.reset();
                        finish();
                    }
                });

                if (screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    // Plain landscape is widened to sensor landscape, so either landscape rotation
                    // is allowed. Any other value is applied as given.
                    if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else{
                        setRequestedOrientation(screenOrientation);
                    }
                }

                webViewContainer.addView(webView);

                if (notCached) {
                    // The listener callbacks below drive the rest of the display once the page has
                    // loaded.
                    htmlClient = new DeviceInfo(true, new AdResponse.WebViewListener() {
                        @Override
                        public void onWebViewVideoComplete() {

                        }
                        @Override
                        public void onWebViewLoaded() {
                            progressBar.setVisibility(View.GONE);
                            closeButton.setVisibility(View.VISIBLE);
                            // The view height becomes convertDpToPixel of the content height, and
                            // the view is centred in its parent. A content height of 0 makes the
                            // view fill its parent instead.
                            int height = webView.getContentHeight();
                            Utility.showDebugLog("vmax", "FullScreen HTML onWVLoaded:" + height);
                            RelativeLayout.LayoutParams params;
                            if (height != 0)
                                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        Utility.convertDpToPixel(height));
                            else
                                params =
                                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            webView.setLayoutParams(params);
							// Removes the default body margin, then runs the vmax_mraid.js script
							// loaded from the package.
							injectCss(webView, "body{margin: 0;}");
                            if (Utility.isKitkatandAbove()) {
                                webView.evaluateJavascript(Utility.loadJavaScriptFiles(FullscreenHtmlAdActivity.this, "vmax_mraid.js", getClass()), null);
                            } else {
                                webView.loadUrl("javascript:" + Utility.loadJavaScriptFiles(FullscreenHtmlAdActivity.this, "vmax_mraid.js", getClass()));
                            }
                            webView.setVisibility(View.VISIBLE);
                            webView.requestFocus();
                            webView.setFocusable(true);
                            webView.setFocusableInTouchMode(true);
                            // In this branch the impression and the shown notification follow the
                            // page load. The cached branch reports them before the view is shown.
                            firePendingImpression();
                            adView.notifyAdShown();
                            if(moatAdapter != null){
                                moatAdapter.displayStartTracking();
                            }
                        }

                        @Override
                        public void onWebViewInteracted() {
                            Utility.showDebugLog("vmax", "FullScreen HTML didWebViewInteract");
                            if (adView != null) {
                                // Handler() binds to the looper of the calling thread, and the
                                // interaction is reported 500 ms later.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        adView.notifyAdInteracted();
                                    }
                                }, 500);
                            }
                        }
                    }, FullscreenHtmlAdActivity.this);
                    htmlClient.setAdData(adData);
                    // Set before saveAndLoadHtml, so this client receives the load of the cached
                    // file.
                    webView.setWebViewClient(htmlClient);

                    saveAndLoadHtml(htmlData, htmlPath);
                } else {

                    // The WebView was loaded earlier, so the impression and the shown event are
                    // reported at once. The manager's existing DeviceInfo is then pointed at this
                    // activity.
                    firePendingImpression();
                    adView.notifyAdShown();
                    htmlClient = fullscreenManager.getDeviceInfo();
                    htmlClient.setActivity(FullscreenHtmlAdActivity.this);
                    progressBar.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    webView.requestFocus();
                    webView.setFocusable(true);
                    webView.setFocusableInTouchMode(true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Public static flag, set to true on every resume before super.onResume runs.
        isResumed = true;
        super.onResume();
    }

}
