package com.bradenia.jiting.jwzt.xiangce;

import android.graphics.Bitmap;

/**
 * 一张选中的图片: its file, its (shrunk) bitmap for display, and whether it is chosen.
 */
public class ItemImage {

	/**
	 * The bitmap shown for display. The image itself is at filepath.
	 */
	private Bitmap bitmap;
	private String filepath;
	/**
	 * True while this image is chosen.
	 */
	private boolean result;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
