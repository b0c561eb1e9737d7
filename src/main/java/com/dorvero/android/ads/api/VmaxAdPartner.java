/*
 * Both setters do nothing with their argument, so an instance keeps no state.
 */
package com.dorvero.android.ads.api;

/** The partner that served the current ad, and its SDK version; nothing in this SDK reads them back. */
public class VmaxAdPartner {

	public void setPartnerName(String partnerName) {
	}

	public void setPartnerSDKVersion(String partnerSDKVersion) {
	}
}
