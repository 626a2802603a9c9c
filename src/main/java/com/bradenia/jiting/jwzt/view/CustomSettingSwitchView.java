/*
 * A settings row made of an icon and a description, inflated from setting_switch_view into this
 * RelativeLayout. When the row is built from XML, it is filled from the desc and image attributes
 * in the app namespace.
 */
package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;

public class CustomSettingSwitchView  extends RelativeLayout{

	private static final String PRE = "http://schemas.android.com/apk/res/com.bradenia.jiting.jwzt";
	private ImageView iv;
	private TextView tv;
	
	public CustomSettingSwitchView(Context context) {
		super(context);
		initView(context);
	}

	public CustomSettingSwitchView(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Only this constructor reads attributes. A missing image gives 0, which shows no icon, and a
	 * missing desc gives empty text.
	 */
	public CustomSettingSwitchView(Context context,  AttributeSet attrs) {
		super(context,attrs);
		initView(context);
		String desc = attrs.getAttributeValue(PRE, "desc");
		int image = attrs.getAttributeResourceValue(PRE, "image", 0);
		iv.setImageResource(image);
		tv.setText(desc);		
	}

	private void initView(Context context) {
		// Inflation must come before the lookups, since the children exist only once they are
		// attached to this view.
		View.inflate(context, R.layout.setting_switch_view, this);
		iv = (ImageView) findViewById(R.id.iv);
		tv = (TextView) findViewById(R.id.tv);
	}
}
