/*
 * Shows community channels, each with a follow CheckBox, and recycles rows through a ViewHolder.
 * Every getView call first reads the current login from the application. It then binds the name,
 * the channel description, a favorite count (shown only when it is non-empty and not "0") and an
 * image. When a user is logged in, the check state comes from a SheQuDBuser lookup by the numeric
 * BBS id. Clicking while logged in hands the item to the GuanZhuAdapterCallbackInterface cancel or
 * add method according to that stored state, with no database write in this adapter. Clicking
 * while logged out restores the stored state and opens LoginActivity.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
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
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.dbuntils.SheQuDBuser;
import com.bradenia.jiting.jwzt.request.interfaces.GuanZhuAdapterCallbackInterface;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CampusListViewAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor argument, so the initial empty list is never used.
	 */
	private List<CommunityListBean> commlist = new ArrayList<CommunityListBean>();
	private Context mContext;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private GuanZhuAdapterCallbackInterface guanZhuAdapterCallbackInterface;
	/**
	 * Set at the start of each getView. The click listeners read this field, so they see the login
	 * from the most recent getView call, not a fresh one.
	 */
	private LoginResultBean loginbean;
	private SheQuDBuser shequdb;
	private FMApplication apps;

	public CampusListViewAdapter(Context context,
			List<CommunityListBean> commlistpi,
			GuanZhuAdapterCallbackInterface gz) {
		super();
		// 图片的显示设置
		this.mContext = context;
		this.commlist = commlistpi;
		this.guanZhuAdapterCallbackInterface = gz;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommand_guess)
				.showImageForEmptyUri(R.drawable.recommand_guess)
				.showImageOnFail(R.drawable.recommand_guess).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(5)).build();
		imageLoader = ImageLoader.getInstance();
		shequdb = new SheQuDBuser(mContext);
		// The context must be an Activity; any other context throws ClassCastException here.
		apps = (FMApplication) ((Activity) context).getApplication();
	}

	/**
	 * A list that IsNonEmptyUtils.isList rejects is ignored, so the current rows stay and no
	 * refresh happens.
	 */
	public void setList(List<CommunityListBean> commlistpi) {
		if (IsNonEmptyUtils.isList(commlistpi)) {
			this.commlist = commlistpi;
			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		return commlist.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		loginbean = apps.getLoginResultBean();
		ViewHolder viewHolder;

		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.community_item_layout, parent, false);
			viewHolder.roundview = (ImageView) convertView
					.findViewById(R.id.iv);
			viewHolder.earphone = (ImageView) convertView
					.findViewById(R.id.earphone);

			viewHolder.radio_name = (TextView) convertView
					.findViewById(R.id.radio_name);
			viewHolder.now = (TextView) convertView.findViewById(R.id.now);
			viewHolder.peopleNum = (TextView) convertView
					.findViewById(R.id.peopleNum);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.radio_name.setText(commlist.get(position).getName());
		// 当前时目
		viewHolder.now.setText(commlist.get(position).getChannelDes());
		if (commlist.size() > position) {
			// The count is trimmed first, so " 0 " counts as zero. For example "12" shows 12 with
			// the earphone icon, while "0" hides both but keeps their space through INVISIBLE.
			String comm = commlist.get(position).getBBSFavCount();
			if (comm != null) {
				comm = comm.trim();
			}
			System.out.println("comm" + comm);
			if (comm != null && !comm.equals("") && !comm.equals("0")) {
				viewHolder.peopleNum.setText(comm + "");
				viewHolder.earphone.setVisibility(View.VISIBLE);
				viewHolder.peopleNum.setVisibility(View.VISIBLE);
			} else {
				viewHolder.earphone.setVisibility(View.INVISIBLE);
				viewHolder.peopleNum.setVisibility(View.INVISIBLE);
			}

		}
		// Looked up on every call rather than cached in the ViewHolder.
		final CheckBox cb_favorite = (CheckBox) convertView
				.findViewById(R.id.cb_favorite);
		String activituyid = commlist.get(position).getBBSID();

		// When no one is logged in, or the id is empty, the checked state is not set, so a
		// recycled row keeps the previous row's state.
		if (loginbean != null && loginbean.getUserID() != null) {
			if (activituyid != null && !activituyid.equals("")) {
				// A non-numeric BBS id throws NumberFormatException from new Integer.
				List<CommunityListBean> bean = shequdb.listByUserId(new Integer(
						activituyid));
				if (bean != null && bean.size() > 0) {
					cb_favorite.setChecked(true);
				} else {
					cb_favorite.setChecked(false);
				}
			}
		}
		cb_favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (loginbean != null && loginbean.getUserID() != null) {

					String activituyid = commlist.get(position).getBBSID();

					if (activituyid != null && !activituyid.equals("")) {
						List<CommunityListBean> bean = shequdb
								.listByUserId(new Integer(activituyid));
						// A stored entry asks the callback to cancel the follow and a missing one
						// asks it to add one. The CheckBox has already toggled itself on the
						// click.
						if (bean != null && bean.size() > 0) {
							guanZhuAdapterCallbackInterface
									.setCanncelGuanZhuCallBack(commlist
											.get(position));
						} else {
							guanZhuAdapterCallbackInterface
									.setAddGuanzhuCallBack(commlist
											.get(position));

						}

					}
				} else {
					// Logged-out path: the stored state is restored before going to login; a
					// non-numeric id throws NumberFormatException here.
					String activituyid = commlist.get(position).getBBSID();
					List<CommunityListBean> bean = null;
					if (activituyid != null && !activituyid.equals("")) {
						bean = shequdb.listByUserId(new Integer(activituyid));
					}
					if (IsNonEmptyUtils.isList(bean)) {
						cb_favorite.setChecked(true);
					} else {
						cb_favorite.setChecked(false);
					}
					UserToast.toSetToast(mContext, "请先登录");
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			}

		});

		// Uses the NodePic2 field; the recommend placeholder covers loading, an empty URI and
		// failure.
		imageLoader.displayImage(commlist.get(position).getNodePic2(),
				viewHolder.roundview, options);
		return convertView;
	}

	/**
	 * Holds the views reused across recycled rows; the CheckBox is not among them.
	 */
	private static class ViewHolder {
		TextView radio_name, now;
		TextView peopleNum;
		ImageView roundview;
		ImageView earphone;
	};

	/**
	 * Created without a Looper, so it handles messages on the thread that built the adapter. A
	 * what of 0 shows the cancel toast, 1 shows the success toast, and other values are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				UserToast.toSetToast(mContext, "取消关注");
				break;

			case 1:
				UserToast.toSetToast(mContext, "关注成功");
				break;
			default:
				break;
			}

		};
	};
}
