/*
 * Declares no members, so implementing it only marks a type as an ad marker.
 */
package com.dorvero.android.ads.api;

public interface VmaxAdMarker {
}
