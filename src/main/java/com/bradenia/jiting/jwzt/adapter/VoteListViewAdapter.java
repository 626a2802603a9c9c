/*
 * Shows ActivityHuoDongBean entries as rows with a type badge, a title and a shortened publish
 * time. getView inflates a fresh row on every call and sets the badge background from the activity
 * type codes "201" to "207".
 */
package com.bradenia.jiting.jwzt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.view.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class VoteListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The empty ArrayList is replaced by the constructor's list, which is kept by reference, so
	 * edits to that list show after notifyDataSetChanged.
	 */
	private List<ActivityHuoDongBean> huodonglist = new ArrayList<ActivityHuoDongBean>();


	public VoteListViewAdapter(Context context,  List<ActivityHuoDongBean> huodonglists) {
		super();
		this.mContext = context;
		this.huodonglist = huodonglists;
	
	}
	@Override
	public int getCount() {
		return huodonglist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * View.setBackground is an API 16 method; the annotation silences lint's NewApi check for it.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No convertView reuse: every call inflates and looks up its three views anew.
		View view = View.inflate(mContext, R.layout.community_sub2_item_layout, null);
		FontTextView tv_username = (FontTextView) view.findViewById(R.id.tv_username);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView times = (TextView) view.findViewById(R.id.times);
		
		// 根据活动类型设置标记背景
		String type = huodonglist.get(position).getType();
		// Codes outside "201" to "207" keep the background the layout defines.
		if (type.equals("201")) {
			tv_username.setBackground(mContext.getResources().getDrawable(R.drawable.mark_bao));

		} else if (type.equals("202")) {
			tv_username.setBackground(mContext.getResources().getDrawable(R.drawable.mark_juan));

		}else if (type.equals("203")) {
			tv_username.setBackground(mContext.getResources().getDrawable(R.drawable.mark_wen));

		}else if (type.equals("204")) {
			tv_username.setBackground(mContext.getResources().getDrawable(R.drawable.mark_chou));
		}
		
		else if (type.equals("205")) {
			tv_username.setBackground(mContext.getResources().getDrawable(R.drawable.mark_gou));

		}else if (type.equals("206")) {
			tv_username.setBackground(mContext.getResources().getDrawable(R.drawable.mark_tou));

		}else if (type.equals("207")) {
			tv_username.setBackground(mContext.getResources().getDrawable(R.drawable.mark_tie));
		
		}
		
		title.setText(huodonglist.get(position).getTitle());
		// substring(5) drops the first five characters, so text shaped like "YYYY-MM-DD hh:mm"
		// becomes "MM-DD hh:mm". A non-empty pubtime must be at least five characters long.
		if (IsNonEmptyUtils.isString(huodonglist.get(position).getPubtime())) {
			times.setText(huodonglist.get(position).getPubtime().substring(5));

		}
		return view;
	}
}
