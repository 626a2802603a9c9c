/*
 * Shows programme search results as rows inflated from search_programme_item, one row per
 * SearchBBSBean, reusing recycled rows through a Holder kept in the view tag. Each bind loads
 * getNodePic2 into the rounded image through the shared ImageLoader, with a placeholder for
 * loading, an empty URL and failure. It then fills the name, channel and latest content only when
 * they are non-empty. The host label and the participant count are each shown or hidden as a pair,
 * depending on whether their values are empty or a sentinel.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.SearchBBSBean;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 更多电台节目搜索Adapter
 */
public class SearchProgrammeAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Stored by reference; getCount and getView index it directly, so it must be non-null.
	 */
	private List<SearchBBSBean> mProgrammeList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public SearchProgrammeAdapter(Context context,
			List<SearchBBSBean> programmeList) {
		this.mProgrammeList = programmeList;
		this.mContext = context;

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
		return mProgrammeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Every position returns null and id 0; the bean is only reachable through the list passed
		// to the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder programeHolder;

		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.search_programme_item, null);

			programeHolder = new Holder();

			programeHolder.imageview1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			programeHolder.roundedImageView1 = (ImageView) convertView
					.findViewById(R.id.roundedImageView1);
			programeHolder.iv_follow = (ImageView) convertView
					.findViewById(R.id.iv_follow);
			programeHolder.tv_host = (FontTextView) convertView
					.findViewById(R.id.tv_host);
			programeHolder.tv_person = (FontTextView) convertView
					.findViewById(R.id.tv_person);
			programeHolder.tv_num = (FontTextView) convertView
					.findViewById(R.id.tv_num);
			programeHolder.tv_source = (FontTextView) convertView
					.findViewById(R.id.tv_source);
			programeHolder.tv_update = (FontTextView) convertView
					.findViewById(R.id.tv_update);
			programeHolder.tv_name = (FontTextView) convertView
					.findViewById(R.id.tv_name);

			convertView.setTag(programeHolder);
		} else {
			programeHolder = (Holder) convertView.getTag();
		}

		SearchBBSBean searchBBSBean = mProgrammeList.get(position);

		// 设置节目图片
		imageLoader.displayImage(searchBBSBean.getNodePic2(),
				programeHolder.roundedImageView1, options);
		// 节目名称
		if (!TextUtils.isEmpty(searchBBSBean.getName())) {
			// These three fields are written only when non-empty; an empty value leaves the view
			// untouched, so it keeps whatever text it already held.
			programeHolder.tv_name.setText(searchBBSBean.getName());
		}
		// 电台来源
		if (!TextUtils.isEmpty(searchBBSBean.getChannelName())) {

			programeHolder.tv_source.setText(searchBBSBean.getChannelName());
		}

		// 更新内容
		if (!TextUtils.isEmpty(searchBBSBean.getLatestContent())) {
			programeHolder.tv_update.setText(searchBBSBean.getLatestContent());
		}
		// 设置主持人
		String actor = ((SearchBBSBean) searchBBSBean).getActor();
		// An empty actor or the literal "无" hides both the host value and its label; the other
		// branch makes both visible again, which a recycled row that was hidden needs.
		if (TextUtils.isEmpty(actor) || "无".equals(actor)) {
			programeHolder.tv_host.setVisibility(View.GONE);
			programeHolder.tv_person.setVisibility(View.GONE);
		} else {
			programeHolder.tv_host.setText(actor);
			// 全部可见
			programeHolder.tv_host.setVisibility(View.VISIBLE);
			programeHolder.tv_person.setVisibility(View.VISIBLE);
		}
		// 设置参与人数
		String palyCount = ((SearchBBSBean) searchBBSBean).getPlayCount();

		// Only an empty string or exactly "0" hides the icon and count; for example "12" is shown
		// as "12人", while "00" is still shown.
		if (TextUtils.isEmpty(palyCount) || "0".equals(palyCount)) {
			// 如果人数为空或为0，则隐藏小人图标和人数
			programeHolder.imageview1.setVisibility(View.GONE);
			programeHolder.tv_num.setVisibility(View.GONE);
		} else {
			programeHolder.tv_num.setText(palyCount + "人");
			programeHolder.imageview1.setVisibility(View.VISIBLE);
			programeHolder.tv_num.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Static, so holding it in the tag keeps no reference to the adapter.
	 */
	private static class Holder {
		ImageView imageview1;
		ImageView roundedImageView1;
		ImageView iv_follow;
		FontTextView tv_host;
		FontTextView tv_person;
		FontTextView tv_num;
		FontTextView tv_source;
		FontTextView tv_update;
		FontTextView tv_name;
	}

}
