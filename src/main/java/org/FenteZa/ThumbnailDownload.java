/*
 * Loads a picture for a list row or the Details screen without blocking the UI. execute takes the
 * thumb string, doInBackground opens it over HTTP and decodes it, and onPostExecute, on the UI
 * thread, sets the bitmap into the ImageView held since construction.
 */
package org.FenteZa;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a thumb off the UI thread for the list rows and Details. The bitmap replaces the bundled
 * drawable only when the thumb is a full URL; otherwise the error is dropped and the drawable stays.
 */
class ThumbnailDownload extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView = null;

	ThumbnailDownload(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... thumb) {
		try {
			// A bare file name such as "placeholder.png" has no protocol, so new URL throws and
			// the task yields null.
			URL feedImage = new URL(thumb[0]);
			HttpURLConnection conn = (HttpURLConnection) feedImage.openConnection();
			try (InputStream is = conn.getInputStream()) {
				// decodeStream returns null for data that is not an image, which also leaves the
				// drawable in place.
				return BitmapFactory.decodeStream(is);
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap img) {
		if (img != null) {
			imageView.setImageBitmap(img);
		}
	}
}
