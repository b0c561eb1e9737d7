/*
 * Saves text as a UTF-8 file in a "vmax" folder under the app's cache directory, and returns a
 * handle that turns the same file name into its path.
 */
package com.dorvero.android.ads.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Writes the content to the named file in the SDK's cache folder, replacing an earlier one.
	 * Returns null when the file cannot be written.
	 */
	public static DiskLruCache saveFileInCache(String content, String fileName, Context context) {
		File directory = new File(context.getCacheDir(), "vmax");
		try {
			// If the folder cannot be made, opening the file throws, and the method logs and
			// returns null.
			directory.mkdirs();
			OutputStream out = new FileOutputStream(new File(directory, fileName));
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return new DiskLruCache(directory);
		} catch (Exception e) {
			Utility.showErrorLog("vmax", "Cannot cache " + fileName + ": " + e);
			return null;
		}
	}
}
