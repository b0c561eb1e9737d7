/*
 * Accepts viewability calls for a display web view and for VAST events, but every body, the
 * constructor's included, is empty, so calls in any order change nothing and keep no state.
 */
package com.dorvero.android.ads.mediation;

import android.app.Application;
import android.webkit.WebView;

/**
 * Stand-in for the SDK's adapter to the Moat viewability measurement service (an outside
 * service, not rebuilt here): it accepts the calls and measures nothing.
 */
public class VmaxMOATAdapter {

	public VmaxMOATAdapter(Application application) {
	}

	public void registerDisplayAd(WebView webView) {
	}

	public void displayStartTracking() {
	}

	public void endDisplayAdSession() {
	}

	public void recordVastEvent(String event) {
	}
}
