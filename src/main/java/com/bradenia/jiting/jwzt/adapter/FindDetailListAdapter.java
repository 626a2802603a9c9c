/*
 * Shows a column's programmes in an expandable list. Each FindDetailBean is a group row with name,
 * play count, duration, update time and an expand arrow, and its one child row holds favourite,
 * share and download actions. Expanding, collapsing and restarting are not done here: taps are
 * passed to ExpandableListViewInterface. Favourite changes go to CollectCallBackInterface and
 * downloads go to the DownloadTaskManager singleton. playPosition and isPlay, set through
 * setShowPlay and setPlay, decide which group row shows its playing animation and whether that
 * animation runs.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.dbuntils.LiulanLishiBuser;
import com.bradenia.jiting.jwzt.download.DownloadState;
import com.bradenia.jiting.jwzt.download.DownloadTask;
import com.bradenia.jiting.jwzt.download.DownloadTaskManager;
import com.bradenia.jiting.jwzt.request.interfaces.CollectCallBackInterface;
import com.bradenia.jiting.jwzt.request.interfaces.ExpandableListViewInterface;
import com.bradenia.jiting.jwzt.sharesdk.ShareModel;
import com.bradenia.jiting.jwzt.sharesdk.SharePopupWindow;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 
 * 更多界面
 * 
 */
public class FindDetailListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Matches a group index, and -1 matches none, so no row shows the animation until setShowPlay
	 * is called.
	 */
	private int playPosition = -1;// 初始时，一个都不显示播放动画
	/** 记录上次点击的父项位置 **/
	private int clickPosiotion = 0;
	private List<FindDetailBean> mList;
	/**
	 * Read only while binding the row at playPosition. setPlay does not refresh the list, so a
	 * change shows at the next redraw, for example after setShowPlay.
	 */
	private boolean isPlay = true;

	private ExpandableListViewInterface mExpandableListViewInterface;
	private CollectCallBackInterface collectCallBackInterface;// 回调

	/**
	 * Holds one inner list per group, each holding only the string "0". That is why every group
	 * expands to exactly one child row.
	 */
	private List<List<String>> childList;// 孩子数据集合

	private LiulanLishiBuser liulan;
	private FMApplication alication;
	private LoginResultBean loginbean;

	/**
	 * Used in getChildView so the child's action bar spans the full screen width.
	 */
	private int width;// 屏幕宽度

	private boolean isExist, isDownload;
	private Activity mActivity;
	private String mActor;// 专栏的主播
	private FindListBean mListbean;// 结点的信息
	private String mShareurl;// 分享的链接

	public FindDetailListAdapter(Context context, List<FindDetailBean> list,
			FindListBean listbean,
			ExpandableListViewInterface ExpandableListViewInterface,
			CollectCallBackInterface collectCallBackInterface, String actor,
			String shareurl) {
		this.mContext = context;

		// The context must be an Activity. Otherwise this cast, and the later casts for the
		// application, window manager and sharing, throw ClassCastException.
		mActivity = (Activity) context;

		this.mList = list;
		this.mListbean = listbean;
		this.mActor = actor;
		this.mShareurl = shareurl;

		this.mExpandableListViewInterface = ExpandableListViewInterface;
		this.collectCallBackInterface = collectCallBackInterface;
		childList = new ArrayList<List<String>>();
		liulan = new LiulanLishiBuser(mContext);// 实例化浏览历史组件
		alication = (FMApplication) ((Activity) context).getApplication();
		// Taken once here for sharing; the favourite tap reads it again from the application each
		// time.
		loginbean = alication.getLoginResultBean();

		// 屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		width = dm.widthPixels;// 屏幕宽度

		// For example, with 5 beans this builds 5 inner lists of size 1, so getChildrenCount
		// returns 1 for each of groups 0 to 4.
		for (int i = 0; i < mList.size(); i++) {
			List<String> liststring = new ArrayList<String>();
			liststring.add("0");

			childList.add(liststring);
		}

	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	/**
	 * 设置数据
	 */
	public void setList(List<FindDetailBean> list) {
		if (IsNonEmptyUtils.isList(list)) {
			for (int i = 0; i < mList.size(); i++) {
				List<String> liststring = new ArrayList<String>();
				liststring.add("0");

				childList.add(liststring);
			}
			notifyDataSetChanged();
		}
	}

	// 获得某个父项的某个子项
	@Override
	public Object getChild(int parentPostion, int childPosition) {
		return childList.get(parentPostion).get(childPosition);
	}

	// 获得父项的数量
	@Override
	public int getGroupCount() {
		return mList.size();
	}

	// 获得某个父项的子项数目
	@Override
	public int getChildrenCount(int parentPosition) {
		return childList.get(parentPosition).size();
	}

	// 获得某个父项
	@Override
	public Object getGroup(int groupPostion) {
		return mList.get(groupPostion);
	}

	// 获得某个父项的id
	@Override
	public long getGroupId(int groupPostion) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return groupPostion;
	}

	// 获得某个子项的id
	@Override
	public long getChildId(int parentPosition, int childPosition) {
		return childPosition;
	}

	// ID是否稳定
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * 设置正在播放的ListView item.
	 **/
	public void setShowPlay(int position) {
		// The full refresh rebinds every group, so the old playing row hides its animation and the
		// new one shows it.
		playPosition = position;
		this.notifyDataSetChanged();
	}

	/**
	 * 
	 * 获取父项中的视图
	 */
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderParent viewHolderParent = null;
		// Each inflated row stores its holder in the view tag, so a recycled row skips the
		// findViewById calls.
		if (convertView == null) {
			viewHolderParent = new ViewHolderParent();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.finddetail_item, parent, false);
			viewHolderParent.rl_group = (RelativeLayout) convertView
					.findViewById(R.id.rl_group);
			viewHolderParent.img_kaiguan = (ImageView) convertView
					.findViewById(R.id.img_kaiguan);
			viewHolderParent.imageview1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolderParent.img_animplay = (ImageView) convertView
					.findViewById(R.id.img_animplay);
			viewHolderParent.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolderParent.tv_personnum = (TextView) convertView
					.findViewById(R.id.tv_personnum);
			viewHolderParent.tv_shichang = (TextView) convertView
					.findViewById(R.id.tv_shichang);
			viewHolderParent.tv_updatetime = (TextView) convertView
					.findViewById(R.id.tv_updatetime);

			convertView.setTag(viewHolderParent);
		} else {
			viewHolderParent = (ViewHolderParent) convertView.getTag();
		}
		// 展开状态
		if (isExpanded) {
			// The arrow bitmap is decoded from the resource on every bind, using readBitMap's
			// settings.
			viewHolderParent.img_kaiguan.setImageBitmap(readBitMap(mContext,
					R.drawable.morered));
		} else {
			// 关闭状态
			viewHolderParent.img_kaiguan.setImageBitmap(readBitMap(mContext,
					R.drawable.moregray));
		}
		if (playPosition == groupPosition) {
			viewHolderParent.img_animplay.setVisibility(View.VISIBLE);

			// The cast needs img_animplay's background to be an AnimationDrawable. Otherwise it
			// throws ClassCastException.
			AnimationDrawable animators = (AnimationDrawable) viewHolderParent.img_animplay
					.getBackground();
			if (isPlay) {
				animators.start();
			} else {
				animators.stop();

			}

		} else {
			viewHolderParent.img_animplay.setVisibility(View.INVISIBLE);
		}

		viewHolderParent.tv_name.setText(mList.get(groupPosition).getName());
		// 收听人数
		String playcout = mList.get(groupPosition).getPlayCount().trim();
		// A missing or "0" play count hides both the count and its icon. The else branch makes
		// them visible again and sets the text.
		if (TextUtils.isEmpty(playcout) || playcout.length() == 0
				|| "0".equals(playcout)) {
			viewHolderParent.tv_personnum.setVisibility(View.GONE);
			viewHolderParent.imageview1.setVisibility(View.GONE);
		} else {
			viewHolderParent.tv_personnum.setVisibility(View.VISIBLE);
			viewHolderParent.imageview1.setVisibility(View.VISIBLE);
			viewHolderParent.tv_personnum.setText(mList.get(groupPosition)
					.getPlayCount());
		}

		viewHolderParent.rl_group.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// clickPosiotion starts at 0. With that start, tapping group 2 records 2 and calls
				// setVisibiliti(2). Tapping group 2 again calls setrestart(2), but only while the
				// application's play flag is false. Tapping group 0 while it is recorded calls
				// setVisibiliti(0) every time.
				if (clickPosiotion != groupPosition) {
					clickPosiotion = groupPosition;
					mExpandableListViewInterface
							.setVisibiliti(groupPosition);
				} else {
					if (clickPosiotion == 0) {
						mExpandableListViewInterface
								.setVisibiliti(groupPosition);
					} else {
						boolean isplay = alication.isPlayIsFlag();

						if (!isplay) {
							clickPosiotion = groupPosition;
							mExpandableListViewInterface
									.setrestart(groupPosition);
						}

					}

				}

			}
		});
		viewHolderParent.img_kaiguan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadTaskManager.getInstance(mContext)
						.getDownloadingTask();

				// isExpanded is the value captured when this row was last bound.
				if (isExpanded) {
					mExpandableListViewInterface
							.setcollapse(groupPosition);
				} else {
					// isDownload and isExist are fields shared by all rows, and they are set only
					// when a group is expanded. getChildView reads the download state for its own
					// group.
					isDownload = DownloadTaskManager.getInstance(mContext)
							.isDownLoaadCompelete(
									mList.get(groupPosition).getDownURL());
					isExist = DownloadTaskManager.getInstance(mContext)
							.isExist(mList.get(groupPosition).getDownURL());
					mExpandableListViewInterface
							.setExpand(groupPosition);
				}

			}
		});
		viewHolderParent.tv_shichang.setText(mList.get(groupPosition).getDun());// 时长

		// If TimeUtil throws ParseException, the update-time view keeps whatever text it already
		// had.
		try {
			mList.get(groupPosition).getPubTime();
			viewHolderParent.tv_updatetime.setText(TimeUtil
					.toOtherForm(mList.get(groupPosition).getPubTime())+"更新");// 更新时间
		} catch (ParseException e) {
			e.printStackTrace();
			System.out.println("传入的时间字符串格式不正确");
		}

		return convertView;
	}

	/**
	 * 获取子项中的视图
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new child layout is inflated on every call, so the holder only groups the views for
		// the listeners below.
		final ViewHolderChild viewHolderChild = new ViewHolderChild();
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.finddetailchild_item2, parent, false);
		viewHolderChild.ll_more = (LinearLayout) convertView
				.findViewById(R.id.ll_more);
		viewHolderChild.ft_collect = (CheckBox) convertView
				.findViewById(R.id.cb_favorite);
		viewHolderChild.ft_share = (FontTextView) convertView
				.findViewById(R.id.ft_share);
		viewHolderChild.fv_download = (FontTextView) convertView
				.findViewById(R.id.fv_download);

		LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
				width, ViewGroup.LayoutParams.WRAP_CONTENT);
		viewHolderChild.ll_more.setLayoutParams(imagebtn_params);
		// Read once per bind and captured by the download listener, so a download that finishes
		// later shows only after the next rebind.
		final boolean downloaded = DownloadTaskManager.getInstance(mContext)
				.isDownLoaadCompelete(mList.get(groupPosition).getDownURL());
		// 是否下载完成
		if (downloaded) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.downloadcomplete);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolderChild.fv_download.setCompoundDrawables(null, drawable,
					null, null);
			viewHolderChild.fv_download.setText("已下载");
		} else { // 是否节目可以下载

			// The column-level download flag applies to every programme. "1" shows the active
			// icon. Any other non-empty value shows the grey icon. An empty value leaves the
			// layout's icon in place.
			if (IsNonEmptyUtils.isString(mListbean.getDownload())) {
				if (mListbean.getDownload().equals("1")) {
					Drawable drawable = mContext.getResources().getDrawable(
							R.drawable.download);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					viewHolderChild.fv_download.setCompoundDrawables(null,
							drawable, null, null);
				} else {
					Drawable drawable = mContext.getResources().getDrawable(
							R.drawable.downloadgrey);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					viewHolderChild.fv_download.setCompoundDrawables(null,
							drawable, null, null);
					viewHolderChild.fv_download.setClickable(false);
				}
			}

		}

		// 获取数据库中是否有改元素
		List<FindDetailBean> list_size = liulan
				.getFrom(mList.get(groupPosition).getFileID());
		// The checkbox is checked when liulan returns at least one entry for this file ID.
		if (list_size.size() > 0) {
			viewHolderChild.ft_collect.setChecked(true);

		} else {
			viewHolderChild.ft_collect.setChecked(false);

		}
		viewHolderChild.ft_collect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loginbean = alication.getLoginResultBean();
				// The toggle direction comes from the database lookup, not from the checkbox's new
				// state. notifyDataSetChanged then rebinds the row, so the checkbox is set again
				// from the database.
				if (loginbean != null) {// 用户是登录状态
					// 获取数据库中是否有改元素
					List<FindDetailBean> list_size = liulan
							.getFrom(mList.get(groupPosition).getFileID());
					if (list_size.size() > 0) {
						mList.get(groupPosition).setSelected(false);
						collectCallBackInterface
								.setCanncelCollect(mList.get(groupPosition));
					} else {
						mList.get(groupPosition).setSelected(true);
						collectCallBackInterface
								.setAddCollect(mList.get(groupPosition));
					}
					notifyDataSetChanged();
				} else {
					// Without a login the tap is undone and the login screen opens. loginbean is
					// read again from the application on each tap.
					viewHolderChild.ft_collect.setChecked(false);
					UserToast.toSetToast(mContext, "请先登录");
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}

			}
		});
		viewHolderChild.fv_download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recomputed on each tap, because a download may have been queued since the row
				// was bound.
				isExist = DownloadTaskManager.getInstance(mContext).isExist(
						mList.get(groupPosition).getDownURL());

				// downloaded is read for groupPosition when the child view is built.
				if (downloaded) {
					UserToast.toSetToast(mContext, "已经下载");
				} else {
					if (IsNonEmptyUtils.isString(mListbean.getDownload())) {
						if (mListbean.getDownload().equals("1")) {
							if (isExist) {
								UserToast.toSetToast(mContext, "已在下载队列");
							} else {
								// -1 only shows the network-disconnected toast. 0, which its toast
								// treats as mobile data, downloads only when getAllowDown is true.
								// 1 downloads directly. Any other value does nothing.
								if (FMApplication.getNetType() == -1) {
									UserToast.toSetToast(mContext, "网络已断开");
								} else if (FMApplication.getNetType() == 0) {
									boolean b = FMApplication.getAllowDown();
									if (b) {
										addDownLoad(groupPosition);
									} else {
										UserToast.toSetToast(mContext,
												"请允许在数据流量下下载");
									}
								} else if (FMApplication.getNetType() == 1) {
									addDownLoad(groupPosition);
								}

							}
						} else {
							UserToast.toSetToast(mContext,
									mContext.getResources().getString(
											R.string.noDownload));
						}
					} else {
						UserToast.toSetToast(mContext, mContext.getResources()
								.getString(R.string.noDownload));
					}

				}

			}
		});

		// 分享
		viewHolderChild.ft_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity activity = (Activity) mContext;
				postShare(activity,
						mList.get(groupPosition).getFileID(),
						mList.get(groupPosition).getName());
			}
		});

		return convertView;

	}

	/**
	 * 添加到下载队列
	 * 
	 * @param groupPosition
	 */

	private void addDownLoad(int groupPosition) {
		// The download file and display name are both the programme name, and its image is the
		// column's cover. The column ID and name, duration, publish time, file ID, play URL, host
		// and share link are stored on the task before it is handed to the manager in state
		// INITIALIZE.
		String url = mList.get(groupPosition).getDownURL();
		String fileName = mList.get(groupPosition).getName();
		String SDCARD = Configs.DOWNLOAD_PATH_NAME + "/HBDownload";
		DownloadTask downloadTask = new DownloadTask(url, SDCARD, fileName,
				fileName, mListbean.getNodePic2());
		downloadTask.setParentId(mListbean.getNodeID());
		downloadTask.setParentName(mListbean.getName());
		downloadTask.setPutTime(mList.get(groupPosition).getDun());
		downloadTask.setUpdateTime(mList.get(groupPosition).getPubTime());
		downloadTask.setFileId(mList.get(groupPosition).getFileID());
		downloadTask.setPlayUrl(mList.get(groupPosition).getPlayURL());
		downloadTask.setActor(mActor);
		downloadTask.setShareurl(mShareurl);
		downloadTask.setDownloadState(DownloadState.INITIALIZE);
		DownloadTaskManager.getInstance(mContext).startDownload(downloadTask);

		UserToast.toSetToast(mContext, "已加入下载队列");

	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	// 分享的popwindow.
	private void postShare(Activity activity, String fileid, String title) {
		// The share link is the column's share URL with "&fileID=" and the file ID appended. For
		// example, a base of "s?n=1" and file "42" give "s?n=1&fileID=42".
		SharePopupWindow share = new SharePopupWindow(activity, 1, loginbean);
		ShareModel model = new ShareModel();
		model.setImageUrl(mListbean.getNodePic2());
		model.setTitle(title);
		String shareUrl = mListbean.getShareUrl();
		model.setUrl(shareUrl + "&fileID=" + fileid);
		model.setLanmuname(mListbean.getChannelName());
		model.setPinlvname(mListbean.getChannelRate());
		model.setDestrtion(mListbean.getChannelName());
		share.initShareParams(model);
		share.showShareWindow();
		// The popup is anchored to the view with id find in the activity, which must exist in the
		// current layout.
		share.showAtLocation((View) activity.findViewById(R.id.find),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// For a logged-in user, a POST is sent to Configs.Share_Jifen, formatted with the user ID
		// and "shareContent". Both response handlers are empty, so the outcome has no effect here.
		if (loginbean != null) {
			String url = String.format(Configs.Share_Jifen,
					loginbean.getUserID(), "shareContent");
			String cacheKey_img = url + "get";
			System.out.println("cacheKey" + cacheKey_img);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {

				}
			});
		}

	}

	/**
	 * RGB_565 drops alpha and halves memory compared with ARGB_8888. The purgeable and
	 * input-shareable flags only affect older platform versions that honour them.
	 */
	public Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * Cached views of one group row, stored as that row's tag by getGroupView.
	 */
	public class ViewHolderParent {
		private RelativeLayout rl_group;
		private ImageView img_kaiguan;
		private ImageView imageview1;
		private ImageView img_animplay;
		private TextView tv_name;
		private TextView tv_riqi;
		private TextView tv_shichang;
		private TextView tv_updatetime;
		private TextView tv_personnum;
		private TextView parenttype;

	}

	/**
	 * Views of the single child action row, filled fresh on each getChildView call.
	 */
	public class ViewHolderChild {

		private LinearLayout ll_more;

		private CheckBox ft_collect;

		private FontTextView ft_share, fv_download;

	}

	private String formateTime(String time) {

		return time;

	}
}
