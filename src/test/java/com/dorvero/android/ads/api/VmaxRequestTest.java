/*
 * Checks VmaxRequest's two request kinds against the ServerTestBase server: one SPC request for
 * several spots, answered through an AdsSPCListener, and VMAP requests, reported through a
 * VmaxRequestListener with the XML and URL read back from the request. Both listeners write into
 * the shared heard list, and each test waits until it is non-empty, so every request must report
 * at least once. The query parameters the server received show which targeting, player, handler
 * and subscriber values were sent. setUp and tearDown reset the static VmaxAdView and VmaxSdk
 * fields that requests read, so no test sees another's values.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvero.android.ads.common.AdsSPCListener;
import com.dorvero.android.ads.common.VmaxRequestListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.exception.VmaxRequestError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** SPC and VMAP requests of a VmaxRequest to the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class VmaxRequestTest extends ServerTestBase {

	/** What the listeners heard: a JSONObject or null, "ok", or an error. */
	final List<Object> heard = new ArrayList<Object>();

	@Before
	public void setUp() {
		// The app's first ad view gives a VmaxRequest its context.
		VmaxAdView.sContext = null;
		// Made right after sContext is cleared, so this view sets it from the test context.
		new VmaxAdView(context, "first", 0);
		// Cleared so every test sees the advertising id loaded again; the SPC test asserts it is
		// non-empty after the request.
		VmaxAdView.mAdvertisingId = null;
	}

	@After
	public void tearDown() {
		// Gender, age and subscriber id are static, so they are cleared to keep them from reaching
		// other tests.
		VmaxSdk.getInstance().setUserGender(null);
		VmaxSdk.getInstance().setUserAge(null);
		VmaxAdView.subscriber_Id = null;
	}

	/**
	 * Builds a request whose outcome ends up in heard: "ok" on success, the VmaxRequestError on
	 * failure.
	 */
	VmaxRequest request() {
		VmaxRequest request = new VmaxRequest();
		request.setContext(context);
		request.setListener(new VmaxRequestListener() {
			public void onSuccess() {
				heard.add("ok");
			}

			public void onFailure(VmaxRequestError error) {
				heard.add(error);
			}
		});
		return request;
	}

	void requestSpc(String... spots) throws InterruptedException {
		// Cleared first so waitFor sees only this request's answer.
		heard.clear();
		request().requestSpc(new AdsSPCListener() {
			public void onSuccess(JSONObject response) {
				heard.add(response);
			}

			public void onFailure(VmaxAdError error) {
				heard.add(error);
			}
		}, spots);
		waitFor(() -> !heard.isEmpty());
	}

	@Test
	public void spcRequestForTwoSpotsGivesTheServersJson() throws Exception {
		// Expected to reach the server as gender F and age AG2.
		VmaxSdk.getInstance().setUserGender(VmaxSdk.Gender.GENDER_FEMALE);
		VmaxSdk.getInstance().setUserAge(VmaxSdk.UserAge.AGE_25to34);
		requestSpc("html-1", "native-2");
		JSONObject answer = (JSONObject) heard.get(0);
		assertEquals("html", answer.getJSONObject("html-1").getString("markup"));
		assertEquals("native", answer.getJSONObject("native-2").getString("markup"));
		// One request for both spots, with the targeting and the advertising id loaded before it.
		assertEquals(1, server.hits("/getad.php"));
		// The spot ids are joined with commas in the order given.
		assertEquals("html-1,native-2", server.lastParams("/getad.php").get("adspots"));
		assertEquals("F", server.lastParams("/getad.php").get("gender"));
		assertEquals("AG2", server.lastParams("/getad.php").get("age"));
		assertEquals(VmaxAdView.mAdvertisingId, server.lastParams("/getad.php").get("advid"));
		assertTrue(VmaxAdView.mAdvertisingId.length() > 0);
	}

	@Test
	public void spcWithoutAdsGivesNullAndAFailedRequestGives1008() throws Exception {
		// Spots with no fill give exactly one callback, onSuccess with a null response, not an
		// error.
		requestSpc("nofill-1", "nofill-2");
		assertEquals(1, heard.size());
		assertNull(heard.get(0));

		// With the server stopped the SPC request fails with 1008 through the SPC listener's
		// onFailure.
		server.stop();
		requestSpc("html-1");
		assertEquals("1008", ((VmaxAdError) heard.get(0)).getErrorCode());
	}

	@Test
	public void vmapRequestGivesTheXmlAndTheUrl() throws Exception {
		VmaxSdk.getInstance().setUserGender(VmaxSdk.Gender.GENDER_MALE);
		VmaxAdView.subscriber_Id = "sub-1";
		VmaxRequest request = request();
		request.setRequestKey("vm-7");
		// Player and version are sent as one value joined by "+"; the handler is sent as "Ima",
		// with no version in the asserted value.
		request.setContentVideoPlayer(VmaxSdk.ContentVideoPlayer.EXO_PLAYER, "2.1");
		request.setContentVideoHandler(VmaxSdk.ContentVideoHandler.IMA_SDK, "3.4");
		request.setContentVideoDuration(30000);
		request.requestVmap();
		waitFor(() -> !heard.isEmpty());
		assertEquals("ok", heard.get(0));
		assertTrue(request.getVMAPXml().contains("<vmap:AdSource id=\"vm-7\">"));
		assertEquals("ExoPlayer+2.1", server.lastParams("/delivery/vmap.php").get("vp"));
		assertEquals("Ima", server.lastParams("/delivery/vmap.php").get("vh"));
		assertEquals("30000", server.lastParams("/delivery/vmap.php").get("vd"));
		assertEquals("M", server.lastParams("/delivery/vmap.php").get("gender"));
		assertEquals("sub-1", server.lastParams("/delivery/vmap.php").get("subid"));
		String url = request.getVMAPUrl();
		// The URL uses the fixed delivery host and carries the request key as vmapid.
		assertTrue(url, url.startsWith("https://ads.adco.example/delivery/vmap.php?") && url.contains("vmapid=vm-7"));

		// The URL alone: built and reported without a request.
		heard.clear();
		VmaxRequest urlOnly = request();
		urlOnly.setRequestKey("vm-8");
		urlOnly.setContentVideoPlayer(VmaxSdk.ContentVideoPlayer.OTHER, "1");
		urlOnly.setContentVideoHandler(VmaxSdk.ContentVideoHandler.OTHER, "1");
		// requestVmapUrl reports success without fetching: the server's hit count stays at 1 and
		// the XML stays null.
		urlOnly.requestVmapUrl();
		waitFor(() -> !heard.isEmpty());
		assertEquals("ok", heard.get(0));
		assertTrue(urlOnly.getVMAPUrl().contains("vmapid=vm-8"));
		assertNull(urlOnly.getVMAPXml());
		assertEquals(1, server.hits("/delivery/vmap.php"));
	}

	@Test
	public void failedVmapRequestGives2001() throws Exception {
		// With the server stopped the VMAP request fails with 2001 and leaves no XML.
		server.stop();
		VmaxRequest request = request();
		request.setContentVideoPlayer(VmaxSdk.ContentVideoPlayer.JW_PLAYER, "8");
		request.setContentVideoHandler(VmaxSdk.ContentVideoHandler.OTHER, "1");
		request.requestVmap();
		waitFor(() -> !heard.isEmpty());
		assertEquals("2001", ((VmaxRequestError) heard.get(0)).getErrorCode());
		assertNull(request.getVMAPXml());
	}
}
