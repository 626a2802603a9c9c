/*
 * Turns a list of RecommendBean into banner rows for a list widget. The constructor builds one set
 * of image options and takes the ImageLoader singleton. update swaps the backing list and redraws.
 * getView reuses each row's views through a ViewHolder kept in the row's tag, starts the picture
 * load, and then shows or hides the title. The list is kept by reference, so changes made to it
 * outside the adapter appear only after update or notifyDataSetChanged.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.RecommendBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Wide banner rows on the recommendation page (editor's picks, community promotions): each row
 * shows the recommendation's wide picture (pic, or pic2 when pic is empty) with its title.
 * Taps are handled by the list's item click listener.
 */
public class RecommandBannerAdapter extends BaseAdapter {

	private Context mContext;
	private List<RecommendBean> mList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public RecommandBannerAdapter(Context context, List<RecommendBean> list) {
		this.mContext = context;
		this.mList = list;
		// Loading, empty-address and failed loads all show strip_default. Pictures are cached in
		// memory and on disk. RGB_565 decodes at 2 bytes per pixel instead of 4, with no alpha
		// channel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.strip_default)
				.showImageForEmptyUri(R.drawable.strip_default)
				.showImageOnFail(R.drawable.strip_default).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// displayImage only works once this singleton has been configured with ImageLoader.init
		// somewhere before the first row is drawn.
		imageLoader = ImageLoader.getInstance();
	}

	/** Replaces the banners shown and redraws the list. */
	public void update(List<RecommendBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows. getItem and getView still read mList directly, which
		// holds because the widget only asks for positions below getCount.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with a banner after update reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false so the parent's layout params apply while the list widget adds
			// the view itself.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.recommand_banner_layout, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendBean bean = mList.get(position);
		// When IsNonEmptyUtils.isString rejects pic, pic2 is used. For example, pic "" and pic2
		// "b.jpg" loads b.jpg. If pic2 is empty too, the empty-address placeholder shows.
		String pic = IsNonEmptyUtils.isString(bean.getPic()) ? bean.getPic()
				: bean.getPic2();
		// The load runs asynchronously against this ImageView, so a recycled row's newer request
		// takes over the view.
		imageLoader.displayImage(pic, holder.iv, options);
		if (IsNonEmptyUtils.isString(bean.getTitle())) {
			holder.tv_title.setText(bean.getTitle());
			holder.tv_title.setVisibility(View.VISIBLE);
		} else {
			// Both branches set text and visibility, because a recycled row keeps whatever the
			// previous banner left there.
			holder.tv_title.setText("");
			holder.tv_title.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		TextView tv_title;
	}
}
