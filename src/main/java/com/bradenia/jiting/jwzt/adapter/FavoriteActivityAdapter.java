/*
 * Renders a list of MyActivityHuoDongBean entries as rows showing title, publish time, a cover
 * image and a running or ended status. The constructor builds one set of Universal Image Loader
 * display options and the database helper before any row is bound. getCount and getView both read
 * the list handed to the constructor, so the row count follows that same list object.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.MyActivityHuoDongBean;
import com.bradenia.jiting.jwzt.dbuntils.MyCanyuHuoDongDBuser;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.bradenia.jiting.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表的Adapter
 * 
 * 
 */

public class FavoriteActivityAdapter extends BaseAdapter {

	private Context mContext;

	MyCanyuHuoDongDBuser adn;
	/**
	 * Replaced by the constructor argument, so this initial empty list is only seen if the field
	 * is read before construction finishes.
	 */
	private List<MyActivityHuoDongBean> huodonglist = new ArrayList<MyActivityHuoDongBean>();

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public FavoriteActivityAdapter(Context mContext,
			List<MyActivityHuoDongBean> lists) {
		this.mContext = mContext;

		this.huodonglist = lists;
		// One placeholder drawable covers the loading, empty-URI and failed states. Images are
		// cached on disk but not in memory, and RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.strip_default)
				.showImageForEmptyUri(R.drawable.strip_default)
				.showImageOnFail(R.drawable.strip_default).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		adn = new MyCanyuHuoDongDBuser(
				mContext);
	}

	@Override
	public int getCount() {
		return huodonglist.size();//返回列表的长度
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "ViewHolder", "UseValueOf" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.favorite_activity_item_layout, parent, false);
		FontTextView titlename = (FontTextView) convertView.findViewById(R.id.name);//标题
		FontTextView date = (FontTextView) convertView.findViewById(R.id.date);//活动时间
		FontTextView status = (FontTextView) convertView.findViewById(R.id.status);//活动状态
		RoundedImageView pic = (RoundedImageView) convertView.findViewById(R.id.pic);//设置预览图
		CheckBox check_pic = (CheckBox) convertView.findViewById(R.id.favorite);//收藏标志
		titlename.setText(huodonglist.get(position).getTitle());//给取到的标题设置显示在列表中
		imageLoader.displayImage(huodonglist.get(position).getPic(), pic,
				options);//设置图片显示在列表对应的控件中
		// INVISIBLE keeps the checkbox's space in the row layout, so the other views keep their
		// positions.
		check_pic.setVisibility(View.INVISIBLE);//设置为隐藏
		date.setText(huodonglist.get(position).getPubtime());//设置活动时间
		// A null lifetime throws here. A value other than "1" or "0" leaves the status view with
		// its layout text.
		String lifetime = huodonglist.get(position).getLifetime().trim();//去掉活动状态多余空格
		if (lifetime.equals("1")) {//根据状态显示进行中或已结束
			status.setText("进行中 ");
		} else if (lifetime.equals("0")) {
			status.setText("已结束 ");
		}
		return convertView;
	}
}
