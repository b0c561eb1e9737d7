/*
 * Base class of the ad answers. Subclasses set the protected responseHandler and call setHeaders
 * in their constructors, and readers get the parsed ResponseHeaders through getPages. The nested
 * interfaces are the callbacks used between the request code, the WebView clients and the VAST
 * parser.
 */
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.common.vast.model.VastAd;
import com.dorvero.android.ads.network.AdRequestBuilder;
import com.dorvero.android.ads.network.response.ResponseHeaders;

import java.util.Map;

/**
 * An ad as the server answered it: its response headers, and the handler that hears when it is
 * ready.
 */
public class AdResponse {

	/** Hears when an ad is ready: markup or native body (null when mediated), or a parsed VAST ad. */
	public interface ResponseHandler {
		void onAdReady(String markup);

		void onVastAdResponse(VastAd vastAd);
	}

	public interface WebViewListener {
		void onWebViewVideoComplete();

		void onWebViewLoaded();

		void onWebViewInteracted();
	}

	public interface VastListener {
		void processVastAd(VastAd vastAd, Map<String, String> params);
	}

	protected AdRequestBuilder adRequestBuilder;
	protected ResponseHandler responseHandler;
	private ResponseHeaders responseHeaders;

	/**
	 * Null until setHeaders runs.
	 */
	public ResponseHeaders getPages() {
		return responseHeaders;
	}

	public void setHeaders(Map<String, String> headers) {
		// Each call replaces the previous headers entirely.
		responseHeaders = new ResponseHeaders(headers);
	}

	/** The ad's content reaches the handler (onAdReady, onVastAdResponse); none is kept here. */
	public void setResponse(Object response) {
	}

	public void clearResponse() {
	}
}
