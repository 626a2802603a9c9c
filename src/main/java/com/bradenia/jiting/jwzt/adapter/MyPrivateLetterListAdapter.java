/*
 * Shows private-message conversations, each MyPrivateLetterBean as one row with the column image,
 * column name, last send time and a preview of the last message. The preview depends on the last
 * message type: type 1 shows the text, type 2 and type 3 show fixed bracketed labels, and any
 * other type leaves the preview as the layout gives it.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.MyPrivateLetterBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

public class MyPrivateLetterListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyPrivateLetterBean> mList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public MyPrivateLetterListAdapter(Context context,
			List<MyPrivateLetterBean> list) {
		this.mContext = context;
		this.mList = list;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A fresh view is inflated on every call, so any field skipped below stays at the layout
		// default rather than a previous row's value.
		view = LayoutInflater.from(mContext).inflate(
				R.layout.myprivateletterlist_item, parent, false);
		ImageView iv_main_img = (ImageView) view
				.findViewById(R.id.roundedImageView1);
		FontTextView tv_name = (FontTextView) view
				.findViewById(R.id.tv_name);
		FontTextView tv_type = (FontTextView) view
				.findViewById(R.id.tv_type);
		FontTextView tv_time = (FontTextView) view
				.findViewById(R.id.tv_time);
		imageLoader.displayImage(mList.get(position).getColumnImage(),iv_main_img, options);
		if(IsNonEmptyUtils.isString(mList.get(position).getColumnName())){
			tv_name.setText(mList.get(position).getColumnName());
		}
		// On a ParseException the stack trace is printed and the time view keeps the layout's own
		// text.
		if(IsNonEmptyUtils.isString(mList.get(position).getLastSendTime())){
			try {
				tv_time.setText(TimeUtil.toOtherForm(mList.get(position).getLastSendTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if(IsNonEmptyUtils.isString(mList.get(position).getLastMsgType())){
			String type=mList.get(position).getLastMsgType();
			if(type.equals("1")){
				if(IsNonEmptyUtils.isString(mList.get(position).getLastMsgContent())){
					// A 45-character message becomes its first 30 characters followed by "..." (33
					// in all); a message of exactly 30 is shown whole.
					if(mList.get(position).getLastMsgContent().length()>30){
						tv_type.setText(mList.get(position).getLastMsgContent().substring(0, 30)+"...");
					}else{
						tv_type.setText(mList.get(position).getLastMsgContent());
					}
				}
			}else if(type.equals("2")){
				if(IsNonEmptyUtils.isString(mList.get(position).getLastMsgContent())){
					tv_type.setText("[图片]");
				}
			}else if(type.equals("3")){
				if(IsNonEmptyUtils.isString(mList.get(position).getLastMsgContent())){
					tv_type.setText("[语音]");
				}
			}
			
		}
		return view;
	}
}
