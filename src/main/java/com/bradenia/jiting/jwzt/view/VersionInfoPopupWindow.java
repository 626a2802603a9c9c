package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.VersionManagerBean;

/**
 * Bottom popup announcing a new version: a title (ftv_new_version), the version's details
 * (ftv_version_detail: its version name, whether the update is required, the caller's note),
 * an update button (ftv_update) and a cancel button (ftv_cancel). Both buttons go to the
 * caller's click listener: it downloads the apk, or on cancel closes the popup, or the app when
 * the update is required (updateType 1). A required update is not closed by a touch outside,
 * and its cancel button says it quits.
 */
public class VersionInfoPopupWindow extends PopupWindow {

	public VersionInfoPopupWindow(Context context, View.OnClickListener clickListener, VersionManagerBean versionBean) {
		// The same popup without an extra note.
		this(context, clickListener, versionBean, "");
	}

	/**
	 * @param note an extra line shown under the version details; empty for none
	 */
	public VersionInfoPopupWindow(Context context, View.OnClickListener clickListener, VersionManagerBean versionBean,
			String note) {
		View contentView = View.inflate(context, R.layout.version_info_layout, null);
		TextView ftv_new_version = (TextView) contentView.findViewById(R.id.ftv_new_version);
		TextView ftv_version_detail = (TextView) contentView.findViewById(R.id.ftv_version_detail);
		TextView ftv_update = (TextView) contentView.findViewById(R.id.ftv_update);
		TextView ftv_cancel = (TextView) contentView.findViewById(R.id.ftv_cancel);

		boolean forced = false;
		StringBuilder detail = new StringBuilder();
		if (versionBean != null) {
			// updateType is compared as trimmed text, so a number 1 and a string "1" with spaces
			// both count as required. A null becomes "null" and is not required.
			forced = "1".equals(String.valueOf(versionBean.getUpdateType()).trim());
			if (!TextUtils.isEmpty(versionBean.getVerName())) {
				detail.append("新版本号：").append(versionBean.getVerName());
			}
			if (!TextUtils.isEmpty(versionBean.getContent())) {
				// Each part goes on its own line, with a line break only between parts that are
				// present.
				if (detail.length() > 0) {
					detail.append('\n');
				}
				detail.append(versionBean.getContent());
			}
			if (forced) {
				if (detail.length() > 0) {
					detail.append('\n');
				}
				detail.append("本次为必要更新，更新后才能继续使用。");
			}
		}
		if (!TextUtils.isEmpty(note)) {
			if (detail.length() > 0) {
				detail.append('\n');
			}
			detail.append(note);
		}
		ftv_new_version.setText("发现新版本");
		// When neither the bean nor the note gives any text, a general line is shown.
		ftv_version_detail.setText(detail.length() > 0 ? detail.toString() : "新版本已发布，建议立即更新。");
		ftv_update.setText("立即更新");
		// Only the cancel text changes here. Quitting or closing is up to the listener, which must
		// itself tell a required update from an optional one.
		ftv_cancel.setText(forced ? "退出应用" : "以后再说");

		// Both buttons share one listener, which tells them apart by view id.
		ftv_update.setOnClickListener(clickListener);
		ftv_cancel.setOnClickListener(clickListener);
		setContentView(contentView);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(!forced);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.AnimBottom);
	}
}
