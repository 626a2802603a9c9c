/*
 * Runs a live-event screen with a video area on top and a tab pager below, whose tabs depend on
 * two flags in the LiveInitBean passed in the intent. onCreate reads the intent extras, sizes the
 * video area, builds the tabs and pager, shows a loading dialog, binds BackService and registers a
 * receiver for its message and heartbeat broadcasts. Each message broadcast is parsed as
 * LiveChatBean JSON and routed by its message type to a fragment in mFragmentList, which the pager
 * adapter fills as it creates pages. After each message broadcast the service is bound again with
 * new extras. Leaving the screen stops playback, stops and unbinds the service and unregisters the
 * receiver.
 */
package com.bradenia.jiting.jwzt.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.LiveChatBean;
import com.bradenia.jiting.jwzt.bean.LiveInitBean;
import com.bradenia.jiting.jwzt.fragment.ImageTextLiveFragment;
import com.bradenia.jiting.jwzt.fragment.LookWatchingFragment;
import com.bradenia.jiting.jwzt.receiver.MyNetReceiver;
import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.request.base.Request;
import com.bradenia.jiting.jwzt.request.config.DataType;
import com.bradenia.jiting.jwzt.request.config.RequestCacheConfig;
import com.bradenia.jiting.jwzt.request.config.TimeController;
import com.bradenia.jiting.jwzt.request.ex.RequestParams;
import com.bradenia.jiting.jwzt.request.interfaces.NetWorkListenerInterface;
import com.bradenia.jiting.jwzt.request.interfaces.OnRequestListener;
import com.bradenia.jiting.jwzt.request.network.HttpException;
import com.bradenia.jiting.jwzt.request.response.NetworkResponse;
import com.bradenia.jiting.jwzt.service.BackService;
import com.bradenia.jiting.jwzt.service.IBackService;
import com.bradenia.jiting.jwzt.sharesdk.ShareModel;
import com.bradenia.jiting.jwzt.sharesdk.SharePopupWindow;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.view.CustomProgressDialog;
import com.bradenia.jiting.jwzt.view.SyncHorizontalScrollView;
import com.jwzt.videosmallfull.FullScreenVideoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Also receives network-state callbacks through NetWorkListenerInterface, which isNetWork uses to
 * show or hide the error layout.
 */
public class LiveVideoActivity extends FragmentActivity implements View.OnClickListener, NetWorkListenerInterface {
	XRequest requests;
	private ImageView img_share;
	private RadioGroup rg_nav_content;
	public final String ARGUMENTS_NAME = "arg";
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	private ImageView iv_nav_indicator;
	/**
	 * Left x of the last selected tab, used as the start point of the next indicator slide.
	 */
	private int currentIndicatorLeft = 0;
	private int screenWidth;
	private int screenHeight;
	private ImageView img_background, img_playIcon, play_btn;
	private TabFragmentPagerAdapter mAdapter;
	private List<Fragment> mFragmentList;
	private ViewPager mViewPager;
	private RelativeLayout rl_video;
	private ImageView img_liveback;
	/**
	 * The array chosen by the two flags sets the tab count, the indicator width and the adapter
	 * count, so its order must match the fragment positions built in getItem.
	 */
	public String[] tabTitle_all = new String[] { "图文直播", "边看边聊" };
	public String[] tabTitle_image = new String[] { "图文直播" };
	public String[] tabTitle_text = new String[] { "边看边聊" };
	private RelativeLayout rl_nav;
	private SyncHorizontalScrollView mHsv;
	private ImageLoader imageLoader;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private String liveinit, livecommunity;
	private int indicatorWidth;
	private RelativeLayout upper_layout;
	private LinearLayout ll_neterror;
	private CustomProgressDialog progressDialogs;
	private String url, img, title;
	private LiveInitBean liveInitBean = new LiveInitBean();
	private ImageTextLiveFragment imagelive;
	private LookWatchingFragment lookwatch;

	private FullScreenVideoView mVideo;
	private SeekBar mSeekBar;
	private View mBottomView;
	private TextView mPlayTime, mDurationTime;
	private ImageView mPlay, mScteen;
	private boolean isFullScreen;
	/**
	 * Last message parsed from a service broadcast.
	 */
	private LiveChatBean chatBean;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_activity);
		mFragmentList = new ArrayList<Fragment>();
		// The "livein" extra and its getData() must be present, because the lines below read from
		// them with no null check.
		liveInitBean = (LiveInitBean) getIntent().getSerializableExtra("livein");
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		img = getIntent().getStringExtra("img");

		requests = XRequest.getInstance();
		XRequest.initXRequest(LiveVideoActivity.this);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.liveplaydefult)
				.showImageForEmptyUri(R.drawable.liveplaydefult).showImageOnFail(R.drawable.liveplaydefult)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();

		// The two flags are compared as strings everywhere: both "1" gives two tabs, "0" with "1"
		// gives only the chat tab, and any other pair, e.g. "1" with "0", gives only the
		// image-text tab.
		liveinit = liveInitBean.getData().getEnableLive().trim();// 0是不显示直播，1是显示直播
		livecommunity = liveInitBean.getData().getEnableCommunity().trim();

		// Screen size is read once here, before findViewById, because the video area height is
		// derived from it; e.g. height 1920 gives 1920 / 3 - 50 = 590 px.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// initView needs the views found here, and it clicks the first tab before setListener
		// registers the check listener, so the first tab's larger text comes from
		// initNavigationHSV rather than the listener.
		findViewById();

		initView();

		setListener();
		// The dialog stays up until the first message that parses as JSON reaches mReceiver, or
		// until the back key closes it.
		showLoadingDialogFag(this, "", "");
		// 初始化网络监听广播
		MyNetReceiver dianLiangBR = new MyNetReceiver();
		dianLiangBR.setNetWorkListener(this);

		// When the cover image URL is empty, the view keeps its layout image; otherwise the
		// options show the default drawable while loading, for an empty URI and on failure.
		if (IsNonEmptyUtils.isString(liveInitBean.getData().getIndexImage())) {

			imageLoader.displayImage(liveInitBean.getData().getIndexImage(), img_background, options);
		}
		// The play icon is the only way to start playback, so it is shown only when a play URL
		// exists.
		if (IsNonEmptyUtils.isString(liveInitBean.getData().getPlayUrl())) {

			img_playIcon.setVisibility(View.VISIBLE);
		} else
			img_playIcon.setVisibility(View.GONE);

		// 启动后台服务
		initService();

	}

	private Intent mServiceIntent;
	/**
	 * Handles the two actions that registerReceiver adds to the filter; only the message action
	 * does any work.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();
			if (action.equals("org.feng.message_ACTION")) {
				String stringExtra = intent.getStringExtra("message");

				if (stringExtra != null) {// 刚开始是null
					// Only a trimmed string that starts with "{" and ends with "}" is parsed, so
					// an empty or non-object message leaves chatBean and the loading dialog
					// unchanged.
					if (!stringExtra.equals("") && stringExtra.trim().startsWith("{") && stringExtra.trim().endsWith("}")) {
						System.out.println("stringExtra.trim()" + stringExtra.trim());
						chatBean = JSON.parseObject(stringExtra.trim(), LiveChatBean.class);
						// 判断liveinit是否为1直播开启
					if (liveinit.equals("1") && livecommunity.equals("1")) {

						// With both tabs, type "1" goes to the image-text fragment at index 0 and
						// type "2" to the chat fragment at index 1; this relies on mFragmentList
						// holding fragments in pager position order, as getItem appends each one
						// when the pager creates its page.
						String type = chatBean.getLiveMsgType();
						if (type.equals("1")) {
							imagelive = (ImageTextLiveFragment) mFragmentList.get(0);
							imagelive.setImageTextLiveActivity(chatBean);
						} else if (type.equals("2")) {
							lookwatch = (LookWatchingFragment) mFragmentList.get(1);
							lookwatch.setLookWatchingActivity(chatBean);
						}
					} else if (!(liveinit.equals("0") && livecommunity.equals("1"))) {

						// This branch covers every flag pair except "0" with "1", i.e. the
						// image-text-only layout, so only type "1" messages have a fragment to go
						// to.
						String type = chatBean.getLiveMsgType();
						if (type.equals("1")) {
							imagelive = (ImageTextLiveFragment) mFragmentList.get(0);
							imagelive.setImageTextLiveActivity(chatBean);
						} else if (type.equals("2")) {

						}

					} else {
						// Chat-only layout: the chat fragment is the only page, so it sits at
						// index 0 rather than 1.
						String type = chatBean.getLiveMsgType();
						if (type.equals("1")) {

						} else if (type.equals("2")) {
							lookwatch = (LookWatchingFragment) mFragmentList.get(0);
							lookwatch.setLookWatchingActivity(chatBean);
						}

					}

					// Dismisses without clearing progressDialogs, so later messages just dismiss
					// the same dialog again.
					dismisLoadingDialogFag();
					
					}
					
				}
			
				// 切换为心跳
				mServiceIntent.putExtra("isfirst", "false");
				// Runs for every message broadcast, even when the message was null or not JSON,
				// and rebinds with the same conn and the changed extras.
				mServiceIntent.putExtra("iskaiqi", "true");
				bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);
				
			} else if (action.equals("org.feng.heart_beat_ACTION")) {// 心跳

			}

		}
	};

	private IBackService iBackService;
	/**
	 * Holds the service interface while bound; it is set on connect and cleared to null on
	 * disconnect.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			iBackService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iBackService = IBackService.Stub.asInterface(service);
		}
	};

	// 后台服务活动
	private void initService() {
		// First bind carries isfirst "true" and iskaiqi "false", plus the token and liveId from
		// the bean; mReceiver later flips both flags on this same intent.
		mServiceIntent = new Intent(this, BackService.class);
		mServiceIntent.putExtra("isfirst", "true");
		mServiceIntent.putExtra("iskaiqi", "false");
		mServiceIntent.putExtra("token", liveInitBean.getToken());
		mServiceIntent.putExtra("liveId", liveInitBean.getData().getLiveId());
		bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);

		// 注册监听服务的广播
		registerReceiver();
	}

	/**
	 * Must run after mServiceIntent is set, because mReceiver writes extras to it on each message.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.feng.heart_beat_ACTION");
		intentFilter.addAction("org.feng.message_ACTION");
		registerReceiver(mReceiver, intentFilter);

	}

	/**
	 * The dialog is built only once and reused while the field is non-null.
	 */
	public void showLoadingDialogFag(Context mContext, String titleStr, String contentStr) {
		if (progressDialogs == null) {
			progressDialogs = CustomProgressDialog.createDialog(this);
			progressDialogs.setMessage(contentStr);
			progressDialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					// The key listener returns true for every key, so the dialog consumes all key
					// events while shown.
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {// 屏蔽搜索按钮前进后退功能

					} else if (keyCode == KeyEvent.KEYCODE_BACK) {// 屏蔽返回功能
						// Clearing the field makes the next showLoadingDialogFag build a new
						// dialog; onBackPressed then tears the screen down.
						if (progressDialogs != null) {
							progressDialogs.dismiss();
							progressDialogs = null;
						}
						onBackPressed();
					}
					return true;
				}
			});
		}
		if (progressDialogs != null && !progressDialogs.isShowing()) {
			progressDialogs.show();
		}

	}

	/**
	 * Leaves progressDialogs set, so a later showLoadingDialogFag shows the same dialog again.
	 */
	public void dismisLoadingDialogFag() {

		if (progressDialogs != null) {

			progressDialogs.dismiss();

		}

	}

	@Override
	protected void onPause() {

		super.onPause();

		// Paired with MobclickAgent.onResume so the analytics agent can time the session of this
		// screen.
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {

		super.onResume();

		MobclickAgent.onResume(this);

	}

	/**
	 * Calls inside this no-argument method resolve to Activity.findViewById(int), not to itself.
	 */
	private void findViewById() {
		img_share = (ImageView) findViewById(R.id.img_share);
		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);

		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);

		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager_1);
		img_liveback = (ImageView) findViewById(R.id.img_liveback);
		img_liveback.setOnClickListener(this);
		rl_video = (RelativeLayout) findViewById(R.id.rl_video);
		// Portrait video area: full width and a third of the screen height minus 50 px, e.g. 1280
		// px high gives 376 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				screenHeight / 3 -50);
		rl_video.setLayoutParams(params);

		mVideo = (FullScreenVideoView) findViewById(R.id.videoview);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mBottomView = (View) findViewById(R.id.bottom_layout);
		mPlayTime = (TextView) findViewById(R.id.play_time);
		mDurationTime = (TextView) findViewById(R.id.total_time);
		mPlay = (ImageView) findViewById(R.id.play_btn);
		mScteen = (ImageView) findViewById(R.id.screen_btn);

		img_background = (ImageView) findViewById(R.id.img_background);
		img_playIcon = (ImageView) findViewById(R.id.img_playIcon);
		// Same id as mPlay, so play_btn and mPlay refer to one view; onClick swaps its bitmap
		// between pause and play.
		play_btn = (ImageView) findViewById(R.id.play_btn);
		play_btn.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.pause_white22));
		upper_layout = (RelativeLayout) findViewById(R.id.upper_layout);
		ll_neterror = (LinearLayout) findViewById(R.id.ll_neterror);
		ll_neterror.setVisibility(View.GONE);
		img_playIcon.setOnClickListener(this);
		play_btn.setOnClickListener(this);
		mScteen.setOnClickListener(this);

		// Hands the seek bar, time labels, play button and bottom bar to the video view, which
		// drives them during playback.
		mVideo.intitSettingVideo(mVideo, this, mSeekBar, mDurationTime, mPlay, mPlayTime, mBottomView);

		// The cover layer stays visible until the player is prepared, so the screen does not go
		// blank while the stream loads.
		mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				if (upper_layout != null)
					upper_layout.setVisibility(View.GONE);
			}
		});
		img_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postShare();
			}
		});

	}

	/**
	 * 初始化显示数据
	 */
	private void initView() {

		// The three branches differ only in the title array; the indicator width is the screen
		// width over the tab count, e.g. 1080 / 2 = 540 px, or 1080 px for one tab.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (liveinit.equals("1") && livecommunity.equals("1")) {
			int i = dm.widthPixels;
			indicatorWidth = i / tabTitle_all.length;
			ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
			cursor_Params.width = indicatorWidth;
			iv_nav_indicator.setLayoutParams(cursor_Params);

			/**
			 * 初始化滚动条的相关参数
			 */
			mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);
			mInflater = LayoutInflater.from(this);
			initNavigationHSV(tabTitle_all);

		} else if (liveinit.equals("0") && livecommunity.equals("1")) {

			int i = dm.widthPixels;
			indicatorWidth = i / tabTitle_text.length;
			ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
			cursor_Params.width = indicatorWidth;
			iv_nav_indicator.setLayoutParams(cursor_Params);

			/**
			 * 初始化滚动条的相关参数
			 */
			mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);
			mInflater = LayoutInflater.from(this);
			initNavigationHSV(tabTitle_text);
		} else {

			int i = dm.widthPixels;
			indicatorWidth = i / tabTitle_image.length;
			ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
			cursor_Params.width = indicatorWidth;
			iv_nav_indicator.setLayoutParams(cursor_Params);

			/**
			 * 初始化滚动条的相关参数
			 */
			mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);
			mInflater = LayoutInflater.from(this);
			initNavigationHSV(tabTitle_image);
		}

		// The adapter reads the same flags as the branches above, so page count and tab count stay
		// equal.
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// 设置Fragment预加载页数
		mViewPager.setOffscreenPageLimit(5);
		// Clicking the first radio button checks it and so selects page 0.
		rg_nav_content.getChildAt(0).performClick();
		rg_nav_content.getChildAt(0).requestFocus();
	}

	/**
	 * 初始化自定义的滚动条
	 */
	private void initNavigationHSV(String[] tabTitl) {
		// Each button's id is set to its index, which lets the check listener use checkedId
		// directly as both child index and page position.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tabTitl.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroupindex_item, null);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// Only a 1080 x 1812 screen gets size 12; any other size gets 16, and the first tab is
			// then raised to 18 as the selected one.
			if (width == 1080 && height == 1812) {
				rb.setTextSize(12);
			} else {
				rb.setTextSize(16);
			}

			if (i == 0) {
				rb.setTextSize(18);
			}
			rb.setId(i);
			rb.setText(tabTitl[i]);
			rb.setBackgroundResource(R.drawable.indexselect_title);

			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);

		}

	}

	private void setListener() {
		// 设置mViewPager的滚动监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// The pager and the radio group keep each other in sync: a swipe clicks the matching
			// button, and the check listener moves the pager.
			public void onPageSelected(int position) {
				if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position)).performClick();
				}
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 设置rg_nav_content的选中事件监听
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup rg, int checkedId) {
				// 改变头标文字大小，高亮
				if (rg_nav_content.getChildAt(checkedId) != null) {
					if (liveinit.equals("1") && livecommunity.equals("1")) {
						for (int i = 0; i < tabTitle_all.length; i++) {
							RadioButton rb = (RadioButton) rg_nav_content.getChildAt(i);
							rb.setTextSize(i == checkedId ? 18 : 16);

						}

					} else if (liveinit.equals("0") && livecommunity.equals("1")) {
						for (int i = 0; i < tabTitle_text.length; i++) {
							RadioButton rb = (RadioButton) rg_nav_content.getChildAt(i);
							rb.setTextSize(i == checkedId ? 18 : 16);

						}

					} else {
						for (int i = 0; i < tabTitle_image.length; i++) {
							RadioButton rb = (RadioButton) rg_nav_content.getChildAt(i);
							rb.setTextSize(i == checkedId ? 18 : 16);

						}
					}

					// 滚动条动画
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
							((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);

					// 执行位移动画
					iv_nav_indicator.startAnimation(animation);
					mViewPager.setCurrentItem(checkedId);

					// Stored so the next animation starts where this one ended.
					currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
					// For tab 0 or 1 the target is minus the left of tab 1; for higher tabs it is
					// the selected tab's left minus tab 1's left, e.g. lefts 540 and 1080 give
					// 540.
					mHsv.smoothScrollTo(
							(checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0)
									- ((RadioButton) rg_nav_content.getChildAt(1)).getLeft(), 0);

				}
			}
		});
	}

	/**
	 * ViewPager的适配器
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Creates the fragment for a position and appends it to mFragmentList; a position
			// outside the current layout leaves fragment null.
			Fragment fragment = null;
			if (liveinit.equals("1") && livecommunity.equals("1")) {

				switch (position) {
				case 0:
					fragment = new ImageTextLiveFragment(LiveVideoActivity.this, liveInitBean);
					mFragmentList.add(fragment);
					break;

				case 1:
					// 边看边聊
					fragment = new LookWatchingFragment(LiveVideoActivity.this, liveInitBean);
					mFragmentList.add(fragment);
					break;

				}
			} else if (liveinit.equals("0") && livecommunity.equals("1")) {
				switch (position) {
				case 0:
					// 边看边聊
					fragment = new LookWatchingFragment(LiveVideoActivity.this, liveInitBean);
					mFragmentList.add(fragment);
					break;

				}
			} else {
				switch (position) {
				case 0:
					fragment = new ImageTextLiveFragment(LiveVideoActivity.this, liveInitBean);
					mFragmentList.add(fragment);
					break;

				}
			}

			return fragment;
		}

		@Override
		public int getCount() {

			// Same flag test as initView: two pages when both flags are "1", otherwise one.
			return liveinit.equals("1") && livecommunity.equals("1") ? tabTitle_all.length : liveinit.equals("0") && livecommunity.equals("1") ? tabTitle_text.length
					: tabTitle_image.length;
		}
	}

	@Override
	public void onBackPressed() {
		// Also reached from the loading dialog's back key; after the base call it stops playback,
		// stops and unbinds the service and unregisters mReceiver.
		super.onBackPressed();
		if (mVideo != null) {
			if (mVideo.isPlaying()) {
				mVideo.stopPlayback();
			}
		}
		Intent intent = new Intent(this, BackService.class);
		stopService(intent);
		unbindService(conn);
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_playIcon:

			// Playback starts only on this click, from the bean's play URL; the cover, the icon
			// and the layout background are replaced by black.
			String path = liveInitBean.getData().getPlayUrl();
			if (IsNonEmptyUtils.isString(path)) {
				mVideo.playVideo(path);
				img_playIcon.setVisibility(View.GONE);
				img_background.setVisibility(View.GONE);
				rl_video.setBackgroundColor(Color.parseColor("#000000"));
			}
			break;
		// Same teardown as onBackPressed, followed by finish.
		case R.id.img_liveback:
			if (mVideo != null) {
				if (mVideo.isPlaying()) {
					mVideo.stopPlayback();
				}
			}
			Intent intent = new Intent(this, BackService.class);
			stopService(intent);
			unbindService(conn);
			unregisterReceiver(mReceiver);
			finish();
			break;
		case R.id.play_btn:
			// Toggles playback and swaps the button bitmap to show the action the next tap will
			// take.
			if (mVideo.isPlaying()) {
				mVideo.pause();
				play_btn.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.play_icon22));
			} else {
				mVideo.start();
				play_btn.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.pause_white22));
			}
			break;
		case R.id.screen_btn:
			// Leaving full screen restores portrait and the screenHeight / 3 - 50 height used in
			// findViewById.
			if (isFullScreen) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						screenHeight / 3 - 50);
				rl_video.setLayoutParams(params);
				isFullScreen = false;
			} else {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// Landscape size swaps the portrait measurements taken in onCreate, e.g. 1080 x
				// 1920 portrait gives 1920 wide by 1080 high.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenHeight,
						screenWidth);
				rl_video.setLayoutParams(params);
				isFullScreen = true;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Sends a GET with a 5 s timeout and every cache option false; the mRequestTag argument is
	 * passed twice to sendGet.
	 */
	protected void RequestNoDateCache(final String url, final String mRequestTag, final int code) {
		TimeController timeController = new TimeController();
		timeController.setTimeout(5 * 1000);
		RequestCacheConfig con = new RequestCacheConfig(false, false, false, false, false, false, false, timeController);
		OnRequestListener<String> listener = new OnRequestListener<String>() {

			@Override
			public void onRequestPrepare(Request<?> request) {

			}

			@Override
			public void onRequestFailed(Request<?> request, HttpException e) {

			}

			@Override
			public void onRequestRetry(Request<?> request, int currentRetryCount, HttpException previousError) {

			}

			@Override
			public void onRequestDownloadProgress(Request<?> request, long transferredBytesSize, long totalSize) {

			}

			@Override
			public void onRequestUploadProgress(Request<?> request, long transferredBytesSize, long totalSize, int currentFileIndex,
					File currentFile) {

			}

			@Override
			public void onRequestFinish(Request<?> request, Map<String, String> headers, String s) {

			}

			@Override
			public void onCacheDataLoadFinish(Request<?> request, Map<String, String> headers, String s) {

			}

			@Override
			public void onParseNetworkResponse(Request<?> request, NetworkResponse response, String json) {
				// Only the parse callback does work: it forwards the raw JSON and the caller's
				// code to initDataNetOrNoCache, which does nothing in this class unless
				// overridden.
				initDataNetOrNoCache(json, code);

			}

			@Override
			public void onDone(Request<?> request, Map<String, String> headers, String s, DataType dataType) {

			}

		};
		RequestParams params = new RequestParams();

		requests.sendGet(mRequestTag, url, mRequestTag, params, con, listener);
	}

	protected void initDataNetOrNoCache(String s, int code) {

	}

	@Override
	public void isNetWork(int netType) {
		// A network type of -1 shows the error layout; any other value hides it.
		if (netType == -1) {// 没有网络
			ll_neterror.setVisibility(View.VISIBLE);
		} else {// 有网络
			ll_neterror.setVisibility(View.GONE);
		}
	}

	private void postShare() {
		// Builds the share content from the intent's title, image and URL, reusing the title for
		// every text field, and shows the popup at the bottom center of the R.id.sign view.
		SharePopupWindow share = new SharePopupWindow(LiveVideoActivity.this, 4, null);
		ShareModel model = new ShareModel();
		model.setImageUrl(img);
		model.setText(title);
		model.setTitle(title);
		model.setUrl(url);
		model.setLanmuname(title);
		model.setPinlvname(title);
		model.setDestrtion(title);
		share.initShareParams(model);
		share.showShareWindow();
		share.showAtLocation((View) findViewById(R.id.sign), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
