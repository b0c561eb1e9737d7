/*
 * A process-wide singleton, created lazily, that only stores the map given to setHandlerMap; until
 * that call, getHandlerMap returns null.
 */
package com.dorvero.android.ads.common.vast.cache;

import com.dorvero.android.ads.api.VastAdHandler;

import java.util.HashMap;

/** Holds the VAST handlers of the process, keyed by ad spot id plus the ad view's hash. */
public class VastAdManager {

	private static VastAdManager instance;
	private HashMap<String, VastAdHandler> handlerMap;

	public static synchronized VastAdManager getInstance() {
		// The synchronized getter means only one instance is created even when threads race.
		if (instance == null)
			instance = new VastAdManager();
		return instance;
	}

	public HashMap<String, VastAdHandler> getHandlerMap() {
		return handlerMap;
	}

	public void setHandlerMap(HashMap<String, VastAdHandler> handlerMap) {
		this.handlerMap = handlerMap;
	}
}
