package com.bradenia.jiting.jwzt.service;

import android.app.ProgressDialog;
import android.os.Environment;

import com.bradenia.jiting.jwzt.app.Configs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update APK named by the server's version record into external storage
 * (heibeijitong/update/), moving the caller's progress dialog as bytes arrive. It blocks, so
 * callers run it on a worker thread.
 */
public class DownloadManager {

	private static final String APK_DIR = "/heibeijitong/update";

	/**
	 * @param path the APK's address; a path without a scheme is taken relative to Configs.Base_Url
	 * @param pd   progress dialog in horizontal style; its max becomes the size in KB
	 * @return the downloaded file
	 * @throws Exception on a network error, an HTTP status other than 200 or an empty answer
	 */
	public static File downloadApk(String path, ProgressDialog pd) throws Exception {
		if (path == null || path.trim().length() == 0) {
			throw new IOException("no apk address");
		}
		String address = path.trim();
		if (!address.startsWith("http://") && !address.startsWith("https://")) {
			address = Configs.Base_Url + (address.startsWith("/") ? address.substring(1) : address);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		File file = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + address);
			}
			long total = conn.getContentLength();
			if (pd != null && total > 0) {
				pd.setMax((int) (total / 1024));
			}
			File dir = new File(Environment.getExternalStorageDirectory() + APK_DIR);
			if (!dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			file = new File(dir, apkName(address));
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			long done = 0;
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					if (pd != null && total > 0) {
						pd.setProgress((int) (done / 1024));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (done == 0 || (total > 0 && done != total)) {
				throw new IOException("incomplete apk: " + done + " of " + total + " bytes");
			}
			return file;
		} catch (Exception e) {
			if (file != null) {
				file.delete();
			}
			throw e;
		} finally {
			conn.disconnect();
		}
	}

	/** The last path segment when it ends in .apk, otherwise "update.apk". */
	private static String apkName(String address) {
		String name = address;
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		if (name.toLowerCase().endsWith(".apk") && name.length() > 4) {
			return name;
		}
		return "update.apk";
	}
}
