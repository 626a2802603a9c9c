package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.bradenia.jiting.jwzt.R;

/**
 * Bottom sheet to get a picture: take a new photo (tv_take_new), pick from the album
 * (tv_from_album) or cancel (tv_cancel). All three go to the caller's click listener, which
 * tells them apart by view id and closes the popup.
 */
public class SelectPhotoPopupWindow extends PopupWindow {

	public SelectPhotoPopupWindow(Context context, View.OnClickListener clickListener) {
		View contentView = View.inflate(context, R.layout.take_photo_popup_layout, null);
		// One listener serves all three rows and must tell them apart by view id.
		contentView.findViewById(R.id.tv_take_new).setOnClickListener(clickListener);
		contentView.findViewById(R.id.tv_from_album).setOnClickListener(clickListener);
		contentView.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
		setContentView(contentView);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// A background must also be set, or on older platforms outside touches and back do not
		// close the popup.
		setOutsideTouchable(true);
		// This empty drawable exists only to give the popup a background.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.AnimBottom);
	}
}
