/*
 * A station info widget: a LinearLayout that inflates statiton_info_layout and forces its text to
 * black. When built from XML, it shows the desc text and image resource read under the namespace
 * held in pre.
 */
package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;

/**
 * 电台信息自定义控件
 */
public class StationInfoView extends LinearLayout{

	/**
	 * Attributes are looked up only under this URI; values declared under any other namespace come
	 * back null or as the default.
	 */
	private static final String pre = "http://schemas.android.com/apk/res/com.example.fm2";
	private ImageView iv;
	private TextView tv;
	
	private void initView(Context context) {
		View.inflate(context, R.layout.statiton_info_layout, this);
		iv = (ImageView) findViewById(R.id.iv);
		tv = (TextView) findViewById(R.id.tv);	
		// The text is set to black in code, which overrides any color given in the layout.
		tv.setTextColor(Color.BLACK);	
	}
	
	public StationInfoView(Context context) {
		super(context);
		initView(context);
	}

	public StationInfoView(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle);
		initView(context);
	}

	public StationInfoView(Context context,  AttributeSet attrs) {
		super(context,attrs);
		initView(context);
		// A missing desc gives null, which TextView shows as empty text.
		String desc = attrs.getAttributeValue(pre, "desc");
		// The image is read as a resource reference with a default of 0, which shows no icon.
		int image = attrs.getAttributeResourceValue(pre, "image", 0);
		iv.setImageResource(image);
		tv.setText(desc);		
	}
}
