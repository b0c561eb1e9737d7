package com.dorvero.android.ads.api;

import android.content.Context;
import android.webkit.WebView;

/** The WebView that holds an HTML ad from its load to its display. */
public class AdRequestHolder extends WebView {

	private boolean impressionFired;

	public AdRequestHolder(Context context) {
		super(context);
	}

	public boolean isImpressionFired() {
		return impressionFired;
	}
}
