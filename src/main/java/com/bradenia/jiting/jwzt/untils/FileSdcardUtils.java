package com.bradenia.jiting.jwzt.untils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 存储空间: the size of the download folder against the free space on the card.
 */
public class FileSdcardUtils {

	/**
	 * 文件夹大小 in bytes, sub-folders included; 0 if it does not exist
	 */
	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null for a folder that cannot be read, and such a folder then counts as
		// 0.
		File[] list = file.listFiles();
		if (list != null) {
			for (File f : list) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * SD卡可用空间 in bytes (the app's own storage when no card is mounted)
	 */
	public static long getSDAvailableSize(Context context) {
		File path;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			path = Environment.getExternalStorageDirectory();
		} else {
			path = context.getFilesDir();
		}
		try {
			StatFs stat = new StatFs(path.getPath());
			// Counts only the space available to apps, not blocks the system keeps back.
			return stat.getAvailableBytes();
		} catch (IllegalArgumentException e) {
			// StatFs throws for a path it cannot read. The usable space of the same path is used
			// instead.
			return path.getUsableSpace();
		}
	}

	/**
	 * 文件大小显示: B, KB, MB or GB
	 */
	public static String FormetFileSize(long size) {
		// Two decimals with the device's decimal sign: 1536 gives "1.50KB" and 1048576 gives
		// "1.00MB". Below 1024 there are no decimals: "512B".
		DecimalFormat df = new DecimalFormat("#0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 所占百分比 0..100 of used against total
	 */
	public static int getPrecent(long used, long total) {
		if (total <= 0) {
			return 0;
		}
		// 512 of 2048 gives 25, rounded down. Only the top is clamped: used above total gives 100,
		// and a negative used stays negative.
		long p = used * 100 / total;
		if (p > 100) {
			p = 100;
		}
		return (int) p;
	}
}
