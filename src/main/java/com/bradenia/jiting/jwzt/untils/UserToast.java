package com.bradenia.jiting.jwzt.untils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.jiting.jwzt.R;

/**
 * 提示信息工具类: plain text toasts, and the image toast that shows credits earned ("+10").
 * Callers may be on a worker thread, so a toast is always shown from the main thread.
 */
public class UserToast {

	/**
	 * The handler is bound to the main looper, so posting works from any thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 显示一条短提示
	 */
	public static void toSetToast(final Context context, final String text) {
		// A null context or text shows nothing.
		if (context == null || text == null) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// The application context keeps the toast from holding on to the calling activity.
				Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
						text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 显示带积分图标的提示, centred on screen (layout image_toast_layout, text in tv_jifen)
	 */
	public static void showImageToast(final Context context, final String text) {
		if (context == null || text == null) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// The layout is inflated with the caller's context, so the caller's theme applies
				// to it.
				View view = LayoutInflater.from(context).inflate(R.layout.image_toast_layout, null);
				TextView tv = (TextView) view.findViewById(R.id.tv_jifen);
				if (tv != null) {
					tv.setText(text);
				}
				Toast toast = new Toast(context.getApplicationContext() != null ? context.getApplicationContext() : context);
				toast.setView(view);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	private static void runOnMain(Runnable r) {
		// On the main thread the toast is shown at once. Other threads post it, and it appears
		// later in posting order.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}
}
