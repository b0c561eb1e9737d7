/*
 * Wraps the header map of an ad response and reads named X-VSERV headers from it. Each getter
 * falls back to a fixed default when the map is null or the header is absent or empty. The
 * constructor also records the context header in a static field that all instances share.
 * applyOrientation passes the ad orientation on to Unity bridge classes found by reflection.
 */
package com.dorvero.android.ads.network.response;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.Utility;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public class ResponseHeaders implements Constants.ResponseHeaderKeys, Constants.ResponseHeaderValues{

    private Map<String,String> headers;
    /**
     * Each construction with a non-null map overwrites this with the X-VSERV-CONTEXT value, or
     * with "blank_header" when that value is missing or empty. A null map leaves the previous
     * value in place.
     */
    public static String vservContext=null;

    public ResponseHeaders(Map<String, String> headers){
        this.headers = headers;
        if(headers != null){
            if(!TextUtils.isEmpty(headers.get("X-VSERV-CONTEXT")))
                vservContext = headers.get("X-VSERV-CONTEXT");
            else
                vservContext = "blank_header";
        }
    }

    /**
     * A missing, empty or non-numeric X-VSERV-DELAY gives 0; for example, "30" gives 30.
     */
    public int getDelay(){
        int delay = 0;
        if (headers == null || !headers.containsKey("X-VSERV-DELAY") || TextUtils.isEmpty(headers.get("X-VSERV-DELAY"))) {
            delay = 0;
        } else{
            try {
                delay = Integer.parseInt(headers.get("X-VSERV-DELAY"));
            } catch (NumberFormatException e1) {
                delay = 0;
            }
        }
        return delay;
    }

    /**
     * With no orientation header, the caller's value is returned unchanged. "landscape" and
     * "portrait" match in any letter case. Any other non-empty value, such as "auto", gives
     * SCREEN_ORIENTATION_UNSPECIFIED. Each of the three cases also passes its word to the Unity
     * bridges.
     */
    public int applyOrientation(int orientation){
        int requestedOrientation = orientation;
        if (headers != null && !TextUtils.isEmpty(headers.get("X-VSERV-AD-ORIENTATION")))
        {
            if (headers.get("X-VSERV-AD-ORIENTATION").equalsIgnoreCase("landscape"))
            {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                setUnityOrientation("landscape");
            }
            else if (headers.get("X-VSERV-AD-ORIENTATION").equalsIgnoreCase("portrait"))
            {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                setUnityOrientation("portrait");
            }
            else{
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                setUnityOrientation("unspecified");
            }
        }
        return requestedOrientation;
    }

    /**
     * Loads both bridge classes by name, then calls their static setOrientation(String) with a
     * null receiver. If a class or a method is absent, the exception is caught and only logged.
     * The first bridge may already have been called when the second one fails.
     */
    public void setUnityOrientation(String value) {
        try{
            Utility.showInfoLog("vmax", "Initiate setOrientation_forUnity plugin");

            Class class_UnityBridge = Class.forName("com.dorvero.unity.plugin.android.UnityBridge");
            Class class_UnityBridgeIncent = Class.forName("com.dorvero.unity.plugin.android.UnityBridgeIncent");

            if (class_UnityBridge != null && class_UnityBridgeIncent != null) {

                Class[] paramTypes = new Class[1];
                paramTypes[0] = String.class;
                Method method_setOrientation= class_UnityBridge.getDeclaredMethod("setOrientation", paramTypes);
                method_setOrientation.invoke(null,value);

                Method method_setOrientationForIncent= class_UnityBridgeIncent.getDeclaredMethod("setOrientation", paramTypes);
                method_setOrientationForIncent.invoke(null,value);
            }
        }catch (Exception e) {
            Utility.showInfoLog("vmax", "Unity bridge class not found:: ");
        }
    }

    /**
     * "1" disables the media cache, and any other number enables it. Without the header, the
     * caller's default is returned. A non-numeric value throws NumberFormatException out of this
     * method.
     */
    public boolean isMediaCacheDisabled(boolean defaultDisableMediaCache){
        boolean disableMediaCache;
        if (headers == null || !headers.containsKey("X-VSERV-DISABLE-MEDIACACHE") || TextUtils.isEmpty(headers.get("X-VSERV-DISABLE-MEDIACACHE"))) {
            disableMediaCache = defaultDisableMediaCache;
        } else{
            disableMediaCache = (Integer.parseInt(headers.get("X-VSERV-DISABLE-MEDIACACHE")) == 1);
        }
        return disableMediaCache;
    }

    /**
     * Returns an empty string rather than null when the header is absent, unlike the mediation
     * getters.
     */
    public String getBody(){
        String body;
        if (headers == null || !headers.containsKey("X-VSERV-BODY")
                || TextUtils.isEmpty(headers.get("X-VSERV-BODY"))) {
            body = "";
        } else {
            body = headers.get("X-VSERV-BODY");
        }
        return body;
    }

    public String getImpression(){
        String impression;
        if (headers == null || !headers.containsKey("X-VSERV-IMPRESSION") || TextUtils.isEmpty(headers.get("X-VSERV-IMPRESSION"))) {
            impression = "";
        }else{
            impression = headers.get("X-VSERV-IMPRESSION");
        }
        return impression;
    }

    /**
     * Returns -1 when the header is missing or empty. A non-numeric value throws
     * NumberFormatException to the caller.
     */
    public int getRefreshRate(){
        int refreshRate;
        if (headers == null || !headers.containsKey("X-VSERV-AD-REFRESH-RATE") || TextUtils.isEmpty(headers.get("X-VSERV-AD-REFRESH-RATE"))) {
            refreshRate = -1;
        } else {
            refreshRate = Integer.parseInt(headers.get("X-VSERV-AD-REFRESH-RATE"));
        }
        return refreshRate;
    }

    /**
     * Returns 0 when the header is absent. As in getImageHeight, the value is parsed without a
     * catch.
     */
    public int getImageWidth(){
        int width;
        if (headers == null || !headers.containsKey("X-VSERV-IMAGE-WIDTH") || TextUtils.isEmpty(headers.get("X-VSERV-IMAGE-WIDTH"))) {
            width = 0;
        } else {
            width = Integer.parseInt(headers.get("X-VSERV-IMAGE-WIDTH"));
        }
        return width;
    }

    public int getImageHeight(){
        int height;
        if (headers == null || !headers.containsKey("X-VSERV-IMAGE-HEIGHT") || TextUtils.isEmpty(headers.get("X-VSERV-IMAGE-HEIGHT"))) {
            height = 0;
        } else {
            height = Integer.parseInt(headers.get("X-VSERV-IMAGE-HEIGHT"));
        }
        return height;
    }

    /**
     * Returns null when the header is absent or empty, never an empty string.
     */
    public String getMediation(){
        String mediation;
        if (headers == null || !headers.containsKey("X-VSERV-MEDIATION") || TextUtils.isEmpty(headers.get("X-VSERV-MEDIATION"))) {
            mediation = null;
        } else {
            mediation = headers.get("X-VSERV-MEDIATION");
        }
        return mediation;
    }

    public String getMediationFallback(){
        String mediationFallback;
        if (headers == null || !headers.containsKey("X-VSERV-MEDIATION-FALLBACK")
                || TextUtils.isEmpty(headers.get("X-VSERV-MEDIATION-FALLBACK"))) {
            mediationFallback = null;
        } else {
            mediationFallback = headers.get("X-VSERV-MEDIATION-FALLBACK");
        }
        return mediationFallback;
    }

    public String getMediationPartner(){
        String mediationPartner;
        if (headers == null || !headers.containsKey("X-VSERV-MP") || TextUtils.isEmpty(headers.get("X-VSERV-MP"))) {
            mediationPartner = null;
        } else {
            mediationPartner = headers.get("X-VSERV-MP");
        }
        return mediationPartner;
    }

    /**
     * Returns the map given to the constructor itself, not a copy.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getReward(){
        String reward;
        if (headers == null || !headers.containsKey("X-VSERV-REWARD") || TextUtils.isEmpty(headers.get("X-VSERV-REWARD")) ) {
            reward = null;
        } else {
            reward = headers.get("X-VSERV-REWARD");
        }
        return reward;
    }

    /**
     * True only when the header parses as a JSON object that has a key "2". For example, {"2":{}}
     * gives true and {"1":{}} gives false. Malformed JSON is swallowed and gives false.
     */
    public boolean isViewabilityPartner(){
        try {
            if (headers != null && headers.containsKey("X-VSERV-VIEWABILITY-PARTNER")
                    && !TextUtils.isEmpty(headers.get("X-VSERV-VIEWABILITY-PARTNER"))) {
                String vpkey = headers.get("X-VSERV-VIEWABILITY-PARTNER");
                JSONObject jsonObject = new JSONObject(vpkey);
                if (jsonObject != null && jsonObject.has("2")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        return false;
    }

    /**
     * Returns the object under key "2", serialized back to a string. If that value is not a JSON
     * object, optJSONObject returns null and the toString call throws. The catch prints the
     * exception and the method returns null.
     */
    public String getViewabilityPartnerConfig() {
        String vpConfig = null;
        try {
            if (headers != null && headers.containsKey("X-VSERV-VIEWABILITY-PARTNER")
                    && !TextUtils.isEmpty(headers.get("X-VSERV-VIEWABILITY-PARTNER"))) {
                String vpkey = headers.get("X-VSERV-VIEWABILITY-PARTNER");
                JSONObject jsonObject = new JSONObject(vpkey);
                if (jsonObject != null && jsonObject.has("2")) {
                    vpConfig = jsonObject.optJSONObject("2").toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vpConfig;
    }

    /**
     * Returns the raw header value, or null when the header is absent or empty.
     */
    public String getAllowExtraction(){
        String allowExtraction;
        if (headers == null || !headers.containsKey("X-VSERV-ALLOW-EXTRACTION") || TextUtils.isEmpty(headers.get("X-VSERV-ALLOW-EXTRACTION")) ) {
            allowExtraction = null;
        } else {
            allowExtraction = headers.get("X-VSERV-ALLOW-EXTRACTION");
        }
        return allowExtraction;
    }

}
