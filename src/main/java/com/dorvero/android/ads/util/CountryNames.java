/*
 * Each country keeps its codes in declaration order.
 */
package com.dorvero.android.ads.util;

/** Countries for VmaxSdk.setBlockCountries, each with its mobile country codes (MCC). */
public enum CountryNames {
	INDIA(404, 405, 406),
	UNITED_STATES(310, 311, 312, 313, 314, 315, 316),
	UNITED_KINGDOM(234, 235),
	GERMANY(262),
	FRANCE(208),
	INDONESIA(510);

	private final int[] values;

	CountryNames(int... values) {
		this.values = values;
	}

	/**
	 * Returns a copy, so changing it leaves the enum unchanged; UNITED_KINGDOM gives {234, 235}.
	 */
	public int[] getAllValues() {
		return values.clone();
	}
}
