/*
 * Binds a list of RecommendBean items to rows that each show a picture and a title. Rows are
 * recycled through a ViewHolder stored as the row's tag. Pictures load through the shared
 * Universal Image Loader instance, with a placeholder and memory and disk caching. update swaps
 * the whole list and redraws.
 */
package com.bradenia.jiting.jwzt.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.RecommendBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommandFamousAdapter extends BaseAdapter {
	private Context mContext;
	private List<RecommendBean> mListPerson;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public RecommandFamousAdapter(Context mContext, List<RecommendBean> mListPerson) {
		 this.mContext = mContext;
		 this.mListPerson = mListPerson;
		  // One options object is shared by every row; the same strip_default drawable covers
		  // loading, a missing URL and a failed load.
		  options = new DisplayImageOptions.Builder()
          .showImageOnLoading(R.drawable.strip_default)
          .showImageForEmptyUri(R.drawable.strip_default)
          .showImageOnFail(R.drawable.strip_default)
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .build();
		  imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return mListPerson.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its holder as its tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.famous_item_layout, null);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.riv_famous1);
			viewHolder.iv_view = convertView.findViewById(R.id.viewbigfam);
			viewHolder.tv = (TextView) convertView.findViewById(R.id.ftv_fa1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RecommendBean mingZuiBean = mListPerson.get(position);
        // Runs on every bind, recycled rows included, so the image view always gets this
        // position's URL.
        imageLoader.displayImage(mingZuiBean.getPic(), viewHolder.iv,options);
		viewHolder.tv.setText(mingZuiBean.getTitle());
		return convertView;
	}
	

	/**
	 * Keeps the passed list itself rather than a copy, so later changes to it show on the next
	 * redraw.
	 */
	public void update(List<RecommendBean> mingZuiList) {
		mListPerson = mingZuiList;
		notifyDataSetChanged();
	}
	

	private static class ViewHolder {
		 ImageView iv;
		 TextView tv;
		 View iv_view;
	}

}
