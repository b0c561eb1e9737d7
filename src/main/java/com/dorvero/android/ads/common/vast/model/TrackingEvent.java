/*
 * The parser keeps only events whose name and URL are both present.
 */
package com.dorvero.android.ads.common.vast.model;

/** A Tracking element: its event name (start, firstQuartile, ...) and URL. */
public class TrackingEvent {
	public String event;
	public String url;
}
