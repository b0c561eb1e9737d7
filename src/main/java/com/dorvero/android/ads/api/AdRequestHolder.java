/*
 * A plain WebView subclass built from a context; AdData creates one per load and sets up its
 * scripts and client.
 */
package com.dorvero.android.ads.api;

import android.content.Context;
import android.webkit.WebView;

/** The WebView that holds an HTML ad from its load to its display. */
public class AdRequestHolder extends WebView {

	public AdRequestHolder(Context context) {
		super(context);
	}

	/** Nothing marks the impression fired from the WebView, so FullscreenHtmlAdActivity runs it. */
	public boolean isImpressionFired() {
		return false;
	}
}
