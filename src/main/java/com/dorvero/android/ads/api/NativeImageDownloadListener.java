/*
 * Called on the main thread from ImageLoader.onPostExecute, once per task.
 */
package com.dorvero.android.ads.api;

/** Hears when all images of an ImageLoader are in their views, or that one failed. */
public interface NativeImageDownloadListener {
	void onTaskDone();

	void onTaskError();
}
