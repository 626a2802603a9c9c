/*
 * Shows live-chat messages (LiveChatBean) in a list, where each row has a sender name, a relative
 * time and either styled text or a grid of images. Message type "1" is text: it gets its font
 * color from the bean and emoji spans from FaceConversionUtil. Message type "2" is a
 * comma-separated list of image URLs, shown in a nested grid; tapping one opens PhotoActivity at
 * that image. A row layout with or without an avatar is picked from the list's first message.
 * setList swaps in new data and refreshes the list.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.PhotoActivity;
import com.bradenia.jiting.jwzt.bean.LiveChatBean;
import com.bradenia.jiting.jwzt.emoji.FaceConversionUtil;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.view.NoScrollGridView;
import com.bradenia.jiting.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageTextLiveAdapter extends BaseAdapter {

	private Context mContext;
	private List<LiveChatBean> mList;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private String mTag;
	public ImageTextLiveAdapter(Context context,List<LiveChatBean> list,String tag) {
		this.mContext = context;
		this.mList=list;
		this.mTag=tag;
		// Avatars use memory and disk caching and fall back to the default head image while
		// loading, for an empty URI or on failure.
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.touxiang)
        .showImageForEmptyUri(R.drawable.touxiang)
        .showImageOnFail(R.drawable.touxiang) 
        .cacheInMemory(true) 
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
imageLoader = ImageLoader.getInstance();
	}
	
	 /**
	  * Lists that IsNonEmptyUtils.isList rejects are ignored, so the current messages stay on
	  * screen.
	  */
	 public void setList(List<LiveChatBean> list){
			if(IsNonEmptyUtils.isList(list)){
				this.mList=list;
				notifyDataSetChanged();
			}	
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
		viewHolder=new ViewHolder();
		// The layout is chosen from the first message's sender image, not this row's. Every newly
		// inflated row therefore uses the avatar layout if item 0 has an image, and the time
		// layout otherwise. getView is only called when getCount is above zero, so the list is not
		// empty here.
		if(IsNonEmptyUtils.isList(mList)){
		if(IsNonEmptyUtils.isString(mList.get(0).getSenderImage())){
		convertView=LayoutInflater.from(mContext).inflate(R.layout.imagetextlive_item, parent,false);
		// Only the avatar layout sets this field; in the time layout it stays null, which the
		// check before loading the avatar relies on.
		viewHolder.iv_liveHeadPhoto = (RoundedImageView) convertView.findViewById(R.id.iv_liveHeadPhoto);
		}else {
		convertView=LayoutInflater.from(mContext).inflate(R.layout.imagetextlivetime_item, parent,false);
		}
		}
		viewHolder.iv_liveContent = (NoScrollGridView) convertView.findViewById(R.id.iv_liveContent);
		viewHolder.tv_liveName = (TextView) convertView.findViewById(R.id.tv_liveName);
		viewHolder.tv_liveTime = (TextView) convertView.findViewById(R.id.tv_liveTime);
		viewHolder.tv_liveContent= (TextView)convertView.findViewById(R.id.tv_liveContent);
		convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		viewHolder.tv_liveName.setText(mList.get(position).getSenderName());
		// Creation time is shown as a difference from now, computed by TimeUtil.getDateDiff.
		viewHolder.tv_liveTime.setText(TimeUtil.getDateDiff(mList.get(position).getCreateTime()));
		if(viewHolder.iv_liveHeadPhoto!=null){
        imageLoader.displayImage(mList.get(position).getSenderImage(), viewHolder.iv_liveHeadPhoto, options);
		}
		// Any type other than "1" or "2" changes neither view's visibility, so such a row keeps
		// whatever a recycled view last showed.
		if(mList.get(position).getMsgType().equals("1")){
			viewHolder.tv_liveContent.setVisibility(View.VISIBLE);
			viewHolder.iv_liveContent.setVisibility(View.GONE);
			String textColor=mList.get(position).getFontColor();
			// Color.parseColor accepts forms such as "#RRGGBB" or a named color and throws
			// IllegalArgumentException on anything else, including null.
			viewHolder.tv_liveContent.setTextColor(Color.parseColor(textColor));
			SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext,mList.get(position).getContent());
			viewHolder.tv_liveContent.setText(spannableString);
		}else if(mList.get(position).getMsgType().equals("2")){
			viewHolder.tv_liveContent.setVisibility(View.GONE);
			viewHolder.iv_liveContent.setVisibility(View.VISIBLE);
			final List<String> imageList=new ArrayList<String>();
			// For example, "a.jpg,b.jpg" yields two grid images. A new MyGridViewAdapter is built
			// on each bind, so the grid always matches this row's content.
			String imagearray[]=mList.get(position).getContent().split(",");//根据，号分割
			for(int i=0;i<imagearray.length;i++){
				imageList.add(imagearray[i]);
			}
		    MyGridViewAdapter adapter=new MyGridViewAdapter(mContext,imageList);
	    	viewHolder.iv_liveContent.setAdapter(adapter);
	    	adapter.notifyDataSetChanged();
	    	
	    	viewHolder.iv_liveContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int mposition, long id) {
                	Intent intent = new Intent(mContext,PhotoActivity.class);
                    // Sent as a one-based string: tapping the first image passes "1", along with
                    // the full URL list.
                    intent.putExtra("position", ""+(mposition+1));
                	intent.putExtra("list",(Serializable) imageList);
  		            mContext.startActivity(intent);
                }
            });
		}
		return convertView;

	}
	

	public class ViewHolder {
	private RoundedImageView iv_liveHeadPhoto;
	private TextView tv_liveName;
	private TextView tv_liveTime;
	private TextView tv_liveContent;
	private NoScrollGridView iv_liveContent;
   }
}
