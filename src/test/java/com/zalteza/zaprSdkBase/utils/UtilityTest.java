/*
 * Exercises Utility's device queries under Robolectric by setting shadow telephony, location and
 * permission state, then reading the results back. It covers MCC and MNC parsing, three-letter
 * country codes, the rule that advertising info is fetched only off the main thread, the choice of
 * best location by accuracy and permission, and the ABI list and permission check.
 */
package com.zalteza.zaprSdkBase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    /**
     * Robolectric builds a new application for each test, so permissions granted in one test do
     * not carry over into another.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mccMncAndCountryComeFromTheOperatorAndSim() {
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        // With no network operator set yet, the MCC reads as 0.
        assertEquals(0, Utility.getMcc(app));
        // "40445" splits into its first three digits, MCC 404, and the remainder, MNC 45.
        telephony.setNetworkOperator("40445");
        telephony.setSimCountryIso("in");
        telephony.setNetworkCountryIso("de");
        assertEquals(404, Utility.getMcc(app));
        assertEquals(45, Utility.getMnc(app));
        // The SIM country "in" wins over the network's "de" and comes back as the three-letter
        // code "IND".
        assertEquals("IND", Utility.getCountryCode(app));

        // Without a SIM country the network's is used, except on CDMA phones.
        telephony.setSimCountryIso("");
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertEquals("DEU", Utility.getCountryCode(app));
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        // On a CDMA phone the network country is not used, so an empty SIM country gives null.
        assertNull(Utility.getCountryCode(app));
    }

    @Test
    public void advertisingInfoOnlyOffTheMainThread() throws Exception {
        // The test body runs on the main looper, where the stub client throws; Utility answers
        // null instead of passing the exception on.
        assertNull(Utility.getAdvertisingInfo(app));
        AtomicReference<AdvertisingIdClient.Info> info = new AtomicReference<>();
        // A plain thread is not the main looper. join() ensures the value is set before it is
        // read.
        Thread worker = new Thread(() -> info.set(Utility.getAdvertisingInfo(app)));
        worker.start();
        worker.join();
        assertNotNull(info.get());
    }

    @Test
    public void bestLocationIsAnAccurateGpsFixElseTheNetworkFixAndNeedsPermission() {
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The GPS fix claims 100 m accuracy and the network fix 1000 m; both carry the same
        // coordinates.
        Location gps = fix(LocationManager.GPS_PROVIDER, 100f);
        Location network = fix(LocationManager.NETWORK_PROVIDER, 1000f);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
        // Both providers are enabled and hold fixes, but without a location permission the answer
        // is null.
        assertNull(Utility.getBestLocation(app, Utility.LOCATION_TYPE.ANY));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse permission alone yields only the network fix.
        assertEquals(LocationManager.NETWORK_PROVIDER, Utility.getBestLocation(app, Utility.LOCATION_TYPE.ANY).getProvider());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With fine permission the 100 m GPS fix is chosen, but asking for COARSE still returns
        // the network fix.
        assertEquals(LocationManager.GPS_PROVIDER, Utility.getBestLocation(app, Utility.LOCATION_TYPE.ANY).getProvider());
        assertEquals(LocationManager.NETWORK_PROVIDER, Utility.getBestLocation(app, Utility.LOCATION_TYPE.COARSE).getProvider());
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 600f));
        // A 600 m GPS fix loses to the 1000 m network fix, so GPS is preferred only when accurate
        // enough, not merely when more accurate.
        assertEquals(LocationManager.NETWORK_PROVIDER, Utility.getBestLocation(app, Utility.LOCATION_TYPE.ANY).getProvider());
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        // With the network fix gone and only the inaccurate GPS fix left, nothing is returned;
        // that GPS fix is not used as a fallback.
        assertNull(Utility.getBestLocation(app, Utility.LOCATION_TYPE.ANY));
    }

    @Test
    public void abisAndPermissionCheck() {
        // The list must match Build.SUPPORTED_ABIS element for element and in order.
        assertEquals(Arrays.asList(Build.SUPPORTED_ABIS), Utility.getSupportedAbis());
        assertFalse(Utility.hasPermission(app, Manifest.permission.READ_PHONE_STATE));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(Utility.hasPermission(app, Manifest.permission.READ_PHONE_STATE));
    }

    /**
     * Builds a fix at fixed coordinates, so that only the provider and the accuracy differ between
     * fixes.
     */
    private static Location fix(String provider, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(12.97);
        location.setLongitude(77.59);
        location.setAccuracy(accuracy);
        return location;
    }
}
