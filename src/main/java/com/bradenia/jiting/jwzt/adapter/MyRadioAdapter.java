/*
 * Lists alarm-clock entries, one AlarmClockBean per row, with the station name, repeat mode, time,
 * an on/off switch image and, in selection mode, a check image. Selection state comes from the
 * parallel SelectBean list at the same index. Each bind mirrors that state into the app-wide list
 * from FMApplication.getShanchuList(), adding the position for a selected row and removing it
 * otherwise. Taps on the switch image go to CheckedChangeListener.checkPosition with the row's
 * position; the adapter changes no bean itself.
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
import com.bradenia.jiting.jwzt.bean.AlarmClockBean;
import com.bradenia.jiting.jwzt.bean.SelectBean;
import com.bradenia.jiting.jwzt.request.interfaces.CheckedChangeListener;

import java.util.Iterator;
import java.util.List;

public class MyRadioAdapter extends BaseAdapter {
	private Context context;
	private List<AlarmClockBean> myRadioListSelsect;// 作为显示的数据集合
	private List<SelectBean> myRadioSelsect;
	private CheckedChangeListener mListener;
	/**
	 * Display mode: 1 shows the check image, 2 hides it, and any other value leaves it as the view
	 * had it. Setting it redraws nothing until getView runs again.
	 */
	private int biaoshi;

	public void setBiaoshi(int biaoshi) {
		this.biaoshi = biaoshi;
	}

	public int getBiaoshi() {
		return biaoshi;
	}
	public MyRadioAdapter(Context context, List<AlarmClockBean> ls,
			CheckedChangeListener listener, List<SelectBean> myRadioSelsect) {
		this.context = context;
		this.myRadioListSelsect = ls;
		this.mListener = listener;
		this.myRadioSelsect = myRadioSelsect;
	}

	@Override
	public int getCount() {
		return myRadioListSelsect.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// With a null root the XML root's layout params are ignored; rows are recycled through
			// the ViewHolder kept in the tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_radio_item_layout, null);
			viewHolder.img_MyRadioCheck = (ImageView) convertView
					.findViewById(R.id.img_MyRadioCheck);
			viewHolder.tv_radio_name = (TextView) convertView
					.findViewById(R.id.tv_radio_name);
			viewHolder.tv_repeat = (TextView) convertView
					.findViewById(R.id.tv_repeat);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (biaoshi == 1) {
			viewHolder.img_MyRadioCheck.setVisibility(View.VISIBLE);
		} else if (biaoshi == 2) {
			viewHolder.img_MyRadioCheck.setVisibility(View.GONE);
		}
		AlarmClockBean bean = (AlarmClockBean) myRadioListSelsect.get(position);

		SelectBean mSelectBean = myRadioSelsect.get(position);
		if (mSelectBean.isSelect()) {
			viewHolder.img_MyRadioCheck
					.setBackgroundResource(R.drawable.download_select_yes);
			// Adds without checking for an existing entry, so a selected row drawn n times holds n
			// entries; the loop below removes all of them once the row is drawn unselected.
			FMApplication.getShanchuList().add(position);
		} else {
			viewHolder.img_MyRadioCheck
					.setBackgroundResource(R.drawable.download_select_no);
			Iterator<Integer> mlist = FMApplication.getShanchuList().iterator();
			while (mlist.hasNext()) {
				Integer t = mlist.next();
				if (position == t) {
					mlist.remove();
				}
			}

		}
		viewHolder.tv_radio_name.setText(bean.getDiantaiviewoname());
		// Repeat codes 1, 2 and 3 map to once, every day and workdays; any other code leaves the
		// text a recycled row already had.
		switch (bean.getChongfutype()) {
		case 1:
			viewHolder.tv_repeat.setText("仅一次");
			break;
		case 2:
			viewHolder.tv_repeat.setText("每天");
			break;
		case 3:
			viewHolder.tv_repeat.setText("工作日");
			break;
		}
		String minute = bean.getMinute();
		// Only the minute is padded: hour 7 with minute "5" shows as "7:05". A null minute throws
		// NullPointerException here.
		if (minute.length() < 2) {
			minute = "0" + minute;
		}
		viewHolder.tv_time.setText(bean.getHour() + ":" + minute);
		int oon = bean.getStatues();
		// Status 1 shows the on image; every other value shows the off image.
		viewHolder.iv.setImageResource(bean.getStatues() == 1 ? R.drawable.switch_oon
				: R.drawable.switch_off);
		// A recycled view gets a new listener on each bind, so it always reports the position it
		// was last bound to.
		viewHolder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.checkPosition(position);
			}
		});
		viewHolder.tv_radio_name.setText(bean.getDiantaiviewoname());
		return convertView;
	}

	public static class ViewHolder {
		public ImageView img_MyRadioCheck;
		public TextView tv_radio_name;
		public TextView tv_repeat;
		public TextView tv_time;
		public ImageView iv;

	}

}
