/*
 * Holds one shared set of the current ad view, ad loader, request holder and device info.
 * getInstance creates the instance lazily under a lock, init stores the four objects, and the
 * getters return them, each null until init runs. reset drops the static instance, so the next
 * getInstance builds an empty one, while holders of the old instance keep its values.
 */
package com.dorvero.android.ads.api;

import com.dorvero.android.ads.common.DeviceInfo;

public class AdSessionManager {

    private static AdSessionManager instance = null;
    private VmaxAdView adView;
    private AdData adLoader;
    private AdRequestHolder requestHolder;
    private DeviceInfo deviceInfo;

    private AdSessionManager() {
    }

    public static synchronized AdSessionManager getInstance() {

        if (instance == null) {
            instance = new AdSessionManager();
            return instance;
        } else {
            return instance;
        }
    }

    public void init(VmaxAdView mAdView, AdData mAdLoader,
                     AdRequestHolder mRequestHolder, DeviceInfo mDeviceInfo) {
        adView = mAdView;
        adLoader = mAdLoader;
        requestHolder = mRequestHolder;
        deviceInfo = mDeviceInfo;
    }

    public VmaxAdView getAdView() {
        return adView;
    }

    public AdData getAdLoader() {
        return adLoader;
    }

    public AdRequestHolder getRequestHolder() {
        return requestHolder;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void reset() {
        instance = null;
    }
}
