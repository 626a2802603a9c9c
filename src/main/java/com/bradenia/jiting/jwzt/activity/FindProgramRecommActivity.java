/*
 * Shows one program's episode list and plays its episodes on demand through MediaPlayService. A
 * request built from the program's node id and the current page comes back through the initData
 * callbacks overridden here. They parse the "vod" array into mList and post message 0, so that
 * mHandler builds the adapter, fills the bottom bar and matches the list against what is already
 * playing. Choosing an episode goes through setVisibiliti, which writes the play list, position
 * and flags into FMApplication, records the episode in the liulan store and posts message 1 to
 * start the service. Playback state is shared with other screens through FMApplication and static
 * Configs fields. listbean from the launching intent must be present, since findView reads it
 * before any data arrives.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.FindDetailListAdapter;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.CommuniTypeBean;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.CreditRuleBean;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.GuanZhuBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.RadioStationBean;
import com.bradenia.jiting.jwzt.dbuntils.CreditRuleDBuser;
import com.bradenia.jiting.jwzt.dbuntils.LiulanLishiBuser;
import com.bradenia.jiting.jwzt.download.DownloadTask;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.request.interfaces.CollectCallBackInterface;
import com.bradenia.jiting.jwzt.request.interfaces.DialogInterface;
import com.bradenia.jiting.jwzt.request.interfaces.ExpandableListViewInterface;
import com.bradenia.jiting.jwzt.request.interfaces.NotifycationRefreshUiInterface;
import com.bradenia.jiting.jwzt.request.interfaces.ScrollViewListener;
import com.bradenia.jiting.jwzt.request.utils.TimeManager;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.sharesdk.ShareModel;
import com.bradenia.jiting.jwzt.sharesdk.SharePopupWindow;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.DialogUtils;
import com.bradenia.jiting.jwzt.untils.CommonUtil;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.MobileInfo;
import com.bradenia.jiting.jwzt.untils.NumberUtil;
import com.bradenia.jiting.jwzt.untils.ScrollExpandableListView;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.QuickScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail page of a recommended program: episode list, playback bar and
 * community, share and download entries.
 */
public class FindProgramRecommActivity extends BaseActivity implements
		Handler.Callback, View.OnClickListener, ScrollViewListener,
		ExpandableListViewInterface, CollectCallBackInterface,
		NotifycationRefreshUiInterface, DialogInterface {

	/**
	 * mHandler receives this from the blur thread in initBottom, so that the blurred header is set
	 * on rl_bg on the main thread.
	 */
	private static final int NET_IMAGE_FINISH = 2;
	private VelocityTracker mVelocityTracker;
	private QuickScrollView scrollView1;
	private TextView tv_jiemuNum;
	/**
	 * Episode rows in display order. Each full load and every sort replaces the whole list, so any
	 * index kept elsewhere (playPosition, the application's position) refers to whatever order the
	 * list has now.
	 */
	private List<FindDetailBean> mList;
	/**
	 * Holds only the latest extra page; message 3 appends it to mList.
	 */
	private List<FindDetailBean> mListMore;
	private ExpandableListView expandableListView1;
	private FindListBean listbean;
	/**
	 * Parsed answer to a collect or cancel request; messages 22 and 23 read only its first
	 * element's status.
	 */
	private List<GuanZhuBean> gzStatus;
	private GuanZhuBean guanZhuBean;
	/**
	 * Inverse of the play check box on the on-demand path: true means the next tap starts playback
	 * with "restart", false means it pauses.
	 */
	private boolean isChecked;
	private String isplay;
	/**
	 * Index into mList of the episode that the bar and the adapter highlight. initBottom
	 * overwrites it from FMApplication when the list is not reversed, and the receiver, the sort
	 * buttons (mirrored) and setVisibiliti also set it.
	 */
	private int playPosition = 0;
	/**
	 * Makes an upward swipe on the play bar open the player page only once per visit; onResume
	 * clears it.
	 */
	private boolean hasLaunched;
	/**
	 * Play flag read once in onCreate. Message 0 compares it with the live type, so it reflects
	 * the state when the screen opened, not a later switch.
	 */
	private int playflsg;
	/**
	 * Set to 0 whenever this screen sends "restart" and to 1 when it sends "pause".
	 */
	private int play_state = 1;
	private FMApplication alication;
	private ImageLoader imageLoader;
	private RelativeLayout rl_play;
	private TextView tv_lefttitle;
	private TextView titlename;
	private ImageView iv_back;
	private LinearLayout ll_enter_community;
	private LinearLayout ll_multi_download;
	CheckBox play_check;
	private RelativeLayout rl_visibilitigone;
	private RelativeLayout rl_fixed;
	private ImageView img_gundong;
	Animation operatingAnim;
	AnimationDrawable animators;
	/**
	 * Last measured top of rl_fixed, refreshed on every scroll event.
	 */
	private int top;
	private LoginResultBean loginbean;
	/**
	 * True while mList is in reversed order; each sort tap flips it.
	 */
	private boolean isPaiXu;
	private LinearLayout ll_paixu;
	private LinearLayout ll_share;
	private TextView tv_total;
	private LinearLayout ll_paixufuceng;
	private ImageView img_comminity;
	private FontTextView ft_comminity;

	private PullToRefreshLayout prf_programlist;

	private ImageView xiayishou;

	private RelativeLayout rl_bg;

	private TextView textView1_audio;

	private TextView textView2_play;

	private ImageView piliangxiazai;

	private TextView textView5_bofangmingcheng;

	/**
	 * Written by the background thread in initBottom and read by the handler after
	 * NET_IMAGE_FINISH.
	 */
	private BitmapDrawable blur_drawable;

	private LiulanLishiBuser liulan;

	/**
	 * Episode whose collect or cancel request is in flight; messages 22 and 23 update the liulan
	 * store with it.
	 */
	private FindDetailBean findDetailBean;

	private ImageView tv_top_bg;

	private FindDetailListAdapter adapter;
	/**
	 * Set when the player page is opened while playing. onResume uses it once to re-check the play
	 * box and reset isChecked.
	 */
	private boolean isJumpPlay;
	/**
	 * pageSize and currentPage are formatted into every list request. Load-more raises currentPage
	 * by one and refresh resets it to 1.
	 */
	private int pageSize = 40;
	private int currentPage = 1;
	private ImageView img_rightplay;

	private DisplayImageOptions options;
	private String version;
	private String xinghao;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Height that ScrollExpandableListView returns for the list's current rows; setShipei adds its
	 * extra rows on top of this value.
	 */
	private int expandableListViewHeight;

	/**
	 * The activity's constructor runs on the main thread, so this handler is bound to the main
	 * looper and every case below runs there. The blur thread and the data callbacks post numbered
	 * messages here instead of touching views themselves.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NET_IMAGE_FINISH:
				rl_bg.setBackground(blur_drawable);
				break;
			// Message 1 comes from setVisibiliti, so the service starts after the view updates
			// that setVisibiliti has already made.
			case 1:
				startService();
				break;
			// Message 0 follows each full load that returns rows. It rebuilds the adapter over the
			// new mList and refreshes the bottom bar, which may overwrite playPosition from the
			// application. It then decides how the bar shows the current playback.
			case 0:
				scrollView1.smoothScrollTo(0, 0);
				initView();
				initBottom();
				// If the screen opened while live audio was playing, the bar appears in its paused
				// look with playPosition highlighted, and nothing is started.
				if (playflsg == Configs.LivePlayLeiXing
						&& alication.isPlayIsFlag()) {
					stopAnims();
					if (rl_play != null) {
						rl_play.setVisibility(View.VISIBLE);
					}
					if (adapter != null) {
						adapter.setPlay(false);
						adapter.setShowPlay(playPosition);
					}
					if (play_check != null) {
						play_check.setChecked(false);
					}
				} else {
					// On-demand playback counts as playing this list only when the URL at the
					// stored position equals the current play URL. Otherwise the stored position
					// is started fresh through setVisibiliti (the first item when it lies outside
					// this list).
					if (alication.getPlayFlag() == Configs.DemendPlayLeiXing) {
						if (IsNonEmptyUtils.isString(Configs.nowPlayUrl)) {
							playPosition = alication.getPlayposition();
							// Only a stored position within the new mList is compared.
							if (playPosition >= 0 && mList.size() > playPosition && Configs.nowPlayUrl.equals(mList
									.get(playPosition).getPlayURL())) {
								if (alication.isPlayIsFlag()) {
									alication
											.setPlayFlag(Configs.DemendPlayLeiXing);
									alication.setDemendplaylist(mList);
									alication.setFindbean(listbean);
									alication.setPlayIsFlag(true);
									startAnims();
									rl_play.setVisibility(View.VISIBLE);
									if (adapter != null) {
										adapter.setShowPlay(playPosition);
										adapter.notifyDataSetChanged();
									}
									// Each on-demand playback resumed here also runs toDealWithSum
									// for "listenProgram" when a user is logged in.
									if (loginbean != null
											&& loginbean.getUserID() != null) {
										toDealWithSum("listenProgram", 1);
									}
								} else {
									rl_play.setVisibility(View.VISIBLE);
									stopAnims();
									play_check.setChecked(false);
									if (adapter != null) {
										adapter.setShowPlay(playPosition);
										adapter.setPlay(false);
										adapter.notifyDataSetChanged();
									}
									// The box stays unchecked and isChecked is set to true, so the
									// next tap resumes with "restart".
									isChecked = true;
									scrollView1.smoothScrollTo(0, playPosition);
								}
							} else {
								setVisibiliti(playPosition);
							}
						} else {
							setVisibiliti(playPosition);
						}
					} else {
						// For any other play flag, only the first row is compared with
						// Configs.nowPlayUrl. A match takes over the playback state for this list;
						// anything else starts playPosition through setVisibiliti.
						if (IsNonEmptyUtils.isString(Configs.nowPlayUrl)) {
							FindDetailBean bean = mList.get(0);
							if (Configs.nowPlayUrl.equals(bean.getPlayURL())) {
								alication.setPlayFlag(Configs.DemendPlayLeiXing);
								alication.setDemendplaylist(mList);
								alication.setFindbean(listbean);
								alication.setPlayIsFlag(true);
								startAnims();
								rl_play.setVisibility(View.VISIBLE);
								if (adapter != null) {
									adapter.setShowPlay(playPosition);
									adapter.notifyDataSetChanged();
								}
							} else {
								setVisibiliti(playPosition);
							}
						} else {
							setVisibiliti(playPosition);
						}
					}
				}
				// A second scroll to the top is posted behind this message, so it runs after the
				// views changed above have been handled.
				scrollView1.post(new Runnable() {
					@Override
					public void run() {
						scrollView1.smoothScrollTo(0, 0);
					}
				});
				break;
			// Message 5 follows a load with an empty list. Only the bottom bar, the images and the
			// receiver are set up; no adapter is built.
			case 5:
				initBottom();
				break;
			// Messages 22 and 23 answer the two favourite requests. When the first status is "1",
			// the episode in findDetailBean gets the program's image, actor, download flag and
			// current time. It is then removed from (22) or added to (23) the liulan store, and
			// the adapter is refreshed in either case.
			case 22:
				
				guanZhuBean = gzStatus.get(0);
				if (guanZhuBean.getStatus().equals("1")) {
					findDetailBean.setImg(listbean.getNodePic2());
					findDetailBean.setActor(listbean.getActor());
					findDetailBean.setDownload(listbean.getDownload());
					findDetailBean.setBrowsingTime(TimeUtil.getDate3());
					liulan.detelFrom(findDetailBean);
					UserToast.toSetToast(FindProgramRecommActivity.this, "取消收藏");
				}
				adapter.notifyDataSetChanged();
				break;
			case 23:
				guanZhuBean = gzStatus.get(0);
				if (guanZhuBean.getStatus().equals("1")) {
					findDetailBean.setImg(listbean.getNodePic2());
					findDetailBean.setActor(listbean.getActor());
					findDetailBean.setDownload(listbean.getDownload());
					findDetailBean.setBrowsingTime(TimeUtil.getDate3());
					liulan.add(findDetailBean);
					UserToast.toSetToast(FindProgramRecommActivity.this, "收藏成功");
				}
				adapter.notifyDataSetChanged();
				break;
			// Message 3 appends a load-more page to the rows already shown, hands the merged list
			// to the adapter and measures the list again.
			case 3:
				if (adapter != null) {
					int mListsize = mList.size();
					mList.addAll(mListMore);
					adapter.setList(mList);
					adapter.notifyDataSetChanged();
					expandableListViewHeight = ScrollExpandableListView
							.setListViewHeightBasedOnChildren(expandableListView1);
					// Extra rows of 50 pixels: 5 on a 720x1280 screen, 7 on 1080x1920 and 4
					// elsewhere. For example, a measured 2000 pixels on 720x1280 becomes 2250.
					if (screenHeight==1280&&screenWidth==720) {
						setShipei(5);
					}else if(screenHeight==1920&&screenWidth==1080){
						setShipei(7);
					}else {
						setShipei(4);
					}
				}
				break;
			// Message 11 closes the loading dialog. Responses and failures always send it with a
			// one-second delay.
			case 11:
				dismisLoadingDialog();
				break;
			// Message 40 shows the point change built by toDealWithSum, such as "+5", as an image
			// toast.
			case 40:
				UserToast.showImageToast(FindProgramRecommActivity.this,
						msg.obj.toString());
				break;
			}
		}

	};

	/**
	 * Reads the program from the "findbean" extra and the shared application state, and records
	 * the screen size for the list-height rules. It then binds views in findView before initData
	 * starts the first request, because the handler messages that follow the answer use those
	 * views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findprogramdetails_activity);
		MobclickAgent.setScenarioType(this,MobclickAgent.EScenarioType.E_UM_NORMAL);
		mList = new ArrayList<FindDetailBean>();
		listbean = (FindListBean) getIntent().getSerializableExtra("findbean");
		imageLoader = ImageLoader.getInstance();
		alication = (FMApplication) this.getApplication();
		alication.setNotifycationRefreshUiInterface(this);
		loginbean = alication.getLoginResultBean();
		playflsg = alication.getPlayFlag();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		xinghao = android.os.Build.MODEL.trim();
		version = android.os.Build.VERSION.RELEASE;
		liulan = new LiulanLishiBuser(this);

		if (listbean != null) {
			// The program's actor and cover URL are published to static Configs fields shared with
			// other code.
			Configs.notifycationActor = listbean.getActor();
			Configs.notifycationImage = listbean.getNodePic2();
		}

		findView();
		initData();
	}

	/**
	 * The activity's own Handler.Callback is inert; mHandler handles all messages.
	 */
	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Re-reads the login bean, because the login screen may have been opened from addCollect or
	 * cannecl. It then makes the check box, the animations and the adapter match FMApplication's
	 * play flag again, since playback may have changed on another screen.
	 */
	protected void onResume() {
		super.onResume();
		alication = (FMApplication) this.getApplication();
		loginbean = alication.getLoginResultBean();
		FMApplication.setContext(this);
		MobclickAgent.onResume(this);
		if (alication.isPlayIsFlag()) {
			startAnims();
			if (animators != null) {
				animators.start();
			}
			if (adapter != null) {
				adapter.setPlay(true);
				adapter.setShowPlay(playPosition);
			}
			// After a return from the player page, the box and isChecked are set from the current
			// play flag once, and isJumpPlay is then cleared.
			if (isJumpPlay && play_check != null) {
				isJumpPlay = false;
				play_check.setChecked(true);
				isChecked = false;
			}
		} else {
			stopAnims();
			if (alication.getPlayFlag() == Configs.LivePlayLeiXing) {
				if (animators != null) {
					animators.start();
				}
			} else {
				if (animators != null) {
					animators.stop();
				}
			}
			if (adapter != null) {
				adapter.setPlay(false);
				adapter.setShowPlay(playPosition);
			}
			if (isJumpPlay && play_check != null) {
				isJumpPlay = false;
				play_check.setChecked(false);
				isChecked = true;
			}
		}
		if (alication.getPlayFlag() == Configs.LivePlayLeiXing) {
		}
		// Re-arms the swipe-up on the play bar.
		hasLaunched = false;
	}

	/**
	 * Binds views and listeners and reads listbean throughout, so the intent extra must be
	 * present. rl_play stays hidden until an episode is started or matched.
	 */
	private void findView() {
		scrollView1 = (QuickScrollView) findViewById(R.id.scrollView1);
		scrollView1.setScrollViewListener(this);
		tv_jiemuNum = (TextView) findViewById(R.id.tv_jiemuNum);
		tv_total = (TextView) findViewById(R.id.tv_total);
		ll_enter_community = (LinearLayout) findViewById(R.id.ll_enter_community);
		img_comminity = (ImageView) findViewById(R.id.img_comminity);
		ll_multi_download = (LinearLayout) findViewById(R.id.ll_multi_download);
		rl_play = (RelativeLayout) findViewById(R.id.rl_play);
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		rl_play.setVisibility(View.GONE);
		ll_enter_community.setOnClickListener(this);
		ll_multi_download.setOnClickListener(this);
		titlename = (TextView) findViewById(R.id.titlename);
		tv_lefttitle = (TextView) findViewById(R.id.tv_lefttitle);
		ll_paixu = (LinearLayout) findViewById(R.id.ll_paixu);
		ll_paixu.setOnClickListener(this);
		ll_paixufuceng = (LinearLayout) findViewById(R.id.ll_paixufuceng);
		ll_paixufuceng.setOnClickListener(this);
		ft_comminity = (FontTextView) findViewById(R.id.ft_comminity);
		tv_top_bg = (ImageView) findViewById(R.id.imageView1);
		xiayishou = (ImageView) findViewById(R.id.imageView6);
		tv_jiemuNum.setText("节目" + listbean.getAudioCount());
		tv_total.setText("节目" + listbean.getAudioCount());
		img_rightplay = (ImageView) findViewById(R.id.img_rightplay);
		img_rightplay.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				// Opens the player screen that fits the application's current play flag. 10001
				// rebuilds the on-demand list from FMApplication, 10002 passes the live lists, and
				// 10004 passes the list from getDownloadCompeleteList. Any other flag does
				// nothing.
				switch (alication.getPlayFlag()) {
				case 10001:
					isJumpPlay = true;
					List<FindDetailBean> mList = alication.getDemendplaylist();
					int postions = alication.getPlayposition();
					FindListBean listbean = alication.getFindbean();
					Intent intent = new Intent(FindProgramRecommActivity.this,
							RadioPlayActivity.class);
					intent.putExtra("bean", postions);
					intent.putExtra("lanmutitle", listbean.getName());
					intent.putExtra("img", listbean.getNodePic2());
					intent.putExtra("zhuchiren", listbean.getActor());
					intent.putExtra("listData", (Serializable) mList);
					intent.putExtra("downLoad", listbean.getDownload());
					intent.putExtra("shareurl", listbean.getShareUrl());
					// isJumpPlay follows the play flag, so that onResume can restore the box on
					// return.
					if (alication.isPlayIsFlag()) {
						intent.putExtra("isplay", "play");
						isJumpPlay = true;
					} else {
						intent.putExtra("isplay", "pause");
						isJumpPlay = false;
					}
					startActivity(intent);
					break;
				case 10002:
					List<FrequencyBean> live_list = alication
							.getListfrequence();
					List<RadioStationBean> listradio = alication.getListradio();
					Intent intent_live = new Intent(
							FindProgramRecommActivity.this,
							RadioLivePlayActivity.class);
					intent_live.putExtra("Play_State", "restart");
					intent_live.putExtra("position",
							alication.getLivesipnpositon());
					intent_live.putExtra("lvposition",
							alication.getPlayposition());
					intent_live.putExtra("tag", "live");
					intent_live.putExtra("isControll", "yes");
					intent_live.putExtra("isclickfirst", true);
					intent_live.putExtra("listfrequence",
							(Serializable) live_list);
					intent_live.putExtra("listradio", (Serializable) listradio);
					startActivity(intent_live);
					break;
				case 10004:
					List<DownloadTask> mDownLoadCompeleteList = alication
							.getDownloadCompeleteList();
					// Keeps the last index whose file id matches the application's download task,
					// or 0 when none matches.
					int DownLoadpostions = 0;
					DownloadTask DownLoadlistbean = alication.getDownloadTask();
					for (int i = 0; i < mDownLoadCompeleteList.size(); i++) {
						if (DownLoadlistbean.getFileId().equals(
								mDownLoadCompeleteList.get(i).getFileId())) {
							DownLoadpostions = i;
						}
					}
					Intent intent_download = new Intent(
							FindProgramRecommActivity.this,
							RadioPlayDownLoadCompeleteActivity.class);
					intent_download.putExtra("bean", DownLoadpostions);
					intent_download.putExtra("lanmutitle",
							DownLoadlistbean.getParentName());
					intent_download.putExtra("img",
							DownLoadlistbean.getThumbnail());
					intent_download.putExtra("parentId",
							DownLoadlistbean.getParentId());
					intent_download.putExtra("zhuchiren",
							DownLoadlistbean.getActor());
					intent_download.putExtra("listData",
							(Serializable) mDownLoadCompeleteList);
					startActivity(intent_download);
					break;
				}
			}
		});
		textView1_audio = (TextView) findViewById(R.id.textView1_audio);
		textView2_play = (TextView) findViewById(R.id.textView2_play);
		textView5_bofangmingcheng = (TextView) findViewById(R.id.textView5_bofangmingcheng);
		piliangxiazai = (ImageView) findViewById(R.id.piliangxiazai);
		if (listbean.getName() != null) {
			tv_lefttitle.setText(listbean.getName());
		}

		String listenCount = listbean.getPlayCount();
		String focusCount = listbean.getBBSFavCount();
		// A count that is empty or "0" is hidden. Up to 10000 it is shown as is with a trailing
		// space; above that, NumberUtil.changeUnit's value is shown with the unit suffix. Both
		// counts must be numeric text, since Integer.parseInt throws otherwise.
		if (IsNonEmptyUtils.isString(listenCount) && !"0".equals(listenCount)) {
			if (Integer.parseInt(listenCount) <= 10000) {
				textView1_audio.setText(new StringBuilder(listenCount).append(
						" ").toString());
			} else {
				textView1_audio.setText(new StringBuilder(String.valueOf(NumberUtil
						.changeUnit(listenCount))).append("万").toString());
			}
		} else {
			// With the first count hidden, the second count loses its left margin, so it starts
			// where the hidden view was.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView2_play
					.getLayoutParams();
			layoutParams.leftMargin = 0;
			textView2_play.setLayoutParams(layoutParams);
			textView1_audio.setVisibility(View.GONE);
		}
		if (IsNonEmptyUtils.isString(focusCount) && !"0".equals(focusCount)) {
			if (Integer.parseInt(focusCount) <= 10000) {
				textView2_play.setText(new StringBuilder(focusCount).append(" ")
						.toString());
			} else {
				textView2_play.setText(new StringBuilder(String.valueOf(NumberUtil
						.changeUnit(focusCount))).append("万").toString());
			}
		} else {
			textView2_play.setVisibility(View.GONE);
		}

		// The batch download icon gets the full-colour image only for the download flag "1". With
		// no flag it keeps its layout image.
		if (IsNonEmptyUtils.isString(listbean.getDownload())) {
			if (listbean.getDownload().equals("1")) {
				piliangxiazai.setImageBitmap(BitmapUtils.readBitMap(this,
						R.drawable.enlarge));
			} else {
				piliangxiazai.setImageBitmap(BitmapUtils.readBitMap(this,
						R.drawable.enlargegrey));
			}
		}
		tv_lefttitle.setVisibility(View.VISIBLE);
		titlename.setVisibility(View.GONE);

		expandableListView1 = (ExpandableListView) findViewById(R.id.expandableListView1);
		// Cache hint 0 is transparent, and a null group indicator removes the default expand
		// arrow.
		expandableListView1.setCacheColorHint(0);
		expandableListView1.setGroupIndicator(null);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		play_check = (CheckBox) findViewById(R.id.cb_play);
		play_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// While live audio is the play type, tapping the box starts row 0 of this list
				// instead of toggling.
				if (alication.getPlayFlag() == Configs.LivePlayLeiXing) {
					setVisibiliti(0);
					adapter.setPlay(true);
					adapter.setShowPlay(playPosition);
				} else {
					if (isChecked) {
						isChecked = false;
						// Network type -1 only shows a toast. Type 0 plays only when
						// FMApplication.getAllowPlay() is true; otherwise it opens a dialog tagged
						// "restart", whose answer comes back through this activity's
						// DialogInterface methods. Type 1 plays directly.
						if (FMApplication.getNetType() == -1) {
							UserToast.toSetToast(
									FindProgramRecommActivity.this, "网络已断开");
						} else if (FMApplication.getNetType() == 0) {
							if (FMApplication.getAllowPlay()) {
								alication.setPlayIsFlag(true);
								startAnims();
								Configs.nowPlayUrl = mList.get(playPosition)
										.getPlayURL();
								isplay = "play";
								Intent intent = new Intent(
										FindProgramRecommActivity.this,
										MediaPlayService.class);
								// "restart" sends the whole list but no position extra, unlike
								// startService.
								intent.putExtra("Play_State", "restart");
								intent.putExtra("listData", (Serializable) mList);
								intent.putExtra("type",
										Configs.DemendPlayLeiXing);
								intent.putExtra("actor", listbean.getActor());
								intent.putExtra("img", listbean.getNodePic2());
								startService(intent);
								MediaPlayService.controller = false;
								play_state = 0;
								adapter.setPlay(true);
								adapter.setShowPlay(playPosition);
								animators.start();
							} else {
								DialogUtils.showDialog(FindProgramRecommActivity.this,getResources().getString(R.string.noWifi), "restart",FindProgramRecommActivity.this);
							}
						} else if (FMApplication.getNetType() == 1) {
							alication.setPlayIsFlag(true);
							startAnims();
							isplay = "play";
							Configs.nowPlayUrl = mList.get(playPosition)
									.getPlayURL();
							Intent intent = new Intent(
									FindProgramRecommActivity.this,
									MediaPlayService.class);
							intent.putExtra("Play_State", "restart");
							intent.putExtra("listData", (Serializable) mList);
							intent.putExtra("type", Configs.DemendPlayLeiXing);
							intent.putExtra("actor", listbean.getActor());
							intent.putExtra("img", listbean.getNodePic2());
							startService(intent);
							MediaPlayService.controller = false;
							play_state = 0;
							adapter.setPlay(true);
							adapter.setShowPlay(playPosition);
							animators.start();
						}
					} else {
						// Pausing sets isChecked so the next tap plays again, and stops both the
						// disc and the button animation.
						isChecked = true;
						alication.setPlayIsFlag(false);
						stopAnims();
						Configs.nowPlayUrl = mList.get(playPosition)
								.getPlayURL();
						isplay = "pause";
						Intent intent = new Intent(FindProgramRecommActivity.this,
								MediaPlayService.class);
						intent.putExtra("Play_State", "pause");
						intent.putExtra("listData", (Serializable) mList);
						MediaPlayService.controller = false;
						intent.putExtra("type", Configs.DemendPlayLeiXing);
						intent.putExtra("actor", listbean.getActor());
						intent.putExtra("img", listbean.getNodePic2());
						startService(intent);
						play_state = 1;
						adapter.setPlay(false);
						adapter.setShowPlay(playPosition);
						animators.stop();
					}
				}
			}
		});
		img_rightplay = (ImageView) findViewById(R.id.img_rightplay);
		// The play button's background must be an AnimationDrawable. startAnims uses it together
		// with operatingAnim, so startAnims may not run before findView reaches this point.
		animators = (AnimationDrawable) img_rightplay.getBackground();
		iv_back.setOnClickListener(this);
		rl_visibilitigone = (RelativeLayout) findViewById(R.id.rl_visibilitigone);
		rl_fixed = (RelativeLayout) findViewById(R.id.rl_fixed);
		img_gundong = (ImageView) this.findViewById(R.id.img_gundong);
		// A linear interpolator keeps the disc's spin speed constant.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.imgxuanzhuang);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		prf_programlist = (PullToRefreshLayout) findViewById(R.id.prf_programlist);

		prf_programlist.setOnRefreshListener(new MyListener());

		rl_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toRadioPlayActivity();
			}
		});

		rl_play.setOnTouchListener(new View.OnTouchListener() {
			/**
			 * Raw Y of the finger when it went down.
			 */
			float yDown = 0;
			/**
			 * Raw Y of the finger while moving.
			 */
			float yMove = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event feeds the tracker. ACTION_UP recycles it, and the next event creates
				// a new one.
				createVelocityTracker(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					yDown = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					yMove = event.getRawY();

					int i = (int) (yMove - yDown);

					// Velocity in pixels per second; a negative value means the finger is moving
					// up.
					int ySpeed = getScrollVelocity();

					// an upward swipe opens the player page once
					if (ySpeed < 0 && !hasLaunched) {
						toRadioPlayActivity();
						overridePendingTransition(R.anim.activity_open, 0);
						hasLaunched = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					recycleVelocityTracker();
					setSwipeBackEnable(true);
					break;

				default:
					break;
				}
				// Returning false leaves the event to the view's own handling, so a plain tap
				// still reaches the click listener and opens the player.
				return false;
			}

		});

		expandableListView1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				setVisibiliti(groupPosition);
				// Returning false keeps the list's own expand and collapse on group clicks.
				return false;
			}
		});

		xiayishou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Advances only when a next row exists; on the last row the tap does nothing.
				if (playPosition < mList.size() - 1) {
					playPosition = playPosition + 1;
					setVisibiliti(playPosition);
				}
			}
		});

		// The community entry is bright only for a positive numeric BBS id, since a non-numeric id
		// makes Integer.valueOf throw.
		if (IsNonEmptyUtils.isString(listbean.getBBSID())) {
			if (Integer.valueOf(listbean.getBBSID()) > 0) {
				img_comminity.setImageBitmap(BitmapUtils.readBitMap(this,R.drawable.fdsvbs));
				ft_comminity.setTextColor(getResources().getColor(R.color.white));
			} else {
				img_comminity.setImageBitmap(BitmapUtils.readBitMap(this,R.drawable.fdsvbsgrey));
				ft_comminity.setTextColor(getResources().getColor(R.color.community_grey));
			}
		} else {
			img_comminity.setImageBitmap(BitmapUtils.readBitMap(this,R.drawable.fdsvbsgrey));
			ft_comminity.setTextColor(getResources().getColor(R.color.community_grey));
		}
		if (IsNonEmptyUtils.isString(listbean.getBBSID())) {
			if (Integer.valueOf(listbean.getBBSID()) > 0) {
				img_comminity.setImageBitmap(BitmapUtils.readBitMap(this,R.drawable.fdsvbs));
			} else {
				img_comminity.setImageBitmap(BitmapUtils.readBitMap(this,R.drawable.fdsvbsgrey));
			}
		} else {
			img_comminity.setImageBitmap(BitmapUtils.readBitMap(this,R.drawable.fdsvbsgrey));
		}
		
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);
	}

	/**
	 * Builds a new adapter over the current mList, so it must run again whenever mList is
	 * replaced, as the sort cases do. It stores the measured height for setShipei.
	 */
	private void initView() {
		adapter = new FindDetailListAdapter(this, mList, listbean, this, this,
				listbean.getActor(),listbean.getShareUrl());
		expandableListView1.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		expandableListViewHeight = ScrollExpandableListView.setListViewHeightBasedOnChildren(expandableListView1);
	}
	
	// sizes the list to its content height plus elHeight * 50 extra pixels
	private void setShipei(int elHeight){
		// New LinearLayout params with wrap-content width replace the list's old ones. For
		// example, a measured 1800 with elHeight 4 gives 1800 + 4 * 50 = 2000.
		LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imagebtn_params.height=expandableListViewHeight+elHeight*50;
		expandableListView1.setLayoutParams(imagebtn_params);
	}
	/**
	 * Returns the list in reverse order, or null if it is empty.
	 */
	private List<FindDetailBean> getDaoxuList(List<FindDetailBean> taskList) {
		// Example: [a, b, c] gives a new list [c, b, a]. Callers check isList first, as both sort
		// cases do, because an empty list yields null.
		List<FindDetailBean> list = null;
		if (IsNonEmptyUtils.isList(taskList)) {
			list = new ArrayList<FindDetailBean>();
			for (int i = taskList.size() - 1; i >= 0; i--) {
				list.add(taskList.get(i));
			}
		}
		return list;
	}

	/**
	 * Sends "play" with playPosition and the whole list to MediaPlayService, after publishing the
	 * episode's file id, URL, BBS id and name to Configs. On network type 0 without permission to
	 * play, it opens the dialog tagged "play" instead, and setConfirm performs the same start.
	 * Type -1 only shows a toast.
	 */
	private void startService() {
		if (FMApplication.getNetType() == -1) {
			UserToast.toSetToast(FindProgramRecommActivity.this, "网络已断开");
		} else if (FMApplication.getNetType() == 0) {
			if (FMApplication.getAllowPlay()) {
				Configs.UpDemandPlayFileId = mList.get(playPosition).getFileID();
				Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
				Configs.BBSID = listbean.getBBSID();
				Configs.notifycationName = mList.get(playPosition).getName();

				Intent intent = new Intent(FindProgramRecommActivity.this,
						MediaPlayService.class);
				intent.putExtra("Play_State", "play");
				intent.putExtra("position", playPosition);
				intent.putExtra("type", Configs.DemendPlayLeiXing);
				intent.putExtra("actor", listbean.getActor());
				intent.putExtra("img", listbean.getNodePic2());
				intent.putExtra("listData", (Serializable) mList);
				startService(intent);
				// MediaPlayService.controller is cleared after each start from this screen.
				MediaPlayService.controller = false;
			} else {
				DialogUtils.showDialog(this,getResources().getString(R.string.noWifi), "play", this);
			}
		} else if (FMApplication.getNetType() == 1) {
			Configs.UpDemandPlayFileId = mList.get(playPosition).getFileID();
			Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
			Configs.BBSID = listbean.getBBSID();
			Configs.notifycationName = mList.get(playPosition).getName();

			Intent intent = new Intent(FindProgramRecommActivity.this,
					MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", playPosition);
			intent.putExtra("type", Configs.DemendPlayLeiXing);
			intent.putExtra("actor", listbean.getActor());
			intent.putExtra("img", listbean.getNodePic2());
			intent.putExtra("listData", (Serializable) mList);
			startService(intent);
			MediaPlayService.controller = false;
		}
	}

	@SuppressLint("NewApi")
	private void initBottom() {
		// In reversed order, the bottom bar shows the last item's name. Otherwise it takes the
		// application's stored position, which also overwrites playPosition, and names its item
		// when the position lies in this list (a live channel's place or -1 may not).
		if (isPaiXu) {
			textView5_bofangmingcheng.setText(mList.get(mList.size() - 1)
					.getName());
		} else {
			playPosition = alication.getPlayposition();
			if (playPosition >= 0 && mList.size() > playPosition) {
				textView5_bofangmingcheng
						.setText(mList.get(playPosition).getName());
			}
		}
		// The header cover is not kept in memory. The small disc is cached in memory, with corners
		// rounded by 80 pixels.
		DisplayImageOptions optionss = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(false)
				.cacheOnDisk(true).build();
		imageLoader.displayImage(listbean.getNodePic2(), tv_top_bg, optionss);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.disk)
				.showImageForEmptyUri(R.drawable.disk)
				.showImageOnFail(R.drawable.disk).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(80))
				.build();
		imageLoader.displayImage(listbean.getNodePic2(), img_gundong, options);
		System.out.println("ss" + listbean.getNodePic2());
		// The cover is fetched and blurred (radius argument 2) on a new thread, and the drawable
		// reaches rl_bg through NET_IMAGE_FINISH. A missing or empty cover URL skips this step.
		new Thread() {
			public void run() {
				if (null != listbean && null != listbean.getNodePic2()
						&& !listbean.getNodePic2().equals("")) {
					Bitmap bg = BitmapUtils.returnBitMap(listbean.getNodePic2());
					Bitmap blurBg = BitmapUtils.toBlurMap(bg, 2);
					blur_drawable = new BitmapDrawable(blurBg);
					mHandler.sendEmptyMessage(NET_IMAGE_FINISH);
				}
			}
		}.start();
		// Registers the broadcast receiver once; later runs of initBottom, including after
		// every list reload, leave it registered.
		setLoading();
	}

	/**
	 * First load. All three loaders format the same URL from node id, IMEI, pageSize, version name
	 * and currentPage. They differ only in the request code, which picks the parsing branch in the
	 * callbacks, and each shows the loading dialog that message 11 closes.
	 */
	private void initData() {
		if (IsNonEmptyUtils.isNet(this)) {
			showLoadingDialog(this, "", "");
			String cacheKey_img = String.format(Configs.Url_find_three, listbean.getNodeID(), MobileInfo.getIMEI(this),pageSize, MobileInfo.getVersionName(this), currentPage);
			RequestNoDateCache(cacheKey_img, cacheKey_img + "get",Configs.findThreeCode);
		} else {
			UserToast.toSetToast(FindProgramRecommActivity.this,getResources().getString(R.string.noNetWork));
		}
	}

	private void initDataNoCache() {
		if (IsNonEmptyUtils.isNet(this)) {
			showLoadingDialog(this, "", "");
			String cacheKey_img = String.format(Configs.Url_find_three, listbean.getNodeID(), MobileInfo.getIMEI(this),pageSize, MobileInfo.getVersionName(this), currentPage);
			RequestNoDateCache(cacheKey_img, cacheKey_img + "get",Configs.attr_find_twos);
		} else {
			UserToast.toSetToast(FindProgramRecommActivity.this,getResources().getString(R.string.noNetWork));
		}
	}
	
	private void initDataMoreNoCache() {
		if (IsNonEmptyUtils.isNet(this)) {
			showLoadingDialog(this, "", "");
			String cacheKey_img = String.format(Configs.Url_find_three, listbean.getNodeID(), MobileInfo.getIMEI(this),pageSize, MobileInfo.getVersionName(this), currentPage);
			RequestNoDateCache(cacheKey_img, cacheKey_img + "get",Configs.findProgramMoreCode);
		} else {
			UserToast.toSetToast(FindProgramRecommActivity.this,getResources().getString(R.string.noNetWork));
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// the receiver is only registered once data has been loaded
			}
		}
	}

	/**
	 * Saves playPosition in Configs.playDemondPosition. A later load of the same program, with the
	 * same BBS id, reads it back in the 428 branch.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Configs.playDemondPosition = playPosition;
		FindProgramRecommActivity.this.finish();
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			Configs.playDemondPosition = playPosition;
			FindProgramRecommActivity.this.finish();
			break;
		case R.id.ll_share:
			postShare(this);
			break;
		// Copies the program into a CommunityListBean, including a new type bean, so
		// listbean.getType() must not be null. The community screen opens only for a positive
		// numeric BBS id, and this screen then finishes.
		case R.id.ll_enter_community:
			Configs.playDemondPosition = playPosition;
			CommunityListBean bean = new CommunityListBean();
			bean.setActor(listbean.getActor());
			bean.setAudioCount(listbean.getAudioCount());
			bean.setBBSFavCount(listbean.getBBSFavCount());
			bean.setBBSID(listbean.getBBSID());
			bean.setBBSURL(listbean.getBBSURL());
			bean.setChannelID(listbean.getChannelID());
			bean.setChannelName(listbean.getChannelName());
			bean.setChannelRate(listbean.getChannelRate());
			bean.setName(listbean.getName());
			bean.setNodeID(listbean.getNodeID());
			bean.setNodePic(listbean.getNodePic());
			bean.setNodePic2(listbean.getNodePic2());
			bean.setPlayCount(listbean.getPlayCount());
			bean.setShareUrl(listbean.getShareUrl());
			bean.setIsLive(listbean.getIsLive());
			bean.setLiveUrl(listbean.getLiveUrl());
			bean.setCommunity(listbean.getCommunity());
			bean.setCloseCommunity(listbean.getCloseCommunity());
			bean.setNeedCheck(listbean.getNeedCheck());
			bean.setStationId(listbean.getStationId());
			CommuniTypeBean beantype = new CommuniTypeBean();
			beantype.setName(listbean.getType().getName());
			beantype.setID(listbean.getType().getID());
			bean.setType(beantype);
			if (IsNonEmptyUtils.isString(listbean.getBBSID())) {
				if (Integer.valueOf(listbean.getBBSID()) > 0) {
					Intent intent = new Intent(this, CommunityActivity.class);
					intent.putExtra("commlist", bean);
					startActivity(intent);
					FindProgramRecommActivity.this.finish();
				} else {
					UserToast.toSetToast(FindProgramRecommActivity.this,
							"该栏目暂未开通社区");
				}
			} else {
				UserToast.toSetToast(FindProgramRecommActivity.this,
						"该栏目暂未开通社区");
			}

			break;
		case R.id.ll_multi_download:
			if (listbean != null) {
				if (IsNonEmptyUtils.isString(listbean.getDownload())) {
					if (listbean.getDownload().equals("1")) {
						Intent intent = new Intent(this,DownloadSubActivity.class);
						// The episode list reaches the download screen through FMApplication, not
						// the intent.
						alication.setmList(mList);
						intent.putExtra("title", listbean.getName());
						intent.putExtra("parentId", listbean.getNodeID());
						intent.putExtra("imgUrl", listbean.getNodePic2());
						intent.putExtra("actor", listbean.getActor());
						startActivity(intent);
					} else {
						UserToast.toSetToast(FindProgramRecommActivity.this,getResources().getString(R.string.noDownload));
					}
				} else {
					UserToast.toSetToast(FindProgramRecommActivity.this,
							getResources().getString(R.string.noDownload));
				}
			}
			break;
		// Sorting reverses mList, rebuilds the adapter and mirrors playPosition into the new
		// order. With 10 rows and playPosition 2, the highlight moves to row 10 - 2 - 1 = 7. Both
		// branches do the same apart from flipping isPaiXu.
		case R.id.ll_paixu:
			if (!IsNonEmptyUtils.isList(mList)) {
				break;
			}
			mList = getDaoxuList(mList);
			initView();
			if (isPaiXu) {
				isPaiXu = false;
				setShowPlay(mList.size() - playPosition - 1);
				playPosition = mList.size() - playPosition - 1;
				System.out.println(playPosition + "");
			} else {
				isPaiXu = true;
				setShowPlay(mList.size() - playPosition - 1);
				playPosition = mList.size() - playPosition - 1;
				System.out.println(playPosition + "");
			}
			break;
		// The overlay button sorts exactly as ll_paixu does.
		case R.id.ll_paixufuceng:
			if (!IsNonEmptyUtils.isList(mList)) {
				break;
			}
			mList = getDaoxuList(mList);
			initView();
			if (isPaiXu) {
				isPaiXu = false;
				setShowPlay(mList.size() - playPosition - 1);
				playPosition = mList.size() - playPosition - 1;
				System.out.println(playPosition + "");
			} else {
				isPaiXu = true;
				setShowPlay(mList.size() - playPosition - 1);
				playPosition = mList.size() - playPosition - 1;
				System.out.println(playPosition + "");
			}
			break;
		}
	}

	/**
	 * Shows the share window and reports the share to the points service.
	 * 
	 * @param activity
	 */
	private void postShare(Activity activity) {
		// Fills the share window from listbean, with the channel name going into three fields. If
		// a user is logged in and online, "shareContent" is reported to the Share_Jifen URL with
		// request code 1000000.
		SharePopupWindow share = new SharePopupWindow(this, 2, loginbean);
		ShareModel model = new ShareModel();
		if (listbean != null) {
			model.setImageUrl(listbean.getNodePic2());
			model.setText(listbean.getNewTitle());
			model.setTitle(listbean.getName());
			model.setUrl(listbean.getShareUrl());
			model.setLanmuname(listbean.getChannelName());
			model.setPinlvname(listbean.getChannelName());
			model.setDestrtion(listbean.getChannelName());
			share.initShareParams(model);
			share.showShareWindow();
			share.showAtLocation((View) findViewById(R.id.find), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			if (loginbean != null) {
				if (IsNonEmptyUtils.isNet(this)) {
					String url = String.format(Configs.Share_Jifen,
							loginbean.getUserID(), "shareContent");
					String cacheKey = url + "get";
					System.out.println("cacheKey" + cacheKey);
					RequestNoDateCache(url, cacheKey, 1000000);
				} else {
					UserToast.toSetToast(FindProgramRecommActivity.this,
							getResources().getString(R.string.noNetWork));
				}
			}
		} else {
			UserToast.toSetToast(FindProgramRecommActivity.this, "无分享数据");
		}
	}

	public void onScrollChanged(QuickScrollView scrollView, int x, int y, int oldx,int oldy) {
		// Shows rl_visibilitigone once scrolling passes rl_fixed's top, and hides it again above
		// that point.
		top = rl_fixed.getTop();
		if (y > top) {
			rl_visibilitigone.setVisibility(View.VISIBLE);
		} else {
			rl_visibilitigone.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initDataOnStart(String result, int code) {
	}

	/**
	 * Closes the loading dialog one second later whatever the result, then parses it.
	 */
	@Override
	protected void initDataOnSuccess(String result, int code) {
		mHandler.sendEmptyMessageDelayed(11, 1000);
		setData(result, code);
	}

	private void setData(String result, int code) {
		// Only code 220 is parsed here. The first element of the answer array holds a "vod" array
		// of episodes, which replaces mList even when it is empty; only a non-empty list posts
		// message 0.
		if (code == 220) {
			JSONArray array = JSON.parseArray(result);
			String resuly = array.get(0).toString();
			String coid = JSON.parseObject(resuly).getString("vod");
			mList = JSON.parseArray(coid, FindDetailBean.class);
			if (null != mList && mList.size() > 0) {
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		// A failure only closes the dialog after one second.
		mHandler.sendEmptyMessageDelayed(11, 1000);
	}

	@Override
	public void setExpand(int position) {

		// Works as an accordion: only the group at position stays expanded, and the others
		// collapse. The list then grows by 4 rows of 50 pixels, or by the screen-size amount when
		// the last row is the one opened.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (i == position) {
				expandableListView1.expandGroup(i);
				if (i == mList.size() - 1) {
					if (screenHeight==1280&&screenWidth==720) {
						setShipei(5);
					}else if(screenHeight==1920&&screenWidth==1080){
						setShipei(7);
					}else {
						setShipei(4);
					}
				}else {
					setShipei(4);
				}
			} else {
				expandableListView1.collapseGroup(i);
			}
		}
	}

	@Override
	public void setcollapse(int position) {
		expandableListView1.collapseGroup(position);
	}

	/**
	 * Makes position the current on-demand episode: it updates the application state, adds or
	 * refreshes the browsing history, updates the next button, and triggers startService through
	 * message 1. The file id must be numeric, because new Integer throws otherwise. A position
	 * outside the list starts the first episode.
	 */
	@Override
	public void setVisibiliti(int position) {
		// Example: with 3 rows, both -1 and 5 become 0.
		position = position >= 0 && mList.size() > position ? position : 0;
		TimeManager.getInstance().setmContext(this);
		playPosition = position;
		alication.setPlayFlag(Configs.DemendPlayLeiXing);
		alication.setDemendplaylist(mList);
		alication.setFindbean(listbean);
		alication.setPlayposition(position);
		alication.setPlayIsFlag(true);
		alication.setPlayType(1);
		startAnims();
		// Whether the liulan store already holds this file id decides between update and add. Both
		// paths first stamp the row with the program's image, actor, download flag and current
		// time.
		String fileid = mList.get(playPosition).getFileID();
		List<FindDetailBean> lsitfind = liulan
				.listByUserId(new Integer(fileid));
		if (lsitfind.size() > 0) {
			mList.get(playPosition).setImg(listbean.getNodePic2());
			mList.get(playPosition).setActor(listbean.getActor());
			mList.get(playPosition).setDownload(listbean.getDownload());
			mList.get(playPosition).setBrowsingTime(TimeUtil.getDate3());
			liulan.update(mList.get(playPosition));
		} else {
			mList.get(playPosition).setImg(listbean.getNodePic2());
			mList.get(playPosition).setActor(listbean.getActor());
			mList.get(playPosition).setDownload(listbean.getDownload());
			mList.get(playPosition).setBrowsingTime(TimeUtil.getDate3());
			liulan.add(mList.get(playPosition));
		}
		// The next button uses its active drawable everywhere except on the last row.
		if (position != mList.size() - 1) {
			xiayishou.setBackgroundResource(R.drawable.kuaijin_selector);
		} else {
			xiayishou.setBackgroundResource(R.drawable.kuaijin2);
		}
		rl_play.setVisibility(View.VISIBLE);
		if (adapter != null) {
			adapter.setShowPlay(position);
			adapter.notifyDataSetChanged();
		}
		textView5_bofangmingcheng.setText(mList.get(playPosition).getName());
		mHandler.sendEmptyMessage(1);
		
		// Each selection may award listening points through toDealWithSum.
		if (loginbean != null && loginbean.getUserID() != null) {
			toDealWithSum("listenProgram", 1);
		}
	}

	/**
	 * Resumes the service with "restart" and the whole list. position only picks the URL saved in
	 * Configs.nowPlayUrl and the highlighted row; playPosition and the application's position stay
	 * as they were.
	 */
	@Override
	public void setrestart(int position) {
		isChecked = false;
		alication.setPlayIsFlag(true);
		startAnims();
		Configs.nowPlayUrl = mList.get(position).getPlayURL();
		isplay = "play";
		Intent intent = new Intent(FindProgramRecommActivity.this,
				MediaPlayService.class);
		intent.putExtra("Play_State", "restart");
		intent.putExtra("listData", (Serializable) mList);
		intent.putExtra("type", Configs.DemendPlayLeiXing);
		intent.putExtra("actor", listbean.getActor());
		intent.putExtra("img", listbean.getNodePic2());
		startService(intent);
		MediaPlayService.controller = false;
		play_state = 0;
		adapter.setPlay(true);
		adapter.setShowPlay(position);
		animators.start();
	}

	/**
	 * Highlights position in the paused look without contacting the service. On the last row the
	 * next button shows its last-row image and is made unclickable.
	 */
	public void setVisibilitiTo(int position) {
		adapter.setPlay(false);
		playPosition = position;
		if (position != mList.size() - 1) {
			xiayishou.setClickable(true);
			xiayishou.setImageResource(R.drawable.kuaijin);
		} else {
			xiayishou.setClickable(false);
			xiayishou.setImageResource(R.drawable.kuaijin2);
		}
		rl_play.setVisibility(View.VISIBLE);
		if (adapter != null) {
			adapter.setShowPlay(position);
			adapter.notifyDataSetChanged();
		}
		textView5_bofangmingcheng.setText(mList.get(playPosition).getName());
		stopAnims();
		play_check.setBackgroundResource(R.drawable.pause_white2);
		play_check.setChecked(false);
	}

	/**
	 * Moves the highlight without touching playPosition; the sort cases set playPosition after
	 * calling it.
	 */
	private void setShowPlay(int position) {
		if (adapter != null) {
			adapter.setShowPlay(position);
			adapter.notifyDataSetChanged();
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// "bofangpositon" syncs the highlight with the service's current index where it names
			// a row of mList. "nextto" advances only when a next item exists.
			if (intent.getAction().equals("bofangpositon")) {
				int bofangpositon = intent.getIntExtra("bofangpositon", 0);
				// The row shown is the one whose address plays, where a sort has moved it.
				int shown = CommonUtil.playingRow(mList, bofangpositon);
				// A position from another, longer list names no row here.
				if (shown < mList.size()) {
					playPosition = shown;
					adapter.setShowPlay(shown);
					System.out.println("bofangpositonrtt" + shown);
					textView5_bofangmingcheng.setText(mList.get(shown).getName());
				}
				// The application keeps the service's index as sent, not the row found in this
				// list.
				alication.setPlayposition(bofangpositon);
			} else if (intent.getAction().equals("nextto")) {
				if (playPosition < mList.size() - 1) {
					playPosition = playPosition + 1;
					setVisibiliti(playPosition);
				}
			}
		}
	};

	private boolean receiverRegistered;

	public void setLoading() {
		if (receiver != null && !receiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("bofangpositon");
			filter.addAction("nextto");
			registerReceiver(receiver, filter);
			receiverRegistered = true;
		}
	}

	/**
	 * Shows the playing look: checks the box, runs the button's frame animation and spins the
	 * disc. setChecked does not fire the box's click listener, so no service call follows.
	 */
	public void startAnims() {
		play_check.setChecked(true);
		animators.start();
		img_gundong.setVisibility(View.VISIBLE);
		img_gundong.startAnimation(operatingAnim);
	}

	/**
	 * Stops only the disc spin and leaves the disc visible; callers handle the button animation
	 * and the check box.
	 */
	public void stopAnims() {
		img_gundong.clearAnimation();
		operatingAnim.cancel();
		img_gundong.setVisibility(View.VISIBLE);
	}

	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * Must follow createVelocityTracker, because it releases the tracker and clears the field.
	 */
	public void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	/**
	 * Units of 1000 give pixels per second; the result is truncated to an int.
	 */
	private int getScrollVelocity() {
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getYVelocity();
		return velocity;
	}

	/**
	 * Opens the player page at playPosition with the whole list. isJumpPlay records whether
	 * playback was running, for onResume.
	 */
	private void toRadioPlayActivity() {
		Intent intent = new Intent(FindProgramRecommActivity.this,
				RadioPlayActivity.class);
		intent.putExtra("bean", playPosition);
		intent.putExtra("lanmutitle", listbean.getName());
		intent.putExtra("img", listbean.getNodePic2());
		intent.putExtra("zhuchiren", listbean.getActor());
		intent.putExtra("parentId", listbean.getNodeID());
		intent.putExtra("downLoad", listbean.getDownload());
		intent.putExtra("shareurl", listbean.getShareUrl());
		if (alication.isPlayIsFlag()) {
			intent.putExtra("isplay", "play");
			isJumpPlay = true;
			alication.setPlayIsFlag(true);
		} else {
			intent.putExtra("isplay", "pause");
			isJumpPlay = false;
			alication.setPlayIsFlag(false);
		}
		intent.putExtra("listData", (Serializable) mList);
		startActivity(intent);
	}

	@Override
	public void setAddCollect(FindDetailBean bean) {
		// Remembers the row, so that message 23 knows which episode to store.
		findDetailBean = bean;
		addCollect(bean.getFileID());
	}

	@Override
	public void setCanncelCollect(FindDetailBean bean) {
		// Remembers the row, so that message 22 knows which episode to remove.
		findDetailBean = bean;
		cannecl(bean.getFileID());
	}

	/**
	 * The argument is the episode's file id from setAddCollect, sent with type "4" to
	 * addGuanzhuUrl. Without a login this opens LoginActivity, and onResume then picks up the new
	 * login.
	 */
	private void addCollect(String BBSID) {
		if (loginbean != null) {
			String userId = loginbean.getUserID();
			String url = String.format(Configs.addGuanzhuUrl, userId, "4",BBSID);
			if (IsNonEmptyUtils.isNet(this)) {
				System.out.println("cacheKey_img" + url);
				RequestNoDateCache(url, url + "get", Configs.addGuanZhuCode);
			} else {
				UserToast.toSetToast(FindProgramRecommActivity.this,getResources().getString(R.string.noNetWork));
			}
		} else {
			UserToast.toSetToast(FindProgramRecommActivity.this, "请先登录");
			Intent intent = new Intent(FindProgramRecommActivity.this,LoginActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Works like addCollect with canneclGuanzhuUrl, and first re-initialises XRequest with this
	 * activity.
	 */
	private void cannecl(String BBSID) {
		if (loginbean != null) {
			String userId = loginbean.getUserID();
			String url = String.format(Configs.canneclGuanzhuUrl, userId, "4",BBSID);
			if (IsNonEmptyUtils.isNet(this)) {
				XRequest.getInstance();
				XRequest.initXRequest(FindProgramRecommActivity.this);
				System.out.println("cacheKey_img" + url);
				RequestNoDateCache(url, url + "get", Configs.canneclGuanzhuCode);
			} else {
				UserToast.toSetToast(FindProgramRecommActivity.this,getResources().getString(R.string.noNetWork));
			}
		} else {
			UserToast.toSetToast(FindProgramRecommActivity.this, "请先登录");
			Intent intent = new Intent(FindProgramRecommActivity.this,LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		setData(result, code);
	}

	/**
	 * Pulling down reloads page 1; pulling up asks for the next page. Both spinners close after a
	 * fixed two seconds, not when the answer arrives.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			currentPage=1;
			initDataNoCache();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			currentPage=currentPage + 1;
			initDataMoreNoCache();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// 407 posts message 23 and 408 posts message 22, each only for a non-empty status list.
		if (code == 407) {
			gzStatus = JSON.parseArray(result,GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				mHandler.sendEmptyMessage(23);
			}
		} else if (code==408) {
			gzStatus = JSON.parseArray(result,GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				mHandler.sendEmptyMessage(22);
			}
		}
		else if(code==220){
			// Same parsing as setData's code 220 branch.
			JSONArray array = JSON.parseArray(result);
			String resuly = array.get(0).toString();
			String coid = JSON.parseObject(resuly).getString("vod");
			mList = JSON.parseArray(coid, FindDetailBean.class);
			if (null != mList && mList.size() > 0) {
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}
		else if(code==424){
			// A further page: its rows go to mListMore, and message 3 appends them.
			JSONArray array = JSON.parseArray(result);
			String resuly = array.get(0).toString();
			String coid = JSON.parseObject(resuly).getString("vod");
			mListMore = JSON.parseArray(coid, FindDetailBean.class);
			if (null != mListMore && mListMore.size() > 0) {
				Message msg = new Message();
				msg.what = 3;
				mHandler.sendMessage(msg);
			}
		}	
		else if(code==428){
			// Replaces the list and restores the position. For the same BBS id as the stored one,
			// playPosition comes from Configs.playDemondPosition. For a different program it
			// resets to 0 and the new id is stored; with no stored id, the id is only stored.
			mHandler.sendEmptyMessageDelayed(11, 1000);
			JSONArray array = JSON.parseArray(result);
			String resuly = array.get(0).toString();
			String coid = JSON.parseObject(resuly).getString("vod");
			mList = JSON.parseArray(coid, FindDetailBean.class);
			if (null != mList && mList.size() > 0) {
				if (IsNonEmptyUtils.isString(Configs.demondBBSID)) {
					if (listbean.getBBSID().equals(Configs.demondBBSID)) {
						playPosition = Configs.playDemondPosition;
					} else {
						Configs.demondBBSID = listbean.getBBSID();
						playPosition = 0;
					}
				} else {
					Configs.demondBBSID = listbean.getBBSID();
				}
				// The application's play position becomes the last row whose file id equals
				// Configs.fileid, and it stays unchanged when nothing matches. The initBottom call
				// in message 0 then copies it into playPosition when the list is not reversed.
				for(int i=0;i<mList.size();i++){
					if (mList.get(i).getFileID().equals(Configs.fileid)) {
						alication.setPlayposition(i);
					}
				}
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			} else {
				// An empty list posts message 5.
				mHandler.sendEmptyMessage(5);
			}
		}
	}
	/**
	 * Re-syncs the look with FMApplication's play flag. For live play only the button animation
	 * follows the flag; otherwise the box, the disc and the highlight follow it too.
	 */
	@Override
	public void setAnimotion(boolean isAnimotion, int position) {
		if (alication.getPlayFlag()==Configs.LivePlayLeiXing) {
			if(alication.isPlayIsFlag()){
				if (animators!=null) {
					animators.start();
				}
			}else {
				if (animators!=null) {
					animators.stop();
				}
			}
		}else {
			if (alication.isPlayIsFlag()) {
				startAnims();
				if (animators!=null) {
					animators.start();
				}
				if (adapter != null) {
					adapter.setPlay(true);
					adapter.setShowPlay(playPosition);
				}
				if (play_check != null) {
					play_check.setChecked(true);
				}
			} else {
				stopAnims();
				if (animators!=null) {
					animators.stop();
				}
				
				if (adapter != null) {
					adapter.setPlay(false);
					adapter.setShowPlay(playPosition);
				}
				if (play_check != null) {
					play_check.setChecked(false);
				}
			}
		}
		
	}
	/**
	 * Selects position through setVisibiliti, which clamps it to the list.
	 */
	@Override
	public void setDemondPlayData(int position) {
		playPosition=position;
		setVisibiliti(position);
	}
	/**
	 * Acts on the answer to the play dialog. "play" repeats startService's start, "restart"
	 * repeats the check box's restart, and any other tag does nothing.
	 */
	@Override
	public void setConfirm(String state) {
		if (state.equals("play")) {
			Configs.UpDemandPlayFileId = mList.get(playPosition).getFileID();
			Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
			Configs.notifycationName = mList.get(playPosition).getName();
			Intent intent = new Intent(FindProgramRecommActivity.this,
					MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", playPosition);
			intent.putExtra("type", Configs.DemendPlayLeiXing);
			intent.putExtra("actor", listbean.getActor());
			intent.putExtra("img", listbean.getNodePic2());
			intent.putExtra("listData", (Serializable) mList);
			startService(intent);
			MediaPlayService.controller = false;
		} else if (state.equals("restart")) {
			alication.setPlayIsFlag(true);
			startAnims();
			Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
			Intent intent = new Intent(FindProgramRecommActivity.this,
					MediaPlayService.class);
			intent.putExtra("Play_State", "restart");
			intent.putExtra("listData", (Serializable) mList);
			intent.putExtra("type", Configs.DemendPlayLeiXing);
			intent.putExtra("actor", listbean.getActor());
			intent.putExtra("img", listbean.getNodePic2());
			startService(intent);
			MediaPlayService.controller = false;
			play_state = 0;
			adapter.setPlay(true);
			adapter.setShowPlay(playPosition);
			animators.start();
		}
	}
	
	/**
	 * On a decline, playback is left paused: the flags, box, highlight and animations switch to
	 * the paused look, and the service receives "pause".
	 */
	@Override
	public void setCanncel(String state) {
		alication.setPlayIsFlag(false);
		play_check.setChecked(false);
		adapter.setPlay(false);
		adapter.setShowPlay(playPosition);
		isChecked = true;
		stopAnims();
		if (animators != null) {
			animators.stop();
		}
		isplay = "pause";
		Intent intent = new Intent(FindProgramRecommActivity.this,
				MediaPlayService.class);
		intent.putExtra("Play_State", "pause");
		intent.putExtra("listData", (Serializable) mList);
		intent.putExtra("type", Configs.DemendPlayLeiXing);
		intent.putExtra("actor", listbean.getActor());
		intent.putExtra("img", listbean.getNodePic2());
		startService(intent);
	}
	/**
	 * Stores isAllowPlay = true in the "allowPlay" preferences with a synchronous commit, then
	 * plays exactly as setConfirm does.
	 */
	@Override
	public void setAlwaysConfirm(String state) {
		SharedPreferences spAllowPlay = getSharedPreferences("allowPlay", 0);
		SharedPreferences.Editor editor = spAllowPlay.edit();
		editor.putBoolean("isAllowPlay", true);
		editor.commit();
		if (state.equals("play")) {
			Configs.UpDemandPlayFileId = mList.get(playPosition).getFileID();
			Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
			Configs.notifycationName = mList.get(playPosition).getName();
			Intent intent = new Intent(FindProgramRecommActivity.this,
					MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", playPosition);
			intent.putExtra("type", Configs.DemendPlayLeiXing);
			intent.putExtra("actor", listbean.getActor());
			intent.putExtra("img", listbean.getNodePic2());
			intent.putExtra("listData", (Serializable) mList);
			startService(intent);
			MediaPlayService.controller = false;
		} else if (state.equals("restart")) {
			alication.setPlayIsFlag(true);
			startAnims();
			Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
			Intent intent = new Intent(FindProgramRecommActivity.this,
					MediaPlayService.class);
			intent.putExtra("Play_State", "restart");
			intent.putExtra("listData", (Serializable) mList);
			intent.putExtra("type", Configs.DemendPlayLeiXing);
			intent.putExtra("actor", listbean.getActor());
			intent.putExtra("img", listbean.getNodePic2());
			startService(intent);
			MediaPlayService.controller = false;
			play_state = 0;
			adapter.setPlay(true);
			adapter.setShowPlay(playPosition);
			animators.start();
		}
		
	}


	/**
	 * While alreadyDone + done stays below maxTime, applies the stored credit rule for action once
	 * more. Reward type "1" adds rewardNum to the user's points and any other type subtracts it;
	 * the count is written back and the server is told. Example: alreadyDone 2, done 1, maxTime 5,
	 * points 100, reward 10 gives 110 points and a stored count of 4. Returns true only when the
	 * rule applied. The point string and rule fields must be numeric.
	 */
	@SuppressLint("UseValueOf")
	public boolean toDealWithSum(String action,int ss) {
		if(null!=loginbean&&loginbean.getPoint()!=null&&!loginbean.getPoint().equals("")){
			CreditRuleDBuser	creditRule=new CreditRuleDBuser(this);
			List<CreditRuleBean> credit=creditRule.listByUserId(action);
			if(null!=credit&&credit.size()>0){
				int alearydone=new Integer(credit.get(0).getAlreadyDone());
				int ydone=new Integer(credit.get(0).getDone());
				int max=new Integer(credit.get(0).getMaxTime());
				if((alearydone+ydone)<max){
					String rewardtype=credit.get(0).getRewardType();
					int point=new Integer(loginbean.getPoint());
					int rewardnum=new Integer(credit.get(0).getRewardNum());
					if(rewardtype.equals("1")){
						point=point+rewardnum;
						// With ss 0 the points still change, but the count stays the same and no
						// toast is shown.
						if(ss!=0){
							Message msg = new Message();
							msg.what = 40;
							msg.obj="+"+rewardnum;
							mHandler.sendMessage(msg);
							alearydone++;
						}
					}else{
						point=point-rewardnum;
						if(ss!=0){
							Message msg = new Message();
							msg.what = 40;
							msg.obj="-"+rewardnum;
							mHandler.sendMessage(msg);
							alearydone--;
						}
					}
					loginbean.setPoint(new StringBuilder(String.valueOf(point)).toString());
					creditRule.update(credit.get(0), alearydone+ydone);
					if (IsNonEmptyUtils.isNet(this)) {
						String is_code_right = String.format(Configs.Share_Jifen,loginbean.getUserID(), "listenProgram");
						RequestNoDateCache(is_code_right, is_code_right+"get", 1234521);
					} else {
						UserToast.toSetToast(FindProgramRecommActivity.this,getResources().getString(R.string.noNetWork));
					}
			return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
}
