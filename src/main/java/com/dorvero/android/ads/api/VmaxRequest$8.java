package com.dorvero.android.ads.api;

import android.os.AsyncTask;
import com.dorvero.android.ads.util.Utility;

/**
 * Fetches the advertising id in the background so later requests can include it, then logs it.
 */
class VmaxRequest$8 extends AsyncTask<Void, Void, Void> {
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
