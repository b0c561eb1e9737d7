/*
 * A plain holder filled through setters; only the URL can be read back, while width, height and
 * image view are stored without a getter, and the sizes stay 0 until set.
 */
package com.dorvero.android.ads.nativeads;

import android.widget.ImageView;

/** An image of a native ad: its URL, size and the view it goes into. */
public class VmaxImage {

	private String url;
	private int width;
	private int height;
	private ImageView imageView;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
}
