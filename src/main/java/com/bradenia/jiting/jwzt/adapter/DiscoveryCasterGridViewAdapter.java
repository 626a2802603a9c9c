/*
 * Fills a three-column grid of RecommendBean cells, each showing the pic2 image, the node name and
 * the title. Cell views are inflated once and then reused through a tagged ViewHolder. The image
 * height is worked out from the screen width when a cell is inflated. Images load through the
 * shared ImageLoader with one placeholder for loading, empty and failed URIs, are cached on disk
 * but not in memory, and are decoded as RGB_565.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.RecommendBean;
import com.bradenia.jiting.jwzt.untils.DensityUtil;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.bradenia.jiting.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiscoveryCasterGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<RecommendBean> mList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public DiscoveryCasterGridViewAdapter(Context mContext, List<RecommendBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommand_guess)
				.showImageForEmptyUri(R.drawable.recommand_guess)
				.showImageOnFail(R.drawable.recommand_guess).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.discovery_grid2_item_layout, parent, false);
			RoundedImageView iv = (RoundedImageView)convertView.findViewById(R.id.riv);
			ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
			layoutParams.height = layoutParams.width; 
			// The height is set so that three cells fit across the screen after subtracting
			// DensityUtil.dip2px(mContext, 48); if that call returns 144 on a 1080-pixel-wide
			// screen, each image is (1080 - 144) / 3 = 312 pixels tall.
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();
			int newWidth = (screenWidth - DensityUtil.dip2px(mContext, 48)) / 3;
			layoutParams.height = newWidth;
			iv.setLayoutParams(layoutParams);
			viewHolder.riv = iv;
			viewHolder.discribe = (FontTextView) convertView.findViewById(R.id.ft_discribe);
			viewHolder.title = (FontTextView) convertView.findViewById(R.id.ft_title);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every bound field is rewritten on each call, so a reused cell never keeps the previous
		// item's image or text.
		imageLoader.displayImage(mList.get(position).getPic2(), viewHolder.riv, options);
		viewHolder.discribe.setText(mList.get(position).getNode_name());
		viewHolder.title.setText(mList.get(position).getTitle());
		return convertView;
	}

	public class ViewHolder {
		private RoundedImageView riv;
		private FontTextView discribe, title;
	}
}
