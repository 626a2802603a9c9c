package com.bradenia.jiting.jwzt.untils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradenia.jiting.jwzt.app.Configs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载: a cover image for blurring, from a local path or from the server, kept in a file
 * cache under Configs.FileCache_imgs so the next screen need not fetch it again. Call
 * getBitmap off the main thread.
 */
public class ImageLoaderComm {

	private File cacheDir;

	public ImageLoaderComm(Context context) {
		cacheDir = new File(Configs.FileCache_imgs, "comm");
	}

	/**
	 * The image at url (http/https, file:// or a plain path); null if it cannot be had.
	 */
	public Bitmap getBitmap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		// Percent-escapes are not decoded, so a path written with %20 for a space is not found.
		if (url.startsWith("file://")) {
			return BitmapFactory.decodeFile(url.substring("file://".length()));
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return new File(url).exists() ? BitmapFactory.decodeFile(url) : null;
		}
		// Cache files are named by url.hashCode(), which gives the same value for the same URL on
		// every run.
		File cached = new File(cacheDir, String.valueOf(url.hashCode()));
		// An empty or undecodable cached file is fetched again and replaced.
		if (cached.exists() && cached.length() > 0) {
			Bitmap bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		if (download(url, cached)) {
			return BitmapFactory.decodeFile(cached.getAbsolutePath());
		}
		return null;
	}

	private boolean download(String url, File target) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		// Written to .tmp and renamed only once complete, so an interrupted download is never
		// taken for a cached image.
		File tmp = new File(target.getAbsolutePath() + ".tmp");
		try {
			if (!cacheDir.exists() && !cacheDir.mkdirs()) {
				return false;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			is = conn.getInputStream();
			fos = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) != -1) {
				fos.write(buf, 0, n);
			}
			// Closed before the rename so every byte is written; set to null so the finally block
			// does not close it twice.
			fos.close();
			fos = null;
			return tmp.renameTo(target);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				// ignore
			}
			if (conn != null) {
				conn.disconnect();
			}
			// Removes the .tmp after any failure. After a successful rename it no longer exists.
			if (tmp.exists()) {
				tmp.delete();
			}
		}
	}
}
