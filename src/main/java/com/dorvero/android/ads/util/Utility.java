/*
 * Static helpers for logging, device and network facts, hashing, broadcasting, URL checks and
 * choosing how to open a link. None keeps state; the debug log depends on VmaxSdk's current log
 * level, and the device queries catch their exceptions and answer with a fixed value such as null,
 * "" or "0" instead of throwing.
 */
package com.dorvero.android.ads.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.customtabs.CustomTabsIntent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.dorvero.android.ads.api.VmaxSdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

public class Utility {

	/** The action of the broadcast that hands stored ad and user data to other components. */
	public static final String DATA_BROADCAST_ACTION = "com.dorvero.ads.data_broadcast";

	/** Debug logs show only with VmaxSdk's log level DEBUG. */
	public static void showDebugLog(String tag, String message) {
		if (VmaxSdk.getInstance().getLogLevel() == VmaxSdk.LogLevel.DEBUG)
			Log.d(tag, message);
	}

	public static void showErrorLog(String tag, String message) {
		Log.e(tag, message);
	}

	public static void showInfoLog(String tag, String message) {
		Log.i(tag, message);
	}

	/** Logs a long text in pieces, since the log cuts each line at about 4000 characters. */
	public static void longInfo(String text) {
		for (int start = 0; start < text.length(); start += 4000)
			showDebugLog("vmax", text.substring(start, Math.min(text.length(), start + 4000)));
	}

	public static boolean isPermitted(Context context, String permission) {
		// Checks both the caller of an IPC and this app, so inside the app it tells whether the
		// app holds the permission.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** The SIM's subscriber id, or null without permission or SIM. */
	public static String getIMSI(Context context) {
		try {
			// A missing permission raises an exception, caught below, so the result is null.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getSHA1Imsi(String imsi) {
		return digest("SHA-1", imsi);
	}

	public static String getSHA2Imsi(String imsi) {
		return digest("SHA-256", imsi);
	}

	/** The hex digest of the text, or null for a null or empty text. */
	private static String digest(String algorithm, String text) {
		if (text == null || text.isEmpty())
			return null;
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** The SIM operator's MCC and MNC, e.g. "40445", or "" without a SIM. */
	public static String getSimOperator(Context context) {
		try {
			String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
			// A null from the telephony service becomes "", the same as a failure.
			return operator == null ? "" : operator;
		} catch (Exception e) {
			return "";
		}
	}

	/** "1" on Wi-Fi, "2" on mobile data, "0" otherwise. */
	public static String getNetworkState(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI)
					return "1";
				// Connected types other than Wi-Fi and mobile, such as Ethernet, fall through to
				// "0".
				if (info.getType() == ConnectivityManager.TYPE_MOBILE)
					return "2";
			}
		} catch (Exception e) {
		}
		return "0";
	}

	/** The device's first IPv4 address that is not a loopback one, or "" without one. */
	public static String getIPAddress() {
		try {
			// Interfaces and addresses are taken in the order the system lists them; a null
			// interface list throws inside the try and gives "".
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress address : Collections.list(nif.getInetAddresses()))
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
						return address.getHostAddress();
		} catch (Exception e) {
		}
		return "";
	}

	/** Broadcasts the data, inside this app only, to the receivers of DATA_BROADCAST_ACTION. */
	public static void sendDataBroadCast(Context context, String data) {
		Intent intent = new Intent(DATA_BROADCAST_ACTION);
		// Setting the package limits delivery to this app's receivers.
		intent.setPackage(context.getPackageName());
		intent.putExtra("data", data);
		context.sendBroadcast(intent);
	}

	/** The address when it is a valid e-mail address, else "". */
	public static String emailValidation(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches() ? email : "";
	}

	public static boolean isKitkatandAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static int convertDpToPixel(int dp) {
		// Uses the system display density and rounds: at density 1.5, 3 dp is 4.5 and becomes 5.
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/** Reads a script from the app's assets. */
	public static String loadJavaScriptFiles(Context context, String fileName, Class<?> caller) {
		// caller is not used; a missing asset is logged and gives "" instead of an exception.
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until read returns -1, and the result is decoded as UTF-8.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			showErrorLog("vmax", "Cannot load " + fileName);
			return "";
		}
	}

	public static boolean isValidURL(String url) {
		// Both the URLUtil check and the web URL pattern must accept the text; null gives false.
		return url != null && URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();
	}

	/**
	 * A Custom Tabs intent when a browser offers Custom Tabs, otherwise a plain view intent for
	 * an external browser. The caller sets the URL.
	 */
	public static Object handleChromeandExternalClick(Context context) {
		Intent service = new Intent("android.support.customtabs.action.CustomTabsService");
		// A handler for the CustomTabsService action means some browser supports Custom Tabs; the
		// caller must check which of the two types comes back.
		if (!context.getPackageManager().queryIntentServices(service, 0).isEmpty())
			return new CustomTabsIntent.Builder().build();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The new task flag lets the intent start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
