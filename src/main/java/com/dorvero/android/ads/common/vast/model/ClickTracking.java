/*
 * One click tracker URL; the parser never adds an entry whose url is null.
 */
package com.dorvero.android.ads.common.vast.model;

public class ClickTracking {
	public String url;
}
