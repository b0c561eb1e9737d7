/*
 * Remembers the folder FileUtils wrote to and gives a file name's absolute path there, without
 * checking that the file exists.
 */
package com.dorvero.android.ads.util;

import java.io.File;

/**
 * The SDK's folder of cached files in the app's cache directory.
 */
public class DiskLruCache {

	private final File directory;

	DiskLruCache(File directory) {
		this.directory = directory;
	}

	public String getHTMLFilePath(String fileName) {
		return new File(directory, fileName).getAbsolutePath();
	}
}
