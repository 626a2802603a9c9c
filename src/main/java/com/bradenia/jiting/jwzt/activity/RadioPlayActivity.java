/*
 * Runs the on-demand playback screen for one item in a list passed through intent extras. It
 * drives MediaPlayService by starting it with intents whose "Play_State" extra is a command such
 * as restart, pause, next or seekto. It follows playback through broadcasts caught by an inner
 * receiver, which is registered in onResume and unregistered in onPause, and it mirrors position
 * and state into the seek bar, time labels and play button. A sleep timer is set from a popup
 * through the TimeManager singleton, which calls back onTimeChanged to update the clock label.
 * Favourite toggles send network requests whose replies come back in initDataNetOrNoCache and are
 * applied on the handler. Several fields of Configs and the application object are shared with the
 * service and with later launches of this screen.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.GuanZhuBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.dbuntils.LiulanLishiBuser;
import com.bradenia.jiting.jwzt.download.DownloadState;
import com.bradenia.jiting.jwzt.download.DownloadTask;
import com.bradenia.jiting.jwzt.download.DownloadTaskManager;
import com.bradenia.jiting.jwzt.receiver.CountdownReceiver;
import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.request.interfaces.DialogInterface;
import com.bradenia.jiting.jwzt.request.interfaces.OnAlarmSettingPopItemClickListener;
import com.bradenia.jiting.jwzt.request.interfaces.TimeObserver;
import com.bradenia.jiting.jwzt.request.utils.TimeManager;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.sharesdk.ShareModel;
import com.bradenia.jiting.jwzt.sharesdk.SharePopupWindow;
import com.bradenia.jiting.jwzt.untils.AnimationUtils;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.DialogUtils;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RadioPlayActivity extends BaseActivity implements View.OnClickListener,
		TimeObserver, Handler.Callback, DialogInterface {

	/**
	 * Message code posted by the blur thread; handler case 1 then applies blur_drawable as the
	 * root background on the main thread.
	 */
	private static final int NET_IMAGE_FINISH = 1;
	private FMApplication apps;
	/**
	 * Seek bar progress seen on the previous onProgressChanged call, in milliseconds; it lets the
	 * listener measure how far the position jumped.
	 */
	private int lastProgress;
	private SeekBar seekBar;
	private TextView currenttime;
	private TextView totletime;
	private ImageView cb_play;
	private ImageView iv_back;
	private String lanmutitle;
	private TextView text_title;
	private String touxiang_url;
	private String actour;
	private RoundedImageView album_touxiang;
	private TextView name;
	private TextView compere;
	private DisplayImageOptions optionss;
	private ImageLoader imageLoader;
	/**
	 * Index of the current item in list, read from the "bean" extra with a default of -1; every
	 * next and previous action moves it by one.
	 */
	private int playposition;
	/**
	 * The item list (全部数据); its Serializable form is also sent to the service so the service can
	 * resolve positions.
	 */
	private List<FindDetailBean> list;// 全部数据
	private String isplay;
	/**
	 * Track length in milliseconds, set from the "info" and "currentPause" broadcasts; handler
	 * case 3 falls back to the value kept in the application when this is still 0.
	 */
	private int mDuration;
	/**
	 * Current position in milliseconds, updated on every seek bar change, whether from the user or
	 * from playback broadcasts.
	 */
	private int mProgress;
	private TextView tv_download;
	private FindDetailBean findbean;
	private int play_state = 1;// 播放状态 0播放。 1暂停
	private ImageView xiayishou;
	private ImageView shangyishou;
	private String download;
	private String parentId;
	/**
	 * Whether the current item's download has finished, as reported by DownloadTaskManager; it
	 * picks the download button icon.
	 */
	private boolean isDownload;
	private CheckBox cb_favorite;
	private TextView tv_clock;
	private View view_mask;
	private String shareurl;
	private FontTextView ft_share;
	private List<GuanZhuBean> gzStatus;
	private GuanZhuBean guanZhuBean;
	private PopupWindow popWindow;
	private RelativeLayout rl_root;
	private BitmapDrawable blur_drawable;
	private LiulanLishiBuser liulan;
	private LoginResultBean loginbean;
	/**
	 * One-shot flag: while true, the next "currentPause" broadcast is applied to the UI and cached
	 * in Configs, then the flag is cleared.
	 */
	private boolean ispause;
	/**
	 * Seconds left in the countdown kept by handler case 0 and started by countDown.
	 */
	private int totalSeconds;
	private List<String> timeOptions;
	private boolean isExist;
	/**
	 * True while the user drags the seek bar; "current" broadcasts skip the seek bar and label
	 * then, so the thumb does not jump under the finger.
	 */
	private boolean tauchbooelan;
	/**
	 * Set when "close when the programme ends" is picked while paused; the next play press then
	 * arms the timer with the time left in the track.
	 */
	private boolean isFinishClose;
	/**
	 * Handles all of this screen's internal messages on the main thread, keyed by msg.what.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			// Codes: 0 countdown tick, 1 blurred background ready, 3 resync the auto-close timer,
			// 5 dismiss the loading dialog, 10 refresh after a track change, 22 and 23 results of
			// removing and adding a favourite.
			switch (msg.what) {
			case 0:
				// Counts one second per message, for example 125 gives minute 2 and second 5,
				// shown as "2：05" with the second padded to two digits.
				totalSeconds--;
				if (totalSeconds > 0) {
					int minute = totalSeconds / 60;
					int second = totalSeconds % 60;
					tv_clock.setText(minute
							+ "："
							+ (second < 10 ? ("0" + second) : second));

					// Schedules the next tick, so one chain of messages runs until totalSeconds
					// reaches 0.
					handler.sendEmptyMessageDelayed(0, 1000);
				} else {
					tv_clock.setText("定时");
					// On expiry the label goes back to its idle text and CountdownReceiver is
					// notified by an explicit broadcast.
					Intent intent = new Intent(RadioPlayActivity.this,
							CountdownReceiver.class);
					sendBroadcast(intent);
				}
				break;
			case 1:
				rl_root.setBackground(blur_drawable);
				break;
			case 3:// 定时
				// 获取最新的时间
				System.out.println("mDuration" + mDuration + ",m进度"
						+ mProgress);
				// A 0 duration means no "info" broadcast has arrived yet, so the last duration
				// saved in the application is used; a known duration is saved for the next launch.
				if (mDuration <= 0) {
					mDuration = apps.getTemp_duration();
				} else {// 保存最新的时长
					apps.setTemp_duration(mDuration);
				}
				if (mDuration > 0) {
					// Arms the timer with the time left in the track; for example mDuration 300000
					// and mProgress 120000 give (300000-120000)/1000 = 180 seconds.
					toBeObserverSecond((mDuration - mProgress) / 1000);
				}
				break;
			case 5:
				dismisLoadingDialog();
				break;
			case 10:
				// Posted after each next, previous or auto-advance, once findbean points at the
				// new item; it refreshes title and host and re-reads download and favourite state
				// for that item.
				name.setText(findbean.getName());
				compere.setText("主持人：" + actour);
				if (findbean != null) {
					boolean isDownload = DownloadTaskManager.getInstance(
							RadioPlayActivity.this).isExist(
							findbean.getDownURL());
					isDownload(isDownload);
					// The favourite box is checked only when the local record store already holds
					// an entry with this file ID.
					List<FindDetailBean> list_size = liulan.getFrom(findbean
							.getFileID());
					if (list_size.size() > 0) {
						cb_favorite.setChecked(true);
					} else {
						cb_favorite.setChecked(false);
					}
				}
				break;
			case 23:
				// Only the first element of the parsed reply is read; a status of "1" confirms the
				// add, and the item is then enriched with image, host, download flag and time
				// before being stored locally.
				guanZhuBean = gzStatus.get(0);
				if (guanZhuBean.getStatus().equals("1")) {
					findbean.setImg(touxiang_url);
					findbean.setActor(actour);
					findbean.setDownload(download);
					findbean.setBrowsingTime(TimeUtil.getDate3());
					liulan.add(findbean);
					cb_favorite.setChecked(true);
					UserToast
							.toSetToast(RadioPlayActivity.this, "收藏成功");
				}
				break;
			case 22:
				// Same as case 23, but a confirmed status removes the local record and unchecks
				// the box.
				guanZhuBean = gzStatus.get(0);
				if (guanZhuBean.getStatus().equals("1")) {
					findbean.setImg(touxiang_url);
					findbean.setActor(actour);
					findbean.setDownload(download);
					findbean.setBrowsingTime(TimeUtil.getDate3());
					liulan.detelFrom(findbean);
					cb_favorite.setChecked(false);
					UserToast.toSetToast(RadioPlayActivity.this, "取消收藏");
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_play_layout);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		apps = (FMApplication) getApplication();
		// Registers this screen as a TimeManager observer, so onTimeChanged keeps the clock label
		// in step with the shared timer.
		TimeManager timeManager = TimeManager.getInstance();
		timeManager.setmContext(this);
		timeManager.addObserver(this);
		// Forces the application's play type to 1 while this screen is open.
		if (apps.getPlayType() != 1) {
			apps.setPlayType(1);
		}
		loginbean = apps.getLoginResultBean();
		initTimeOptions();
		// The popup rows match timeOptions by index: 0 cancels the timer, 1 to 5 set 10, 20, 30,
		// 60 and 90 minutes, 6 closes at the end of the programme, and 7 only dismisses.
		popWindow = new RadioSelectPopupWindow(this, this, timeOptions, true,
				new OnAlarmSettingPopItemClickListener() {

					@Override
					public void onItemClick(int position) {
						dismissPopupWindow();
						switch (position) {
						case 0:
							// Every choice except 6 turns off auto-close and un-pauses the timer,
							// so a fixed timer keeps running while playback is paused.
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
							apps.setAutoClose(true);
							TimeManager.getInstance().setPaused(false);
							// While playing, the timer gets the seconds left in the track; while
							// paused it is not armed, the remaining time is only displayed, and
							// isFinishClose defers arming until play is pressed.
							if (play_state == 0) {
								TimeManager.getInstance()
										.setRemainingSeconds(
												(mDuration - mProgress) / 1000);
							} else {
								isFinishClose = true;
								tv_clock.setText(NumberUtil
										.toTime((mDuration - mProgress) / 1000));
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
		// The dim mask shown with the popup has to be faded out on every dismissal, including a
		// tap outside.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 撤消变暗效果
				AnimationUtils.hideAlpha(view_mask);
			}
		});
		// Launch extras: list position, column title, cover image URL, parent ID, a download flag
		// where "1" means downloadable, and the share base URL.
		playposition = this.getIntent().getIntExtra("bean", -1);
		lanmutitle = this.getIntent().getStringExtra("lanmutitle");
		touxiang_url = this.getIntent().getStringExtra("img");
		parentId = this.getIntent().getStringExtra("parentId");
		download = this.getIntent().getStringExtra("downLoad");
		shareurl = this.getIntent().getStringExtra("shareurl");
		isplay = getIntent().getStringExtra("isplay");
		// A "pause" launch arms ispause and broadcasts "currentPause", so the next "currentPause"
		// broadcast fills in position and duration while nothing is playing.
		if (IsNonEmptyUtils.isString(isplay)) {
			if (isplay.equals("pause")) {
				ispause = true;
				broadCastPause();
			}
		}
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		// The cover is fetched and blurred on a background thread only when a cover URL was given.
		if (IsNonEmptyUtils.isString(touxiang_url)) {
			setBlurBg();// 设置毛玻璃背景
		}
		liulan = new LiulanLishiBuser(this);
		actour = this.getIntent().getStringExtra("zhuchiren");
		list = (List<FindDetailBean>) this.getIntent().getSerializableExtra(
				"listData");
		if (list != null && list.size() > 0) {
			findbean = list.get(playposition);
		}
		// 查询是否已下载或已在下载队列中
		if (findbean != null) {
			// Download state is read once here and again on every tap of the download button, so
			// the tap acts on the current queue.
			isDownload = DownloadTaskManager.getInstance(this)
					.isDownLoaadCompelete(findbean.getDownURL());
			isExist = DownloadTaskManager.getInstance(this).isExist(
					findbean.getDownURL());
		}
		// Covers are cached on disk but not in memory, and the placeholder image is shown while
		// loading, for an empty URI and on failure.
		optionss = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(false)
				.cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();
		cb_favorite = (CheckBox) findViewById(R.id.cb_favorite);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		currenttime = (TextView) findViewById(R.id.currenttime);
		// When another file is already the current on-demand item, the seek bar is reset and the
		// service is started in the pause state with Configs.UpDemandList at playposition; the
		// play flag ends as 10001 because the later setter wins.
		if (IsNonEmptyUtils.isString(Configs.UpDemandPlayFileId)) {
			if (!findbean.getFileID().equals(Configs.UpDemandPlayFileId)) {

				if (IsNonEmptyUtils.isList(Configs.UpDemandList) && playposition < Configs.UpDemandList.size()) {
					seekBar.setProgress(0);
					currenttime.setText(TimeUtil.getTimeSecond(0));
					apps.setPlayFlag(Configs.DemendPlayLeiXing);
					apps.setDemendplaylist(Configs.UpDemandList);

					apps.setPlayposition(0);
					apps.setPlayFlag(10001);

					// Builds the bean the application keeps for the current item from the new list
					// entry plus this screen's cover, host and download flag.
					FindListBean bean = new FindListBean();
					bean.setActor("");
					findbean =Configs.UpDemandList.get(playposition);
					bean.setName(findbean.getName());
					bean.setNodePic2(touxiang_url);
					bean.setActor(actour);
					bean.setDownload(download);
					apps.setFindbean(bean);
					apps.setPlayIsFlag(false);
					Intent intent = new Intent(this, MediaPlayService.class);
					intent.putExtra("Play_State", "pause");
					intent.putExtra("position", playposition);
					intent.putExtra("type", Configs.DemendPlayLeiXing);
					intent.putExtra("actor", actour);
					intent.putExtra("img", touxiang_url);
					intent.putExtra("listData",
							(Serializable) Configs.UpDemandList);
					startService(intent);
				}
			} else {
				seekBar.setProgress(0);
			}
		}

		// Initial favourite state comes from the local record store, not from the server.
		List<FindDetailBean> list_size = liulan
				.getFrom(findbean.getFileID());
		if (list_size.size() > 0) {
			cb_favorite.setChecked(true);
		} else {
			cb_favorite.setChecked(false);
		}

		cb_favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The box is flipped before the request is sent; the handler then confirms it from
				// the server reply, and a reply whose status is not "1" leaves the flipped state
				// in place.
				if (loginbean != null) {
					List<FindDetailBean> list_size = liulan
							.getFrom(findbean.getFileID());
					if (list_size.size() > 0) {
						cb_favorite.setChecked(false);
						cannecl(findbean.getFileID());
					} else {
						cb_favorite.setChecked(true);
						findbean.setSelected(true);
						addCollect(findbean.getFileID());
					}
				} else {
					UserToast.toSetToast(RadioPlayActivity.this,
							"请先登录");
					Intent intent = new Intent(RadioPlayActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		text_title = (TextView) findViewById(R.id.text);
		tv_clock = (TextView) findViewById(R.id.tv_clock);
		view_mask = findViewById(R.id.view_mask);
		view_mask.setOnClickListener(this);
		xiayishou = (ImageView) findViewById(R.id.imageView3);
		xiayishou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Next is allowed only below the last index; at the end the button is shown dimmed
				// and a toast says this is the last item.
				if (playposition < list.size() - 1) {
					// Network type -1 blocks playback, 0 needs the allow-on-mobile-data setting or
					// else a confirm dialog tagged "next", and 1 proceeds at once; a confirmed
					// dialog returns through setConfirm or setAlwaysConfirm into setPlayState.
					if (FMApplication.getNetType() == -1) {
						UserToast.toSetToast(RadioPlayActivity.this,
								"网络已断开");
					} else if (FMApplication.getNetType() == 0) {// 流量
						if (FMApplication.getAllowPlay()) {
							MediaPlayService.controller = false;
							showLoadingDialog(RadioPlayActivity.this, "", "");
							// The loading dialog is shown, then closed by message 5 after two
							// seconds whether or not playback has started.
							handler.sendEmptyMessageDelayed(5, 2000);// 两秒后自动消失
							shangyishou.setSelected(false);
							shangyishou.setPressed(false);
							// 下一首
							Intent intent = new Intent(RadioPlayActivity.this,
									MediaPlayService.class);
							intent.putExtra("Play_State", "next");
							// The service receives the target index and the full list, and this
							// screen advances its own index only after starting the service.
							intent.putExtra("position", playposition + 1);
							intent.putExtra("type", Configs.DemendPlayLeiXing);
							intent.putExtra("actor", actour);
							intent.putExtra("img", touxiang_url);
							intent.putExtra("listData", (Serializable) list);
							startService(intent);
							playposition = playposition + 1;
							System.out.println("println" + playposition);
							findbean = list.get(playposition);

							apps.setPlayposition(playposition);
							// Global Configs fields are updated so other screens, and a later
							// launch of this one, can tell which item is current.
							Configs.playDemondPosition = playposition;
							Configs.UpDemandPlayFileId = findbean
									.getFileID();
							Configs.notifycationName = findbean
									.getName();
							Configs.nowPlayUrl = findbean.getPlayURL();
							Message message = new Message();
							message.what = 10;
							handler.sendMessage(message);
						} else {
							DialogUtils
									.showDialog(
											RadioPlayActivity.this,
											RadioPlayActivity.this
													.getResources()
													.getString(R.string.noWifi),
											"next", RadioPlayActivity.this);
						}
					} else if (FMApplication.getNetType() == 1) {
						MediaPlayService.controller = false;
						showLoadingDialog(RadioPlayActivity.this, "", "");
						handler.sendEmptyMessageDelayed(5, 2000);// 两秒后自动消失
						shangyishou.setSelected(false);
						shangyishou.setPressed(false);
						// 下一首
						Intent intent = new Intent(RadioPlayActivity.this,
								MediaPlayService.class);
						intent.putExtra("Play_State", "next");
						intent.putExtra("position", playposition + 1);
						intent.putExtra("type", Configs.DemendPlayLeiXing);
						intent.putExtra("actor", actour);
						intent.putExtra("img", touxiang_url);
						intent.putExtra("listData", (Serializable) list);
						startService(intent);
						playposition = playposition + 1;
						System.out.println("println" + playposition);
						findbean = list.get(playposition);

						apps.setPlayposition(playposition);
						Configs.playDemondPosition = playposition;
						Configs.UpDemandPlayFileId = findbean.getFileID();
						Configs.notifycationName = findbean.getName();
						Configs.nowPlayUrl = findbean.getPlayURL();
						Message message = new Message();
						message.what = 10;
						handler.sendMessage(message);
					}
				} else {// playposition == list.size() - 1
					if (playposition == list.size() - 1) {
						xiayishou.setSelected(true);// 最后一个禁止下一首
						xiayishou.setPressed(true);// 最后一个禁止下一首
						UserToast.toSetToast(RadioPlayActivity.this, "已经是最后一首了");
					}
				}
			}
		});

		shangyishou = (ImageView) findViewById(R.id.imageView2);
		shangyishou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Previous mirrors next: it also sends the "next" command, with position
				// playposition - 1, so the command means "play at this position" in both
				// directions.
				if (playposition - 1 >= 0) {
					if (FMApplication.getNetType() == -1) {
						UserToast.toSetToast(RadioPlayActivity.this,
								"网络已断开");
					} else if (FMApplication.getNetType() == 0) {// 流量
						if (FMApplication.getAllowPlay()) {
							showLoadingDialog(RadioPlayActivity.this, "", "");
							handler.sendEmptyMessageDelayed(5, 2000);// 两秒后自动消失
							// 上一首
							Intent intent = new Intent(RadioPlayActivity.this,
									MediaPlayService.class);
							intent.putExtra("Play_State", "next");
							intent.putExtra("position", playposition - 1);
							intent.putExtra("type", Configs.DemendPlayLeiXing);
							intent.putExtra("actor", actour);
							intent.putExtra("img", touxiang_url);
							intent.putExtra("listData", (Serializable) list);
							startService(intent);
							playposition = playposition - 1;
							System.out.println("println--" + playposition);
							xiayishou.setSelected(false);
							xiayishou.setPressed(false);
							findbean = list.get(playposition);
							apps.setPlayposition(playposition);
							Configs.playDemondPosition = playposition;
							Configs.UpDemandPlayFileId = findbean
									.getFileID();
							Configs.notifycationName = findbean
									.getName();
							Configs.nowPlayUrl = findbean.getPlayURL();
							Message message = new Message();
							message.what = 10;
							handler.sendMessage(message);
						} else {
							DialogUtils.showDialog(
									RadioPlayActivity.this,
									RadioPlayActivity.this.getResources()
											.getString(R.string.noWifi),
									"previous", RadioPlayActivity.this);
						}
					} else if (FMApplication.getNetType() == 1) {
						showLoadingDialog(RadioPlayActivity.this, "", "");
						handler.sendEmptyMessageDelayed(5, 2000);// 两秒后自动消失
						// 上一首
						Intent intent = new Intent(RadioPlayActivity.this,
								MediaPlayService.class);
						intent.putExtra("Play_State", "next");
						intent.putExtra("position", playposition - 1);
						intent.putExtra("type", Configs.DemendPlayLeiXing);
						intent.putExtra("actor", actour);
						intent.putExtra("img", touxiang_url);
						intent.putExtra("listData", (Serializable) list);
						startService(intent);
						playposition = playposition - 1;
						System.out.println("println--" + playposition);
						xiayishou.setSelected(false);
						xiayishou.setPressed(false);
						findbean = list.get(playposition);
						apps.setPlayposition(playposition);
						Configs.playDemondPosition = playposition;
						Configs.UpDemandPlayFileId = findbean.getFileID();
						Configs.notifycationName = findbean.getName();
						Configs.nowPlayUrl = findbean.getPlayURL();
						Message message = new Message();
						message.what = 10;
						handler.sendMessage(message);
					}
				} else {// playposition==0
					if (playposition == 0) {
						shangyishou.setPressed(true);// 第一个禁止上一首
						shangyishou.setSelected(true);// 第一个禁止上一首
						UserToast.toSetToast(RadioPlayActivity.this, "已经是第一首了！");
					}
				}
			}
		});

		// 上一首，下一首，是否加暗
		if (playposition == 0) {
			shangyishou.setPressed(true);// 第一个禁止上一首
			shangyishou.setSelected(true);// 第一个禁止上一首
		} else if (playposition == list.size() - 1) {
			xiayishou.setSelected(true);// 最后一个禁止下一首
			xiayishou.setPressed(true);// 最后一个禁止下一首
		}

		album_touxiang = (RoundedImageView) findViewById(R.id.album);
		name = (TextView) findViewById(R.id.title);
		compere = (TextView) findViewById(R.id.compere);
		totletime = (TextView) findViewById(R.id.totletime);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Releasing the thumb asks the service to seek to the bar's progress in
				// milliseconds, under the same network rules as the transport buttons; a declined
				// mobile-data dialog defers the seek to setPlayState or setCanncel.
				if (FMApplication.getNetType() == -1) {
					UserToast.toSetToast(RadioPlayActivity.this,
							"网络已断开");
					tauchbooelan = false;
				} else if (FMApplication.getNetType() == 0) {
					if (FMApplication.getAllowPlay()) {
						showLoadingDialog(RadioPlayActivity.this, "", "");
						MediaPlayService.controller = false;
						Intent intent = new Intent(RadioPlayActivity.this,
								MediaPlayService.class);
						intent.putExtra("Play_State", "seekto");
						intent.putExtra("seekto", seekBar.getProgress());
						intent.putExtra("type", Configs.DemendPlayLeiXing);
						intent.putExtra("actor", actour);
						intent.putExtra("img", touxiang_url);
						intent.putExtra("position", playposition);
						startService(intent);
						tauchbooelan = false;
					} else {
						DialogUtils.showDialog(
								RadioPlayActivity.this,
								RadioPlayActivity.this.getResources().getString(
										R.string.noWifi), "seekto",
								RadioPlayActivity.this);
					}
				} else if (FMApplication.getNetType() == 1) {
					showLoadingDialog(RadioPlayActivity.this, "", "");
					MediaPlayService.controller = false;
					Intent intent = new Intent(RadioPlayActivity.this,
							MediaPlayService.class);
					intent.putExtra("Play_State", "seekto");
					intent.putExtra("seekto", seekBar.getProgress());
					intent.putExtra("type", Configs.DemendPlayLeiXing);
					intent.putExtra("position", playposition);
					startService(intent);
					tauchbooelan = false;
					System.out.println("===========================>>"
							+ tauchbooelan);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Called both for user drags and for setProgress from broadcasts, so mProgress
				// follows playback as well, and tauchbooelan is true only during a drag.
				mProgress = progress;
				tauchbooelan = fromUser;
				System.out.println("===========================>>" + fromUser
						+ "<>" + tauchbooelan);
				currenttime.setText(TimeUtil.getTimeSecond(progress / 1000));
				// Only jumps over 2000 ms re-arm an auto-close timer; for example, moving from
				// 10000 to 13000 sets the timer to (mDuration-13000)/1000 seconds, while normal
				// playback ticks do not.
				if (Math.abs(progress - lastProgress) > 2000) {// 至少拖动2秒，才调整定时器
					FMApplication application = (FMApplication) getApplication();
					if (application.isAutoClose()) {
						TimeManager.getInstance().setRemainingSeconds(
								(mDuration - progress) / 1000);
					}
				}
				lastProgress = progress;
			}
		});
		text_title.setText(lanmutitle);
		imageLoader.displayImage(touxiang_url, album_touxiang, optionss);
		if (findbean != null) {
			name.setText(findbean.getName());
		}
		// The host line is hidden when no host name was passed in.
		if (actour != null && !actour.equals("")) {
			compere.setText("主持人：" + actour);
		} else {
			compere.setVisibility(View.GONE);
		}
		cb_play = (ImageView) findViewById(R.id.cb_play);
		cb_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// play_state 1 means paused, so a tap sends restart; 0 means playing, so a tap
				// sends pause; the "isplay" broadcast may overwrite play_state afterwards.
				if (play_state == 1) {
					if (FMApplication.getNetType() == -1) {
						UserToast.toSetToast(RadioPlayActivity.this,
								"网络已断开");

					} else if (FMApplication.getNetType() == 0) {
						if (FMApplication.getAllowPlay()) {
							MediaPlayService.controller = false;
							Intent intent = new Intent(RadioPlayActivity.this,
									MediaPlayService.class);
							intent.putExtra("Play_State", "restart");
							intent.putExtra("type", Configs.DemendPlayLeiXing);
							intent.putExtra("actor", actour);
							intent.putExtra("img", touxiang_url);
							startService(intent);
							play_state = 0;
						} else {
							DialogUtils.showDialog(
									RadioPlayActivity.this,
									RadioPlayActivity.this.getResources()
											.getString(R.string.noWifi),
									"restart", RadioPlayActivity.this);
						}
					} else if (FMApplication.getNetType() == 1) {
						MediaPlayService.controller = false;
						Intent intent = new Intent(RadioPlayActivity.this,
								MediaPlayService.class);
						intent.putExtra("Play_State", "restart");
						intent.putExtra("type", Configs.DemendPlayLeiXing);
						intent.putExtra("actor", actour);
						intent.putExtra("img", touxiang_url);
						startService(intent);
						play_state = 0;
					}
					// Arms the deferred end-of-programme timer when play resumes, using the track
					// time left at this moment.
					if (isFinishClose) {
						isFinishClose = false;
						TimeManager.getInstance().setRemainingSeconds(
								(mDuration - mProgress) / 1000);// 如果在播放完毕关闭的状态下，暂停播放，播放后需要重新设置定时器。
					}
				} else if (play_state == 0) {
					MediaPlayService.controller = false;
					// Setting ispause lets the following "currentPause" broadcast refresh and
					// cache the paused position.
					ispause = true;
					Intent intent = new Intent(RadioPlayActivity.this,
							MediaPlayService.class);
					intent.putExtra("Play_State", "pause");
					intent.putExtra("type", Configs.DemendPlayLeiXing);
					intent.putExtra("actor", actour);
					intent.putExtra("img", touxiang_url);
					startService(intent);
					play_state = 1;
				}
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_download = (TextView) findViewById(R.id.tv_download);
		isDownload(isDownload);
		// 返回箭头
		iv_back.setOnClickListener(this);
		// 下载
		tv_download.setOnClickListener(this);
		// 定时关闭
		tv_clock.setOnClickListener(this);
		// 分享
		ft_share = (FontTextView) findViewById(R.id.ft_share);
		ft_share.setOnClickListener(this);

		// Restores a timer that is already running: with auto-close, message 3 waits 300 ms so a
		// fresh duration can arrive by broadcast; otherwise the remaining seconds are shown at
		// once.
		int timeRemaining = timeManager.getTimeRemaining();
		if (timeRemaining > 0) {
			if (apps.isAutoClose()) {// 自动关闭
				handler.sendEmptyMessageDelayed(3, 300);// 等待心跳广播过来，获取最新的时间，再方便进行设置
			} else {
				toBeObserverSecond(timeRemaining);
				tv_clock.setText(NumberUtil.toTime(timeRemaining));
			}
		}
		// When the application flag says nothing is playing, the last paused position and duration
		// cached in Configs by the "currentPause" handler are shown.
		if (apps.isPlayIsFlag() == false) {
			currenttime.setText(Configs.currentTime);
			totletime.setText(Configs.totalTime);
			seekBar.setMax(Configs.duration);
			seekBar.setProgress(Configs.current);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A finished download shows the completed icon; otherwise a download flag of "1" shows the
	 * normal icon and any other non-empty value the grey one; with an empty flag the button is
	 * left as it is.
	 */
	private void isDownload(boolean isDownload) {
		if (isDownload) {
			Drawable drawable = this.getResources().getDrawable(
					R.drawable.downloadcompelete);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_download.setCompoundDrawables(null, drawable, null, null);
			tv_download.setText("已下载");
		} else {
			if (IsNonEmptyUtils.isString(download)) {
				if (download.equals("1")) {
					Drawable drawable = this.getResources().getDrawable(
							R.drawable.download_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tv_download.setCompoundDrawables(null, drawable, null, null);
					tv_download.setText("下载");
				} else {
					Drawable drawable = this.getResources().getDrawable(
							R.drawable.download_icongrey);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tv_download.setCompoundDrawables(null, drawable, null, null);
					tv_download.setText("下载");
				}
			}
		}

	}

	/**
	 * Broadcasts "currentPause", which this screen's own receiver also listens for.
	 */
	private void broadCastPause() {
		Intent intent = new Intent();
		intent.setAction("currentPause");
		this.sendBroadcast(intent);
	}

	/**
	 * 获取定时选项
	 */
	private void initTimeOptions() {
		// The order of these entries is the position contract used by the popup's onItemClick
		// switch.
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

	private void setBlurBg() {
		// The bitmap is fetched and blurred off the main thread, and only the finished drawable is
		// handed to the handler, because views may be changed only on the main thread.
		new Thread() {
			@Override
			public void run() {
				if (touxiang_url != null && !touxiang_url.equals("")) {
					ImageLoaderComm imgage = new ImageLoaderComm(
							RadioPlayActivity.this);
					Bitmap blurBg = BitmapUtils.toBlurMapLive(
							imgage.getBitmap(touxiang_url), 2);
					blur_drawable = new BitmapDrawable(blurBg);
					handler.sendEmptyMessage(NET_IMAGE_FINISH);
				}
			};
		}.start();
	}

	private MyBroadcastReceiver receiver;

	/**
	 * Called from each onResume; it creates a new receiver every time, which onPause unregisters,
	 * so broadcasts are handled only while the screen is in the foreground.
	 */
	private void intitIntentBroast() {
		receiver = new MyBroadcastReceiver();
		// Announces this screen with a "UI2" broadcast carrying UISTATE2 "2" before starting to
		// listen.
		Intent intent = new Intent();
		intent.setAction("UI2");
		intent.putExtra("UISTATE2", "2");
		sendBroadcast(intent);

		IntentFilter filter = new IntentFilter();
		filter.addAction("isplay");
		filter.addAction("info");
		filter.addAction("current");
		filter.addAction("currentPause");
		filter.addAction("BTNMODE");
		filter.addAction("M");
		filter.addAction("nextto");
		registerReceiver(receiver, filter);
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 播放状态进行广播接收
			if (intent.getAction().equals("isplay")) {
				// State 1 means paused and 0 means playing; an auto-close timer is paused and
				// resumed along with playback, so it counts only playing time.
				play_state = intent.getIntExtra("state", -1);
				if (play_state == 1) {
					apps.setPlayIsFlag(false);
					cb_play.setBackgroundResource(R.drawable.play_icon);
					if (apps.isAutoClose()) {
						TimeManager.getInstance().setPaused(true);// 播放暂停
					}
				} else if (play_state == 0) {
					apps.setPlayIsFlag(true);
					cb_play.setBackgroundResource(R.drawable.pause_white);
					dismisLoadingDialog();
					if (apps.isAutoClose()) {
						TimeManager.getInstance().setPaused(false);// 播放再次开始继续
					}
				}
			}
			// 刚进入总进度进行广播接收
			if (intent.getAction().equals("info")) {
				// Duration arrives in milliseconds; with auto-close, a fresh start (mProgress 0)
				// sets the timer to the whole track, otherwise a running timer is re-set to its
				// own remaining value, which registers this screen as an observer again.
				int duration = Integer.valueOf(intent.getIntExtra("duration", 0));
				String durtime = TimeUtil.getTimeSecond(duration / 1000);

				seekBar.setMax(duration);
				totletime.setText(durtime);
				mDuration = duration;
				if (apps.isAutoClose()) {
					if (mProgress == 0) {
						toBeObserverSecond(duration / 1000);
					} else {
						if (!TimeManager.getInstance().isPaused()) {
							int timeRemaining = TimeManager.getInstance()
									.getTimeRemaining();
							toBeObserverSecond(timeRemaining);
						}
					}
				}
			}
			String action = intent.getAction();
			System.out.println("actionPause" + action);
			// 当前进度进行广播接收
			if (intent.getAction().equals("current")) {
				int current = intent.getIntExtra("current", 0);
				System.out.println("test" + current);
				// Playback position updates are skipped during a drag, so the thumb stays where
				// the user holds it.
				if (!tauchbooelan) {
					currenttime.setText(TimeUtil.getTimeSecond(current / 1000));
					seekBar.setProgress(current);
				}
			} else if (intent.getAction().equals("currentPause")) {// 暂停
																			// 重新进入进度条
				if (ispause) {
					ispause = false;
					int duration = Integer.valueOf(intent.getIntExtra(
							"duration", 0));
					mDuration = duration;
					int current = intent.getIntExtra("current", 0);
					System.out.println("currentPause" + current + "<>"
							+ duration);
					String durtime = TimeUtil.getTimeSecond(duration / 1000);
					seekBar.setMax(duration);
					seekBar.setProgress(current);
					Configs.currentTime = TimeUtil.getTimeSecond(current / 1000);
					Configs.totalTime = durtime;
					Configs.duration = duration;
					Configs.current = current;
					currenttime.setText(TimeUtil.getTimeSecond(current / 1000));
					totletime.setText(durtime);
				}
			} else if (intent.getAction().equals("seekpsi")) {
				int current = intent.getIntExtra("current", 0);
				currenttime.setText(TimeUtil.getTime(current / 1000));
				seekBar.setProgress(current);
			} else if (intent.getAction().equals("nextto")) {
				// Auto-advance when the service reports the end of an item: runs only if another
				// item follows, and dims next when the new index is the last, for example size 5
				// and position 3 go to 4, which equals 5 - 1.
				if (list.size() > playposition + 1) {
					if (FMApplication.getNetType() == -1) {
						UserToast.toSetToast(RadioPlayActivity.this,
								"网络已断开");
					} else if (FMApplication.getNetType() == 0) {
						// 流量
						if (FMApplication.getAllowPlay()) {
							MediaPlayService.controller = false;
							showLoadingDialog(RadioPlayActivity.this, "", "");
							// 下一首
							Intent intenst = new Intent(
									RadioPlayActivity.this,
									MediaPlayService.class);
							intenst.putExtra("Play_State", "next");
							intenst.putExtra("position", playposition + 1);
							intenst.putExtra("type", Configs.DemendPlayLeiXing);
							intenst.putExtra("actor", actour);
							intenst.putExtra("img", touxiang_url);
							intenst.putExtra("listData", (Serializable) list);
							startService(intenst);
							if (playposition + 1 == list.size() - 1) {
								xiayishou.setPressed(true);// 最后一个禁止下一首
								xiayishou.setSelected(true);// 最后一个禁止下一首
								UserToast.toSetToast(RadioPlayActivity.this,
										"已经是最后一首了！");
							}
							playposition = playposition + 1;
							findbean = list.get(playposition);
							Configs.UpDemandPlayFileId = findbean.getFileID();
							Message message = new Message();
							message.what = 10;
							handler.sendMessage(message);
						} else {
							DialogUtils.showDialog(
									RadioPlayActivity.this,
									RadioPlayActivity.this.getResources()
											.getString(R.string.noWifi),
									"next", RadioPlayActivity.this);
						}
					} else if (FMApplication.getNetType() == 1) {
						MediaPlayService.controller = false;
						showLoadingDialog(RadioPlayActivity.this, "", "");
						// 下一首
						Intent intenst = new Intent(RadioPlayActivity.this,
								MediaPlayService.class);
						intenst.putExtra("Play_State", "next");
						intenst.putExtra("position", playposition + 1);
						intenst.putExtra("type", Configs.DemendPlayLeiXing);
						intenst.putExtra("actor", actour);
						intenst.putExtra("img", touxiang_url);
						intenst.putExtra("listData", (Serializable) list);
						startService(intenst);
						if (playposition + 1 == list.size() - 1) {
							xiayishou.setPressed(true);// 最后一个禁止下一首
							xiayishou.setSelected(true);// 最后一个禁止下一首
							UserToast.toSetToast(RadioPlayActivity.this,
									"已经是最后一首了！");
						}
						playposition = playposition + 1;
						findbean = list.get(playposition);
						Configs.UpDemandPlayFileId = findbean.getFileID();
						Message message = new Message();
						message.what = 10;
						handler.sendMessage(message);
					}
				}
			}
		}
	}

	private void addDownLoad() {
		// Builds a download task for the current item with the target directory
		// Configs.DOWNLOAD_PATH_NAME + "/HBDownload", carrying column, timing and playback
		// metadata, and hands it to the shared DownloadTaskManager in the INITIALIZE state.
		String url = findbean.getDownURL();
		String fileName = findbean.getName();
		String SDCARD = Configs.DOWNLOAD_PATH_NAME + "/HBDownload";

		DownloadTask downloadTask = new DownloadTask(url, SDCARD, fileName,
				fileName, touxiang_url);
		downloadTask.setParentId(parentId);
		downloadTask.setParentName(lanmutitle);
		downloadTask.setPutTime(findbean.getDun());
		downloadTask.setUpdateTime(findbean.getPubTime());
		downloadTask.setFileId(findbean.getFileID());
		downloadTask.setPlayUrl(findbean.getPlayURL());
		downloadTask.setActor(actour);
		downloadTask.setShareurl(shareurl);
		downloadTask.setDownloadState(DownloadState.INITIALIZE);
		DownloadTaskManager.getInstance(RadioPlayActivity.this).startDownload(
				downloadTask);
		UserToast.toSetToast(RadioPlayActivity.this, "开始下载");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_mask:
			AnimationUtils.hideAlpha(view_mask);
			break;
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.tv_download:
			// Re-reads queue and completion state on each tap, because downloads may have finished
			// or been queued since onCreate.
			isExist = DownloadTaskManager.getInstance(RadioPlayActivity.this)
					.isExist(findbean.getDownURL());
			isDownload = DownloadTaskManager.getInstance(RadioPlayActivity.this)
					.isDownLoaadCompelete(findbean.getDownURL());
			// Only a download flag of "1" allows downloading; an empty flag does nothing; a
			// finished or queued item only shows a toast; and mobile data needs the separate
			// allow-download setting.
			if (IsNonEmptyUtils.isString(download)) {
				if (download.equals("1")) {
					if (isDownload) {
						UserToast.toSetToast(RadioPlayActivity.this,
								"该资源已下载");
					} else {
						if (isExist) {
							UserToast.toSetToast(RadioPlayActivity.this,
									"该资源已在下载队列");
						} else {
							// 向下载列表中添加任务
							if (FMApplication.getNetType() == -1) {
								UserToast.toSetToast(RadioPlayActivity.this,
										"网络已断开");
							} else if (FMApplication.getNetType() == 0) {// 流量
								if (FMApplication.getAllowDown()) {
									addDownLoad();
								} else {
									UserToast.toSetToast(
											RadioPlayActivity.this,
											"请允许在数据流量下下载");
								}
							} else if (FMApplication.getNetType() == 1) {
								addDownLoad();
							}
						}
					}
				} else {
					UserToast.toSetToast(RadioPlayActivity.this, getResources()
							.getString(R.string.noDownload));
				}
			}
			break;
		case R.id.ft_share:
			postShare(this);
			break;
		case R.id.tv_clock:
			// Shows the timer popup at the bottom of the root layout and fades in the mask that
			// dims the rest of the screen.
			popWindow.showAtLocation(rl_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			AnimationUtils.showAlpha(view_mask);
			break;
		}
	}

	/**
	 * The share link is the share base URL with "&fileID=" and the item's file ID appended, so the
	 * base is expected to already hold a query string.
	 */
	private void postShare(Activity activity) {
		SharePopupWindow share = new SharePopupWindow(this,
				1, loginbean);
		ShareModel model = new ShareModel();
		// 设置分享的内容
		model.setImageUrl(touxiang_url);
		model.setText(findbean.getName());
		model.setTitle(findbean.getName());
		model.setUrl(shareurl + "&fileID="
				+ findbean.getFileID());
		model.setLanmuname(lanmutitle);
		model.setPinlvname(lanmutitle);
		model.setDestrtion(findbean.getName());
		share.initShareParams(model);
		share.showShareWindow();
		share.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// For a logged-in user, the share also sends a request built from Configs.Share_Jifen with
		// request code 1000000; initDataNetOrNoCache acts only on 407 and 408, so this reply is
		// not applied here.
		if (loginbean != null) {
			if (IsNonEmptyUtils.isNet(this)) {
				String url = String.format(Configs.Share_Jifen,
						loginbean.getUserID(), "shareContent");
				String cacheKey_img = url + "get";
				System.out.println("cacheKey" + cacheKey_img);
				RequestNoDateCache(url, cacheKey_img, 1000000); // 请求无缓存
			} else {
				UserToast.toSetToast(RadioPlayActivity.this, getResources()
						.getString(R.string.noNetWork));
			}
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {

	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {

	}

	/**
	 * Also hides the mask itself, in addition to the dismiss listener.
	 */
	private void dismissPopupWindow() {
		if (popWindow != null) {
			popWindow.dismiss();
			AnimationUtils.hideAlpha(view_mask);
		}
	}

	/**
	 * 倒计时
	 * 
	 * @param minutes
	 */
	private void countDown(int minutes) {
		// Removing pending tick messages first stops two tick chains from running at once, which
		// would count down twice as fast.
		handler.removeMessages(0);

		tv_clock.setText(minutes + "：00");
		// For example, 10 minutes shows "10：00", sets 600 seconds and starts ticking one second
		// later.
		totalSeconds = minutes * 60;
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * 添加收藏
	 * 
	 * @param BBSID
	 */
	private void addCollect(String BBSID) {
		if (loginbean != null) {
			String userId = loginbean.getUserID();
			// The request URL is filled from Configs.addGuanzhuUrl with the user ID, the fixed
			// type "4" and the item ID; the reply is cached under the URL plus "get".
			String url = String.format(Configs.addGuanzhuUrl, userId, "4",
					BBSID);
			if (IsNonEmptyUtils.isNet(RadioPlayActivity.this)) {
				XRequest.getInstance();
				XRequest.initXRequest(RadioPlayActivity.this);
				System.out.println("cacheKey_img" + url);
				RequestNoDateCache(url, url + "get", Configs.addGuanZhuCode); // 请求无缓存
			} else {
				UserToast.toSetToast(RadioPlayActivity.this, getResources()
						.getString(R.string.noNetWork));
			}

		} else {
			UserToast.toSetToast(RadioPlayActivity.this, "请先登录");
			// 请先登录
			Intent intent = new Intent(RadioPlayActivity.this,
					LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 设置取消收藏
	 * 
	 * @param BBSID
	 */
	private void cannecl(String BBSID) {
		if (loginbean != null) {
			String userId = loginbean.getUserID();
			// Mirror of addCollect using the cancel URL and request code.
			String url = String.format(Configs.canneclGuanzhuUrl, userId, "4",
					BBSID);
			if (IsNonEmptyUtils.isNet(RadioPlayActivity.this)) {
				XRequest.getInstance();
				XRequest.initXRequest(RadioPlayActivity.this);
				System.out.println("cacheKey_img" + url);
				RequestNoDateCache(url, url + "get", Configs.canneclGuanzhuCode); // 请求无缓存
			} else {
				UserToast.toSetToast(RadioPlayActivity.this, getResources()
						.getString(R.string.noNetWork));
			}

		} else {
			UserToast.toSetToast(RadioPlayActivity.this, "请先登录");
			// 请先登录
			Intent intent = new Intent(RadioPlayActivity.this,
					LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// 407 replies come from adding and 408 from removing a favourite; an empty or unparsed
		// list sends no message, so the checkbox keeps its flipped state.
		if (code == 407) {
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
	public void onTimeChanged(int timeRemaining) {
		// Called by TimeManager; 0 puts back the idle label, and any other value is shown as a
		// formatted time.
		if (timeRemaining == 0) {
			tv_clock.setText("定时");
		} else {
			tv_clock.setText(NumberUtil.toTime(timeRemaining));
		}
	}

	/**
	 * Registers as an observer before setting the time, so the first update already reaches this
	 * screen.
	 */
	private void toBeObserver(int minute) {
		TimeManager timeManager = TimeManager.getInstance();
		timeManager.addObserver(this);
		timeManager.setRemainingMinute(minute);
	}

	/**
	 * 定时--秒
	 */
	private void toBeObserverSecond(int seconds) {
		TimeManager timeManager = TimeManager.getInstance();
		timeManager.addObserver(this);
		timeManager.setRemainingSeconds(seconds);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A sign-in made from this screen counts once the user returns to it.
		loginbean = apps.getLoginResultBean();
		// Paired with unregisterReceiver in onPause; the receiver exists only between these two
		// callbacks.
		intitIntentBroast();
		MobclickAgent.onResume(this);
		FMApplication.setContext(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(receiver);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void setConfirm(String state) {
		setPlayState(state);
	}

	@Override
	public void setCanncel(String state) {
		apps.setPlayIsFlag(false);
		tauchbooelan = false;
		MediaPlayService.controller = false;
		Intent intent = new Intent(RadioPlayActivity.this,
				MediaPlayService.class);
		intent.putExtra("Play_State", "pause");
		intent.putExtra("type", Configs.DemendPlayLeiXing);
		intent.putExtra("actor", actour);
		intent.putExtra("img", touxiang_url);
		startService(intent);
		play_state = 1;
	}

	@Override
	public void setAlwaysConfirm(String state) {
		// "Always allow" also stores isAllowPlay = true in the "allowPlay" preferences before
		// running the deferred action.
		SharedPreferences spAllowPlay = getSharedPreferences("allowPlay",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spAllowPlay.edit();
		editor.putBoolean("isAllowPlay", true);
		editor.commit();
		setPlayState(state);
	}

	/**
	 * Replays the action a mobile-data dialog deferred, keyed by the tag passed to
	 * DialogUtils.showDialog: next, previous, seekto or restart.
	 */
	private void setPlayState(String state) {
		if (state.equals("next")) {
			MediaPlayService.controller = false;
			showLoadingDialog(RadioPlayActivity.this, "", "");
			handler.sendEmptyMessageDelayed(5, 2000);// 两秒后自动消失
			shangyishou.setSelected(false);
			shangyishou.setPressed(false);
			Intent intent = new Intent(RadioPlayActivity.this,
					MediaPlayService.class);
			intent.putExtra("Play_State", "next");
			intent.putExtra("position", playposition + 1);
			intent.putExtra("type", Configs.DemendPlayLeiXing);
			intent.putExtra("actor", actour);
			intent.putExtra("img", touxiang_url);
			intent.putExtra("listData", (Serializable) list);
			startService(intent);
			playposition = playposition + 1;
			System.out.println("println" + playposition);
			findbean = list.get(playposition);
			Configs.UpDemandPlayFileId = findbean.getFileID();
			Message message = new Message();
			message.what = 10;
			handler.sendMessage(message);
		} else if (state.equals("previous")) {
			handler.sendEmptyMessageDelayed(5, 2000);// 两秒后自动消失
			// 上一首
			Intent intent = new Intent(RadioPlayActivity.this,
					MediaPlayService.class);
			intent.putExtra("Play_State", "next");
			intent.putExtra("position", playposition - 1);
			intent.putExtra("type", Configs.DemendPlayLeiXing);
			intent.putExtra("actor", actour);
			intent.putExtra("img", touxiang_url);
			intent.putExtra("listData", (Serializable) list);
			startService(intent);
			playposition = playposition - 1;
			System.out.println("println--" + playposition);
			xiayishou.setSelected(false);
			xiayishou.setPressed(false);
			findbean = list.get(playposition);

			Configs.UpDemandPlayFileId = findbean.getFileID();
			Message message = new Message();
			message.what = 10;
			handler.sendMessage(message);
		} else if (state.equals("seekto")) {
			showLoadingDialog(RadioPlayActivity.this, "", "");
			MediaPlayService.controller = false;
			Intent intent = new Intent(RadioPlayActivity.this,
					MediaPlayService.class);
			intent.putExtra("Play_State", "seekto");
			intent.putExtra("seekto", seekBar.getProgress());
			intent.putExtra("type", Configs.DemendPlayLeiXing);
			intent.putExtra("actor", actour);
			intent.putExtra("img", touxiang_url);
			intent.putExtra("position", playposition);
			startService(intent);
			tauchbooelan = false;
		} else if (state.equals("restart")) {
			MediaPlayService.controller = false;
			Intent intent = new Intent(RadioPlayActivity.this,
					MediaPlayService.class);
			intent.putExtra("Play_State", "restart");
			intent.putExtra("type", Configs.DemendPlayLeiXing);
			intent.putExtra("actor", actour);
			intent.putExtra("img", touxiang_url);
			startService(intent);
			play_state = 0;
		}
	}
}
