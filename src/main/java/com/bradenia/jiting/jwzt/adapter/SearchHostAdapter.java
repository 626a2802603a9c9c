/*
 * Shows a list of host search results as rows inflated from search_host_layout, one row per
 * SearchHostBean in the list given to the constructor. The constructor builds one set of image
 * options that every row reuses: the same placeholder drawable while loading, for an empty URL and
 * on failure, with disk caching but no memory caching. getView reuses a recycled row through the
 * Holder stored as its tag. It then loads the bean's picture through the shared ImageLoader and
 * writes six of the bean's text fields into the row.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.SearchHostBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchHostAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held as passed in, not copied; getCount and getView read it on every call, so it must not be
	 * null.
	 */
	private List<SearchHostBean> mHostList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;


	public SearchHostAdapter(Context context, List<SearchHostBean> hostList) {
		this.mContext = context;
		this.mHostList = hostList;

		// 图片显示配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		return mHostList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item or id lookup is offered: every position gives null and 0, so callers must index
		// the original list themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder hostHolder = null;
		// The holder is built only when a row is first inflated, so each findViewById runs once
		// per row view instead of on every bind.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.search_host_layout,
					null);
			hostHolder = new Holder();

			hostHolder.riv_host = (ImageView) convertView
					.findViewById(R.id.riv_host);
			hostHolder.tv_host_name = (TextView) convertView
					.findViewById(R.id.tv_host_name);
			hostHolder.tv_radio_name = (TextView) convertView
					.findViewById(R.id.tv_radio_name);
			hostHolder.tv_programme = (TextView) convertView
					.findViewById(R.id.tv_programme);
			hostHolder.tv_programme_hosted = (TextView) convertView
					.findViewById(R.id.tv_programme_hosted);
			hostHolder.tv_weibo = (TextView) convertView
					.findViewById(R.id.tv_weibo);
			hostHolder.tv_weibo_name = (TextView) convertView
					.findViewById(R.id.tv_weibo_name);
			hostHolder.tv_birth = (TextView) convertView
					.findViewById(R.id.tv_birth);
			hostHolder.tv_birthday = (TextView) convertView
					.findViewById(R.id.tv_birthday);
			hostHolder.tv_star = (TextView) convertView
					.findViewById(R.id.tv_star);
			hostHolder.tv_xingzuo = (TextView) convertView
					.findViewById(R.id.tv_xingzuo);
			hostHolder.iv_arrow = (ImageView) convertView
					.findViewById(R.id.iv_arrow);

			convertView.setTag(hostHolder);
		} else {
			hostHolder = (Holder) convertView.getTag();
		}

		// position is always below mHostList.size() because getCount returns that size.
		SearchHostBean searchHostBean = mHostList.get(position);

		imageLoader.displayImage(searchHostBean.getPic(),
				hostHolder.riv_host, options);
		// These texts are set on every bind, so a recycled row never keeps the previous bean's
		// values in these views.
		hostHolder.tv_host_name.setText(searchHostBean.getName());
		hostHolder.tv_radio_name.setText(searchHostBean.getChannelName());
		hostHolder.tv_programme_hosted.setText(searchHostBean.getProgramName());
		hostHolder.tv_weibo_name.setText(searchHostBean.getWeiboName());
		hostHolder.tv_birthday.setText(searchHostBean.getBirString());
		hostHolder.tv_xingzuo.setText(searchHostBean.getStar());

		return convertView;
	}

	private static class Holder {

		ImageView riv_host;
		TextView tv_host_name;
		TextView tv_radio_name;
		TextView tv_programme;
		TextView tv_programme_hosted;
		TextView tv_weibo;
		TextView tv_weibo_name;
		TextView tv_birth;
		TextView tv_birthday;
		TextView tv_star;
		TextView tv_xingzuo;
		ImageView iv_arrow;

	}
}
