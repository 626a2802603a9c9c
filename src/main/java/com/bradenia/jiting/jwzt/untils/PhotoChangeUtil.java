package com.bradenia.jiting.jwzt.untils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.bradenia.jiting.jwzt.view.PhotoShowPopupWindow;
import com.bradenia.jiting.jwzt.view.SelectPhotoPopupWindow;

/**
 * 图片选择弹窗: shows, at the bottom of the screen, the popup that offers camera or album and the
 * popup that shows the picked photos before upload. The caller's click listener handles the
 * popups' buttons.
 */
public class PhotoChangeUtil {

	/**
	 * 拍照/相册 popup, shown at the bottom of parent
	 */
	public static SelectPhotoPopupWindow getPicPopupWindow(Activity context, View.OnClickListener listener,
			View parent) {
		SelectPhotoPopupWindow window = new SelectPhotoPopupWindow(context, listener);
		// Bottom-centre with zero offsets puts the popup against the bottom edge of the window
		// that holds parent. The popup is already showing when it returns, so the caller must
		// dismiss it.
		window.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		return window;
	}

	/**
	 * 已选图片 popup (the photos in Bimp.tempSelectBitmap), shown at the bottom of parent
	 */
	public static PhotoShowPopupWindow getPicPopupphoto(Activity context, View.OnClickListener listener,
			View parent) {
		PhotoShowPopupWindow window = new PhotoShowPopupWindow(context, listener);
		// Same placement as the camera/album popup. The caller dismisses the returned window.
		window.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		return window;
	}
}
