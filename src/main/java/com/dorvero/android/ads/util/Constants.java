/*
 * Holds the consent flags shared across the SDK and the callback interfaces its parts implement.
 * AdRequestBuilder.buildParams reads the two flags when building each request. Every AdDataManager
 * method has a default that does nothing or returns null or false, so an implementer overrides
 * only what it supports.
 */
package com.dorvero.android.ads.util;

import android.content.Context;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.AdResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings shared by the whole SDK and the interfaces its parts implement.
 */
public class Constants {

	/** Set through VmaxSdk.setUserConsent and sent with each ad request. */
	public static boolean isGdprApplicable = false;
	/**
	 * Read only when isGdprApplicable is true, and then sent as "1" or "0".
	 */
	public static boolean userConsentAcquired = false;

	/**
	 * The ad-data operations. AdRequestManager implements the request side and VmaxSdk the
	 * block setting, so each member has a body that does nothing.
	 */
	public interface AdDataManager {
		/**
		 * Returns null unless overridden, so callers must be ready for a null map.
		 */
		default HashMap<String, String> buildRequestParams(Context context, String advertisingId, int screenXPixels, boolean locationExtras, String age, String gender, String keywords, int orientation, String ageGroup, Map<String, String> locationMap, String key_values, String subId) {
			return null;
		}

		default void cancelRequest() {
		}

		default void setAdResponse(AdResponse adResponse) {
		}

		default void requestAd(String adSpot, Context adContext, int length, VmaxAdView vmaxAdView, String ai, Map<String, String> headerMap, int adType, boolean locationExtras, String age, String gender, String keywords, AdResponse.ResponseHandler adResponseHandler, int screenXPixels, String isVault, String phoneCare, Map<String, String> precachemap, String formatIDs, Map<String, String> playerSize, String adUnitTag, boolean isTest, String gdprconsent, String ccpa, String family) {
		}

		default void requestWithBody(String adSpot, AdResponse.ResponseHandler adResponseHandler, VmaxAdView vmaxAdView) {
		}

		/**
		 * The markup checks all answer false unless overridden, so by default a response is
		 * recognised as no type.
		 */
		default boolean isHtmlMarkup(Map<String, String> headers) {
			return false;
		}

		/**
		 * Null unless an implementer supplies the stored response.
		 */
		default AdResponse getAdResponse() {
			return null;
		}

		default boolean isVastMarkup(Map<String, String> responseHeaders) {
			return false;
		}

		default boolean isNativeMarkup(Map<String, String> responseHeaders) {
			return false;
		}

		default void setBlockAd(boolean blockAd, Context context) {
		}
	}

	public interface VastTrackingEvents {
	}

	public interface ResponseHeaderKeys {
	}

	public interface ResponseHeaderValues {
	}
}
