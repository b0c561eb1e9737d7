package com.dorvero.android.ads.api;

import android.os.AsyncTask;
import com.dorvero.android.ads.util.Utility;

/**
 * Loads the advertising id off the main thread, then logs the loaded value for debugging.
 */
class VmaxRequest$1 extends AsyncTask<Void, Void, Void> {
	VmaxRequest request;

	@Override
	protected Void doInBackground(Void... params) {
		VmaxAdView.loadAdvertisingId(request.adContext);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Utility.showDebugLog("vmax", "advid = "
				+ VmaxAdView.mAdvertisingId);
	}

}
