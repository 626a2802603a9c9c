/*
 * A settings row with an icon and two texts, inflated from setting_text_view into this
 * RelativeLayout. When the row is built from XML, it takes desc, desc2 and image from the app
 * namespace.
 */
package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;

public class CustomSettingTextView  extends RelativeLayout{

	private static final String PRE = "http://schemas.android.com/apk/res/com.bradenia.jiting.jwzt";
	private ImageView iv;
	private TextView tv;
	private TextView tv2;
	
	public CustomSettingTextView(Context context) {
		super(context);
		initView(context);
	}

	public CustomSettingTextView(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle);
		initView(context);
	}

	public CustomSettingTextView(Context context,  AttributeSet attrs) {
		super(context,attrs);
		initView(context);
		String desc = attrs.getAttributeValue(PRE, "desc");
		// desc2 ends up in the view with id tv_time. If the attribute is missing, that view shows
		// empty text.
		String desc2 = attrs.getAttributeValue(PRE, "desc2");
		// The default of 0 leaves the icon empty when no image attribute is given.
		int image = attrs.getAttributeResourceValue(PRE, "image", 0);
		iv.setImageResource(image);
		tv.setText(desc);	
		tv2.setText(desc2);
	}

	private void initView(Context context) {
		// This must run before any field is used, because every lookup below searches the children
		// it attaches.
		View.inflate(context, R.layout.setting_text_view, this);
		iv = (ImageView) findViewById(R.id.iv);
		tv = (TextView) findViewById(R.id.tv);
		tv2 = (TextView) findViewById(R.id.tv_time);
	}
}
