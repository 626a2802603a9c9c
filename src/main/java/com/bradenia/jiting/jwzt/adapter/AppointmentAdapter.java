/*
 * Shows programme appointments from mList and reads a parallel list of SelectBean flags at the
 * same position. Rows are recycled through a ViewHolder kept in the view tag. The biaoshi mode
 * shows or hides the check icon. Binding also mirrors each row's selection into
 * FMApplication.getShanchuList(): a selected row adds its position and an unselected row removes
 * every matching entry. That shared collection therefore reflects only the rows that have been
 * bound.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.RadioStationProgramBean;
import com.bradenia.jiting.jwzt.bean.SelectBean;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.view.FontTextView;

import java.util.Iterator;
import java.util.List;

/**
 * 预约列表适配器
 * 
 */
public class AppointmentAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;
	private List<SelectBean> appointmentListSelsect;
	private List<RadioStationProgramBean> mList;

	/**
	 * Mode for the check icon: 1 shows it, 2 hides it, and any other value leaves whatever
	 * visibility the recycled row already had.
	 */
	private int biaoshi;

	public int getBiaoshi() {
		return biaoshi;
	}

	public void setBiaoshi(int biaoshi) {
		this.biaoshi = biaoshi;
	}

	public AppointmentAdapter(Context context, List<SelectBean> ls,
			List<RadioStationProgramBean> list) {
		super();

		this.context = context;
		this.appointmentListSelsect = ls;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A new row is inflated only when there is no view to recycle, so the findViewById lookups
		// run once per inflated row.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			// 加载布局
			convertView = LayoutInflater.from(context).inflate(
					R.layout.appointment_item_layout, null);
			// 初始化控件
			viewHolder.img_appointmentCheck = (ImageView) convertView
					.findViewById(R.id.img_appointmentCheck);
			viewHolder.rl_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);
			viewHolder.tv_radio_name = (FontTextView) convertView
					.findViewById(R.id.tv_radio_name);
			viewHolder.tv_time = (FontTextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_time2 = (FontTextView) convertView
					.findViewById(R.id.tv_time2);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (biaoshi == 1) {
			viewHolder.img_appointmentCheck.setVisibility(View.VISIBLE);
		} else if (biaoshi == 2) {
			viewHolder.img_appointmentCheck.setVisibility(View.GONE);
		}
		// Indexed by the same position as mList, so a selection list shorter than mList throws
		// IndexOutOfBoundsException here.
		SelectBean bean = appointmentListSelsect.get(position);
		if (bean.isSelect()) {
			viewHolder.img_appointmentCheck
					.setBackgroundResource(R.drawable.download_select_yes);
			// The position is added each time a selected row is bound, so scrolling back and forth
			// can add it more than once.
			FMApplication.getShanchuList().add(position);
		} else {
			viewHolder.img_appointmentCheck
					.setBackgroundResource(R.drawable.download_select_no);
			Iterator<Integer> iterator = FMApplication.getShanchuList()
					.iterator();
			while (iterator.hasNext()) {
				Integer data = iterator.next();
				// Unboxes each stored Integer for the comparison, so a null entry would throw
				// NullPointerException.
				if (position == data) {
					iterator.remove();
				}
			}
		}

		viewHolder.tv_radio_name.setText(mList.get(position).getName());
		viewHolder.tv_time.setText(TimeUtil
				.getDay(mList.get(position).getDay()));
		// Keeps the first five characters of each time, so "08:30:00" to "09:00:00" shows as
		// "08:30-09:00". A string shorter than five characters throws
		// StringIndexOutOfBoundsException.
		viewHolder.tv_time2.setText(mList.get(position).getStartTime()
				.substring(0, 5)
				+ "-"
				+ mList.get(position).getEndTime().substring(0, 5));

		return convertView;
	}

	/**
	 * Caches one row's views so a recycled row is rebound without looking them up again.
	 */
	public static class ViewHolder {
		private ImageView img_appointmentCheck;
		private RelativeLayout rl_content;
		private FontTextView tv_radio_name;
		private FontTextView tv_time;
		private FontTextView tv_time2;

	}
}
