package com.dorvero.android.ads.api;

/**
 * Builds the VMAP URL and reports success to the listener once done.
 */
class VmaxRequest$2 implements Runnable {
	VmaxRequest request;

	@Override
	public void run() {
		request.buildVmapUrl(true);
	}

}
