/*
 * Feeds a list of activity beans to a ListView, building a new row on every getView call and
 * filling it with the title, an image loaded through Universal Image Loader, the publish time and
 * the schedule text. The favorite CheckBox is coloured from the local database: a non-empty lookup
 * by the item's numeric active id means the activity is stored. Clicking it while logged in
 * toggles that stored state, tells the callback and shows a toast. Clicking while logged out
 * restores the checked state from the database and opens LoginActivity. The context must be an
 * Activity, because the click handler casts it to reach the application.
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

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.dbuntils.ActivityHuoDongDBuser;
import com.bradenia.jiting.jwzt.request.interfaces.ActivityCallBackInterface;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/*
 *活动列表 
 */
public class ActivityDetailListViewAdapter extends BaseAdapter {
	// 上下文
	private Context mContext;
	/**
	 * Replaced by the constructor argument and later by update(), so the adapter holds the
	 * caller's list by reference rather than a copy.
	 */
	private List<ActivityHuoDongBean> huodonglist = new ArrayList<ActivityHuoDongBean>();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ActivityCallBackInterface activityCallBackInterface;
	/**
	 * Both this field and application are reassigned on every click, so the login is checked at
	 * click time.
	 */
	private LoginResultBean loginbean;
	private FMApplication application;
	/**
	 * Database helper; listByUserId with the integer active id returns the stored rows for that
	 * activity, and a non-empty result is read as favorited.
	 */
	ActivityHuoDongDBuser adn;

	public ActivityDetailListViewAdapter(Context context,
			List<ActivityHuoDongBean> list, ActivityCallBackInterface aci) {
		super();
		this.mContext = context;
		huodonglist = list;
		this.activityCallBackInterface = aci;
		// 图片的显示设置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.strip_default)
				.showImageForEmptyUri(R.drawable.strip_default)
				.showImageOnFail(R.drawable.strip_default).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(5))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		imageLoader = ImageLoader.getInstance();
		adn = new ActivityHuoDongDBuser(mContext);
	}
	@Override
	public int getCount() {
		return huodonglist.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are reached only through huodonglist by position, so callers get no item object or
		// id from the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "ViewHolder", "UseValueOf" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// convertView is ignored, so each call inflates a fresh row and attaches a new click
		// listener to it.
		View v = LayoutInflater.from(mContext).inflate(R.layout.activity_all_item_layout, parent,
			false);
		FontTextView titlename = (FontTextView) v.findViewById(R.id.name);
		FontTextView date = (FontTextView) v.findViewById(R.id.date);
		FontTextView status = (FontTextView) v.findViewById(R.id.status);
		ImageView pic = (ImageView) v.findViewById(R.id.pic);
		final CheckBox check_pic = (CheckBox) v.findViewById(R.id.favorite);
		titlename.setText(huodonglist.get(position).getTitle());
		imageLoader.displayImage(huodonglist.get(position).getPic(), pic,
				options);
		String activituyid = huodonglist.get(position).getActiveID();
			
		// A null or empty id skips the lookup and leaves the CheckBox with its layout background.
		if(activituyid != null && !activituyid.equals("")){
			// new Integer parses the id and throws NumberFormatException for a non-numeric value
			// such as "a1".
			List<ActivityHuoDongBean> bean = adn.listByUserId(new Integer(activituyid));
			if( bean != null && bean.size()>0){
				
				// Only the background is set here; the CheckBox checked flag is left alone on this
				// path.
				check_pic.setBackgroundResource(R.drawable.favorite_icon_yellow);
			}else{
				check_pic.setBackgroundResource(R.drawable.favorite_icon_grey);
			}
		}
		
		date.setText(huodonglist.get(position).getPubtime());
		ActivityHuoDongBean bean = huodonglist.get(position);
		String activitySchedule = huodonglist.get(position).getActivitySchedule();
		// A null schedule leaves the status view with its layout text.
		if(activitySchedule !=null){
			status.setText(activitySchedule);
		}
		
		check_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Throws ClassCastException if the adapter was built with a non-Activity context.
				application = (FMApplication)((Activity) mContext).getApplication();
				loginbean = application.getLoginResultBean();
				if(loginbean != null){
					String activituyid = huodonglist.get(position).getActiveID();
					if(activituyid != null && !activituyid.equals("")){
						List<ActivityHuoDongBean> bean = adn.listByUserId(new Integer(activituyid));
						// A stored entry is deleted and reported as cancelled; otherwise the item
						// is added and reported. The database changes before the callback runs.
						if( bean != null && bean.size()>0){
							check_pic.setBackgroundResource(R.drawable.favorite_icon_grey);
							adn.detel(huodonglist.get(position));
							activityCallBackInterface.setCanncelActivity(huodonglist.get(position));
							UserToast.toSetToast(mContext, "取消收藏");
						}else{
							check_pic.setBackgroundResource(R.drawable.favorite_icon_yellow);
							adn.add(huodonglist.get(position));
							activityCallBackInterface.setAddActivity(huodonglist.get(position));
							UserToast.toSetToast(mContext, "成功收藏");
							
						}
					}
					
				}else{
					// Without a login the stored state is restored on the CheckBox, then the user
					// is sent to log in; an empty or missing id skips the stored lookup.
					String activituyid = huodonglist.get(position).getActiveID();
					List<ActivityHuoDongBean> bean = new ArrayList<ActivityHuoDongBean>();
					if(activituyid != null && !activituyid.equals("")){
						bean = adn.listByUserId(new Integer(activituyid));
					}
					if(IsNonEmptyUtils.isList(bean)){
						check_pic.setChecked(true);
					}else{
						check_pic.setChecked(false);
					}
					UserToast.toSetToast(mContext, "请先登录");
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
			
		});
		
		
		return v;
	}

	/**
	 * Swaps in the new list reference and redraws. A null list makes the next getCount throw.
	 */
	public void update(List<ActivityHuoDongBean> list) {
		huodonglist = list;
		notifyDataSetChanged();
	}
	
	
}
