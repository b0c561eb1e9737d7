package com.dorvero.android.ads.common;

import com.dorvero.android.ads.common.vast.model.VastAd;

import java.util.Map;

/** Minimal until the ad-request work lands: only the VAST parser's callback. */
public class AdResponse {

	public interface VastListener {
		void processVastAd(VastAd vastAd, Map<String, String> params);
	}
}
