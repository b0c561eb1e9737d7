/*
 * Sits between a WebView and a WebViewListener. onPageFinished reports a load only once notCached
 * is false. Every link the page follows becomes an interaction report and an outside ACTION_VIEW
 * intent. When an activity is set, it starts the intent; otherwise the view's own context does.
 */
package com.dorvero.android.ads.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.buongiorno.wrapper.StartActivity;
import com.dorvero.android.ads.api.AdData;

/**
 * The WebViewClient of an HTML ad: reports the load of the ad's page and the user's taps to the
 * listener, and opens the pages the ad leads to outside the ad.
 */
public class DeviceInfo extends WebViewClient {

	/** While set, the page in the view is not yet the ad, so its load is not reported. */
	private boolean notCached;
	private final AdResponse.WebViewListener listener;
	private Activity activity;
	private AdData adData;

	public DeviceInfo(boolean notCached, AdResponse.WebViewListener listener, Activity activity) {
		this.notCached = notCached;
		this.listener = listener;
		this.activity = activity;
	}

	public void setNotCached(boolean notCached) {
		this.notCached = notCached;
	}

	public void setAdData(AdData adData) {
		this.adData = adData;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// AdData builds this client with notCached false, so a precached page reports its load as
		// soon as it finishes.
		if (!notCached && listener != null)
			listener.onWebViewLoaded();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		if (listener != null)
			listener.onWebViewInteracted();
		try {
			Context context = activity != null ? activity : view.getContext();
			Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
			StartActivity.startActivity(context, intent);
		} catch (Exception e) {
		}
		// Returning true keeps the WebView on the ad page for every link, even when starting the
		// intent failed.
		return true;
	}
}
