/*
 * Drives a playback screen for a list of downloaded tasks. It reads the list and a start index
 * from the launching Intent, shows the title, host, cover and a blurred background, and sends
 * play, pause, seek and next or previous commands to MediaPlayService through startService. The
 * service reports back by broadcasts that MyBroadcastReceiver turns into UI updates and
 * auto-advance. The sleep timer lives in the TimeManager singleton, which this activity observes,
 * and favourites go out as network requests whose replies reach the handler as messages 22 and 23.
 * playposition and findbean are the cursor into list that the navigation paths advance together.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.bean.GuanZhuBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.dbuntils.LiulanLishiBuser;
import com.bradenia.jiting.jwzt.download.DownloadTask;
import com.bradenia.jiting.jwzt.download.DownloadTaskManager;
import com.bradenia.jiting.jwzt.receiver.CountdownReceiver;
import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.request.interfaces.OnAlarmSettingPopItemClickListener;
import com.bradenia.jiting.jwzt.request.interfaces.TimeObserver;
import com.bradenia.jiting.jwzt.request.utils.TimeManager;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.sharesdk.ShareModel;
import com.bradenia.jiting.jwzt.sharesdk.SharePopupWindow;
import com.bradenia.jiting.jwzt.untils.AnimationUtils;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.ImageLoaderComm;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.NumberUtil;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.bradenia.jiting.jwzt.view.RadioSelectPopupWindow;
import com.bradenia.jiting.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgent.EScenarioType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RadioPlayDownLoadCompeleteActivity extends BaseActivity implements OnClickListener, TimeObserver,
		Handler.Callback {
	/**
	 * Handler code for "blurred background ready"; the handler also acts on codes 0, 3, 10, 22 and
	 * 23.
	 */
	private final static int NET_IMAGE_FINISH = 1;
	/**
	 * Latest seek bar progress in milliseconds; with mDuration it gives the remaining seconds as
	 * (mDuration - mProgress) / 1000.
	 */
	private int mProgress;
	/**
	 * Track length in milliseconds, taken from the "info" broadcast; handler case 3 falls back to
	 * the duration cached in the application while this is still 0.
	 */
	private int mDuration;
	private RelativeLayout rl_root;
	private TextView tv_clock;
	private View view_mask;
	private PopupWindow popWindow;
	private List<String> timeOptions;
	private SeekBar seekBar;
	private BitmapDrawable blur_drawable;
	private RoundedImageView album_touxiang;
	private TextView name, totletime, currenttime, compere;
	private DisplayImageOptions optionss;
	private ImageLoader imageLoader;
	private ImageView cb_play;
	private TextView tv_download;
	private ImageView iv_back, shangyishou, xiayishou;
	private String touxiang_url;
	private MyBroadcastReceiver receiver;
	private FontTextView ft_share;
	/**
	 * 1 means not playing (a tap sends "restart") and 0 means playing (a tap sends "pause"); taps
	 * set it, and "isplay" broadcasts overwrite it, with -1 when the extra is missing.
	 */
	private int play_state = 1;
	private CheckBox cb_favorite;
	private boolean isDownload, isExist;
	private int playposition;
	FindDetailBean bean;
	private TextView text_title;
	private String lanmutitle;
	/**
	 * Tasks passed in "listData"; playposition indexes it and findbean is the element at that
	 * index.
	 */
	private List<DownloadTask> list;
	private DownloadTask findbean;
	private FMApplication apps;
	private LiulanLishiBuser liulan;
	private boolean ispause;
	private String parentId;
	private String shareurl;
	private String isplay;
	private LoginResultBean loginbean;
	/**
	 * Seconds left for the handler's message-0 countdown, seeded by countDown as minutes * 60.
	 */
	private int totalSeconds;
	/**
	 * Parsed favourite reply; handler cases 22 and 23 read only its first element.
	 */
	private List<GuanZhuBean> gzStatus;
	private GuanZhuBean guanZhuBean;
	private String actour;
	/**
	 * The "downLoad" extra; "1" selects the normal download icon, and any other non-empty value
	 * selects the grey one.
	 */
	private String download;
	/**
	 * True while the user drags the seek bar, so "current" broadcasts do not move the thumb under
	 * the finger; cleared when the drag ends.
	 */
	private boolean tauchbooelan;
	/**
	 * Set when close-after-track is picked while not playing; the next play tap starts TimeManager
	 * with the remaining track time and clears it.
	 */
	private boolean isFinishClose;
	/**
	 * Progress from the previous callback, used to tell jumps from steady movement.
	 */
	private int lastProgress;
	/**
	 * All cases run on the main thread, so worker threads and network callbacks post here before
	 * touching views.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case NET_IMAGE_FINISH:
				// blur_drawable is built on setBlurBg's thread and only applied here on the UI
				// thread.
				rl_root.setBackground(blur_drawable);
				break;
			case 0:
				// Message 0 reschedules itself every second and pads seconds to two digits, e.g.
				// 66 becomes 65 and shows 1：05. When it reaches 0, the label resets and
				// CountdownReceiver receives a broadcast.
				totalSeconds--;
				if (totalSeconds > 0) {
					int minutes = totalSeconds / 60;
					int second = totalSeconds % 60;
					tv_clock.setText(minutes + "：" + (second < 10 ? "0" + second : second));
					handler.sendEmptyMessageDelayed(0, 1000);
				} else {
					tv_clock.setText("定时");
					Intent intent = new Intent(RadioPlayDownLoadCompeleteActivity.this, CountdownReceiver.class);
					sendBroadcast(intent);
				}
				break;
			case 3:
				System.out.println("mDuration" + mDuration + ",m进度" + mProgress);
				// Case 3 restores close-after-track mode. If the service has not reported a
				// duration yet, the application's cached value is used; otherwise the current
				// value is cached. For example, with mDuration 300000 and mProgress 120000, the
				// timer gets 180 seconds.
				if (mDuration <= 0) {
					mDuration = apps.getTemp_duration();
				} else {
					apps.setTemp_duration(mDuration);
				}
				if (mDuration > 0) {
					toBeObserverSecond((mDuration - mProgress) / 1000);
				}
				break;
			case 10:
				// Case 10 refreshes the title, column name, host line and favourite check after
				// navigation replaces findbean.
				name.setText(findbean.getFileName());
				text_title.setText(findbean.getParentName());
				if (actour != null && !actour.equals("")) {
					// Visibility 0 is View.VISIBLE, undoing an earlier GONE when the new item has
					// a host.
					compere.setVisibility(0);
					compere.setText("主持人：" + actour);
				} else {
					compere.setVisibility(View.GONE);
				}
				if (findbean != null) {
					List<FindDetailBean> list_size = liulan.getFrom(findbean.getFileId());
					if (list_size.size() > 0) {
						cb_favorite.setChecked(true);
					} else {
						cb_favorite.setChecked(false);
					}
				}
				break;
			case 22:
				// Case 22 handles a removal reply: only status "1" deletes bean from liulan, fills
				// in image, host, download flag and browsing time, and unchecks the box.
				guanZhuBean = gzStatus.get(0);
				if (guanZhuBean.getStatus().equals("1")) {
					bean.setImg(touxiang_url);
					bean.setActor(actour);
					bean.setDownload(download);
					bean.setBrowsingTime(TimeUtil.getDate3());
					liulan.detelFrom(bean);
					cb_favorite.setChecked(false);
					UserToast.toSetToast(RadioPlayDownLoadCompeleteActivity.this, "取消收藏");
				}
				break;
			case 23:
				// Case 23 handles an add reply: only status "1" fills in the same extra fields,
				// stores bean in liulan and checks the box.
				guanZhuBean = gzStatus.get(0);
				if (guanZhuBean.getStatus().equals("1")) {
					bean.setImg(touxiang_url);
					bean.setActor(actour);
					bean.setDownload(download);
					bean.setBrowsingTime(TimeUtil.getDate3());
					liulan.add(bean);
					cb_favorite.setChecked(true);
					UserToast.toSetToast(RadioPlayDownLoadCompeleteActivity.this, "收藏成功");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_play_layout);
		apps = (FMApplication) getApplication();
		MobclickAgent.setScenarioType(this, EScenarioType.E_UM_NORMAL);
		TimeManager timeManager = TimeManager.getInstance();
		timeManager.setmContext(this);
		// Registering here makes onTimeChanged update tv_clock whenever TimeManager reports a
		// change.
		timeManager.addObserver(this);
		if (apps.getPlayType() != 1) {
			apps.setPlayType(1);
		}
		loginbean = apps.getLoginResultBean();
		initTimeOptions();
		// Popup positions match the order in initTimeOptions: 0 cancels, 1 to 5 are 10, 20, 30, 60
		// and 90 minutes, 6 closes after the current track, and 7 only dismisses.
		popWindow = new RadioSelectPopupWindow(this, this, timeOptions, true, new OnAlarmSettingPopItemClickListener() {

			@Override
			public void onItemClick(int position) {
				dismissPopupWindow();
				switch (position) {
				case 0:
					// Each choice clears the auto-close flag except 6, so a fixed-minute timer
					// replaces close-after-track mode.
					apps.setAutoClose(false);
					TimeManager.getInstance().setPaused(false);
					TimeManager.getInstance().setRemainingSeconds(0);
					tv_clock.setText("定时");
					break;
				case 1:
					apps.setAutoClose(false);
					TimeManager.getInstance().setPaused(false);
					toBeObserver(10);
					break;
				case 2:
					apps.setAutoClose(false);
					TimeManager.getInstance().setPaused(false);
					toBeObserver(20);
					break;
				case 3:
					apps.setAutoClose(false);
					TimeManager.getInstance().setPaused(false);
					toBeObserver(30);
					break;
				case 4:
					apps.setAutoClose(false);
					TimeManager.getInstance().setPaused(false);
					toBeObserver(60);
					break;
				case 5:
					apps.setAutoClose(false);
					TimeManager.getInstance().setPaused(false);
					toBeObserver(90);
					break;
				case 6:
					// If playing, the timer starts now with the remaining track seconds, e.g.
					// (240000 - 60000) / 1000 = 180. Otherwise the label only shows that time, and
					// the start waits for the next play tap through isFinishClose.
					apps.setAutoClose(true);
					TimeManager.getInstance().setPaused(false);
					if (play_state == 0) {
						TimeManager.getInstance().setRemainingSeconds((mDuration - mProgress) / 1000);
					} else {
						isFinishClose = true;
						tv_clock.setText(NumberUtil.toTime((mDuration - mProgress) / 1000));
					}
					break;
				case 7:
					dismissPopupWindow();
					break;
				default:
					break;
				}

			}
		});
		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				AnimationUtils.hideAlpha(view_mask);
			}
		});
		// Start index into list, or -1 when the extra is absent.
		playposition = getIntent().getIntExtra("bean", -1);
		lanmutitle = getIntent().getStringExtra("lanmutitle");
		touxiang_url = getIntent().getStringExtra("img");
		parentId = getIntent().getStringExtra("parentId");
		download = getIntent().getStringExtra("downLoad");
		shareurl = getIntent().getStringExtra("shareurl");
		isplay = getIntent().getStringExtra("isplay");
		// Launched with isplay "pause": announces "currentPause" by broadcast.
		if (IsNonEmptyUtils.isString(isplay)) {
			if (isplay.equals("pause")) {
				ispause = true;
				broadCastPause();
			}
		}
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		// The background blur is only attempted when a cover URL was passed.
		if (IsNonEmptyUtils.isString(touxiang_url)) {
			setBlurBg();
		}
		liulan = new LiulanLishiBuser(this);
		actour = getIntent().getStringExtra("zhuchiren");
		list = (List<DownloadTask>) getIntent().getSerializableExtra("listData");
		// The application keeps the list so other components can see the tasks being played.
		apps.setDownloadCompeleteList(list);
		if (list != null && list.size() > 0) {
			findbean = list.get(playposition);
		}
		if (findbean != null) {
			// isDownload later decides the download button's icon and label.
			isDownload = DownloadTaskManager.getInstance(this).isDownLoaadCompelete(findbean.getUrl());
			isExist = DownloadTaskManager.getInstance(this).isExist(findbean.getUrl());
		}
		optionss = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace).showImageOnFail(R.drawable.replace).cacheInMemory(false)
				.cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();
		cb_favorite = (CheckBox) findViewById(R.id.cb_favorite);
		String bbskey = findbean.getFileId();
		// The box starts checked when liulan already holds a record for this file ID.
		List<FindDetailBean> list_size = liulan.getFrom(findbean.getFileId());
		if (IsNonEmptyUtils.isList(list_size)) {
			cb_favorite.setChecked(true);
		} else {
			cb_favorite.setChecked(false);
		}

		// Requires a login; otherwise it toasts and opens LoginActivity. If liulan already has the
		// file, it sends a removal; if not, it sends an add. The box is flipped at once and set
		// again by the reply in handler case 22 or 23. bean is kept in the field because those
		// cases complete and store it.
		cb_favorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loginbean != null) {
					List<FindDetailBean> list_size = liulan.getFrom(findbean.getFileId());
					if (IsNonEmptyUtils.isList(list_size)) {
						bean = new FindDetailBean();
						bean.setDownURL(findbean.getUrl());
						bean.setDun(findbean.getPutTime());
						bean.setFileID(findbean.getFileId());
						bean.setFileSize(findbean.getTotalSize() + "");
						bean.setImg(findbean.getThumbnail());
						bean.setName(findbean.getFileName());
						bean.setPubTime(findbean.getUpdateTime());
						cb_favorite.setChecked(false);
						cannecl(findbean.getFileId());
					} else {
						bean = new FindDetailBean();
						bean.setDownURL(findbean.getUrl());
						bean.setDun(findbean.getPutTime());
						bean.setFileID(findbean.getFileId());
						bean.setFileSize(findbean.getTotalSize() + "");
						bean.setImg(findbean.getThumbnail());
						bean.setName(findbean.getFileName());
						bean.setPubTime(findbean.getUpdateTime());
						bean.setSelected(true);
						cb_favorite.setChecked(true);
						addCollect(findbean.getFileId());
					}
				} else {
					UserToast.toSetToast(RadioPlayDownLoadCompeleteActivity.this, "请先登录");
					Intent intent = new Intent(RadioPlayDownLoadCompeleteActivity.this, LoginActivity.class);
					startActivity(intent);
				}

			}
		});
		text_title = (TextView) findViewById(R.id.text);
		xiayishou = (ImageView) findViewById(R.id.imageView3);
		// Moves forward only when a later item exists. The service gets "next" with the new index,
		// plus the local list when Configs.PlayType is 3 or the application's parent list
		// otherwise. Then playposition, the application's copy, findbean and actour advance, and
		// message 10 refreshes the labels.
		xiayishou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (playposition < list.size() - 1) {
					MediaPlayService.controller = false;
					showLoadingDialog(RadioPlayDownLoadCompeleteActivity.this, "", "");
					// Leaving index 0 removes the first-item highlight from shangyishou.
					shangyishou.setSelected(false);
					shangyishou.setPressed(false);
					Intent intent = new Intent(RadioPlayDownLoadCompeleteActivity.this, MediaPlayService.class);
					intent.putExtra("Play_State", "next");
					intent.putExtra("position", playposition + 1);
					intent.putExtra("type", Configs.DownloadCompleteLeiXiang);
					if (Configs.PlayType == 3) {
						intent.putExtra("listData", (Serializable) list);
					} else {
						intent.putExtra("listData", (Serializable) apps.getDownLoadParentList());
					}
					startService(intent);
					playposition = playposition + 1;
					apps.setPlayposition(playposition);
					System.out.println("println" + playposition);
					findbean = list.get(playposition);
					actour = findbean.getActor();
					apps.setDownloadTask(findbean);
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				} else if (playposition == list.size() - 1) {
					shangyishou.setSelected(false);
					shangyishou.setPressed(false);
					UserToast.toSetToast(RadioPlayDownLoadCompeleteActivity.this, "已经是最后一首了");
				}
			}
		});
		shangyishou = (ImageView) findViewById(R.id.imageView2);
		// Mirrors xiayishou one step back; the service is also sent "next", and the position extra
		// selects the track. At index 0 it highlights shangyishou and shows a toast instead.
		shangyishou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (playposition - 1 >= 0) {
					showLoadingDialog(RadioPlayDownLoadCompeleteActivity.this, "", "");
					Intent intent = new Intent(RadioPlayDownLoadCompeleteActivity.this, MediaPlayService.class);
					intent.putExtra("Play_State", "next");
					intent.putExtra("position", playposition - 1);
					intent.putExtra("type", Configs.DownloadCompleteLeiXiang);
					if (Configs.PlayType == 3) {
						intent.putExtra("listData", (Serializable) list);
					} else {
						intent.putExtra("listData", (Serializable) apps.getDownLoadParentList());
					}
					startService(intent);
					playposition = playposition - 1;
					apps.setPlayposition(playposition);
					System.out.println("println" + playposition);
					findbean = list.get(playposition);
					actour = findbean.getActor();
					apps.setDownloadTask(findbean);
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				} else if (playposition == 0) {
					shangyishou.setPressed(true);
					shangyishou.setSelected(true);
					UserToast.toSetToast(RadioPlayDownLoadCompeleteActivity.this, "已经是第一首了！");
				}
			}
		});
		// Initial highlight marks the first or last item, so the edge buttons look disabled from
		// the start.
		if (playposition == 0) {
			shangyishou.setPressed(true);
			shangyishou.setSelected(true);
		} else if (playposition == list.size() - 1) {
			xiayishou.setSelected(true);
			xiayishou.setPressed(true);
		}

		tv_clock = (TextView) findViewById(R.id.tv_clock);
		view_mask = findViewById(R.id.view_mask);
		album_touxiang = (RoundedImageView) findViewById(R.id.album);
		name = (TextView) findViewById(R.id.title);
		compere = (TextView) findViewById(R.id.compere);
		currenttime = (TextView) findViewById(R.id.currenttime);
		totletime = (TextView) findViewById(R.id.totletime);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				showLoadingDialog(RadioPlayDownLoadCompeleteActivity.this, "", "");
				MediaPlayService.controller = false;
				Intent intent = new Intent(RadioPlayDownLoadCompeleteActivity.this, MediaPlayService.class);
				intent.putExtra("Play_State", "seekto");
				intent.putExtra("seekto", seekBar.getProgress());
				intent.putExtra("type", Configs.DownloadCompleteLeiXiang);
				intent.putExtra("position", playposition);
				if (Configs.PlayType == 3) {
					intent.putExtra("listData", (Serializable) list);
				} else {
					intent.putExtra("listData", (Serializable) apps.getDownLoadParentList());
				}
				startService(intent);
				tauchbooelan = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for user drags and for setProgress calls from "current" broadcasts;
				// fromUser tells them apart.
				tauchbooelan = fromUser;
				mProgress = progress;
				currenttime.setText(TimeUtil.getTimeSecond(progress / 1000));
				// Only resync the auto-close timer on jumps larger than two seconds
				if (Math.abs(mProgress - lastProgress) > 2000) {
					FMApplication apps = (FMApplication) getApplication();
					// Example: a jump from 60000 to 90000 ms exceeds 2000, so with auto-close on,
					// the timer becomes (mDuration - 90000) / 1000.
					if (apps.isAutoClose()) {
						TimeManager.getInstance().setRemainingSeconds((mDuration - mProgress) / 1000);
					}
				}
				lastProgress = mProgress;
			}
		});
		text_title.setText(lanmutitle);
		// Disk caching is on and memory caching off; the placeholder drawable shows while loading,
		// for an empty URL and on failure.
		imageLoader.displayImage(touxiang_url, album_touxiang, optionss);
		if (findbean != null) {
			name.setText(findbean.getFileName());
		}
		if (actour != null && !actour.equals("")) {
			compere.setText("主持人：" + actour);
		} else {
			compere.setVisibility(View.GONE);
		}
		cb_play = (ImageView) findViewById(R.id.cb_play);
		apps.setPlayIsFlag(true);
		cb_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends "restart" from state 1 and "pause" from state 0, flipping play_state
				// locally; the next "isplay" broadcast sets the icon.
				if (play_state == 1) {
					apps.setPlayIsFlag(true);
					MediaPlayService.controller = false;
					Intent intent = new Intent(RadioPlayDownLoadCompeleteActivity.this, MediaPlayService.class);
					intent.putExtra("Play_State", "restart");
					intent.putExtra("type", Configs.DownloadCompleteLeiXiang);
					startService(intent);
					play_state = 0;
					// A close-after-track choice made while not playing starts counting only now,
					// from the remaining track time.
					if (isFinishClose) {
						isFinishClose = false;
						TimeManager.getInstance().setRemainingSeconds((mDuration - mProgress) / 1000);
					}
				} else if (play_state == 0) {
					apps.setPlayIsFlag(false);
					MediaPlayService.controller = false;
					Intent intent = new Intent(RadioPlayDownLoadCompeleteActivity.this, MediaPlayService.class);
					intent.putExtra("Play_State", "pause");
					intent.putExtra("type", Configs.DownloadCompleteLeiXiang);
					startService(intent);
					play_state = 1;
				}
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_download = (TextView) findViewById(R.id.tv_download);
		// Shows the "downloaded" look when already downloaded; otherwise the icon follows the
		// "downLoad" extra, and an empty extra leaves the layout's default.
		if (isDownload) {
			Drawable drawable = getResources().getDrawable(R.drawable.downloadcompelete);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_download.setCompoundDrawables(null, drawable, null, null);
			tv_download.setText("已下载");
		} else {
			if (IsNonEmptyUtils.isString(download)) {
				if (download.equals("1")) {
					Drawable drawable = getResources().getDrawable(R.drawable.download_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_download.setCompoundDrawables(null, drawable, null, null);
					tv_download.setText("下载");
				} else {
					Drawable drawable = getResources().getDrawable(R.drawable.download_icongrey);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_download.setCompoundDrawables(null, drawable, null, null);
					tv_download.setText("下载");
				}
			}
		}
		iv_back.setOnClickListener(this);
		tv_download.setOnClickListener(this);
		tv_clock.setOnClickListener(this);
		view_mask.setOnClickListener(this);
		// The receiver registered here is unregistered in onDestroy.
		intitIntentBroast();
		ft_share = (FontTextView) findViewById(R.id.ft_share);
		ft_share.setOnClickListener(this);
		// Restores a running timer on entry. In close-after-track mode, message 3 is delayed 300
		// ms so a duration may have arrived first; otherwise the remaining seconds are re-observed
		// and shown.
		int remainingTime = timeManager.getTimeRemaining();
		if (remainingTime > 0) {
			if (apps.isAutoClose()) {
				handler.sendEmptyMessageDelayed(3, 300);
			} else {
				toBeObserverSecond(remainingTime);
				tv_clock.setText(NumberUtil.toTime(remainingTime));
			}
		}
	}

	private void broadCastPause() {
		Intent intent = new Intent();
		intent.setAction("currentPause");
		sendBroadcast(intent);
	}

	/**
	 * Fetches and blurs the cover off the main thread (BitmapUtils.toBlurMap with argument 2),
	 * then posts NET_IMAGE_FINISH so the view is set on the UI thread.
	 */
	private void setBlurBg() {
		new Thread() {
			public void run() {
				if (touxiang_url == null || touxiang_url.equals("")) {
					return;
				}
				ImageLoaderComm imgage = new ImageLoaderComm(RadioPlayDownLoadCompeleteActivity.this);
				Bitmap bitmap = imgage.getBitmap(touxiang_url);
				Bitmap blur_bitmap = BitmapUtils.toBlurMap(bitmap, 2);
				blur_drawable = new BitmapDrawable(blur_bitmap);
				handler.sendEmptyMessage(NET_IMAGE_FINISH);
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * First sends "UI2" with UISTATE2 set to "2", then registers for the service's state,
	 * duration, position and auto-advance actions.
	 */
	private void intitIntentBroast() {
		receiver = new MyBroadcastReceiver();
		Intent intentJJJ = new Intent();
		intentJJJ.setAction("UI2");
		intentJJJ.putExtra("UISTATE2", "2");
		sendBroadcast(intentJJJ);

		IntentFilter filter = new IntentFilter();
		filter.addAction("isplay");
		filter.addAction("info");
		filter.addAction("current");
		filter.addAction("BTNMODE");
		filter.addAction("M");
		filter.addAction("nextto");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_mask:
			AnimationUtils.hideAlpha(view_mask);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.ft_share:
			postShare(this);
			break;
		case R.id.tv_clock:
			// The popup is anchored to the bottom centre of the root layout, and the mask fades in
			// behind it.
			popWindow.showAtLocation(rl_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			AnimationUtils.showAlpha(view_mask);
			break;

		default:
			break;
		}
	}

	/**
	 * The share link is shareurl followed by "&fileID=" and the file ID, so shareurl must already
	 * carry a query string. Logged-in users who are online also trigger a request to
	 * Configs.Share_Jifen with request code 1000000 and cache key URL plus "get".
	 */
	private void postShare(Activity activity) {
		SharePopupWindow share = new SharePopupWindow(this, 1, loginbean);
		ShareModel modelt = new ShareModel();
		modelt.setImageUrl(touxiang_url);
		modelt.setText(findbean.getFileName());
		modelt.setTitle(findbean.getFileName());
		modelt.setUrl(shareurl + "&fileID=" + findbean.getFileId());
		modelt.setLanmuname(lanmutitle);
		modelt.setPinlvname(lanmutitle);
		modelt.setDestrtion(findbean.getFileName());
		share.initShareParams(modelt);
		share.showShareWindow();
		share.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		if (loginbean != null) {
			if (IsNonEmptyUtils.isNet(this)) {
				String url = String.format(Configs.Share_Jifen, loginbean.getUserID(), "shareContent");
				String cacheKey_img = url + "get";
				System.out.println("cacheKey" + cacheKey_img);
				RequestNoDateCache(url, cacheKey_img, 1000000);
			} else {
				UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			}
		}
	}

	/**
	 * These base-class callbacks do nothing on this screen.
	 */
	@Override
	protected void initDataOnSuccess(String result, int code) {

	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {

	}

	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// "isplay" state 1 shows the play icon and marks the app as not playing; state 0 shows
			// the pause icon and closes the loading dialog opened by navigation or seeking.
			if (intent.getAction().equals("isplay")) {
				play_state = intent.getIntExtra("state", -1);
				if (play_state == 1) {
					apps.setPlayIsFlag(false);
					cb_play.setBackgroundResource(R.drawable.play_icon);
				} else if (play_state == 0) {
					apps.setPlayIsFlag(true);
					cb_play.setBackgroundResource(R.drawable.pause_white);
					dismisLoadingDialog();
				}
			}
			if (intent.getAction().equals("info")) {
				// Duration is in milliseconds and becomes the seek bar maximum. With auto-close on
				// and no progress yet, the timer gets the whole track, e.g. 180000 ms gives 180
				// seconds.
				Integer duration = Integer.valueOf(intent.getIntExtra("duration", 0));
				String durtime = TimeUtil.getTimeSecond(duration / 1000);
				seekBar.setMax(duration);
				totletime.setText(durtime);
				mDuration = duration;
				if (apps.isAutoClose() && mProgress == 0) {
					TimeManager.getInstance().setRemainingSeconds(duration / 1000);
				}
			}
			if (intent.getAction().equals("current")) {
				int current = intent.getIntExtra("current", 0);
				System.out.println("test" + current);
				// Skipped during a drag so the thumb stays where the user holds it.
				if (!tauchbooelan) {
					currenttime.setText(TimeUtil.getTimeSecond(current / 1000));
					seekBar.setProgress(current);
				}

			} else if (intent.getAction().equals("seekpsi")) {
				int current = intent.getIntExtra("current", 0);
				currenttime.setText(TimeUtil.getTime(current / 1000));
				seekBar.setProgress(current);
			} else if (intent.getAction().equals("nextto")) {
				// Auto-advance when the service asks and a next item exists; it follows
				// xiayishou's path, and also highlights xiayishou and toasts when the new index is
				// the last one.
				if (list.size() > playposition + 1) {
					MediaPlayService.controller = false;
					showLoadingDialog(RadioPlayDownLoadCompeleteActivity.this, "", "");
					Intent intenst = new Intent(RadioPlayDownLoadCompeleteActivity.this, MediaPlayService.class);
					intenst.putExtra("Play_State", "next");
					intenst.putExtra("position", playposition + 1);
					intenst.putExtra("type", Configs.DownloadCompleteLeiXiang);
					if (Configs.PlayType == 3) {
						intenst.putExtra("listData", (Serializable) list);
					} else {
						intenst.putExtra("listData", (Serializable) apps.getDownLoadParentList());
					}
					startService(intenst);
					if (playposition + 1 == list.size() - 1) {
						xiayishou.setPressed(true);
						xiayishou.setSelected(true);
						UserToast.toSetToast(RadioPlayDownLoadCompeleteActivity.this, "已经是最后一首了！");
					}
					playposition = playposition + 1;
					apps.setPlayposition(playposition);
					findbean = list.get(playposition);
					apps.setDownloadTask(findbean);
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				}
			}

		}
	}

	/**
	 * The order here defines the popup positions handled in onCreate, so reordering changes what
	 * each choice does.
	 */
	private void initTimeOptions() {
		timeOptions = new ArrayList<String>();
		timeOptions.add("取消定时关闭");
		timeOptions.add("10分钟");
		timeOptions.add("20分钟");
		timeOptions.add("30分钟");
		timeOptions.add("60分钟");
		timeOptions.add("90分钟");
		timeOptions.add("节目播放完毕自动关闭");
		timeOptions.add("取消");
	}

	private void dismissPopupWindow() {
		if (popWindow != null) {
			popWindow.dismiss();
			AnimationUtils.hideAlpha(view_mask);
		}
	}

	/**
	 * Removing pending message 0 first keeps two countdowns from running together; e.g. 10 shows
	 * 10：00 and seeds 600 seconds.
	 */
	private void countDown(int min) {
		handler.removeMessages(0);
		tv_clock.setText(min + "：00");
		totalSeconds = min * 60;
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Builds the add URL from Configs.addGuanzhuUrl with the user ID, type "4" and the file ID.
	 * XRequest is initialised before the request, whose cache key is the URL plus "get". Without a
	 * network it only toasts, and without a login it opens LoginActivity.
	 */
	private void addCollect(String BBSID) {
		if (loginbean != null) {
			String userID = loginbean.getUserID();
			String url = String.format(Configs.addGuanzhuUrl, userID, "4", BBSID);
			if (IsNonEmptyUtils.isNet(this)) {
				XRequest.getInstance();
				XRequest.initXRequest(this);
				System.out.println("cacheKey_img" + url);
				String cacheKey_img_news = url + "get";
				RequestNoDateCache(url, cacheKey_img_news, Configs.addGuanZhuCode);
			} else {
				UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			}
		} else {
			UserToast.toSetToast(this, "请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Same flow as addCollect, using the cancel URL and Configs.canneclGuanzhuCode.
	 */
	private void cannecl(String BBSID) {
		if (loginbean != null) {
			String userID = loginbean.getUserID();
			String url = String.format(Configs.canneclGuanzhuUrl, userID, "4", BBSID);
			if (IsNonEmptyUtils.isNet(this)) {
				XRequest.getInstance();
				XRequest.initXRequest(this);
				System.out.println("cacheKey_img" + url);
				String cacheKey_img_news = url + "get";
				RequestNoDateCache(url, cacheKey_img_news, Configs.canneclGuanzhuCode);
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

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// 407 answers an add-to-favourites request, 408 a removal
		if (code == 407) {
			// An empty or null parse posts nothing, so the checkbox keeps the state set at click
			// time.
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				handler.sendEmptyMessage(23);
			}
		} else if (code == 408) {
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				handler.sendEmptyMessage(22);
			}
		}
	}

	@Override
	public void onTimeChanged(int seconds) {
		// Zero restores the default clock label; other values are formatted by NumberUtil.toTime.
		if (seconds == 0) {
			tv_clock.setText("定时");
		} else {
			tv_clock.setText(NumberUtil.toTime(seconds));
		}
	}

	/**
	 * Re-adds this observer before setting minutes, so the clock updates even if an earlier
	 * registration was dropped.
	 */
	private void toBeObserver(int minute) {
		TimeManager timeManager = TimeManager.getInstance();
		timeManager.addObserver(this);
		timeManager.setRemainingMinute(minute);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The application's current context now points at this activity while it is in front.
		FMApplication.setContext(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * Same as toBeObserver, but the TimeManager is given seconds instead of minutes.
	 */
	private void toBeObserverSecond(int seconds) {
		TimeManager timeManager = TimeManager.getInstance();
		timeManager.addObserver(this);
		timeManager.setRemainingSeconds(seconds);
	}

}
