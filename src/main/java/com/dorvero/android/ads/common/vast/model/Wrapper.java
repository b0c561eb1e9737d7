/*
 * Being an InLine, it is filled by the same VastParserTask walk as an in-line ad.
 */
package com.dorvero.android.ads.common.vast.model;

/** A wrapper ad: the same parts as an in-line ad plus the URL of the VAST it wraps. */
public class Wrapper extends InLine {
	public String adTagUri;
}
