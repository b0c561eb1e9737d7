/*
 * Only the scheme, host and port change; trailing slashes on the server value are dropped so that
 * the kept path is not doubled.
 */
package com.spaghetti.fast.intercept;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for the connection interceptor (no artifact): hands on the URL. When the system
 * property {@value #SERVER_PROPERTY} is set (e.g. "http://127.0.0.1:8080"), the URL is pointed at
 * that server, path and query kept. The SDK's HTTP connections all pass here, so that one
 * setting points its fixed hosts at this machine.
 */
public class ConnectionIntercept {
    public static final String SERVER_PROPERTY = "vmax.server";

    public static URL checkConnection(URL url) throws MalformedURLException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty())
            return url;
        String file = url.getFile();
        return new URL(server.replaceAll("/+$", "") + (file.isEmpty() ? "/" : file));
    }
}
