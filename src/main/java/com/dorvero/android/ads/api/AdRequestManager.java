/*
 * Sends ad requests through an AdRequestBuilder and, in the response callback, picks the ad object
 * to build from the response headers. The choices are mediation (native or not), native markup,
 * HTML or MRAID markup, VAST markup, a plain HTML fallback for any other non-empty body, or a
 * no-fill error. requestAd must run first, because it sets the view, context, ad unit tag and spot
 * id that the listeners read. Before choosing, each response has its universal-storage and store
 * headers saved and, when enabled, the raw ad. The chosen object is kept in adResponse, and the
 * mediation branches also keep the body, headers and handler in public fields.
 */
package com.dorvero.android.ads.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorvero.android.ads.common.AdResponse;
import com.dorvero.android.ads.common.NativeAd;
import com.dorvero.android.ads.common.vast.cache.VastAdManager;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.network.AdRequestBuilder;
import com.dorvero.android.ads.network.HttpClient;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.vast.VmaxVastAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends ad requests and turns the server response into the matching ad object.
 */

public class AdRequestManager implements Constants.AdDataManager {
	/**
	 * Set only by requestAd; the listeners report fill status and errors through it, while ad
	 * objects are built with the view passed to each listener.
	 */
	private VmaxAdView adView;
	/**
	 * The ad object built from the latest filled response, replaced on each fill and also settable
	 * through setAdResponse.
	 */
	public AdResponse adResponse;
	private AdRequestBuilder adRequester;
    private Context adContext;
    private String adUnitTag;
    public String adSpotId;
    /**
     * Set true by either mediation branch and false by any VMAX-served fill; a no-fill response
     * leaves it unchanged.
     */
    public boolean isMediated;

    /**
     * These four are filled only by the mediation branches, so the raw body, headers and handler
     * stay reachable after the callback; isNativeMediation is set only by native mediation.
     */
    public String responseBody = null;
    public boolean isNativeMediation = false;
    public AdResponse.ResponseHandler responseHandler = null;
    public Map<String, String> responseHeaders = null;

	/**
	 * The branches are tried in order, so a mediation header wins over any markup header. For
	 * example, headers with both X-VSERV-MEDIATION and X-VSERV-MARKUP native take a mediation
	 * branch. A null body or null headers is dropped with no callback at all.
	 */
	private HttpClient.ResponseListener<String> createAdResponseListener(final AdResponse.ResponseHandler adResponseHandler, final VmaxAdView vmaxAdView) {
		return new HttpClient.ResponseListener<String>() {
			@Override
			public void onResponse(final String response,Map<String, String> headers) {
				try {
					if (response == null || headers == null)
						return;
					// An empty body passes every markup test as false and lands in the no-fill
					// case, unless a mediation header sends it to a mediation branch first.
					if (response.isEmpty()) {
						adView.isNoFill = true;
					} else {
						adView.isNoFill = false;
					}

					Utility.showDebugLog("vmax", "Response headers for adspot=" + adSpotId + " = ");
					if(headers!=null) {
                        Utility.longInfo(headers.toString());
                    }

					Utility.showDebugLog("vmax", "Response for adspot=" + adSpotId + " ");
                    if(response!=null) {
                        Utility.longInfo(response);
                    }

					// Storage runs before classification, so the headers are saved even when the
					// response turns out to be a no fill.
					saveUniversalStorage(adContext, headers);
					storeHeaderPreference(adContext, headers);
                    storeAdInSharedPrefs(response, headers);

					// Native mediation needs the mediation JSON to name an adnetwork_class
					// containing native. Both mediation branches call onAdReady with null, while
					// the VMAX native branch passes the trimmed body.
					if (headers.containsKey("X-VSERV-MEDIATION") && isNativeMediationHeader(headers)) { //Native Mediation
						Utility.showDebugLog("vmax" + "_" + adSpotId, "Vmax Mediation Native AD.");
						isMediated = true;
                        isNativeMediation = true;
                        vmaxAdView.setResponseType(1);
                        responseBody = response.trim();
                        responseHeaders = headers;
                        responseHandler = adResponseHandler;
						adResponse = new NativeAd(response.trim(), headers, adResponseHandler, vmaxAdView, true);
                        adResponseHandler.onAdReady(null);

					}else if (headers.containsKey("X-VSERV-MEDIATION")) { //Non Native Mediation
						Utility.showDebugLog("vmax" + "_" + adSpotId,"Vmax Non-native Mediation AD");
						isMediated = true;
                        responseBody = response.trim();
                        responseHeaders = headers;
						responseHandler = adResponseHandler;
						adResponse = new NativeAd(response.trim(), headers, adResponseHandler, vmaxAdView, false);
						adResponseHandler.onAdReady(null);

					} else if(isNativeMarkup(headers) && !TextUtils.isEmpty(response)) { //For Vmax Native Ad
						Utility.showInfoLog("vmax", "Vmax Native Ad");
						vmaxAdView.setResponseType(1);
                        if(vmaxAdView!=null && vmaxAdView.getVmaxAdPartner()!=null) {
                            vmaxAdView.getVmaxAdPartner().setPartnerName("VMAX");
                            vmaxAdView.getVmaxAdPartner().setPartnerSDKVersion(VmaxSdk.getSDKVersion());
                        }

                        // response.trim() is never null, so this only tests for a blank body. For
                        // example, a body of two spaces passes the outer empty check but fails
                        // here and reports error 1001.
                        if(response.trim()!=null && !response.trim().equals("")){
							isMediated = false;

                            if(adView!=null) {
                                Utility.showInfoLog("vmax", "Vmax Native Ad sending fill status");
                                adView.reportFillStatus(headers, adView.stsFill, true);
                            }
                            adResponse = new NativeAd(response.trim(), headers, adResponseHandler, vmaxAdView, true);
                            adResponseHandler.onAdReady(response.trim());

						}else{
							VmaxAdError adError = VmaxAdError.getErrorList().get("1001");
							adError.setErrorDescription("No Ad in Inventory");
							adView.notifyAdError(adError);
						}

					} else if (isHtmlMarkup(headers) && !TextUtils.isEmpty(response)) { //For Vmax Mraid or HTML Ad
						Utility.showInfoLog("vmax", "Vmax Mraid or HTML Ad");
                        vmaxAdView.setResponseType(0);
                        if(vmaxAdView!=null && vmaxAdView.getVmaxAdPartner()!=null) {
                            vmaxAdView.getVmaxAdPartner().setPartnerName("VMAX");
                            vmaxAdView.getVmaxAdPartner().setPartnerSDKVersion(VmaxSdk.getSDKVersion());
                        }
						isMediated = false;
                        if(adView!=null) {
                            adView.reportFillStatus(headers, adView.stsFill, true);
                        }
                        // Unlike the native branches, onAdReady is not called here; loading goes
                        // through AdData.loadAd instead.
                        adResponse = new AdData(response.trim(), headers, adResponseHandler, vmaxAdView, adUnitTag);
                        ((AdData)adResponse).loadAd(true);

					} else if (isVastMarkup(headers) && !TextUtils.isEmpty(response)) { //For Vmax Vast Ad
						Utility.showInfoLog("vmax", "Vmax Vast Ad");
                        vmaxAdView.setResponseType(2);
                        if(vmaxAdView!=null && vmaxAdView.getVmaxAdPartner()!=null) {
                            vmaxAdView.getVmaxAdPartner().setPartnerName("VMAX");
                            vmaxAdView.getVmaxAdPartner().setPartnerSDKVersion(VmaxSdk.getSDKVersion());
                        }
                        isMediated = false;

                        // The view gets the VAST markup only when X-VSERV-ALLOW-EXTRACTION is
                        // exactly "1"; any other value or a missing header sets it to null. A
                        // failure parsing X-VSERV-BODY for vast-url is ignored, and the markup is
                        // still set.
                        if(headers.containsKey("X-VSERV-ALLOW-EXTRACTION")){
                            if(headers.get("X-VSERV-ALLOW-EXTRACTION").equals("1")) {
                                VmaxVastAd vmaxVastAd = new VmaxVastAd();
                                vmaxVastAd.setVastMarkup(response);
                                try{
                                    if(headers.containsKey("X-VSERV-BODY")){
                                        String adBodyheader = headers.get("X-VSERV-BODY");
                                        JSONObject respJSON = new JSONObject(adBodyheader);
                                        if(respJSON.has("vast-url")){
                                            vmaxVastAd.setVastUri(respJSON.optString("vast-url"));
                                        }
                                    }
                                }catch (Exception e){}
                                vmaxAdView.setVastAD(vmaxVastAd);
                            }else{
                                vmaxAdView.setVastAD(null);
                            }
                        }else{
                            vmaxAdView.setVastAD(null);
                        }

						if(adView!=null) {
                            adView.reportFillStatus(headers, adView.stsFill, true);
                        }

                        // The handler is put in the shared VastAdManager map under adSpotId joined
                        // with the view hash before init runs, so a later request for the same
                        // spot and view replaces the earlier handler.
                        VastAdManager vastAdManager = VastAdManager.getInstance();
                        HashMap<String, VastAdHandler> vastAdHandlerMap;
                        if (vastAdManager.getHandlerMap() == null) {
                            vastAdHandlerMap = new HashMap<String, VastAdHandler>();
                        } else {
                            vastAdHandlerMap = vastAdManager.getHandlerMap();
                        }
                        adResponse = new VastAdHandler();
                        vastAdHandlerMap.put(adSpotId + vmaxAdView.getHash(), (VastAdHandler) adResponse);
                        vastAdManager.setHandlerMap(vastAdHandlerMap);

                        ((VastAdHandler)adResponse).init(response, headers, adResponseHandler, vmaxAdView);

                    } else if(!TextUtils.isEmpty(response)) { //For HTML Ad

						// This is the fallback for a non-empty body whose X-VSERV-MARKUP is
						// missing or unrecognized; it is loaded as HTML through AdData.
						Utility.showInfoLog("vmax", "Vmax HTML Ad");
                        vmaxAdView.setResponseType(0);
                        if(vmaxAdView!=null && vmaxAdView.getVmaxAdPartner()!=null) {
                            vmaxAdView.getVmaxAdPartner().setPartnerName("VMAX");
                            vmaxAdView.getVmaxAdPartner().setPartnerSDKVersion(VmaxSdk.getSDKVersion());
                        }
						isMediated = false;

                        if(adView!=null) {
                            adView.reportFillStatus(headers, adView.stsFill, true);
                        }

                        adResponse = new AdData(response.trim(), headers, adResponseHandler, vmaxAdView, adUnitTag);
                        ((AdData)adResponse).loadAd(true);

					} else {	//For No Fill
						// Reached only for an empty body without a mediation header, since the
						// fallback above takes every other body; the error goes out only when
						// adView is set.
						Utility.showDebugLog("vmax" + "_" + adSpotId,"No Fill case");
						if(adView!=null) {
                            adView.reportFillStatus(headers, adView.stsNoFill, true);

                            VmaxAdError adError = VmaxAdError.getErrorList().get("1001");
                            adError.setErrorDescription("No Ad in Inventory");
                            adView.notifyAdError(adError);
                        }
					}
				} catch (Exception e) {
					// Any exception while handling, including one thrown from a callback, is
					// reported as error 1001.
					if(adView!=null) {
                        VmaxAdError adError = VmaxAdError.getErrorList().get("1001");
                        adError.setErrorDescription("No Ad in Inventory");
                        adView.notifyAdError(adError);
                    }
				}
			}
		};
	}

	/**
	 * Merges the X-VSERV-UNIVERSAL value and its extraction time into the ad_header JSON in
	 * data_pref at ad.header.universal-storage, keeping other stored keys. It then commits the
	 * result and broadcasts it. Without the header nothing happens. If the stored JSON lacks ad or
	 * ad.header, putting into the null object throws and is caught, so nothing is saved.
	 */
	private void saveUniversalStorage(Context adContext, Map<String, String> headers) {
		JSONObject jRoot = null;
		JSONObject jAds = null;
		JSONObject jHeader = null;
		JSONObject universalStorage = null;
		if (headers.containsKey("X-VSERV-UNIVERSAL")) {
			try {
				universalStorage = new JSONObject();
				universalStorage.put("X-VSERV-UNIVERSAL",headers.get("X-VSERV-UNIVERSAL"));
				universalStorage.put("extractTime", System.currentTimeMillis());
				SharedPreferences adSp = adContext.getSharedPreferences("data_pref", Context.MODE_PRIVATE);
				if (adSp.contains("ad_header")) {
					jRoot = new JSONObject(adSp.getString("ad_header", null));
					if (jRoot.has("ad")) {
						jAds = jRoot.optJSONObject("ad");
						if (jAds.has("header")) {
							jHeader = jAds.optJSONObject("header");
						}
					}
				} else {
					jRoot = new JSONObject();
					jAds = new JSONObject();
					jHeader = new JSONObject();
				}
				jHeader.put("universal-storage", universalStorage);
				jAds.put("header", jHeader);
				jRoot.put("ad", jAds);
				JSONObject hdr = new JSONObject(jRoot.toString());
				SharedPreferences.Editor editSP = adSp.edit();
				editSP.putString("ad_header", hdr.toString());
				editSP.commit();
				Utility.sendDataBroadCast(adContext,hdr.toString());
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the headers, as Map.toString text rather than JSON, together with the body under the
	 * view's ad spot id. This runs only when the view enables ad storage; each response overwrites
	 * the last one for that spot, and failures are ignored.
	 */
	private void storeAdInSharedPrefs(String response, Map<String, String> headers) {
        try {
            if (adView!=null &&adView.isAdStorageEnabled) {
                SharedPreferences sharedPreferences = adContext.getSharedPreferences("AdStorage_pref", Context.MODE_PRIVATE);
                JSONObject storedAdJSON = new JSONObject();
                storedAdJSON.put("Headers", headers.toString());
                storedAdJSON.put("Body", response);
                sharedPreferences.edit().putString(adView.getAdSpotId(), storedAdJSON.toString()).commit();
                Utility.showDebugLog("vmax", "Ad stored in SP");
            }
        }catch (Exception e){}
	}

	/**
	 * Listener for requestWithBody: any non-blank body is built as a VMAX native ad, with no
	 * header checks and no fill report. A null or blank body reports error 1001.
	 */
	private HttpClient.ResponseListener<String> createRecommendListener(final AdResponse.ResponseHandler adResponseHandler, final VmaxAdView vmaxAdView) {
		return new HttpClient.ResponseListener<String>() {
			@Override
			public void onResponse(final String response,Map<String, String> headers) {
				if(response == null || response.trim().equals("")) {
					VmaxAdError adError = VmaxAdError.getErrorList().get("1001");
					adError.setErrorDescription("No Ad in Inventory");
					adView.notifyAdError(adError);
				}else {
					Utility.showDebugLog("vmax", "Recommend AD Response headers = " + headers.toString());
					Utility.showDebugLog("vmax", "Recommend AD Response  = " + response);
					Utility.showInfoLog("vmax", "Adco Recommended Native Ad");

					isMediated = false;
					adResponse = new NativeAd(response.trim(), headers, adResponseHandler, vmaxAdView, true);
					adResponseHandler.onAdReady(response.trim());
				}
			}
		};
	}

	/**
	 * A header that is present but empty is written as the text blank_header; without the header
	 * the preference is left untouched.
	 */
	private void storeHeaderPreference(Context adContext, Map<String, String> headers) {
		if (headers.containsKey("X-VSERV-STORE")) {
			SharedPreferences sp = adContext.getSharedPreferences("vser_app_preference", Context.MODE_PRIVATE);
			SharedPreferences.Editor edtr = sp.edit();
			edtr.putString("X-VSERV-STORE", TextUtils.isEmpty(headers.get("X-VSERV-STORE"))? "blank_header":headers.get("X-VSERV-STORE"));
			edtr.commit();
		}
	}

	/**
	 * Every HTTP failure becomes error 1002, with the error's string form as its description; a
	 * null error gives the text "null".
	 */
	private HttpClient.ErrorListener createErrorListener() {
		return new HttpClient.ErrorListener() {
			@Override
			public void onErrorResponse(Object error) {
				Utility.showInfoLog("vmax", "adrequester onErrorResponse:"
						+ error);
				VmaxAdError adError;
				if (error != null)
					Utility.showDebugLog("vmax", "HTTP onErrorResponse = "
							+ error);
				adError = VmaxAdError.getErrorList().get("1002");
				adError.setErrorDescription(String.valueOf(error));
				adView.notifyAdError(adError);
			}
		};
	}
	
	/**
	 * True only when the mediation header is JSON whose adnetwork_class contains native in any
	 * letter case. A value that is not JSON, or one without that key, gives false.
	 */
	private boolean isNativeMediationHeader(Map<String, String> headers){
		try{
			if (headers.containsKey("X-VSERV-MEDIATION")) {
				String mediationString = headers.get("X-VSERV-MEDIATION");
				JSONObject mediationObj = new JSONObject(mediationString);
				if (mediationObj != null && mediationObj.has("adnetwork_class")) {
					String className = mediationObj.getString("adnetwork_class");
					if(className!=null && className.toLowerCase().contains("native")) {
                        return true;
                    }
				}
			}
		}catch(Exception e){}
		return false;
	}

    /**
     * Creates a fresh builder that replaces the one requestAd stored, so cancelRequest and
     * requestWithBody then act on this new builder.
     */
    @Override
	public HashMap<String, String> buildRequestParams(Context context, String advertisingId, int screenXPixels, boolean locationExtras, String age, String gender, String keywords, int orientation, String ageGroup, Map<String, String> locationMap, String key_values, String subId) {
		adRequester = new AdRequestBuilder();
		return adRequester.buildParams(context,advertisingId,screenXPixels,locationExtras,age,gender,keywords,orientation,ageGroup,locationMap,key_values,subId);
	}

	/**
	 * A null builder makes this a no-op, and exceptions from cancel are ignored.
	 */
	@Override
	public void cancelRequest() {
		try {
			if(adRequester!=null){
				adRequester.cancel();
			}
		} catch (Exception e) {}
	}
	
	@Override
	public void setAdResponse(AdResponse adResponse) {
		this.adResponse = adResponse;
	}

	@Override
	public void requestAd(String adSpot, Context adContext,int length, VmaxAdView vmaxAdView,String ai, Map<String, String> headerMap,int adType, boolean locationExtras,String age, String gender,String keywords, AdResponse.ResponseHandler adResponseHandler,int screenXPixels,String isVault,String phoneCare,Map<String, String> precachemap,String formatIDs,Map<String, String> playerSize,String adUnitTag,boolean isTest,String gdprconsent,String ccpa,String family) {
		this.adView = vmaxAdView;
		adRequester = new AdRequestBuilder();
        this.adContext = adContext;
        this.adUnitTag = adUnitTag;
        adSpotId = adSpot;
        adRequester.setFormatIds(formatIDs);
		// New listeners are created for each request, capturing this handler and view.
		adRequester.requestAd(adContext,length,createAdResponseListener(adResponseHandler,vmaxAdView),createErrorListener(),adSpot,ai,headerMap,adType,locationExtras,age,gender,keywords,screenXPixels,isVault,phoneCare,precachemap,playerSize,adUnitTag,isTest,gdprconsent,ccpa,family);
	}

	/**
	 * Sends only once requestAd or buildRequestParams has created a builder; otherwise it does
	 * nothing and no listener is called.
	 */
	@Override
	public void requestWithBody(String adSpot, AdResponse.ResponseHandler adResponseHandler, VmaxAdView vmaxAdView) {
		if(adRequester!=null){
            adRequester.requestWithBody(adSpot,createRecommendListener(adResponseHandler,vmaxAdView),createErrorListener());
		}
	}
	
	/**
	 * Any X-VSERV-MARKUP value containing html matches. For example, text/html and xhtml both
	 * match here.
	 */
	@Override
	public boolean isHtmlMarkup(Map<String, String> headers) {
		return (headers.containsKey("X-VSERV-MARKUP") && !TextUtils.isEmpty(headers.get("X-VSERV-MARKUP")) && (headers.get("X-VSERV-MARKUP").contains("html") || headers.get("X-VSERV-MARKUP").contains("xhtml")));
	}

	@Override
	public AdResponse getAdResponse() {
		return adResponse;
	}

	/**
	 * Exact, case-sensitive match, so a header value of VAST is not treated as VAST markup.
	 */
	@Override
	public boolean isVastMarkup(Map<String, String> responseHeaders) {
		return (responseHeaders.containsKey("X-VSERV-MARKUP") && !TextUtils.isEmpty(responseHeaders.get("X-VSERV-MARKUP")) && responseHeaders.get("X-VSERV-MARKUP").equals("vast"));
	}

	/**
	 * Exact, case-sensitive match on native; a value such as native-video does not match.
	 */
	@Override
	public boolean isNativeMarkup(Map<String, String> responseHeaders) {
		return (responseHeaders.containsKey("X-VSERV-MARKUP") && !TextUtils.isEmpty(responseHeaders.get("X-VSERV-MARKUP")) && responseHeaders.get("X-VSERV-MARKUP").equals("native"));
	}


}
