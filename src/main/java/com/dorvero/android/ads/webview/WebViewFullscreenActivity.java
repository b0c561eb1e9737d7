/*
 * Builds a web view in code as the whole content, with JavaScript on, and loads the intent's URL
 * once in onCreate.
 */
package com.dorvero.android.ads.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "url" extra full screen inside the app, in the orientation of the
 * "screen_orientation" extra (SCREEN_ORIENTATION_UNSPECIFIED leaves it alone).
 */
public class WebViewFullscreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int orientation = getIntent().getIntExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
			setRequestedOrientation(orientation);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this web view rather than handing it
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		// Without a "url" extra the activity shows an empty page.
		if (url != null)
			webView.loadUrl(url);
	}
}
