/*
 * A check that succeeds passes true when the user is inside the EEA; a failed check passes only a
 * code.
 */
package com.dorvero.android.ads.common;

/** Hears whether the user is in the EEA, or that this could not be checked. */
public interface RegionCheckListener {
	void onRegionChecked(boolean isInEEA);

	void onRegionCheckFailed(int errorCode);
}
