package com.bradenia.jiting.jwzt.untils;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class DensityUtil {

	/**
	 * 根据手机的分辨率从 dp 转成 px
	 */
	public static int dip2px(Context context, double dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// For values 0 and up, adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// and 4.5 + 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
