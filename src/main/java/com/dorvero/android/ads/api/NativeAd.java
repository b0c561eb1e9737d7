/*
 * Binds a JSON native-ad description to a layout supplied by the host app, fires impression,
 * viewability and click tracking, and routes clicks to an in-app web view, a deep link or a
 * browser. renderAd finds asset views by tag, checks required assets and queues image downloads.
 * When ImageLoader finishes, it calls registerImpression and then renderAssets. registerImpression
 * links the ad view, hands impressions either to the mediation selector or to its own click
 * wiring, then calls startTracking, which hooks attach-state and scroll listeners. onScrollChanged
 * recomputes the visible percentage, which drives impression hits, the one-time 50 percent
 * viewability event, video pause and resume, and visible or hidden callbacks. Flags such as
 * impressionSent and the tracker maps are shared between UI callbacks and short background
 * threads.
 */
package com.dorvero.android.ads.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.buongiorno.wrapper.StartActivity;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorvero.android.ads.R;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.mediation.VmaxMediationSelector;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.nativeads.VmaxImage;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.network.HttpClient;
import com.dorvero.android.ads.util.IntentUtils;
import com.dorvero.android.ads.util.NetUtils;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.webview.WebViewFullscreenActivity;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the attach-state and scroll listener interfaces so the instance itself can be
 * registered on the container and on its ViewTreeObserver. Visibility is then tracked without a
 * separate helper object.
 */
public class NativeAd implements View.OnAttachStateChangeListener,
        ViewTreeObserver.OnScrollChangedListener {
	private VmaxAdView adView;
	private Context context;
	private ViewGroup container;
	private ImageView mainImageView = null;
	/**
	 * Set to true by sendImpressions after a tracker URL goes out, and by the mediation branch of
	 * trackImpression. The non-mediation branch of trackImpression only reads it. startTracking
	 * skips all tracking once it is true, unless a video media view exists.
	 */
	private boolean impressionSent = false;
	private VmaxMediationSelector mediationSelector;
	/**
	 * Becomes true only in setMediation. It decides whether impressions go through
	 * mediationSelector or through this class's own click wiring, ad-choice button and video
	 * start.
	 */
	private boolean mediationActive;
	/**
	 * Package-private. Every click listener calls onAdClick, and changes the ad state, only when
	 * this is non-null. The click's tracking and navigation still run without it.
	 */
	VmaxAdListener adListener = null;
	private VmaxNativeMediaView mediaView;
	private String clickUrl;

	/**
	 * Receives onAttachSuccess from renderAssets, and onAttachFailed from renderAd when a required
	 * asset is missing or an image download fails.
	 */
	NativeViewListener viewListener = null;
	/**
	 * One of "Vmax", "admob", "inmobi", "facebook" or "flurry", as set by setMediation. renderAd
	 * and renderAssets compare it exactly to choose how media, ad source and ad-choice views are
	 * filled.
	 */
	private String mediationName = "Vmax";
	/**
	 * visibleReported and hiddenReported make onScrollChanged fire callbacks only on a change
	 * between visible and hidden, not on every scroll event. Setting one clears the other.
	 */
	private boolean visibleReported = false;
	private boolean hiddenReported = false ;

	/**
	 * Starts at -1 and is never reset. On a fresh instance, an empty view list leaves it at -1, so
	 * registerClickListeners rejects the list.
	 */
	private int registeredViewState = -1;// 0: a listed view is not inside the click handler, 1: all listed views are valid
	/**
	 * Guards reportHalfVisible so the viewability event is sent at most once per instance.
	 */
	private boolean viewabilityReported = false;
	/**
	 * URLs from impTrackers that were already requested. It is never cleared, so each impression
	 * URL is sent at most once per instance.
	 */
	private HashMap<String, Boolean> impressionTrackers;

	/**
	 * Holds the click URLs sent during the current sendClickTrackers call. It is cleared at the
	 * end of each call, so it removes duplicates within one click, and the next click sends every
	 * URL again.
	 */
	private HashMap<String, Boolean> clickTrackers;
	boolean facebookMediaAvailable = false;

	HashMap<String, Boolean> assetFlags = null;
	/**
	 * Filled only as a side effect of hasAdChoiceAction. The button listener from setupAdChoice
	 * reads it when clicked.
	 */
	private String adChoiceActionUrl;

	/**
	 * Holds plain strings, and under keys such as mediaView, inmobiPrimaryView and adChoiceView it
	 * holds live view or SDK objects. That is why the getters return Object and callers cast.
	 */
	private JSONObject adData;

	private ImageView adChoiceButton;
	/**
	 * True while clickUrl came from linkUrl, so handleClick may still retry once with
	 * linkFallback. It is false when linkFallback is already in use or after that retry.
	 */
	private boolean usingFallbackUrl;

	/**
	 * Keeps the JSON object by reference and parses nothing up front. Every getter reads adData on
	 * demand. The context is used for resources, intents and HTTP tasks.
	 */
	public NativeAd(JSONObject nativeAdObject, Context context) {
		this.context = context;

		impressionTrackers = new HashMap<String, Boolean>();
		clickTrackers = new HashMap<String, Boolean>();

		adData = nativeAdObject;
	}

	/**
	 * Returns true only when adchoiceActionURL is present and a non-empty string. It also caches
	 * the value in adChoiceActionUrl, which is why registerImpression calls it before
	 * setupAdChoice.
	 */
	private boolean hasAdChoiceAction() {

		boolean hasAdChoice = false;
		if (adData != null) {
			if (adData.has("adchoiceActionURL")) {
				try {
					adChoiceActionUrl = (String) adData
							.get("adchoiceActionURL");
					if (adChoiceActionUrl != null
							&& !TextUtils.isEmpty(adChoiceActionUrl)) {
						hasAdChoice = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return hasAdChoice;
	}

	/**
	 * Prefers linkUrl. It switches to linkFallback when linkUrl is null, empty or has no activity
	 * to open it. If linkUrl is absent, it uses linkFallback directly. For example, a linkUrl with
	 * no installed handler plus a linkFallback web link returns the web link. With neither key
	 * present, it returns null.
	 */
	private String resolveClickUrl() {
		String linkUrl =null;
		if (adData != null) {
			if (adData.has("linkUrl")) {
				try {
					linkUrl = (String) getJsonValue("linkUrl");
					Utility.showInfoLog("vmax", "Native click url: " +linkUrl);
					if ((linkUrl == null || linkUrl.equals("") || !IntentUtils.isIntentActivityAvailable(context,linkUrl)) &&
							adData.has("linkFallback")) {
						linkUrl =(String) getJsonValue("linkFallback");
						Utility.showInfoLog("vmax", "Native fallback click url: " +linkUrl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(adData.has("linkFallback")){
				try{
					linkUrl = (String) getJsonValue("linkFallback");
					Utility.showInfoLog("vmax", "Native Fallback click url: " +linkUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return linkUrl;
	}

	/**
	 * Runs one onScrollChanged pass 1200 ms later, so visibility is measured even when the user
	 * never scrolls. The no-argument Handler binds to the calling thread's Looper, so callers must
	 * be on a Looper thread such as the UI thread. Exceptions from the delayed pass are dropped.
	 */
	private void scheduleScrollCheck() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					onScrollChanged();
				} catch (Exception e) {
				}
			}
		}, 1200);
	}
	/**
	 * Needs container set by registerImpression. It reports the current visibility once, listens
	 * for attach and detach, and adds the scroll observer at once only if the container is already
	 * in a window. Otherwise onViewAttachedToWindow adds it later.
	 */
	private void startTracking() {

		if (container == null) {
			Utility.showDebugLog("vmax", "Oops! requesting view group is null");
		} else {
			// A video ad passes even after the impression was sent, so its scroll listening, which
			// drives play and pause, is still set up.
			if (!impressionSent || (mediaView != null)) {
				trackImpression(getVisiblePercentage(container));
				container.addOnAttachStateChangeListener(this);
				if (container.getWindowToken() != null) {
					registerScrollObserver(container);
				}
			}

		}
	}



	/**
	 * Delegates to the ad view; a null argument does nothing.
	 */
	public void startAdView(VmaxAdView vmaxAdView) {
		if (vmaxAdView != null)
			vmaxAdView.startNativeAd();
	}

	/**
	 * Opens clickUrl and sends click trackers only on branches that actually launch something. A
	 * control value of 1 uses the full-screen web view. An intent: URI is tried as a deep link,
	 * then through its browser fallback, then once more through linkFallback. Any other URI opens
	 * directly, or else through linkFallback in a custom tab or an external intent. All exceptions
	 * end in the outer catch, so a failed click only logs.
	 */
	private void handleClick() {

		try {
            if (clickUrl != null && !TextUtils.isEmpty(clickUrl)) {

                String uri = null;
                int control = 0;
                // The header wrapper's body is parsed as JSON. Without a click-control key,
                // control stays 0 and the external-launch branches run.
                if (adView != null && adView.getHeaderWrapper() != null && (uri = adView.getHeaderWrapper().getBody()) != null && !TextUtils.isEmpty(uri)) {

                    JSONObject header = new JSONObject(uri);
                    if (uri != null && header.has("click-control")) {

                        // The value is parsed from its string form. A non-numeric value throws
                        // NumberFormatException, which the outer catch swallows, so the click then
                        // does nothing.
                        control = Integer.parseInt(header.get("click-control").toString());

                    }


                }

                if (control == 1) {
                    // Trackers run on their own thread so hitClick and the HTTP task setup do not
                    // delay the activity launch. sendClickTrackers is synchronized, so concurrent
                    // clicks send in turn.
                    new Thread() {
                        public void run() {
                            sendClickTrackers();

                        }

                    }.start();

                    Bundle intentExtras = new Bundle();
                    intentExtras.putString("url", clickUrl);
                    // With no header wrapper the web view gets SCREEN_ORIENTATION_UNSPECIFIED.
                    // Otherwise the wrapper maps the ad view's requested orientation to the value
                    // passed on.
                    int orientation = (adView == null || adView.getHeaderWrapper() == null)
                            ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : adView.getHeaderWrapper().applyOrientation(adView.getRequestedOrientation());
                    intentExtras.putInt("screen_orientation", orientation);

                    Intent webviewIntent = new Intent(context, WebViewFullscreenActivity.class);

                    webviewIntent.putExtras(intentExtras);

                    // SINGLE_TOP reuses the web view activity if it is already on top instead of
                    // stacking a second copy.
                    webviewIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    StartActivity.startActivity(context, webviewIntent);
                } else {

                    Uri parseUri = Uri.parse(clickUrl);

                    if ("intent".equals(parseUri.getScheme())) {
                        Intent intent = null;
                        try {
                            intent = Intent.parseUri(parseUri.toString(), Intent.URI_INTENT_SCHEME);
                            // These steps limit what the parsed URI can launch. It must resolve to
                            // a browsable activity through intent filters, it cannot name an
                            // explicit component or selector, and the flags that grant read or
                            // write URI permission are removed.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            intent.setFlags(intent.getFlags()
                                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                            boolean canHandleDeeplink = IntentUtils.deviceCanHandleIntent(context, intent);
                            Utility.showDebugLog("vmax", "Deeplink deviceCanHandleIntent=" + canHandleDeeplink);
                            if (canHandleDeeplink) {
                                new Thread() {
                                    public void run() {
                                        sendClickTrackers();

                                    }
                                }.start();
                                StartActivity.startActivity(context, intent);
                            } else {
                                // Intent.parseUri stores the URI's S.browser_fallback_url
                                // parameter as a string extra, so it is read back here.
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                Utility.showDebugLog("vmax", "Deeplink fallbackUrl for nativeAd=" + fallbackUrl);
                                if (IntentUtils.isIntentActivityAvailable(context, fallbackUrl)) {
                                    new Thread() {
                                        public void run() {
                                            sendClickTrackers();

                                        }
                                    }.start();
                                    Intent fallbackIntent = new Intent(
                                            Intent.ACTION_VIEW);
                                    fallbackIntent.setData(Uri.parse(fallbackUrl));
                                    fallbackIntent
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    StartActivity.startActivity(context, fallbackIntent);
                                } else {
                                    if (usingFallbackUrl) {
                                        clickUrl = (String) getJsonValue("linkFallback");
                                        usingFallbackUrl = false;
                                        handleClick();
                                    }
                                }

                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                    } else {


                        // NEW_TASK is needed because context may not be an Activity, and starting
                        // an activity from a non-Activity context requires it.
                        if (IntentUtils
                                .isIntentActivityAvailable(context, parseUri.toString())) {
                            new Thread() {
                                public void run() {
                                    sendClickTrackers();

                                }
                            }.start();
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(clickUrl));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            StartActivity.startActivity(context, intent);
                        } else {
                            // The field itself is overwritten, so every later click on this ad
                            // starts from linkFallback rather than linkUrl.
                            clickUrl = (String) getJsonValue("linkFallback");
                            parseUri = Uri.parse(clickUrl);
                            if (IntentUtils
                                    .isIntentActivityAvailable(context, parseUri.toString())) {

                                boolean isCustomTabs = false;
                                Object finalIntent = null;
                                // The helper returns either a plain Intent or a CustomTabsIntent.
                                // Any result that is not an Intent is treated as a custom tab.
                                finalIntent = Utility.handleChromeandExternalClick(context);
                                Intent internalIntent = null;
                                if (finalIntent != null
                                        && (finalIntent instanceof Intent)) {
                                    isCustomTabs = false;
                                    internalIntent = (Intent) finalIntent;


                                } else {
                                    isCustomTabs = true;
                                    internalIntent = ((CustomTabsIntent) finalIntent).intent;

                                }
                                // Flag and data are set on the underlying intent in both cases.
                                // For a custom tab, launchUrl then supplies the URL again when it
                                // starts.
                                internalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                internalIntent.setData(parseUri);
                                Utility.showDebugLog("vmax", "Reached Here:" +isCustomTabs+" "+finalIntent.getClass());
                                new Thread() {
                                    public void run() {
                                        sendClickTrackers();

                                    }
                                }.start();
                                if (isCustomTabs) {
                                    ((CustomTabsIntent) finalIntent).launchUrl(context, Uri.parse(parseUri.toString()));
                                } else {
                                    StartActivity.startActivity(context, internalIntent);
                                }


                            }

                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Gives the share of the view's area that is on screen, as a whole percent. For example, a
	 * 1080x600 view with a 1080x300 visible rect gives 50. It returns -1 when the view is null,
	 * not shown, or has no visible rect. Casting to int truncates, so 49.9 becomes 49 and fails
	 * the 50 percent checks.
	 */
	public static int getVisiblePercentage(View view) {
		double percentage = -1;
		if ((view != null) && view.isShown()) {
			Rect rect = new Rect();
			{
				if (view.getGlobalVisibleRect(rect)) {
					int height = rect.height();
					int width = rect.width();
					percentage = (width * height * 100.0)
							/ (view.getWidth() * view.getHeight());
				}
			}
		}
		return (int) percentage;
	}

	/**
	 * Returns the raw value for a key, or null when adData or the key is missing. Callers cast it
	 * to what they expect.
	 */
	private Object getJsonValue(String nameString) {
		Object obj = null;
		if (adData != null && adData.has(nameString)) {
			try {
				obj = adData.get(nameString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * Viewability means at least 50 percent visible. The flag is set on the caller's thread right
	 * after the worker starts, so later scroll events do not start more threads.
	 */
	private void reportHalfVisible(int visiblePercentage) {
		if (visiblePercentage >= 50) {
			if (!viewabilityReported) {
				new Thread() {
					public void run() {
						if (adView != null)
							adView.sendViewabilityEvent();
					}
				}.start();
				viewabilityReported = true;
			}
		}

	}

	/**
	 * Synchronized on this, the same monitor that trackImpression's mediation block and
	 * sendClickTrackers use. At 50 percent or more it reports the ad in view, then starts the
	 * video or resumes it if it is neither resumed nor finished. Below 50 percent it pauses a
	 * started video that is not already paused. Both the resume and the pause also notify the ad
	 * view.
	 */
	private synchronized void updateVideoPlayback(int percentage,
                                                  VmaxNativeMediaView mediaView) {
		if (percentage >= 50) {
			mediaView.sendStatusForAdInView();
			if (mediaView.isStartVideoFired()) {
				if (!mediaView.isVideoAlreadyResumed()
						&& !mediaView.isVideoCompleted()) {
					Utility.showDebugLog("vmax", "Resuming Video!!");
					mediaView.handleResumeVideo();
					adView.onNativeAdVisible();
				}
			} else {

				mediaView.startVideo();
			}
		} else {
			if (mediaView.isStartVideoFired()) {
				if (!mediaView.isVideoAlreadyPaused()) {
					Utility.showDebugLog("vmax", "Pausing Video!!");
					mediaView.handlePauseVideo();
					adView.onNativeAdHidden();
				}
			}
		}
	}

	/**
	 * Picks clickUrl from linkUrl, or from linkFallback when linkUrl is empty, and registers
	 * nothing if both are empty. With a view list, every listed view must be found by id under
	 * clickHandler before any listener is set. Without a list, a ViewGroup gets listeners on its
	 * direct children, and any other view gets one on itself.
	 */
	private void registerClickListeners(View clickHandler,
                                         final List<View> listOfView) {
		try {
			Utility.showDebugLog("vmax", "processClick: " +clickHandler);
			Utility.showDebugLog("vmax", "processClick listOfView: " +listOfView);
			if (clickHandler == null) {
				Utility.showErrorLog("vmax",
						"Must provide a View");
			} else {
				clickUrl = (String) getJsonValue("linkUrl");
				Utility.showInfoLog("vmax", "Native click url: " +clickUrl);
                // True here means the URL in use is linkUrl, so handleClick may still fall back
                // once.
                usingFallbackUrl = true;
                if (clickUrl == null || TextUtils.isEmpty(clickUrl) ) {
                    usingFallbackUrl = false;
					clickUrl = (String) getJsonValue("linkFallback");
					Utility.showInfoLog("vmax", "fallback click url: " +clickUrl);
				}
				if (listOfView != null) {

					if (clickUrl != null && !clickUrl.equals("")) {

						for (int i = 0; i < listOfView.size(); i++) {
							// A view without an id fails this check, because findViewById returns
							// null for NO_ID. So the whole list is rejected.
							if (clickHandler.findViewById(listOfView
									.get(i).getId()) == null) {
								registeredViewState = 0;
								break;
							} else {
								registeredViewState = 1;
							}
						}

						// Also covers an empty list: the loop never runs, and on a fresh instance
						// the state stays -1.
						if (registeredViewState != 1) {
							Utility.showErrorLog("vmax",
									"Invalid view provided for registering click");
							return;
						}

						for (int k = 0; k < listOfView.size(); k++) {

							listOfView.get(k).setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											// Click order: mark the ad interacted and notify the
											// listener, call trackImpression(51) so a click counts
											// as an impression and passes the 50 percent
											// viewability test even if the ad was never scrolled
											// into view, run the media view's impression task,
											// then navigate.
											if (adListener != null) {
												adView.setAdState(VmaxAdView.AdState.STATE_AD_INTERACTED);
												Utility.showDebugLog("vmax", "Callback onAdClick()");
												adListener
														.onAdClick();
												adView.dissmissNativeIconExpandView();
											}

											trackImpression(51);
											if (mediaView != null) {
												mediaView.performImpressionTask();

											}

											handleClick();

										}

									});
						}
					}

				} else {
					if (clickUrl != null && !clickUrl.equals("")) {
						if (clickHandler instanceof ViewGroup) {
							// Only direct children get listeners; deeper descendants do not.
							for (int j = 0; j < ((ViewGroup) clickHandler)
									.getChildCount(); j++) {

								((ViewGroup) clickHandler).getChildAt(j)
										.setOnClickListener(
												new View.OnClickListener() {
													@Override
													public void onClick(View view) {
														if (adListener != null) {
															adView.setAdState(VmaxAdView.AdState.STATE_AD_INTERACTED);
															Utility.showDebugLog("vmax", "Callback onAdClick()");
															adListener
																	.onAdClick();
															adView.dissmissNativeIconExpandView();
														}

														trackImpression(51);
														if (mediaView != null) {
															mediaView.performImpressionTask();

														}
														Utility.showDebugLog("vmax", "onClick list of view: " +view);
														handleClick();

													}
												});
							}
						} else {

							Utility.showDebugLog("vmax",
									"Handling View for vmax Native aD");
							clickHandler.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (adListener != null) {
										adView.setAdState(VmaxAdView.AdState.STATE_AD_INTERACTED);
										Utility.showDebugLog("vmax", "Callback onAdClick()");
										adListener.onAdClick();
										adView.dissmissNativeIconExpandView();
									}

									trackImpression(51);
									if (mediaView != null) {
										mediaView.performImpressionTask();

									}

									handleClick();
								}
							});

						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds this as a scroll listener and schedules a delayed check. An IllegalStateException from
	 * a ViewTreeObserver that is no longer alive is logged and ignored.
	 */
	private void registerScrollObserver(ViewGroup container) {
		try {
			container.getViewTreeObserver().addOnScrollChangedListener(this);
			scheduleScrollCheck();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Utility.showDebugLog("vmax", " At registerObserver() of NativeAd " +e.getMessage());
		}
	}




	/**
	 * Uses the view's content description, NativeImageMain or NativeImageMedium in any case, to
	 * choose which asset URL to load. The description is cleared first, so this runs once per
	 * view. For example, a main view described as NativeImageMedium gets the medium image URL at
	 * 320x200.
	 */
	private void addFallbackImage(ImageView target, HashSet<NativeImageDownload> urlsToDownload) {
		String tag = null;
		if (target != null && target.getContentDescription() != null) {
			tag = target.getContentDescription().toString();
		}
		if (tag != null) {
			target.setContentDescription(null);
			String url = null;
			if ((tag != null) && tag.equalsIgnoreCase("NativeImageMain")) {
				VmaxImage imageMain;
				if ((imageMain = getMainImage()) != null && (imageMain.getUrl() != null) && (!TextUtils.isEmpty(imageMain.getUrl()))) {

					url = imageMain.getUrl();
				}
			} else if ((tag != null) && tag.equalsIgnoreCase("NativeImageMedium")) {
				VmaxImage mMediumImage;
				if ((mMediumImage = getMediumImage()) != null && (mMediumImage.getUrl() != null) && (!TextUtils.isEmpty(mMediumImage.getUrl()))) {
					url = mMediumImage.getUrl();
				}
			}
			if (url != null) {
				urlsToDownload.add(new NativeImageDownload(url, target, 320, 200));
			}
		}
	}
	/**
	 * Runs after the images have downloaded. Each text asset goes to the view tagged with its key:
	 * a Button for NativeCTA, a RatingBar for Rating, a TextView otherwise. onAttachSuccess fires
	 * after the loop. Then, for "inmobi", a primary view is built by reflection and placed in the
	 * media or ad-choice layout.
	 */
	private void renderAssets(RelativeLayout clickHandler,
                              FrameLayout adChoiceLayout, RelativeLayout mediaLayout,
                              ImageView mainImageView, HashMap<String, String> assetData) {
		try {
			String[] assetKeySet = assetData.keySet()
					.toArray(new String[0]);

			for (int i = 0; i < assetKeySet.length; i++) {
				try {
					if (assetKeySet[i].equals("NativeCTA")) {
						Button clickItem = (Button) clickHandler
								.findViewWithTag(assetKeySet[i]);
						if (clickItem != null) {
							clickItem.setText(assetData
									.get(assetKeySet[i]));

						}
					} else if (assetKeySet[i].equals("Rating")) {
						RatingBar ratingBar = (RatingBar) clickHandler
								.findViewWithTag(assetKeySet[i]);
						if (ratingBar != null) {
							try {
								// The rating string must parse as a float. If parsing fails, for
								// example on "4.5 stars", the bar is hidden rather than left
								// empty.
								ratingBar.setRating(Float
										.parseFloat(assetData
												.get(assetKeySet[i])));
							} catch (Exception e) {
								if (ratingBar != null) {
									ratingBar.setVisibility(View.GONE);
								}
							}
						}
					} else {
						TextView clickItem = (TextView) clickHandler
								.findViewWithTag(assetKeySet[i]);
						if (clickItem != null) {
							clickItem.setText(assetData
									.get(assetKeySet[i]));

						}
					}
				} catch (Exception e) {
					// an asset that cannot be shown does not stop the others
				}
			}
			if (viewListener != null)
				viewListener.onAttachSuccess(null);

		} catch (Exception e) {
			if (viewListener != null)
				viewListener
						.onAttachFailed("Unable to render Native Ad");
		}

		if ((getInmobiPrimaryView() != null)) {
			if (getMediationName() != null
					&& getMediationName().equals("inmobi")) {
				boolean canRenderMedia = false;
				Class<?> mediaViewClass = null;
				try {
					// The InMobi class is looked up by name, so this class still runs when that
					// library is absent. The media step is then skipped.
					mediaViewClass = Class
							.forName("com.inmobi.ads.InMobiNative");
					canRenderMedia = true;
				} catch (Exception e) {
					Utility.showInfoLog("vmax",
							"VmaxNativeContentStream check mediaview class exception: "
									+ e.getMessage());
					canRenderMedia = false;
				}
				Object inmobiPrimaryView = null;
				try {
					inmobiPrimaryView = (canRenderMedia) ? getInmobiPrimaryView()
							: null;
				} catch (Exception e) {
					inmobiPrimaryView = null;
				}
				try {
					Class<?>[] args = new Class[] { Context.class, View.class,
							ViewGroup.class, int.class };
					int frameWidth = 0;
					ViewGroup targetLayout = mediaLayout;
					if (mediaLayout != null || adChoiceLayout != null) {
						if (mediaLayout != null) {
							// getWidth is 0 before the layout pass, so the primary view may be
							// requested at width 0.
							frameWidth = mediaLayout.getWidth();
						} else if (adChoiceLayout != null) {
							// no media layout: use the ad choice layout with a fixed width of 25
							frameWidth = 25;
							targetLayout = adChoiceLayout;
						}

						if (targetLayout != null) {
							// Calls getPrimaryViewOfWidth(Context, View, ViewGroup, int) on the
							// stored primary view object, passing the click handler and the target
							// layout.
							Method renderMethod = mediaViewClass.getDeclaredMethod(
									"getPrimaryViewOfWidth", args);
							Object result = renderMethod.invoke(
									inmobiPrimaryView, context, clickHandler,
									targetLayout, frameWidth);

							Utility.showInfoLog("vmax",
									"Inmobi media view to layout");
							View inmobiView = (View) result;
							// A View can have only one parent, and addView throws
							// IllegalStateException otherwise, so it is detached first.
							if (inmobiView.getParent() != null) {
								((ViewGroup) inmobiView.getParent())
										.removeView(inmobiView);
							}
							targetLayout.removeAllViews();
							targetLayout.addView(inmobiView);
							targetLayout.setVisibility(View.VISIBLE);
							if (mainImageView != null) {
								mainImageView.setVisibility(View.GONE);
							}
						}
					} else {
						Utility.showErrorLog("vmax",
								"Insufficient elements to render Inmobi Native Ad.");
						// With neither layout present, the ad listener gets error 1013. This runs
						// after onAttachSuccess was already sent.
						VmaxAdError vmaxException = new VmaxAdError();
						vmaxException
								.setErrorTitle("Insufficient XML elements to render");
						vmaxException
								.setErrorCode("1013");
						adListener.onAdError(vmaxException);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Every call starts a thread. With mediation, the check and the set happen under the lock, so
	 * hitMediationImpression fires once even when several scroll events overlap. Without
	 * mediation, hitImpression fires on every call until sendImpressions sets impressionSent. The
	 * viewability check runs on the caller's thread with the given percentage.
	 */
	private void trackImpression(final int visiblePercentage) {
		new Thread() {
			public void run() {
				try {
					if (mediationActive) {
						synchronized (NativeAd.this) {
							if (!impressionSent) {
								adView.hitMediationImpression();
								impressionSent = true;
							}
						}
					} else {
						if (!impressionSent) {
							adView.hitImpression();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
		reportHalfVisible(visiblePercentage);

	}

	/**
	 * Called on detach, so scroll events stop while the container is out of the window.
	 */
	private void unregisterScrollObserver(ViewGroup container) {
		try {
			container.getViewTreeObserver().removeOnScrollChangedListener(this);
		}catch (IllegalStateException e){
			e.printStackTrace();
			Utility.showDebugLog("vmax", " At unregisterObserver() of NativeAd " +e.getMessage());
		}

	}

	/**
	 * Looks up the view ids vmax_adchoice_action and vmax_adChoiceLayout by name at runtime,
	 * because they live in the host layout. If the action view exists, it is shown and that layout
	 * is hidden. Otherwise an ImageButton is added at top right, which needs a RelativeLayout
	 * parent. The click opens adChoiceActionUrl in a custom tab or an external intent.
	 */
	private void setupAdChoice(RelativeLayout container) {
		adChoiceButton = (ImageView) container.findViewById(context
				.getResources().getIdentifier("vmax_adchoice_action", "id",
						context.getPackageName()));
		if (adChoiceButton != null) {
			adChoiceButton.setVisibility(View.VISIBLE);
			LinearLayout adChoiceLayout = (LinearLayout) container
					.findViewById(context.getResources().getIdentifier(
							"vmax_adChoiceLayout", "id",
							context.getPackageName()));
			if (adChoiceLayout != null) {
				adChoiceLayout.setVisibility(View.GONE);
			}
		} else {

			adChoiceButton = new ImageButton(context);
			adChoiceButton.setImageResource(R.drawable.vmax_adchoices);
			adChoiceButton.setBackgroundColor(Color.TRANSPARENT);
			adChoiceButton.setPadding(5, 5, 5, 5);

			RelativeLayout.LayoutParams adChoiceIconRelative = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			adChoiceIconRelative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			adChoiceIconRelative.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			container.addView(adChoiceButton, adChoiceIconRelative);

		}
		if (adChoiceButton != null) {
			adChoiceButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Reads the URL cached by hasAdChoiceAction. registerImpression calls this
					// method only when that check passed.
					Uri parseUri = Uri.parse(adChoiceActionUrl);

					boolean isCustomTabs = false;
					Object finalIntent = Utility.handleChromeandExternalClick(context);
					Intent internalIntent = null;
					if (finalIntent != null && (finalIntent instanceof Intent)) {
						isCustomTabs = false;

						internalIntent = (Intent) finalIntent;

					} else {
						isCustomTabs = true;

						internalIntent = ((CustomTabsIntent) finalIntent).intent;
					}
					internalIntent.setData(Uri
							.parse(parseUri.toString()));
					if (isCustomTabs) {
						((CustomTabsIntent) finalIntent).launchUrl(context, Uri.parse(parseUri.toString()) );
					} else {
						StartActivity.startActivity(context, internalIntent);
					}

				}
			});
		}

	}

	/**
	 * Builds one HttpClient request task for the trimmed URL with the device user-agent header and
	 * executes it. The response is not inspected here, and a null URL fails on trim.
	 */
	private void sendImpressionRequest(String url) {
		Utility.showDebugLog("vmax", "ImpressionRequest = " +url);
		HttpClient impressionRequest = new HttpClient();
		HttpClient.HttpRequestTask imprHttpTask = impressionRequest.new HttpRequestTask(
				0, url.trim(),
				null, null, NetUtils.getUserAgentHeader(context), 0, context);
		imprHttpTask.execute();
	}

	private void sendClickRequest(String url) {
		Utility.showDebugLog("vmax", "ClickNotificationRequest = " +url);
		HttpClient clickNotificationRequest = new HttpClient();
		HttpClient.HttpRequestTask clickHttpTask = clickNotificationRequest.new HttpRequestTask(
				0, url.trim(),
				null, null, NetUtils.getUserAgentHeader(context), 0, context);
		clickHttpTask.execute();
	}

	/**
	 * With a video it pauses playback. Without one it schedules a visibility check, so the visible
	 * or hidden callbacks match the current screen.
	 */
	public void pauseAd() {
		if (mediaView != null) {
			mediaView.handlePauseVideo();
		}else {
			scheduleScrollCheck();
		}
	}

	/**
	 * Resumes directly only when the video is in native fullscreen, because onScrollChanged skips
	 * fullscreen videos. In every other case the delayed scroll check resumes the video once it is
	 * at least 50 percent visible.
	 */
	public void resumeAd() {
		if (mediaView != null && mediaView.isNativeFullscreen()) {
			if (adView != null) {
				adView.onNativeAdVisible();
			}
			mediaView.handleResumeVideo();
		} else {
			scheduleScrollCheck();
		}
	}

	public void notifyAdImpression() {
		if (adView != null) {
			adView.notifyNativeAdImpression();
		}
	}

	public void notifyAdClosed() {
		if (adView != null) {
			adView.onNativeAdClosed();
		}
	}

	/**
	 * Reports visible once at 50 percent or more. It does not set visibleReported, so a later
	 * scroll event may report visible again.
	 */
	public void checkNonVideoVisibility() {
		int visPercent = getVisiblePercentage(container);
		if (visPercent >= 50) {
			if (adView != null) {
				Utility.showDebugLog("vmax", "Native Ad: Non video: VISIBLE ");
				adView.onAdView(2);
				adView.onNativeAdVisible();
			}
		}
	}

	/**
	 * Sends each impTrackers URL not sent before by this instance. Any send sets impressionSent,
	 * which stops further hitImpression calls from trackImpression and, for non-video ads, stops
	 * startTracking. A JSON error stops the loop, but URLs already sent stay recorded.
	 */
	void sendImpressions() {
		Utility.showInfoLog("vmax", "processImpressionNotification");
		if (adData != null && adData.has("impTrackers")) {
			try {
				JSONArray jsonArray = adData.getJSONArray("impTrackers");

				if (jsonArray != null && jsonArray.length() > 0) {

					for (int i = 0; i < jsonArray.length(); i++) {
						String url = jsonArray.getString(i);
						if (!impressionTrackers.containsKey(url)) {
							impressionTrackers.put(url, true);
							sendImpressionRequest(url);
							impressionSent = true;

						}

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Synchronized so concurrent click threads do not interleave. hitClick fires only for
	 * non-mediated ads without a video media view. Then each clickTrackers URL goes out once per
	 * call: for ["a","a","b"] it sends a and b. The map is cleared afterwards, so the next click
	 * sends both again.
	 */
	public synchronized void sendClickTrackers() {
		if (!mediationActive && adView != null ) {
			if (mediaView == null) {
				adView.hitClick();
			}
		}
		if (adData != null && adData.has("clickTrackers")) {

			try {
				JSONArray jsonArray = adData.getJSONArray("clickTrackers");
				if (jsonArray != null && jsonArray.length() > 0) {

					for (int i = 0; i < jsonArray.length(); i++) {
						String url = jsonArray.getString(i);
						if (!clickTrackers.containsKey(url)) {
							clickTrackers.put(url, true);
							sendClickRequest(url);
						}

					}
					clickTrackers.clear();
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the live object, so changes made by a caller, such as the onConfigChangehappened
	 * key, show up in this instance.
	 */
	JSONObject getAdData() {
		return adData;
	}


	/**
	 * Fills the layout in stages. Tagged views are found, required assets are checked, and image
	 * downloads plus click targets are collected. Media and ad-choice views are chosen by
	 * mediation name. Only after all images load does the ImageLoader callback register the
	 * impression, fill the text and show the ad view. Any exception is printed, and no listener
	 * callback follows.
	 */
	public void renderAd(VmaxAdView vmaxAdView, final RelativeLayout clickHandler) {
		try {
			// Stored first because the download callback and the click listeners use adView.
			this.adView = vmaxAdView;
			final FrameLayout adChoiceLayout;
			final RelativeLayout mediaLayout;
			assetFlags = new HashMap<String, Boolean>();
			final HashMap<String, String> assetData = new HashMap<String, String>();
			clickHandler.setVisibility(View.VISIBLE);

			HashSet<NativeImageDownload> urlsToDownload = new HashSet<NativeImageDownload>();
			final List<View> listOfView = new ArrayList<View>();
			boolean hasClickTarget = false;

			// check for custom image view
			ImageView custumImageView = (ImageView) clickHandler
					.findViewWithTag("NativeCustomImage");
			if (custumImageView != null) {
				// getCustomImage and getIconImage always return an object, so the URL check is
				// what decides whether the view is shown.
				if (getCustomImage() != null) {
					String url = getCustomImage().getUrl();
					if (url != null && !TextUtils.isEmpty(url)) {
						Utility.showDebugLog("vmax", "custom Image URL=" +url);
						urlsToDownload.add(new NativeImageDownload(url, custumImageView, 320, 200));
						// Only clickable asset views become click targets. hasClickTarget records
						// that at least one of them was added.
						if (custumImageView.isClickable()) {
							listOfView.add(custumImageView);
							hasClickTarget = true;

						}
					} else{
						custumImageView.setVisibility(View.GONE);
					}

				} else {
					custumImageView.setVisibility(View.GONE);
				}

			}

			// load icon image
			ImageView iconImageView = (ImageView) clickHandler
					.findViewWithTag("NativeIcon");
			if (iconImageView != null) {
				if (getIconImage() != null) {
					String url = getIconImage().getUrl();
					if (url != null && !TextUtils.isEmpty(url)) {
						Utility.showDebugLog("vmax", "icon URL=" +url);

						// Icons load at 48x48. Main, medium and custom images load at 320x200, and
						// ad-choice icons at 15x15.
						iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

						urlsToDownload.add(new NativeImageDownload(url, iconImageView, 48, 48));
						if (iconImageView.isClickable()) {
							listOfView.add(iconImageView);
							hasClickTarget = true;

						}
					} else {
						// Icon, title, description and CTA are required: if the layout has the
						// view but the ad lacks the data, the whole render stops. Optional assets
						// below only hide their view.
						viewListener
								.onAttachFailed("Icon Element is Absent in Ad");
						return;
					}
				} else {
					viewListener
							.onAttachFailed("Icon Element is Absent in Ad");
					return;
				}
			}

			TextView titleView = (TextView) clickHandler
					.findViewWithTag("NativeTitle");
			if (titleView != null) {
				if (getTitle() != null) {
					assetData.put("NativeTitle", getTitle());
					if (titleView.isClickable()) {
						listOfView.add(titleView);
						hasClickTarget = true;

					}
				} else {
					viewListener
							.onAttachFailed("Title Element is Absent in Ad");
					return;
				}
			}

			TextView descriptionView = (TextView) clickHandler
					.findViewWithTag("NativeDescription");
			if (descriptionView != null) {
				if (getDescription() != null) {
					assetData.put("NativeDescription", getDescription());
					if (descriptionView.isClickable()) {
						listOfView.add(descriptionView);
						hasClickTarget = true;

					}
				} else {
					viewListener
							.onAttachFailed("Ad Description is Absent in Ad");
					return;
				}
			}
			Button clickItem = (Button) clickHandler
					.findViewWithTag("NativeCTA");
			if (clickItem != null) {
				// Clears any touch listener left on the CTA button, so only the click listener set
				// later reacts.
				clickItem.setOnTouchListener(null);
				if (getCtaText() != null) {
					assetData.put("NativeCTA", getCtaText());
					if (clickItem.isClickable()) {
						listOfView.add(clickItem);
						hasClickTarget = true;

					}
				} else {
					viewListener
							.onAttachFailed("CTA Text is Absent in Ad");
					return;
				}
			}
			TextView secondaryDescriptionView = (TextView) clickHandler
					.findViewWithTag("NativeDescription2");
			if (secondaryDescriptionView != null) {
				if (getSecondaryDescription() != null) {
					assetData.put("NativeDescription2",
							getSecondaryDescription());
					if (secondaryDescriptionView.isClickable()) {
						listOfView.add(secondaryDescriptionView);
						hasClickTarget = true;

					}
				} else {
					secondaryDescriptionView.setVisibility(View.GONE);

				}
			}

			RatingBar ratingBar = (RatingBar) clickHandler
					.findViewWithTag("Rating");

			if (ratingBar != null) {
				if (getRating() != null) {
					assetData.put("Rating", getRating());
					if (ratingBar.isClickable()) {
						listOfView.add(ratingBar);
						hasClickTarget = true;

					}
				} else {

					ratingBar.setVisibility(View.GONE);

				}

			}

			TextView textView = (TextView) clickHandler
					.findViewWithTag("Downloads");
			if (textView != null) {
				if (getDownloads() != null) {
					assetData.put("Downloads", getDownloads());
					if (textView.isClickable()) {
						listOfView.add(textView);
						hasClickTarget = true;

					}
				} else {

					textView.setVisibility(View.GONE);

				}
			}
			TextView priceView = (TextView) clickHandler
					.findViewWithTag("SalePrice");
			if (priceView != null) {
				if (getSalePrice() != null) {
					assetData.put("SalePrice", getSalePrice());
					if (priceView.isClickable()) {
						listOfView.add(priceView);
						hasClickTarget = true;

					}
				} else {

					priceView.setVisibility(View.GONE);

				}
			}

			TextView likesView = (TextView) clickHandler
					.findViewWithTag("Likes");
			if (likesView != null) {
				if (getLikes() != null) {
					assetData.put("Likes", getLikes());
					if (likesView.isClickable()) {
						listOfView.add(likesView);
						hasClickTarget = true;

					}
				} else {

					likesView.setVisibility(View.GONE);

				}

			}

			TextView normalPriceView = (TextView) clickHandler
					.findViewWithTag("Price");
			if (normalPriceView != null) {
				if (getPrice() != null) {
					assetData.put("Price", getPrice());
					if (normalPriceView.isClickable()) {
						listOfView.add(normalPriceView);
						hasClickTarget = true;

					}
				} else {

					normalPriceView.setVisibility(View.GONE);

				}

			}
			TextView phoneView = (TextView) clickHandler
					.findViewWithTag("Phone");
			if (phoneView != null) {
				if (getPhone() != null) {
					assetData.put("Phone", getPhone());
					if (phoneView.isClickable()) {
						listOfView.add(phoneView);
						hasClickTarget = true;

					}
				} else {

					phoneView.setVisibility(View.GONE);

				}

			}

			TextView addressView = (TextView) clickHandler
					.findViewWithTag("Address");
			if (addressView != null) {
				if (getAddress() != null) {
					assetData.put("Address", getAddress());
					if (addressView.isClickable()) {
						listOfView.add(addressView);
						hasClickTarget = true;

					}
				} else {

					addressView.setVisibility(View.GONE);

				}
			}

			TextView displayUrlView = (TextView) clickHandler
					.findViewWithTag("DisplayUrl");
			if (displayUrlView != null) {
				if (getDisplayUrl() != null) {
					assetData.put("DisplayUrl", getDisplayUrl());
					if (displayUrlView.isClickable()) {
						listOfView.add(displayUrlView);
						hasClickTarget = true;

					}
				} else {

					displayUrlView.setVisibility(View.GONE);

				}
			}

			// media, ad choice and main image views
			boolean isImageMainAvailable = false;
			boolean isImageMediumAvailable = false;
			mediaLayout = (RelativeLayout) clickHandler
					.findViewWithTag("NativeMediaLayout");
			adChoiceLayout = (FrameLayout) clickHandler
					.findViewWithTag("NativeAdchoice");
			ImageView imageMainView = (ImageView) clickHandler
					.findViewWithTag("NativeImageMain");
			// If the layout has both tags, the medium view becomes mainImageView.
			// isImageMainAvailable is still true, so the imageMain URL is loaded into that medium
			// view.
			if (imageMainView != null) {
				mainImageView = imageMainView;
				isImageMainAvailable = true;
			}
			ImageView imageMediumView = (ImageView) clickHandler
					.findViewWithTag("NativeImageMedium");
			if (imageMediumView != null) {
				mainImageView = imageMediumView;
				isImageMediumAvailable = true;
			}

			// check for Facebook media view
			if (getMediaView() != null
					&& getMediationName() != null
					&& getMediationName().equals("facebook") && mediaLayout != null) {
				try {
					Class.forName("com.facebook.ads.MediaView");
					facebookMediaAvailable = true;
				} catch (Exception e) {
					Utility.showDebugLog("vmax", "Exception while "
							+ "rendering Facebook MediaView");
					facebookMediaAvailable = false;
				}

				Object facebookMediaView = null;
				if (facebookMediaAvailable) {
					try {
						facebookMediaView = getMediaView();
					} catch (Exception e) {
						facebookMediaView = null;
					}
				}

				if (facebookMediaView != null && mediaLayout != null) {
					mediaLayout.removeAllViews();
					// The stored object is cast to RelativeLayout, so a view of any other type
					// throws and ends the render in the outer catch.
					mediaLayout.addView((RelativeLayout) facebookMediaView);
					mediaLayout.setVisibility(View.VISIBLE);
					if (mainImageView != null) {
						mainImageView.setVisibility(View.GONE);
					}

				}

			} else if (getMediaView() != null && getMediationName() != null
					&& getMediationName().equals("flurry") && mediaLayout != null) {

				View view = (View) getMediaView();
				if (view != null) {
					if (mediaLayout != null) {

						mediaLayout.removeAllViews();
						mediaLayout.addView(view);
						mediaLayout.setVisibility(View.VISIBLE);
						if (mainImageView != null) {
							mainImageView.setVisibility(View.GONE);
						}
					}
				}
			} else if (getMediaView() != null && getMediationName() != null
					&& getMediationName().equals("Vmax") && mediaLayout != null) {

				VmaxNativeMediaView vmaxMediaView = (VmaxNativeMediaView) getMediaView();
				if (mediaLayout != null) {
					mediaLayout.removeAllViews();
					mediaLayout.addView(vmaxMediaView);
					mediaLayout.setVisibility(View.VISIBLE);
				}
				if (mainImageView != null) {
					mainImageView.setVisibility(View.GONE);
				}
			} else if(mainImageView!=null){
				if (mediaLayout != null) {
					mediaLayout.removeAllViews();
                    mediaLayout.setVisibility(View.GONE);
                }
                mainImageView.setVisibility(View.VISIBLE);
				mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// show the main or medium image url, else fall back by content description

				if (isImageMainAvailable) {
					VmaxImage vmaxImage = getMainImage();
					if (vmaxImage != null && (vmaxImage.getUrl() != null) && (!TextUtils.isEmpty(vmaxImage.getUrl()))) {
						String url = vmaxImage.getUrl();
						Utility.showDebugLog("vmax", "Main URL=" +url);
						urlsToDownload.add(new NativeImageDownload(url, mainImageView, 320, 200));
					} else {
						Utility.showDebugLog("vmax", "Attempting fallback for imageMain");
						addFallbackImage(mainImageView, urlsToDownload);
					}

				} else if (isImageMediumAvailable) {
					VmaxImage vmaxImage = getMediumImage();
					if (vmaxImage != null && (vmaxImage.getUrl() != null) && (!TextUtils.isEmpty(vmaxImage.getUrl()))) {
						String url = vmaxImage.getUrl();
						Utility.showDebugLog("vmax", "Medium URL=" +url);
						urlsToDownload.add(new NativeImageDownload(url, mainImageView, 320, 200));
					} else {
						Utility.showDebugLog("vmax", "Attempting fallback for imageMedium");
						addFallbackImage(mainImageView, urlsToDownload);
					}

				}
				// Checked after the image branches, so the main image becomes a click target
				// whichever URL fed it, as long as it is clickable.
				if (mainImageView.isClickable()) {
					listOfView.add(mainImageView);
					hasClickTarget = true;
				}
			}
			// When no asset view is clickable, the title view becomes the only click target. If
			// the layout has no title either, the list stays empty, and registerClickListeners
			// rejects it on a fresh instance.
			if (!hasClickTarget) {
				if (titleView != null) {
					Utility.showDebugLog("vmax", "Making TitleView Clickable");
					listOfView.add(titleView);
				}
			}
			TextView adSource = (TextView) clickHandler
					.findViewWithTag("AdSource");
			// The ad source label is shown only for "flurry" ads that have sponsored text, and
			// hidden in every other case.
			if (getMediationName() != null
					&& getMediationName().equals("flurry")) {

				if (adSource != null) {

					if (getSponsored() != null) {
						adSource.setVisibility(View.VISIBLE);
						adSource.setText(getSponsored());
					} else {

						adSource.setVisibility(View.GONE);

					}

				}

			} else {

				if (adSource != null) {

					adSource.setVisibility(View.GONE);

				}

			}

			// The ad-choice area depends on the mediation. "facebook" gets a downloaded icon that
			// opens adChoiceUrl. "flurry" gets a tagged icon with no listener set here. "admob"
			// gets the SDK's ad view. Any other mediation clears and hides it, since Vmax ads get
			// their button in registerImpression instead.
			if (getMediationName() != null
					&& getMediationName().equals("facebook")) {

				if (getAdChoiceIcon() != null) {

					if (adChoiceLayout != null) {

						ImageView adchoiceIcon = new ImageView(context);

						String url = null;
						if (getAdChoiceIcon().getUrl() != null && !TextUtils.isEmpty(getAdChoiceIcon().getUrl())) {
							url = getAdChoiceIcon().getUrl();
							Utility.showDebugLog("vmax", "Facebook adchoice icon=" + url);
							urlsToDownload.add(new NativeImageDownload(url, adchoiceIcon, 15, 15));

						}
						adchoiceIcon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Uri parseUri = Uri.parse(getAdChoiceUrl());

								boolean isCustomTabs = false;
								Object finalIntent = Utility.handleChromeandExternalClick(context);
								Intent internalIntent = null;
								if (finalIntent != null && (finalIntent instanceof Intent)) {
									isCustomTabs = false;

									internalIntent = (Intent) finalIntent;

								} else {
									isCustomTabs = true;

									internalIntent = ((CustomTabsIntent) finalIntent).intent;
								}
								internalIntent.setData(Uri
										.parse(parseUri.toString()));
								if (isCustomTabs) {
									((CustomTabsIntent) finalIntent).launchUrl(context, Uri.parse(parseUri.toString()) );
								} else {
									StartActivity.startActivity(context, internalIntent);
								}

							}
						});
						adchoiceIcon.setVisibility(View.VISIBLE);
						adChoiceLayout.removeAllViews();
						adChoiceLayout
								.addView(adchoiceIcon);
						adChoiceLayout.setVisibility(View.VISIBLE);
					}

				}
			} else if (getMediationName() != null
					&& getMediationName().equals("flurry")) {

				if (getAdChoiceIcon() != null) {

					if (adChoiceLayout != null) {

						ImageView adchoiceIcon = new ImageView(context);
						adchoiceIcon.setTag("AdChoiceImage");


						String url = null;
						if (getAdChoiceIcon().getUrl() != null && !TextUtils.isEmpty(getAdChoiceIcon().getUrl())) {
							url = getAdChoiceIcon().getUrl();
							Utility.showDebugLog("vmax", "Flurry adchoice icon=" + url);
							urlsToDownload.add(new NativeImageDownload(url, adchoiceIcon, 15, 15));

						}

						adchoiceIcon.setVisibility(View.VISIBLE);
						adChoiceLayout.removeAllViews();
						adChoiceLayout
								.addView(adchoiceIcon);
						adChoiceLayout.setVisibility(View.VISIBLE);
					}

				}
			} else if (getMediationName() != null
					&& getMediationName().equals("admob")) {

				if (adChoiceLayout != null) {
					adChoiceLayout.removeAllViews();
				}
				if (getAdChoiceView()!=null) {

					if (adChoiceLayout != null) {

						// Only the two known admob view types are added. Any other object leaves
						// the layout empty, but it is still made visible.
						if (getAdChoiceView() instanceof NativeAppInstallAdView) {
							adChoiceLayout.addView((NativeAppInstallAdView)getAdChoiceView()) ;
						} else if (getAdChoiceView() instanceof NativeContentAdView){
							adChoiceLayout.addView((NativeContentAdView)getAdChoiceView()) ;
						}

						Utility.showInfoLog("vmax", "add admob adchoice  :" );
						adChoiceLayout.setVisibility(View.VISIBLE);
					}

				}
			} else {

				if (adChoiceLayout != null) {

					adChoiceLayout.removeAllViews();
					adChoiceLayout.setVisibility(View.GONE);
				}

			}
			// onTaskDone runs registerImpression before renderAssets, so click wiring and tracking
			// exist before onAttachSuccess reaches the host. On any download error, only
			// onAttachFailed is called and the ad is never registered or shown.
			ImageLoader imageLoader = new ImageLoader(urlsToDownload);
			imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
				@Override
				public void onTaskDone() {
					Utility.showErrorLog("vmax", "onTaskDone");
					registerImpression(adView, clickHandler, clickHandler, listOfView);
					renderAssets(clickHandler, adChoiceLayout, mediaLayout, mainImageView, assetData);
					adView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onTaskError() {
					if (viewListener != null) {
						viewListener.onAttachFailed("Native Image Assets Download Failed");
					}
				}
			});
			imageLoader.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs a non-null ad view and links both ways through vmaxAdView.nativeAd. It first strips
	 * click and touch listeners from the listed views, so handlers from an earlier ad are gone
	 * even if the new list is later rejected. It then sets up the ad-choice button, the impression
	 * hand-off or the local click wiring, and finally starts tracking.
	 */
	public void registerImpression(VmaxAdView vmaxAdView,
                                   RelativeLayout container, View containerView, List<View> listOfView) {
		try {

			if (vmaxAdView == null) {
				return;
			} else {

				this.adView = vmaxAdView;
				vmaxAdView.nativeAd = this;
				this.container = container;
				if (listOfView != null) {
					for (int i=0 ; i< listOfView.size()  ; i++) {
						View clickView = listOfView.get(i) ;
						if (clickView != null) {
							clickView.setOnClickListener(null);
							clickView.setOnTouchListener(null);

						}
					}

				}


				if (hasAdChoiceAction() && !mediationActive) {
					setupAdChoice(container);
				}

				Utility.showInfoLog("vmax", "registerImpression from NativeAd");
				// Mediated ads pass impression and click handling to the selector. This class only
				// notifies the ad view and tracks visibility.
				if (mediationActive) {

					mediationSelector.handleMediationImpression(container,
							containerView, listOfView);
					adView.isVMAXNATIVEAD = true;
					adView.notifyNativeAdImpression();

				} else {

					adView.isVMAXNATIVEAD = true;
					adView.notifyNativeAdImpression();

					if (adData != null && adData.has("mediaView")) {
						Utility.showDebugLog("vmax", "Launching Native video ad ");
						// Setting mediaView here switches the rest of the class into video mode.
						// onScrollChanged drives playback, startTracking keeps running,
						// sendClickTrackers skips hitClick, and pauseAd and resumeAd act on the
						// video.
						mediaView = (VmaxNativeMediaView) getMediaView();
						mediaView.setLinkURL( resolveClickUrl());
						mediaView.startVideo();
					}

					registerClickListeners(containerView, listOfView);
				}

				startTracking();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAdListener(VmaxAdListener adListener) {
		this.adListener = adListener;

	}

	public void setViewListener(NativeViewListener viewListener) {
		this.viewListener = viewListener;

	}

	/**
	 * Maps the adapter class name to a mediation name by substring, checked in order. For example,
	 * a name containing FaceBookNative becomes "facebook". A null or unmatched name becomes
	 * "Vmax", yet mediationActive is still set to true.
	 */
	public void setMediation(String adapter,
			VmaxMediationSelector mediationSelector) {
		this.mediationSelector = mediationSelector;
		mediationActive = true;
		if (adapter != null) {
			if (adapter.indexOf("GooglePlayServicesNative") != -1) {
				mediationName = "admob";
			} else if (adapter.indexOf("Inmobi") != -1) {
				mediationName = "inmobi";
			} else if (adapter.indexOf("FaceBookNative") != -1) {
				mediationName = "facebook";
			} else if (adapter.indexOf("FlurryNative") != -1) {
				mediationName = "flurry";
			} else {
				mediationName = "Vmax";
			}
		} else {
			mediationName = "Vmax";
		}
	}

	/**
	 * Reports whether the layout contains a view tagged NativeMediaLayout.
	 */
	boolean hasMediaLayout(RelativeLayout clickHandler) {
		RelativeLayout mediaLayout = (RelativeLayout) clickHandler
				.findViewWithTag("NativeMediaLayout");

		if (mediaLayout != null) {

			return true;

		} else {
			return false;
		}

	}

	public String getAdChoiceActionUrl() {
		return adChoiceActionUrl;
	}
	/**
	 * Like the other text getters, it returns the string stored under its key, or null when adData
	 * or the key is absent. Only JSONException is caught.
	 */
	public String getTitle() {
		String title = null;
		if (adData != null && adData.has("title")) {
			try {
				title = (String) adData.get("title");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return title;
	}

	public String getDescription() {
		String description = null;
		if (adData != null && adData.has("desc")) {
			try {
				description = (String) adData.get("desc");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return description;
	}

	/**
	 * Returned as text. renderAssets parses it into a float and hides the RatingBar if that fails.
	 */
	public String getRating() {
		String rating = null;
		if (adData != null && adData.has("rating")) {
			try {
				rating = (String) adData.get("rating");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rating;
	}

	/**
	 * Always returns a new VmaxImage, filling only the fields whose keys exist. Width and height
	 * are stored as strings and parsed. A failure is printed and leaves a partly filled image.
	 */
	public VmaxImage getIconImage() {

		VmaxImage vmaxImage = null;
		try {
			if (vmaxImage == null) {
				vmaxImage = new VmaxImage();
			}

			if (adData != null) {
				if (adData.has("imageIcon")) {
					String url = (String) adData.get("imageIcon");
					if (vmaxImage != null) {
						vmaxImage.setUrl(url);
					}
				}
				if (adData.has("imageIcon_width")) {
					int width = Integer.parseInt((String) adData
							.get("imageIcon_width"));
					if (vmaxImage != null) {
						vmaxImage.setWidth(width);
					}

				}
				if (adData.has("imageIcon_height")) {
					int height = Integer.parseInt((String) adData
							.get("imageIcon_height"));
					if (vmaxImage != null) {
						vmaxImage.setHeight(height);
					}
				}

				if (adData.has("imageIcon_imageView")) {
					ImageView imageView = (ImageView) adData
							.get("imageIcon_imageView");
					if (vmaxImage != null) {
						vmaxImage.setImageView(imageView);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vmaxImage;
	}

	/**
	 * Same key pattern as getIconImage with the imageMedium prefix. Here exceptions are dropped
	 * silently.
	 */
	public VmaxImage getMediumImage() {
		VmaxImage vmaxImage = null;
		try {
			if (vmaxImage == null) {
				vmaxImage = new VmaxImage();
			}

			if (adData != null) {
				if (adData.has("imageMedium")) {
					String url = (String) adData.get("imageMedium");
					if (vmaxImage != null) {
						vmaxImage.setUrl(url);
					}
				}
				if (adData.has("imageMedium_width")) {
					int width = Integer.parseInt((String) adData
							.get("imageMedium_width"));
					if (vmaxImage != null) {
						vmaxImage.setWidth(width);
					}

				}
				if (adData.has("imageMedium_height")) {
					int height = Integer.parseInt((String) adData
							.get("imageMedium_height"));
					if (vmaxImage != null) {
						vmaxImage.setHeight(height);
					}

				}

				if (adData.has("imageMedium_imageView")) {
					ImageView imageView = (ImageView) adData
							.get("imageMedium_imageView");
					if (vmaxImage != null) {
						vmaxImage.setImageView(imageView);
					}

				}

			}
		} catch (Exception e) {

		}

		return vmaxImage;
	}

	public String getCtaText() {
		String ctaText = null;
		if (adData != null && adData.has("ctaText")) {
			try {
				ctaText = (String) adData.get("ctaText");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ctaText;
	}

	/**
	 * Same key pattern with the imageMain prefix. renderAd and addFallbackImage treat an empty or
	 * null URL as no main image.
	 */
	public VmaxImage getMainImage() {
		VmaxImage vmaxImage = null;
		try {
			if (vmaxImage == null) {
				vmaxImage = new VmaxImage();
			}

			if (adData != null) {
				if (adData.has("imageMain")) {
					String url = (String) adData.get("imageMain");
					if (vmaxImage != null) {
						vmaxImage.setUrl(url);
					}
				}

				if (adData.has("imageMain_width")) {
					int width = Integer.parseInt((String) adData
							.get("imageMain_width"));
					if (vmaxImage != null) {
						vmaxImage.setWidth(width);
					}

				}

				if (adData.has("imageMain_height")) {
					int height = Integer.parseInt((String) adData
							.get("imageMain_height"));
					if (vmaxImage != null) {
						vmaxImage.setHeight(height);
					}

				}

				if (adData.has("imageMain_imageView")) {
					ImageView imageView = (ImageView) adData
							.get("imageMain_imageView");
					if (vmaxImage != null) {
						vmaxImage.setImageView(imageView);
					}

				}

			}
		} catch (Exception e) {

		}

		return vmaxImage;
	}

	/**
	 * Only the URL is read for the custom image; size and view keys are not consulted.
	 */
	public VmaxImage getCustomImage() {
		VmaxImage vmaxImage = null;
		try {

			if (vmaxImage == null) {
				vmaxImage = new VmaxImage();

			}

			if (adData != null
					&& adData.has("customImage")) {
				String url = (String) adData.get("customImage");
				if (vmaxImage != null) {
					vmaxImage.setUrl(url);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return vmaxImage;

	}

	public String getPrice() {
		String price = null;
		if (adData != null && adData.has("price")) {
			try {
				price = (String) adData.get("price");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return price;
	}

	public String getDownloads() {
		String downloads = null;
		if (adData != null && adData.has("downloads")) {
			try {
				downloads = (String) adData.get("downloads");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return downloads;
	}

	/**
	 * Returns the raw stored object. Its real type depends on the mediation: renderAd casts it to
	 * RelativeLayout, View or VmaxNativeMediaView accordingly.
	 */
	public Object getMediaView() {
		Object mediaview = null;
		if (adData != null && adData.has("mediaView")) {
			try {
				mediaview = adData.get("mediaView");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mediaview;
	}

	/**
	 * renderAssets uses a non-null result, together with the "inmobi" mediation name, to trigger
	 * reflective rendering.
	 */
	public Object getInmobiPrimaryView() {
		Object primaryview = null;
		if (adData != null && adData.has("inmobiPrimaryView")) {
			try {
				primaryview = adData.get("inmobiPrimaryView");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return primaryview;
	}

	/**
	 * Expected to be an admob ad view. renderAd adds it only when it matches one of the two known
	 * types.
	 */
	public Object getAdChoiceView() {
		Object adChoiceView = null;
		if (adData != null && adData.has("adChoiceView")) {
			try {
				adChoiceView = adData.get("adChoiceView");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return adChoiceView;
	}

	/**
	 * Runs on scroll events, after the delayed check and on attach. While onConfigChangehappened
	 * is true, the event is skipped and the key is removed a second later, so the next event
	 * measures again. Fullscreen video is also skipped. Otherwise each event calls
	 * trackImpression, then either drives video playback or reports visibility changes.
	 */
	@Override
	public void onScrollChanged() {
		try {

			// Unboxes the stored value. A non-Boolean value, or a null adData, throws, and the
			// outer catch ends the pass.
			boolean configChanged = (adData.has("onConfigChangehappened")) ?
                    (boolean)getJsonValue("onConfigChangehappened"):false;

			if (!configChanged) {
				if (mediaView == null || !mediaView.isNativeFullscreen()) {

					// check % visiblity
					int visiblePercent = getVisiblePercentage(container);
					trackImpression(visiblePercent);
					if (mediaView != null) {
						updateVideoPlayback(visiblePercent, mediaView);
					} else {
						// Visibility is reported only when it changes. For 60, 70 and then 40
						// percent, the first event reports visible, the second nothing, and the
						// third hidden.
						if (visiblePercent >= 50) {
							if (!visibleReported) {
								if (adView != null) {
									visibleReported = true;
									hiddenReported = false;
									adView.onAdView(2);
									adView.onNativeAdVisible();
								}
							}
						} else {
							if (!hiddenReported) {
								if (adView != null) {
									visibleReported = false;
									hiddenReported = true;
									adView.onAdView(1);
									adView.onNativeAdHidden();
								}
							}
						}
					}
				}
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							adData.remove("onConfigChangehappened");
						} catch (Exception e) {

						}
					}
				},1000);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-adds the scroll observer on each attach, so visibility tracking resumes after the
	 * container returns to a window.
	 */
	@Override
	public void onViewAttachedToWindow(View view) {
		registerScrollObserver(container);
	}

	@Override
	public void onViewDetachedFromWindow(View view) {
		unregisterScrollObserver(container);
	}

	/**
	 * Returns "Vmax" when adData has no type key, and null when adData itself is null.
	 */
	public String getAdType() {
		String adType = null;
		if (adData != null) {
			if (adData.has("type")) {
				try {
					adType = (String) adData.get("type");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				return "Vmax";
			}

		}
		return adType;
	}

	/**
	 * Same key pattern as the other image getters, with the imageAdChoiceIcon prefix. renderAd
	 * downloads its URL for "facebook" and "flurry" ads.
	 */
	public VmaxImage getAdChoiceIcon() {
		VmaxImage vmaxImage = null;
		try {
			if (vmaxImage == null) {
				vmaxImage = new VmaxImage();
			}

			if (adData != null) {
				if (adData.has("imageAdChoiceIcon")) {
					String url = (String) adData.get("imageAdChoiceIcon");
					if (vmaxImage != null) {
						vmaxImage.setUrl(url);
					}
				}

				if (adData.has("imageAdChoiceIcon_width")) {
					int width = Integer.parseInt((String) adData
							.get("imageAdChoiceIcon_width"));
					if (vmaxImage != null) {
						vmaxImage.setWidth(width);
					}

				}

				if (adData.has("imageAdChoiceIcon_height")) {
					int height = Integer.parseInt((String) adData
							.get("imageAdChoiceIcon_height"));
					if (vmaxImage != null) {
						vmaxImage.setHeight(height);
					}

				}

				if (adData.has("imageAdChoiceIcon_imageView")) {
					ImageView imageView = (ImageView) adData
							.get("imageAdChoiceIcon_imageView");
					if (vmaxImage != null) {
						vmaxImage.setImageView(imageView);
					}

				}

			}
		} catch (Exception e) {

		}
		return vmaxImage;
	}

	public String getSalePrice() {
		String salePrice = null;
		if (adData != null && adData.has("salePrice")) {
			try {
				salePrice = (String) adData.get("salePrice");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return salePrice;
	}

	/**
	 * Shown in the AdSource view only for "flurry" ads.
	 */
	public String getSponsored() {
		String sponsored = null;
		if (adData != null && adData.has("sponsored")) {
			try {
				sponsored = (String) adData.get("sponsored");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sponsored;
	}

	public String getLikes() {
		String likes = null;
		if (adData != null && adData.has("likes")) {
			try {
				likes = (String) adData.get("likes");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return likes;
	}

	public String getPhone() {
		String phone = null;
		if (adData != null && adData.has("phone")) {
			try {
				phone = (String) adData.get("phone");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return phone;
	}

	public String getAddress() {
		String address = null;
		if (adData != null && adData.has("address")) {
			try {
				address = (String) adData.get("address");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return address;
	}

	public String getSecondaryDescription() {
		String secondaryDescription = null;
		if (adData != null && adData.has("desc2")) {
			try {
				secondaryDescription = (String) adData.get("desc2");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return secondaryDescription;
	}

	public String getDisplayUrl() {
		String displayUrl = null;
		if (adData != null && adData.has("displayUrl")) {
			try {
				displayUrl = (String) adData.get("displayUrl");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return displayUrl;
	}

	/**
	 * Read from the adChoiceUrl key, which is separate from adchoiceActionURL. The "facebook"
	 * ad-choice icon opens this URL, while setupAdChoice opens the other.
	 */
	public String getAdChoiceUrl() {
		String adChoiceUrl = null;
		if (adData != null && adData.has("adChoiceUrl")) {
			try {
				adChoiceUrl = (String) adData.get("adChoiceUrl");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return adChoiceUrl;
	}

	public String getMediationName() {
		return mediationName;
	}

}
