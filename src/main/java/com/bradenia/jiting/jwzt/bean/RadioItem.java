/*
 * Wraps a view inflated from a station layout and colours its text view according to a focus flag.
 * The caller sets the flag with setFocused and then calls setRed to repaint.
 */
package com.bradenia.jiting.jwzt.bean;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.view.RoundedImageView;

public class RadioItem {
	private View mView;
	private TextView tv;
	private boolean isFocused;

	public View getmView() {
		return mView;
	}

	public boolean isFocused() {
		return isFocused;
	}

	public void setFocused(boolean isFocused) {
		this.isFocused = isFocused;
	}

	/**
	 * isFocused still has its default false here, so the blue branch does not run and the text
	 * keeps the layout's colour until setRed is called.
	 */
	public RadioItem(Context mContext) {
		mView = View.inflate(mContext, R.layout.statiton_info_layout, null);
		RoundedImageView riv = (RoundedImageView) mView.findViewById(R.id.riv);
		tv = (TextView) mView.findViewById(R.id.tv);
		if (isFocused) {
			tv.setTextColor(mContext.getResources().getColor(R.color.blue));
		}
	}

	/**
	 * Looks the text view up again and applies blue when focused, otherwise lighter_black, so call
	 * setFocused first.
	 */
	public void setRed(Context mContext) {
		TextView tv = (TextView) mView.findViewById(R.id.tv);
		if (isFocused) {
			tv.setTextColor(mContext.getResources().getColor(R.color.blue));
		} else {
			tv.setTextColor(mContext.getResources().getColor(
					R.color.lighter_black));
		}
	}

}
