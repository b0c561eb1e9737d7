/*
 * Runs each request as an AsyncTask: doInBackground opens the connection, sends headers and any
 * form body, and returns either the body text or the failure as an object. onPostExecute, on the
 * main thread, routes that object to the error listener or to the response listener with the
 * collected headers. RequestTask only adds the query that a POST writes.
 */
package com.dorvero.android.ads.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.spaghetti.fast.intercept.ConnectionIntercept;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends HTTP requests off the main thread and hands the body and the response headers, or the
 * failure, to the listeners on the main thread.
 */
public class HttpClient {

	public interface ResponseListener<T> extends Response.ResponseListener<T> {
	}

	/**
	 * One callback under two names: the client calls onErrorResponse, which hands on to onError
	 * unless a listener overrides it.
	 */
	public interface ErrorListener extends Response.ErrorListener {
		@Override
		default void onErrorResponse(Object error) {
			onError(error);
		}

		default void onError(Object error) {
		}
	}

	/** Opens the URL through ConnectionIntercept, which points it at the configured server. */
	public static HttpURLConnection openConnection(String url) throws IOException {
		return (HttpURLConnection) ConnectionIntercept.checkConnection(new URL(url)).openConnection();
	}

	/**
	 * Method 0 is GET and 1 is POST. A timeout of 0 means 20 s. Without listeners the response is
	 * dropped. A status of 400 or more is a failure.
	 */
	public class HttpRequestTask extends AsyncTask<Void, Void, Object> {
		final int method;
		final String url;
		String query;
		final Response.ResponseListener<String> listener;
		final Response.ErrorListener errorListener;
		final Map<String, String> headers;
		final int timeout;
		private Map<String, String> responseHeaders;

		public HttpRequestTask(int method, String url, Response.ResponseListener<String> listener,
				Response.ErrorListener errorListener, Map<String, String> headers, int timeout, Context context) {
			this.method = method;
			this.url = url;
			this.listener = listener;
			this.errorListener = errorListener;
			this.headers = headers;
			// Any value of 0 or below becomes 20000 ms, used for both connecting and reading.
			this.timeout = timeout > 0 ? timeout : 20000;
		}

		@Override
		protected Object doInBackground(Void... params) {
			try {
				HttpURLConnection connection = openConnection(url);
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
				// Caller headers are set first, so for a POST the form Content-Type set below
				// replaces any Content-Type the caller gave.
				if (headers != null)
					for (Map.Entry<String, String> header : headers.entrySet())
						connection.setRequestProperty(header.getKey(), header.getValue());
				if (method == 1) {
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					// A null query sends an empty body; for method 0 the query is never written.
					out.write((query == null ? "" : query).getBytes("UTF-8"));
					out.close();
				}
				int status = connection.getResponseCode();
				// Returning the exception rather than throwing it sends HTTP errors down the same
				// path as network failures in onPostExecute, and the body is not read.
				if (status >= 400)
					return new IOException("HTTP " + status + " from " + url);
				// Header names are matched without regard to case, as HTTP defines them.
				Map<String, String> received = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
				// The status line appears under a null key, so it is skipped; repeated headers are
				// joined with commas, as "a,b".
				for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
					if (header.getKey() != null)
						received.put(header.getKey(), TextUtils.join(",", header.getValue()));
				// Stored before the body is read; onPostExecute uses it only on the success path,
				// where it is always set.
				responseHeaders = received;
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
					body.write(buffer, 0, n);
				in.close();
				// Decoded as UTF-8 whatever charset the response names.
				return body.toString("UTF-8");
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// Not called for a cancelled task; a missing listener just drops its result.
			if (result instanceof Exception) {
				if (errorListener != null)
					errorListener.onErrorResponse(result);
			} else if (listener != null) {
				// The cast holds because the only result that is not an exception is the body
				// string.
				listener.onResponse((String) result, responseHeaders);
			}
		}
	}

	/** A request with a query, sent as a form body (POST). */
	public class RequestTask extends HttpRequestTask {
		public RequestTask(int method, String url, String query, Response.ResponseListener<String> listener,
				Response.ErrorListener errorListener, Map<String, String> headers, int timeout, Context context) {
			super(method, url, listener, errorListener, headers, timeout, context);
			// Set after the super constructor runs; doInBackground reads it later, after execute.
			this.query = query;
		}
	}
}
