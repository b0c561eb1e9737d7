/*
 * Holds only the headers and handler of a native or mediated answer. VmaxAdView.onAdReady checks
 * for this type to decide whether to parse the markup as a native ad.
 */
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.api.VmaxAdView;

import java.util.Map;

/**
 * A native ad, or a mediated one, as the server answered it: its headers.
 */
public class NativeAd extends AdResponse {

	private final VmaxAdView adView;
	/** False for a mediated ad that is not native. */
	private final boolean nativeAd;

	public NativeAd(String body, Map<String, String> headers, ResponseHandler handler, VmaxAdView adView, boolean nativeAd) {
		this.adView = adView;
		this.nativeAd = nativeAd;
		responseHandler = handler;
		setHeaders(headers);
	}
}
