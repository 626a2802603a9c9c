/*
 * Every constructor applies the font after super has read the XML attributes, so the bold or
 * italic style set in the layout is kept. The typeface is loaded once into static fields shared by
 * all instances, through a synchronized getter.
 */
package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使用 assets/fonts/msyh.ttf 字体的 TextView。字体只加载一次；文件缺失或无法读取时保持系统默认字体。
 */
public class FontTextView extends TextView {

	private static final String FONT_PATH = "fonts/msyh.ttf";

	private static Typeface sTypeface;
	private static boolean sLoaded;

	public FontTextView(Context context) {
		super(context);
		applyFont(context);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context);
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(context);
	}

	private void applyFont(Context context) {
		// In the layout editor preview no asset is loaded and the default font stays.
		if (isInEditMode()) {
			return;
		}
		Typeface tf = getFont(context);
		if (tf != null) {
			// 保留布局里设置的粗体/斜体
			Typeface old = getTypeface();
			setTypeface(tf, old != null ? old.getStyle() : Typeface.NORMAL);
		}
	}

	private static synchronized Typeface getFont(Context context) {
		if (!sLoaded) {
			// sLoaded is set before the attempt, so a failed load is not retried and every later
			// view gets null and keeps the default font.
			sLoaded = true;
			try {
				// The application context is used to reach the assets.
				Context app = context.getApplicationContext();
				sTypeface = Typeface.createFromAsset((app != null ? app : context).getAssets(), FONT_PATH);
			} catch (RuntimeException e) {
				sTypeface = null; // 没有字体文件，使用默认字体
			}
		}
		return sTypeface;
	}
}
