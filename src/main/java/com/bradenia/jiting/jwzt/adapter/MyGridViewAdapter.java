/*
 * Fills a grid with images from a list of URL strings, one listviewgridview_item per cell, loaded
 * through the shared ImageLoader with rounded corners. getItem returns the URL string itself.
 */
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private  List<String> listImgUrl;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	public MyGridViewAdapter(Context c,List<String> s) {
		mContext = c;
		listImgUrl=s;
		 // The 5 passed to RoundedBitmapDisplayer is the corner radius in pixels; images are
		 // cached on disk only, in RGB_565.
		 options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.replace) 
			.showImageForEmptyUri(R.drawable.replace)  
			.showImageOnFail(R.drawable.replace)  
			.cacheInMemory(false)   
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(5))
			.build(); 
		imageLoader=ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return listImgUrl.size();
	}

	@Override
	public Object getItem(int position) {
		return listImgUrl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call, with parent given and attachToRoot false so the
		// XML layout params apply.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.listviewgridview_item, parent,
				false); 
		ImageView img_photo = (ImageView) convertView
				.findViewById(R.id.img_photo);
		  // An empty or null URL skips the load, so the cell keeps the image from the layout
		  // rather than the placeholder set for empty URIs.
		  if(IsNonEmptyUtils.isString(listImgUrl.get(position))){
			   imageLoader.displayImage(listImgUrl.get(position), img_photo, options);
   		   }
		return convertView;
	}
}
