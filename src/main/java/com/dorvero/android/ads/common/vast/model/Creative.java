/*
 * linear is null when the creative has no Linear element; companionAds is never null.
 */
package com.dorvero.android.ads.common.vast.model;

import java.util.ArrayList;
import java.util.List;

/** One creative: a linear (video or audio) part, or companion ads. */
public class Creative {
	public Linear linear;
	public List<CompanionAd> companionAds = new ArrayList<CompanionAd>();
}
