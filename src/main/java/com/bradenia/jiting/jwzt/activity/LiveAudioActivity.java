/*
 * Shows a live-broadcast screen whose tabs depend on two flags in the LiveInitBean passed in the
 * launching intent: "1"/"1" gives an image-text tab and a chat tab, "0"/"1" gives only the chat
 * tab, and any other pair gives only the image-text tab. onCreate reads the intent, builds the tab
 * strip and pager, then binds BackService and registers a receiver. Incoming message broadcasts
 * are parsed into LiveChatBean and routed by message type to the fragment at the matching index of
 * mFragmentList. A reconnect broadcast unbinds and stops the service and starts a six-second
 * polling timer; a parsed poll response goes through the handler, which binds the service again.
 * releasePlayer, guarded by isBound and isRegistered, is the shared teardown for back, close and
 * destroy.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LiveChatBean;
import com.bradenia.jiting.jwzt.bean.LiveInitBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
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
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.sharesdk.ShareModel;
import com.bradenia.jiting.jwzt.sharesdk.SharePopupWindow;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.DeviceUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.MediaManagerUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.CustomProgressDialog;
import com.bradenia.jiting.jwzt.view.SyncHorizontalScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 直播
 * 
 */
public class LiveAudioActivity extends FragmentActivity implements OnClickListener,NetWorkListenerInterface{
	public final String ARGUMENTS_NAME = "arg";

	/** 指示器宽度 **/
	private int indicatorWidth;
	/** 指示器初始位置 **/
	private int currentIndicatorLeft = 0;
	/**
	 * Assigned in the instance initializer below, so it exists before onCreate runs; every
	 * bindService and unbindService call in this class uses this one connection.
	 */
	private ServiceConnection conn;
	private LayoutInflater mInflater;
	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mAdapter;
	/**
	 * Filled by TabFragmentPagerAdapter.getItem in the order the pager asks for pages; the
	 * receiver reads fragments back from it by index 0 or 1.
	 */
	private List<Fragment> mFragmentList;
	/**
	 * The length of whichever of these three arrays matches the flag pair sets the page count, the
	 * number of tab buttons and the bounds of the text-size loops.
	 */
	public String[] tabTitle_all = { "图文直播", "边听边聊" };
	public String[] tabTitle_image = { "图文直播", };
	public String[] tabTitle_text = { "边听边聊" };
	/** 分页标签栏 **/
	private SyncHorizontalScrollView mHsv;
	/** 分页footview新容器类 **/
	private RelativeLayout rl_nav;
	/** 分页滚动容器 **/
	private RadioGroup rg_nav_content;
	/** 分页底部滚动线 **/
	private ImageView iv_nav_indicator;
	/** 分页左箭头 **/
	private ImageView iv_nav_left;
	/** 分页右箭头 **/
	private ImageView iv_nav_right;
	/**
	 * Every layout divides the screen width by this fixed 2, so even a lone tab is half the screen
	 * wide; for example, 1080 px gives 540 px.
	 */
	private int length = 2;
	private ImageView img_liveAudioBack, img_showplay, img_playback, img_playandpause, img_audiobg, img_share_audio;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Set true once a tap has started the stream from the play URL; the completion callback sets
	 * it back to false, so the next tap starts from the URL again.
	 */
	private boolean isFirst;
	/**
	 * True while the stream is playing: the branches in onClick pause when it is true and resume
	 * when it is false, and it picks the play or pause icon.
	 */
	private boolean isPause;
	private RelativeLayout rl_play;
	/**
	 * Replaced in onCreate by the "livein" extra and again by each parsed poll response, so later
	 * binds and polls use the newest liveId and token.
	 */
	private LiveInitBean liveInitBean = new LiveInitBean();
	private String id, title, img, url;
	private Intent mServiceIntent;
	private IBackService iBackService;
	/**
	 * liveinit and livecommunity hold the trimmed flag strings compared against "1" and "0"
	 * throughout; equals is called on them, so both must be non-null after onCreate.
	 */
	private String liveinit;
	private String livecommunity;
	private FMApplication apps;
	XRequest requests;
	private String result;
	private ImageTextLiveFragment imagelive;
	private LiveChatBean chatBean;
	private List<LiveChatBean> chatdataImage = new ArrayList<LiveChatBean>();
	private List<LiveChatBean> chatdataVideo = new ArrayList<LiveChatBean>();
	private LookWatchingFragment lookwatch;
	private Timer timer;
	private TimerTask task;
	/**
	 * Counts timer ticks across every run of the polling task; from the fifth tick onward each
	 * tick either shows a toast or posts message 11.
	 */
	private int totle;
	private CustomProgressDialog progressDialogs;
	private LinearLayout ll_neterror;
	/**
	 * isBound and isRegistered let releasePlayer skip unbinding or unregistering something that
	 * was never bound or registered, since Android throws IllegalArgumentException for either.
	 */
	private boolean isBound;
	private boolean isRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveaudio_activity);
		apps = (FMApplication) getApplication();
		mFragmentList = new ArrayList<Fragment>();
		// The "livein" extra must be present: getData() is dereferenced on it a few lines below.
		liveInitBean = (LiveInitBean) getIntent().getSerializableExtra("livein");
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		img = getIntent().getStringExtra("img");
		requests = XRequest.getInstance();
		XRequest.initXRequest(this);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.audiobg)
				.showImageForEmptyUri(R.drawable.audiobg).showImageOnFail(R.drawable.audiobg).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		// The loading dialog stays up until the receiver gets its first non-empty message, which
		// schedules the dismissal three seconds later.
		showLoadingDialogFag(LiveAudioActivity.this, "", "");
		liveinit = liveInitBean.getData().getEnableLive().trim();
		livecommunity = liveInitBean.getData().getEnableCommunity().trim();
		MyNetReceiver dianLiangBR = new MyNetReceiver();
		// This activity becomes the receiver's NetWorkListenerInterface, so isNetWork is the
		// callback that shows or hides the network error banner.
		dianLiangBR.setNetWorkListener(LiveAudioActivity.this);
		// The order matters: views must be found before initView sizes them. setListener runs
		// after initView, so the performClick on tab 0 inside initView happens before the
		// checked-change listener is attached.
		findViewById();
		initView();
		setListener();
		if (IsNonEmptyUtils.isString(liveInitBean.getData().getIndexImage())) {
			// The display options show the audiobg drawable while loading, for an empty URI and on
			// failure, so only a successful load replaces the background.
			imageLoader.displayImage(liveInitBean.getData().getIndexImage(), img_audiobg, options);
		}
		// The play button is shown only when the bean carries a non-empty play URL, because
		// onClick has nothing to stream without one.
		if(IsNonEmptyUtils.isString(liveInitBean.getData().getPlayUrl())){
			img_showplay.setVisibility(View.VISIBLE);
		}else{
			img_showplay.setVisibility(View.GONE);
		}
		// isFirst1 is initialized to true in its field declaration, so the first bind happens once
		// per activity instance.
		if (isFirst1) {
			initService();
			isFirst1 = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/** Unbinds the player service and unregisters the receiver, each once. */
	private void releasePlayer() {
		// Called from onBackPressed, the close button and onDestroy, so the flags keep the second
		// and third calls from unbinding or unregistering twice.
		if (isBound) {
			unbindService(conn);
			isBound = false;
		}
		if (isRegistered) {
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}

	@Override
	protected void onDestroy() {
		// A timer exists only after a reconnect broadcast has started polling through
		// autofailserver.
		if (timer != null) {
			timer.cancel();
		}
		releasePlayer();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void initService() {
		// The first bind sends isfirst "true" and iskaiqi "false"; the message branch of the
		// receiver later flips both on this same intent before binding again. Token and liveId
		// come from the current liveInitBean.
		mServiceIntent = new Intent(LiveAudioActivity.this, BackService.class);
		mServiceIntent.putExtra("isfirst", "true");
		mServiceIntent.putExtra("iskaiqi", "false");
		mServiceIntent.putExtra("token", liveInitBean.getToken());
		mServiceIntent.putExtra("liveId", liveInitBean.getData().getLiveId());
		isBound = bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);
		registerReceiver();
	}

	/**
	 * Public entry into polling, called from the reconnect branch of the receiver.
	 */
	public void autofailserver() {
		initDate();
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages run there. Message
	 * 10 comes from a parsed poll response and binds again; message 11 comes from the timer and
	 * ends polling.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 10:
				initService();
				break;
			case 11:
				// Cancelling both the timer and its task stops the six-second polling for good; a
				// new poll needs another initDate call.
				timer.cancel();
				task.cancel();
				break;
			default:
				break;
			}
		}
	};

	boolean isFirst1 = true;

	{
		// Stores the AIDL proxy on connect and clears it on disconnect.
		conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				iBackService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				iBackService = IBackService.Stub.asInterface(service);
			}
		};
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@SuppressLint("HandlerLeak")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each message broadcast binds the service again at the end, even when its text is
			// null or empty.
			if (action.equals("org.feng.message_ACTION")) {
				String stringExtra = intent.getStringExtra("message");
				if (stringExtra == null || stringExtra.equals("")) {
				} else {
					// Only text that, once trimmed, begins with "{" and ends with "}" is parsed;
					// other non-empty text skips parsing but still schedules the dialog dismissal.
					if(stringExtra.trim().startsWith("{")&&stringExtra.trim().endsWith("}")){
						System.out.println("stringExtra.trim()"+stringExtra.trim());
						// Each replace removes the comma in front of the listed sequence, for
						// example ",@P" becomes "@P", before the text is passed to
						// JSON.parseObject.
						stringExtra = stringExtra.replace(",@P", "@P");
						stringExtra = stringExtra.replace("/:,@-D", "/:@-D");
						stringExtra = stringExtra.replace(",@o", "@o");
						stringExtra = stringExtra.replace(",@f", "@f");
						stringExtra = stringExtra.replace(",@x", "@x");
						stringExtra = stringExtra.replace(",@!", "@!");
						stringExtra = stringExtra.replace(",@@", "@@");
						stringExtra = stringExtra.replace("[/::,@]", "[/::@]");
						chatBean = JSON.parseObject(stringExtra.trim(), LiveChatBean.class);
							// With both tabs, type "1" goes to the image-text fragment at index 0
							// and type "2" goes to the chat fragment at index 1.
							if (liveinit.equals("1") && livecommunity.equals("1")) {
								String type = chatBean.getLiveMsgType();
								if (type.equals("1")) {
									imagelive = ((ImageTextLiveFragment) mFragmentList.get(0));
									imagelive.setImageTextLiveActivity(chatBean);
								} else if (type.equals("2")) {
									lookwatch = ((LookWatchingFragment) mFragmentList.get(1));
									lookwatch.setLookWatchingActivity(chatBean);
								}
							} else if (!(liveinit.equals("0") && livecommunity.equals("1"))) {
								String type = chatBean.getLiveMsgType();
								if (type.equals("1")) {
									imagelive = ((ImageTextLiveFragment) mFragmentList.get(0));
									imagelive.setImageTextLiveActivity(chatBean);
								} else if (type.equals("2")) {
								}
							} else {
								// Only the "0"/"1" pair reaches here; the chat fragment is the
								// sole page, so type "2" goes to index 0.
								String type = chatBean.getLiveMsgType();
								if (type.equals("1")) {
								} else if (type.equals("2")) {
									lookwatch = ((LookWatchingFragment) mFragmentList.get(0));
									lookwatch.setLookWatchingActivity(chatBean);
								}
							}
					}
					// Each non-empty message schedules its own one-shot dismissal 3000 ms later;
					// dismisLoadingDialogFag does nothing once the dialog field is null.
					new Handler() {
						@Override
						public void handleMessage(android.os.Message msg) {
							dismisLoadingDialogFag();
						}
					}.sendEmptyMessageDelayed(0, 3000);
				}
				// The reused intent now carries isfirst "false" and iskaiqi "true"; isBound takes
				// the result of this new bind.
				mServiceIntent.putExtra("isfirst", "false");
				mServiceIntent.putExtra("iskaiqi", "true");
				isBound = bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);
			} else if (action.equals("org.feng.heart_beat_ACTION")) {
			} else if (action.equals("org.feng.chong_lian_ACTION")) {
				System.out.println("lnlnln");
				// Reconnect path: unbind and stop the service, then poll; a successful response
				// posts message 10, which runs initService to bind and register again.
				unbindService(conn);
				isBound = false;
				stopService(mServiceIntent);
				autofailserver();
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					System.out.println("lnlnln");
				} else {
					System.out.println("lnlnln");
				}
			}
		}
	};

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.feng.heart_beat_ACTION");
		intentFilter.addAction("org.feng.message_ACTION");
		intentFilter.addAction("org.feng.chong_lian_ACTION");
		registerReceiver(mReceiver, intentFilter);
		// Recorded so releasePlayer unregisters mReceiver only after this registration has
		// happened.
		isRegistered = true;
	}

	public void showLoadingDialogFag(Context mContext, String titleStr, String contentStr) {
		// The dialog is built lazily once and reused; after a back-key dismissal the field is
		// null, so the next call builds a fresh dialog.
		if (progressDialogs == null) {
			progressDialogs = CustomProgressDialog.createDialog(LiveAudioActivity.this);
			progressDialogs.setMessage(contentStr);
			progressDialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_SEARCH:
						break;
					case KeyEvent.KEYCODE_BACK:
						if (progressDialogs != null) {
							progressDialogs.dismiss();
							progressDialogs = null;
						}
						onBackPressed();
						break;
					default:
						break;
					}
					return true;
				}
			});
		}
		// Calling show again while the dialog is already visible is skipped.
		if (progressDialogs != null && !progressDialogs.isShowing()) {
			progressDialogs.show();
		}
	}

	public void dismisLoadingDialogFag() {
		if (progressDialogs != null) {
			// The reference is kept, so a later showLoadingDialogFag shows the same dialog again.
			progressDialogs.dismiss();
		}
	}

	private void findViewById() {
		img_share_audio = (ImageView) findViewById(R.id.img_share_audio);
		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager_1);
		img_liveAudioBack = (ImageView) findViewById(R.id.img_liveAudioBack);
		img_liveAudioBack.setOnClickListener(this);
		img_showplay = (ImageView) findViewById(R.id.img_showplay);
		img_showplay.setOnClickListener(this);
		rl_play = (RelativeLayout) findViewById(R.id.rl_play);
		img_playback = (ImageView) findViewById(R.id.img_playback);
		img_playback.setOnClickListener(this);
		img_playandpause = (ImageView) findViewById(R.id.img_playandpause);
		img_playandpause.setOnClickListener(this);
		img_audiobg = (ImageView) findViewById(R.id.img_audiobg);
		ll_neterror = (LinearLayout) findViewById(R.id.ll_neterror);
		// The error banner starts hidden and is shown only when isNetWork reports type -1.
		ll_neterror.setVisibility(View.GONE);
		img_share_audio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 初始化分页导航和ViewPager
	 */
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The three branches size the indicator identically and differ only in the title array
		// passed on; on a 1080-px screen the indicator is 540 px wide.
		if (liveinit.equals("1") && livecommunity.equals("1")) {
			indicatorWidth = dm.widthPixels / length;
			// 初始化指示器的长宽
			LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
			cursor_Params.width = indicatorWidth;// 初始化滚动条宽度
			iv_nav_indicator.setLayoutParams(cursor_Params);
			mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, LiveAudioActivity.this);
			mInflater = LayoutInflater.from(LiveAudioActivity.this);
			initNavigationHSV(tabTitle_all);
		} else if (liveinit.equals("0") && livecommunity.equals("1")) {
			indicatorWidth = dm.widthPixels / length;
			// 初始化指示器的长宽
			LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
			cursor_Params.width = indicatorWidth;// 初始化滚动条宽度
			iv_nav_indicator.setLayoutParams(cursor_Params);
			mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, LiveAudioActivity.this);
			mInflater = LayoutInflater.from(LiveAudioActivity.this);
			initNavigationHSV(tabTitle_text);
		} else {
			indicatorWidth = dm.widthPixels / length;
			// 初始化指示器的长宽
			LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
			cursor_Params.width = indicatorWidth;// 初始化滚动条宽度
			iv_nav_indicator.setLayoutParams(cursor_Params);
			mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, LiveAudioActivity.this);
			mInflater = LayoutInflater.from(LiveAudioActivity.this);
			initNavigationHSV(tabTitle_image);
		}
		/** 初始化导航条,Fragment **/
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// A limit of 5 exceeds the page count of at most two, so every page is created and kept,
		// which fills mFragmentList before messages arrive.
		mViewPager.setOffscreenPageLimit(5);// 设置预加载页数
		// Checks tab 0 so the strip starts on the first page, which matches the pager's default
		// item.
		rg_nav_content.getChildAt(0).performClick();
		rg_nav_content.getChildAt(0).requestFocus();
	}

	/**
	 * 初始化滑动导航标签
	 * 
	 * @param tabTitl
	 */
	private void initNavigationHSV(String[] tabTitl) {
		// Clearing first keeps a repeated call from adding duplicate buttons.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tabTitl.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroupindex_item, null);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// Text is 12 on a display of exactly 1080 by 1812 pixels and 16 on any other; tab 0 is
			// then raised to 18 so it starts highlighted.
			if (width == 1080 && height == 1812) {
				rb.setTextSize(12);
			} else {
				rb.setTextSize(16);
			}
			if (i == 0) {
				rb.setTextSize(18);
			}
			// Button ids equal their index, so checkedId in the listener doubles as child index
			// and page index.
			rb.setId(i);
			rb.setText(tabTitl[i]);
			rb.setBackgroundResource(R.drawable.indexselect_title);
			rb.setLayoutParams(new LayoutParams(indicatorWidth, LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void setListener() {
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swiping selects the matching tab; when the swipe came from a tab click, that
				// button is already checked, so performClick fires no further checked change.
				if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position)).performClick();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		rg_nav_content.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Looks the button up by checkedId used as a child index, relying on the ids set
				// in initNavigationHSV.
				if (rg_nav_content.getChildAt(checkedId) != null) {
					// 遍历设置字体
					if (liveinit.equals("1") && livecommunity.equals("1")) {
						for (int i = 0; i < tabTitle_all.length; i++) {
							RadioButton button = (RadioButton) rg_nav_content.getChildAt(i);
							button.setTextSize(i == checkedId ? 18 : 16);
						}
					} else if (liveinit.equals("0") && livecommunity.equals("1")) {
						for (int i = 0; i < tabTitle_text.length; i++) {
							RadioButton button = (RadioButton) rg_nav_content.getChildAt(i);
							button.setTextSize(i == checkedId ? 18 : 16);
						}
					} else {
						for (int i = 0; i < tabTitle_image.length; i++) {
							RadioButton button = (RadioButton) rg_nav_content.getChildAt(i);
							button.setTextSize(i == checkedId ? 18 : 16);
						}
					}
					// Slides the indicator from the last recorded left edge to the new button's
					// left in 100 ms; fillAfter keeps it there. With two tabs on a 1080-px screen,
					// picking tab 1 moves it from 0 to 540.
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					// 执行位移动画
					iv_nav_indicator.startAnimation(animation);
					mViewPager.setCurrentItem(checkedId); // ViewPager 跟随一起 切换

					// 记录当前 下标的距最左侧的 距离
					currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
					// For tabs 0 and 1 the target is 0 minus tab 1's left, for example 0 − 540 =
					// −540; for later tabs it is the chosen tab's left minus tab 1's left.
					mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0) - ((RadioButton) rg_nav_content.getChildAt(1)).getLeft(), 0);
				}
			}
		});
	}

	/**
	 * Page count and page content follow the same flag pairs as initView, so tabs and pages stay
	 * in step.
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			if (liveinit.equals("1") && livecommunity.equals("1")) {
				return tabTitle_all.length;
			} else if (liveinit.equals("0") && livecommunity.equals("1")) {
				return tabTitle_text.length;
			} else {
				return tabTitle_image.length;
			}
		}

		@Override
		public Fragment getItem(int arg0) {
			// Each created fragment is appended to mFragmentList, so list order follows the order
			// the pager requests pages; an index past the count returns null.
			Fragment fragment = null;
			if (liveinit.equals("1") && livecommunity.equals("1")) {
				switch (arg0) {
				case 0:
					fragment = new ImageTextLiveFragment(LiveAudioActivity.this,liveInitBean);
					mFragmentList.add(fragment);
					break;
				case 1:
					fragment = new LookWatchingFragment(LiveAudioActivity.this,liveInitBean);
					mFragmentList.add(fragment);
					break;
				default:
					return null;
				}
				return fragment;
			} else if (liveinit.equals("0") && livecommunity.equals("1")) {
				switch (arg0) {
				case 0:
					fragment = new LookWatchingFragment(LiveAudioActivity.this,liveInitBean);
					mFragmentList.add(fragment);
					break;
				default:
					return null;
				}
				return fragment;
			} else {
				switch (arg0) {
				case 0:
					fragment = new ImageTextLiveFragment(LiveAudioActivity.this,liveInitBean);
					mFragmentList.add(fragment);
					break;
				default:
					return null;
				}
				return fragment;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The superclass call finishes the activity first; media is then paused and the service
		// released, but unlike the close button, BackService is not stopped here.
		super.onBackPressed();
		MediaManagerUtils.pause();
		releasePlayer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_liveAudioBack:
			// The close button pauses playback, stops BackService, releases the binding and
			// receiver, then finishes.
			MediaManagerUtils.pause();
			Intent intent = new Intent(this, BackService.class);
			stopService(intent);
			releasePlayer();
			this.finish();
			break;
		case R.id.img_showplay:
			// Swaps the play button for the player bar; the playback button below swaps them back.
			img_showplay.setVisibility(View.GONE);
			rl_play.setVisibility(View.VISIBLE);
			break;
		case R.id.img_playandpause:
			// Once started: if playing, pause and, when the app flag says MediaPlayService had
			// been playing, tell it to restart. If paused, tell the service to pause under that
			// flag, then resume the stream.
			if (isFirst) {
				if (isPause) {
					MediaManagerUtils.pause();
					isPause = false;
					img_playandpause.setImageBitmap(BitmapUtils.readBitMap(this,R.drawable.jingrulive));
					if(apps.isPlayIsFlag()){
						Intent intents = new Intent(LiveAudioActivity.this,MediaPlayService.class);
						intents.putExtra("Play_State", "restart");
						intents.putExtra("type",apps.getPlayFlag());
						startService(intents);
					}
				} else {
					if(apps.isPlayIsFlag()){
						Intent intents = new Intent(LiveAudioActivity.this,MediaPlayService.class);
						intents.putExtra("Play_State", "pause");
						intents.putExtra("type",apps.getPlayFlag());
						startService(intents);
					}
					MediaManagerUtils.resume();
					isPause = true;
					img_playandpause.setImageBitmap(BitmapUtils.readBitMap(this,R.drawable.jingrulivepause));
				}
			} else {
				// First tap: stream the play URL, tell MediaPlayService to pause with the app's
				// play type, and mark the stream as started and playing.
				if(IsNonEmptyUtils.isString(liveInitBean.getData().getPlayUrl())){
					MediaManagerUtils.playSound(liveInitBean.getData().getPlayUrl(),new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							isFirst = false;
						}
					});
					Intent intents = new Intent(LiveAudioActivity.this,MediaPlayService.class);
					intents.putExtra("Play_State", "pause");
					intents.putExtra("type",apps.getPlayFlag());
					startService(intents);
					isFirst = true;
					isPause = true;
					img_playandpause.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.jingrulivepause));
				}
			}
			break;
		case R.id.img_playback:
			img_showplay.setVisibility(View.VISIBLE);
			rl_play.setVisibility(View.GONE);
			break;
		}
	}
	protected void RequestNoDateCache(String url, String mRequestTag, final int code) {
		TimeController timeController = new TimeController();
		// The request times out after 5000 ms, and only onParseNetworkResponse acts, passing the
		// raw body on; the other callbacks do nothing.
		timeController.setTimeout(5000);
		RequestCacheConfig con = new RequestCacheConfig(false, false, false, false, false, false, false, timeController);
		requests.sendGet(mRequestTag, url, mRequestTag, new RequestParams(), con, new OnRequestListener<String>() {
			@Override
			public void onRequestRetry(Request<?> request, int currentRetryCount, HttpException previousError) {
			}

			@Override
			public void onRequestPrepare(Request<?> request) {
			}

			@Override
			public void onRequestFailed(Request<?> request, HttpException httpException) {
			}

			@Override
			public void onRequestDownloadProgress(Request<?> request, long transferredBytesSize, long totalSize) {
			}

			@Override
			public void onRequestUploadProgress(Request<?> request, long transferredBytesSize, long totalSize, int currentFileIndex, File currentFile) {
			}

			@Override
			public void onRequestFinish(Request<?> request, Map<String, String> headers, String result) {
			}

			@Override
			public void onCacheDataLoadFinish(Request<?> request, Map<String, String> headers, String result) {
			}

			@Override
			public void onParseNetworkResponse(Request<?> request, NetworkResponse networkResponse, String result) {
				initDataNetOrNoCache(result, code);
			}

			@Override
			public void onDone(Request<?> request, Map<String, String> headers, String result, DataType dataType) {
			}
		});
	}
	/**
	 * 网络请求 刷新缓存后 处理数据
	 * @param result
	 * @param code
	 */
	protected void initDataNetOrNoCache(String result, int code) {
		// A null or empty body is ignored, so a failed poll leaves the current bean and binding
		// unchanged.
		if(result == null || result.equals("")) return;
		// Replacing the bean here means the next initService and every later poll use the new
		// liveId and token.
		liveInitBean = JSON.parseObject(result, LiveInitBean.class);
		// Binding is handed to the handler as message 10 so it runs on the main thread rather than
		// the request callback's thread.
		Message message = new Message();
		message.what = 10;
		handler.sendMessage(message);
	}
	private void initDate() {
		// Each call creates a new Timer and overwrites the field; the task first runs at once,
		// then every 6000 ms.
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				totle = totle + 1;
				// From tick 5 on, with no network (type -1) each tick shows a toast; with any
				// network the tick posts 11 to stop polling. Ticks at 0, 6, 12 and 18 s only
				// request, so the tick at 24 s is the first that can stop, and it still sends a
				// request.
				if (totle >= 5) {
					if (FMApplication.getNetType() == -1) {
						UserToast.toSetToast(LiveAudioActivity.this, "您的网络出故障啦,请稍后重试！");
					} else {
						handler.sendEmptyMessage(11);
					}
				}
				FMApplication apps = (FMApplication) getApplication();
				LoginResultBean loginbena = apps.getLoginResultBean();
				// A logged-in user with a username is sent as "u_" plus the user id with that
				// username; arguments follow the order id, liveId, name, photo, device UUID,
				// level.
				if (loginbena != null && loginbena.getUserID() != null) {
					if (loginbena.getUsername() != null && !loginbena.getUsername().equals("")) {
						String url = String.format(Configs.Url_Live_room, "u_" + loginbena.getUserID(), liveInitBean.getData().getLiveId(),loginbena.getUsername() , loginbena.getPhoto(),DeviceUtils.getDeviceUUID(LiveAudioActivity.this),loginbena.getLevel());
						System.out.println("url" + url);
						RequestNoDateCache(url, url + "get", Configs.feedBackCode);
					} else {
						// With no username, the phone number is masked as its first three
						// characters, "****" and characters 7 to 10, so "abcdefghijk" becomes
						// "abc****hijk"; the number needs at least 11 characters.
						String phonenum = apps.getLoginResultBean().getPhoneNum().substring(0, 3) + "****" + apps.getLoginResultBean().getPhoneNum().substring(7, 11);
						String url = String.format(Configs.Url_Live_room, "u_" + loginbena.getUserID(), liveInitBean.getData().getLiveId(), phonenum, loginbena.getPhoto(),DeviceUtils.getDeviceUUID(LiveAudioActivity.this),loginbena.getLevel());
						System.out.println("url" + url);
						RequestNoDateCache(url, url + "get", Configs.feedBackCode);
					}
				} else {
					// A guest gets "y_" plus the current milliseconds as its id, with an empty
					// name, photo and level.
					String url = String.format(Configs.Url_Live_room, "y_" + System.currentTimeMillis(), liveInitBean.getData().getLiveId(), "","",DeviceUtils.getDeviceUUID(LiveAudioActivity.this),"");
					System.out.println("url" + url);
					RequestNoDateCache(url, url + "get", Configs.feedBackCode);
				}
			}
		};
		timer.schedule(task, 0, 6 * 1000);
	}
	@Override
	public void isNetWork(int netType) {
		// Type -1 means no network and shows the error banner; any other type hides it.
		if(netType==-1){
			ll_neterror.setVisibility(View.VISIBLE);
		}else{
			ll_neterror.setVisibility(View.GONE);
		}
	}
	private void postShare(Activity activity) {
		SharePopupWindow share = new SharePopupWindow(LiveAudioActivity.this,4,null);
		ShareModel model = new ShareModel();
		// Image, link and title come from the launching intent's extras, and title fills every
		// text field of the share model.
		model.setImageUrl(img);
		model.setText(title);
		model.setTitle(title);
		model.setUrl(url);
		model.setLanmuname(title);
		model.setPinlvname(title);
		model.setDestrtion(title);
		share.initShareParams(model);
		share.showShareWindow();
		// The share window is anchored to the bottom center of the view with id sign.
		share.showAtLocation((View) findViewById(R.id.sign),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
