/*
 * Lists the user's collected programmes, one FindDetailBean per row of
 * favorite_programme_item_layout with an image, a name and a publish time reformatted by
 * TimeUtil.toOtherForm. Tapping the iv2 image hands that row's bean to
 * CollectCallBackInterface.setCanncelCollect. The adapter never edits its own list.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.request.interfaces.CollectCallBackInterface;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

public class MyFovoriteProgrammeAdapter extends BaseAdapter {

	private Context mContext;
	private List<FindDetailBean> findbeanlist;
	/**
	 * Both fields are static and so shared by all instances; every constructor call rebuilds
	 * options, so the latest adapter's options apply to every instance.
	 */
	private static DisplayImageOptions options;
	private static ImageLoader imageLoader;
	private CollectCallBackInterface collectCallBackInterface;

	

	public MyFovoriteProgrammeAdapter(Context context,List<FindDetailBean> fb,CollectCallBackInterface cci) {
		this.mContext = context;
		this.findbeanlist = fb;
		this.collectCallBackInterface=cci;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return findbeanlist.size();
	}

	@Override
	public Object getItem(int position) {
		return findbeanlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored, so each row starts
		// from the layout defaults.
		View view=View.inflate(mContext, R.layout.favorite_programme_item_layout, null);
		ImageView iv2=(ImageView) view.findViewById(R.id.iv2);
		ImageView iv=(ImageView) view.findViewById(R.id.iv);
		FontTextView tv_username=(FontTextView) view.findViewById(R.id.tv_username);
		FontTextView tv_time=(FontTextView) view.findViewById(R.id.tv_time);
		FontTextView tv_comment=(FontTextView) view.findViewById(R.id.tv_comment);
		imageLoader.displayImage(findbeanlist.get(position).getImg(), iv, options);
		tv_username.setText(findbeanlist.get(position).getName());
		// An empty or missing time hides the comment view entirely. A time that fails to parse
		// prints the stack trace and leaves the view visible with the layout's own text.
		if(IsNonEmptyUtils.isString(findbeanlist.get(position).getPubTime())){
			try {
				tv_comment.setText(TimeUtil.toOtherForm(findbeanlist.get(position).getPubTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			tv_comment.setVisibility(View.GONE);
		}
		// position is final so the listener hands over the bean at this row's index, read from the
		// list at click time.
		iv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collectCallBackInterface.setCanncelCollect(findbeanlist.get(position));
			}
		});
		return view;
	}

}
