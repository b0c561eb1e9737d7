/*
 * Two callbacks: the attached view on success, or a reason text on failure.
 */
package com.dorvero.android.ads.nativeads;

import android.view.View;

/** Hears whether a native ad could be attached to the app's layout. */
public interface NativeViewListener {
	void onAttachSuccess(View view);

	void onAttachFailed(String reason);
}
