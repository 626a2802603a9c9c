/*
 * Binds a list of strings to rows of a layout chosen at construction. The public constructor uses
 * the standard drop-down row, while subclasses pass their own layout, which must contain a
 * TextView with id tv. Rows are recycled through a ViewHolder, and a null list shows no rows.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.bradenia.jiting.jwzt.R;

/**
 * One text row per entry of a drop-down filter menu, such as the event filter
 * ("全部", "进行中", "已结束").
 */
public class DropDownAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;
	/**
	 * Final, so every row one adapter inflates has the same structure, which the ViewHolder reuse
	 * in getView depends on.
	 */
	private final int layout;

	public DropDownAdapter(Context context, List<String> list) {
		this(context, list, R.layout.dropdown_item_layout);
	}

	/** Rows of the given layout, whose TextView R.id.tv shows the entry. */
	protected DropDownAdapter(Context context, List<String> list, int layout) {
		this.mContext = context;
		this.mList = list;
		this.layout = layout;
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
			convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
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
