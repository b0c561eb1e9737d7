/*
 * Takes a mediated ad's container, click view and other views; the method body is empty, so
 * nothing is registered and no view changes.
 */
package com.dorvero.android.ads.mediation;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Stand-in for the partner networks' SDKs of a mediated ad (outside ad services, not rebuilt
 * here): it is handed the ad's views and passes them to no network.
 */
public class VmaxMediationSelector {

	public void handleMediationImpression(RelativeLayout container, View clickView, List<View> views) {
	}
}
