/*
 * Lists browse-history entries, inflating a new row on every getView call. Each row gets an image,
 * a name, a "时长:" duration label and the browsing time in TimeUtil's other format. The duration
 * and time views are hidden when their values are empty. The indicator iv2 takes its visibility
 * from isSelected and starts its background animation, but it is set INVISIBLE before the row is
 * returned.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

/**
 * 浏览记录的适配器
 * 
 */
public class BrowseHistoryAdapter extends BaseAdapter {
	// 上下文
	private Context mContext;
	private List<FindDetailBean> findlist;
	/**
	 * Both are static, so every instance shares them and each constructor call overwrites them.
	 */
	private static DisplayImageOptions options;
	private static com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	public BrowseHistoryAdapter(final Context ctx,
			final List<FindDetailBean> list) {
		super();
		this.mContext = ctx;
		this.findlist = list;
		// Disk caching only; the memory cache is off, so a scrolled-back image is read from disk
		// again.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
	}

	@Override
	public int getCount() {
		return findlist.size();
	}

	@Override
	public Object getItem(int position) {
		return findlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = View.inflate(mContext, R.layout.browse_history_item_layout,
				null);
		ImageView iv2 = (ImageView) v.findViewById(R.id.iv2);
		ImageView iv = (ImageView) v.findViewById(R.id.iv);
		FontTextView tv_username = (FontTextView) v
				.findViewById(R.id.tv_username);
		FontTextView tv_time = (FontTextView) v.findViewById(R.id.tv_time);
		FontTextView tv_comment = (FontTextView) v
				.findViewById(R.id.tv_comment);
		if (findlist.get(position).isSelected()) {
			iv2.setVisibility(View.VISIBLE);
		} else {
			iv2.setVisibility(View.GONE);
		}
		// The background of iv2 must be an AnimationDrawable; any other drawable throws
		// ClassCastException, and a null background throws NullPointerException.
		AnimationDrawable animators = (AnimationDrawable) iv2.getBackground();
		animators.start();
		imageLoader.displayImage(findlist.get(position).getImg(), iv, options);
		tv_username.setText(findlist.get(position).getName());
		// An empty duration hides tv_time instead of showing a bare label.
		if (IsNonEmptyUtils.isString(findlist.get(position).getDun()))
			tv_time.setText("时长:" + findlist.get(position).getDun());
		else
			tv_time.setVisibility(View.GONE);
		if (IsNonEmptyUtils.isString(findlist.get(position).getBrowsingTime())) {
			// On ParseException the stack trace is printed and tv_comment keeps its layout text.
			try {
				tv_comment.setText(TimeUtil.toOtherForm(findlist.get(position)
						.getBrowsingTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else
			tv_comment.setVisibility(View.GONE);
		// Overrides the isSelected choice above, so iv2 always ends up invisible but still takes
		// layout space.
		iv2.setVisibility(View.INVISIBLE);
		return v;
	}
}
