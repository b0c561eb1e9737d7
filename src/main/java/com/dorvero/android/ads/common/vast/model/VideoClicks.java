/*
 * clickThrough is null when missing or blank; clickTrackings holds only entries that have a URL.
 */
package com.dorvero.android.ads.common.vast.model;

import java.util.ArrayList;
import java.util.List;

public class VideoClicks {
	public String clickThrough;
	public List<ClickTracking> clickTrackings = new ArrayList<ClickTracking>();
}
