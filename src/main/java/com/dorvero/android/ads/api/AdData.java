/*
 * Wraps one HTML ad answer. The constructor stores the markup and turns the headers into
 * ResponseHeaders through setHeaders. loadAd prepares a fresh WebView and tells the handler the ad
 * is ready. showAd then hands that view and its client to AdSessionManager before starting the
 * full-screen activity. loadAd must run before showAd, because showAd passes on the webView and
 * htmlClient fields that loadAd sets; htmlClient stays null when the ad was not precached.
 */
package com.dorvero.android.ads.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.buongiorno.wrapper.StartActivity;
import com.dorvero.android.ads.common.AdResponse;
import com.dorvero.android.ads.common.DeviceInfo;

import java.util.Map;

/**
 * An HTML ad: its markup and headers, the WebView it is shown in, and its full-screen display.
 */
public class AdData extends AdResponse {

	private final String markup;
	private final VmaxAdView adView;
	/**
	 * Created anew by every loadAd call, so each load replaces the view that showAd will hand on.
	 */
	private AdRequestHolder webView;
	private DeviceInfo htmlClient;
	/**
	 * True only when loadAd put the markup into the view itself; showAd sends the opposite of this
	 * as adNotCached.
	 */
	private boolean cached;

	public AdData(String markup, Map<String, String> headers, ResponseHandler handler, VmaxAdView adView, String adUnitTag) {
		this.markup = markup;
		this.adView = adView;
		responseHandler = handler;
		setHeaders(headers);
	}

	/**
	 * With precache, unless X-VSERV-DISABLE-MEDIACACHE is 1, the markup is loaded into the WebView
	 * now and shows at once; otherwise FullscreenHtmlAdActivity saves and loads it. Either way
	 * the ad is then ready.
	 */
	public void loadAd(boolean precache) {
		webView = new AdRequestHolder(adView.getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		cached = precache && !getPages().isMediaCacheDisabled(false);
		if (cached) {
			// Taps on the page report the interaction, as on an ad FullscreenHtmlAdActivity loads.
			htmlClient = new DeviceInfo(false, new WebViewListener() {
				public void onWebViewVideoComplete() {
				}

				public void onWebViewLoaded() {
				}

				public void onWebViewInteracted() {
					adView.notifyAdInteracted();
				}
			}, null);
			htmlClient.setAdData(this);
			webView.setWebViewClient(htmlClient);
			webView.loadDataWithBaseURL(null, markup, "text/html", "UTF-8", null);
		}
		// Reached whether or not the markup was loaded, so the handler hears the markup and marks
		// the ad ready in both cases.
		responseHandler.onAdReady(markup);
	}

	/**
	 * Hands the ad to AdSessionManager and starts FullscreenHtmlAdActivity. A non-empty
	 * X-VSERV-IMPRESSION is a script that the activity runs as the impression (api "2"); the
	 * Moat viewability partner ("2" in X-VSERV-VIEWABILITY-PARTNER) asks for Moat tracking.
	 */
	void showAd() {
		Context context = adView.getContext();
		AdSessionManager.getInstance().init(adView, this, webView, htmlClient);
		String impression = getPages().getImpression();
		// The file name joins the spot id and the view hash, so views of one spot keep separate
		// files; for example, spot abc with hash 1a2b3c gives abc1a2b3c.html.
		Intent intent = new Intent(context, FullscreenHtmlAdActivity.class)
				.putExtra("bgColor", "#000000")
				.putExtra("htmlData", markup)
				.putExtra("htmlPath", adView.getAdSpotId() + adView.getHash() + ".html")
				.putExtra("apiName", TextUtils.isEmpty(impression) ? "1" : "2")
				.putExtra("adNotCached", !cached)
				.putExtra("impressionHeader", impression)
				.putExtra("viewAbilityType", getPages().isViewabilityPartner() ? "Moat" : "")
				.putExtra("screen_orientation", getPages().applyOrientation(adView.getRequestedOrientation()));
		StartActivity.startActivity(context, intent);
	}
}
