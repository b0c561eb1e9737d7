/*
 * A value object for one image job; equality on the URL and on view identity lets the HashSet that
 * ImageLoader takes hold each pair only once.
 */
package com.dorvero.android.ads.api;

import android.widget.ImageView;

/** An image to download into a view. One per URL and view. */
public class NativeImageDownload {

	final String url;
	final ImageView target;
	final int width;
	final int height;

	public NativeImageDownload(String url, ImageView target, int width, int height) {
		this.url = url;
		this.target = target;
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NativeImageDownload && url.equals(((NativeImageDownload) o).url)
				&& target == ((NativeImageDownload) o).target;
	}

	@Override
	public int hashCode() {
		// The view's identity hash matches the == test in equals; a null target hashes to 0.
		return url.hashCode() * 31 + System.identityHashCode(target);
	}
}
