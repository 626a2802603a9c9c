package com.bradenia.jiting.jwzt.datepicker.view.wheelview;

import android.view.View;

import com.bradenia.jiting.jwzt.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Drives the three wheels (year, month, day) of the date picker layout. The day wheel follows
 * the chosen year and month, so it never offers a day the month does not have. getTime() gives
 * the chosen date as yyyy-MM-dd.
 */
public class WheelMain {

	private static final int DEFAULT_START_YEAR = 1900;
	private static final int DEFAULT_END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;

	/** Screen height in pixels; when set before initDateTimePicker, the text size follows it. */
	public int screenheight;

	private int startYear = DEFAULT_START_YEAR;
	private int endYear = DEFAULT_END_YEAR;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * @param year  the year shown first
	 * @param month zero-based month (Calendar.MONTH)
	 * @param day   day of the month, 1-based
	 */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);

		if (screenheight > 0) {
			// The text size follows the screen height: a 1920 px screen gives 48 px.
			float textSize = screenheight / 40f;
			wv_year.setTextSize(textSize);
			wv_month.setTextSize(textSize);
			wv_day.setTextSize(textSize);
		}

		// A year outside 1900..2100 widens the range; otherwise the non-cyclic year wheel would
		// ignore setCurrentItem and stay on its first item.
		if (year > endYear) {
			endYear = year;
		}
		if (year < startYear) {
			startYear = year;
		}

		wv_year.setAdapter(new NumberAdapter(startYear, endYear, "%d"));
		wv_year.setCyclic(false);
		wv_year.setLabel("年");
		wv_year.setCurrentItem(year - startYear);

		wv_month.setAdapter(new NumberAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// The zero-based month is already the index into the items 01..12.
		wv_month.setCurrentItem(month);

		// daysOf takes a 1-based month, hence month + 1.
		wv_day.setAdapter(new NumberAdapter(1, daysOf(year, month + 1), "%02d"));
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// The cyclic wheel wraps a day past the month's end: day 31 in a 30-day month shows day
		// 01.
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// The day wheel gets no listener, because the day never changes how many days the month
		// has.
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);
	}

	private void updateDays() {
		if (wv_day == null) {
			return;
		}
		// Read from the wheels, not from the arguments of initDateTimePicker, so later changes
		// count.
		int max = daysOf(getYear(), wv_month.getCurrentItem() + 1);
		int day = wv_day.getCurrentItem();
		wv_day.setAdapter(new NumberAdapter(1, max, "%02d"));
		// Keeps the chosen day unless the month is shorter: day 31 moving to February 2023 becomes
		// 28.
		wv_day.setCurrentItem(Math.min(day, max - 1));
	}

	/** The last year the year wheel offers; the chosen year is kept when it is still in range. */
	public void setEND_YEAR(int endYear) {
		// An end before startYear is raised to startYear, so the year range is never empty.
		this.endYear = Math.max(endYear, startYear);
		if (wv_year != null) {
			// A chosen year past the new end moves to the new end.
			int chosen = Math.min(getYear(), this.endYear);
			wv_year.setAdapter(new NumberAdapter(startYear, this.endYear, "%d"));
			wv_year.setCurrentItem(chosen - startYear);
			updateDays();
		}
	}

	private int getYear() {
		return startYear + wv_year.getCurrentItem();
	}

	/** The chosen date, for example 1990-03-07. */
	public String getTime() {
		if (wv_year == null) {
			return "";
		}
		return String.format(Locale.US, "%d-%02d-%02d", getYear(), wv_month.getCurrentItem() + 1,
				wv_day.getCurrentItem() + 1);
	}

	private static int daysOf(int year, int month) {
		// GregorianCalendar months are zero-based; getActualMaximum counts leap years: February
		// 2024 gives 29, February 1900 gives 28.
		Calendar calendar = new GregorianCalendar(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Numbers from min to max, each formatted with the given pattern. */
	private static class NumberAdapter implements WheelAdapter {
		private final int min;
		private final int max;
		private final String format;

		NumberAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			// Both ends are included: 1..12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			if (index < 0 || index >= getItemsCount()) {
				return null;
			}
			return String.format(Locale.US, format, min + index);
		}

		@Override
		public int getMaximumLength() {
			int length = String.valueOf(Math.max(Math.abs(max), Math.abs(min))).length();
			// One more character for the minus sign: -120..5 gives 4.
			return min < 0 ? length + 1 : length;
		}
	}
}
