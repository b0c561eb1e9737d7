/*
 * Turns a parameter map into an application/x-www-form-urlencoded string for request bodies.
 */
package com.dorvero.android.ads.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {

	/**
	 * Form-encodes the parameters as name=value pairs joined by "&". Null values are left out.
	 */
	public static String encodeParameters(Map<String, String> params, String encoding) {
		StringBuilder query = new StringBuilder();
		try {
			// Pairs follow the map's iteration order, which a HashMap does not fix; an empty map
			// gives "".
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() == null || entry.getValue() == null)
					continue;
				if (query.length() > 0)
					query.append('&');
				// Both sides are encoded, so {"kw": "a b&c"} becomes kw=a+b%26c.
				query.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
						.append(URLEncoder.encode(entry.getValue(), encoding));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return query.toString();
	}
}
