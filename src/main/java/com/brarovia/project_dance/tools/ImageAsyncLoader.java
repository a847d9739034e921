/*
 * Loads pictures through a file cache: a cached file is decoded at once, otherwise a background
 * thread downloads it, renames it into place and posts the callback to the main thread.
 */
package com.brarovia.project_dance.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Pictures cached in imgdown on external storage, under the part of the URL after the last "/".
 */
public class ImageAsyncLoader {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * Returns the cached picture, or null after starting its download; the callback then runs on
	 * the main thread with the saved file's path.
	 */
	public Bitmap imgDownload(final String url, final ImageView imageView, final ImageCallback callback) {
		File dir = new File(Environment.getExternalStorageDirectory(), "imgdown");
		// Two URLs ending in the same name share one cache file.
		final File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
		if (file.exists()) {
			return BitmapFactory.decodeFile(file.toString());
		}
		dir.mkdirs();
		new Thread() {
			public void run() {
				try {
					// Writing to a temporary .part file first keeps a half-downloaded picture from
					// ever counting as cached, because only exists() on the final name is checked.
					File part = File.createTempFile("img", ".part", file.getParentFile());
					try (InputStream is = new URL(url).openStream(); OutputStream os = new FileOutputStream(part)) {
						byte[] buf = new byte[8192];
						for (int n; (n = is.read(buf)) > 0;) {
							os.write(buf, 0, n);
						}
					}
					part.renameTo(file);
					MAIN.post(new Runnable() {
						public void run() {
							callback.setImage(imageView, file.toString());
						}
					});
				} catch (Exception e) {
					// On any failure the callback never runs, so the view keeps whatever it
					// showed.
					e.printStackTrace();
				}
			}
		}.start();
		return null;
	}
}
