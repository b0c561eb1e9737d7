/*
 * Exercises VmaxSdk's static and singleton state: the EEA region check from the telephony operator
 * or from a server lookup, the telco subscriber id that a WebView script produces and
 * SharedPreferences keep, and the gates that stop VmaxAdView.loadAd from making a request.
 * Telephony and connectivity are set through Robolectric shadows, and the ServerTestBase server
 * counts hits to /getMcc.php and the telco script. tearDown clears the static ids and resets the
 * stored start-after count, so gating does not carry into later tests.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorvero.android.ads.common.RegionCheckListener;
import com.dorvero.android.ads.util.CountryAttributes;
import com.dorvero.android.ads.util.CountryNames;
import com.dorvero.android.ads.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Vector;

/** VmaxSdk's region check, telco subscriber id and ad gating, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class VmaxSdkTest extends ServerTestBase {

	/**
	 * The singleton is shared by all tests, which is why tearDown resets what they change.
	 */
	final VmaxSdk sdk = VmaxSdk.getInstance();
	ShadowTelephonyManager telephony;

	@Before
	public void setUp() {
		// The shadow lets each test set network and SIM operator strings.
		telephony = shadowOf(context.getSystemService(TelephonyManager.class));
	}

	@After
	public void tearDown() {
		VmaxAdView.mAdvertisingId = null;
		VmaxAdView.subscriber_Id = null;
		// Ads allowed again: the start-after count run down.
		context.getSharedPreferences("vmax_startAfterCount", 0).edit().putInt("startAfterCount_start", 0).commit();
		// Reloaded so the in-memory count matches the stored 0.
		sdk.loadStartAfterCount(context);
	}

	/**
	 * The one-element array lets the anonymous listener hand back its answer; the failure callback
	 * sets nothing, so a failed check leaves the value null and waitFor never sees it set.
	 */
	Boolean inEEA(String networkOperator) throws InterruptedException {
		telephony.setNetworkOperator(networkOperator);
		final Boolean[] answer = new Boolean[1];
		sdk.isUserInEEA(context, new RegionCheckListener() {
			public void onRegionChecked(boolean isInEEA) {
				answer[0] = isInEEA;
			}

			public void onRegionCheckFailed(int errorCode) {
			}
		});
		waitFor(() -> answer[0] != null);
		return answer[0];
	}

	@Test
	public void regionComesFromTheOperatorsMccOrWithoutOneFromTheServer() throws Exception {
		// Operator strings beginning 262 and 404 answer true and false without any server call.
		assertTrue(inEEA("26201"));
		assertEquals(false, inEEA("40445"));
		assertEquals(0, server.hits("/getMcc.php"));

		// An empty operator makes the SDK ask the server, whose answer is keyed by the device IP;
		// two lookups give two hits.
		server.setMcc(Utility.getIPAddress(), "262");
		assertTrue(inEEA(""));
		server.setMcc(Utility.getIPAddress(), "404");
		assertEquals(false, inEEA(""));
		assertEquals(2, server.hits("/getMcc.php"));
	}

	@Test
	public void subscriberIdFromTheTelcoScriptIsStoredAndExpiresAfter30Days() throws Exception {
		telephony.setSimOperator("40445");
		VmaxAdView.mAdvertisingId = "advid-1";
		// The first launch sends the package-added broadcast, then loads the id 5 s later.
		VmaxSdk.calculateSubscriberId(context);
		// Idling the main looper for 5 s runs the delayed load.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The script path ends with the SIM operator.
		waitFor(() -> server.hits("/j/ap/40445.js") == 1);
		// webView is a private static field, read by reflection.
		Field field = VmaxSdk.class.getDeclaredField("webView");
		field.setAccessible(true);
		ShadowWebView webView = shadowOf((WebView) field.get(null));
		// The downloaded script reads no local files.
		WebSettings settings = ((WebView) field.get(null)).getSettings();
		assertFalse(settings.getAllowUniversalAccessFromFileURLs() || settings.getAllowFileAccessFromFileURLs());
		waitFor(() -> webView.getLastLoadedUrl() != null);
		String page = new String(Files.readAllBytes(Paths.get(webView.getLastLoadedUrl().substring("file://".length()))));
		assertTrue(page, page.contains("var data ={\"ifa\":\"advid-1\"};")
				&& page.contains("telcoSubscriberId.setSubscriberid(\"40445-\" + data.ifa);"));

		// The script's calls, made as the WebView would.
		VmaxSdk.JsBridge bridge = (VmaxSdk.JsBridge) webView.getJavascriptInterface("telcoSubscriberId");
		// Calling the bridge as the script would sets VmaxAdView.subscriber_Id.
		bridge.setSubscriberid("40445-advid-1");
		bridge.setMappingState(true);
		assertEquals("40445-advid-1", VmaxAdView.subscriber_Id);

		// A later start reads it back without fetching.
		VmaxAdView.subscriber_Id = null;
		// Reads the stored id from preferences; the script hit count stays at 1.
		VmaxSdk.loadSubscriberId(context);
		assertEquals("40445-advid-1", VmaxAdView.subscriber_Id);
		assertEquals(1, server.hits("/j/ap/40445.js"));

		// 30 days on, it is dropped and fetched again.
		SharedPreferences stored = context.getSharedPreferences("SubscriberId_Pref", 0);
		// One day is 86,400,000 ms. The time key is "uidTime_" + advertising id + "_" + operator,
		// and a value 30 days back is old enough to drop the id and fetch again.
		long day = 24 * 60 * 60 * 1000L;
		stored.edit().putLong("uidTime_advid-1_40445", System.currentTimeMillis() - 30 * day).commit();
		VmaxAdView.subscriber_Id = null;
		VmaxSdk.loadSubscriberId(context);
		assertNull(VmaxAdView.subscriber_Id);
		waitFor(() -> server.hits("/j/ap/40445.js") == 2);
	}

	@Test
	public void onWifiAStoredIdIsUsedEvenWhenOld() {
		telephony.setSimOperator("40445");
		// On Wi-Fi the stored id is used even with a time of 0.
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		VmaxAdView.mAdvertisingId = "advid-1";
		// The id and its time sit under "uid_" and "uidTime_" keys with the same suffix.
		context.getSharedPreferences("SubscriberId_Pref", 0).edit().putString("uid_advid-1_40445", "old-id")
				.putLong("uidTime_advid-1_40445", 0).commit();
		VmaxSdk.loadSubscriberId(context);
		assertEquals("old-id", VmaxAdView.subscriber_Id);
	}

	/**
	 * Resets the state first, so the result is true only if this loadAd call moved the view
	 * straight to REQUESTED.
	 */
	boolean requests(VmaxAdView view) {
		view.setAdState(VmaxAdView.AdState.STATE_AD_NOT_REQUESTED);
		view.loadAd();
		return view.getAdState() == VmaxAdView.AdState.STATE_AD_REQUESTED;
	}

	@Test
	public void blockedCountryBlockAdAndStartAfterCountStopAds() throws Exception {
		telephony.setNetworkOperator("40445");
		VmaxAdView view = new VmaxAdView(context, "nofill-1", 0);
		Vector<CountryNames> countries = new Vector<CountryNames>(Arrays.asList(CountryNames.INDIA));
		// With operator 40445, EXCLUDE of INDIA blocks the request and INCLUDE allows it.
		sdk.setBlockCountries(context, countries, CountryAttributes.EXCLUDE, true);
		assertEquals(false, requests(view));
		sdk.setBlockCountries(context, countries, CountryAttributes.INCLUDE, false);
		assertTrue(requests(view));

		// setBlockAd alone blocks requests until it is set back to false.
		sdk.setBlockAd(true, context);
		assertEquals(false, requests(view));
		sdk.setBlockAd(false, context);
		assertTrue(requests(view));

		// Ads start after two requests.
		sdk.setStartAfterCount(context, 2);
		// With a count of 2 the first two calls are blocked and the third requests.
		assertEquals(false, requests(view));
		assertEquals(false, requests(view));
		assertTrue(requests(view));
		// A count is stored once: the run-down one stays.
		sdk.setStartAfterCount(context, 2);
		assertTrue(requests(view));
	}
}
