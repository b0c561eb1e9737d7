/*
 * The shape shared by in-line and wrapper ads; the lists start empty and VastParserTask adds only
 * non-null entries to them.
 */
package com.dorvero.android.ads.common.vast.model;

import java.util.ArrayList;
import java.util.List;

/** An in-line ad: creatives in document order, extensions, impression and error URLs. */
public class InLine {
	public List<Creative> creatives = new ArrayList<Creative>();
	public List<Extension> extensions = new ArrayList<Extension>();
	public List<String> impressionUrls = new ArrayList<String>();
	public String errorUrl;
}
