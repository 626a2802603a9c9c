/*
 * Feeds a ListView with one row per CommunityBean, and each row's check image follows the
 * SelectBean at the same index in a parallel selection list. The mode flag biaoshi decides whether
 * that check image shows, and callers can change it through setBiaoshi. Rows reuse their views
 * through a ViewHolder stored as the view's tag. setList replaces the data and also clears the
 * application-wide list returned by FMApplication.getShanchuList().
 */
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
import com.bradenia.jiting.jwzt.bean.CommunityBean;
import com.bradenia.jiting.jwzt.bean.SelectBean;
import com.bradenia.jiting.jwzt.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdapter extends BaseAdapter {

	private Context context;
	private List<CommunityBean> list = new ArrayList<CommunityBean>();// 列表数据
	private int biaoshi;// 标识，显示或者不显示单选按钮
	private List<SelectBean> listSelect = new ArrayList<SelectBean>();

	private FMApplication jni;

	public CommunityAdapter(Context context, List<CommunityBean> list,
			int biaoshis, List<SelectBean> ls) {
		this.context = context;
		// Keeps the caller's list reference, so bindData later adds to that same list object.
		this.list = list;
		this.biaoshi = biaoshis;
		this.listSelect = ls;
		jni = (FMApplication) context.getApplicationContext();
	}

	/**
	 * Appends to the current list but does not call notifyDataSetChanged, so the new rows appear
	 * only after a later notification.
	 */
	public void bindData(List<CommunityBean> list) {
		this.list.addAll(list);
	}

	public int getBiaoshi() {
		return biaoshi;
	}

	public void setBiaoshi(int biaoshi) {
		this.biaoshi = biaoshi;
	}

	/**
	 * A null argument is ignored and leaves both the rows and the shared application list
	 * untouched.
	 */
	public void setList(List<CommunityBean> list) {
		if (list != null) {

			this.list = list;
			FMApplication.getShanchuList().clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.communitylist_item, parent, false);
			holder.rd_image = (RoundedImageView) convertView
					.findViewById(R.id.roundedImageView1);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_abstract = (TextView) convertView
					.findViewById(R.id.tv_abstract);
			holder.tv_personNum = (TextView) convertView
					.findViewById(R.id.tv_personNum);
			holder.img_check = (ImageView) convertView
					.findViewById(R.id.img_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the values 1 and 2 change visibility; any other value leaves the check image as the
		// inflated or recycled row had it.
		if (biaoshi == 1) {
			holder.img_check.setVisibility(View.VISIBLE);

		} else if (biaoshi == 2) {
			holder.img_check.setVisibility(View.GONE);
		}

		// listSelect must have at least as many entries as list, because each row reads the entry
		// at its own position and a shorter list throws IndexOutOfBoundsException.
		SelectBean statusItem = listSelect.get(position);

		if (statusItem.isSelect()) {
			holder.img_check
					.setBackgroundResource(R.drawable.download_select_yes);
		} else {
			holder.img_check
					.setBackgroundResource(R.drawable.download_select_no);

		}

		return convertView;
	}

	private class ViewHolder {
		private RoundedImageView rd_image;
		private TextView tv_name;
		private TextView tv_abstract;
		private TextView tv_personNum;
		private ImageView img_check;
	}

}
