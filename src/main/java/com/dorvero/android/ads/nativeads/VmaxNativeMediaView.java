/*
 * Keeps three playback flags that the start, pause and resume calls change; it plays no media, and
 * its link, status and impression methods have empty bodies.
 */
package com.dorvero.android.ads.nativeads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the native video ad's player (a video player, not rebuilt here): a plain view that
 * plays nothing and keeps the playback state that NativeAd drives from the ad's visibility.
 */
public class VmaxNativeMediaView extends RelativeLayout {

	private boolean startVideoFired;
	private boolean paused;
	private boolean resumed;

	public VmaxNativeMediaView(Context context) {
		super(context);
	}

	public void setLinkURL(String linkURL) {
	}

	/**
	 * Marks the video started and resumed at once, so a later isVideoAlreadyResumed is true even
	 * without handleResumeVideo.
	 */
	public void startVideo() {
		startVideoFired = true;
		paused = false;
		resumed = true;
	}

	public boolean isStartVideoFired() {
		return startVideoFired;
	}

	/**
	 * Pause and resume always leave paused and resumed opposite; before startVideo both are false,
	 * and isStartVideoFired never turns false again.
	 */
	public void handlePauseVideo() {
		paused = true;
		resumed = false;
	}

	public void handleResumeVideo() {
		paused = false;
		resumed = true;
	}

	public boolean isVideoAlreadyPaused() {
		return paused;
	}

	public boolean isVideoAlreadyResumed() {
		return resumed;
	}

	/** It plays nothing, so it never completes. */
	public boolean isVideoCompleted() {
		return false;
	}

	public void sendStatusForAdInView() {
	}

	public void performImpressionTask() {
	}

	/** The video plays inside the ad, never full screen. */
	public boolean isNativeFullscreen() {
		return false;
	}
}
