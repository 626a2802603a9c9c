/*
 * Builds an ACTION_VIEW intent for a downloaded file, typed by its extension.
 */
package com.bradenia.jiting.jwzt.download;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用系统程序打开下载好的文件
 */
public class DownloadOpenFile {

	/**
	 * 文件不存在时返回 null，否则返回按扩展名选择类型的查看 Intent
	 */
	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		String name = file.getName();
		// A name without a dot uses the whole name; "A.MP3" gives "mp3".
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		return intent;
	}
}
