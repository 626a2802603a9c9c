/*
 * Adapts a list of RecommendBean to a ViewPager. instantiateItem inflates a fresh page, loads the
 * bean's picture, attaches the page to the container and returns the view itself as the page key.
 * That is why isViewFromObject compares by identity and destroyItem removes that same view. A tap
 * reports the position to the MyViewPageInterface, if one was given.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.RecommendBean;
import com.bradenia.jiting.jwzt.request.interfaces.MyViewPageInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pager over the home page's focus pictures: one page per recommendation showing its picture.
 * A tap on a page reports the page's position to the listener, which opens what the
 * recommendation names.
 */
public class MyPageAdapter extends PagerAdapter {

	private Context mContext;
	private List<RecommendBean> mList;
	private MyViewPageInterface mListener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyPageAdapter(Context context, List<RecommendBean> list,
			MyViewPageInterface listener) {
		this.mContext = context;
		this.mList = list;
		this.mListener = listener;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.strip_default)
				.showImageForEmptyUri(R.drawable.strip_default)
				.showImageOnFail(R.drawable.strip_default).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list gives no pages.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Pages are not recycled. The pager keeps only the pages near the current one alive and
		// calls destroyItem for the rest.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.viewpager_item_layout, container, false);
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		imageLoader.displayImage(mList.get(position).getPic(), iv, options);
		// position is captured per page, so the listener receives that page's index into mList,
		// not the pager's current item.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.setClickPosition(position);
				}
			}
		});
		// The view must be added here, because the pager does not add the page itself.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
