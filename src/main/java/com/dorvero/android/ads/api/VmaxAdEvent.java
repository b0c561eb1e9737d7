/*
 * Declares no members, so implementing it only marks a type as an ad event.
 */
package com.dorvero.android.ads.api;

public interface VmaxAdEvent {
}
