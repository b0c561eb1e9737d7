package com.zalteza.zaprSdkBase.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Contains utilities
 */
public class Utility {

    /**
     * Mobile network code: the operator string after its first three characters, so "40445" gives
     * 45. Returns 0 when no operator is reported, when the text is not numeric, or when anything
     * throws.
     */
    public static int getMnc(Context context) {
        int ret = 0;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = telephonyManager.getNetworkOperator();
            if (!TextUtils.isEmpty(networkOperator)) {
                // Parsing drops leading zeros, so an MNC of "05" comes back as 5 and cannot be
                // told apart from "5".
                ret = Integer.parseInt(networkOperator.substring(3));
                if (ret < 0)
                    ret = 0;
            }
        } catch (Exception e) {
            Log.e("Zapr", "Error while getting MNC value");
            Logger.logException(e);
        }
        return ret;
    }

    /**
     * Mobile country code: the first three characters of the operator string, so "40445" gives
     * 404. Returns 0 for empty, short or non-numeric input.
     */
    public static int getMcc(Context context) {
        int ret = 0;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = telephonyManager.getNetworkOperator();
            if (!TextUtils.isEmpty(networkOperator)) {
                ret = Integer.parseInt(networkOperator.substring(0, 3));
                if (ret < 0)
                    ret = 0;
            }
        } catch (Exception e) {
            Log.e("Zapr", "Error while getting MCC value");
            Logger.logException(e);
        }
        return ret;
    }

    public enum LOCATION_TYPE {
        ANY,
        GPS,
        COARSE
    }

    /**
     * Returns an upper-case country code, or null when neither the SIM nor the network gives one.
     * A two-letter code is converted to three letters through Locale, so "IN" becomes "IND". A
     * three-letter code is only upper-cased.
     */
    public static String getCountryCode(Context context) {
        String countryCode = null;
        try {
            countryCode = getSimOrNetworkCountry(context);
            if (!TextUtils.isEmpty(countryCode)) {
                if (countryCode.length() == 2)
                    countryCode = new Locale(Locale.US.getLanguage(), countryCode).getISO3Country().toUpperCase();
                else
                    countryCode = countryCode.toUpperCase();
            }
        } catch (Exception e) {
            // getISO3Country throws for codes it does not know, and that also ends up here as
            // null.
            countryCode = null;
            Log.w("Zapr", "Device country code not available");
        }

        return countryCode;
    }

    /**
     * Returns null when the lookup fails. The Play services call blocks, and it throws when run on
     * the main thread, which also yields null here.
     */
    public static AdvertisingIdClient.Info getAdvertisingInfo(Context context) {
        AdvertisingIdClient.Info ainfo = null;
        try {
            ainfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return ainfo;
    }

    /**
     * Prefers the SIM country and falls back to the network country. Only codes of length 2 or 3
     * are accepted, and they are upper-cased. The network country is never read on CDMA phones.
     */
    private static String getSimOrNetworkCountry(Context context) {
        String iso = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            iso = telephonyManager.getSimCountryIso();

            if (iso == null || !(iso.length() == 2 || iso.length() == 3)) {
                int phoneType = telephonyManager.getPhoneType();
                if (phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                    iso = telephonyManager.getNetworkCountryIso();
                    if (iso == null || !(iso.length() == 2 || iso.length() == 3))
                        iso = null;
                    else
                        iso = iso.toUpperCase(Locale.US);
                } else
                    iso = null;
            } else
                iso = iso.toUpperCase(Locale.US);

        } catch (Exception e) {
            iso = null;
            Log.w("Zapr", "Device country code not available");
        }

        return iso;
    }

    /**
     * Reads only cached last-known fixes and never requests a new one. GPS is tried first, then
     * the network provider. Returns null when permissions are missing, no provider qualifies, or
     * anything throws.
     */
    public static Location getBestLocation(Context context, LOCATION_TYPE locationType) {
        Location location = null;

        try {
            /*
            Check location permissions
             */
            Logger logger = new Logger(context);
            boolean hasFinePermission = false;
            boolean hasCoursePermission = false;

            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                logger.log("Has Fine Location permission", "utility");
                hasFinePermission = true;
                // Fine permission covers coarse as well, so both flags are set.
                hasCoursePermission = true;

            } else {

                if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    logger.log("Has Course Location permission", "utility");
                    hasCoursePermission = true;
                }
            }

            if (!hasFinePermission && !hasCoursePermission) {
                logger.log("Both location permissions not available", "utility");
                return location;
            }

            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if ((locationType == LOCATION_TYPE.ANY || locationType == LOCATION_TYPE.GPS) && locationManager != null
                    && hasFinePermission && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                //Check for a cached gps location
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    logger.log("GPS Location not available", "utility");
                } else if (location.hasAccuracy() && location.getAccuracy() < 500.0f) {
                    logger.log("GPS Location available: lat = " + location.getLatitude() + " lon = " + location.getLongitude() + " Accuracy = " + location.getAccuracy(), "utility");
                    return location;
                }
            }

            if ((locationType == LOCATION_TYPE.ANY || locationType == LOCATION_TYPE.COARSE) && locationManager != null
                    && hasCoursePermission && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location == null) {
                    logger.log("Coarse Location not available", "utility");
                    // A missing network fix ends the search with null.
                    return null;
                }
                logger.log("Coarse Location available: lat = " + location.getLatitude() + " lon = " + location.getLongitude() + " Accuracy = " + location.getAccuracy(), "utility");
                return location;

            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    public static List<String> getSupportedAbis() {
        List<String> abiList = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
                    // Arrays.asList gives a fixed-size list, so callers cannot add to or remove
                    // from it.
                    abiList = Arrays.asList(Build.SUPPORTED_ABIS);
                }
            } else {
                if (!TextUtils.isEmpty(Build.CPU_ABI)) {
                    abiList = new ArrayList<>();
                    abiList.add(Build.CPU_ABI);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return abiList;
    }

    public static boolean hasPermission(Context context, String permission) {
        // Checks only this app's own permission, unlike checkCallingOrSelfPermission in
        // getBestLocation.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
}
