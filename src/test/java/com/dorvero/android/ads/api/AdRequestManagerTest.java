/*
 * Robolectric tests that load ads for named spots from the test ad server and check how each
 * answer is handled: native, mediated, VAST, no-fill and failed answers, stored headers,
 * recommendation re-requests, cancellation and header parsing. Views come from view or load, which
 * add a listener that collects errors and an onAdReady override that records the markup. load then
 * polls the main looper until the view leaves the requested state. ServerTestBase starts a fresh
 * server and resets shared VAST state around every test.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.dorvero.android.ads.common.AdResponse;
import com.dorvero.android.ads.common.NativeAd;
import com.dorvero.android.ads.common.RegionCheckListener;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.common.vast.cache.VastAdManager;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.network.response.ResponseHeaders;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Ad requests from a VmaxAdView to the stand-in ad server, and the dispatch of its answers. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestManagerTest extends ServerTestBase {

	/**
	 * Errors from every view in one test, in arrival order. JUnit makes a new test object for each
	 * test, so the list starts empty every time.
	 */
	final List<VmaxAdError> errors = new ArrayList<VmaxAdError>();
	/** The markup or native body the last ad was ready with. */
	String markup;

	VmaxAdView view(String spot) {
		// The override calls super first, so the view handles the ad before its body is recorded
		// here.
		VmaxAdView view = new VmaxAdView(context, spot, 0) {
			@Override
			public void onAdReady(String markup) {
				super.onAdReady(markup);
				AdRequestManagerTest.this.markup = markup;
			}
		};
		view.setAdListener(new VmaxAdListener() {
			public void onAdClick() {
			}

			public void onAdError(VmaxAdError error) {
				errors.add(error);
			}
		});
		return view;
	}

	/** Requests an ad for the spot and waits until the view has the answer. */
	VmaxAdView load(String spot) throws InterruptedException {
		final VmaxAdView view = view(spot);
		view.loadAd();
		// Both ready and error count as leaving STATE_AD_REQUESTED; if neither comes within 10 s,
		// waitFor fails the test.
		waitFor(() -> view.getAdState() != VmaxAdView.AdState.STATE_AD_REQUESTED);
		return view;
	}

	static AdResponse response(VmaxAdView view) {
		// Null until an answer has been handled, as cancelledRequestReportsNothing checks.
		return view.adDataManager.getAdResponse();
	}

	@Test
	public void nativeAndMediatedAnswersBecomeReadyNativeAds() throws Exception {
		for (String spot : new String[] {"native-1", "mediation-native-1", "mediation-1"}) {
			VmaxAdView view = load(spot);
			assertEquals(spot, VmaxAdView.AdState.STATE_AD_READY, view.getAdState());
			AdRequestManager manager = (AdRequestManager) view.adDataManager;
			assertTrue(spot, response(view) instanceof NativeAd);
			// The mediated flag must follow the spot's name: only spots starting with "mediation"
			// count as mediated.
			assertEquals(spot, spot.startsWith("mediation"), manager.isMediated);
			// A mediated ad's body stays with the manager; a native one reaches the view.
			assertTrue(spot, (manager.isMediated ? manager.responseBody : markup).contains(spot));
			// Only the direct native answer sets the view's native ad.
			assertEquals(spot, !manager.isMediated, view.getNativeAd() != null);
		}
	}

	@Test
	public void vastAnswerIsParsedByItsHandler() throws Exception {
		VmaxAdView view = load("vast-1");
		assertEquals(VmaxAdView.AdState.STATE_AD_READY, view.getAdState());
		VastAdHandler handler = (VastAdHandler) response(view);
		// The handler is registered under the spot joined with the view's hash; ServerTestBase
		// clears this map after each test.
		assertEquals(handler, VastAdManager.getInstance().getHandlerMap().get("vast-1" + view.getHash()));
		assertEquals(base + "/vast.xml?spot=vast-1", view.getVastAD().getVastUri());
		assertTrue(errors.isEmpty());
	}

	@Test
	public void noFillAndServerDownAreReportedAsErrors() throws Exception {
		VmaxAdView view = load("nofill-1");
		assertTrue(view.isNoFill);
		assertEquals("1001", errors.get(0).getErrorCode());
		// Stopping the server mid-test makes the next request fail, so its error comes second in
		// the list, after the 1001 from the no-fill answer.
		server.stop();
		assertEquals(VmaxAdView.AdState.STATE_AD_ERROR, load("html-2").getAdState());
		assertEquals("1002", errors.get(1).getErrorCode());
	}

	@Test
	public void transportErrorAlsoReachesListenersThatNameItOnError() throws Exception {
		server.stop();
		// A one-element array lets the anonymous listener write a value that the lambda below can
		// read.
		final int[] failure = {0};
		VmaxSdk.getInstance().isUserInEEA(context, new RegionCheckListener() {
			public void onRegionChecked(boolean inEEA) {
			}

			public void onRegionCheckFailed(int errorCode) {
				failure[0] = errorCode;
			}
		});
		// Polls until the failure callback has stored 2001; any other code, or no call at all,
		// times out.
		waitFor(() -> failure[0] == 2001);
	}

	@Test
	public void answerHeadersAndAdAreStored() throws Exception {
		VmaxAdView view = view("native-7");
		// Storage has to be switched on before loadAd so that the answer is saved when it arrives.
		view.isAdStorageEnabled = true;
		view.loadAd();
		waitFor(() -> view.getAdState() == VmaxAdView.AdState.STATE_AD_READY);
		// With the "{}" default, a missing entry fails at getString with a JSONException instead
		// of a NullPointerException.
		JSONObject stored = new JSONObject(context.getSharedPreferences("AdStorage_pref", 0).getString("native-7", "{}"));
		assertEquals(markup, stored.getString("Body"));
		// The header text is upper-cased before the search, so the check does not depend on the
		// case the headers were stored in.
		assertTrue(stored.getString("Headers").toUpperCase().contains("X-VSERV-MARKUP=NATIVE"));
		assertEquals("native-7", context.getSharedPreferences("vser_app_preference", 0).getString("X-VSERV-STORE", null));
		SharedPreferences data = context.getSharedPreferences("data_pref", 0);
		JSONObject universal = new JSONObject(data.getString("ad_header", null)).getJSONObject("ad")
				.getJSONObject("header").getJSONObject("universal-storage");
		assertEquals("{\"spot\":\"native-7\"}", universal.getString("X-VSERV-UNIVERSAL"));
	}

	@Test
	public void recommendationResendsTheLastRequestWithTheSpot() throws Exception {
		final VmaxAdView view = load("nofill-2");
		// The request below goes through the data manager, not loadAd, so the requested state that
		// loadAd sets is set here by hand.
		view.setAdState(VmaxAdView.AdState.STATE_AD_REQUESTED);
		view.adDataManager.requestWithBody("recommended-1", view, view);
		waitFor(() -> view.getAdState() == VmaxAdView.AdState.STATE_AD_READY);
		assertTrue(markup.contains("Ad for recommended-1"));
		// The recommendation request must carry the same sdk parameter as the ad request before
		// it.
		assertEquals(server.lastParams("/delivery/adapi.php").get("sdk"), server.lastParams("/delivery/recommend.php").get("sdk"));
	}

	@Test
	public void cancelledRequestReportsNothing() throws Exception {
		VmaxAdView view = view("html-3");
		view.loadAd();
		view.adDataManager.cancelRequest();
		// settle runs the queued request tasks and then the main looper, so a late answer would
		// show in the asserts below.
		settle();
		assertEquals(VmaxAdView.AdState.STATE_AD_REQUESTED, view.getAdState());
		assertNull(response(view));
		assertTrue(errors.isEmpty());
	}

	@Test
	public void responseHeadersReadTheServersHeaders() throws Exception {
		ResponseHeaders headers = load("html-nocache-1").getHeaderWrapper();
		assertTrue(headers.isMediaCacheDisabled(false));
		assertEquals("new Image().src=\"" + base + "/track/impression?spot=html-nocache-1\";", headers.getImpression());
		// vservContext is a static field shared by all views, so it is checked before the next
		// load.
		assertEquals("html-nocache-1", ResponseHeaders.vservContext);
		assertEquals("{\"vast-url\":\"" + base + "/vast.xml?spot=vast-2\"}", load("vast-2").getHeaderWrapper().getBody());
	}

	@Test
	public void placementTypeDescribesItselfForTheAdScript() {
		assertEquals("placementType: 'interstitial'", PlacementTypeParam.of(VmaxAdView.PlacementType.INTERSTITIAL).describe());
	}
}
