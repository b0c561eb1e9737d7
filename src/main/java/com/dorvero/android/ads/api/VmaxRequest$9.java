package com.dorvero.android.ads.api;

import com.dorvero.android.ads.common.AdsSPCListener;

/**
 * Sends the SPC request for the ad spots held in parts.
 */
class VmaxRequest$9 implements Runnable {
	AdsSPCListener listener;
	String[] parts;
	VmaxRequest request;

	@Override
	public void run() {
		request.requestSpcAd(listener, parts);
	}

}
