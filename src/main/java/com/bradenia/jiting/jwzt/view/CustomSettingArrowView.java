/*
 * A settings row that inflates setting_arrow_view into itself and fills an icon, a description and
 * a right-hand score from attributes in the app namespace. The dot and the two right-hand texts
 * start hidden. The dot can be shown later through setDot_visibility, and the texts are shown only
 * when the text_visibility attribute is true. Only the two-argument constructor reads attributes;
 * the other constructors just inflate.
 */
package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;

public class CustomSettingArrowView  extends RelativeLayout{

	/**
	 * Attributes are looked up under this URI, so values written under any other namespace are not
	 * found.
	 */
	private static final String PRE = "http://schemas.android.com/apk/res/com.bradenia.jiting.jwzt";
	private ImageView iv;
	private ImageView arr;
	private TextView tv;
	private TextView tv_right_grey;
	private TextView tv_right_blue;
	private ImageView iv_dot;
	
	private boolean dot_visibility;

	public boolean isDot_visibility() {
		return dot_visibility;
	}

	/**
	 * This hides the dot with GONE, so it takes no layout space, while the constructor hides it
	 * with INVISIBLE. It relies on iv_dot, which every constructor sets first through initView.
	 */
	public void setDot_visibility(boolean dot_visibility) {
		this.dot_visibility = dot_visibility;
		if(dot_visibility){
			iv_dot.setVisibility(View.VISIBLE);
		}else{
			iv_dot.setVisibility(View.GONE);
		}
	}
	
	public CustomSettingArrowView(Context context) {
		super(context);
		initView(context);
	}

	public CustomSettingArrowView(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle);
		initView(context);
	}

	public CustomSettingArrowView(Context context,  AttributeSet attrs) {
		super(context,attrs);
		initView(context);
		// Missing desc or score attributes give null, which TextView shows as empty text.
		String desc = attrs.getAttributeValue(PRE, "desc");
		String score = attrs.getAttributeValue(PRE, "score");
		int image = attrs.getAttributeResourceValue(PRE, "image", 0);
		boolean text_visibility = attrs.getAttributeBooleanValue(PRE, "text_visibility", false);
		iv.setImageResource(image);
		tv.setText(desc);	
		tv_right_blue.setText(score);	
		// No setter has run yet, so dot_visibility is still false and the dot always starts
		// invisible.
		if(!dot_visibility){
			iv_dot.setVisibility(View.INVISIBLE);
		}
		// The default is false, so both right-hand texts stay hidden unless the XML sets
		// text_visibility to true.
		if(!text_visibility){
			tv_right_grey.setVisibility(View.INVISIBLE);
			tv_right_blue.setVisibility(View.INVISIBLE);
		}
	}

	private void initView(Context context) {
		// Inflating with this view as the root attaches the layout's children directly, which is
		// why the findViewById calls below find them.
		View.inflate(context, R.layout.setting_arrow_view, this);
		iv = (ImageView) findViewById(R.id.iv);
		tv = (TextView) findViewById(R.id.tv);	
		iv_dot = (ImageView) findViewById(R.id.iv_dot);
		tv_right_grey = (TextView) findViewById(R.id.tv_right_grey);
		tv_right_blue = (TextView) findViewById(R.id.tv_right_blue);
		arr = (ImageView) findViewById(R.id.arr);
	}
}
