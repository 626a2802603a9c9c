/*
 * Shows a full-screen popup built from the about_us_image layout that closes when its image is
 * tapped. Outside touches are enabled and an empty bitmap background is set; PopupWindow uses that
 * background to catch touches outside its content.
 */
package com.bradenia.jiting.jwzt.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.bradenia.jiting.jwzt.R;

public class AboutAsPopuwindow extends PopupWindow {
	
	private Context context;
	private Activity  activitys;
	
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		};
	};

	/**
	 * 关于我们Popupwindow，点击图片关闭
	 */
	public AboutAsPopuwindow(Context ct, final Activity activitys, View.OnClickListener theListener) {
		this.context = ct;
		this.activitys = activitys;
		View contentView = View.inflate(ct, R.layout.about_us_image, null);
		// The listener sits on the image view itself, so a tap on that image dismisses the window.
		contentView.findViewById(R.id.aboutusimage).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(contentView);
		
		//设置当前PopWindow的高和宽
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		
		this.setOutsideTouchable(true)  ;
		// With no background drawable set, PopupWindow may not dismiss on outside taps or the back
		// key, even though outside touches are enabled.
		this.setBackgroundDrawable(new BitmapDrawable())  ;
	}

	private void initData() {
		
	}


}
