/*
 * Builds request headers from the runtime's "http.agent" property; the context is not used.
 */
package com.dorvero.android.ads.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NetUtils {

	/** The request headers that name the device's user agent. */
	public static Map<String, String> getUserAgentHeader(Context context) {
		Map<String, String> headers = new HashMap<String, String>();
		String agent = System.getProperty("http.agent");
		// Without that property the map is empty, never null.
		if (agent != null)
			headers.put("User-Agent", agent);
		return headers;
	}
}
