/*
 * Feeds a grid from a replaceable list of FindBean entries. getView recycles cells through a
 * ViewHolder, writes the name, loads the icon through the shared ImageLoader, and sets a click
 * listener that starts FindListActivity with the entry's name and type id. The list may be null,
 * which shows an empty grid, and update swaps it whole and redraws.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.FindListActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.bean.FindBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of programme types on the discovery page (the types after the first five). Each cell
 * shows the type's icon and name; a tap opens that type's programme list. The empty placeholder
 * beans shown before the server answers have no type id and open nothing.
 */
public class DiscoveryGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<FindBean> mList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public DiscoveryGridViewAdapter(Context context, List<FindBean> list) {
		this.mContext = context;
		this.mList = list;
		// One options object serves every cell. The same placeholder shows while loading, for an
		// empty URI and on failure, and RGB_565 uses half the bytes per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommand_guess)
				.showImageForEmptyUri(R.drawable.recommand_guess)
				.showImageOnFail(R.drawable.recommand_guess).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	/** Replaces the types shown and redraws the grid. */
	public void update(List<FindBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, as before the first update, counts as zero cells, so no row is requested.
		return mList == null ? 0 : mList.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.discover_grid_item_layout, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FindBean bean = mList.get(position);
		holder.tv.setText(bean.getName() == null ? "" : bean.getName());
		// The icon path is relative and gets the Configs.Base_img prefix. A blank path passes
		// null, so the loader shows the empty-URI placeholder instead of the image a recycled cell
		// held before.
		if (IsNonEmptyUtils.isString(bean.getTypepic())) {
			imageLoader.displayImage(Configs.Base_img + bean.getTypepic(),
					holder.iv, options);
		} else {
			imageLoader.displayImage(null, holder.iv, options);
		}
		// A new listener is set on each bind because the cell may be recycled and must capture
		// this position's bean, not the one it showed earlier.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!IsNonEmptyUtils.isString(bean.getTypeID())) {
					return;
				}
				Intent intent = new Intent(mContext, FindListActivity.class);
				intent.putExtra("findname", bean.getName());
				intent.putExtra("typeid", bean.getTypeID());
				mContext.startActivity(intent);
				// The fade transition needs an Activity. With any other Context the screen still
				// starts, with the default animation.
				if (mContext instanceof Activity) {
					((Activity) mContext).overridePendingTransition(
							R.anim.fade, R.anim.hold);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}
