/*
 * Only a bare FrameLayout with a Context constructor.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the old Play services ads native view (not served): a plain FrameLayout. */
public class NativeContentAdView extends FrameLayout {
    public NativeContentAdView(Context context) {
        super(context);
    }
}
