package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;

import java.util.List;

/**
 * Grid of station names in the live player's station picker; a tap on a cell is handled by the
 * player, which loads that station's channels.
 */
public class RadioLivePlayGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;

	public RadioLivePlayGridViewAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.radio_live_gridview_item_layout, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(mList.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView tv;
	}
}
