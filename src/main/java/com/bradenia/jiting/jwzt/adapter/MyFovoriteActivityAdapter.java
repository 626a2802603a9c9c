/*
 * Shows the user's favourite activities, one ActivityHuoDongBean per row of
 * favorite_activity_item_layout with its title and picture, and every row's checkbox drawn as
 * ticked. A click on that box hands the row's bean to
 * ActivityCallBackInterface.setCanncelActivity. The adapter removes nothing itself; a new list
 * arrives only through update().
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.bradenia.jiting.jwzt.dbuntils.ActivityHuoDongDBuser;
import com.bradenia.jiting.jwzt.request.interfaces.ActivityCallBackInterface;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.bradenia.jiting.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyFovoriteActivityAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<ActivityHuoDongBean> CommunityListBean;
	private ActivityHuoDongDBuser huodong;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ActivityCallBackInterface activityCallBackInterface;
	 
	public MyFovoriteActivityAdapter(Context context,List<ActivityHuoDongBean> cl,ActivityCallBackInterface aci) {
		this.mContext = context;
		this.CommunityListBean = cl;
		this.activityCallBackInterface=aci;
		huodong=new ActivityHuoDongDBuser(context);
		// Placeholder strip_default covers loading, an empty URI and failure; images are cached on
		// disk only, in RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.strip_default) 
		.showImageForEmptyUri(R.drawable.strip_default)  
		.showImageOnFail(R.drawable.strip_default)  
		.cacheInMemory(false)   
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		imageLoader=ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return CommunityListBean.size();
	}

	@Override
	public Object getItem(int position) {
		return CommunityListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the reference without copying the list, then calls notifyDataSetChanged so the view
	 * asks getCount and getView again.
	 */
	public void update(List<ActivityHuoDongBean> cl){
		this.CommunityListBean=cl; 
		notifyDataSetChanged(); 
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored, so nothing carries
		// over between rows; with a null root, the XML root's layout params are not applied.
		View view=View.inflate(mContext, R.layout.favorite_activity_item_layout, null);
		FontTextView tv_name=(FontTextView) view.findViewById(R.id.name);
		FontTextView tv_date=(FontTextView) view.findViewById(R.id.date);
		FontTextView tv_status=(FontTextView) view.findViewById(R.id.status);
		CheckBox favorite=(CheckBox) view.findViewById(R.id.favorite);
		RoundedImageView pic=(RoundedImageView) view.findViewById(R.id.pic);
		tv_name.setText(CommunityListBean.get(position).getTitle());
		// Every listed activity is a favourite, so the box always starts ticked; its state is
		// never read back.
		favorite.setChecked(true);
		imageLoader.displayImage(CommunityListBean.get(position).getPic(), pic, options);
		favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bean is fetched from whatever list the field holds at click time, so a list
				// swapped in by update() is the one used.
				activityCallBackInterface.setCanncelActivity(CommunityListBean.get(position));
			}
		}); 
		return view;
	}
}
