package com.bradenia.jiting.jwzt.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.request.interfaces.OnAlarmSettingPopItemClickListener;

import java.util.List;

/**
 * Bottom popup listing the given texts; a tap on one reports its position to the caller's
 * listener, which closes the popup itself. With centerText the texts are centred (a choice
 * sheet), otherwise they start on the left (a settings list). A long list is cut to half the
 * activity's screen height and scrolls.
 */
public class ListViewPopupWindow extends PopupWindow {

	/** The row chosen last, marked when the list is a choice; -1 for none. */
	private int selected = -1;

	public ListViewPopupWindow(Context context, Activity activity, final List<String> items, boolean centerText,
			final OnAlarmSettingPopItemClickListener listener) {
		// The public form always uses alarm_clock_layout and never shows the check mark.
		this(context, activity, items, centerText, listener, R.layout.alarm_clock_layout, false);
	}

	/** A popup of the given layout (its ListView is R.id.lv); with choice the row tapped last is marked. */
	protected ListViewPopupWindow(Context context, Activity activity, final List<String> items, boolean centerText,
			final OnAlarmSettingPopItemClickListener listener, int layout, boolean choice) {
		View contentView = View.inflate(context, layout, null);
		ListView lv = (ListView) contentView.findViewById(R.id.lv);
		final TextAdapter adapter = new TextAdapter(context, items, centerText, choice);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is recorded before the listener runs, so the mark is set even when
				// the listener closes the popup. notifyDataSetChanged rebinds the visible rows,
				// which clears the old mark.
				selected = position;
				adapter.notifyDataSetChanged();
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		setContentView(contentView);

		setWidth(LayoutParams.MATCH_PARENT);
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Each row is counted as 48dp to decide the height cap. At density 3 that is 144 px per
		// row. On a screen 1920 px tall the cap is 960 px, so 7 rows (1008 px) get the fixed half
		// height and scroll, while 6 rows (864 px) wrap their content.
		int rowHeight = (int) (48 * metrics.density);
		// Unlike getCount, this line needs items to be non-null.
		if (items.size() * rowHeight > metrics.heightPixels / 2) {
			setHeight(metrics.heightPixels / 2);
		} else {
			setHeight(LayoutParams.WRAP_CONTENT);
		}
		// Focusable together with outside-touchable and a non-null background lets a tap outside
		// or Back close the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.AnimBottom);
	}

	/** Rows of my_radio_setting_list_item_layout showing one text each; the check mark only in a choice. */
	private class TextAdapter extends BaseAdapter {
		private final Context context;
		private final List<String> items;
		private final boolean centerText;
		private final boolean choice;

		TextAdapter(Context context, List<String> items, boolean centerText, boolean choice) {
			this.context = context;
			this.items = items;
			this.centerText = centerText;
			this.choice = choice;
		}

		@Override
		public int getCount() {
			// A null list shows as an empty popup.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every bind must set the gravity, the selected state and the
			// mark's visibility again. Otherwise a reused row keeps the previous row's state.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.my_radio_setting_list_item_layout, null);
			}
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			tv_content.setText(items.get(position));
			tv_content.setGravity(centerText ? Gravity.CENTER : (Gravity.LEFT | Gravity.CENTER_VERTICAL));
			if (choice) {
				tv_content.setSelected(position == selected);
				convertView.findViewById(R.id.iv_select).setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
			} else {
				// GONE lets the text take the whole row in a plain list. In a choice the mark is
				// INVISIBLE instead, so every row's text stays in the same place.
				convertView.findViewById(R.id.iv_select).setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
