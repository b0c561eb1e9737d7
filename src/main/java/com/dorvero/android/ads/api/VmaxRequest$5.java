package com.dorvero.android.ads.api;

/**
 * Builds the current VMAP URL and then sends the VMAP request.
 */
class VmaxRequest$5 implements Runnable {
	VmaxRequest request;

	@Override
	public void run() {
		request.requestVmapAd();
	}

}
