/*
 * Robolectric tests for native ads. load fetches a spot's answer into a VmaxAdView; render sets
 * listeners and draws the ad into a layout inflated from the test resources; click taps the
 * call-to-action and waits for the click tracker. The tests check the filled views and that
 * impression and click trackers each fire once. They also check where a click leads: a browser,
 * the fullscreen web view, an app named in an intent link, that link's fallbacks, or a custom tab.
 * handler registers browsable activities in the shadow package manager so that link resolution has
 * something to find. Other cases cover attach failures, a slow mediated impression report and the
 * delayed reset after a config change.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.mediation.VmaxMediationSelector;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.webview.WebViewFullscreenActivity;
import com.spaghetti.fast.intercept.ConnectionIntercept;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** A native ad loaded from the stand-in server and rendered into an app's layout (src/test/res). */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest extends ServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	private VmaxAdView adView;
	private RelativeLayout layout;
	/**
	 * Counted by the listener that render sets, once for each reported click.
	 */
	private int clicks;
	/**
	 * Reasons from onAttachFailed, in order; the first one also ends render's wait.
	 */
	private final List<String> attachFailures = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// A fresh layout for every test. Its root has to be a RelativeLayout, and its children
		// carry the tags the tests look up after rendering, such as NativeTitle and NativeCTA.
		layout = (RelativeLayout) LayoutInflater.from(app).inflate(
				app.getResources().getIdentifier("native_ad_test", "layout", app.getPackageName()), null);
	}

	/** Loads the spot's ad into a new ad view and returns the native ad it was ready with. */
	private NativeAd load(String spot) throws Exception {
		adView = new VmaxAdView(app, spot, 1);
		adView.loadAd();
		// Fails after 10 s if the answer never makes the view ready.
		waitFor(() -> adView.getAdState() == VmaxAdView.AdState.STATE_AD_READY);
		return adView.getNativeAd();
	}

	/** Renders the ad into the layout, as the app does, and waits until the ad view shows. */
	private NativeAd render(NativeAd nativeAd) throws Exception {
		// The listeners are set before renderAd so that no callback made during rendering is
		// missed.
		nativeAd.setAdListener(new VmaxAdListener() {
			public void onAdClick() { clicks++; }
			public void onAdError(VmaxAdError error) { }
		});
		nativeAd.setViewListener(new NativeViewListener() {
			public void onAttachSuccess(View view) { }
			public void onAttachFailed(String reason) { attachFailures.add(reason); }
		});
		// The view is hidden first so the wait can tell when rendering has shown it; a failed
		// attach leaves it hidden.
		adView.setVisibility(View.GONE);
		nativeAd.renderAd(adView, layout);
		// Waits for whichever comes first: the view being shown or an attach failure.
		waitFor(() -> adView.getVisibility() == View.VISIBLE || !attachFailures.isEmpty());
		return nativeAd;
	}

	/** Lets an activity of the package handle VIEW intents of the scheme (a browser, an app). */
	private void handler(String pkg, String scheme) {
		// Registers the package's activity with a VIEW and BROWSABLE filter for the scheme, so
		// that a link of that scheme resolves to this activity.
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName activity = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(activity);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_BROWSABLE);
		filter.addDataScheme(scheme);
		try {
			pm.addIntentFilterForActivity(activity, filter);
		} catch (Exception e) {
			// The filter call's checked exception becomes a test failure.
			throw new AssertionError(e);
		}
	}

	private Intent click() throws Exception {
		((Button) layout.findViewWithTag("NativeCTA")).performClick();
		// Waits for the first click tracker hit, so this helper fits only a first click; a second
		// click must wait for a count of 2, as the intent-link test does.
		waitFor(() -> server.hits("/track/click") == 1);
		// Returns the intent the click started, or null if none was started.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void renderFillsTheLayoutAndShowsItWhenTheImagesAreIn() throws Exception {
		render(load("native-1"));
		assertTrue(attachFailures.isEmpty());
		assertEquals("Ad for native-1", ((TextView) layout.findViewWithTag("NativeTitle")).getText().toString());
		assertEquals("A native ad", ((TextView) layout.findViewWithTag("NativeDescription")).getText().toString());
		assertEquals("Install", ((Button) layout.findViewWithTag("NativeCTA")).getText().toString());
		assertEquals(4.5f, ((RatingBar) layout.findViewWithTag("Rating")).getRating(), 0.01f);
		for (String tag : new String[] {"NativeIcon", "NativeImageMain"})
			assertEquals(64, ((BitmapDrawable) ((ImageView) layout.findViewWithTag(tag)).getDrawable()).getBitmap().getWidth());
		assertEquals(1, server.hits("/img/icon.png"));
		assertEquals(1, server.hits("/img/main.png"));
	}

	@Test
	public void impressionTrackersFireOnceAndAdChoicesOpensItsUrl() throws Exception {
		NativeAd nativeAd = render(load("native-2"));
		waitFor(() -> server.hits("/track/impression") == 1);
		nativeAd.onScrollChanged();
		// settle lets any tracker request the scroll may have queued finish before the count is
		// checked again.
		settle();
		assertEquals(1, server.hits("/track/impression"));

		// The AdChoices button is expected to be the last child added to the layout.
		View adChoices = layout.getChildAt(layout.getChildCount() - 1);
		assertTrue(adChoices instanceof ImageButton);
		adChoices.performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(base + "/adchoices?spot=native-2", opened.getDataString());
	}

	@Test
	public void clickOpensTheLinkInTheBrowserFiresClickTrackersOnceAndTellsTheListener() throws Exception {
		NativeAd nativeAd = load("native-3");
		JSONObject assets = nativeAd.getAdData();
		// An http browser is registered before rendering so that the link resolves to it.
		handler("com.example.browser", "http");
		render(nativeAd);
		Intent opened = click();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(assets.getString("linkUrl"), opened.getDataString());
		assertEquals(1, clicks);
		waitFor(() -> server.hits("/track/impression") == 1);
		// Once the impression arrives, settle lets any further tracker requests finish, so counts
		// of 1 show there were no repeats.
		settle();
		assertEquals(1, server.hits("/track/click"));
		assertEquals(1, server.hits("/track/impression"));
	}

	@Test
	public void clickControlOpensTheLinkInTheFullscreenWebView() throws Exception {
		NativeAd nativeAd = load("native-webview");
		JSONObject assets = nativeAd.getAdData();
		render(nativeAd);
		Intent opened = click();
		// The click intent targets the SDK's fullscreen web view activity and carries the link in
		// its "url" extra instead of opening a browser.
		assertEquals(new ComponentName(app, WebViewFullscreenActivity.class), opened.getComponent());
		assertEquals(assets.getString("linkUrl"), opened.getStringExtra("url"));

		ActivityController<WebViewFullscreenActivity> activity = Robolectric.buildActivity(WebViewFullscreenActivity.class, opened).setup();
		// The activity's WebView is the first child of its content frame.
		WebView webView = (WebView) ((ViewGroup) activity.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(assets.getString("linkUrl"), shadowOf(webView).getLastLoadedUrl());
		activity.destroy();
	}

	@Test
	public void intentLinkOpensTheAppThatHandlesItElseItsBrowserFallback() throws Exception {
		NativeAd nativeAd = load("native-4");
		JSONObject assets = nativeAd.getAdData();
		// getAdData gives the ad's own JSON, so editing it before render changes the link the
		// click uses. This intent link names the scheme shop, the package com.example.shop and a
		// percent-encoded browser fallback.
		assets.put("linkUrl", "intent://item/7#Intent;scheme=shop;package=com.example.shop;"
				+ "S.browser_fallback_url=http%3A%2F%2Fshop.example%2Fitem%2F7;end");
		handler("com.example.browser", "http");
		render(nativeAd);
		Intent opened = click();
		// With no app for shop, the decoded browser fallback opens.
		assertEquals("http://shop.example/item/7", opened.getDataString());

		// Once an app handles shop, the same link opens in that app, with its package and the
		// browsable category.
		handler("com.example.shop", "shop");
		((Button) layout.findViewWithTag("NativeCTA")).performClick();
		// The second click is waited for with a tracker count of 2, because click() expects 1.
		waitFor(() -> server.hits("/track/click") == 2);
		opened = shadowOf(app).getNextStartedActivity();
		assertEquals("shop://item/7", opened.getDataString());
		assertEquals("com.example.shop", opened.getPackage());
		assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
	}

	@Test
	public void intentLinkWithNoHandlerNorBrowserFallbackRetriesWithLinkFallback() throws Exception {
		NativeAd nativeAd = load("native-7");
		JSONObject assets = nativeAd.getAdData();
		// This intent link has no package and no browser fallback, so only linkFallback can open.
		assets.put("linkUrl", "intent://item/7#Intent;scheme=shop;end");
		assets.put("linkFallback", "http://shop.example/item/7");
		handler("com.example.browser", "http");
		render(nativeAd);
		assertEquals("http://shop.example/item/7", click().getDataString());
	}

	@Test
	public void linkNoAppHandlesFallsBackToACustomTab() throws Exception {
		NativeAd nativeAd = load("native-5");
		JSONObject assets = nativeAd.getAdData();
		assets.put("linkUrl", "shop://item/7");
		assets.put("linkFallback", "http://shop.example/item/7");
		handler("com.example.browser", "http");
		// A service with the custom-tabs action makes a custom tab available; the session extra on
		// the opened intent shows the link went that way.
		ComponentName tabs = new ComponentName("com.example.browser", "com.example.browser.Tabs");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(tabs);
		shadowOf(app.getPackageManager()).addIntentFilterForService(tabs,
				new IntentFilter("android.support.customtabs.action.CustomTabsService"));
		render(nativeAd);
		Intent opened = click();
		assertEquals("http://shop.example/item/7", opened.getDataString());
		assertTrue(opened.hasExtra("android.support.customtabs.extra.SESSION"));
	}

	@Test
	public void aFailedImageOrAMissingAssetFailsTheAttachAndShowsNothing() throws Exception {
		NativeAd nativeAd = load("native-6");
		JSONObject assets = nativeAd.getAdData();
		System.setProperty(ConnectionIntercept.SERVER_PROPERTY, "http://127.0.0.1:1"); // nothing listens there
		// With image downloads failing, the attach fails and the view stays hidden.
		render(nativeAd);
		assertEquals(List.of("Native Image Assets Download Failed"), attachFailures);
		assertEquals(View.GONE, adView.getVisibility());

		attachFailures.clear();
		// Removing the title from the ad's own data makes the next render fail on the title
		// instead.
		assets.remove("title");
		render(nativeAd);
		assertEquals(List.of("Title Element is Absent in Ad"), attachFailures);
		// Neither failed render may report an impression.
		assertEquals(0, server.hits("/track/impression"));
	}

	@Test
	public void aMediatedImpressionIsReportedOnceThoughAScrollComesWhileItIsReported() throws Exception {
		// Atomic, so that a count made on another thread is seen by the test.
		AtomicInteger reports = new AtomicInteger();
		// The override counts reports and sleeps 200 ms, so the scroll below arrives while the
		// first report is still running.
		VmaxAdView view = new VmaxAdView(app, "mediation-native-1", 1) {
			@Override
			public void hitMediationImpression() {
				reports.incrementAndGet();
				try {
					Thread.sleep(200); // the report takes its time
				} catch (InterruptedException e) {
				}
			}
		};
		// An ad with empty data is enough, since only mediation and impression registration are
		// exercised.
		NativeAd nativeAd = new NativeAd(new JSONObject(), app);
		nativeAd.setMediation("GooglePlayServicesNative", new VmaxMediationSelector());
		nativeAd.registerImpression(view, layout, layout, null);
		nativeAd.onScrollChanged();
		// 500 ms covers the 200 ms report and any second report the scroll could have started.
		Thread.sleep(500);
		assertEquals(1, reports.get());
	}

	@Test
	public void aConfigChangeIsClearedASecondLater() throws Exception {
		NativeAd nativeAd = new NativeAd(new JSONObject().put("onConfigChangehappened", true), app);
		nativeAd.onScrollChanged();
		assertTrue(nativeAd.getAdData().has("onConfigChangehappened"));
		// idleFor moves the main looper's clock on by 1000 ms and runs whatever falls due, which
		// must include removing the flag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(nativeAd.getAdData().has("onConfigChangehappened"));
	}
}
