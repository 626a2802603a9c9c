/*
 * Keeps a single Resources object, taken from the application context on the first getInstance
 * call; later calls return that instance, whatever Context they pass.
 */
package com.bradenia.jiting.jwzt.download;

import android.content.Context;
import android.content.res.Resources;

/**
 * 下载模块的资源访问入口，保存应用的 Resources
 */
public class Res {

	private static Res instance;
	private final Resources resources;

	private Res(Context context) {
		resources = context.getApplicationContext().getResources();
	}

	public static synchronized Res getInstance(Context context) {
		if (instance == null) {
			instance = new Res(context);
		}
		return instance;
	}
}
