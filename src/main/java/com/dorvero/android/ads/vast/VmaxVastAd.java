/*
 * A plain holder of two strings that stay null until their setters run; nothing here checks the
 * markup or the URI.
 */
package com.dorvero.android.ads.vast;

/** The VAST markup of an ad and the URL it came from, handed to the app when extraction is allowed. */
public class VmaxVastAd {

	private String vastMarkup;
	private String vastUri;

	public void setVastMarkup(String vastMarkup) {
		this.vastMarkup = vastMarkup;
	}

	public void setVastUri(String vastUri) {
		this.vastUri = vastUri;
	}

	public String getVastMarkup() {
		return vastMarkup;
	}

	public String getVastUri() {
		return vastUri;
	}
}
