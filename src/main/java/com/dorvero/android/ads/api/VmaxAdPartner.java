package com.dorvero.android.ads.api;

/** The partner that served the current ad, and its SDK version. */
public class VmaxAdPartner {

	private String partnerName;
	private String partnerSDKVersion;

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getPartnerSDKVersion() {
		return partnerSDKVersion;
	}

	public void setPartnerSDKVersion(String partnerSDKVersion) {
		this.partnerSDKVersion = partnerSDKVersion;
	}
}
