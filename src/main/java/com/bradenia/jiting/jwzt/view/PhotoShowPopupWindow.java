package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.GridAdapter;

/**
 * Bottom sheet showing the pictures chosen for a post (the grid of GridAdapter) with a send
 * button (tv_cancel_show) and a discard button (tv_no); both go to the caller's click listener,
 * which uploads or clears the chosen pictures.
 */
public class PhotoShowPopupWindow extends PopupWindow {

	public PhotoShowPopupWindow(Context context, View.OnClickListener clickListener) {
		View contentView = View.inflate(context, R.layout.take_photo_popup_show, null);
		GridView gridView = (GridView) contentView.findViewById(R.id.noScrollgridview);
		// A transparent selector means a tapped cell shows no highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(new GridAdapter(context));
		// Both buttons share one listener, so it has to tell them apart by view id.
		contentView.findViewById(R.id.tv_cancel_show).setOnClickListener(clickListener);
		contentView.findViewById(R.id.tv_no).setOnClickListener(clickListener);
		setContentView(contentView);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.AnimBottom);
	}
}
