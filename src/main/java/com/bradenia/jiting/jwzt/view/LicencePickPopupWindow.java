package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.datepicker.view.viewcity.WheelView;
import com.bradenia.jiting.jwzt.datepicker.view.viewcity.adapters.ArrayWheelAdapter;

/**
 * Bottom picker for the first two characters of a car licence plate: the province's short name
 * and the city letter, each on a wheel that starts at "请选择". Confirm (ftv_place_confirm) and
 * cancel (ftv_place_cancel) go to the caller's click listener, which reads getLicenceInfo().
 */
public class LicencePickPopupWindow extends PopupWindow {

	private static final String UNSELECTED = "请选择";

	/**
	 * Index 0 in both arrays is UNSELECTED, so a wheel position indexes its array directly.
	 */
	private static final String[] PROVINCES = { UNSELECTED, "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏",
			"浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川", "贵", "云", "藏", "陕", "甘", "青",
			"宁", "新" };

	// Plates use the Latin letters without I and O.
	private static final String[] LETTERS = { UNSELECTED, "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M",
			"N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private WheelView wheel_province;
	private WheelView wheel_letter;

	public LicencePickPopupWindow(Context context, View.OnClickListener clickListener) {
		View contentView = View.inflate(context, R.layout.licence_popup_layout, null);
		contentView.findViewById(R.id.ftv_place_cancel).setOnClickListener(clickListener);
		contentView.findViewById(R.id.ftv_place_confirm).setOnClickListener(clickListener);

		wheel_province = (WheelView) contentView.findViewById(R.id.wheel_province);
		wheel_letter = (WheelView) contentView.findViewById(R.id.wheel_letter);
		wheel_province.setViewAdapter(new ArrayWheelAdapter<String>(context, R.layout.wheel_licence_layout,
				R.id.wheelcity_country_name, PROVINCES));
		wheel_letter.setViewAdapter(new ArrayWheelAdapter<String>(context, R.layout.wheel_licence_layout,
				R.id.wheelcity_country_name, LETTERS));
		// Both wheels start at 请选择.
		wheel_province.setCurrentItem(0);
		wheel_letter.setCurrentItem(0);
		setContentView(contentView);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		// Outside touches and the back key dismiss a PopupWindow only when it has a background.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.AnimBottom);
	}

	/** The chosen province and letter, for example "冀A"; contains "请选择" while either is unset. */
	public String getLicenceInfo() {
		// For example, province item 3 and letter item 1 give "冀A". The caller checks for 请选择
		// before using the result.
		return PROVINCES[wheel_province.getCurrentItem()] + LETTERS[wheel_letter.getCurrentItem()];
	}
}
