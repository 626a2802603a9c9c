/*
 * Binds a list of CommunityListBean entries to rows of community_item_layout, showing name,
 * description, a favourite count and a thumbnail loaded through the shared ImageLoader. Whether
 * each row's favourite CheckBox is ticked comes from a lookup in SheQuDBuser keyed by the entry's
 * BBSID. A click on the box asks the same store again to choose between the cancel and add
 * callbacks of the GuanZhuAdapterCallbackInterface passed in. The adapter writes neither the list
 * nor the store itself; any change is left to that callback.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.dbuntils.SheQuDBuser;
import com.bradenia.jiting.jwzt.request.interfaces.GuanZhuAdapterCallbackInterface;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MineCommunityListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<CommunityListBean> mList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Local store queried on every bind and every click; a non-empty result for an id means the
	 * entry is already followed.
	 */
	private SheQuDBuser buser;
	private FMApplication apps;
	private GuanZhuAdapterCallbackInterface guanZhuAdapterCallbackInterface;

	public MineCommunityListAdapter(Context context, List<CommunityListBean> list,GuanZhuAdapterCallbackInterface gzi) {
		this.mContext = context;
		this.mList = list;
		this.guanZhuAdapterCallbackInterface=gzi;
		// The same placeholder covers loading, an empty URI and failure; images are cached on disk
		// only, and RGB_565 takes 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		imageLoader = ImageLoader.getInstance();
		buser=new SheQuDBuser(mContext);
		// The cast means the context passed in must be an Activity; any other Context throws
		// ClassCastException here.
		apps=(FMApplication) ((Activity)mContext).getApplication();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled, and the ViewHolder kept as the tag saves the findViewById lookups, so
		// every value set below overwrites whatever an earlier row left in the view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.community_item_layout, parent,false);
			holder.roundview = (ImageView) convertView
					.findViewById(R.id.iv);
			holder.earphone = (ImageView) convertView
					.findViewById(R.id.earphone);
			holder.radio_name = (TextView) convertView
					.findViewById(R.id.radio_name);
			holder.now = (TextView) convertView.findViewById(R.id.now);
			holder.peopleNum = (TextView) convertView
					.findViewById(R.id.peopleNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.radio_name.setText(mList.get(position).getName());
		holder.now
				.setText(mList.get(position).getChannelDes());
		// The count views are hidden when the count is null, empty or "0", and shown again
		// otherwise, so a recycled row that once hid them shows them.
		if (mList.size() > position) {
			String playCount = mList.get(position)
					.getBBSFavCount();
			if (playCount != null && !playCount.equals("")) {
				if (!playCount.equals("0")) {
					holder.earphone.setVisibility(View.VISIBLE);
					holder.peopleNum.setVisibility(View.VISIBLE);
					holder.peopleNum.setText(playCount
							+ "");
				} else {
					holder.earphone.setVisibility(View.INVISIBLE);
					holder.peopleNum.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.earphone.setVisibility(View.INVISIBLE);
				holder.peopleNum.setVisibility(View.INVISIBLE);
			}
		}
		// The checkbox is not held in the ViewHolder, so it is looked up again on every bind.
		final CheckBox cb_favorite=(CheckBox) convertView.findViewById(R.id.cb_favorite);
		String activituyid=mList.get(position).getBBSID();
		// new Integer throws NumberFormatException for an id that is not a plain decimal integer;
		// a null or empty id skips this step and leaves the check state untouched.
		if(activituyid!=null&&!activituyid.equals("")){
			List<CommunityListBean> bean=buser.listByUserId(new Integer(activituyid));
			if(bean!=null&&bean.size()>0){
				cb_favorite.setChecked(true);
			}else{
				cb_favorite.setChecked(false);
			}
		}
		// By the time onClick runs, the CheckBox has already toggled itself, so the handler
		// re-reads the store rather than the box. A followed entry (one or more stored rows) goes
		// to the cancel callback and any other entry to the add callback, each receiving the bean
		// at this position.
		cb_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mList!=null){
					String activituyid=mList.get(position).getBBSID();
					if(activituyid!=null&&!activituyid.equals("")){
						List<CommunityListBean> bean=buser.listByUserId(new Integer(activituyid));
						if(bean!=null&&bean.size()>0){
							guanZhuAdapterCallbackInterface.setCanncelGuanZhuCallBack(mList.get(position));
						}else{
							guanZhuAdapterCallbackInterface.setAddGuanzhuCallBack(mList.get(position));
						}
					}
				}else{
					String activituyid=mList.get(position).getBBSID();
					List<CommunityListBean> bean=buser.listByUserId(new Integer(activituyid));
					if(IsNonEmptyUtils.isList(bean)){
						cb_favorite.setChecked(true);
					}else{
						cb_favorite.setChecked(false);
					}
					UserToast.toSetToast(mContext, "请先登录");
					Intent intent=new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		// Loaded asynchronously; the options above show the placeholder until the image arrives,
		// and keep it if the URL is empty or loading fails.
		imageLoader.displayImage(mList.get(position).getNodePic2(),
				holder.roundview, options);
		return convertView;
	}
	private String toUpdatePeriod(String dateString) {
		String time = dateString.split("/")[7];
		String[] times = time.split("-");
		String times2 = dateString.split("/")[8];
		String date = times[0] + times[1] + times2;
		return date;
	}

	private static class ViewHolder {
		ImageView roundview;
		ImageView earphone;
		TextView radio_name;
		TextView now;
		TextView peopleNum;
	}
}
