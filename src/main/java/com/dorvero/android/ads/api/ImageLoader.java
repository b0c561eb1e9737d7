/*
 * doInBackground fetches every entry of the set in turn over HttpClient connections and decodes
 * each stream to a Bitmap. onPostExecute then runs on the main thread, which is why the views are
 * only touched there. A null result from the background step stands for any failure and leads only
 * to onTaskError, so no view gets an image unless every image decoded. The listener may be set any
 * time before the task finishes, since it is read only in onPostExecute.
 */
package com.dorvero.android.ads.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dorvero.android.ads.network.HttpClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Downloads the images of a native ad off the main thread, then puts each into its view and
 * tells the listener; one failed image fails them all.
 */
public class ImageLoader extends AsyncTask<Void, Void, Map<NativeImageDownload, Bitmap>> {

	private final HashSet<NativeImageDownload> downloads;
	private NativeImageDownloadListener listener;

	public ImageLoader(HashSet<NativeImageDownload> downloads) {
		this.downloads = downloads;
	}

	public void setNativeImageDownloadListener(NativeImageDownloadListener listener) {
		this.listener = listener;
	}

	@Override
	protected Map<NativeImageDownload, Bitmap> doInBackground(Void... params) {
		Map<NativeImageDownload, Bitmap> images = new HashMap<NativeImageDownload, Bitmap>();
		try {
			for (NativeImageDownload download : downloads) {
				HttpURLConnection connection = HttpClient.openConnection(download.url);
				InputStream in = connection.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// decodeStream returns null for data that is not an image, and that counts as a
				// failure of the whole set.
				if (bitmap == null)
					return null;
				images.put(download, bitmap);
			}
		} catch (Exception e) {
			return null;
		}
		return images;
	}

	@Override
	protected void onPostExecute(Map<NativeImageDownload, Bitmap> images) {
		if (images == null) {
			if (listener != null)
				listener.onTaskError();
			return;
		}
		for (Map.Entry<NativeImageDownload, Bitmap> image : images.entrySet())
			if (image.getKey().target != null)
				image.getKey().target.setImageBitmap(image.getValue());
		if (listener != null)
			listener.onTaskDone();
	}
}
