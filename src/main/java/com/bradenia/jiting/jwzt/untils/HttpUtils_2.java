package com.bradenia.jiting.jwzt.untils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片读取: the cached ad image from the card and an image fetched from the server.
 */
public class HttpUtils_2 {

	/**
	 * Decodes an image file at a sample size that keeps its longer side near 1280 px; null if
	 * the file is missing or not an image.
	 */
	public static Bitmap decodeFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// For a file that is not an image, the bounds stay -1, the sample stays 1, and the decode
		// below returns null.
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
		int longer = Math.max(bounds.outWidth, bounds.outHeight);
		int sample = 1;
		// Example: 4000×3000 gives sample 2 (2000 ≥ 1280, 1000 < 1280), so the result is
		// 2000×1500.
		while (longer / (sample * 2) >= 1280) {
			sample *= 2;
		}
		// Fresh options, so inJustDecodeBounds is false and the pixels are really decoded.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
	}

	/**
	 * 获取网络图片 (call off the main thread); null on any failure
	 */
	public static Bitmap getNetWorkBitmap(String urlString) {
		return BitmapUtils.returnBitMap(urlString);
	}
}
