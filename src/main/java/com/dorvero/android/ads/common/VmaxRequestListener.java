/*
 * onSuccess carries no data; a failure arrives as a VmaxRequestError.
 */
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.exception.VmaxRequestError;

/** Hears when a VMAP request is ready or failed. */
public interface VmaxRequestListener {
	void onSuccess();

	void onFailure(VmaxRequestError error);
}
