/*
 * Robolectric tests that load an HTML ad, call showAd, and build the FullscreenHtmlAdActivity from
 * the intent showAd started, then follow the view's state through start, interaction and end. show
 * sets the view, the web view taken from AdSessionManager, and the controller that the @After
 * method destroys. One case covers an ad whose markup is loaded as data; the other covers an ad
 * saved to a file and loaded by URL.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** A ready HTML ad shown full screen by VmaxAdView.showAd, and closed. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenHtmlAdActivityTest extends ServerTestBase {

	VmaxAdView view;
	AdRequestHolder webView;
	ActivityController<FullscreenHtmlAdActivity> controller;

	@After
	public void destroyActivity() {
		controller.destroy();
	}

	/** Loads an ad for the spot and shows it in the activity that showAd starts. */
	FullscreenHtmlAdActivity show(String spot) throws Exception {
		view = new VmaxAdView(context, spot, 0);
		view.loadAd();
		waitFor(() -> view.getAdState() == VmaxAdView.AdState.STATE_AD_READY);
		view.showAd();
		// The web view the activity shows comes from AdSessionManager's shared request holder.
		webView = AdSessionManager.getInstance().getRequestHolder();
		// getNextStartedActivity consumes showAd's intent, so later calls return only intents
		// started after it. setup takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(FullscreenHtmlAdActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		return controller.get();
	}

	View closeButton(FullscreenHtmlAdActivity activity) {
		// The close button's id belongs to the SDK's resources, so it is looked up by name at run
		// time.
		return activity.findViewById(context.getResources().getIdentifier("iv_close_button", "id", context.getPackageName()));
	}

	@Test
	public void cachedAdShowsAtOnceAndClosesOnItsButton() throws Exception {
		FullscreenHtmlAdActivity activity = show("html-5");
		assertEquals("html-5", server.lastParams("/delivery/adapi.php").get("adspot"));
		assertEquals(VmaxAdView.AdState.STATE_AD_STARTED, view.getAdState());
		assertEquals(View.VISIBLE, webView.getVisibility());
		// An ad with caching allowed arrives as markup passed to loadDataWithBaseURL.
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Ad for html-5"));
		assertTrue(webView.getParent() != null);

		// A tap on the ad's link opens it and counts as the interaction.
		final Uri link = Uri.parse(base + "/click?spot=html-5");
		// The web view client is called directly with a main-frame GET request that has a gesture,
		// as a tap on the link would produce.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
			public Uri getUrl() { return link; }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return Map.of(); }
		});
		assertEquals(VmaxAdView.AdState.STATE_AD_INTERACTED, view.getAdState());
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(link, opened.getData());
		// Closing has to finish the activity, destroy the web view and end the ad.
		closeButton(activity).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(webView).wasDestroyCalled());
		assertEquals(VmaxAdView.AdState.STATE_AD_END, view.getAdState());
	}

	@Test
	public void uncachedAdIsSavedLoadedFromTheFileAndClosesOnBack() throws Exception {
		FullscreenHtmlAdActivity activity = show("html-nocache-5");
		// This ad is loaded by URL, which can happen after show returns, so the test waits for it.
		waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
		String url = shadowOf(webView).getLastLoadedUrl();
		String saved = new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), "UTF-8");
		assertTrue(saved.contains("Ad for html-nocache-5"));
		// The close button stays hidden until the page reports that it has finished loading.
		assertEquals(View.GONE, closeButton(activity).getVisibility());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		// Idling the main looper runs anything onPageFinished posted before the checks below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(VmaxAdView.AdState.STATE_AD_STARTED, view.getAdState());
		assertEquals(View.VISIBLE, closeButton(activity).getVisibility());
		// The impression script from the answer's headers must be the last JavaScript the web view
		// evaluated.
		assertEquals(view.getHeaderWrapper().getImpression(), shadowOf(webView).getLastEvaluatedJavascript());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(VmaxAdView.AdState.STATE_AD_END, view.getAdState());
	}
}
