/*
 * Shows search results in two row layouts, chosen per item by whether its activePic passes
 * IsNonEmptyUtils.isString. getItemViewType is called both by the list widget, for recycling, and
 * by getView, for inflating. Because the widget hands back only rows of the same type, the holder
 * found in a recycled row's tag always matches that row's layout. Rows with no picture leave the
 * holder's image view null, and that null is what getView later tests. The list is kept by
 * reference and is never replaced after construction.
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
import com.bradenia.jiting.jwzt.bean.SearchBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Events found by a search. An event with a picture uses the picture row (picture, title,
 * publish time); one without uses the plain text row (title, publish time).
 */
public class SearchActivityAdapter extends BaseAdapter {

	/**
	 * View types must lie in 0 to getViewTypeCount() - 1, because the list widget uses them as
	 * indexes into its recycle bins.
	 */
	private static final int TYPE_PIC = 0;
	private static final int TYPE_NOPIC = 1;

	private Context mContext;
	private List<SearchBean> mList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SearchActivityAdapter(Context context, List<SearchBean> list) {
		this.mContext = context;
		this.mList = list;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.strip_default)
				.showImageForEmptyUri(R.drawable.strip_default)
				.showImageOnFail(R.drawable.strip_default).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so no position is ever asked for.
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
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return (TYPE_PIC and
		// TYPE_NOPIC).
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type is recomputed on every call, so it follows any change to a bean's activePic.
		return IsNonEmptyUtils.isString(mList.get(position).getActivePic()) ? TYPE_PIC
				: TYPE_NOPIC;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchBean bean = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (getItemViewType(position) == TYPE_PIC) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.search_activity_layout, parent, false);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.riv_activity);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_activity_title);
				holder.date = (TextView) convertView
						.findViewById(R.id.tv_activity_date);
			} else {
				// The plain layout has no picture view, so holder.iv stays null for rows of this
				// type.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.search_programme_simple_layout, parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null iv marks a text row, and only picture rows start an image load.
		if (holder.iv != null) {
			imageLoader.displayImage(bean.getActivePic(), holder.iv, options);
		}
		// Null title or pubtime become "", so a recycled row never keeps the previous result's
		// text.
		holder.title.setText(bean.getTitle() == null ? "" : bean.getTitle());
		holder.date.setText(bean.getPubtime() == null ? "" : bean.getPubtime());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		TextView title;
		TextView date;
	}
}
