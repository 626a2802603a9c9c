package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;

import java.util.List;

/**
 * Grid of channel names used as a filter (communities, hosts, events). Callers put an "all"
 * entry at index 0 themselves; each cell shows the channel's name.
 */
public class GridListAdapter extends BaseAdapter {

	private Context mContext;
	private List<FrequencyBean> mList;

	public GridListAdapter(Context context, List<FrequencyBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	/** Replaces the channels shown and redraws the grid. */
	public void update(List<FrequencyBean> list) {
		// The list is kept by reference, not copied. Later changes to it show after the next
		// notifyDataSetChanged.
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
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
					R.layout.grid_list_item_layout, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = mList.get(position).getName();
		// A null name shows a blank cell.
		holder.tv.setText(name == null ? "" : name);
		return convertView;
	}

	static class ViewHolder {
		TextView tv;
	}
}
