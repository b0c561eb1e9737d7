package com.dorvero.android.ads.api;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dorvero.android.ads.common.AdsSPCListener;
import com.dorvero.android.ads.common.VmaxRequestListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.exception.VmaxRequestError;
import com.dorvero.android.ads.network.AdRequestBuilder;
import com.dorvero.android.ads.network.HttpClient;
import com.dorvero.android.ads.util.UrlUtils;
import com.dorvero.android.ads.util.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Built with null arguments to the VmaxAdView constructor. It reuses the inherited targeting
 * fields to build VMAP and SPC requests.
 */
@SuppressWarnings("unchecked")
public class VmaxRequest extends VmaxAdView {

	private VmaxRequestListener requestListener;
	private String vmapResponse;
	Context adContext;

	private VmaxSdk.RequestType requestType;
	private VmaxSdk.ContentVideoPlayer contentVideoPlayer;
	private String contentVideoPlayerVersion;
	private VmaxSdk.ContentVideoHandler contentVideoHandler;
	private String contentVideoHandlerVersion;
	private int contentVideoDuration;
	private String viewabilityPartners;
	private String requestKey;
	private String vmapUrl;

	/**
	 * Loads the advertising id off the main thread, then logs the loaded value for debugging. A
	 * request started after it runs after it on the same serial executor, so it carries the id.
	 */
	private void loadAdvertisingId() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				VmaxAdView.loadAdvertisingId(adContext);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Utility.showDebugLog("vmax", "advid = "
						+ VmaxAdView.mAdvertisingId);
			}

		}.execute();
	}

	/**
	 * Builds the VMAP URL without requesting it and reports success to the listener once done;
	 * getVMAPUrl then gives it.
	 */
	public void requestVmapUrl() {
		loadAdvertisingId();
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				buildVmapUrl(true);
			}
		});
	}

	/**
	 * Sends one request covering several ad spots and passes the parsed JSON to the listener. Any
	 * exception while building or sending reaches the listener as error 1008.
	 */
	void requestSpcAd(final AdsSPCListener listener, final String... adspots) {
		try {
			String gender = "";
			String age = "";
			if (userGender != null) {
				gender = userGender.getValue();
			}
			if (userAge != null) {
				age = userAge.getValue();
			}
			int orientation = getContext().getResources().getConfiguration().orientation;
			AdRequestBuilder requestBuilder = new AdRequestBuilder();
			String spots = "";
			// Joins the spots with commas, e.g. "a" and "b" give "a,b". No spots give an empty
			// string.
			for (int i = 0; i < adspots.length; i++) {
				spots += adspots[i] + ",";
			}
			if(spots.endsWith(",")){
				spots = spots.substring(0, spots.length() - 1);
			}
			HashMap<String, String> requestParams = requestBuilder.buildSpcParams(adContext, mAdvertisingId,
					screenXPixels, hasLocationExtras(), gender, age, keywords, orientation, locationMap,
					subscriber_Id,spots);
			String query = UrlUtils.encodeParameters(requestParams, "UTF-8");
			Utility.showDebugLog("vmax", "SPC Request URL: " + "https://ads.adco.example/getad.php?"
					+ query);
			HttpClient.ResponseListener<String> responseListener = new HttpClient.ResponseListener<String>() {
				@Override
				public void onResponse(String response,
						Map<String, String> responseHeaders) {
					try {
						// An empty body is reported as success with a null object, not as a
						// failure. A body that is not valid JSON is reported as error 1008.
						if (response == null || TextUtils.isEmpty(response)) {
							listener.onSuccess((JSONObject) null);
						} else {
							Utility.showDebugLog("vmax", "SPC Response is: "
									+ response);
							JSONObject jResponse = new JSONObject(
									response);
							listener.onSuccess(jResponse);
						}
					} catch (Exception e) {
						VmaxAdError requestError = VmaxAdError.getErrorList().get("1008");
						requestError.setErrorDescription("Ad request failed." + e);
						listener.onFailure(requestError);
					}
				}
			};
			HttpClient.ErrorListener errorListener = new HttpClient.ErrorListener() {
				@Override
				public void onErrorResponse(Object error) {
					VmaxAdError requestError = VmaxAdError.getErrorList().get(
							"1008");
					requestError.setErrorDescription("Ad request failed."
							+ error);
					listener.onFailure(requestError);
				}
			};
			// The query built above is passed separately from the base URL.
			HttpClient.RequestTask requestTask = new HttpClient().new RequestTask(
					1,
					"https://ads.adco.example/getad.php",
					query, responseListener, errorListener, null, 0,
					sContext);
			requestTask.execute();
		} catch (Exception e) {
			VmaxAdError requestError = VmaxAdError.getErrorList().get("1008");
			requestError.setErrorDescription("Ad request failed." + e);
			listener.onFailure(requestError);
		}
	}

	/**
	 * Builds the current VMAP URL and then sends the VMAP request; the listener hears the result
	 * and getVMAPXml gives the VMAP.
	 */
	public void requestVmap() {
		loadAdvertisingId();
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				requestVmapAd();
			}
		});
	}

	// //////////////////**VMAP integration methods**//////////////////
	private Map vmapResponseHeaders;

	private void setVmapresponseHeaders(Map vmapResponseHeaders) {
		this.vmapResponseHeaders = vmapResponseHeaders;
	}

	/**
	 * Rebuilds the URL first, so the request always carries the current setter values. Passing
	 * false keeps buildVmapUrl from signalling success before the response arrives.
	 */
	final void requestVmapAd() {
		buildVmapUrl(false);
		if (vmapUrl != null) {
			HttpClient.ResponseListener<String> vmapResponseListener = new HttpClient.ResponseListener<String>() {
				@Override
				public void onResponse(String response,
						Map<String, String> responseHeaders) {
					Utility.showDebugLog("vmax_vmap",
							"VMap response received successfully:");
					setVmapresponseHeaders(responseHeaders);
					if (requestListener != null) {
						// The body is kept only when a listener is set. Without one the headers
						// are still stored, but getVMAPXml keeps returning the previous body or
						// null.
						vmapResponse = response.toString();
						requestListener.onSuccess();
					}
				}
			};
			HttpClient.ErrorListener vmapErrorListener = new HttpClient.ErrorListener() {
				@Override
				public void onErrorResponse(Object error) {
					Utility.showDebugLog("vmax_vmap", "Error in VMap response");
					if (requestListener != null) {
						VmaxRequestError requestError = VmaxRequestError
								.getErrorList().get("2001");
						requestError
								.setErrorDescription("Error in VMap response");
						requestListener.onFailure(requestError);
					}
				}
			};
			// Only the part after the first question mark is sent. indexOf("?") + 1 skips the base
			// URL.
			HttpClient.RequestTask requestTask = new HttpClient().new RequestTask(1,
					"https://ads.adco.example/delivery/vmap.php",
					vmapUrl.substring(vmapUrl.indexOf("?") + 1),
					vmapResponseListener, vmapErrorListener, null, 0,
					adContext);
			requestTask.execute();
		} else {
			Utility.showErrorLog("vmax_vmap", "vmapUrl is null");
		}
	}

	/**
	 * Sends the SPC request for the ad spots held in parts; the listener gets the server's JSON.
	 */
	public void requestSpc(final AdsSPCListener listener, final String... parts) {
		loadAdvertisingId();
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				requestSpcAd(listener, parts);
			}
		});
	}

	/**
	 * Builds the VMAP URL from the inherited targeting fields plus the VMAP settings. With
	 * isLoaded true it also signals success, which is how requestVmapUrl completes a URL-only
	 * request.
	 */
	void buildVmapUrl(boolean isLoaded) {
		if (adDataManager == null) {
			adDataManager = new AdRequestManager();
		}
		String gender = "";
		String age = "";
		if (userGender != null) {
			gender = userGender.getValue();
		}
		if (userAge != null) {
			age = userAge.getValue();
		}
		int orientation = getContext().getResources().getConfiguration().orientation;
		HashMap<String, String> requestParams = adDataManager.buildRequestParams(adContext,
				mAdvertisingId, screenXPixels, hasLocationExtras(), age, gender, keywords, orientation,
				ageGroup, locationMap, extraParams, subscriber_Id);
		requestParams.put("vmapid", requestKey);
		// contentVideoPlayer and contentVideoHandler must be set before this runs, because
		// getValue is called on both. vp joins player value and version with a plus, e.g. value P
		// and version 2.1 give "P+2.1".
		requestParams.put("vp", contentVideoPlayer.getValue() + "+"
				+ contentVideoPlayerVersion);
		requestParams.put("vh", contentVideoHandler.getValue());
		requestParams.put("vhvr", contentVideoHandlerVersion);
		// Sent exactly as passed to setContentVideoDuration.
		requestParams.put("vd", contentVideoDuration + "");
		requestParams.put("ve", viewabilityPartners);
		// an is added only for a non-empty app name.
		if (appName != null && !appName.isEmpty()) {
			requestParams.put("an", appName);
		}
		String query = UrlUtils.encodeParameters(requestParams, "UTF-8");
		vmapUrl = "https://ads.adco.example/delivery/vmap.php?" + query;
		Utility.showDebugLog("vmax_vmap", "Vmap URL = " + vmapUrl);
		if (isLoaded && requestListener != null) {
			requestListener.onSuccess();
		}
	}

	public String getVMAPUrl() {
		return vmapUrl;
	}

	/**
	 * Returns the raw VMAP body only when the last response carried X-VSERV-ALLOW-EXTRACTION equal
	 * to "1". Otherwise, or on any exception, it returns null.
	 */
	public String getVMAPXml() {
		try {
			if (vmapResponseHeaders != null
					&& vmapResponseHeaders
							.containsKey("X-VSERV-ALLOW-EXTRACTION")) {
				String allowExtraction = vmapResponseHeaders.get(
						"X-VSERV-ALLOW-EXTRACTION").toString();
				Utility.showErrorLog("vmax_EXTRACT", allowExtraction);
				if (allowExtraction != null && allowExtraction.equals("1")) {
					return vmapResponse;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Sets the VMAP request type.
	 * 
	 * @param requestType
	 */
	public void setRequestType(VmaxSdk.RequestType requestType) {
		this.requestType = requestType;
	}

	/**
	 * Sets the context the requests are built and sent with.
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		adContext = context;
	}

	/**
	 * Sets the content video player and its version, sent as vp with the VMAP request.
	 * 
	 * @param contentVideoPlayer
	 * @param version
	 */
	public void setContentVideoPlayer(VmaxSdk.ContentVideoPlayer contentVideoPlayer, String version) {
		this.contentVideoPlayer = contentVideoPlayer;
		this.contentVideoPlayerVersion = version;
	}

	/**
	 * Sets the content video handler and its version, sent as vh and vhvr with the VMAP request.
	 * 
	 * @param contentVideoHandler
	 * @param version
	 */
	public void setContentVideoHandler(VmaxSdk.ContentVideoHandler contentVideoHandler, String version) {
		this.contentVideoHandler = contentVideoHandler;
		this.contentVideoHandlerVersion = version;
	}

	/**
	 * Sets the content video duration sent with the VMAP request.
	 * 
	 * @param durationInMilli
	 */
	public void setContentVideoDuration(int durationInMilli) {
		this.contentVideoDuration = durationInMilli;
	}

	/**
	 * Sets the listener notified when the VMAP URL or response is ready, or
	 * when the VMAP request fails.
	 * 
	 * @param listener
	 */

	public void setListener(VmaxRequestListener listener) {
		requestListener = listener;
	}

	/**
	 * Sets the key sent as vmapid with the VMAP request.
	 * 
	 * @param requestKey
	 */

	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}

	/**
	 * Sets the viewability partners sent with the VMAP request.
	 * 
	 * @param viewabilityPartners
	 */
	public void setSupportedViewabilityPartners(
			VmaxSdk.ViewabilityPartner... viewabilityPartners) {
		// Partner values are joined with commas. With none given, the previous value is kept
		// rather than cleared.
		String partners = "";
		if (viewabilityPartners != null) {
			for (int i = 0; i < viewabilityPartners.length; i++) {
				partners += viewabilityPartners[i].getValue() + ",";
			}
		}
		if (!TextUtils.isEmpty(partners)) {
			this.viewabilityPartners = partners.substring(0,
					partners.length() - 1);
		}
	}

	/**
	 * The request fields are filled through the setters before any request is built.
	 */
	protected VmaxRequest() {
		super(null, null, 0);
	}
}
