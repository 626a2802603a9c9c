package com.bradenia.jiting.jwzt.sharesdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;

/**
 * The share board's platforms, in the order SharePopupWindow.share reads grid positions:
 * 0 WeChat, 1 WeChat Moments, 2 QQ, 3 Sina Weibo.
 */
public class ShareAdapter extends BaseAdapter {

	private static final int[] ICONS = { R.drawable.umeng_socialize_wechat,
			R.drawable.umeng_socialize_wxcircle, R.drawable.umeng_socialize_qq,
			R.drawable.umeng_socialize_sina_on };
	private static final String[] NAMES = { "微信", "朋友圈", "QQ", "新浪微博" };

	private Context mContext;

	public ShareAdapter(Context context) {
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
					R.layout.share_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.share_icon);
			holder.title = (TextView) convertView.findViewById(R.id.share_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setImageResource(ICONS[position]);
		holder.title.setText(NAMES[position]);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
