/*
 * Shows a grid of album thumbnails from FamousPhotosBean items and loads each thumb path into a
 * RoundedImageView through the shared ImageLoader. One placeholder covers loading, empty and
 * failed images. Every call inflates a new cell and sizes its image height from the current screen
 * width so that four images fit across.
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
import com.bradenia.jiting.jwzt.bean.FamousPhotosBean;
import com.bradenia.jiting.jwzt.untils.DensityUtil;
import com.bradenia.jiting.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FamousDetailAlbumAdapter extends BaseAdapter {

	private Context mContext;
	private List<FamousPhotosBean> mList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public FamousDetailAlbumAdapter(Context context,
			List<FamousPhotosBean> list) {
		mContext = context;
		mList = list;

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
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.famous_detail_album_item_layout, parent, false);
		RoundedImageView iv = (RoundedImageView) view.findViewById(R.id.iv);
		ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
		layoutParams.height = layoutParams.width;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// 获取屏幕宽度
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// 修改高度
		int newWidth = (screenWidth - DensityUtil.dip2px(mContext, 48)) / 4;
		// The height is the screen width minus DensityUtil.dip2px(mContext, 48), divided by 4; if
		// that call returns 144 on a 1080-pixel-wide screen, the image is (1080 - 144) / 4 = 234
		// pixels tall.
		layoutParams.height = newWidth;
		iv.setLayoutParams(layoutParams);
		// Images go to the disk cache only, not the memory cache, and are decoded as RGB_565.
		imageLoader.displayImage(mList.get(position).getThumbPath(), iv,
				options);
		return view;
	}

}
