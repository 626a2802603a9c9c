/*
 * Maps a list of FindBean to grid cells that each show one name, and reuses cells through a
 * ViewHolder kept in each view's tag.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.FindBean;

import java.util.List;

/**
 * Grid of community types on the campus tab's type filter; each cell shows the type's name. The
 * caller's "all types" entry sits at index 0.
 */
public class CommunityGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<FindBean> mList;

	public CommunityGridViewAdapter(Context context, List<FindBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty grid rather than throwing.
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
			// A recycled cell already carries its holder, so findViewById runs only once per
			// inflated cell.
			holder = (ViewHolder) convertView.getTag();
		}
		String name = mList.get(position).getName();
		// A null name shows an empty cell instead of text left over from the recycled view.
		holder.tv.setText(name == null ? "" : name);
		return convertView;
	}

	static class ViewHolder {
		TextView tv;
	}
}
