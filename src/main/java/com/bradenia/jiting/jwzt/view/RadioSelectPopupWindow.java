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
 * Bottom single-choice popup: lists the given texts with a check mark on the one chosen last.
 * A tap marks the row and reports its position to the caller's listener, which closes the
 * popup itself; the mark stays while the same popup is shown again (the sleep timer keeps one
 * popup for the whole screen). With centerText the texts are centred. A long list is cut to
 * half the activity's screen height and scrolls.
 */
public class RadioSelectPopupWindow extends PopupWindow {

	private int selected = -1;
	private ChoiceAdapter adapter;

	public RadioSelectPopupWindow(Context context, Activity activity, final List<String> items, boolean centerText,
			final OnAlarmSettingPopItemClickListener listener) {
		View contentView = View.inflate(context, R.layout.play_radio_layout, null);
		ListView lv = (ListView) contentView.findViewById(R.id.lv);
		adapter = new ChoiceAdapter(context, items, centerText);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
		int rowHeight = (int) (48 * metrics.density);
		if (items.size() * rowHeight > metrics.heightPixels / 2) {
			setHeight(metrics.heightPixels / 2);
		} else {
			setHeight(LayoutParams.WRAP_CONTENT);
		}
		setFocusable(true);
		setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.AnimBottom);
	}

	/** Rows of my_radio_setting_list_item_layout; iv_select shows on the chosen row only. */
	private class ChoiceAdapter extends BaseAdapter {
		private final Context context;
		private final List<String> items;
		private final boolean centerText;

		ChoiceAdapter(Context context, List<String> items, boolean centerText) {
			this.context = context;
			this.items = items;
			this.centerText = centerText;
		}

		@Override
		public int getCount() {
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
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.my_radio_setting_list_item_layout, null);
			}
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			tv_content.setText(items.get(position));
			tv_content.setGravity(centerText ? Gravity.CENTER : (Gravity.LEFT | Gravity.CENTER_VERTICAL));
			tv_content.setSelected(position == selected);
			convertView.findViewById(R.id.iv_select).setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
