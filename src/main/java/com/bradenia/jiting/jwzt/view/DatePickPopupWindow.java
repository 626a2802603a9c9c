/*
 * A popup that slides in from the bottom and holds a date wheel from the timepicker layout, preset
 * to today's date. The current year is also passed to setEND_YEAR. Confirm and cancel both go to
 * the caller's single listener, which can tell them apart by view id and read the choice through
 * getTime.
 */
package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.datepicker.view.wheelview.WheelMain;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickPopupWindow extends PopupWindow {

	private TextView ftv_confirm;
	private TextView ftv_cancel;

	private WheelMain wheelMain;

	private String year;
	private String month;
	private String day;


	public DatePickPopupWindow(Context context, View.OnClickListener clickListener) {
		View timepickerview = LayoutInflater.from(context).inflate( R.layout.timepicker, null);

		ftv_cancel = (TextView) timepickerview.findViewById(R.id.ftv_cancel);
		ftv_confirm = (TextView) timepickerview.findViewById(R.id.ftv_confirm);

		// Neither button dismisses the popup here; the shared listener handles both clicks.
		ftv_cancel.setOnClickListener(clickListener);
		ftv_confirm.setOnClickListener(clickListener);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The screen height in pixels is handed to WheelMain through its screenheight field before
		// initDateTimePicker runs.
		int height = wm.getDefaultDisplay().getHeight();


		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = height;

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		calendar.setTime(new Date());

		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March gives 2, and the value is passed to WheelMain
		// unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		wheelMain.initDateTimePicker(year, month, day);
		wheelMain.setEND_YEAR(year);

		setContentView(timepickerview);

		setWidth(LayoutParams.MATCH_PARENT);
		// Full width, but only as tall as the wheel content, so the popup covers just the bottom
		// of the screen.
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable()) ;
		this.setAnimationStyle(R.style.AnimBottom);
	}


	/**
	 * The date format is decided entirely by WheelMain.
	 */
	public String getTime() {
		return wheelMain.getTime();
	}

}
