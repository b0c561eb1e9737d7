/*
 * A choice of two values, INCLUDE and EXCLUDE, with no other members.
 */
package com.dorvero.android.ads.util;

/** Whether VmaxSdk.setBlockCountries shows ads only in the listed countries or everywhere but them. */
public enum CountryAttributes {
	INCLUDE, EXCLUDE
}
