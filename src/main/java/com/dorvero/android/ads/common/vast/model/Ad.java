/*
 * VastParserTask sets the Ad's own Error URL separately from the one inside its InLine or Wrapper.
 */
package com.dorvero.android.ads.common.vast.model;

/** One VAST ad: either inLine or wrapper is set. */
public class Ad {
	public InLine inLine;
	public Wrapper wrapper;
	public String errorUrl;
}
