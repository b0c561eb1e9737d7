/*
 * pixelUrls holds only non-blank Pixel texts; fallbackClickUrl is null when missing or blank.
 */
package com.dorvero.android.ads.common.vast.model;

import java.util.ArrayList;
import java.util.List;

/** An Extension: its Pixel URLs and its FallbackClickUrl. */
public class Extension {
	public List<String> pixelUrls = new ArrayList<String>();
	public String fallbackClickUrl;
}
