/*
 * Fills a grid with FamousListBean entries: a picture, a channel name, a name and a follower
 * count. Cells are recycled through a ViewHolder kept in each view's tag. A tap on a cell's mask
 * view opens FamousDetailActivity with the whole bean passed as a Serializable extra.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.FamousDetailActivity;
import com.bradenia.jiting.jwzt.bean.FamousListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    /**
     * Lookups done once per inflated cell and kept in the view tag, so recycled cells skip
     * findViewById.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView tv_name;
        TextView tv_count;
        TextView lanmu;
        View view_mask;
    }

    private static final String TAG = "ImageGridAdapter";
    /**
     * While true, every bound position is logged.
     */
    private static final boolean DEBUG = true;
    private LayoutInflater mLayoutInflater;
    private List<FamousListBean> mImageList;
    private Context context;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;// 初始化图片加载类

    public ImageGridAdapter(Context context, List<FamousListBean> imageList) {
        this.context = context;
        mImageList = imageList;
        mLayoutInflater = LayoutInflater.from(context);
        // RGB_565 uses two bytes per pixel and has no alpha. Pictures are cached on disk only.
        options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.replace)
		.showImageForEmptyUri(R.drawable.replace)
		.showImageOnFail(R.drawable.replace) 
		.cacheInMemory(false) 
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public Object getItem(int index) {
        // Returns no item and id 0 for every position; the click handler reads mImageList directly
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (DEBUG)
            Log.i(TAG, "position = " + position);

        if (convertView == null) {
            // Inflated with no parent, so the item root's layout_* attributes are not applied
            // against the grid.
            convertView = mLayoutInflater.inflate(R.layout.item_image, null);
            ViewHolder holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_person);
            holder.lanmu = (TextView)convertView.findViewById(R.id.lanmu);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.view_mask = convertView.findViewById(R.id.view_mask);
            convertView.setTag(holder);
        }
        
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // bound on every call so a recycled cell opens its current item
        holder.view_mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context,FamousDetailActivity.class);
				// FamousListBean must implement Serializable, or this cast throws
				// ClassCastException on tap.
				intent.putExtra("bean", (Serializable) mImageList.get(position));
				context.startActivity(intent);
			}
		});
		holder.lanmu.setText(mImageList.get(position).getChannelName());
		holder.tv_name.setText(mImageList.get(position).getName());
		String count=mImageList.get(position).getFavCount();
		// A non-numeric count throws here. tv_count is cleared first so a recycled cell never
		// keeps the text of its previous item.
		holder.tv_count.setText("");
		if(count!=null&&!count.equals("")){
			int num = new Integer(count);
			// Only a positive count shows text; for example "12" becomes "12人关注", while "0" or a
			// negative count leaves the field blank.
			if(num>0){
				holder.tv_count.setText(count+"人关注");
			}
		}
		// Image loading is asynchronous; the placeholder shows until the picture arrives, and also
		// for an empty URI or a failed load.
		imageLoader.displayImage(mImageList.get(position).getPic(), holder.imageView, options);
        return convertView;
    }

}
