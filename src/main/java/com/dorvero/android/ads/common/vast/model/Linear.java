/*
 * videoClicks stays null when the Linear has no VideoClicks element; trackingEvents is never null.
 */
package com.dorvero.android.ads.common.vast.model;

import java.util.ArrayList;
import java.util.List;

public class Linear {
	public List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();
	public VideoClicks videoClicks;
}
