/*
 * Shows the program list of one column, passed in as the "findbean" extra, and drives on-demand
 * playback of that list through MediaPlayService, with a swipeable bottom play bar. onCreate binds
 * the views in findView and requests the first page; the network callbacks parse the reply into
 * mList and post message 0 to mHandler, which builds the adapter and bottom bar, registers the
 * broadcast receiver and either resumes the current item or starts a new one. mList and
 * playPosition are the shared state; setVisibiliti copies them into FMApplication and static
 * Configs fields, which outlive this screen and let a later visit to the same column restore its
 * row. Broadcasts named "bofangpositon" and "nextto" keep the highlighted row in step with
 * playback. Collect, uncollect, share and credit-point calls use the same request helpers, and
 * each reply is told apart by the integer code it was sent with.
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The adapter is given this activity twice as a listener (see initView), so row taps, expand and
 * collapse, and collect actions come back here as setVisibiliti, setExpand, setcollapse,
 * setAddCollect and setCanncelCollect. The confirm-dialog callbacks (setConfirm, setCanncel,
 * setAlwaysConfirm) and the play-state callbacks (setAnimotion, setDemondPlayData) also land on
 * this class.
 */
public class FindProgramDetailListActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, ScrollViewListener, ExpandableListViewInterface, CollectCallBackInterface, NotifycationRefreshUiInterface, DialogInterface {

	/**
	 * What value of the message posted by the blur thread in initBottom. It must stay distinct
	 * from the other what values mHandler handles: 0, 1, 3, 4, 11, 22, 23, 40 and 46.
	 */
	private static final int NET_IMAGE_FINISH = 2;

	private ExpandableListView expandableListView1;
	/**
	 * Pixel height measured by ScrollExpandableListView after the adapter is set or a page is
	 * appended; setShipei adds fixed extra room on top of this base.
	 */
	private int expandableListViewHeight;
	private QuickScrollView scrollView1;
	private RelativeLayout rl_visibilitigone;// 头布局的隐藏布局
	private RelativeLayout rl_fixed;// 头布局的定点值
	/**
	 * Refreshed from rl_fixed on every scroll event, because the header's position can change
	 * after the layout changes.
	 */
	private int top;
	private int screenWidth;
	private int screenHeight;
	private ImageView iv_back;// 返回

	private LinearLayout ll_paixu;
	private LinearLayout ll_paixufuceng;
	/**
	 * Flips on every sort tap. Each tap reverses mList, and the index mapping used afterwards is
	 * the same in either branch.
	 */
	private boolean isPaiXu;

	private LinearLayout ll_enter_community;// 进入社区
	private ImageView img_comminity;// 进入社区文字及图片
	private LinearLayout ll_multi_download;// 多项下载

	// 底部播放控件
	private RelativeLayout rl_play;
	CheckBox play_check;// 播放按钮
	private ImageView img_rightplay;// 右侧小型播放按钮
	private TextView textView5_bofangmingcheng;// 播放名称
	private TextView textView2_play;// 关注次数
	private TextView textView1_audio;// 收听次数
	private ImageView xiayishou;// 下一首

	/**
	 * 话筒动画
	 */
	AnimationDrawable animators;

	private RelativeLayout rl_bg;
	private LinearLayout ll_share;// 分享
	private ImageView tv_top_bg;
	private ImageView piliangxiazai;// 批量下载
	private ImageLoader imageLoader;
	private TextView titlename;
	private TextView tv_lefttitle;
	private ImageView img_gundong;// 话筒背景
	Animation operatingAnim;
	private FontTextView ft_comminity;// 社区文字
	/**
	 * Set to false whenever playback starts and to true after a pause. The next play_check tap
	 * reads it to choose between resuming and pausing.
	 */
	private boolean isChecked;// 为true时点击播放按钮恢复播放
	private String isplay;// 记录最近状态播放状态
	private BitmapDrawable blur_drawable;
	/**
	 * Index into mList. Every mList.get(playPosition) depends on it being below mList.size(),
	 * which setVisibiliti enforces by clamping it.
	 */
	private int playPosition = 0;// 当前播放位置
	/**
	 * Both paging values are formatted into Url_find_three. Pull-to-refresh resets currentPage to
	 * 1, and load-more increments it before it sends the request.
	 */
	private int pageSize = 20;
	private int currentPage = 1;

	private TextView tv_total;
	private TextView tv_jiemuNum;
	private GuanZhuBean guanZhuBean;

	/**
	 * A one-shot flag consumed by onResume. After the player screen closes, it syncs play_check
	 * and isChecked with the global play flag once and then clears itself.
	 */
	private boolean isJumpPlay;// 是否从本页跳转到了播放页

	// 广播
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "bofangpositon" carries the new index, defaulting to 0. Where no row's address plays,
			// the index is used on mList where it lies within the current list.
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
				// The raw broadcast index is stored in the application even when no row of this
				// list matched it.
				alication.setPlayposition(bofangpositon);
			} else if (intent.getAction().equals("nextto")) {
				// Advances one row only while a next row exists. For example, with 20 rows and
				// playPosition 19, nothing happens; otherwise setVisibiliti starts the new row.
				if (playPosition < mList.size() - 1) {
					playPosition = playPosition + 1;
					setVisibiliti(playPosition);
				}
			}
		}
	};

	private PullToRefreshLayout prf_programlist;
	/**
	 * The list is replaced whole on each full load (a fresh JSON parse), replaced by a reversed
	 * copy on each sort, and grown in place by message 3 on load-more.
	 */
	private List<FindDetailBean> mList;
	/**
	 * Holds only the latest page from load-more; message 3 appends it to mList.
	 */
	private List<FindDetailBean> mListMore;

	private FindDetailListAdapter adapter;
	private FindListBean listbean;

	private FMApplication alication;

	/**
	 * A snapshot of the application's play flag taken in onCreate. Only message 0 reads it, to
	 * detect live radio that was already playing when this screen opened.
	 */
	private int playflsg;
	private int play_state = 1;// 记录播放状态
	private VelocityTracker mVelocityTracker;// 记录手势滑动速度
	/**
	 * Ensures an upward swipe on the bottom bar opens the player only once per gesture. onResume
	 * clears it so that a new gesture can open the player again.
	 */
	private boolean hasLaunched = false;// 是否跳转到播放页的标志

	/**
	 * 请求用户信息
	 */
	private LoginResultBean loginbean;

	private LiulanLishiBuser liulan;
	private FindDetailBean findDetailBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findprogramdetails_activity);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		mList = new ArrayList<FindDetailBean>();
		// findView and the request URLs read listbean without null checks, so this screen needs
		// the "findbean" extra to be present.
		listbean = (FindListBean) getIntent().getSerializableExtra("findbean");
		imageLoader = ImageLoader.getInstance();
		this.alication = (FMApplication) getApplication();
		alication.setNotifycationRefreshUiInterface(this);
		loginbean = alication.getLoginResultBean();
		playflsg = alication.getPlayFlag();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels; // 屏幕高度（像素）
		// Device model and OS release are read here.
		xinghao = android.os.Build.MODEL.trim();
		version = android.os.Build.VERSION.RELEASE;
		liulan = new LiulanLishiBuser(this);
		// The notification actor and image are updated only when a bean was passed in; otherwise
		// they keep the values from the previous column.
		if (listbean != null) {
			Configs.notifycationActor = listbean.getActor();
			Configs.notifycationImage = listbean.getNodePic2();
		}
		// findView runs before initData because the response path ends in mHandler and touches the
		// views bound here.
		findView();
		initData();// 请求播放列表

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The login bean is read again on each resume, so a login done on another screen is picked
		// up without recreating this one.
		alication = (FMApplication) getApplication();
		loginbean = alication.getLoginResultBean();
		FMApplication.setContext(this);
		MobclickAgent.onResume(this);
		alication.isPlayIsFlag();

		// Each time the screen returns, the bottom bar, list highlight and animations are brought
		// into line with the global play flag, which other screens may have changed.
		if (alication.isPlayIsFlag()) {
			startAnims();
			if (animators != null) {
				animators.start();
			}
			if (adapter != null) {
				adapter.setPlay(true);
				adapter.setShowPlay(playPosition);
			}
			// On return from the player screen, the check box is set to match playback. isChecked
			// is set to the opposite state so that the next tap toggles correctly.
			if (isJumpPlay) {
				if (play_check != null) {
					isJumpPlay = false;
					play_check.setChecked(true);
					isChecked = false;
				}
			}
		} else {
			stopAnims();
			// When nothing is playing and the flag is the live type, the microphone drawable is
			// still started; for any other flag it is stopped.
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
			if (isJumpPlay) {
				if (play_check != null) {
					isJumpPlay = false;
					play_check.setChecked(false);
					isChecked = true;
				}
			}
		}

		if (alication.getPlayFlag() == Configs.LivePlayLeiXing) {
		} else {
		}

		// Reset here so that a swipe made after returning can open the player again.
		hasLaunched = false;
	}

	/**
	 * Binds the views, attaches the listeners and fills the header from listbean. The list itself
	 * is filled later by message 0.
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
		// Stays hidden until message 0, setVisibiliti or setVisibilitiTo shows it, so no bar
		// appears before a list has loaded.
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
		// The same audio count is written into two TextViews of the layout.
		tv_jiemuNum.setText("节目" + listbean.getAudioCount());
		tv_total.setText("节目" + listbean.getAudioCount());
		img_rightplay = (ImageView) findViewById(R.id.img_rightplay);
		img_rightplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The small play icon reopens whichever player matches the global flag. Flag 10001
				// opens RadioPlayActivity with the application's stored list, position and column;
				// 10002 opens RadioLivePlayActivity; 10004 opens the downloaded-file player. Any
				// other flag does nothing.
				switch (alication.getPlayFlag()) {
				case 10001: {
					isJumpPlay = true;
					// The local mList and listbean shadow the fields and come from the
					// application, so they may belong to a different column than this screen.
					List<FindDetailBean> mList = alication.getDemendplaylist();
					int postions = alication.getPlayposition();
					FindListBean listbean = alication.getFindbean();
					Intent intent = new Intent(FindProgramDetailListActivity.this, RadioPlayActivity.class);
					intent.putExtra("bean", postions);
					intent.putExtra("lanmutitle", listbean.getName());
					intent.putExtra("img", listbean.getNodePic2());
					intent.putExtra("zhuchiren", listbean.getActor());
					intent.putExtra("listData", (Serializable) mList);
					intent.putExtra("downLoad", listbean.getDownload());
					intent.putExtra("shareurl", listbean.getShareUrl());
					if (alication.isPlayIsFlag()) {
						intent.putExtra("isplay", "play");
						isJumpPlay = true;
					} else {
						intent.putExtra("isplay", "pause");
						isJumpPlay = false;
					}
					startActivity(intent);
					break;
				}
				case 10002: {
					List<FrequencyBean> live_list = alication.getListfrequence();
					List<RadioStationBean> listradio = alication.getListradio();
					Intent intent_live = new Intent(FindProgramDetailListActivity.this, RadioLivePlayActivity.class);
					intent_live.putExtra("Play_State", "restart");
					intent_live.putExtra("position", alication.getLivesipnpositon());
					intent_live.putExtra("lvposition", alication.getPlayposition());
					intent_live.putExtra("tag", "live");
					intent_live.putExtra("isControll", "yes");
					intent_live.putExtra("isclickfirst", true);
					intent_live.putExtra("listfrequence", (Serializable) live_list);
					intent_live.putExtra("listradio", (Serializable) listradio);
					startActivity(intent_live);
					break;
				}
				case 10004: {
					List<DownloadTask> mDownLoadCompeleteList = alication.getDownloadCompeleteList();
					DownloadTask DownLoadlistbean = alication.getDownloadTask();
					int DownLoadpostions = 0;
					// A linear search for the current download by file id, in which the last match
					// wins. If nothing matches, the player opens at index 0.
					for (int i = 0; i < mDownLoadCompeleteList.size(); i++) {
						if (DownLoadlistbean.getFileId().equals(mDownLoadCompeleteList.get(i).getFileId())) {
							DownLoadpostions = i;
						}
					}
					Intent intent_download = new Intent(FindProgramDetailListActivity.this, RadioPlayDownLoadCompeleteActivity.class);
					intent_download.putExtra("bean", DownLoadpostions);
					intent_download.putExtra("lanmutitle", DownLoadlistbean.getParentName());
					intent_download.putExtra("img", DownLoadlistbean.getThumbnail());
					intent_download.putExtra("parentId", DownLoadlistbean.getParentId());
					intent_download.putExtra("zhuchiren", DownLoadlistbean.getActor());
					intent_download.putExtra("listData", (Serializable) mDownLoadCompeleteList);
					startActivity(intent_download);
					break;
				}
				}
			}
		});
		textView1_audio = (TextView) findViewById(R.id.textView1_audio);// 收听
		textView2_play = (TextView) findViewById(R.id.textView2_play);// 关注
		textView5_bofangmingcheng = (TextView) findViewById(R.id.textView5_bofangmingcheng);// 播放名称
		piliangxiazai = (ImageView) findViewById(R.id.piliangxiazai);
		if (listbean.getName() != null) {
			tv_lefttitle.setText(listbean.getName());
		}
		String listenCount = listbean.getPlayCount();
		String focusCount = listbean.getBBSFavCount();
		// An empty or "0" listen count hides its view and zeroes the focus count's left margin so
		// that the focus count moves into its place. Counts up to 10000 are shown raw with a
		// trailing space, for example "8500 "; larger counts go through NumberUtil.changeUnit with
		// the 万 suffix. parseInt throws on non-numeric text.
		if (IsNonEmptyUtils.isString(listenCount) && !"0".equals(listenCount)) {
			if (Integer.parseInt(listenCount) <= 10000) {
				textView1_audio.setText(listenCount + " ");
			} else {
				textView1_audio.setText(NumberUtil.changeUnit(listenCount) + "万");
			}
		} else {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView2_play.getLayoutParams();
			layoutParams.leftMargin = 0;
			textView2_play.setLayoutParams(layoutParams);
			textView1_audio.setVisibility(View.GONE);
		}
		// The focus count follows the same rule; an empty or "0" value hides it.
		if (IsNonEmptyUtils.isString(focusCount) && !"0".equals(focusCount)) {
			if (Integer.parseInt(focusCount) <= 10000) {
				textView2_play.setText(focusCount + " ");
			} else {
				textView2_play.setText(NumberUtil.changeUnit(focusCount) + "万");
			}
		} else {
			textView2_play.setVisibility(View.GONE);
		}
		// A download value of "1" shows the active icon, and any other non-empty value shows the
		// grey one. An empty value leaves the layout's own image.
		if (IsNonEmptyUtils.isString(listbean.getDownload())) {
			if (listbean.getDownload().equals("1")) {
				piliangxiazai.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.enlarge));
			} else {
				piliangxiazai.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.enlargegrey));
			}
		}

		tv_lefttitle.setVisibility(View.VISIBLE);
		titlename.setVisibility(View.GONE);
		expandableListView1 = (ExpandableListView) findViewById(R.id.expandableListView1);
		// A zero cache hint and a null group indicator keep the default group arrow and scrolling
		// tint off the rows.
		expandableListView1.setCacheColorHint(0);
		expandableListView1.setGroupIndicator(null);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		play_check = (CheckBox) findViewById(R.id.cb_play);
		play_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If live radio is the current source, a tap switches playback to this list's
				// first row instead of toggling pause.
				if (alication.getPlayFlag()==Configs.LivePlayLeiXing) {
					setVisibiliti(0);
					adapter.setPlay(true);
					adapter.setShowPlay(playPosition);
					return;
				}
				// The resume path. The network type selects the action: -1 only shows the
				// "disconnected" toast, 0 plays only when getAllowPlay is set and otherwise asks
				// through a dialog that reports back as "restart", and 1 plays straight away.
				// Other values only clear isChecked.
				if (isChecked) {
					isChecked = false;
					if (FMApplication.getNetType() == -1) {
						UserToast.toSetToast(FindProgramDetailListActivity.this, "网络已断开");
					} else if (FMApplication.getNetType() == 0) {
						if (FMApplication.getAllowPlay()) {
							alication.setPlayIsFlag(true);
							startAnims();
							// The current URL is published before the service is started with the
							// "restart" state and the whole list.
							Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();

							isplay = "play";
							Intent intent = new Intent(FindProgramDetailListActivity.this, MediaPlayService.class);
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
						} else {
							DialogUtils.showDialog(FindProgramDetailListActivity.this, getResources().getString(R.string.noWifi), "restart", FindProgramDetailListActivity.this);
						}
					} else if (FMApplication.getNetType() == 1) {
						alication.setPlayIsFlag(true);
						startAnims();
						isplay = "play";
						Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
						Intent intent = new Intent(FindProgramDetailListActivity.this, MediaPlayService.class);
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
					// The pause path. It clears the global play flag, freezes the disc and tells
					// the service to pause, while keeping the current URL in Configs.
					isChecked = true;
					alication.setPlayIsFlag(false);
					stopAnims();
					Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();

					isplay = "pause";
					Intent intent = new Intent(FindProgramDetailListActivity.this, MediaPlayService.class);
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
		});
		// The view's background must be an AnimationDrawable, or this cast throws a
		// ClassCastException. The microphone animation drives that background.
		img_rightplay = (ImageView) findViewById(R.id.img_rightplay);
		animators = (AnimationDrawable) img_rightplay.getBackground();
		iv_back.setOnClickListener(this);
		rl_visibilitigone = (RelativeLayout) findViewById(R.id.rl_visibilitigone);
		rl_fixed = (RelativeLayout) findViewById(R.id.rl_fixed);
		img_gundong = (ImageView) findViewById(R.id.img_gundong);
		// The linear interpolator makes the disc rotation turn at a steady speed with no easing at
		// each cycle.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.imgxuanzhuang);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		prf_programlist = (PullToRefreshLayout) findViewById(R.id.prf_programlist);
		prf_programlist.setOnRefreshListener(new MyListener());

		// 底部栏的手势的监听
		rl_play.setOnTouchListener(new View.OnTouchListener() {
			float yDown, yMove;
			{
				yDown = 0f;
				yMove = 0f;
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				createVelocityTracker(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					yDown = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					yMove = event.getRawY();
					int i = (int) (yMove - yDown);// 计算Y轴移动距离
					// Velocity comes from the tracker fed at the top of onTouch. A negative value
					// means upward movement, because screen y grows downward.
					int ySpeed = getScrollVelocity();// 实时速度

					if (ySpeed < 0 && !hasLaunched) {// 当速度小于0是向上滑动，跳转到播放页
						toRadioPlayActivity();
						overridePendingTransition(R.anim.activity_open, 0);
						hasLaunched = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					// The tracker is recycled on ACTION_UP, so the next ACTION_DOWN obtains a
					// fresh one.
					recycleVelocityTracker();
					setSwipeBackEnable(true);
					if (!hasLaunched) {// 手指离开屏幕时，若尚未跳转播放页，则跳转到播放页
						toRadioPlayActivity();
					}
					break;
				default:
					break;
				}
				return true;
			}

		});

		// Tapping a row plays it. For a logged-in user it also posts the "listenProgram" credit
		// URL and ignores the reply. Returning false leaves ExpandableListView's own expand and
		// collapse handling in place.
		expandableListView1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				setVisibiliti(groupPosition);
				if (loginbean != null) {
					String url = String.format(Configs.Share_Jifen, loginbean.getUserID(), "listenProgram");
					String cacheKey_img = url + "get";
					System.out.println("cacheKey" + cacheKey_img);
					AsyncHttpClient clients = new AsyncHttpClient();
					clients.post(url, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

						}

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						}
					});
				}
				return false;
			}
		});
		// The next button follows the same bound check as the "nextto" broadcast, so a tap on the
		// last row does nothing.
		xiayishou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playPosition < mList.size() - 1) {
					playPosition = playPosition + 1;
					setVisibiliti(playPosition);
				}
			}
		});
		// A BBSID that parses to a positive integer marks the community as open, shown with the
		// white icon and white text; zero, negative or empty values get the grey pair.
		// Integer.valueOf throws on non-numeric text.
		if (IsNonEmptyUtils.isString(listbean.getBBSID())) {
			if (Integer.valueOf(listbean.getBBSID()) > 0) {
				img_comminity.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.fdsvbs));
				ft_comminity.setTextColor(getResources().getColor(R.color.white));
			} else {
				img_comminity.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.fdsvbsgrey));
				ft_comminity.setTextColor(getResources().getColor(R.color.community_grey));
			}
		} else {
			img_comminity.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.fdsvbsgrey));
			ft_comminity.setTextColor(getResources().getColor(R.color.community_grey));
		}
		if (IsNonEmptyUtils.isString(listbean.getBBSID())) {
			if (Integer.valueOf(listbean.getBBSID()) > 0) {
				img_comminity.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.fdsvbs));
			} else {
				img_comminity.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.fdsvbsgrey));
			}
		} else {
			img_comminity.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.fdsvbsgrey));
		}

		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);
	}

	/**
	 * A new adapter is built over the current mList on each call. That is needed after a sort,
	 * because the sort swaps in a new list object. The list height is then measured again.
	 */
	private void initView() {
		adapter = new FindDetailListAdapter(this, mList, listbean, this, this, listbean.getActor(), listbean.getShareUrl());
		expandableListView1.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		expandableListViewHeight = ScrollExpandableListView.setListViewHeightBasedOnChildren(expandableListView1);
		System.out.println("" + expandableListViewHeight);

	}

	/**
	 * 适配屏幕
	 * 
	 * @param i
	 */
	private void setShipei(int i) {
		// The list height is set to the measured height plus i × 50 px. For example, a measured
		// 2000 px with i = 4 gives 2200 px.
		LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, expandableListViewHeight + i * 50);
		expandableListView1.setLayoutParams(imagebtn_params);
	}

	/**
	 * Returns a new list in reverse order and leaves the input untouched; for example, [a, b, c]
	 * becomes [c, b, a]. When isList rejects the input, null is returned.
	 */
	private List<FindDetailBean> getDaoxuList(List<FindDetailBean> taskList) {
		List<FindDetailBean> list = null;
		if (IsNonEmptyUtils.isList(taskList)) {
			list = new ArrayList<FindDetailBean>();
			for (int i = taskList.size() - 1; i >= 0; i--) {
				list.add(taskList.get(i));
			}
			return list;
		}
		return list;
	}

	/**
	 * Runs through message 1. It publishes the current file id, URL and name to Configs and sends
	 * "play" with playPosition and the full list. On network type 0 without the allowance, it asks
	 * through a dialog whose state is "play".
	 */
	private void startService() {
		if (FMApplication.getNetType() == -1) {
			UserToast.toSetToast(FindProgramDetailListActivity.this, "网络已断开");
		} else if (FMApplication.getNetType() == 0) {
			if (FMApplication.getAllowPlay()) {
				Configs.UpDemandPlayFileId = mList.get(playPosition).getFileID();
				Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
				Configs.notifycationName = mList.get(playPosition).getName();
				Intent intent = new Intent(FindProgramDetailListActivity.this, MediaPlayService.class);
				intent.putExtra("Play_State", "play");
				intent.putExtra("position", playPosition);
				intent.putExtra("type", Configs.DemendPlayLeiXing);
				intent.putExtra("actor", listbean.getActor());
				intent.putExtra("img", listbean.getNodePic2());
				intent.putExtra("listData", (Serializable) mList);
				startService(intent);
				MediaPlayService.controller = false;
			} else {
				DialogUtils.showDialog(FindProgramDetailListActivity.this, getResources().getString(R.string.noWifi), "play", this);
			}
		} else if (FMApplication.getNetType() == 1) {
			Configs.UpDemandPlayFileId = mList.get(playPosition).getFileID();
			Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
			Configs.notifycationName = mList.get(playPosition).getName();
			Intent intent = new Intent(FindProgramDetailListActivity.this, MediaPlayService.class);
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

	/**
	 * 初始化底部播放栏及背景图
	 */
	@SuppressLint("NewApi")
	private void initBottom() {
		// The application's saved index is used only when CommonUtil.isPlayingAt accepts it for
		// this list. The name is then shown only when the index lies inside mList.
		if (CommonUtil.isPlayingAt(mList, alication.getPlayposition())) {
			playPosition = alication.getPlayposition();
		}
		if (playPosition >= 0 && mList.size() > playPosition) {
			textView5_bofangmingcheng.setText(mList.get(playPosition).getName());
		}
		// The top image is cached on disk only. The disc image is also cached in memory and drawn
		// with a corner radius of 80.
		DisplayImageOptions optionss = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.replace).showImageForEmptyUri(R.drawable.replace).showImageOnFail(R.drawable.replace)
				.cacheInMemory(false).cacheOnDisk(true).build();
		imageLoader.displayImage(listbean.getNodePic2(), tv_top_bg, optionss);
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.disk).showImageForEmptyUri(R.drawable.disk).showImageOnFail(R.drawable.disk)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(80)).build();
		imageLoader.displayImage(listbean.getNodePic2(), img_gundong, options);
		System.out.println("ss" + listbean.getNodePic2());

		// Downloading and blurring happen off the main thread. The result is passed back through
		// blur_drawable, and NET_IMAGE_FINISH makes the main thread apply it. No blur is attempted
		// when the picture URL is null or empty.
		new Thread() {

			@Override
			public void run() {
				// 图片模糊度等级
				if (listbean != null && listbean.getNodePic2() != null && !listbean.getNodePic2().equals("")) {
					Bitmap bg = BitmapUtils.returnBitMap(listbean.getNodePic2());
					Bitmap blurBg = BitmapUtils.toBlurMap(bg, 2);
					blur_drawable = new BitmapDrawable(blurBg);
					mHandler.sendEmptyMessage(NET_IMAGE_FINISH);

				}

			};
		}.start();
		// The receiver is registered only here, after a list exists, because its handler indexes
		// mList.
		setLoading();
	}

	/**
	 * Message 0 runs after a full list load. It builds the adapter and bottom bar, then restores
	 * the play state. If live radio is playing, the bar shows as paused. If the current on-demand
	 * URL matches this list at the saved position, the bar resumes that item without restarting
	 * it. Anything else starts playback at playPosition, or at the first item when the saved
	 * position lies outside this list (another list's, or -1).
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Scrolls to the top once now and again after layout through post, because the new
				// adapter changes the content height after this pass.
				scrollView1.smoothScrollTo(0, 0);
				initView();
				initBottom();
				// The live radio case only shows the bar in the paused state, so this list does
				// not take over the player.
				if (playflsg==Configs.LivePlayLeiXing&&alication.isPlayIsFlag()) {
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
				} else if(alication.getPlayFlag() == Configs.DemendPlayLeiXing) {
					if (IsNonEmptyUtils.isString(Configs.nowPlayUrl)) {
						if (CommonUtil.isPlayingAt(mList, alication.getPlayposition())) {
							playPosition = alication.getPlayposition();
						}
						// Only a saved position within the freshly loaded list is compared.
						if (playPosition >= 0 && mList.size() > playPosition && Configs.nowPlayUrl.equals(mList.get(playPosition).getPlayURL())) {
							// The URL already plays this row: the list and column are republished
							// to the application and the bar resumes without restarting the
							// service.
							if (alication.isPlayIsFlag()) {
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
								// 如果用户登陆后就加积分首次随机需要加，
								if (loginbean != null && loginbean.getUserID() != null) {
									toDealWithSum("listenProgram", 1);
								}
							} else {
								// The URL matches but is paused: the bar shows the paused row, and
								// isChecked is set so that the next tap resumes it.
								rl_play.setVisibility(View.VISIBLE);
								stopAnims();
								play_check.setChecked(false);
								if (adapter != null) {
									adapter.setShowPlay(playPosition);
									adapter.setPlay(false);
									adapter.notifyDataSetChanged();
								}
								isChecked = true;
							}

						} else {
							// The current URL belongs to a different row or list, so playback
							// starts at playPosition, which setVisibiliti clamps to 0 when it is
							// out of range.
							setVisibiliti(playPosition);
						}
					} else {
						setVisibiliti(playPosition);
					}
				} else {
					if (IsNonEmptyUtils.isString(Configs.nowPlayUrl)) {
						// Reading row 0 is safe because message 0 is posted only for a non-empty
						// list.
						if (Configs.nowPlayUrl.equals(mList.get(0).getPlayURL())) {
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
				scrollView1.post(new Runnable() {
					@Override
					public void run() {
						scrollView1.smoothScrollTo(0, 0);
					}
				});
				break;
			// Posted by setVisibiliti after the UI is updated, so the service call runs on a later
			// turn of the main loop.
			case 1:
				startService();
				break;
			case NET_IMAGE_FINISH:
				rl_bg.setBackground(blur_drawable);
				break;
			// Appends the load-more page, hands the grown list to the adapter and measures again.
			// The extra height is 5 rows of 50 px on 720×1280 screens, 7 rows on 1080×1920 screens
			// and 4 rows otherwise.
			case 3:
				if (adapter != null) {
					int size = mList.size();
					mList.addAll(mListMore);
					adapter.setList(mList);
					adapter.notifyDataSetChanged();
					expandableListViewHeight = ScrollExpandableListView.setListViewHeightBasedOnChildren(expandableListView1);
					if (screenHeight == 1280 && screenWidth == 720) {
						setShipei(5);
					} else if (screenHeight == 1920 && screenWidth == 1080) {
						setShipei(7);
					} else {
						setShipei(4);
					}
				}
				break;
			// Posted when a refresh returns an empty list, so the bottom bar and background still
			// refresh.
			case 4:
				initBottom();
				break;
			// Both 11 and 46 close the loading dialog; their senders post them after a delay of
			// one or two seconds.
			case 11:
				dismisLoadingDialog();
				break;
			// Reply to an uncollect request. A status of "1" fills in the column's image, actor,
			// download flag and time on the remembered row, then removes it from the browsing
			// history.
			case 22:
				guanZhuBean = gzStatus.get(0);
				if (guanZhuBean.getStatus().equals("1")) {
					findDetailBean.setImg(listbean.getNodePic2());
					findDetailBean.setActor(listbean.getActor());
					findDetailBean.setDownload(listbean.getDownload());
					findDetailBean.setBrowsingTime(TimeUtil.getDate3());
					liulan.detelFrom(findDetailBean);
					UserToast.toSetToast(FindProgramDetailListActivity.this, "取消收藏");

				}
				adapter.notifyDataSetChanged();
				break;
			// Shows the point change text, for example "+3", that toDealWithSum attaches as
			// msg.obj.
			case 40:
				UserToast.showImageToast(FindProgramDetailListActivity.this, msg.obj.toString());
				break;
			case 46:
				dismisLoadingDialog();
				break;
			// Reply to a collect request. A status of "1" fills in the same fields on the
			// remembered row and adds it to the history.
			case 23:
				guanZhuBean = gzStatus.get(0);
				if (guanZhuBean.getStatus().equals("1")) {
					findDetailBean.setImg(listbean.getNodePic2());
					findDetailBean.setActor(listbean.getActor());
					findDetailBean.setDownload(listbean.getDownload());
					findDetailBean.setBrowsingTime(TimeUtil.getDate3());
					liulan.add(findDetailBean);
					UserToast.toSetToast(FindProgramDetailListActivity.this, "收藏成功");

				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	private String version;

	private String xinghao;

	private String versionName;

	private String szImei;

	/**
	 * The first page request. The URL is built from the node id, IMEI, page size, version name and
	 * page number, and the cache key is that URL plus "get". The request code tells
	 * initDataNetOrNoCache how to parse the reply.
	 */
	private void initData() {
		if (IsNonEmptyUtils.isNet(this)) {
			showLoadingDialog(this, "", "");
			String cacheKey_img = String.format(Configs.Url_find_three, listbean.getNodeID(), MobileInfo.getIMEI(this), pageSize, MobileInfo.getVersionName(this), currentPage);
			RequestNoDateCache(cacheKey_img, cacheKey_img + "get", Configs.findThreeCode);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Identical to initData apart from the request code, which routes the reply to the refresh
	 * branch that also restores the saved row.
	 */
	private void initDataNoCache() {
		if (IsNonEmptyUtils.isNet(this)) {
			showLoadingDialog(this, "", "");
			String cacheKey_img = String.format(Configs.Url_find_three, listbean.getNodeID(), MobileInfo.getIMEI(this), pageSize, MobileInfo.getVersionName(this), currentPage);
			RequestNoDateCache(cacheKey_img, cacheKey_img + "get", Configs.attr_find_twos);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * 上拉加载更多网络请求
	 */
	private void initDataMoreNoCache() {
		if (IsNonEmptyUtils.isNet(this)) {
			showLoadingDialog(this, "", "");
			String cacheKey_img = String.format(Configs.Url_find_three, listbean.getNodeID(), MobileInfo.getIMEI(this), pageSize, MobileInfo.getVersionName(this), currentPage);
			RequestNoDateCache(cacheKey_img, cacheKey_img + "get", Configs.findProgramMoreCode);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * 下拉刷新及上拉加载监听
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		/**
		 * The refresh spinner is closed after a fixed 2000 ms, whether or not the reply has
		 * arrived. The Handler is created on the thread that delivers this callback.
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			currentPage = 1;
			// 请求数据
			initDataNoCache();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			currentPage = currentPage + 1;
			// 请求数据
			initDataMoreNoCache();

			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// 列表未加载时广播尚未注册
			}
		}
	}

	/**
	 * The row is saved to Configs so that setData can restore it when the same column, matched by
	 * BBSID, is opened again.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Configs.playDemondPosition = playPosition;
		finish();
	}

	/**
	 * Handles the clicks on back, share, community, batch download and both sort buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			Configs.playDemondPosition = playPosition;
			finish();
			break;
		case R.id.ll_share:
			postShare(this);
			break;
		// Copies the column into a CommunityListBean. When the column has a type name, the screen
		// closes only for a positive BBSID and otherwise shows a toast; without a type name, it
		// closes.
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
			if (listbean != null && listbean.getType() != null && listbean.getType().getName() != null) {
				beantype.setName(listbean.getType().getName());
				beantype.setID(listbean.getType().getID());
				bean.setType(beantype);
				if (IsNonEmptyUtils.isString(listbean.getBBSID())) {
					if (Integer.valueOf(listbean.getBBSID()) > 0) {
						finish();
					} else {
						UserToast.toSetToast(this, "该栏目暂未开通社区");
					}
				} else {
					UserToast.toSetToast(this, "该栏目暂未开通社区");
				}
			} else {
				finish();
			}

			break;
		case R.id.ll_multi_download:
			// Batch download needs a download value of "1". The current mList is placed in the
			// application for DownloadSubActivity, and the intent carries only the column details.
			if (listbean != null) {
				if (IsNonEmptyUtils.isString(listbean.getDownload())) {
					if (listbean.getDownload().equals("1")) {
						Intent intent = new Intent(this, DownloadSubActivity.class);
						alication.setmList(mList);
						intent.putExtra("title", listbean.getName());
						intent.putExtra("parentId", listbean.getNodeID());
						intent.putExtra("imgUrl", listbean.getNodePic2());
						intent.putExtra("actor", listbean.getActor());
						intent.putExtra("shareurl", listbean.getShareUrl());
						startActivity(intent);
					} else {
						UserToast.toSetToast(this, getResources().getString(R.string.noDownload));
					}
				} else {
					UserToast.toSetToast(this, getResources().getString(R.string.noDownload));
				}

			}

			break;
		case R.id.ll_paixu:
			if (!IsNonEmptyUtils.isList(mList)) {
				break;
			}
			// Reverses the list and rebuilds the adapter, then maps the playing index with size −
			// old − 1. For example, with 20 rows, index 3 becomes 16, so the same item stays
			// highlighted.
			mList = getDaoxuList(mList);
			initView();
			if (isPaiXu) {
				isPaiXu = false;
				setShowPlay(mList.size() - playPosition - 1);
				playPosition = mList.size() - playPosition - 1;
				System.out.println("" + playPosition);
			} else {
				isPaiXu = true;
				setShowPlay(mList.size() - playPosition - 1);
				playPosition = mList.size() - playPosition - 1;
				System.out.println("" + playPosition);
			}
			break;
		case R.id.ll_paixufuceng:
			if (!IsNonEmptyUtils.isList(mList)) {
				break;
			}
			// Same as ll_paixu, for the second copy of the sort button.
			mList = getDaoxuList(mList);
			initView();
			if (isPaiXu) {
				isPaiXu = false;
				setShowPlay(mList.size() - playPosition - 1);
				playPosition = mList.size() - playPosition - 1;
				System.out.println("" + playPosition);
			} else {
				isPaiXu = true;
				setShowPlay(mList.size() - playPosition - 1);
				playPosition = mList.size() - playPosition - 1;
				System.out.println("" + playPosition);
			}
			break;
		default:
			break;
		}
	}

	private void postShare(Activity activity) {
		SharePopupWindow share = new SharePopupWindow(this, 2, loginbean);
		ShareModel model = new ShareModel();
		if (listbean != null) {
			// trim() requires the picture URL to be non-null. The channel name fills three fields
			// of the share model.
			model.setImageUrl(listbean.getNodePic2().trim());
			model.setText(listbean.getName());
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
					// A logged-in user who shares also posts the "shareContent" credit URL, using
					// request code 1000000.
					String url = String.format(Configs.Share_Jifen, loginbean.getUserID(), "shareContent");
					String cacheKey_img = url + "get";
					System.out.println("cacheKey" + cacheKey_img);
					RequestNoDateCache(url, cacheKey_img, 1000000);
				} else {
					UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
				}
			}
		} else {
			UserToast.toSetToast(this, "无分享数据");
		}
	}

	@Override
	public void onScrollChanged(QuickScrollView scrollView, int x, int y, int oldx, int oldy) {
		// The second copy of the header appears once the scroll passes rl_fixed's top. For
		// example, with a top of 600, y = 601 shows it and y = 600 hides it.
		top = rl_fixed.getTop();
		if (y > top) {
			rl_visibilitigone.setVisibility(View.VISIBLE);
		} else {
			rl_visibilitigone.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		// The loading dialog closes one second after the reply, whatever the reply contains.
		mHandler.sendEmptyMessageDelayed(11, 1000);
		setData(result, code);
	}

	/**
	 * Only code 220 is parsed here: element 0 of the JSON array holds the rows under "vod". If the
	 * stored BBSID matches this column, the saved row is restored. A different BBSID replaces the
	 * stored one and resets the row to 0; with none stored, this column's BBSID is stored and the
	 * current position is kept. Message 0 is posted only for a non-empty list.
	 */
	private void setData(String result, int code) {
		if (code == 220) {
			JSONArray array = JSON.parseArray(result);
			String resuly = array.get(0).toString();
			String coid = JSON.parseObject(resuly).getString("vod");
			mList = JSON.parseArray(coid, FindDetailBean.class);
			if (mList != null && mList.size() > 0) {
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
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}

		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		// A failed request only closes the loading dialog and leaves the current list as it was.
		mHandler.sendEmptyMessageDelayed(11, 1000);
	}

	@Override
	public void setExpand(int position) {
		// Works as an accordion: only the given group expands and every other group collapses. The
		// last row gets the screen-dependent extra height (5 or 7 rows of 50 px), and any other
		// row gets 4.
		for (int i = 0; i < mList.size(); i++) {
			if (i == position) {
				expandableListView1.expandGroup(i);
				if (i == mList.size() - 1) {
					if (screenHeight == 1280 && screenWidth == 720) {
						setShipei(5);
					} else if (screenHeight == 1920 && screenWidth == 1080) {
						setShipei(7);
					} else {
						setShipei(4);
					}
				} else {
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
	 * Makes position the current on-demand item. It publishes the list, column and index to the
	 * application, records the item in browsing history (update if the file id is already stored,
	 * otherwise add), and starts playback through message 1. The file id must parse as an integer,
	 * because it is used as the history key. A position outside the list starts the first item.
	 */
	@Override
	public void setVisibiliti(int position) {
		position = position >= 0 && mList.size() > position ? position : 0;
		isChecked = false;
		TimeManager timeManager = TimeManager.getInstance();
		timeManager.setmContext(this);
		playPosition = position;
		alication.setPlayFlag(Configs.DemendPlayLeiXing);
		alication.setDemendplaylist(mList);
		alication.setFindbean(listbean);
		alication.setPlayposition(position);
		alication.setPlayIsFlag(true);
		alication.setPlayType(1);
		startAnims();
		String fileid = mList.get(playPosition).getFileID();
		List<FindDetailBean> lsitfind = liulan.listByUserId(new Integer(fileid));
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

		// The last row gets the disabled-looking drawable, but the button stays clickable; its
		// listener's bound check stops it from moving past the end.
		if (position != mList.size() - 1) {
			xiayishou.setBackgroundResource(R.drawable.kuaijin_selector);
		} else {
			xiayishou.setBackgroundResource(R.drawable.kuaijin2);
		}
		rl_play.setVisibility(View.VISIBLE);
		if (adapter != null) {
			adapter.setShowPlay(position);
			adapter.setPlay(true);
			adapter.notifyDataSetChanged();
		}
		textView5_bofangmingcheng.setText(mList.get(playPosition).getName());
		// Service start is deferred through message 1 rather than called inline.
		mHandler.sendEmptyMessage(1);
		// 如果用户登陆后就加积分首次随机需要加，
		if (loginbean != null && loginbean.getUserID() != null) {
			toDealWithSum("listenProgram", 1);
		}
	}

	@Override
	public void setrestart(int position) {
		// Resumes the given row without changing playPosition. The service gets "restart" and the
		// full list but no index.
		isChecked = false;
		alication.setPlayIsFlag(true);
		startAnims();
		Configs.nowPlayUrl = mList.get(position).getPlayURL();
		isplay = "play";
		Intent intent = new Intent(FindProgramDetailListActivity.this, MediaPlayService.class);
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

	public void setVisibilitiTo(int position) {
		// Shows the bar paused on position without contacting the service. adapter must already
		// exist, because it is used before the null check. On the last row, the next button is
		// made unclickable.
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
	 * 在列表中标记播放项
	 * 
	 * @param position
	 */
	private void setShowPlay(int position) {
		if (adapter != null) {
			adapter.setShowPlay(position);
			adapter.notifyDataSetChanged();
		}
	}

	private boolean receiverRegistered;

	/**
	 * 注册广播
	 */
	public void setLoading() {
		// The flag prevents a second registration, because initBottom runs on every full load and
		// on message 4.
		if (receiver != null && !receiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("bofangpositon");
			filter.addAction("nextto");
			registerReceiver(receiver, filter);
			receiverRegistered = true;
		}
	}

	/**
	 * 播放动画
	 */
	public void startAnims() {
		// Also checks play_check and starts the microphone animation. stopAnims stops only the
		// disc, so callers stop animators themselves.
		play_check.setChecked(true);
		animators.start();
		img_gundong.setVisibility(View.VISIBLE);
		img_gundong.startAnimation(operatingAnim);
	}

	/**
	 * 停止动画
	 */
	public void stopAnims() {
		img_gundong.clearAnimation();
		operatingAnim.cancel();
		// The disc stays visible when paused; it only stops turning.
		img_gundong.setVisibility(View.VISIBLE);
	}

	/**
	 * 创建VelocityTracker对象，并将触摸事件加入到VelocityTracker当中。
	 * 
	 * @param event
	 */
	private void createVelocityTracker(MotionEvent event) {
		// A single tracker is reused for the whole gesture and created lazily on its first event.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * 手势结束时回收VelocityTracker
	 */
	public void recycleVelocityTracker() {
		// Assumes a tracker exists, which holds after createVelocityTracker has run for the same
		// gesture. It is nulled so the next gesture obtains a new one.
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	/**
	 * 获取Y方向上的手势速度
	 * 
	 * @return 返回值大于0，方向向下滑动；返回值为0，水平方向滑动；返回值小于0，方向向上滑动
	 */
	private int getScrollVelocity() {
		// The units are pixels per second, because 1000 ms is passed to computeCurrentVelocity.
		mVelocityTracker.computeCurrentVelocity(1000);// 求出1000ms内滑动的单位量
		int velocity = (int) mVelocityTracker.getYVelocity();// 实时速度
		return velocity;
	}

	/**
	 * 跳转到自动播放页
	 */
	private void toRadioPlayActivity() {
		// Opens the player on this list at playPosition. "isplay" mirrors the global flag, and the
		// flag is written back with the same value.
		isJumpPlay = true;
		Intent intent = new Intent(this, RadioPlayActivity.class);
		intent.putExtra("bean", playPosition);
		intent.putExtra("lanmutitle", listbean.getName());
		intent.putExtra("img", listbean.getNodePic2());
		intent.putExtra("zhuchiren", listbean.getActor());
		intent.putExtra("parentId", listbean.getNodeID());
		intent.putExtra("downLoad", listbean.getDownload());
		if (alication.isPlayIsFlag()) {
			intent.putExtra("isplay", "play");
			isJumpPlay = true;
			alication.setPlayIsFlag(true);
		} else {
			intent.putExtra("isplay", "pause");
			isJumpPlay = false;
			alication.setPlayIsFlag(false);
		}
		intent.putExtra("shareurl", listbean.getShareUrl());
		intent.putExtra("listData", (Serializable) mList);
		startActivity(intent);
	}

	@Override
	public void setAddCollect(FindDetailBean bean) {
		// The row is remembered so that messages 22 and 23 can update the browsing history once
		// the server replies. The file id is sent as the id argument.
		findDetailBean = bean;
		addCollect(bean.getFileID());

	}

	@Override
	public void setCanncelCollect(FindDetailBean bean) {
		findDetailBean = bean;
		cannecl(bean.getFileID());
	}

	private List<GuanZhuBean> gzStatus;

	private void addCollect(String BBSID) {

		// Not logged in: a toast appears and the login screen opens. Logged in: the add-collect
		// URL is sent with type "4".
		if (loginbean != null) {
			String userId = loginbean.getUserID();
			String url = String.format(Configs.addGuanzhuUrl, userId, "4", BBSID);
			if (IsNonEmptyUtils.isNet(this)) {
				System.out.println("cacheKey_img" + url);
				RequestNoDateCache(url, url + "get", Configs.addGuanZhuCode);
			} else {
				UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			}
		} else {
			UserToast.toSetToast(this, "请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	private void cannecl(String BBSID) {

		if (loginbean != null) {
			String userId = loginbean.getUserID();
			String url = String.format(Configs.canneclGuanzhuUrl, userId, "4", BBSID);
			if (IsNonEmptyUtils.isNet(this)) {
				// The request singleton is initialised with this context before the uncollect
				// request is sent.
				XRequest.getInstance();
				XRequest.initXRequest(this);
				System.out.println("cacheKey_img" + url);
				RequestNoDateCache(url, url + "get", Configs.canneclGuanzhuCode);
			} else {
				UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			}
		} else {
			UserToast.toSetToast(this, "请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		setData(result, code);

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Replies are sorted by request code. 407 leads to message 23 and 408 to message 22, both
		// for a non-empty status list. 220 replaces the list without restoring the saved row, and
		// 424 appends a page. 428 replaces the list, restores the row the same way setData does,
		// records Configs.BBSID and falls back to message 4 when the list is empty.
		mHandler.sendEmptyMessageDelayed(46, 2 * 1000);
		if (code == 407) {
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				mHandler.sendEmptyMessage(23);
			}
		} else if (code == 408) {
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				mHandler.sendEmptyMessage(22);
			}
		} else if (code == 220) {
			// Element 0 of the array holds the rows under "vod", the same shape that setData
			// parses.
			JSONArray array = JSON.parseArray(result);
			String resuly = array.get(0).toString();
			String coid = JSON.parseObject(resuly).getString("vod");
			mList = JSON.parseArray(coid, FindDetailBean.class);
			if (mList != null && mList.size() > 0) {
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		} else if (code == 424) {
			JSONArray array = JSON.parseArray(result);
			String resuly = array.get(0).toString();
			String coid = JSON.parseObject(resuly).getString("vod");
			mListMore = JSON.parseArray(coid, FindDetailBean.class);
			if (mListMore != null && mListMore.size() > 0) {
				Message msg = new Message();
				msg.what = 3;
				mHandler.sendMessage(msg);
			}
		} else if (code == 428) {
			mHandler.sendEmptyMessageDelayed(11, 1000);
			JSONArray array = JSON.parseArray(result);
			String resuly = array.get(0).toString();
			String coid = JSON.parseObject(resuly).getString("vod");
			mList = JSON.parseArray(coid, FindDetailBean.class);

			if (mList != null && mList.size() > 0) {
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
				Configs.BBSID = listbean.getBBSID();
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(4);
			}
		}

	}

	@Override
	public void setAnimotion(boolean isAnimotion, int position) {
		// Brings the UI into line with the global play flag. For live radio, only the microphone
		// animation changes; otherwise the disc, the adapter highlight and the check box follow as
		// well.
		if (alication.getPlayFlag() == Configs.LivePlayLeiXing) {
			if (alication.isPlayIsFlag()) {
				if (animators != null) {
					animators.start();
				}
			} else {
				if (animators != null) {
					animators.stop();
				}
			}
		} else {
			if (alication.isPlayIsFlag()) {
				startAnims();
				if (animators != null) {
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
				if (animators != null) {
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

	@Override
	public void setDemondPlayData(int position) {
		// setVisibiliti overwrites playPosition again after clamping it, so an out-of-range index
		// ends up as 0.
		playPosition = position;
		setVisibiliti(position);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets a Handler that uses this callback fall through to its own
		// handleMessage.
		return false;
	}

	/**
	 * 提示是否播放确认
	 */
	@Override
	public void setConfirm(String state) {
		// "play" repeats the allowed branch of startService. "restart" repeats the resume path of
		// the play button. Any other state does nothing.
		if (state.equals("play")) {
			Configs.UpDemandPlayFileId = mList.get(playPosition).getFileID();
			Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
			Configs.notifycationName = mList.get(playPosition).getName();
			Intent intent = new Intent(this, MediaPlayService.class);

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
			Intent intent = new Intent(this, MediaPlayService.class);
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
	 * 提示是否播放取消
	 */
	@Override
	public void setCanncel(String state) {

		// Declining playback on the metered-network prompt leaves everything paused: the global
		// flag, check box, highlight and animations are all updated, and the service is sent
		// "pause".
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
		Intent intent = new Intent(FindProgramDetailListActivity.this, MediaPlayService.class);
		intent.putExtra("Play_State", "pause");
		intent.putExtra("listData", (Serializable) mList);
		intent.putExtra("type", Configs.DemendPlayLeiXing);
		intent.putExtra("actor", listbean.getActor());
		intent.putExtra("img", listbean.getNodePic2());
		startService(intent);
	}

	/**
	 * 总是允许确认播放
	 */
	@Override
	public void setAlwaysConfirm(String state) {
		// Saves "isAllowPlay" = true in the "allowPlay" preferences; commit writes it
		// synchronously. After that, it acts exactly as setConfirm does for the same state.
		SharedPreferences spAllowPlay = getSharedPreferences("allowPlay", Activity.MODE_PRIVATE);
		// 产生一个修改该sp的editor，是一个内部类
		SharedPreferences.Editor editor = spAllowPlay.edit();
		editor.putBoolean("isAllowPlay", true);
		editor.commit();
		if (state.equals("play")) {
			Configs.UpDemandPlayFileId = mList.get(playPosition).getFileID();
			Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
			Configs.notifycationName = mList.get(playPosition).getName();
			Intent intent = new Intent(this, MediaPlayService.class);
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
			Intent intent = new Intent(this, MediaPlayService.class);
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
	 * 播放首次的积分处理
	 * 
	 * @param action
	 * @param ss 非0时提示积分变化
	 * @return 是否处理了积分
	 */
	@SuppressLint("UseValueOf")
	public boolean toDealWithSum(String action, int ss) {
		// Looks up the rule row for action and applies it while done plus already-done stays below
		// the maximum. Reward type "1" adds the reward and any other type subtracts it. The done
		// counter and the toast change only when ss is not 0. For example, done 1, already-done 2,
		// max 5, points 100, reward 3, type "1", ss 1 gives 103 points, the toast "+3" and a
		// stored count of 4. With max 3, nothing changes and false is returned.
		boolean isRefresh = false;
		// Points held as the text "null" or as null skip all credit handling.
		if (loginbean != null && loginbean.getPoint() != null && !loginbean.getPoint().equals("null")) {

			CreditRuleDBuser creditRule = new CreditRuleDBuser(this);
			List<CreditRuleBean> credit = creditRule.listByUserId(action);
			if (credit != null && credit.size() > 0) {
				// new Integer throws NumberFormatException for a rule field that is not numeric.
				int alearydone = new Integer(credit.get(0).getDone());
				int ydone = new Integer(credit.get(0).getAlreadyDone());
				int max = new Integer(credit.get(0).getMaxTime());
				if (ydone + alearydone < max) {
					String rewardtype = credit.get(0).getRewardType();
					int point = new Integer(loginbean.getPoint());
					int rewardnum = new Integer(credit.get(0).getRewardNum());
					if (rewardtype.equals("1")) {
						point = point + rewardnum;
						if (ss != 0) {
							Message msg = new Message();
							msg.what = 40;
							msg.obj = "+" + rewardnum;
							mHandler.sendMessage(msg);
							alearydone = alearydone + 1;
						}

					} else {
						point = point - rewardnum;
						if (ss != 0) {
							Message msg = new Message();
							msg.what = 40;
							msg.obj = "-" + rewardnum;
							mHandler.sendMessage(msg);
							alearydone = alearydone - 1;
						}
					}
					loginbean.setPoint(point + "");
					// The stored count is the sum of the updated done value and the already-done
					// value.
					creditRule.update(credit.get(0), alearydone + ydone);
					if (IsNonEmptyUtils.isNet(this)) {
						// The local point change is followed by a "listenProgram" credit request
						// sent with code 1234521; without a network, only a toast appears, while
						// the local change remains.
						String is_code_right = String.format(Configs.Share_Jifen, loginbean.getUserID(), "listenProgram");
						RequestNoDateCache(is_code_right, is_code_right + "get", 1234521);
					} else {
						UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
					}
					isRefresh = true;
				}
			}
		}
		return isRefresh;
	}
}
