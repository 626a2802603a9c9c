/*
 * Backs a grid of radio station names with two trailing cells beyond the station list, so 5
 * stations give 7 cells. Each call inflates a fresh cell without reusing convertView, and only the
 * name text is filled in.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.RadioItem;
import com.bradenia.jiting.jwzt.bean.RadioStationBean;

import java.util.List;

/**
 * 广播电台gridview适配器
 * */
public class RadioStationGridViewAdapter2 extends BaseAdapter {

	private List<RadioItem> mList;
	private Context mContext;
	private List<RadioStationBean> mListradio;
	
	public RadioStationGridViewAdapter2(Context context, List<RadioStationBean> listradio)
	{
		mContext = context;
		mListradio = listradio;
	}
	
	@Override
	public int getCount()
	{
		// The two extra positions, size and size + 1, keep the layout's default text.
		return mListradio.size()+2;
	}

	@Override
	public Object getItem(int position)
	{

		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int blue = mContext.getResources().getColor(R.color.blue);
		int light_black = mContext.getResources().getColor(R.color.light_black);
		
		View view = View.inflate(mContext, R.layout.statiton_info_layout, null);
		
		TextView tv = (TextView) view.findViewById(R.id.tv);
		
		// 最后两项没有对应的电台数据
		if(position < mListradio.size()){
			tv.setText(mListradio.get(position).getName());
		}
		
		return view;
	}
	
}
