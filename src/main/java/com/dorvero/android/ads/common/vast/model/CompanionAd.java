/*
 * Filled by VastParserTask from one Companion element. Text fields are null when missing or blank,
 * sizes are null when their attribute is absent, and the lists start empty.
 */
package com.dorvero.android.ads.common.vast.model;

import java.util.ArrayList;
import java.util.List;

/** A Companion: its HTML or static resource, size, click-through, click and event trackers. */
public class CompanionAd {
	public String clickThrough;
	public String htmlResource;
	public String staticResource;
	public String width;
	public String height;
	public List<ClickTracking> clickTrackings = new ArrayList<ClickTracking>();
	public List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();
}
