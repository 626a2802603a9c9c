package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.xiangce.Bimp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Preview grid of the photos picked for a community post (Bimp.tempSelectBitmap), shown in the
 * send popup before upload. Each cell loads the picked file from disk.
 */
public class GridAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * considerExifParams turns camera photos upright by their EXIF orientation.
	 */
	public GridAdapter(Context context) {
		this.mContext = context;
		// Local files are decoded by the loader off the main thread; memory caching keeps the
		// grid smooth while the popup is open, and nothing is written to the disk cache.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(true)
				.cacheOnDisk(false).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// Reads the shared list on every call. The grid reflects adds or removes only after
		// notifyDataSetChanged.
		return Bimp.tempSelectBitmap.size();
	}

	@Override
	public Object getItem(int position) {
		return Bimp.tempSelectBitmap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_published_grida, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = Bimp.tempSelectBitmap.get(position).getFilepath();
		if (IsNonEmptyUtils.isString(path)) {
			imageLoader.displayImage("file://" + path, holder.image, options);
		} else {
			// A null URI shows the placeholder and clears the picture a recycled cell still holds.
			imageLoader.displayImage(null, holder.image, options);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
	}
}
