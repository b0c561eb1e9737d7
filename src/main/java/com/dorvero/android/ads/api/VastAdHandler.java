/*
 * Parses a VAST ad into URL lists and settings for one ad, then handles clicks, fires tracking
 * URLs and forwards playback events to the ad view. init stores the request builder, response
 * handler and ad view, then starts a VastParserTask on the response string with this object as its
 * listener. processVastAd, the listener method, runs the parse methods over the first ad; each
 * parse method catches its own exceptions and reports them through onError. When that ad is a
 * wrapper, its adTagUri is fetched and the body is parsed again. The parse methods add to the
 * existing lists, so the wrapper pass and the following pass accumulate into them. Player code
 * later reads the lists through getters and calls the click and notify methods, which reach the ad
 * view only while it is set.
 */
package com.dorvero.android.ads.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.view.View;

import com.buongiorno.wrapper.StartActivity;
import com.dorvero.android.ads.common.AdResponse;
import com.dorvero.android.ads.common.vast.model.ClickTracking;
import com.dorvero.android.ads.common.vast.model.VastAd;
import com.dorvero.android.ads.common.vast.model.VideoClicks;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.network.AdRequestBuilder;
import com.dorvero.android.ads.network.Response;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.IntentUtils;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.webview.WebViewFullscreenActivity;

import java.io.File;
import java.io.FileWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VastAdHandler extends AdResponse implements
		AdResponse.VastListener, Constants.VastTrackingEvents {

	private static VastAdHandler instance;
	/**
	 * Held weakly so this handler does not keep the Activity from being collected.
	 */
	private WeakReference<Activity> activityRef;
	/**
	 * Receives every callback; it is null before init and after reset, which is why each
	 * forwarding method checks it first.
	 */
	private VmaxAdView adView;
	/**
	 * Tracking events of the first linear creative, taken from the wrapper when present, else from
	 * the inline ad; getUrlsByEvent reads it and removeUrlsByEvent trims it.
	 */
	private List<com.dorvero.android.ads.common.vast.model.TrackingEvent> trackingEvents = new ArrayList<com.dorvero.android.ads.common.vast.model.TrackingEvent>();
	private List<String> impressionUrls = new ArrayList<String>();
	/**
	 * ClickTracking URLs of the linear VideoClicks; fireImpressionTracking fires them, and
	 * fireClickTracking falls back to them.
	 */
	private List<String> trackingUrls = new ArrayList<String>();
	/**
	 * Companion HTML resource: the value as given when it is a valid URL, otherwise the file URL
	 * of the end card written by createEndCardUrl, or null if that write failed.
	 */
	private String resourceUrl;
	/**
	 * Holds the companion's static resource value; it is set only when the companion has no HTML
	 * resource.
	 */
	private String resourceType;
	/**
	 * clickThroughUrl comes from the linear VideoClicks, fallbackClickUrl from the inline
	 * extensions, and resolvedClickUrl is whichever of them handleClick last chose.
	 */
	private String clickThroughUrl, fallbackClickUrl, resolvedClickUrl;
	/**
	 * Target chosen by handleClickAction: the fallback click URL, else adParameters.
	 */
	private String resolvedVideoClickUrl;
	/**
	 * Tracking events of the first companion of the second creative.
	 */
	private List<com.dorvero.android.ads.common.vast.model.TrackingEvent> interactiveTrackers = new ArrayList<com.dorvero.android.ads.common.vast.model.TrackingEvent>();
	private List<String> clickTrackers = new ArrayList<String>();
	/**
	 * Most recent parser task; each executeVastRequest replaces it, so cancelAll and cancelTask
	 * cancel only the latest one.
	 */
	private com.dorvero.android.ads.common.vast.VastParserTask vastTask;
	/**
	 * Pixel URLs from the ad's extensions, passed to the ad view in handleVideoView.
	 */
	private List<String> pixelUrls = new ArrayList<String>();
	/**
	 * Gets at most one URL per parse pass.
	 */
	private List<String> errorUrls = new ArrayList<String>();
	/**
	 * The companion's clickThrough with newlines removed; handleClickAction uses it as the
	 * companion click target.
	 */
	private String adParameters;
	private ArrayList<String> urlList;
	private boolean adSkipped = false;
	/**
	 * Companion size in the units the VAST gives; it stays 0 when the attribute is absent.
	 */
	private int resourceWidth;
	private int resourceHeight;
	
	/**
	 * Tells onVideoEnd that an end card file may exist at endCardPath.
	 */
	private boolean endCardCreated = false;
    private String endCardPath = null;
	
	/**
	 * Reads the clickThrough of the first companion of the second creative of the first ad. Each
	 * level is null-checked, so a missing level leaves adParameters as it was. processVastAd only
	 * calls this when the ad list is not empty.
	 */
	private void parseAdParameters(VastAd vastAd) {
		String value = null;
		try {
			if (vastAd.ads.get(0).inLine != null
					&& vastAd.ads.get(0).inLine.creatives != null
					&& vastAd.ads.get(0).inLine.creatives.size() > 1
					&& vastAd.ads.get(0).inLine.creatives.get(1) != null
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds != null
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds.size() > 0
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds.get(0) != null
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds.get(0).clickThrough != null) {
				value = vastAd.ads.get(0).inLine.creatives.get(1).companionAds.get(0).clickThrough;
			}
			if (value != null && !TextUtils.isEmpty(value)) {
				// Removes newlines so the value works as a single URL; for example "ab\ncd"
				// becomes "abcd".
				value = value.replace("\n", "");
				adParameters = value;
			}
		} catch (Exception e) {
			e.printStackTrace();
			onError("Error in parsing Vast Ad");
		}
	}

	/**
	 * Adds the URL of each ClickTracking entry of that same companion. Duplicates are kept, and an
	 * entry whose url is null adds null.
	 */
	private void parseClickTrackers(VastAd vastAd) {
		List<ClickTracking> clickTrackings = null;
		try {
			if (vastAd.ads.get(0).inLine != null
					&& vastAd.ads.get(0).inLine.creatives != null
					&& vastAd.ads.get(0).inLine.creatives.size() > 1
					&& vastAd.ads.get(0).inLine.creatives.get(1) != null
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds != null
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds.size() > 0
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds.get(0) != null
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds.get(0).clickTrackings != null) {

				clickTrackings = vastAd.ads.get(0).inLine.creatives.get(1).companionAds.get(0).clickTrackings;
				for (ClickTracking data : clickTrackings) {
					clickTrackers.add(data.url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			onError("Error in parsing Vast Ad");
		}

	}

	/**
	 * Copies the companion's tracking events into interactiveTrackers. This chain does not
	 * null-check the creatives list or the companion itself; a null there throws, the catch
	 * absorbs it, and the error goes to onError.
	 */
	private void parseExtensionTrackers(VastAd vastAd) {
		List<com.dorvero.android.ads.common.vast.model.TrackingEvent> companionTrackers = null;
		try {
			if (vastAd.ads.size() > 0 && vastAd.ads.get(0).inLine != null
					&& vastAd.ads.get(0).inLine.creatives.size() >= 2
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds != null
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds.size() > 0) {
				companionTrackers = vastAd.ads.get(0).inLine.creatives.get(1).companionAds.get(0).trackingEvents;
			}
			if (companionTrackers != null)
				interactiveTrackers.addAll(companionTrackers);
		} catch (Exception e) {
			e.printStackTrace();
			onError("Error in parsing Vast Ad");
		}
	}

	/**
	 * The wrapper's first linear creative takes priority over the inline one. The local list
	 * shadows the field, which is why the add goes through this.
	 */
	private void parseTrackingEvents(final VastAd vastAd) {
		List<com.dorvero.android.ads.common.vast.model.TrackingEvent> trackingEvents = null;
		try {
			if (vastAd.ads.size() > 0 && vastAd.ads.get(0).wrapper != null
					&& vastAd.ads.get(0).wrapper.creatives.size() >= 1
					&& vastAd.ads.get(0).wrapper.creatives.get(0).linear != null) {
				trackingEvents = vastAd.ads.get(0).wrapper.creatives.get(0).linear.trackingEvents;
			} else if (vastAd.ads.size() > 0 && vastAd.ads.get(0).inLine != null && vastAd.ads.get(0).inLine.creatives.size() >= 1) {
				trackingEvents = vastAd.ads.get(0).inLine.creatives.get(0).linear.trackingEvents;
			}
			if (trackingEvents != null)
				this.trackingEvents.addAll(trackingEvents);

		} catch (Exception e) {
			onError("Error in parsing Vast Ad");
		}
	}

	/**
	 * Collects non-null pixel URLs from every extension. Wrapper extensions are used when a
	 * wrapper exists; inline extensions are used only when there is no wrapper.
	 */
	private void parsePixelUrls(VastAd vastAd) {

		try {

			if (vastAd.ads.get(0).wrapper != null) {
				if (vastAd.ads.get(0).wrapper.extensions != null
						&& vastAd.ads.get(0).wrapper.extensions.size() > 0) {
					com.dorvero.android.ads.common.vast.model.Extension extension = null;
					List<String> pixels = null;
					for (int i = 0; i < vastAd.ads.get(0).wrapper.extensions.size(); i++) {
						extension = vastAd.ads.get(0).wrapper.extensions.get(i);
						if (extension != null) {
							pixels = extension.pixelUrls;
							if (pixels != null) {
								for (int j = 0; j < pixels.size(); j++) {
									if (pixels.get(j) != null) {
										pixelUrls.add(pixels.get(j));
									}
								}

							}
						}
					}
				}
			} else if (vastAd.ads.get(0).inLine != null
					&& vastAd.ads.get(0).inLine.extensions != null
					&& vastAd.ads.get(0).inLine.extensions.size() > 0) {
				com.dorvero.android.ads.common.vast.model.Extension extension = null;
				List<String> pixels = null;
				for (int i = 0; i < vastAd.ads.get(0).inLine.extensions.size(); i++) {
					extension = vastAd.ads.get(0).inLine.extensions.get(i);
					if (extension != null) {
						pixels = extension.pixelUrls;
						if (pixels != null) {
							for (int j = 0; j < pixels.size(); j++) {
								if (pixels.get(j) != null) {
									pixelUrls.add(pixels.get(j));
								}
							}

						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			onError("Error in parsing Vast Ad");
		}

	}

	/**
	 * Every non-null inline extension overwrites fallbackClickUrl in order, so the last one wins
	 * even if its value is null. For example, extensions [A with a URL, B with none] leave the
	 * field null.
	 */
	private void parseFallbackClickUrl(VastAd vastAd) {
		try {
			if (vastAd.ads.get(0).inLine != null && vastAd.ads.get(0).inLine.extensions != null
					&& vastAd.ads.get(0).inLine.extensions.size() > 0) {
				com.dorvero.android.ads.common.vast.model.Extension extension = null;
				for (int i = 0; i < vastAd.ads.get(0).inLine.extensions.size(); i++) {
					extension = vastAd.ads.get(0).inLine.extensions.get(i);
					if (extension != null) {
						fallbackClickUrl = extension.fallbackClickUrl;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			onError("Error in parsing Vast Ad");
		}
	}

	/**
	 * Wrapper impressions are used over inline ones. A null list makes addAll throw, and that is
	 * reported through onError.
	 */
	private void parseImpressionUrls(final VastAd vastAd) {
		try {
			List<String> impressionUrls = null;
			if (vastAd.ads.get(0).wrapper != null) {
				impressionUrls = vastAd.ads.get(0).wrapper.impressionUrls;
			} else {
				impressionUrls = vastAd.ads.get(0).inLine.impressionUrls;
			}
			this.impressionUrls.addAll(impressionUrls);
		} catch (Exception e) {
			onError("Error in parsing Vast Ad");
		}

	}

	/**
	 * Chooses one error URL per pass: the wrapper's or inline ad's own URL, then the fallbacks
	 * described below.
	 */
	private void parseErrorTrackers(final VastAd vastAd) {
		String errorUrl = null;
		try {

			if (vastAd.ads.get(0).wrapper != null) {
				errorUrl = vastAd.ads.get(0).wrapper.errorUrl;
			} else if (vastAd != null && vastAd.ads.get(0).inLine != null) {
				errorUrl = vastAd.ads.get(0).inLine.errorUrl;
			}
			// Falls back to the document-level error URL, then to the first ad's own one.
			if (!TextUtils.isEmpty(errorUrl)){
				errorUrls.add(errorUrl);
			} else if (!TextUtils.isEmpty(vastAd.errorUrl)){
				errorUrls.add(vastAd.errorUrl);
			} else if (!TextUtils.isEmpty(vastAd.ads.get(0).errorUrl)){
				errorUrls.add(vastAd.ads.get(0).errorUrl);
			}
		} catch (Exception e) {
			onError("Error in parsing Vast Ad");
		}
	}

	/**
	 * Uses the wrapper's first linear click-through when that chain is complete, else the inline
	 * one. The inline branch does not check for an empty creatives list, so an empty list throws
	 * and goes to onError. A null or empty result keeps the previous value.
	 */
	private void parseClickThroughUrl(final VastAd vastAd) {
		String url = null;
		try {
			if (vastAd.ads.get(0).wrapper != null && vastAd.ads.get(0).wrapper.creatives != null
					&& !vastAd.ads.get(0).wrapper.creatives.isEmpty()
					&& vastAd.ads.get(0).wrapper.creatives.get(0) != null
					&& vastAd.ads.get(0).wrapper.creatives.get(0).linear != null
					&& vastAd.ads.get(0).wrapper.creatives.get(0).linear.videoClicks != null) {
				url = vastAd.ads.get(0).wrapper.creatives.get(0).linear.videoClicks.clickThrough;
			} else if (vastAd.ads.get(0).inLine != null
					&& vastAd.ads.get(0).inLine.creatives != null
					&& vastAd.ads.get(0).inLine.creatives.get(0) != null
					&& vastAd.ads.get(0).inLine.creatives.get(0).linear != null
					&& vastAd.ads.get(0).inLine.creatives.get(0).linear.videoClicks != null) {
				url = vastAd.ads.get(0).inLine.creatives.get(0).linear.videoClicks.clickThrough;
			}

			if (!TextUtils.isEmpty(url)) {
				url = url.replace("\n", "");
				clickThroughUrl = url;
			}
		} catch (Exception e) {
			onError("Error in parsing Vast Ad");
		}

	}

	/**
	 * The URLs are gathered in a local list and added only after the loop finishes, so an
	 * exception partway through leaves the field unchanged. A wrapper without a linear creative
	 * adds nothing.
	 */
	private void parseTrackingUrls(final VastAd vastAd) {
		try {
			VideoClicks vastTrackingUrls = null;
			if (vastAd.ads.get(0).wrapper != null) {
				if (!vastAd.ads.get(0).wrapper.creatives.isEmpty() && vastAd.ads.get(0).wrapper.creatives.get(0).linear != null)
					vastTrackingUrls = vastAd.ads.get(0).wrapper.creatives.get(0).linear.videoClicks;
			} else {
				vastTrackingUrls = vastAd.ads.get(0).inLine.creatives.get(0).linear.videoClicks;
			}
			List<String> trackingUrls = new ArrayList<String>();
			if (vastTrackingUrls != null) {
				for (ClickTracking data : vastTrackingUrls.clickTrackings) {
					trackingUrls.add(data.url);
				}
				this.trackingUrls.addAll(trackingUrls);
			}
		} catch (Exception e) {
			onError("Error in parsing Vast Ad");
		}
	}

	/**
	 * An HTML companion takes priority over a static one. HTML that is not a valid URL is treated
	 * as markup and written to an end card file. A static companion also sets the size; a
	 * non-numeric width or height makes parseInt throw, which goes to onError.
	 */
	private void parseResources(final VastAd vastAd) {
		try {
			if (vastAd.ads.get(0).inLine != null && vastAd.ads.get(0).inLine.creatives != null
					&& vastAd.ads.get(0).inLine.creatives.size() > 1
					&& vastAd.ads.get(0).inLine.creatives.get(1) != null
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds != null
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds.size() > 0
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds.get(0) != null
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds.get(0).htmlResource != null) {
				resourceUrl = vastAd.ads.get(0).inLine.creatives.get(1).companionAds.get(0).htmlResource;
				if (!Utility.isValidURL(resourceUrl)) {
					resourceUrl = createEndCardUrl(resourceUrl);
				}
			} else if (vastAd.ads.get(0).inLine != null && vastAd.ads.get(0).inLine.creatives != null
					&& vastAd.ads.get(0).inLine.creatives.size() > 1
					&& vastAd.ads.get(0).inLine.creatives.get(1) != null
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds != null
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds.size() > 0
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds.get(0) != null
					&& vastAd.ads.get(0).inLine.creatives.get(1).companionAds.get(0).staticResource != null) {
				resourceType = vastAd.ads.get(0).inLine.creatives.get(1).companionAds.get(0).staticResource;
				/*
				 * Parse width and height for scaling
				 * */
				if (vastAd.ads.get(0).inLine.creatives.get(1).companionAds.get(0).width!=null)
					resourceWidth = Integer.parseInt(vastAd.ads.get(0).inLine.creatives.get(1).companionAds.get(0).width);
				if (vastAd.ads.get(0).inLine.creatives.get(1).companionAds.get(0).height!=null)
					resourceHeight = Integer.parseInt(vastAd.ads.get(0).inLine.creatives.get(1).companionAds.get(0).height);
			}
			Utility.showDebugLog("vmax",
					"resources=" + resourceUrl + " & " + resourceType);
		} catch (Exception e) {
			e.printStackTrace();
			onError("Error in parsing Vast Ad");
		}

	}

	public String getResourceType() {
		return this.resourceType;
	}

	public String createEndCardUrl(String resourceUrl) {
        String endCardUrl = null;
        // The flag is set before the write, so onVideoEnd removes the file even if writing fails.
        // In that case no URL is returned.
        endCardCreated = true;
        String fileNameForEndCardHtml = adView.getHash() + "_EndCard.html";
        String webStr = "<!DOCTYPE html><body style=\"margin:0;padding:0\">" + resourceUrl + "</body></html>";
        File file;
        
        endCardPath = adView.getContext().getCacheDir().getPath() + "/" + fileNameForEndCardHtml;
        file = new File(endCardPath);
        
        FileWriter fw = null;
        try {
            fw = new FileWriter(file);
            fw.write(webStr);
            // Closing inside the try flushes the writer; if write or close throws, the catch tries
            // to close again and ignores any further failure.
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A null file marks the failure and makes the method return null.
            file = null;
            try {
                if (fw != null)
                    fw.close();
            } catch (Exception ignored) {
            }
        }
        if (file != null)
            endCardUrl = "file://" + file.getPath();
        
		return endCardUrl;
    }

	/**
	 * Created on first request and dropped by reset, so callers always get a list.
	 */
	public ArrayList<String> getUrlList() {
		if (urlList == null) {
			urlList = new ArrayList<String>();
		}
		return urlList;
	}

	public void notifyAdView(int state) {
		if (adView != null)
			adView.onAdView(state);
	}

	public void setActivityContext(Activity c) {
		activityRef = new WeakReference<Activity>(c);
	}

	/**
	 * Chooses a target, then opens it in order: the in-app web view when click-control is 1, an
	 * intent: URL via its deeplink or browser fallback, a plain URL via ACTION_VIEW, and finally
	 * the click-through via the browser helper. Tracking fires only just before something is
	 * launched. Any exception is swallowed, so a failed click does nothing.
	 */
	public void handleClick(Context c) {
		try {
			boolean usingFallbackUrl = false;
			// The extension's fallback URL takes precedence over the click-through URL.
			if (fallbackClickUrl != null
					&& !TextUtils.isEmpty(fallbackClickUrl)) {
				resolvedClickUrl = fallbackClickUrl;
				// usingFallbackUrl marks the first attempt as using the fallback URL. The retry clears
				// fallbackClickUrl, so the recursion happens at most once.
				usingFallbackUrl = true;
			} else if (clickThroughUrl != null
					&& !TextUtils.isEmpty(clickThroughUrl)) {
				resolvedClickUrl = clickThroughUrl;
				usingFallbackUrl = false;
			}
			// If neither URL is set, the value resolved on an earlier call is used.
			if (resolvedClickUrl != null
					&& !TextUtils.isEmpty(resolvedClickUrl)) {
				String pages = null;
				int clickControl = 0;
				JSONObject response = null;
				// click-control is read from the JSON body of getPages(); when there is no body,
				// or no key, it stays 0 and the external paths are used.
				if(getPages()!=null){
			         pages =  getPages().getBody();
	            }
	            if (pages!=null&&!TextUtils.isEmpty(pages)) {
	                response = new JSONObject(pages);
	                if (response !=null){
	                    if (response.has("click-control")) {
	                        // Both the string "1" and the number 1 parse to 1. A non-numeric value
	                        // throws, and the outer catch drops the click.
	                        clickControl = Integer.parseInt(response.get("click-control").toString());
	                    }
	                }
	            }
	            
	            if(clickControl == 1){
	            	fireImpressionTracking();
	            	Bundle extras = new Bundle();
	    			extras.putString("url", resolvedClickUrl);
	    			// The requested orientation is adjusted by the pages object when it exists;
	    			// otherwise the activity's orientation is left unspecified.
	    			extras.putInt(
	    					"screen_orientation",
	    					getPages() != null ? getPages().applyOrientation(
	    							adView.getRequestedOrientation())
	    							: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	    			Intent i = new Intent(c, WebViewFullscreenActivity.class);
				    i.putExtras(extras);
	    			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    			StartActivity.startActivity(c,i);
	            } else{
	            	Uri clickUrl = Uri.parse(resolvedClickUrl);
					if ("intent".equals(clickUrl.getScheme())) {
						// The intent is parsed from the URI. It is marked BROWSABLE, and its
						// component and selector are cleared, so it resolves only through its
						// action, data and categories.
						Intent parseUrlIntent = Intent.parseUri(resolvedClickUrl, Intent.URI_INTENT_SCHEME);
						parseUrlIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						parseUrlIntent.setComponent(null);
						parseUrlIntent.setSelector(null);
						boolean canDeviceHandleDeeplink = IntentUtils.deviceCanHandleIntent(c,parseUrlIntent);
						Utility.showDebugLog("vmax","Deeplink deviceCanHandleIntent for VAST=" +canDeviceHandleDeeplink);
						if (canDeviceHandleDeeplink) {
							fireImpressionTracking();
							StartActivity.startActivity(c, parseUrlIntent);
						} else {
							// browser_fallback_url is the standard extra of intent: URLs that
							// names a web page to use when no app can take the intent.
							String fallbackUrl = parseUrlIntent.getStringExtra("browser_fallback_url");
							Utility.showDebugLog("vmax","Deeplink fallbackUrl=" + fallbackUrl);
							boolean isFallBackUrlAvailable = IntentUtils.isIntentActivityAvailable(c, fallbackUrl);
							if (isFallBackUrlAvailable) {
								fireImpressionTracking();
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(fallbackUrl));
								StartActivity.startActivity(c, intent);
							}else {
									// The fallback URL is cleared before retrying, so the
									// recursive call takes the click-through branch and cannot
									// loop.
									if (usingFallbackUrl) {
										fallbackClickUrl = null;
										resolvedClickUrl = clickThroughUrl;
										handleClick(c);
									}
							}
						}

					} else {
						boolean isIntentAvailable = IntentUtils.isIntentActivityAvailable(c,resolvedClickUrl);
						Utility.showDebugLog("vmax","isIntentAvailable=" + isIntentAvailable);
						if (isIntentAvailable) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							fireImpressionTracking();
							intent.setData(clickUrl);
							StartActivity.startActivity(c, intent);
						} else {
							// When no app handles the chosen URL, the click-through is tried. If
							// clickThroughUrl is null, Uri.parse throws and the click is dropped.
							resolvedClickUrl = clickThroughUrl;
							Uri finalClickUrl = Uri.parse(resolvedClickUrl);
							boolean isRetryUrlAvailable = IntentUtils.isIntentActivityAvailable(
									c, finalClickUrl.toString());
							if (isRetryUrlAvailable) {
								Intent intent = null;
								CustomTabsIntent customTabsIntent = null;
								boolean isCustomTabs = false;
								// The helper returns either a plain Intent or a CustomTabsIntent.
								// Every other case goes to the cast in the else branch, and a
								// failure there is absorbed by the outer catch.
								Object object = com.dorvero.android.ads.util.Utility.handleChromeandExternalClick(c);

								if (object != null
										&& object instanceof Intent) {
									intent = (Intent) object;
									isCustomTabs = false;
								} else {
									customTabsIntent = (CustomTabsIntent) object;
									intent = customTabsIntent.intent;
									isCustomTabs = true;
								}

								intent.setData(finalClickUrl);
								Utility.showDebugLog("vmax","Reached Here:" + isCustomTabs + " "+ object.getClass());
								fireImpressionTracking();
								if (isCustomTabs) {
									customTabsIntent.launchUrl(c,Uri.parse(finalClickUrl.toString()));
								} else {
									StartActivity.startActivity(c, intent);
								}

							}
						}
					}
	            }
			}
		} catch (Exception e) {
		}
	}

	/**
	 * With isClick true this only fires the click trackers and opens nothing. Otherwise it
	 * navigates to the companion target in the same order as handleClick, without the
	 * click-control check, and fires fireClickTracking before each launch.
	 */
	public void handleClickAction(Context c, boolean isClick) {
		try {
			if (isClick) {
				fireClickTracking();
			} else {
				boolean usingFallbackUrl = false;
				// The extension's fallback URL takes precedence over the companion click URL.
				if (fallbackClickUrl != null
						&& !TextUtils.isEmpty(fallbackClickUrl)) {
					resolvedVideoClickUrl = fallbackClickUrl;
					usingFallbackUrl = true;
				} else if (adParameters != null
						&& !TextUtils.isEmpty(adParameters)) {
					resolvedVideoClickUrl = adParameters;
					usingFallbackUrl = false;
				}
				if (resolvedVideoClickUrl != null
						&& !TextUtils.isEmpty(resolvedVideoClickUrl)) {

					Uri resolvedUrl = Uri.parse(resolvedVideoClickUrl);

					if ("intent".equals(resolvedUrl.getScheme())) {
						Intent parseUrlIntent = Intent.parseUri(
								resolvedVideoClickUrl, Intent.URI_INTENT_SCHEME);
						parseUrlIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						parseUrlIntent.setComponent(null);
						parseUrlIntent.setSelector(null);
						boolean canDeviceHandleDeeplink = IntentUtils
								.deviceCanHandleIntent(c, parseUrlIntent);
						
						Utility.showDebugLog("vmax", "Deeplink deviceCanHandleIntent for VAST="+ canDeviceHandleDeeplink);
						
						if (canDeviceHandleDeeplink) {
							fireClickTracking();
							StartActivity.startActivity(c, parseUrlIntent);
						} else {
							String fallbackUrl = parseUrlIntent.getStringExtra("browser_fallback_url");
							
							Utility.showDebugLog("vmax", "Deeplink fallbackUrl=" + fallbackUrl);
							
							boolean isFallBackUrlAvailable = IntentUtils.isIntentActivityAvailable(c, fallbackUrl);
							if (isFallBackUrlAvailable) {
								fireClickTracking();
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(fallbackUrl));
								StartActivity.startActivity(c, intent);
							}else {
									if (usingFallbackUrl) {
										fallbackClickUrl = null;
										resolvedVideoClickUrl = adParameters;
										// isClick is false here, so the retry takes the navigation
										// branch again, this time with adParameters as the target.
										handleClickAction(c, isClick);
									}
							}
						}
					} else {
						boolean isIntentAvailable = IntentUtils.isIntentActivityAvailable(c, resolvedVideoClickUrl);
						Utility.showDebugLog("vmax", "isIntentAvailable=" + isIntentAvailable);
						if (isIntentAvailable) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							fireClickTracking();
							intent.setData(resolvedUrl);
							StartActivity.startActivity(c, intent);
						} else {
							// If adParameters is null, Uri.parse throws and the outer catch drops
							// the click.
							resolvedVideoClickUrl = adParameters;
							Uri retryUri = Uri.parse(resolvedVideoClickUrl);
							boolean isRetryUrlAvailable = IntentUtils
									.isIntentActivityAvailable(c,
											retryUri.toString());
							if (isRetryUrlAvailable) {

								Intent intent = null;
								CustomTabsIntent customTabsIntent = null;
								boolean isCustomTabs = false;

								Object object = Utility.handleChromeandExternalClick(c);
								if (object != null && object instanceof Intent) {
									intent = (Intent) object;
									isCustomTabs = false;
								} else {
									customTabsIntent = (CustomTabsIntent) object;
									intent = customTabsIntent.intent;
									isCustomTabs = true;
								}

								intent.setData(retryUri);
								Utility.showDebugLog("vmax","Reached Here:" + isCustomTabs + " "+ object.getClass());
								fireClickTracking();
								if (isCustomTabs) {
									customTabsIntent.launchUrl(c,Uri.parse(retryUri.toString()));
								} else {
									StartActivity.startActivity(c, intent);
								}

							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Dismisses the ad view's pop-ups immediately.
	 * */
	public void dismissPopups() {

		// Both pop-ups are dismissed together; nothing happens when the view has been reset.
		if (adView != null)
			{
			
			adView.dismissDummyPopupImmediat();
			adView.dismissVastPopups();
	
		}
	}
	public String getAdParameters() {
		return adParameters;
	}

	/**
	 * Every parse step runs before the wrapper check, so a wrapper pass and the following pass
	 * both add to the same lists. An empty ad list skips parsing and reports error 1010 straight
	 * to the ad view.
	 */
	@Override
	public void processVastAd(final VastAd vastAd, Map<String, String> params) {
		try {
			if(vastAd.ads.size() <=0){
				VmaxAdError error = VmaxAdError.getErrorList().get("1010");
				error.setErrorDescription("Rendering error");
				adView.notifyAdError(error);
			}
			else{
			parseTrackingEvents(vastAd);
			parseImpressionUrls(vastAd);
			parseClickThroughUrl(vastAd);
			parseTrackingUrls(vastAd);
			parseErrorTrackers(vastAd);
			parseAdParameters(vastAd);
			parseClickTrackers(vastAd);
			parseExtensionTrackers(vastAd);
			parseResources(vastAd);
			parsePixelUrls(vastAd);
			parseFallbackClickUrl(vastAd);	
				
			// params is null on the follow-up parse of a wrapper, because the load callback passes
			// null.
			if (params != null) {
				setHeaders(params);
			}
			
			// A wrapper ad is resolved by loading the VAST it points to.
			if (vastAd != null && vastAd.ads != null && vastAd.ads.size() > 0
					&& vastAd.ads.get(0) != null && vastAd.ads.get(0).wrapper != null) {
				loadEndCard(vastAd);
			} else{
				setResponse(vastAd);
				responseHandler.onVastAdResponse(vastAd);
			}
			
		  }
		} catch (Exception e) {
			e.printStackTrace();
			onError("Error in parsing Vast Ad");
		}

	}

	/**
	 * A failed wrapper fetch marks the ad view as no-fill and reports error 1001 with the error
	 * object appended to the description.
	 */
	private Response.ErrorListener createErrorCallback() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(Object error) {
				if (adView != null) {
					adView.isNoFill = true;
					VmaxAdError err = VmaxAdError.getErrorList().get("1001");
					err.setErrorDescription("Invalid request URL: statusCode"+error);
					adView.notifyAdError(err);
				}
			}
		};
	}

	/**
	 * Parses a fetched body again with null params; a response with null headers is ignored.
	 */
	private Response.ResponseListener<String> createLoadCallback() {
		return new Response.ResponseListener<String>() {
			@Override
			public void onResponse(final String response,
					final Map<String, String> headers) {
				if (response != null && headers != null) {
					executeVastRequest(response, null);
				}
			}
		};
	}

	/**
	 * Called only for wrapper ads; it fetches the wrapper's adTagUri with the builder that init
	 * created.
	 */
	public void loadEndCard(VastAd vastAd) {
		String adTagUri = vastAd.ads.get(0).wrapper.adTagUri;
		adRequestBuilder.fetch(createLoadCallback(), createErrorCallback(),
				adTagUri);
	}

	/**
	 * Media type is audio for an in-content audio ad view and video otherwise, including when
	 * adView is null.
	 */
	public void executeVastRequest(String vastEventUrl,
			Map<String, String> params) {
		String mediaType = null;
		if (adView != null && adView.inIncontentAudioAd()) {
			mediaType = "audio";
		} else {
			mediaType = "video";
		}
		vastTask = new com.dorvero.android.ads.common.vast.VastParserTask(
				this, params, mediaType);
		vastTask.execute(vastEventUrl);
	}

	/**
	 * The builder, handler and ad view are stored before the request starts, so callbacks from the
	 * task can reach them.
	 */
	public void init(final String responseStr, Map<String, String> params,
			ResponseHandler responseHandler, VmaxAdView adView) {
		this.adRequestBuilder = new AdRequestBuilder();
		this.responseHandler = responseHandler;
		this.adView = adView;
		executeVastRequest(responseStr, params);
	}


	/**
	 * The end card file is removed before the ad view hears about the end; a failed delete is
	 * ignored.
	 */
	public void onVideoEnd(boolean isSkipped) {
		
		// Removes the end card file created for an HTML companion.
		try {
            if (endCardCreated && endCardPath != null && !TextUtils.isEmpty(endCardPath)) {
                File file = new File(endCardPath);
                if (file.exists())
                    file.delete();
            }           
        } catch (Exception e) {
        }
		
		if (adView != null) {
			Utility.showDebugLog("vmax", "onVideoAdEnd ");
			adView.onVideoAdEnd(isSkipped);
		}
	}

	/**
	 * Uses error 1010 with description "Video Ad Error".
	 */
	public void onVideoError() {
		if (adView != null) {
			VmaxAdError error = VmaxAdError.getErrorList().get("1010");
			error.setErrorDescription("Video Ad Error");
			adView.notifyAdError(error);

		}
	}



	public void setBillboardContext(Activity c) {
		if (adView != null) {
			adView.setVastBillBoardContext(c);
		}
	}

	/**
	 * Unlike cancelTask, this also tells the ad view that VAST was cancelled.
	 */
	public void cancelAll() {
		if (vastTask != null) {
			vastTask.cancel(true);
		}
		if (adView != null) {
			adView.onVastCancelled();
		}
	}

	/**
	 * Clears only the URL list, the skip flag, the ad view, the static slot, the tracking events,
	 * the impression and tracking URLs, and the inherited response. The other lists and the URL
	 * strings keep their values, so a later parse adds to them.
	 */
	public void reset() {
		if (urlList != null) {
			urlList.clear();
			urlList = null;
		}
		setAdSkipped(false);
		this.adView = null;
		this.instance = null;
		trackingEvents.clear();
		impressionUrls.clear();
		trackingUrls.clear();
		trackingUrls.clear();
		clearResponse();
	}

	public List<com.dorvero.android.ads.common.vast.model.TrackingEvent> getInteractiveTrackers() {
		return interactiveTrackers;
	}

	public List<String> getClickTrackers() {
		return clickTrackers;
	}

	public boolean isAdSkipped() {
		return adSkipped;
	}

	public void setAdSkipped(boolean adSkipped) {
		this.adSkipped = adSkipped;
	}

	public void cancelTask() {
		if (vastTask != null) {
			vastTask.cancel(true);
		}

	}

	/**
	 * Reports through onAdError with code 1010, while the empty-ad and video-error paths use
	 * notifyAdError; with no ad view the error is dropped.
	 */
	public void onError(String errorDesc) {
		if (adView != null) {

			VmaxAdError error = VmaxAdError.getErrorList().get("1010");
			error.setErrorDescription(errorDesc);
			adView.onAdError(error);
		}
	}

	/**
	 * Forwards to onVastAdClicked; fireImpressionTracking and fireClickTracking call it after
	 * firing.
	 */
	public void notifyAdReady() {
		if (adView != null) {
			adView.onVastAdClicked();
		}
	}

	public void notifyAdStart() {
		if (adView != null) {
			adView.onVastAdStart();
		}
	}

	public void notifyCompanionReady() {
		if (adView != null)
			adView.onCompanionReady();
	}

	public void notifyVideoStart() {
		if (adView != null) {
			adView.onVastVideoStart();
		}
	}

	public void notifyAdClosed() {
		if (adView != null) {
			adView.onVastAdClosed();
		}
	}

	public void notifyAdFinished() {
		if (adView != null) {
			adView.onVastAdFinished();

		}
	}

	public void notifyAdPaused() {
		if (adView != null) {
			adView.onVastAdPaused();
		}
	}

	public List<String> getImpressionUrls() {
		return impressionUrls;
	}

	public List<String> getErrorUrls() {
		return errorUrls;
	}

	public String getClickThroughUrl() {
		return clickThroughUrl;
	}

	public List<String> getTrackingUrls() {
		return trackingUrls;
	}

	public void handleTimeout() {
		if (adView != null) {
			adView.onVastTimeout();
		}

	}

	/**
	 * Acts only when a companion was parsed, with either an HTML or a static resource. It sets the
	 * show and dismiss flags before caching, so the flags are in place when cacheCompanionAd runs.
	 */
	public void showCompanionAd() {

		Utility.showDebugLog("vmax", "initiateCachingCompanionAd()");
		try {
			if (resourceUrl != null || resourceType != null) {
				if (adView != null) {
					adView.showCompanionAd = true;
					adView.handleCompanionDismissCase = false;
					adView.cacheCompanionAd();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Posted to the main looper so the adapter is called on the UI thread. adView is checked when
	 * the task runs, not when it is posted, so a reset in between makes it do nothing.
	 */
	public void recordMoatEvent(final String eventStr) {

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adView != null && adView.vmaxMOATAdapter != null) {
					adView.vmaxMOATAdapter.recordVastEvent(eventStr);
				}

			}
		});
	}

	public void setVastAudioActivityContext(Activity c) {
		if (adView != null)
			adView.setVastAudioActivityContext(c);
	}

	public void onAudioEnd() {
		if (adView != null)
			adView.onAudioAdEnd();
	}

	public void setCompanionDismissed() {
		if (adView != null) {
			adView.handleCompanionDismissCase = true;
		}
	}

	/**
	 * Matches event names case-insensitively, so "start" matches "Start". An event with a null
	 * name throws, and the list collected up to that point is returned.
	 */
	public List<String> getUrlsByEvent(String event) {
		List<String> urls = new ArrayList<String>();
		try {
			for (com.dorvero.android.ads.common.vast.model.TrackingEvent data : trackingEvents) {
				if (data.event.equalsIgnoreCase(event)) {
					urls.add(data.url);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return urls;
	}

	/**
	 * Matches are collected first and removed in a second pass, because removing while iterating
	 * with for-each would throw ConcurrentModificationException. Each remove call drops the first
	 * equal element.
	 */
	public void removeUrlsByEvent(String event) {
		List<com.dorvero.android.ads.common.vast.model.TrackingEvent> tobeRemovedUrls = null;
		try {
			tobeRemovedUrls = new ArrayList<com.dorvero.android.ads.common.vast.model.TrackingEvent>();
			for (com.dorvero.android.ads.common.vast.model.TrackingEvent data : trackingEvents) {
				if (data.event.equalsIgnoreCase(event)) {
					tobeRemovedUrls.add(data);
				}
			}
			for (int pos = 0; pos < tobeRemovedUrls.size(); pos++) {
				if (trackingEvents != null) {
					trackingEvents.remove(tobeRemovedUrls.get(pos));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fires the trackingUrls list, not impressionUrls, then notifies the ad view through
	 * notifyAdReady.
	 */
	public void fireImpressionTracking() {
		AdRequestBuilder request = new AdRequestBuilder();
		try {
			request.fireUrls(getTrackingUrls());
			notifyAdReady();
		} catch (Exception e) {
		}

	}

	public void fireClickTracking() {
		AdRequestBuilder request = new AdRequestBuilder();
		try {
			Utility.showDebugLog("vmax",
					"Firing VAST Event: event= Click VAST ");
			// Companion click trackers are preferred over the video click trackers.
			if (getClickTrackers() != null && getClickTrackers().size() > 0) {
				request.fireUrls(getClickTrackers());
			} else {
				request.fireUrls(getTrackingUrls());
			}
			notifyAdReady();
		} catch (Exception e) {
		}

	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	/**
	 * The ad view decides whether it takes over the video view; the pixel URLs go with it.
	 */
	public void handleVideoView(View parent , MediaPlayer mediaPlayer){
		if(adView != null && adView.shouldHandleVideoView()){
			adView.setupVideoView(mediaPlayer,parent,pixelUrls);
		}
	}

}
