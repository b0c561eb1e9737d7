package com.dorvero.android.ads.nativeads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The media view of a native video ad: it keeps the playback state that NativeAd drives from
 * the ad's visibility, and the link the video leads to.
 */
public class VmaxNativeMediaView extends RelativeLayout {

	private String linkURL;
	private boolean startVideoFired;
	private boolean paused;
	private boolean resumed;
	private boolean completed;
	private boolean inView;
	private boolean impressionDone;

	public VmaxNativeMediaView(Context context) {
		super(context);
	}

	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}

	public void startVideo() {
		startVideoFired = true;
		paused = false;
		resumed = true;
	}

	public boolean isStartVideoFired() {
		return startVideoFired;
	}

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

	public boolean isVideoCompleted() {
		return completed;
	}

	public void sendStatusForAdInView() {
		inView = true;
	}

	public void performImpressionTask() {
		impressionDone = true;
	}

	/** The video plays inside the ad, never full screen. */
	public boolean isNativeFullscreen() {
		return false;
	}
}
