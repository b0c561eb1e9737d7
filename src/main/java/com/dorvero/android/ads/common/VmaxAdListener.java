/*
 * VmaxAdView calls onAdError after it has set STATE_AD_ERROR.
 */
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.exception.VmaxAdError;

/** Hears an ad's clicks and errors. */
public interface VmaxAdListener {
	void onAdClick();

	void onAdError(VmaxAdError error);
}
