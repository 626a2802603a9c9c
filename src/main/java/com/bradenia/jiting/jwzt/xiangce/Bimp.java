package com.bradenia.jiting.jwzt.xiangce;

import java.util.ArrayList;

/**
 * 已选图片: the photos picked for the next upload, shared by the screens that post photos and
 * the picker; openor tells whether the picker was opened from such a screen.
 */
public class Bimp {

	/**
	 * Static and shared across screens, it keeps its contents until someone clears it.
	 */
	public static ArrayList<ItemImage> tempSelectBitmap = new ArrayList<ItemImage>();

	public static boolean openor = false;
}
