/*
 * Fills a grid of recommended hosts, each cell showing a node name and a picture whose height is
 * worked out from the screen width. Every call inflates a fresh cell, ignoring convertView, and
 * loads the picture URL from getPic2, with a placeholder while loading, for an empty URL or on
 * failure.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.RecommendBean;
import com.bradenia.jiting.jwzt.untils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 推荐播主网格
 * 
 */
public class RecommandCasterGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<RecommendBean> mList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public RecommandCasterGridViewAdapter(Context context,
			List<RecommendBean> listPerson) {
		mContext = context;
		mList = listPerson;
		// Images decode as RGB_565, half the bytes per pixel of ARGB_8888, and are cached both in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommand_guess)
				.showImageForEmptyUri(R.drawable.recommand_guess)
				.showImageOnFail(R.drawable.recommand_guess).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.discovery_grid2_item_layout, parent, false);
		ImageView iv = (ImageView) view.findViewById(R.id.riv);
		TextView tv_nodeidname = (TextView) view
				.findViewById(R.id.ft_discribe);
		tv_nodeidname.setText(mList.get(position).getNode_name());
		ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
		
		int height = layoutParams.width;
		layoutParams.height = height;

		 WindowManager wm = (WindowManager) mContext
		 .getSystemService(Context.WINDOW_SERVICE);

		 // Height becomes a third of the screen width after 48dp of margins: on a 1080px screen
		 // where dip2px gives 144px, (1080 - 144) / 3 = 312px; the width from the layout stays as
		 // it is.
		 int screenWidth = wm.getDefaultDisplay().getWidth();
		 int imageItemWidth = (screenWidth - DensityUtil.dip2px(mContext, 48)) / 3;
		 layoutParams.height = imageItemWidth;
		 
		iv.setLayoutParams(layoutParams);

		// Each bind starts a new load into this freshly inflated ImageView, so no earlier request
		// is tied to it.
		imageLoader.displayImage(mList.get(position).getPic2(), iv,
				options);

		return view;
	}

}
