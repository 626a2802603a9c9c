/*
 * Builds the dialog's content in code: a dark rounded panel holding an indeterminate spinner and a
 * text line that stays hidden until setMessage gives it non-empty text. createDialog is the
 * factory, and setMessage returns the dialog so the message can be set in the same chain before
 * show(). Tapping outside the panel does not dismiss it.
 */
package com.bradenia.jiting.jwzt.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;

/**
 * 加载中对话框：一个转圈的进度条和一行提示文字，内容在代码里搭建，不依赖布局文件。
 */
public class CustomProgressDialog extends Dialog {

	private TextView tvMsg;

	public CustomProgressDialog(Context context) {
		this(context, R.style.CustomProgressDialog);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		// requestWindowFeature has to run before setContentView below; requesting a window feature
		// after the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp scaled by screen density; at density 2.0, pad is 32 px, so the panel
		// gets 64 px padding at the sides and 32 px at top and bottom.
		int pad = (int) (16 * density);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(pad * 2, pad, pad * 2, pad);
		GradientDrawable bg = new GradientDrawable();
		// ARGB colour: 0xCC alpha over black makes the panel about 80% opaque.
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * density);
		content.setBackgroundDrawable(bg);

		ProgressBar bar = new ProgressBar(context);
		bar.setIndeterminate(true);
		content.addView(bar, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

		tvMsg = new TextView(context);
		tvMsg.setTextColor(0xFFFFFFFF);
		tvMsg.setTextSize(14);
		tvMsg.setGravity(Gravity.CENTER);
		// Starting GONE means a dialog without a message shows only the spinner, with no empty gap
		// or top margin below it.
		tvMsg.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = pad / 2;
		content.addView(tvMsg, lp);

		setContentView(content);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER);
		}
	}

	/** 创建一个加载对话框，调用者随后设置提示文字并显示。 */
	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	/** 设置提示文字；空文字时只显示进度条。 */
	public CustomProgressDialog setMessage(String strMessage) {
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
			tvMsg.setVisibility(strMessage == null || strMessage.length() == 0 ? View.GONE : View.VISIBLE);
		}
		return this;
	}
}
