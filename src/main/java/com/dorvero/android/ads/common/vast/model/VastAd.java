/*
 * ads is empty for XML that is not VAST or that fails to parse.
 */
package com.dorvero.android.ads.common.vast.model;

import java.util.ArrayList;
import java.util.List;

/** A parsed VAST document: its ads in document order and the document-level error URL. */
public class VastAd {
	public List<Ad> ads = new ArrayList<Ad>();
	public String errorUrl;
}
