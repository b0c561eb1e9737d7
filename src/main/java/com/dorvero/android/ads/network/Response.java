/*
 * Two callback types: the body with the response headers on success, or the failure object.
 */
package com.dorvero.android.ads.network;

import java.util.Map;

/**
 * The callbacks of a request: the body with the response headers, or the failure.
 */
public class Response {

	public interface ResponseListener<T> {
		void onResponse(T response, Map<String, String> headers);
	}

	public interface ErrorListener {
		void onErrorResponse(Object error);
	}
}
