/*
 * Binds a list of FindListBean items to rows that show a rounded cover image, a title, a channel,
 * a host, a play count, the latest content and a follow button. Follow state comes from the local
 * SheQuDBuser store, which is keyed by the item's numeric id. The state is read only when a user
 * is logged in through FMApplication. A tap on the follow button copies the row into a
 * CommunityListBean and hands it to the GuanZhuAdapterCallbackInterface to add or cancel the
 * follow. When no user is logged in, the tap sends the user to LoginActivity instead.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.CommuniTypeBean;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.dbuntils.SheQuDBuser;
import com.bradenia.jiting.jwzt.request.interfaces.GuanZhuAdapterCallbackInterface;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class FindListAdapter extends BaseAdapter{

	/**
	 * Must be an Activity: getView casts it to reach the Application, and the click handler starts
	 * activities from it.
	 */
	private Context mContext;
	private List<FindListBean> mList;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Local store queried by id to decide whether an item is already followed.
     */
    private SheQuDBuser buser;
    /**
     * Re-read on each getView call rather than cached from the constructor.
     */
    private FMApplication apps;
    private GuanZhuAdapterCallbackInterface guanZhuAdapterCallbackInterface;
	public FindListAdapter(Context context,List<FindListBean> list,GuanZhuAdapterCallbackInterface gzi){
		this.mContext = context;
		this.mList = list;
		this.guanZhuAdapterCallbackInterface=gzi;
		// Uses a 5-pixel corner radius and caches on disk only, so covers are decoded again from
		// disk each time a row is shown.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.replace)
		.showImageForEmptyUri(R.drawable.replace)
		.showImageOnFail(R.drawable.replace) 
		.cacheInMemory(false) 
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		imageLoader = ImageLoader.getInstance();
		buser=new SheQuDBuser(mContext);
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
	@SuppressLint("UseValueOf") @SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		apps=(FMApplication) ((Activity) mContext).getApplication();
		// Inflates a new row on every call and ignores convertView, so no follow image or
		// visibility set for an earlier item can carry over.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.findlist_item, parent,false);
		final ImageView iv_follow=(ImageView)convertView.findViewById(R.id.iv_follow);//关注
		ImageView iv_main_img=(ImageView)convertView.findViewById(R.id.roundedImageView1);//图片
		FontTextView tv_name=(FontTextView)convertView.findViewById(R.id.tv_name);//标题
		FontTextView tv_source=(FontTextView)convertView.findViewById(R.id.tv_source);//栏目
		FontTextView tv_host=(FontTextView)convertView.findViewById(R.id.tv_host);//主持人
		FontTextView tv_num=(FontTextView)convertView.findViewById(R.id.tv_num);//人数
		FontTextView tv_update=(FontTextView)convertView.findViewById(R.id.tv_update);//声音更新
		FontTextView tv_person=(FontTextView)convertView.findViewById(R.id.tv_person);
		ImageView imageview1=(ImageView)convertView.findViewById(R.id.imageView1);//人图标
		// An empty or non-numeric id is shown as not followed and hides the follow button.
		final String bbsid=mList.get(position).getBBSID();
		/*
		 * 是否关注图片
		 * */
		if(apps.getLoginResultBean()!=null){
			// Any stored entry for this id counts as followed; an empty result or an id that
			// does not parse shows the not-followed image.
			List<CommunityListBean> collection=null;
			try{
				collection=buser.listByUserId(new Integer(bbsid));
			}catch(NumberFormatException e){
				collection=null;
			}
			if(collection!=null&&collection.size()>0){
				iv_follow.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.findguanzhu));
			}else{
				iv_follow.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.findguanzhu1));
			}
		}else{
			iv_follow.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.findguanzhu1));
		}
		/*
		 * 是否显示关注按钮
		 * */
		if(IsNonEmptyUtils.isString(mList.get(position).getBBSID())){
			// Only positive ids show the follow button; zero, negative, empty or non-numeric ids hide it.
			int nbbsid;
			try{
				nbbsid=Integer.valueOf(mList.get(position).getBBSID()).intValue();
			}catch(NumberFormatException e){
				nbbsid=0;
			}
			if(nbbsid>0){
				iv_follow.setVisibility(View.VISIBLE);
			}else{
				iv_follow.setVisibility(View.GONE);
			}
		}else{
			iv_follow.setVisibility(View.GONE);
		}
		iv_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommunityListBean bean=new CommunityListBean();
				bean.setActor(mList.get(position).getActor());
				bean.setAudioCount(mList.get(position).getAudioCount());
				bean.setBBSFavCount(mList.get(position).getBBSFavCount());
				bean.setBBSID(mList.get(position).getBBSID());
				bean.setBBSURL(mList.get(position).getBBSURL());
				bean.setChannelID(mList.get(position).getChannelID());
				bean.setChannelName(mList.get(position).getChannelName());
				bean.setChannelRate(mList.get(position).getChannelRate());
				bean.setName(mList.get(position).getName());
				bean.setNodeID(mList.get(position).getNodeID());
				bean.setNodePic(mList.get(position).getNodePic());
				bean.setNodePic2(mList.get(position).getNodePic2());
				bean.setPlayCount(mList.get(position).getPlayCount());
				bean.setShareUrl(mList.get(position).getShareUrl());
				CommuniTypeBean beantype=new CommuniTypeBean();
				// getType() must be non-null here, or the click throws.
				beantype.setName(mList.get(position).getType().getName());
				beantype.setID(mList.get(position).getType().getID());
				bean.setType(beantype);
				// Follow state is read again from the store at click time, so repeated taps toggle
				// it. If a record exists, the follow is cancelled; otherwise it is added. The icon
				// is swapped straight away, without waiting on the callback.
				if(apps.getLoginResultBean()!=null){
					// Unguarded parse: the button is only visible when the id parsed to a positive
					// number.
					List<CommunityListBean> collection=buser.listByUserId(new Integer(bbsid));
					if(collection.size()>0){
						guanZhuAdapterCallbackInterface.setCanncelGuanZhuCallBack(bean);
						iv_follow.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.findguanzhu1));
					}else{
						guanZhuAdapterCallbackInterface.setAddGuanzhuCallBack(bean);
						iv_follow.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.findguanzhu));
					}
				}else{
					// When no user is logged in, a toast is shown and the login screen opens
					// instead of any follow change.
					UserToast.toSetToast(mContext, "请先登录");
					Intent intent=new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
       });
		    imageLoader.displayImage(mList.get(position).getNodePic2(),iv_main_img, options);
			tv_source.setText(mList.get(position).getChannelName());
			tv_name.setText(mList.get(position).getName());
			String actor=mList.get(position).getActor();
			// An empty host or the literal "无" hides both the host text and its label.
			if(!TextUtils.isEmpty(actor)&&!"无".equals(actor)){
				tv_host.setText(actor);
			}else{
				tv_host.setVisibility(View.GONE);
				tv_person.setVisibility(View.GONE);
			}
			String playCount=mList.get(position).getPlayCount();
			// Only an empty count or the exact text "0" hides the icon and number; "00" would
			// still be shown.
			if(TextUtils.isEmpty(playCount)||"0".equals(playCount)){
				imageview1.setVisibility(View.GONE);
				tv_num.setVisibility(View.GONE);
			}else{
				tv_num.setText(""+playCount);
			}
			String updatevoice=mList.get(position).getNodePic2();
			// Content that is null or empty hides the update line.
			if(!TextUtils.isEmpty(mList.get(position).getLatestContent())){
				tv_update.setText(mList.get(position).getLatestContent());
			}else{
				tv_update.setVisibility(View.GONE);
			}
		return convertView;
	}
	
	/**
	 * Joins the first two dash-separated parts of the eighth slash-separated segment with the
	 * ninth segment. For example, "…/x-y-z/w" (with those at indexes 7 and 8) gives "xyw". Input
	 * with fewer than nine segments, or a segment with no dash, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String toUpdatePeriod(String str){
		String[] split=str.split("/");
		String[] splitTime=split[7].split("-");
		String result=splitTime[0]+splitTime[1]+split[8];
		return result;
	}
	public class ViewHolder{
		private ImageView iv_follow;
	}
	
}
