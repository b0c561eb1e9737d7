/*
 * Ties one ad spot to one request pipeline. loadAd checks the SDK's gates, then passes the spot,
 * the targeting fields and the consent value to adDataManager. The manager's current AdResponse is
 * later read back by showAd and getHeaderWrapper. Answers arrive through onAdReady or
 * onVastAdResponse, and every later callback only overwrites adState, so getAdState reports the
 * last event heard. Only notifyAdError reaches the app's VmaxAdListener. The static fields are
 * shared by all views in the process.
 */
package com.dorvero.android.ads.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvero.android.ads.common.AdResponse;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.common.vast.model.VastAd;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.mediation.VmaxMOATAdapter;
import com.dorvero.android.ads.network.response.ResponseHeaders;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.NetUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view an app places for an ad spot. loadAd requests an ad for the spot; the answer reaches
 * this view as the handler of AdRequestManager, and the ad's later events as callbacks that
 * record the ad's state (getAdState). showAd shows a ready HTML ad full screen.
 */
public class VmaxAdView extends RelativeLayout implements AdResponse.ResponseHandler {

	/** The placement an ad's script is told about. */
	public enum PlacementType {
		INLINE, INTERSTITIAL
	}

	public enum AdState {
		STATE_AD_NOT_REQUESTED, STATE_AD_REQUESTED, STATE_AD_READY, STATE_AD_ERROR, STATE_AD_STARTED,
		STATE_AD_INTERACTED, STATE_AD_END
	}

	/**
	 * Shared by all views. loadAdvertisingId fills it, and each loadAd sends whatever value it
	 * holds at that moment, which is null before the lookup ends.
	 */
	public static String mAdvertisingId;
	public static String subscriber_Id;
	/** The application context of the first view, for views built without a context. */
	static Context sContext;

	VmaxSdk.Gender userGender;
	VmaxSdk.UserAge userAge;
	String keywords;
	/**
	 * Screen width in pixels at construction; a later rotation does not update it.
	 */
	int screenXPixels;
	Map<String, String> locationMap;
	String ageGroup;
	String extraParams;
	String appName;
	/**
	 * Source of the current AdResponse that showAd, onAdReady and getHeaderWrapper read.
	 */
	Constants.AdDataManager adDataManager = new AdRequestManager();

	public boolean isNoFill;
	public boolean isAdStorageEnabled;
	public boolean isVMAXNATIVEAD;
	public boolean showCompanionAd;
	public boolean handleCompanionDismissCase;
	public final String stsFill = "fill";
	public final String stsNoFill = "nofill";
	public VmaxMOATAdapter vmaxMOATAdapter;

	private final String adSpotId;
	private final int adType;
	/**
	 * loadAd moves this only when its gates pass, so a blocked load leaves the previous state in
	 * place.
	 */
	private AdState adState = AdState.STATE_AD_NOT_REQUESTED;
	private VmaxAdListener adListener;
	private final VmaxAdPartner vmaxAdPartner = new VmaxAdPartner();
	/** The native ad loaded for this view, or registered on it (NativeAd.registerImpression). */
	NativeAd nativeAd;
	/**
	 * Cleared with nativeAd by each loadAd, so an earlier ad is not handed out after a new
	 * request.
	 */
	private com.dorvero.android.ads.vast.VmaxVastAd vastAd;

	/**
	 * A null context takes the application context of an earlier view. adType is sent with each
	 * request.
	 */
	public VmaxAdView(Context context, String adSpotId, int adType) {
		// The fallback is chosen inline because the super call must come first. The first view
		// built must get a real context, since sContext is still null at that point.
		super(context != null ? context : sContext);
		// Only the first view sets sContext, and it keeps the application context rather than the
		// activity that was passed in.
		if (sContext == null)
			sContext = getContext().getApplicationContext();
		this.adSpotId = adSpotId;
		this.adType = adType;
		// A snapshot of the SDK's targeting; loadAd sends these fields, not the SDK's current
		// values.
		userGender = VmaxSdk.getInstance().getUserGender();
		userAge = VmaxSdk.getInstance().getUserAge();
		screenXPixels = getResources().getDisplayMetrics().widthPixels;
	}

	/** Loads the Google advertising id; call off the main thread. It stays null where there is none. */
	static void loadAdvertisingId(Context context) {
		try {
			// Any exception from the lookup leaves the id null, so requests go out without one.
			mAdvertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Exception e) {
			mAdvertisingId = null;
		}
	}

	public void setAdListener(VmaxAdListener adListener) {
		this.adListener = adListener;
	}

	/** Requests an ad for this view's spot. */
	public void loadAd() {
		// Blocked ads, a blocked country and a start-after count not yet run down send no request.
		VmaxSdk sdk = VmaxSdk.getInstance();
		// Clearing both first means that a blocked or failed load leaves no earlier native or VAST
		// ad behind.
		nativeAd = null;
		vastAd = null;
		// The start-after count is run down on every call, even when the checks that follow block
		// the request.
		sdk.decrementStartAfterCount(getContext());
		if (!sdk.isAdAllowed() || !sdk.isCountryAllowedStored(getContext()) || getContext()
				.getSharedPreferences("vmax_BlockAd", Context.MODE_MULTI_PROCESS).getBoolean("blockAdKey", false))
			return;
		adState = AdState.STATE_AD_REQUESTED;
		// The consent value is "1" or "0" only when GDPR applies, otherwise null; for example,
		// applicable but not acquired gives "0".
		String consent = Constants.isGdprApplicable ? (Constants.userConsentAcquired ? "1" : "0") : null;
		// Age and gender are sent as their getValue, or as null when unset.
		adDataManager.requestAd(adSpotId, getContext(), 0, this, mAdvertisingId,
				NetUtils.getUserAgentHeader(getContext()), adType, hasLocationExtras(),
				userAge == null ? null : userAge.getValue(), userGender == null ? null : userGender.getValue(),
				keywords, this, screenXPixels, null, null, null, null, null, null, false, consent, null, null);
	}

	/** Shows a ready HTML ad full screen. */
	public void showAd() {
		AdResponse response = adDataManager.getAdResponse();
		// Only an HTML ad in the READY state is shown. For example, after notifyAdShown the state
		// is STARTED, so a second call does nothing; native and VAST answers are never shown here.
		if (adState == AdState.STATE_AD_READY && response instanceof AdData)
			((AdData) response).showAd();
	}

	public AdState getAdState() {
		return adState;
	}

	public void setAdState(AdState adState) {
		this.adState = adState;
	}

	public String getAdSpotId() {
		return adSpotId;
	}

	/** Tells this view apart from others of the same spot, in keys and file names. */
	public String getHash() {
		// The identity hash in hex, for example 1a2b3c; it stays the same for the view's whole
		// life.
		return Integer.toHexString(System.identityHashCode(this));
	}

	boolean hasLocationExtras() {
		return locationMap != null && !locationMap.isEmpty();
	}

	/** The headers of the current ad. */
	public ResponseHeaders getHeaderWrapper() {
		AdResponse response = adDataManager.getAdResponse();
		return response == null ? null : response.getPages();
	}

	public int getRequestedOrientation() {
		// Only an Activity has an orientation to read. Any other context gives
		// SCREEN_ORIENTATION_UNSPECIFIED, which AdData then passes to applyOrientation.
		return getContext() instanceof Activity ? ((Activity) getContext()).getRequestedOrientation()
				: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	}

	// The answer to a request.

	/** A native ad's markup (not a mediated one's, which is null) becomes the ad getNativeAd gives. */
	@Override
	public void onAdReady(String markup) {
		// The body is parsed only when the manager's response is the common NativeAd; this builds
		// the api NativeAd from it, so HTML markup leaves nativeAd null.
		if (markup != null && adDataManager.getAdResponse() instanceof com.dorvero.android.ads.common.NativeAd)
			try {
				// A body that is not valid JSON is ignored: getNativeAd stays null, yet the state
				// still becomes READY.
				nativeAd = new NativeAd(new JSONObject(markup), getContext());
			} catch (JSONException e) {
			}
		// Set for every kind of ad, including mediated ones whose markup is null.
		adState = AdState.STATE_AD_READY;
	}

	/** The native ad to render (renderAd), or null when the ad is of another kind or not yet ready. */
	public NativeAd getNativeAd() {
		return nativeAd;
	}

	@Override
	public void onVastAdResponse(VastAd vastAd) {
		// The parsed ad is not kept here; only setVastAD stores one.
		adState = AdState.STATE_AD_READY;
	}

	public void notifyAdError(VmaxAdError error) {
		// The state changes before the listener runs, so a listener that reads getAdState sees
		// STATE_AD_ERROR.
		adState = AdState.STATE_AD_ERROR;
		if (adListener != null)
			adListener.onAdError(error);
	}

	/**
	 * A part of a VAST ad that could not be read; the other parts still are, so the ad is not
	 * failed.
	 */
	public void onAdError(VmaxAdError error) {
	}

	/** 0 HTML, 1 native, 2 VAST. */
	public void setResponseType(int responseType) {
	}

	public VmaxAdPartner getVmaxAdPartner() {
		return vmaxAdPartner;
	}

	public void reportFillStatus(Map<String, String> headers, String status, boolean report) {
	}

	/** Set only when the server allows the VAST markup to be handed out. */
	public void setVastAD(com.dorvero.android.ads.vast.VmaxVastAd vastAd) {
		this.vastAd = vastAd;
	}

	public com.dorvero.android.ads.vast.VmaxVastAd getVastAD() {
		return vastAd;
	}

	// The full-screen HTML ad.

	public void setFullscreenHTMLActivityContenxt(Activity activity) {
	}

	public void releaseFullscreenAd() {
	}

	public void notifyAdShown() {
		// Shown, interacted and closed map to STARTED, INTERACTED and END, each overwriting the
		// state whatever it was.
		adState = AdState.STATE_AD_STARTED;
	}

	public void notifyAdInteracted() {
		adState = AdState.STATE_AD_INTERACTED;
	}

	public void notifyAdClosed() {
		adState = AdState.STATE_AD_END;
	}

	// The native ad.

	public void startNativeAd() {
		adState = AdState.STATE_AD_STARTED;
	}

	public void notifyNativeAdImpression() {
		adState = AdState.STATE_AD_STARTED;
	}

	/** Fires the impression trackers of the native ad registered on this view. */
	public synchronized void hitImpression() {
		if (nativeAd != null)
			nativeAd.sendImpressions();
	}

	public void hitMediationImpression() {
	}

	public void sendViewabilityEvent() {
	}

	public void onNativeAdVisible() {
	}

	public void onNativeAdHidden() {
	}

	/** 2 when the ad came into view, 1 when it left it. */
	public void onAdView(int state) {
	}

	public void hitClick() {
		// A native click counts as an interaction, just as a VAST click or a tap on an HTML page
		// does.
		adState = AdState.STATE_AD_INTERACTED;
	}

	/** This view shows no expanded icon, so there is nothing to dismiss. */
	public void dissmissNativeIconExpandView() {
	}

	public void onNativeAdClosed() {
		adState = AdState.STATE_AD_END;
	}

	// The VAST ad.

	/** This view plays no in-content audio ads. */
	public boolean inIncontentAudioAd() {
		return false;
	}

	/** This view opens no pop-ups of its own, so there is nothing to dismiss. */
	public void dismissDummyPopupImmediat() {
	}

	public void dismissVastPopups() {
	}

	public void setVastBillBoardContext(Activity activity) {
	}

	public void setVastAudioActivityContext(Activity activity) {
	}

	public void onVastAdStart() {
		adState = AdState.STATE_AD_STARTED;
	}

	public void onVastVideoStart() {
		adState = AdState.STATE_AD_STARTED;
	}

	public void onVastAdClicked() {
		adState = AdState.STATE_AD_INTERACTED;
	}

	public void onVastAdPaused() {
	}

	public void onCompanionReady() {
	}

	public void cacheCompanionAd() {
	}

	public void onVideoAdEnd(boolean skipped) {
		// Skipped or not, the end of the video gives END, as do the end of audio, finish and
		// close.
		adState = AdState.STATE_AD_END;
	}

	public void onAudioAdEnd() {
		adState = AdState.STATE_AD_END;
	}

	public void onVastAdFinished() {
		adState = AdState.STATE_AD_END;
	}

	public void onVastAdClosed() {
		adState = AdState.STATE_AD_END;
	}

	public void onVastCancelled() {
		// A cancelled VAST ad returns to NOT_REQUESTED, so the view reads as never loaded, whereas
		// a timeout counts as an error.
		adState = AdState.STATE_AD_NOT_REQUESTED;
	}

	public void onVastTimeout() {
		adState = AdState.STATE_AD_ERROR;
	}

	/** This view has no video view of its own to set up. */
	public boolean shouldHandleVideoView() {
		return false;
	}

	public void setupVideoView(MediaPlayer mediaPlayer, View parent, List<String> pixelUrls) {
	}
}
