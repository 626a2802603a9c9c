package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.FMApplication;

/**
 * The four shortcuts on the mine tab, in the order MineFragment's click handler expects:
 * history, favourites, my communities, messages. The messages cell shows a red dot while a
 * signed-in user has unread messages or system messages.
 */
public class MineGridViewAdapter extends BaseAdapter {

	/**
	 * Same order as NAMES. getCount uses NAMES, so ICONS needs an entry for every name.
	 */
	private static final int[] ICONS = { R.drawable.mine_gv_history_selector,
			R.drawable.mine_gv_collect_selector,
			R.drawable.mine_gv_community_selector,
			R.drawable.mine_gv_message_selector };
	private static final String[] NAMES = { "历史", "收藏", "社区", "消息" };
	/**
	 * Index of "消息" in NAMES; it must move with that entry.
	 */
	private static final int POSITION_MESSAGE = 3;

	private Context mContext;

	public MineGridViewAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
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
					R.layout.mine_gv_item_layout, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.iv_dot = (ImageView) convertView.findViewById(R.id.iv_dot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv.setImageResource(ICONS[position]);
		holder.tv.setText(NAMES[position]);
		// The dot is computed only when a cell is bound. It changes after the flags do only once
		// the grid is redrawn.
		holder.iv_dot.setVisibility(position == POSITION_MESSAGE
				&& hasUnreadMessage() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** Same test as the main screen's tab dot, without the private-letter flag. */
	private boolean hasUnreadMessage() {
		Object app = mContext.getApplicationContext();
		// Under any other application class the dot never shows.
		if (!(app instanceof FMApplication)) {
			return false;
		}
		FMApplication apps = (FMApplication) app;
		// Both a login result and the login flag are required; unread flags alone show nothing.
		return apps.getLoginResultBean() != null && apps.isLoginFlag()
				&& (apps.isMessage() || apps.isSystemMessage());
	}

	static class ViewHolder {
		ImageView iv;
		TextView tv;
		ImageView iv_dot;
	}
}
