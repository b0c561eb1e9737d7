package com.dorvero.android.ads.mediation;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Picks the partner network of a mediated ad and hands it the ad's views. No partner network
 * is part of this build, so it keeps the views the impression was registered with.
 */
public class VmaxMediationSelector {

	private RelativeLayout container;
	private View clickView;
	private List<View> views;

	public void handleMediationImpression(RelativeLayout container, View clickView, List<View> views) {
		this.container = container;
		this.clickView = clickView;
		this.views = views;
	}
}
