/*
 * Feeds a grid of radio stations, each cell showing a station name and icon, with an expandable
 * layout once the list has more than eight stations. For lists of eight or fewer, every position
 * maps straight to a station. Beyond eight, the count gains one extra cell: position 7 becomes a
 * "更多" (more) button unless mMore is set, and the last position becomes a "收起" (collapse) button.
 * The caller flips mMore with setmMore and swaps the data with update, which triggers a redraw.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.bean.RadioStationBean;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 广播电台gridview适配器
 * */
public class RadioStationGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<RadioStationBean> mListradio;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Text colours resolved once in the constructor: blue marks a focused station, light_black all
	 * the others.
	 */
	private int blue;
	private int light_black;
	public boolean ismMore()
	{
		return mMore;
	}

	public void setmMore(boolean mmore)
	{
		mMore = mmore;
	}
	
	/**
	 * When true, position 7 shows the eighth station instead of the 更多 button; setting it does not
	 * redraw the grid by itself.
	 */
	private boolean mMore;

	public RadioStationGridViewAdapter(Context context, List<RadioStationBean> listradio)
	{
		mContext = context;
		mListradio = listradio;
		
		blue = mContext.getResources().getColor(R.color.blue);
		light_black = mContext.getResources().getColor(R.color.light_black);
		// Loading, an empty URI and a failed load all fall back to the music_radio drawable;
		// images are cached on disk but not in memory.
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.music_radio) // resource or drawable
        .showImageForEmptyUri(R.drawable.music_radio) // resource or drawable
        .showImageOnFail(R.drawable.music_radio) // resource or drawable
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .build();
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount()
	{
		// Adds one cell for the 收起 button only past eight stations, e.g. 12 stations give 13
		// cells, with stations at 0 to 11 and the button at 12.
		return mListradio.size()<=8? mListradio.size():mListradio.size()+1;
	}

	@Override
	public Object getItem(int position)
	{

		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are recycled through the ViewHolder tag, so findViewById runs only when a cell is
		// first inflated.
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.statiton_info_layout, null);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
			viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Here getCount() equals the list size, so every position indexes a real station.
		if(getCount() <= 8){
			RadioStationBean bean = mListradio.get(position);
			viewHolder.tv.setText(bean.getName());
			boolean focused = bean.isFocused();
			viewHolder.tv.setTextColor(focused?blue:light_black);
			// Station pictures are relative paths joined to Configs.Base_img; an empty path loads
			// the bundled icon directly instead.
			if(IsNonEmptyUtils.isString(bean.getPic())){
				imageLoader.displayImage(Configs.Base_img + bean.getPic(), viewHolder.iv, options);
			}else{
				viewHolder.iv.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.music_radio));
			}
		}else{
			// With 12 stations, position 7 is the more button and position 12 the collapse button;
			// every other position reads its station from the list unchanged.
			if(position == 7 || position == mListradio.size()){
				if(position == 7){//更多按钮位置
					if(mMore){//展开时显示实际数据
						RadioStationBean bean1 = mListradio.get(7);
						viewHolder.tv.setText(bean1.getName());
						boolean focused = bean1.isFocused();
						viewHolder.tv.setTextColor(focused?blue:light_black);
						if(IsNonEmptyUtils.isString(bean1.getPic())){
							imageLoader.displayImage(Configs.Base_img + bean1.getPic(), viewHolder.iv, options);
						}else{
							viewHolder.iv.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.music_radio));
						}
					}else{
						viewHolder.tv.setText("更多");
						viewHolder.iv.setImageResource(R.drawable.more);
					}
				}else{
					viewHolder.tv.setText("收起");
					viewHolder.iv.setImageResource(R.drawable.shouqi);
				}
				
			}else{
				RadioStationBean bean = mListradio.get(position);
				viewHolder.tv.setText(bean.getName());
				boolean focused = bean.isFocused();
				viewHolder.tv.setTextColor(focused?blue:light_black);
				if(IsNonEmptyUtils.isString(bean.getPic())){
					imageLoader.displayImage(Configs.Base_img + bean.getPic(), viewHolder.iv, options);
				}else{
					viewHolder.iv.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.music_radio));
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * Replaces the list reference and redraws; the new size can switch the grid between the plain
	 * and expandable layouts.
	 */
	public void update(List<RadioStationBean> list){
		mListradio = list;
		notifyDataSetChanged();
	}
	
	public static class ViewHolder{
		public ImageView iv;
		public TextView tv;
	}
}
