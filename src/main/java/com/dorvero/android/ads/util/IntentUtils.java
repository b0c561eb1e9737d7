/*
 * Asks the package manager whether any activity can handle an intent, and answers false rather
 * than throwing when the query fails.
 */
package com.dorvero.android.ads.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

	/** True when some activity can view the URL; false for no URL (e.g. an absent fallback). */
	public static boolean isIntentActivityAvailable(Context context, String url) {
		return url != null && deviceCanHandleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static boolean deviceCanHandleIntent(Context context, Intent intent) {
		try {
			// Flag 0 lists every matching activity, not only default ones.
			return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
		} catch (Exception e) {
			return false;
		}
	}
}
