/*
 * Keeps one process-wide object of ad settings and resolves, caches and broadcasts a telco
 * subscriber id for the device. calculateSubscriberId starts the chain. On first install it sends
 * a package-added broadcast and waits five seconds; otherwise it posts loadSubscriberId straight
 * to the main thread. loadSubscriberId reads ids from the "SubscriberId_Pref" preferences, keyed
 * by advertising id plus hashed IMSI or SIM operator. When none is usable, startSubscriberIdFetch
 * rebuilds the shared WebView, attaches JsBridge and runs SubscriberJsLoader, which downloads an
 * operator script, wraps it in a cached HTML page and loads it. The script reports back through
 * JsBridge, and a sixty-second timer detaches the bridge if it stays silent. The other methods
 * keep targeting data, a start-after count, a country filter and a block flag, mostly in
 * SharedPreferences.
 */
package com.dorvero.android.ads.api;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.spaghetti.fast.intercept.ConnectionIntercept;
import com.dorvero.android.ads.common.RegionCheckListener;
import com.dorvero.android.ads.network.HttpClient;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.CountryAttributes;
import com.dorvero.android.ads.util.CountryNames;
import com.dorvero.android.ads.util.DiskLruCache;
import com.dorvero.android.ads.util.FileUtils;
import com.dorvero.android.ads.util.Utility;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * The Class VmaxSdk entry point for interacting with the VMaxSDK.
 * 
 */
public class VmaxSdk implements Constants.AdDataManager {
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first callers share one
     * object.
     */
    private static VmaxSdk                       instance               = null;

    /**
     * Static flag that loadSubscriberId overwrites from the "uidMapping_" key it read last; while
     * it is false a found id still triggers a new fetch.
     */
    public static boolean isMappingDone = false;
    private SharedPreferences countryPreferences;
	/**
	 * Key in the "vmax_Country" preferences where applyCountryFilter, applyCountryCode and
	 * checkOperatorCountry store countryAllowed and isCountryAllowedStored reads it back.
	 */
	private String countryPrefKey = "isAdShownBasedOnCountry";
    /**
     * Set by JsBridge.setSubscriberid when it stores a fetched id and sent by setMappingState; it
     * stays null until an id has been fetched in this process.
     */
    static Long extractTime;

	/**
	 * Lifetime of the countdown started after the page loads; when it ends, the JavaScript bridge
	 * is removed from the WebView.
	 */
	private static int timeoutMillis = 60000;
	/**
	 * 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms, which is larger than the int maximum of about
	 * 2.147e9, so the 30L literal keeps the product in long arithmetic.
	 */
	private static long expiryMillis = 30L * 24 * 60 * 60 * 1000; // 30 days expiry time
	/**
	 * One WebView shared by every fetch; initWebView destroys the previous one, so only the bridge
	 * of the most recent fetch stays reachable.
	 */
	private static WebView webView = null;
	/**
	 * Null until setBlockCountries stores it; if applyCountryFilter runs before that, it ends in
	 * its catch and falls back to defaultCountryAllowed without storing anything.
	 */
	private Vector<CountryNames> countryNames = null;
	/**
	 * Compared against CountryAttributes.EXCLUDE in applyCountryFilter; any other value makes a
	 * matched country allowed.
	 */
	private CountryAttributes countryAttributes = null;
    /**
     * The Enum Environment.
     */
    public enum Environment {
        /** Production environment. */
        PRODUCTION("http://test.adnetwork.example/js/telco/"),
        /** Staging environment. */
        SIT("https://cdn.adnetwork.example/j/ap/sit/"),
        /** Replica staging environment. */
        REPLICA("https://cdn.adnetwork.example/j/ap/replica/"),
        /** Disabled. */
        DISABLE("None");

        /**
         * Base address for the environment; DISABLE holds the text "None" rather than an address.
         */
        private String url;

        private Environment(String url) {
            this.url = url;
        }
    };

    /** The environment can be set to production,replica,SIT**/
     private static Environment environment              = Environment.PRODUCTION;
    /**
     * The Enum LogLevel.
     */
    public enum LogLevel {
        /**
         * Stored in the static logLevel field, so one setting applies to the whole process.
         */
        NONE, DEBUG }

    /** The log level. */
    private static LogLevel              logLevel               = LogLevel.NONE;

    /**
     * The Enum UserAge.
     */
    public enum UserAge {

        /** The age_18to24. */
        AGE_18to24("AG1"),
        /** The age_25to34. */
        AGE_25to34("AG2"),
        /** The age_35to44. */
        AGE_35to44("AG3"),
        /** The age_45to54. */
        AGE_45to54("AG4"),
        /** The age_55to64. */
        AGE_55to64("AG5"),
        /** The age_above65. */
        AGE_ABOVE65("AG6");

        /**
         * Short code returned by getValue, for example AGE_25to34 gives "AG2".
         */
        private String value;

        private UserAge(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The Enum Gender
     */
    public enum Gender {

        /** The gender_male. */
        GENDER_MALE("M"),

        /** The gender_female. */
        GENDER_FEMALE("F");

        private String value;

        private Gender(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The Enum RequestType
     */
    public enum RequestType {
        /**
         * Carries the text "VMAP"; this enum has no getter for it.
         */
        REQUEST_TYPE_VMAP("VMAP");

        private String value;

        private RequestType(String value) {
            this.value = value;
        }
    }

    /**
     * Partners are identified by numeric strings, IAS as "1" and MOAT as "2".
     */
    public enum ViewabilityPartner {
        IAS("1"),
        MOAT("2");

        private String value;

        private ViewabilityPartner(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * getValue returns the player label, for example EXO_PLAYER gives "ExoPlayer".
     */
    public enum ContentVideoPlayer {
        EXO_PLAYER("ExoPlayer"),
		JW_PLAYER("JwPlayer"),
		OTHER("Other");
        private String value;

        private ContentVideoPlayer(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * getValue returns the handler label, "Ima" or "Other".
     */
    public enum ContentVideoHandler {
        IMA_SDK("Ima"),
        OTHER("Other");

        private String value;

        private ContentVideoHandler(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * VIDEO is the only cache mode.
     */
    public enum CacheMode {
        VIDEO
    }

    /** The login id. */
    private String                       loginId                = null;
    /** The gender. */
    private Gender                       gender;
    /** The user age. */
    private UserAge                      userAge;
    /** The user did iap. */
    private String                       userDidIAP             = null;

    /**
     * Holds String.valueOf of the Boolean passed to setUserDidIncent, so it can be "true", "false"
     * or "null".
     */
    private String                       userDidIncent          = null;

    /**
     * Starts as an empty string rather than null; setUserCity stores its argument as given.
     */
    private String                       userCity               = "";

    /**
     * Holds whatever Utility.emailValidation returned for the last value passed to setUserEmail.
     */
    private String                       userEmail              = "";
    /** The global custom data. */
    public Map<String, String>           globalCustomData;
    /** The start count default. */
    private int                          startAfterCountDefault = 0;
	/**
	 * Starts true, so ads are allowed until loadStartAfterCount or decrementStartAfterCount find a
	 * stored count of at least 1.
	 */
	private boolean adAllowed = true; // flag that decides whether ad
											// operations have to be done or
											// not.

    /** The ad auth key. */
    private String                       adAuthKey;
    /**
     * Instantiates a new vmax sdk.
     */
    private VmaxSdk() {
    }

    /**
     * Does nothing when an id is already in memory or there is no advertising id. Each key is a
     * prefix, the advertising id and a suffix: advertising id "abc" and IMSI hash "h1" give
     * "uid_abc_h1", "uidTime_abc_h1" and "uidMapping_abc_h1". The operator name replaces the hash
     * when the hash is missing. The chosen keys go to startSubscriberIdFetch so JsBridge writes to
     * the same entries.
     */
    static void loadSubscriberId(final Context context){
        try {

			if (VmaxAdView.subscriber_Id == null ||
					TextUtils.isEmpty(VmaxAdView.subscriber_Id)) {
				if (VmaxAdView.mAdvertisingId != null	&& !TextUtils.isEmpty(VmaxAdView.mAdvertisingId)) {

					SharedPreferences preferences = context.getSharedPreferences("SubscriberId_Pref", Context.MODE_PRIVATE);

					String subscriberIdKey = null;
					String subscriberTimeKey = null;
					String altSubscriberIdKey = null;
					String altSubscriberTimeKey = null;
					String mappingKey = null;
					String altMappingKey = null;

					String imsiSha2 = null;
					// The IMSI hash is read only when READ_PHONE_STATE is granted; without it
					// every key falls back to the SIM operator suffix.
					if (Utility.isPermitted(context, "android.permission.READ_PHONE_STATE")) {
						imsiSha2 = Utility.getSHA2Imsi(Utility.getIMSI(context));
					}
					String operatorName = Utility.getSimOperator(context);
					boolean fetchStarted = false;
					// The network state comes back as text; if it is not numeric, parseInt throws,
					// the outer catch ends the method, and no id is loaded.
					int networkTypeAtInit = Integer.parseInt(Utility.getNetworkState(context));
					// On network state 1 stored ids are used as they are, without expiry or a new fetch
					if(networkTypeAtInit == 1){
						if (imsiSha2 != null && !TextUtils.isEmpty(imsiSha2)) {
							subscriberIdKey = "uid_"
									+ VmaxAdView.mAdvertisingId + "_" + imsiSha2;
							VmaxAdView.subscriber_Id = preferences.getString(subscriberIdKey, null);

							mappingKey = "uidMapping_"
									+ VmaxAdView.mAdvertisingId + "_" + imsiSha2;
							isMappingDone = preferences.getBoolean(mappingKey, false);
						}

						// Also runs when an IMSI hash exists but nothing was stored under it; the
						// operator-keyed lookup then replaces both the id and isMappingDone.
						if (imsiSha2 == null || TextUtils.isEmpty(imsiSha2) ||
								VmaxAdView.subscriber_Id == null) {
							if (operatorName != null && !TextUtils.isEmpty(operatorName)) {
								subscriberIdKey = "uid_"
										+ VmaxAdView.mAdvertisingId + "_" + operatorName;
								VmaxAdView.subscriber_Id = preferences.getString(subscriberIdKey, null);

								mappingKey = "uidMapping_"
										+ VmaxAdView.mAdvertisingId + "_" + operatorName;
								isMappingDone = preferences.getBoolean(mappingKey, false);
							}
						}

						// Fall back to any stored uid
						if(VmaxAdView.subscriber_Id == null ||
								TextUtils.isEmpty(VmaxAdView.subscriber_Id)) {
							// Takes the first "uid_" entry that getAll yields, whatever its
							// advertising id or suffix. That map has no defined order, so with
							// several stored ids any one may win, and isMappingDone keeps its
							// earlier value.
							Map<String, ?> allEntries = preferences.getAll();
							for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
								if(entry.getKey().startsWith("uid_")){
									VmaxAdView.subscriber_Id = entry.getValue().toString();
									break;
								}
							}
						}
					}else {
						// With an IMSI hash, alternate keys under the operator suffix are built
						// too, so JsBridge writes the same id under both. A null operator name
						// becomes the text "null" in these keys.
						boolean isIMSIAvaliable = false;
						if (imsiSha2 != null && !TextUtils.isEmpty(imsiSha2)) {
							isIMSIAvaliable = true;
							subscriberIdKey = "uid_"
									+ VmaxAdView.mAdvertisingId + "_" + imsiSha2;
							subscriberTimeKey = "uidTime_"
									+ VmaxAdView.mAdvertisingId + "_" + imsiSha2;
							VmaxAdView.subscriber_Id = preferences.getString(subscriberIdKey, null);

							mappingKey = "uidMapping_"
									+ VmaxAdView.mAdvertisingId + "_" + imsiSha2;
							isMappingDone = preferences.getBoolean(mappingKey, false);

							// Alternate keys based on the operator
							altSubscriberIdKey = "uid_"
									+ VmaxAdView.mAdvertisingId + "_" + operatorName;
							altSubscriberTimeKey = "uidTime_"
									+ VmaxAdView.mAdvertisingId + "_" + operatorName;
							altMappingKey = "uidMapping_"
									+ VmaxAdView.mAdvertisingId
									+ "_" + operatorName;
						}  else {
							subscriberIdKey = "uid_"
									+ VmaxAdView.mAdvertisingId + "_" + operatorName;
							subscriberTimeKey = "uidTime_"
									+ VmaxAdView.mAdvertisingId + "_" + operatorName;
							VmaxAdView.subscriber_Id = preferences.getString(subscriberIdKey, null);

							mappingKey = "uidMapping_"
									+ VmaxAdView.mAdvertisingId + "_" + operatorName;
							isMappingDone = preferences.getBoolean(mappingKey, false);
						}

						// Expiry is checked only for ids keyed by operator, when no IMSI hash
						// exists. An id stored at time T is refetched once the clock reaches T +
						// 2,592,000,000 ms. Ids keyed by IMSI hash never expire here.
						if(VmaxAdView.subscriber_Id != null && !isIMSIAvaliable) {
						    // A missing time reads as 0, so an operator-keyed id with no stored
						    // time always counts as expired.
						    long time = preferences.getLong(subscriberTimeKey, 0);
							if(System.currentTimeMillis()>= time+expiryMillis){
								VmaxAdView.subscriber_Id = null;
								fetchStarted = true;
								startSubscriberIdFetch(context, subscriberIdKey, subscriberTimeKey, altSubscriberIdKey, altSubscriberTimeKey, preferences, mappingKey, altMappingKey);
							}
						} else if (VmaxAdView.subscriber_Id == null) {
							fetchStarted = true;
							startSubscriberIdFetch(context, subscriberIdKey, subscriberTimeKey, altSubscriberIdKey, altSubscriberTimeKey, preferences, mappingKey, altMappingKey);
						}
					}


					// Check for key mapper
					if (!fetchStarted && (VmaxAdView.subscriber_Id != null && !TextUtils.isEmpty(VmaxAdView.subscriber_Id))) {
						boolean newKeysMappingDone = preferences.getBoolean("newKeysMappingDone", false);
						if (!isMappingDone	|| !newKeysMappingDone) {
							startSubscriberIdFetch(context, subscriberIdKey, subscriberTimeKey, altSubscriberIdKey, altSubscriberTimeKey, preferences, mappingKey, altMappingKey);
						}
					}
				}
			}
        } catch (Exception e) {
            // Any failure leaves VmaxAdView.subscriber_Id as it was and starts no further fetch
            // from this call.
            e.printStackTrace();
        }
    }

    /**
     * Takes the first three digits of the network operator as the MCC, so "40445" gives "404", and
     * reports true when that MCC is a key in the vmax_GDPR.json asset. An operator string shorter
     * than three characters, or an asset that cannot be parsed, lands in the catch and reports
     * 2001. With no network operator, the server is asked instead.
     */
    private void checkEeaRegion(final Context context, RegionCheckListener listener) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("data_pref",
                    Context.MODE_PRIVATE);

            TelephonyManager telMngr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String operatorMCC = telMngr.getNetworkOperator();
            String mcc = null;

            if (!TextUtils.isEmpty(operatorMCC)) {
                mcc = operatorMCC.substring(0, 3);
            }

            JSONObject obj = new JSONObject(loadJSONFromAsset(context));

            if (mcc != null) {
                if (obj.has(mcc)) {
                    listener.onRegionChecked(true);
                } else {
                    listener.onRegionChecked(false);
                }
            } else {
                checkRegionFromServer(context, listener, preferences);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onRegionCheckFailed(2001);
        }
    }

    /**
     * Sends the device IP, from Utility.getIPAddress, as an x-forwarded-for header and treats the
     * whole response as an MCC to look up in the same asset. Request and response errors both
     * report failure code 2001 to the listener.
     */
    private void checkRegionFromServer(final Context context, final RegionCheckListener listener, SharedPreferences preferences){
        final String url = "http://a.adnetwork.example/getMcc.php";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-forwarded-for", Utility.getIPAddress());

        if(url!=null && !TextUtils.isEmpty(url)) {
            HttpClient httpClient = new HttpClient();
            httpClient.new RequestTask(1, url, null, new HttpClient.ResponseListener() {
                @Override
                public void onResponse(Object response, Map headers) {
                    try {
                        JSONObject obj = new JSONObject(loadJSONFromAsset(context));

                        // The response text is used unchanged, so a body with spaces or extra
                        // content misses in obj.has and reports false; a null response throws here
                        // and reports 2001.
                        String mcc = response.toString();

                        if (mcc != null) {
                            if (obj.has(mcc)) {
                                listener.onRegionChecked(true);
                            } else {
                                listener.onRegionChecked(false);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        listener.onRegionCheckFailed(2001);
                    }
                }
            }, new HttpClient.ErrorListener() {
                @Override
                public void onError(Object obj) {
                    listener.onRegionCheckFailed(2001);
                }
            }, headers, 0, context).execute();
        } else {
            listener.onRegionCheckFailed(2002);
        }
    }

    /**
     * The order is required. initWebView must create the fresh view first, because the interface
     * has to be attached as "telcoSubscriberId" before the page loads or the script cannot reach
     * it. Creating a WebView must happen on the main thread, which calculateSubscriberId provides
     * by posting its work there.
     */
    @SuppressLint("JavascriptInterface")
    static void startSubscriberIdFetch(final Context context, final String subscriberIdKey,
                                        final String subscriberTimeKey, final String altSubscriberIdKey,
                                        final String altSubscriberTimeKey, final SharedPreferences preferences, final String mappingKey, final String altMappingKey) {
			initWebView(context);
			webView.addJavascriptInterface(new JsBridge(context, subscriberIdKey, subscriberTimeKey, altSubscriberIdKey, altSubscriberTimeKey, preferences, mappingKey, altMappingKey), "telcoSubscriberId");
			new SubscriberJsLoader(context, webView).execute();
    }

    /**
     * Holds the preference keys chosen by loadSubscriberId for one fetch. Its JavascriptInterface
     * methods are called by page script, on a WebView background thread rather than the main
     * thread.
     */
    static class JsBridge {
        String subscriberIdKey;
        String altSubscriberIdKey;
        String subscriberTimeKey;
        String altSubscriberTimeKey;
        String mappingKey;
        String altMappingKey = null;
        SharedPreferences preferences = null;
        Context context;

        public JsBridge(Context context, String subscriberIdKey, String subscriberTimeKey, String altSubscriberIdKey, String altSubscriberTimeKey, SharedPreferences preferences, String mappingKey, String altMappingKey) {
            this.subscriberIdKey = subscriberIdKey;
            this.subscriberTimeKey = subscriberTimeKey;
            this.altSubscriberIdKey = altSubscriberIdKey;
            this.altSubscriberTimeKey = altSubscriberTimeKey;
            this.preferences = preferences;
            this.mappingKey = mappingKey;
            this.altMappingKey = altMappingKey;
            this.context = context;
        }

        /**
         * Stores the flag under both mapping keys and under the global "newKeysMappingDone". Then,
         * when an id is known or mapping succeeded, it rebuilds the identifiers by splitting the
         * keys on "_". Key "uid_abc_h1" with alternate "uid_abc_40445" gives advid "abc", imsiSHA2
         * "h1" and mccmnc "40445". An advertising id or suffix that contains "_" shifts these
         * parts.
         */
        @JavascriptInterface
        public void setMappingState(boolean mapped) {
            try {
                Utility.showDebugLog("vmax", "setMappingState: " + mapped);
                SharedPreferences.Editor editor = preferences.edit();

                if (mappingKey != null) {
                    editor.putBoolean(mappingKey, mapped);
                }

                if (altMappingKey != null) {
                    editor.putBoolean(altMappingKey, mapped);
                }

                editor.putBoolean("newKeysMappingDone", mapped);
                // commit writes synchronously, so the flags are on disk before the broadcast is
                // built.
                editor.commit();

                if (VmaxAdView.subscriber_Id != null || mapped) {
                    try {
                        String imsiSha2 = null;
                        String advertisingId = null;
                        String mccmnc = null;

                        if (subscriberIdKey != null) {
                            String[] subKeyArray = subscriberIdKey.split("_");

                            if (subKeyArray.length > 1) {
                                advertisingId = subKeyArray[1];
                            }

                            if (altSubscriberIdKey != null && altSubscriberTimeKey != null) {
                                if (subKeyArray.length > 2) {
                                    imsiSha2 = subKeyArray[2];
                                }

                                String[] altKeyArray = altSubscriberIdKey.split("_");

                                if (altKeyArray.length > 2) {
                                    mccmnc = altKeyArray[2];
                                }
                            } else if (subKeyArray.length > 2) {
                                mccmnc = subKeyArray[2];
                            }
                        }

                        JSONObject sendObject = new JSONObject();
                        JSONObject userObject = new JSONObject();
                        JSONObject bodyObject = new JSONObject();
                        JSONObject userKeys = new JSONObject();
                        userKeys.put("uidMappingFlag", mapped);
                        // The values come from statics set by setSubscriberid, so that method must
                        // run first for uid and extractTime to reflect this fetch.
                        userKeys.put("uid", VmaxAdView.subscriber_Id);
                        userKeys.put("extractTime", extractTime);
                        if (imsiSha2 != null) {
                            userKeys.put("imsiSHA2", imsiSha2);
                        }
                        if (mccmnc != null)
                            userKeys.put("mccmnc", mccmnc);
                        if (advertisingId != null) {
                            userKeys.put("advid", advertisingId);
                        }

                        // Every stored preference whose key contains "unknown_" is copied in,
                        // named by its segment after the first underscore; "unknown_city" becomes
                        // "city". A key like "x_unknown_city" instead yields the name "unknown".
                        Map<String, ?> mapKeyValue = preferences.getAll();

                        if(mapKeyValue.size() > 0){
                            for (Map.Entry<String, ?> entryMap : mapKeyValue.entrySet()) {
                                String key = entryMap.getKey();

                                if(key != null && !TextUtils.isEmpty(key)){
                                    if(key.contains("unknown_")){
                                        String[] unKnownKeyArray = key.split("_");

                                        if(unKnownKeyArray.length > 1){
                                            userKeys.put(unKnownKeyArray[1], entryMap.getValue());
                                        }
                                    }
                                }
                            }
                        }

                        // Builds {"user":{"body":{"userKeys":{...}}}} and hands it as text to
                        // Utility.sendDataBroadCast; a failure here only logs and leaves the
                        // stored flags in place.
                        bodyObject.put("userKeys", userKeys);
                        userObject.put("body", bodyObject);
                        sendObject.put("user", userObject);
                        Utility.sendDataBroadCast(context, sendObject.toString());
                    } catch (Exception e) {
                        Utility.showErrorLog("vmax", "Error while broadcasting userdate");
                    }
                }
            } catch (Exception e) {

            }
        }

        /**
         * Cancels the timeout first so the bridge stays attached for the setMappingState call that
         * follows. The global id is set even when empty, but only a non-empty id is stored, with
         * one timestamp under both key pairs so their expiry matches.
         */
        @JavascriptInterface
        public void setSubscriberid(String sId) {
            try {
                if(timeoutTimer != null){
                    timeoutTimer.cancel();
                }

                VmaxAdView.subscriber_Id = sId;
                Utility.showDebugLog("vmax", "SubscriberId: " + VmaxAdView.subscriber_Id);

                if (VmaxAdView.subscriber_Id != null && !TextUtils.isEmpty(VmaxAdView.subscriber_Id)) {
                    SharedPreferences.Editor editor = preferences.edit();
                    extractTime = System.currentTimeMillis();
                    editor.putString(subscriberIdKey, VmaxAdView.subscriber_Id);
                    editor.putLong(subscriberTimeKey, extractTime);

                    if (altSubscriberIdKey != null && altSubscriberTimeKey != null) {
                        editor.putString(altSubscriberIdKey, VmaxAdView.subscriber_Id);
                        editor.putLong(altSubscriberTimeKey, extractTime);
                    }

                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * doInBackground downloads and builds the page off the main thread; onPostExecute hands the
     * resulting cache to loadIntoWebView.
     */
    static class SubscriberJsLoader extends AsyncTask<Void, Void, DiskLruCache> {
        /**
         * The same file name is used on every run, and loadIntoWebView resolves its path again
         * through the cache.
         */
        private final String htmlFileName = "subscriberId.html";
        private String urlScheme = "file://";
        WebView webView;
        Context context;
        
        public SubscriberJsLoader(Context context, WebView webView) {
            this.webView = webView;
            this.context = context;
        }

        /**
         * Builds the script address from the SIM operator, so operator "40445" gives
         * ".../40445.js". It reads the whole body with CRLF line ends, prefixes variables for
         * data, platform, a known uid and optional headers, and writes the page to the disk cache.
         * Any failure returns null, so nothing is loaded and no timeout starts.
         */
        protected DiskLruCache fetchScript(Void... params) {
            HttpURLConnection urlConnection = null;
            try {
                String jsURL = "https://img.adnetwork.example/j/ap/"
                        + Utility.getSimOperator(context) + ".js";
                Utility.showDebugLog("vmax", "Telco subscriberId Url: " + jsURL);
                URL url = new URL(jsURL);
                urlConnection = (HttpURLConnection) ConnectionIntercept.checkConnection(url).openConnection();
                // Connect and read are each capped at 20,000 ms, both within the page timeout that
                // starts only after loading.
                urlConnection.setConnectTimeout(20000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setReadTimeout(20000);
                urlConnection.connect();
                InputStream in = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        in));
                StringBuilder builder = new StringBuilder();
                String lineString = "";
                while ((lineString = reader.readLine()) != null) {
                    builder.append(lineString + "\r\n");
                }
                in.close();

                Utility.getSHA1Imsi(Utility.getIMSI(context));
                String imsiSha2 = Utility.getSHA2Imsi(Utility.getIMSI(context));

                Map<String, String> dataValues = new HashMap<>();
                if (VmaxAdView.mAdvertisingId != null && ! TextUtils.isEmpty(VmaxAdView.mAdvertisingId)) {
                    dataValues.put("ifa", VmaxAdView.mAdvertisingId);
                }
                if (imsiSha2 != null && ! TextUtils.isEmpty(imsiSha2)) {
                    dataValues.put("sha2Imsi", imsiSha2);
                }
                // Yields text like {"ifa":"abc","sha2Imsi":"h1"}; with the trailing ";" it
                // completes the "var data =" statement, and absent values are simply left out.
                String data = new JSONObject(dataValues).toString() + ";";
                String headerValue = null;

                try {
                    SharedPreferences pref = context.getSharedPreferences("data_pref", Context.MODE_PRIVATE);
                    Map<String, String> headerValues = new HashMap<>();

                    // Source of header
                    String userValues = pref.getString("user_header", null);
                    // Expects {"user":{"header":{group:{key:value}}}} and flattens every group
                    // into one map, so a later group overwrites a key with the same name. If a
                    // group is not an object, the cast throws and headerValue stays null.
                    if(userValues != null && !TextUtils.isEmpty(userValues)){
                        JSONObject jObj = new JSONObject(userValues);

                        if(jObj.has("user")){
                            jObj = jObj.optJSONObject("user");

                            if(jObj.has("header")){
                                jObj = jObj.optJSONObject("header");

                                for (Iterator<String> iter = jObj.keys(); iter.hasNext();) {
                                    JSONObject c = (JSONObject) jObj.get(iter.next());
                                    Iterator<String> itr = c.keys();

                                    while (itr.hasNext()) {
                                        String key = itr.next();
                                        headerValues.put(key, c.get(key).toString());
                                    }
                                }

                                if(headerValues.size() > 0){
                                    headerValue = new JSONObject(headerValues).toString() + ";";
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    
                }
                
                String jsVariables;
                String html;

                // JSONObject.quote escapes the id into a valid string literal, so quotes in it
                // cannot end the script statement.
                jsVariables = " var platform =\""+"Android"+"\";";
                if (VmaxAdView.subscriber_Id != null && !TextUtils.isEmpty(VmaxAdView.subscriber_Id)) {
                    jsVariables = jsVariables + " var uid=" + JSONObject.quote(VmaxAdView.subscriber_Id) + ";";
                }

                // The header variable is declared only when header values exist, so the operator
                // script sees it as undefined otherwise.
                if (headerValue != null && !TextUtils.isEmpty(headerValue)) {
                    html = "<!DOCTYPE html><body>"
                            + "<script>"
                            + "var data ="
                            + data + jsVariables
                            + " var header ="
                            + headerValue + "</script>" + "<script>"
                            + builder.toString() + "</script>"
                            + "</body></html>";
                } else {
                    html = "<!DOCTYPE html><body>"
                            + "<script>"
                            + "var data ="
                            + data + jsVariables + "</script>" + "<script>"
                            + builder.toString() + "</script>"
                            + "</body></html>";
                }

                DiskLruCache cache = FileUtils.saveFileInCache(
                        html, htmlFileName, context);
                return cache;
            } catch (Exception e) {
                Utility.showErrorLog("vmax", "js not found error");
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;
        }

        /**
         * A null cache means the fetch failed; the method returns without loading anything or
         * starting a timeout. The load is posted to the main looper, and the timeout starts only
         * after loadUrl, so the countdown covers the script's run.
         */
        protected void loadIntoWebView(final DiskLruCache cache) {
            super.onPostExecute(cache);
            if (cache == null) {
                return;
            }

            try {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            webView.loadUrl(urlScheme + cache.getHTMLFilePath(htmlFileName));
                            startTimeout();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected DiskLruCache doInBackground(Void... params) {
            return fetchScript(params);
        }

        @Override
        protected void onPostExecute(DiskLruCache diskLruCache) {
            loadIntoWebView(diskLruCache);
        }
    }

    /**
     * Destroys any earlier view, which also drops its bridge, so at most one fetch can report
     * back. From API 16 on, scripts on file pages may not read other file or cross-origin content.
     * A load error cancels the timeout, so the interface stays attached afterwards. JavaScript is
     * enabled before any page loads.
     */
    static void initWebView(final Context context) {
        if (webView != null) {
            webView.destroy();
        }
        webView = new WebView(context);
		WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                if(timeoutTimer != null){
                    timeoutTimer.cancel();
                }
            }
        });
        
        webSettings.setJavaScriptEnabled(true);
        
    }

	// On the first launch a package-added broadcast is sent before the subscriber id is loaded;
	// on later launches the subscriber id is loaded directly.
	public static void calculateSubscriberId(final Context context){
		try{
			final SharedPreferences pref = context
					.getSharedPreferences("firstTimeCheckPref", Context.MODE_PRIVATE);
			// The flag is cleared and committed before the broadcast, so even if the rest fails,
			// the next launch takes the direct path.
			boolean firstTimeCheck = pref.getBoolean("isFirstTimeInstallCase", true);
			if(firstTimeCheck){
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("isFirstTimeInstallCase",false);
				editor.commit();

				final Intent intent = new Intent();
				PackageInfo pinfo=null;

				try {
					pinfo=context.getPackageManager().getPackageInfo(context.getPackageName(),0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.setAction("com.dorvero.ads.package_added");
				intent.putExtra("requesterPackageName", pinfo.packageName);
				// Lets the broadcast reach packages that are in the stopped state.
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				Handler handler = new Handler(Looper.getMainLooper());  // It should run from main thread.
				
				handler.post(new Runnable() {

					@Override
					public void run() {
				try{
					// FLAG_IMMUTABLE is needed for PendingIntents on recent Android versions;
					// request code 5003 together with FLAG_UPDATE_CURRENT reuses one PendingIntent
					// across calls.
					PendingIntent.getBroadcast(context, 5003, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send(5003,
							new PendingIntent.OnFinished() {
								@Override
								public void onSendFinished(
										PendingIntent pendingIntent,
										Intent intent, int resultCode,
										String resultData, Bundle resultExtras) {
								}
							}, null);
					// Runs inside a main-thread runnable, so the Handler binds to the main looper
					// and the lookup starts 5,000 ms after the broadcast is sent.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							loadSubscriberId(context);
						}
					}, 5*1000);
					
				}catch(Exception e){
					// If sending fails, the lookup runs at once instead of waiting.
					loadSubscriberId(context);
				}
					}
					});
			}else{
				// Later launches post straight to the main thread, because the lookup may create a
				// WebView.
				Handler handler = new Handler(Looper.getMainLooper());

				handler.post(new Runnable() {
					@Override
					public void run() {
						   loadSubscriberId(context);
					   }
				   });
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
    /**
     * Static and shared by all fetches; startTimeout replaces the reference without cancelling a
     * timer already running, so only the newest can be cancelled by the bridge or by errors.
     */
    private static CountDownTimer timeoutTimer = null;
    private static void startTimeout()  {
        // The CountDownTimer is created inside a main-thread runnable, so onFinish runs there. The
        // 10,000 ms tick does nothing; after 60,000 ms without a cancel, the interface is removed
        // and later script calls no longer reach JsBridge.
        timeoutTimer = new CountDownTimer(timeoutMillis, 10000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if(webView != null) {
                    webView.removeJavascriptInterface("telcoSubscriberId");
                }

            }
        };
        timeoutTimer.start();
    }

    /**
     * Uses the first three digits of the network operator as the MCC, so "40445" gives "404". With
     * no operator, ads are allowed and that value is stored, whatever default was configured.
     */
    private void checkOperatorCountry(Context context){
		try{
			TelephonyManager telMngr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String operatorMCC = telMngr.getNetworkOperator();

			if(operatorMCC!=null && operatorMCC.length()>0){
				String mcc = operatorMCC.substring(0, 3).trim();
				applyCountryFilter(context,countryNames,countryAttributes,defaultCountryAllowed,mcc);
			}else{
				noOperatorFound = true;
				countryAllowed = true;

				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
					countryPreferences = context.getSharedPreferences("vmax_Country",Context.MODE_MULTI_PROCESS); 
				}else{
					countryPreferences = context.getSharedPreferences("vmax_Country",Context.MODE_PRIVATE); 
				}

				countryPreferences.edit().putBoolean(countryPrefKey,countryAllowed).commit();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    /**
     * Gets the single instance.
     * 
     * @return the single instance of VmaxSdk
     */
    public static synchronized VmaxSdk getInstance() {
        if (instance == null)
            instance = new VmaxSdk();
        return instance;
    }

    /**
     * Gets the sDK version.
     * 
     * @return the sDK version
     */
    public static String getSDKVersion() {
        // Fixed version string, read without needing an instance.
        return "A-AN-3.9.13";
    }
    /**
     * Checks whether the user is in the EEA and reports the result to the listener.
     *
     * @param listener to get country check info
     */
    public void isUserInEEA(Context context, RegionCheckListener listener) {
    	// The listener is answered synchronously when the network operator gives an MCC, and later
    	// through the HTTP callbacks otherwise.
    	checkEeaRegion(context, listener);
    }

    /**
     * Loading the json file from the vmax_GDPR.json asset
     *
     * @param context needed for getting assets
     * @return String
     */
    public String loadJSONFromAsset(Context context) {
        // Sizes the buffer from available() and fills it with one read, so it depends on the asset
        // stream reporting its full length; any failure returns null.
        String json = null;
        try {
            InputStream is = context.getAssets().open("vmax_GDPR.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    /**
     * Gets the log level.
     * 
     * @return the log level
     */
    public LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * Sets the log level.
     * 
     * @param logLevel
     *            -- set the log level
     */
    public static void setLogLevel(LogLevel logLevel) {
        // Static even though getLogLevel is an instance method, so every caller shares one level.
        VmaxSdk.logLevel = logLevel;
    }

    /**
     * Gets the login id.
     * 
     * @return the login id
     */
    public String getLoginId() {
        return loginId;
    }

    /**
     * Sets the login id. 
     * 
     *@param loginId
     *            The login id to set
     */
    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    /**
     * Gets the user gender.
     * 
     * @return the user gender
     */
    public Gender getUserGender() {
        return gender;
    }

    /**
     * Sets the user gender.
     * 
     * @param gender
     *            The gender to set
     */
    public void setUserGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * Gets the user age.
     * 
     * @return the user age
     */
    public UserAge getUserAge() {
        return userAge;
    }

    /**
     * Sets the user age.
     * 
     * @param userAge
     *            The user age to set
     */
    public void setUserAge(UserAge userAge) {
        this.userAge = userAge;
    }

    /**
     * Gets the user did iap.
     * 
     * @return the user did iap
     */
    public String getUserDidIAP() {
        return userDidIAP;
    }

    /**
     * Sets the user did iap.
     * 
     * @param isAppUserPaid
     *            whether the user made an in-app purchase
     */
    public void setUserDidIAP(Boolean isAppUserPaid) {
        try{
            // String.valueOf on a Boolean gives "true" or "false", and "null" when null is passed.
            this.userDidIAP = String.valueOf(isAppUserPaid);
       }catch(Exception e){

       }
    }

    /**
     * Gets the user did incent
     *
     * @return the user did incent
     */
    public String getUserDidIncent() {
        return userDidIncent;
    }

    /**
     * Sets the user did incent
     *
     * @param didIncent
     *            set true if incent is available
     */
    public void setUserDidIncent(Boolean didIncent) {
        try{
            this.userDidIncent = String.valueOf(didIncent);
        }catch(Exception e){
            
        }
    }


    /**
     * Sets the user city.
     *
     * @param userCity city
     */
    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    /**
     * Gets the user-set city
     *
     * @return the user city
     */
    public String getUserCity() {
        return userCity;
    }

    /**
     * Sets the user email after validating it.
     *
     * @param  userEmail
    */
    public void setUserEmail(String userEmail) {
        // Whatever emailValidation returns is stored, including for input it rejects.
        this.userEmail =Utility.emailValidation(userEmail);
    }

    /**
     * Gets the user-set email
     *
     * @return the user email
     */

    public String getUserEmail() {
        return userEmail;
    }

    /**
     * function returns ads blocking status
     */
    boolean isAdAllowed() {
        // Reflects the last count check; it stays true until a stored count of 1 or more is seen.
        return adAllowed;
    }

	/**
	 * Loads the start after count from the preferences and decides whether
	 * ads are allowed.
	 * 
	 */
	void loadStartAfterCount(Context context) {
		// A stored count of 1 or more blocks ads and 0 or less allows them. With no stored count,
		// adAllowed keeps its value, and any failure allows ads.
		try {
			int startAfterCount;

			SharedPreferences countPref;
			// MODE_MULTI_PROCESS on API 11 and later makes writes from other processes visible
			// when the preferences are reopened.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				countPref = context.getSharedPreferences("vmax_startAfterCount", Context.MODE_MULTI_PROCESS);
			}  else {
				countPref = context.getSharedPreferences("vmax_startAfterCount", Context.MODE_PRIVATE);
			}
			if (countPref.contains("startAfterCount_start")) {
				startAfterCount = countPref.getInt("startAfterCount_start",
						startAfterCountDefault);
				if (startAfterCount >= 1) {
					adAllowed = false;
				} else {
					adAllowed = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			adAllowed = true;
		}

	}
	/**
	 * Ads start only after the given number of ad requests. The count is stored once and runs
	 * down across starts of the app.
	 */
	public void setStartAfterCount(Context context, int count) {
		// Only the first call stores a count; later calls keep the stored value, even after it has
		// run down to 0. With 3 stored, decrementStartAfterCount stores 2, 1, 0, blocking on each
		// of those calls, and allows ads from the fourth call on.
		SharedPreferences countPref = context.getSharedPreferences("vmax_startAfterCount", Context.MODE_MULTI_PROCESS);
		if (!countPref.contains("startAfterCount_start")) {
			countPref.edit().putInt("startAfterCount_start", count).commit();
		}
		loadStartAfterCount(context);
	}

    /**
     * function to decrement the stored start after count
     */
    void decrementStartAfterCount(Context context) {
        // Nothing to do without a context.
        if (context == null) {
            return;
        }
        try {
            SharedPreferences countPref;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				countPref = context.getSharedPreferences("vmax_startAfterCount", Context.MODE_MULTI_PROCESS);
            }  else {
				countPref = context.getSharedPreferences("vmax_startAfterCount", Context.MODE_PRIVATE);
			}

            if (countPref.contains("startAfterCount_start")) {
                int count = countPref.getInt("startAfterCount_start", startAfterCountDefault);
                if (count >= 1) {
                    SharedPreferences.Editor countEd;
                    countEd = countPref.edit();
                    // The count is written already decremented, so it never goes below 0 through
                    // this path.
                    countEd.putInt("startAfterCount_start", --count).commit();
                    adAllowed = false;

                } else {
                    adAllowed = true;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            adAllowed = true;
        }

    }

    public String getAdAuthKey() {
        return adAuthKey;
    }

    public void setAdAuthKey(String adAuthKey) {
        this.adAuthKey = adAuthKey;
    }

	/**
	 * Uses countryCode as the MCC when it is set. Otherwise it stores defaultCountryAllowed
	 * directly. Failures are ignored and leave countryAllowed unchanged.
	 */
	void applyCountryCode(Context context) {
		try {
			if (countryCode != null && !countryCode.trim().equals("")) {
				applyCountryFilter(context, countryNames, countryAttributes,
						defaultCountryAllowed, countryCode);
			} else {
				countryAllowed = defaultCountryAllowed;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					countryPreferences = context.getSharedPreferences(
							"vmax_Country", Context.MODE_MULTI_PROCESS);
				} else {
					countryPreferences = context.getSharedPreferences(
							"vmax_Country", 0);
				}
				countryPreferences.edit()
						.putBoolean(countryPrefKey, countryAllowed).commit();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Allowance for countries not found in the list; set by setBlockCountries.
	 */
	private boolean defaultCountryAllowed = false;
    /**
     * Last computed allowance, persisted under countryPrefKey and used as the fallback when
     * isCountryAllowedStored reads it back.
     */
    private boolean countryAllowed = false; // whether ads are allowed for the
                                    // user's country
	private boolean noOperatorFound = false; // flag to detect whether
												// operator information is
												// available or not.

	// Set once setBlockCountries is called
	boolean countriesSet = false;

	/**
	 * MCC text such as "404"; read only by applyCountryCode.
	 */
	String countryCode = null; // Country code (MCC) used for the country filter

	/**
	 * Returns the stored allowance, and true when nothing is stored yet or reading fails.
	 */
	boolean isCountryAllowedStored(Context context) {
		try {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				countryPreferences = context.getSharedPreferences("vmax_Country", Context.MODE_MULTI_PROCESS);
            }  else {
				countryPreferences = context.getSharedPreferences("vmax_Country", Context.MODE_PRIVATE);
			}
			if (countryPreferences.contains(countryPrefKey)) {
				return countryPreferences.getBoolean(countryPrefKey,
						countryAllowed);
			}
		} catch (Exception e) {
		}
		return true;

	}


	/**
	 * Stops at the first country whose values contain the MCC. With values [404, 405] and EXCLUDE,
	 * mcc "404" gives false; INCLUDE gives true; an MCC in no country gives defaultCountryAllowed.
	 * A non-numeric MCC or missing list throws into the catch, which sets the default without
	 * storing it.
	 */
	private void applyCountryFilter(Context context,Vector<CountryNames> countryList, CountryAttributes countryAttribute,boolean defaultCountryAllowed, String mcc) {
		try {
			boolean isAdAllowed = false;
			boolean found = false;

			/*
			 * Look for the given MCC in the country list; stop at the first
			 * country that contains it.
			 */
			Enumeration<CountryNames> countries = countryList
					.elements();

			while (countries.hasMoreElements()) {
				CountryNames country = countries.nextElement();
				int values[] = country.getAllValues();

				if(mcc!=null){
					for (int i = 0; i < values.length; i++) {

						// The MCC is parsed again for each value compared; a parse failure ends
						// the whole filter in the catch.
						if (values[i] == Integer.parseInt(mcc.trim())) {
							found = true;
							break;
						}
					}
				}

				if (found) {
					break;
				}

			}

			if (found) {

				if (countryAttribute.equals(CountryAttributes.EXCLUDE)) {
					isAdAllowed = false;
				} else {
					isAdAllowed = true;
				}

			} else {
				isAdAllowed = defaultCountryAllowed;
			}

			countryAllowed = isAdAllowed;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				countryPreferences = context.getSharedPreferences("vmax_Country", Context.MODE_MULTI_PROCESS);
			}  else {
				countryPreferences = context
						.getSharedPreferences("vmax_Country", Context.MODE_PRIVATE);

			}
			countryPreferences.edit()
					.putBoolean(countryPrefKey, countryAllowed).commit();

		} catch (Exception e) {
			countryAllowed = defaultCountryAllowed;

		}
	}

	public void setBlockCountries(Context context,Vector<CountryNames> countryNames,
			CountryAttributes countryAttributes, boolean defaultCountryAllowed) {
		// The configuration is stored before checkOperatorCountry runs, because that call filters
		// with these fields right away.
		countriesSet = true;
		this.countryNames = countryNames;
		this.countryAttributes = countryAttributes;
		this.defaultCountryAllowed = defaultCountryAllowed;
		checkOperatorCountry(context);
	}

    public void setUserConsent(boolean isGDPRApplicable,
							   boolean isGdprConsentAcquired) {
        // Writes static fields of Constants, so the consent applies to the whole process rather
        // than to this object.
        Constants.isGdprApplicable = isGDPRApplicable;
        Constants.userConsentAcquired = isGdprConsentAcquired;
    }
    
    @Override
	public void setBlockAd(boolean blockAd, Context context) {
		try {
			SharedPreferences preferences;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				preferences = context.getSharedPreferences("vmax_BlockAd",	Context.MODE_MULTI_PROCESS);
			}  else {
				preferences = context.getSharedPreferences("vmax_BlockAd", Context.MODE_PRIVATE);
			}

			// Stored in the "vmax_BlockAd" preferences under "blockAdKey"; a failure is ignored
			// and nothing is written.
			preferences.edit().putBoolean("blockAdKey", blockAd).commit();
		} catch (Exception e) {
		}
	}

	public void setCustomData(Map<String, String> globalCustomData) {
		// Keeps the caller's map itself, so later changes by the caller show through this field.
		this.globalCustomData = globalCustomData;
	}

}
