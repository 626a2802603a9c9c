package com.bradenia.jiting.jwzt.untils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.bradenia.jiting.jwzt.app.Configs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件工具: the folder for camera photos, packing files into one zip for upload, and turning a
 * photo upright by its EXIF orientation.
 */
public class FileUtil {

	/**
	 * 拍照图片的保存目录 (created if missing)
	 */
	public static String getFolderPath() {
		// A failed mkdirs is not reported, so the returned folder may not exist.
		File dir = new File(Configs.FileCache_imgs);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 打包文件: writes the given files into one zip at zipPath, each under its own name, and
	 * returns it. Paths that are missing are left out.
	 */
	public static File packageFile(String zipPath, List<String> paths) {
		File zip = new File(zipPath);
		File parent = zip.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		ZipOutputStream out = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(zip));
			byte[] buf = new byte[8192];
			if (paths != null) {
				for (String path : paths) {
					if (path == null) {
						continue;
					}
					File f = new File(path);
					if (!f.isFile()) {
						continue;
					}
					// Entries are named by file name alone. Two files of the same name from
					// different folders make putNextEntry throw on the second one; the catch below
					// then ends the loop, and the zip holds only the earlier files.
					out.putNextEntry(new ZipEntry(f.getName()));
					FileInputStream in = new FileInputStream(f);
					try {
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						// Each input is closed before the next entry, even when a read fails.
						in.close();
					}
					out.closeEntry();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		// Returned even after a failure, so the zip may be partial or empty.
		return zip;
	}

	/**
	 * 读取图片的旋转角度 from its EXIF data: 0, 90, 180 or 270
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing tag reads as normal. Mirrored orientations also give 0 below.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file counts as upright.
			return 0;
		}
	}

	/**
	 * 旋转图片 by the given degrees (the bitmap itself when there is nothing to turn)
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// angle % 360 == 0 covers 0, 360 and -360. Any other angle, 45 included, is applied as
		// given.
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// A new bitmap; the original is left to the caller. Filter true smooths the turned pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
