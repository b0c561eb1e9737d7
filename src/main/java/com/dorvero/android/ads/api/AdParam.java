/*
 * Base for ad parameters; each subclass supplies its own script line through describe.
 */
package com.dorvero.android.ads.api;

/** A parameter of an ad that describes itself as a line of script. */
abstract class AdParam {

	public abstract String describe();
}
