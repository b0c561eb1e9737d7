/*
 * A successful answer arrives as a parsed JSONObject, and a failure as a VmaxAdError.
 */
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.exception.VmaxAdError;

import org.json.JSONObject;

/** Hears the answer to a request for several ad spots at once. */
public interface AdsSPCListener {
	void onSuccess(JSONObject response);

	void onFailure(VmaxAdError error);
}
