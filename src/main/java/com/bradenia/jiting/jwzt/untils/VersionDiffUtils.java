package com.bradenia.jiting.jwzt.untils;

import java.util.UUID;

/**
 * 生成唯一文件名
 */
public class VersionDiffUtils {

	/**
	 * A random UUID without dashes, used as a new file name.
	 */
	public static String getUUID() {
		// 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
