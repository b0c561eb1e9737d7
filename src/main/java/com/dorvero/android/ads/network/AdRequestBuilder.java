/*
 * Collects the ad server's parameters into one map and sends it as a form POST, or fetches and
 * pings URLs with GET. buildParams starts each parameter set and keeps it in params, and requestAd
 * keeps adding to that same map, so a later requestWithBody resends everything the last ad request
 * carried.
 */
package com.dorvero.android.ads.network;

import android.content.Context;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.api.VmaxSdk;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the ad server's request parameters and sends the requests: the ad request, the
 * recommendation request, VAST fetches and tracker pings.
 */
public class AdRequestBuilder {

	static final String AD_URL = "https://ads.adco.example/delivery/adapi.php";
	static final String RECOMMEND_URL = "https://ads.adco.example/delivery/recommend.php";

	/**
	 * Null until requestAd runs; fetch and fireUrls pass it on, and the task constructor does not
	 * keep it.
	 */
	private Context context;
	/** The parameters of the last request built; requestWithBody sends them again. */
	private HashMap<String, String> params;
	private String formatIds;
	/**
	 * Replaced by every send and fetch, so cancel reaches only the latest one; fireUrls tasks are
	 * never stored here.
	 */
	private HttpClient.HttpRequestTask task;

	/** Parameters with a null value are left out of the request. */
	public HashMap<String, String> buildParams(Context context, String advertisingId, int screenXPixels, boolean locationExtras, String age, String gender, String keywords, int orientation, String ageGroup, Map<String, String> locationMap, String key_values, String subId) {
		HashMap<String, String> p = new HashMap<String, String>();
		// A null context leaves "pkg" out, because encodeParameters skips null values; the same
		// holds for every other null argument below.
		p.put("pkg", context == null ? null : context.getPackageName());
		p.put("sdk", VmaxSdk.getSDKVersion());
		p.put("advid", advertisingId);
		p.put("sw", String.valueOf(screenXPixels));
		p.put("age", age);
		p.put("gender", gender);
		p.put("kw", keywords);
		p.put("or", String.valueOf(orientation));
		p.put("ag", ageGroup);
		p.put("kv", key_values);
		p.put("subid", subId);
		// With GDPR not applicable no "gdpr" entry is sent at all; otherwise it is "1" with
		// consent and "0" without.
		if (Constants.isGdprApplicable)
			p.put("gdpr", Constants.userConsentAcquired ? "1" : "0");
		if (locationExtras && locationMap != null)
			p.putAll(locationMap);
		// The returned map itself is stored, not a copy, so entries that callers add to it
		// afterwards also land in params.
		params = p;
		return p;
	}

	public HashMap<String, String> buildSpcParams(Context context, String advertisingId, int screenXPixels, boolean locationExtras, String gender, String age, String keywords, int orientation, Map<String, String> locationMap, String subId, String adSpots) {
		// Gender and age arrive in the opposite order to buildParams and are passed on by name;
		// age group and key values are null here, so they are left out.
		HashMap<String, String> p = buildParams(context, advertisingId, screenXPixels, locationExtras, age, gender, keywords, orientation, null, locationMap, null, subId);
		p.put("adspots", adSpots);
		return p;
	}

	public void setFormatIds(String formatIds) {
		this.formatIds = formatIds;
	}

	/** Sends the ad request for the spot; ai is the advertising id. */
	public void requestAd(Context context, int length, HttpClient.ResponseListener<String> listener, HttpClient.ErrorListener errorListener, String adSpot, String ai, Map<String, String> headerMap, int adType, boolean locationExtras, String age, String gender, String keywords, int screenXPixels, String isVault, String phoneCare, Map<String, String> precachemap, Map<String, String> playerSize, String adUnitTag, boolean isTest, String gdprconsent, String ccpa, String family) {
		this.context = context;
		// Unlike buildParams, this reads the context's configuration, so context must not be null
		// here; no location map is passed, so locationExtras adds nothing.
		HashMap<String, String> p = buildParams(context, ai, screenXPixels, locationExtras, age, gender, keywords,
				context.getResources().getConfiguration().orientation, null, null, null, VmaxAdView.subscriber_Id);
		p.put("adspot", adSpot);
		p.put("len", String.valueOf(length));
		p.put("adtype", String.valueOf(adType));
		p.put("vault", isVault);
		p.put("pc", phoneCare);
		// Null until setFormatIds is called, and then "fmt" is left out.
		p.put("fmt", formatIds);
		p.put("tag", adUnitTag);
		// A false flag gives null, so "test" is then left out.
		p.put("test", isTest ? "1" : null);
		p.put("consent", gdprconsent);
		p.put("ccpa", ccpa);
		p.put("family", family);
		if (precachemap != null)
			p.putAll(precachemap);
		if (playerSize != null)
			p.putAll(playerSize);
		send(AD_URL, p, headerMap, listener, errorListener);
	}

	/** Sends the last request's parameters with the spot to the recommendation service. */
	public void requestWithBody(String adSpot, HttpClient.ResponseListener<String> listener, HttpClient.ErrorListener errorListener) {
		// A copy, so replacing adspot here leaves the stored parameters as they were; before any
		// build only adspot is sent, and no headers go with it.
		HashMap<String, String> p = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
		p.put("adspot", adSpot);
		send(RECOMMEND_URL, p, null, listener, errorListener);
	}

	private void send(String url, Map<String, String> p, Map<String, String> headers, Response.ResponseListener<String> listener, Response.ErrorListener errorListener) {
		// Method 1 makes the task POST the encoded form, and a timeout of 0 gives the default 20
		// s.
		task = new HttpClient().new RequestTask(1, url, UrlUtils.encodeParameters(p, "UTF-8"), listener, errorListener, headers, 0, context);
		task.execute();
	}

	/** Stops the running request; its listeners are then not called. */
	public void cancel() {
		if (task != null)
			task.cancel(true);
	}

	public void fetch(Response.ResponseListener<String> listener, Response.ErrorListener errorListener, String url) {
		// Method 0 sends a GET without extra headers, and the body string goes to listener.
		task = new HttpClient().new HttpRequestTask(0, url, listener, errorListener, null, 0, context);
		task.execute();
	}

	/** Pings each URL with a GET, ignoring the answers. */
	public void fireUrls(List<String> urls) {
		if (urls == null)
			return;
		// URLs are trimmed first; null and blank ones are skipped, and with no listeners each
		// answer or failure is dropped.
		for (String url : urls)
			if (url != null && !url.trim().isEmpty())
				new HttpClient().new HttpRequestTask(0, url.trim(), null, null, null, 0, context).execute();
	}
}
