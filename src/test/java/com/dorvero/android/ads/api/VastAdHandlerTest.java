/*
 * Drives VastAdHandler through VAST answers and checks what it exposes: trackers by event,
 * impression, error and click trackers, the click-through, wrapper resolution, no-ad and fetch
 * errors, the HTML companion file, click routing, reset and cancel. Two entry points feed it:
 * load() lets a VmaxAdView request the spot from the ServerTestBase server and reads the handler
 * the view stored, while handle() builds a handler straight from markup and an optional
 * X-VSERV-BODY header. Every test shares the errors list filled by the view listener. setUp
 * registers package-manager entries that decide which app a click resolves to, and tracker hits
 * are counted by the server and waited for with waitFor.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.webview.WebViewFullscreenActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** VAST answers through VastAdHandler: trackers, wrapper, no ad, companion, clicks, clean-up. */
@RunWith(RobolectricTestRunner.class)
public class VastAdHandlerTest extends ServerTestBase {

	/**
	 * Owns the activity's lifecycle; tearDown destroys it, so each test gets a fresh activity and
	 * a fresh record of started intents.
	 */
	ActivityController<Activity> controller;
	Activity activity;
	/**
	 * Errors in arrival order from every view made by view() or by the anonymous subclass in the
	 * wrapper test; the no-ad test reads entries 0, 1 and 2, so the order of its steps matters.
	 */
	final List<VmaxAdError> errors = new ArrayList<VmaxAdError>();

	@Before
	public void setUp() throws Exception {
		// setup() runs the activity through create, start and resume, so it can start activities
		// that the shadow then records.
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
		// A browser for http, an app for shop: links, and a Custom Tabs service.
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		register(pm, new ComponentName("com.browser", "com.browser.Main"), "http");
		register(pm, new ComponentName("com.shop", "com.shop.Main"), "shop");
		ComponentName tabs = new ComponentName("com.browser", "com.browser.Tabs");
		// The service and its Custom Tabs filter make the Custom Tabs action resolvable; the
		// custom-tab click below expects the SESSION extra only because of this.
		pm.addServiceIfNotPresent(tabs);
		pm.addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
	}

	/**
	 * Makes the app the match for VIEW intents with the given scheme; the filter carries both
	 * DEFAULT and BROWSABLE, and the deep-link click asserts that its intent has BROWSABLE.
	 */
	static void register(ShadowPackageManager pm, ComponentName app, String scheme) throws Exception {
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addCategory(Intent.CATEGORY_BROWSABLE);
		filter.addDataScheme(scheme);
		pm.addActivityIfNotPresent(app);
		pm.addIntentFilterForActivity(app, filter);
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	/**
	 * The listener only records errors; clicks are checked through started intents and server hits
	 * instead.
	 */
	VmaxAdView view(String spot) {
		VmaxAdView view = new VmaxAdView(activity, spot, 0);
		view.setAdListener(new VmaxAdListener() {
			public void onAdClick() {
			}

			public void onAdError(VmaxAdError error) {
				errors.add(error);
			}
		});
		return view;
	}

	/** Requests the spot from the stand-in server and waits for the VAST handler's answer. */
	VastAdHandler load(String spot) throws Exception {
		VmaxAdView view = view(spot);
		view.loadAd();
		// Waits until the state leaves REQUESTED, which happens on success or failure; the cast
		// then assumes the server answered this spot with VAST markup.
		waitFor(() -> view.getAdState() != VmaxAdView.AdState.STATE_AD_REQUESTED);
		return (VastAdHandler) view.adDataManager.getAdResponse();
	}

	/** Hands VAST markup with the given X-VSERV-BODY to a new handler, as AdRequestManager does. */
	VastAdHandler handle(VmaxAdView view, String xml, String body) throws Exception {
		VastAdHandler handler = new VastAdHandler();
		// A null body gives no header map at all, not an empty one; only the click tests pass a
		// body.
		Map<String, String> headers = body == null ? null : Collections.singletonMap("X-VSERV-BODY", body);
		handler.init(xml, headers, view, view);
		// init() can return before the answer is handled, so this waits for the view's state to
		// move off NOT_REQUESTED.
		waitFor(() -> view.getAdState() != VmaxAdView.AdState.STATE_AD_NOT_REQUESTED);
		return handler;
	}

	/** An in-line ad with server trackers, the click-through, an HTML companion and an extension. */
	String vast(String clickThrough, String extension) {
		// t opens a CDATA section with the server's tracking path, and each use closes it after a
		// suffix, e.g. t + "imp]]>" gives <![CDATA[base/track/imp]]>.
		String t = "<![CDATA[" + base + "/track/";
		return "<VAST version=\"3.0\"><Ad><InLine><Impression>" + t + "imp]]></Impression><Creatives><Creative><Linear>"
				+ "<TrackingEvents><Tracking event=\"start\">" + t + "start]]></Tracking></TrackingEvents><VideoClicks>"
				+ "<ClickThrough><![CDATA[" + clickThrough + "]]></ClickThrough><ClickTracking>" + t + "click]]></ClickTracking>"
				+ "</VideoClicks></Linear></Creative><Creative><CompanionAds><Companion><HTMLResource><![CDATA[<p>end card</p>]]>"
				+ "</HTMLResource><CompanionClickThrough>" + base + "/end</CompanionClickThrough><CompanionClickTracking>" + t
				+ "comp-click]]></CompanionClickTracking></Companion></CompanionAds></Creative></Creatives><Extensions><Extension>" + extension
				+ "</Extension></Extensions></InLine></Ad></VAST>";
	}

	@Test
	public void inLineAnswerGivesTrackersByEventAndClickThrough() throws Exception {
		// What spot "vast-1" returns is decided by the server; the expected complete, error and
		// impression URLs come from that answer, not from vast().
		VastAdHandler handler = load("vast-1");
		assertEquals(Arrays.asList(base + "/track/start"), handler.getUrlsByEvent("start"));
		assertEquals(Arrays.asList(base + "/track/complete"), handler.getUrlsByEvent("COMPLETE"));
		assertEquals(Arrays.asList(base + "/track/impression?spot=vast-1"), handler.getImpressionUrls());
		assertEquals(Arrays.asList(base + "/track/error"), handler.getErrorUrls());
		assertEquals(Arrays.asList(base + "/track/click"), handler.getTrackingUrls());
		assertEquals(base + "/click?spot=vast-1", handler.getClickThroughUrl());
		// For this answer getAdParameters returns the companion click URL the server sent for the
		// spot.
		assertEquals(base + "/click/companion?spot=vast-1", handler.getAdParameters());
		// Removing one event empties only that event's list.
		handler.removeUrlsByEvent("start");
		assertTrue(handler.getUrlsByEvent("start").isEmpty());
		assertTrue(errors.isEmpty());
	}

	@Test
	public void wrapperAnswerFetchesItsAdTagUriAndMergesTheAds() throws Exception {
		VastAdHandler handler = load("vast-wrapper-1");
		// The wrapper's VASTAdTagURI is fetched exactly once.
		assertEquals(1, server.hits("/vast.xml"));
		// Merged lists put the wrapper's trackers before those of the fetched in-line ad.
		assertEquals(Arrays.asList(base + "/track/wrapper-impression", base + "/track/impression?spot=vast-wrapper-1"),
				handler.getImpressionUrls());
		assertEquals(Arrays.asList(base + "/track/wrapper-start", base + "/track/start"), handler.getUrlsByEvent("start"));
		assertEquals(base + "/click?spot=vast-wrapper-1", handler.getClickThroughUrl());
		assertTrue(errors.isEmpty());
	}

	@Test
	public void wrapperWithoutALinearCreativeReportsNoPartError() throws Exception {
		// Two wrapper shapes: no Creatives at all, and Creatives holding only companions. Both
		// must still end READY with no error.
		for (String creatives : new String[] {"", "<Creatives><Creative><CompanionAds/></Creative></Creatives>"}) {
			VmaxAdView view = new VmaxAdView(activity, "vast-wrapper-3", 0) {
				@Override
				public void onAdError(VmaxAdError error) {
					errors.add(error);
				}
			};
			// The ad tag URI carries spot=w3, so the click tracker asserted below comes from the
			// fetched ad.
			VastAdHandler handler = handle(view, "<VAST version=\"3.0\"><Ad><Wrapper><VASTAdTagURI>" + base
					+ "/vast.xml?spot=w3</VASTAdTagURI>" + creatives + "</Wrapper></Ad></VAST>", null);
			assertTrue(errors.isEmpty());
			assertEquals(VmaxAdView.AdState.STATE_AD_READY, view.getAdState());
			assertEquals(Arrays.asList(base + "/track/click"), handler.getTrackingUrls());
		}
	}

	@Test
	public void noAdOrBadXmlGives1010AndAnUnreachableWrapperGives1001() throws Exception {
		// A VAST with only an Error element and no Ad.
		handle(view("vast-none"), "<VAST version=\"3.0\"><Error>" + base + "/track/noad</Error></VAST>", null);
		assertEquals("1010", errors.get(0).getErrorCode());
		// Truncated markup that cannot be parsed gives the same code as an empty answer.
		handle(view("vast-bad"), "<VAST><Ad><InLine>", null);
		assertEquals("1010", errors.get(1).getErrorCode());
		// With the server stopped the wrapper fetch fails, which gives 1001 and also marks the
		// view as no-fill.
		server.stop();
		VmaxAdView view = view("vast-wrapper-2");
		handle(view, "<VAST version=\"3.0\"><Ad><Wrapper><VASTAdTagURI>" + base + "/vast.xml</VASTAdTagURI>"
				+ "<Creatives><Creative><Linear/></Creative></Creatives></Wrapper></Ad></VAST>", null);
		assertEquals("1001", errors.get(2).getErrorCode());
		assertTrue(view.isNoFill);
	}

	@Test
	public void htmlCompanionIsWrittenToTheCacheAndRemovedAtVideoEnd() throws Exception {
		VmaxAdView view = view("vast-2");
		VastAdHandler handler = handle(view, vast(base + "/land", ""), null);
		// The resource URL is a URI whose path is the cache file named from the view's hash plus
		// "_EndCard.html".
		File endCard = new File(Uri.parse(handler.getResourceUrl()).getPath());
		assertEquals(new File(activity.getCacheDir(), view.getHash() + "_EndCard.html"), endCard);
		assertTrue(new String(Files.readAllBytes(endCard.toPath()), "UTF-8").contains("<p>end card</p>"));
		// onVideoEnd(false) deletes the end card and moves the view to AD_END; with true, as in
		// the reset test, the state stays READY.
		handler.onVideoEnd(false);
		assertFalse(endCard.exists());
		assertEquals(VmaxAdView.AdState.STATE_AD_END, view.getAdState());
	}

	@Test
	public void clickFiresTheClickTrackersAndOpensTheClickThrough() throws Exception {
		VastAdHandler handler = load("vast-3");
		// handleClick starts a VIEW intent for the click-through and fires the click tracker; the
		// hit reaches the server later, so the test waits for it.
		handler.handleClick(activity);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(base + "/click?spot=vast-3", started.getDataString());
		waitFor(() -> server.hits("/track/click") == 1);
	}

	/** Clicks on ads made for each route: in-app web view, deep link, its fallback, custom tab, companion. */
	@Test
	public void clickFollowsClickControlIntentLinksAndCustomTabs() throws Exception {
		// A click-control of 1 in the body routes the click to WebViewFullscreenActivity, with the
		// landing URL in the "url" extra.
		Intent inApp = click(vast(base + "/land", ""), "{\"click-control\":1}");
		assertEquals(WebViewFullscreenActivity.class.getName(), inApp.getComponent().getClassName());
		assertEquals(base + "/land", inApp.getStringExtra("url"));
		Intent deepLink = click(vast("intent://item/7#Intent;scheme=shop;package=com.shop;end", ""), null);
		assertEquals("shop://item/7", deepLink.getDataString());
		assertTrue(deepLink.hasCategory(Intent.CATEGORY_BROWSABLE));
		// No app handles the scheme "nowhere", so the URL-decoded browser_fallback_url is opened
		// instead.
		Intent fallback = click(vast("intent://item/7#Intent;scheme=nowhere;S.browser_fallback_url=http%3A%2F%2Fshop.test%2F7;end", ""), null);
		assertEquals("http://shop.test/7", fallback.getDataString());
		// A plain http link goes to a Custom Tab, since a Custom Tabs service is registered; the
		// FallbackClickUrl extension does not change that.
		Intent tab = click(vast(base + "/land", "<FallbackClickUrl>market://details?id=x</FallbackClickUrl>"), null);
		assertEquals(base + "/land", tab.getDataString());
		assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
		// Four clicks on four handlers give four click-tracker hits.
		waitFor(() -> server.hits("/track/click") == 4);
		// handleClickAction(activity, false) follows the companion click-through and fires the
		// companion click tracker.
		handle(view("vast-5"), vast(base + "/land", ""), null).handleClickAction(activity, false);
		assertEquals(base + "/end", shadowOf(activity).getNextStartedActivity().getDataString());
		waitFor(() -> server.hits("/track/comp-click") == 1);
	}

	/**
	 * Every click is also expected to move the view to INTERACTED; the intent it started is
	 * returned.
	 */
	Intent click(String xml, String body) throws Exception {
		VmaxAdView view = view("vast-4");
		handle(view, xml, body).handleClick(activity);
		assertEquals(VmaxAdView.AdState.STATE_AD_INTERACTED, view.getAdState());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void resetAndCancelAllDropTheAd() throws Exception {
		VmaxAdView view = view("vast-5");
		VastAdHandler handler = handle(view, vast(base + "/land", ""), null);
		// reset empties impression, event and click trackers.
		handler.reset();
		assertTrue(handler.getImpressionUrls().isEmpty() && handler.getUrlsByEvent("start").isEmpty()
				&& handler.getTrackingUrls().isEmpty());
		handler.onVideoEnd(true);
		assertEquals(VmaxAdView.AdState.STATE_AD_READY, view.getAdState());

		VmaxAdView other = view("vast-6");
		// init is not waited on here, so cancelAll runs while the parse is still pending.
		VastAdHandler cancelled = new VastAdHandler();
		cancelled.init(vast(base + "/land", ""), null, other, other);
		// The state is forced to REQUESTED so the effect of cancelAll, back to NOT_REQUESTED, can
		// be seen.
		other.setAdState(VmaxAdView.AdState.STATE_AD_REQUESTED);
		cancelled.cancelAll();
		assertEquals(VmaxAdView.AdState.STATE_AD_NOT_REQUESTED, other.getAdState());
		// Tasks run one after another, so once a later ad is parsed the cancelled one is done too.
		handle(view("vast-7"), vast(base + "/land", ""), null);
		// The cancelled handler filled no trackers and left the view's state alone.
		assertTrue(cancelled.getImpressionUrls().isEmpty());
		assertEquals(VmaxAdView.AdState.STATE_AD_NOT_REQUESTED, other.getAdState());
	}
}
