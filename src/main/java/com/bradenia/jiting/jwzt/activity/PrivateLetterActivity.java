/*
 * Shows one private conversation, picked by the bbsid and name extras, and lets the signed-in user
 * send text, photos and hold-to-record voice clips into it. List requests go through
 * BaseActivity's request helpers and come back in the initData* callbacks, tagged with a code.
 * Those callbacks parse each answer into mList and the flags silenced, closeCommunity and
 * needCheck, then post to mHandler, which switches views and rebuilds the adapter. Text is sent as
 * a URL-encoded GET; images and audio are packed by FileUtil.packageFile and POSTed with
 * HttpUtils_2, and a success either reloads the list or shows a review notice, depending on
 * needCheck. Playing a voice row and recording both pause MediaPlayService, and isExitPlay makes
 * sure it is restarted afterwards.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.PrivateLetterListViewAdapter;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.SiXinBean;
import com.bradenia.jiting.jwzt.request.interfaces.VolumeListener;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.untils.AnimationUtils;
import com.bradenia.jiting.jwzt.untils.FileUtil;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.MediaManagerUtils;
import com.bradenia.jiting.jwzt.untils.PhotoChangeUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.untils.VersionDiffUtils;
import com.bradenia.jiting.jwzt.view.MyListView;
import com.bradenia.jiting.jwzt.view.PhotoShowPopupWindow;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.PullableScrollView;
import com.bradenia.jiting.jwzt.view.RoundedImageView;
import com.bradenia.jiting.jwzt.view.SelectPhotoPopupWindow;
import com.bradenia.jiting.jwzt.xiangce.Bimp;
import com.bradenia.jiting.jwzt.xiangce.ItemImage;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgent.EScenarioType;
import com.zc.RecordDemo.MyAudioRecorder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 私信
 */

public class PrivateLetterActivity extends BaseActivity implements OnClickListener, VolumeListener {
	/**
	 * The application object, kept for the current login and for the shared playback state
	 * (isPlayIsFlag, getPlayFlag) read before MediaPlayService is paused or restarted.
	 */
	private FMApplication apps;
	private RoundedImageView riv_select_photo, riv_input;
	private RelativeLayout rl_zanwu, rl_recording, rl_cancel, rl_short;
	private PullToRefreshLayout prf_hudongcommunity;
	private ProgressBar pb_upload;
	private PullableScrollView qsv;
	private LoginResultBean loginbean;
	private View viewanim;
	/**
	 * size is the page length sent with every list request. page fills the last URL slot on the
	 * first load and is tested in the response handlers; load-more puts the top message id in that
	 * slot instead.
	 */
	private int size = 20, page = 1;
	private ImageView iv_back, iv_recording;
	/**
	 * Both come from the launching intent: bbsid is formatted into every list and upload URL, and
	 * name is shown as the title in findView.
	 */
	private String bbsid, name;
	private TextView ftv_send, ftv_recording, tv_input, tv_username, tv_play;
	private View viewMask;
	private MyListView lv;
	private EditText et_input;
	/**
	 * Filled from each list response. Typing, voice mode and the photo picker need silenced to be
	 * exactly "false" and closeCommunity to be "0". needCheck "1" makes a send show a review
	 * notice instead of a reload. While silenced is null, before the first response, those input
	 * paths treat the user as silenced.
	 */
	private String totolenum, needCheck, closeCommunity, silenced;
	private PrivateLetterListViewAdapter adapter;
	/**
	 * mList holds what the adapter shows, in display order once initView has reversed it;
	 * mListMore holds the latest load-more page until it is merged.
	 */
	private List<SiXinBean> mList = new ArrayList<SiXinBean>(), mListMore = new ArrayList<SiXinBean>();
	private View root;
	private PhotoShowPopupWindow showPopupWindow;
	private SelectPhotoPopupWindow selectPhotoPopupWindow;
	/**
	 * Request code for the camera intent, matched in onActivityResult; the album picker uses the
	 * literal 1.
	 */
	public static final int PHOTOHRAPH = 100;// 照相
	/**
	 * File name under FileUtil.getFolderPath() for the pending camera shot, set when the camera is
	 * launched and read back in onActivityResult.
	 */
	private String IMG_SAVE_NAME;
	private final static int TAKE_PICTURE = 1;// 照片
	private final static int TAKE_PICSELECT = 2;// 照片
	private final static int NET_IMAGE_FINISH = 1;
	/**
	 * File paths handed to FileUtil.packageFile before an image or audio upload; rebuilt or
	 * cleared at each use.
	 */
	private List<String> listapth = new ArrayList<String>();
	// 录音的mp3路径
	private String mp3Path;
	// 音频文件录制这块的内容
	private MyAudioRecorder recorder;
	// 控制录音计时任务是否继续
	private boolean bool;
	// 定义 开始录音时间 和录音结束时间
	private long start_record, end_record;
	/**
	 * isText is true while the hold-to-talk button replaces the text field. hasAnimation is set by
	 * beforeTextChanged when the field was empty, so the send button animates in only on the
	 * empty-to-non-empty change. isExitPlay records that this screen paused MediaPlayService and
	 * must send "restart" when its own audio ends.
	 */
	private boolean isText, hasAnimation,isExitPlay;
	/**
	 * Set while the finger is more than 100 px above the record button. A release in that state
	 * drops the recording, and the flag also keeps volume messages from changing the microphone
	 * image.
	 */
	private boolean isSlideOut;
	/**
	 * The running talk animation on the current voice row; it is stopped on completion or when the
	 * same row is tapped again.
	 */
	private AnimationDrawable drawable = null;
	/**
	 * clickItemPosition is the list position of the last tapped voice row (-1 before any). tag is
	 * that row's playback state: 0 before the first start, 1 playing, 2 stopped or finished.
	 */
	private int tag = 0, clickItemPosition = -1;
	
	/**
	 * Recording limit in seconds, compared with the luYinTime tick count; when the count reaches
	 * 60, the recording is ended and sent automatically.
	 */
	private int totalTime=60;
	
	@Override
	protected void onResume() {
		super.onResume();
		// root anchors the popups and viewMask is the dimming layer behind them. Both are looked
		// up here, and they are in place before any click or handler path that uses them can run.
		root = findViewById(R.id.root);
		viewMask = findViewById(R.id.viewMask);
		viewMask.setOnClickListener(this);
		MobclickAgent.onResume(this);
		// Registers this activity as the application's current context.
		FMApplication.setContext(this);
		// Attaches the TextWatcher to et_input, which findView bound in onCreate.
		initClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_letter_layout);
		MobclickAgent.setScenarioType(this, EScenarioType.E_UM_NORMAL);
		apps = (FMApplication) getApplication();
		loginbean = apps.getLoginResultBean();
		// Adds this activity to the shared Configs.activityList.
		Configs.activityList.add(this);
		// One recorder is kept for the activity; the touch handler builds a new one only if this
		// field is null.
		recorder = new MyAudioRecorder("voice_luyin");
		bbsid = getIntent().getStringExtra("bbsid");
		name = getIntent().getStringExtra("name");
		findView();
		// Runs after findView because the response handlers write into the views it binds.
		initData();
	}
  /**
   * 请求数据
   */
	public void initData() {
		// Connectivity is checked before login, so an offline user gets the no-network toast
		// rather than the login prompt; initDataNoCache checks in the opposite order.
		if (IsNonEmptyUtils.isNet(this)) {
			if (loginbean != null) {
				String url = String.format(Configs.Url_SiXinList, loginbean.getUserID(), bbsid, size, page);
				// The same URL is requested twice, once through the cached helper and once
				// bypassing the cache, each with its own code; the no-cache answer, tagged
				// privateNoCacheCode, replaces mList in initDataNetOrNoCache.
				RequestData(url, url + "get", Configs.privateCacheCode);
				String urlNoCache = String.format(Configs.Url_SiXinList, loginbean.getUserID(), bbsid, size, page);
				RequestNoDateCache(urlNoCache, urlNoCache + "get", Configs.privateNoCacheCode);
			} else {
				UserToast.toSetToast(PrivateLetterActivity.this, "请先登录");
				Intent intent0 = new Intent(PrivateLetterActivity.this, LoginActivity.class);
				startActivity(intent0);
			}
		} else {
			UserToast.toSetToast(PrivateLetterActivity.this, getResources().getString(R.string.noNetWork));
		}
	}
	

	/**
	 * Reloads the first page without cache after a send. Its CommunityAttr code leads to the
	 * page-1 branch in setData or initDataNetOrNoCache, which replaces mList.
	 */
	public void initDataNoCache() {
		if (loginbean != null) {
			if (IsNonEmptyUtils.isNet(this)) {
				String url = String.format(Configs.Url_SiXinList, loginbean.getUserID(), bbsid, size, page);
				RequestNoDateCache(url, url + "get", Configs.CommunityAttr);
			} else {
				UserToast.toSetToast(PrivateLetterActivity.this, getResources().getString(R.string.noNetWork));
			}
		} else {
			UserToast.toSetToast(PrivateLetterActivity.this, "请先登录");
			Intent intent0 = new Intent(PrivateLetterActivity.this, LoginActivity.class);
			startActivity(intent0);
		}
	}

	/**
	 * 初始化界面
	 */
	@SuppressLint("NewApi")
	private void initView() {
		// Reverses into a new list so the first received element ends up last, at the bottom.
		// Example: received [A, B, C] shows C on top and A at the bottom. The load-more merge in
		// initDataNetOrNoCache relies on mList being in this display order afterwards.
		List<SiXinBean> list = new ArrayList<SiXinBean>();
		for (int i = mList.size() - 1; i >= 0; i--) {
			list.add(mList.get(i));
		}
		mList = list;
		// A new adapter is built for each refresh, holding the reversed list.
		adapter = new PrivateLetterListViewAdapter(PrivateLetterActivity.this, mList);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Posted so the scroll runs after this message has finished and the new rows are in the
		// list, so it reaches the bottom entry.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				qsv.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}
// 播放语音
	@SuppressLint("NewApi")
	private void playYinPin(int position, View view) {
		// Only message type "3" entries are played; taps on other rows do nothing.
		if (mList.get(position).getMsgType().equals("3")) {
			// A row different from the last tapped one always starts playback, because tag is set
			// to 0 just before the check.
			if (clickItemPosition != position) {
				tag = 0;
				clickItemPosition = position;
				if (tag == 0) {
					// tag == 0 停止状态
					if (apps.isPlayIsFlag()) {
						// The app's own player was running, so it is paused through
						// MediaPlayService with the matching type, and isExitPlay marks that it
						// must be restarted when this clip ends.
						isExitPlay = true;
						if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
							Intent servicepause = new Intent(PrivateLetterActivity.this, MediaPlayService.class);
							servicepause.putExtra("Play_State", "pause");
							servicepause.putExtra("type", Configs.DemendPlayLeiXing);
							startService(servicepause);
						} else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
							Intent servicepause = new Intent(PrivateLetterActivity.this, MediaPlayService.class);
							servicepause.putExtra("Play_State", "pause");
							servicepause.putExtra("type", Configs.LivePlayLeiXing);
							startService(servicepause);
						}
					}
					// Resets the previously animated row to its still image before the new row
					// takes the animation.
					if (viewanim != null) {
						viewanim.setBackground(getResources().getDrawable(R.drawable.playanimationright4));
						viewanim = null;
					}
					viewanim = view.findViewById(R.id.img_play);
					viewanim.setBackgroundResource(R.drawable.yuyinbofangright);
					// The background set just above is an AnimationDrawable, so its frames are
					// started by hand.
					drawable = (AnimationDrawable) viewanim.getBackground();
					drawable.start();
					tag = 1;
					// The message content is passed to the player as the sound source. The
					// completion listener restores the still image, sets tag to 2 and restarts the
					// service if this screen paused it.
					MediaManagerUtils.playSound(mList.get(position).getMsgContent(), new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// 播放结束
							viewanim.setBackground(getResources().getDrawable(R.drawable.playanimationright4));
							drawable.stop();
							tag = 2;
							if (isExitPlay) {
								isExitPlay = false;
								if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
									Intent servicepause = new Intent(PrivateLetterActivity.this, MediaPlayService.class);
									servicepause.putExtra("Play_State", "restart");
									servicepause.putExtra("type", Configs.DemendPlayLeiXing);
									startService(servicepause);
								} else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
									Intent servicepause = new Intent(PrivateLetterActivity.this, MediaPlayService.class);
									servicepause.putExtra("Play_State", "restart");
									servicepause.putExtra("type", Configs.LivePlayLeiXing);
									startService(servicepause);
								}
							}
						}
					});
				}
			} else {
				// Same row tapped while playing: playback stops, the still frame is restored, and
				// the service resumes if it was paused here.
				if (tag == 1) {
					tag = 2;
					MediaManagerUtils.stop();
					if (drawable != null) {
						drawable.stop();
					}
					viewanim.setBackground(getResources().getDrawable(R.drawable.playanimationright4));
					if (isExitPlay) {
						isExitPlay = false;
						if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
							Intent servicepause = new Intent(PrivateLetterActivity.this, MediaPlayService.class);
							servicepause.putExtra("Play_State", "restart");
							servicepause.putExtra("type", Configs.DemendPlayLeiXing);
							startService(servicepause);
						} else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
							Intent servicepause = new Intent(PrivateLetterActivity.this, MediaPlayService.class);
							servicepause.putExtra("Play_State", "restart");
							servicepause.putExtra("type", Configs.LivePlayLeiXing);
							startService(servicepause);
						}
					}
				} else if (tag == 2) {
					if (apps.isPlayIsFlag()) {
						isExitPlay = true;
						if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
							Intent servicepause = new Intent(PrivateLetterActivity.this, MediaPlayService.class);
							servicepause.putExtra("Play_State", "pause");
							servicepause.putExtra("type", Configs.DemendPlayLeiXing);
							startService(servicepause);
						} else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
							Intent servicepause = new Intent(PrivateLetterActivity.this, MediaPlayService.class);
							servicepause.putExtra("Play_State", "pause");
							servicepause.putExtra("type", Configs.LivePlayLeiXing);
							startService(servicepause);
						}
					}
					if (viewanim != null) {
						viewanim.setBackground(getResources().getDrawable(R.drawable.playanimationright4));
						viewanim = null;
					}
					viewanim = view.findViewById(R.id.img_play);
					viewanim.setBackgroundResource(R.drawable.yuyinbofangright);
					drawable = (AnimationDrawable) viewanim.getBackground();
					drawable.start();
					tag = 1;
					MediaManagerUtils.playSound(mList.get(position).getMsgContent(), new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// 播放结束
							viewanim.setBackground(getResources().getDrawable(R.drawable.playanimationright4));
							drawable.stop();
							tag = 2;
							if (isExitPlay) {
								isExitPlay = false;
								if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
									Intent servicepause = new Intent(PrivateLetterActivity.this, MediaPlayService.class);
									servicepause.putExtra("Play_State", "restart");
									servicepause.putExtra("type", Configs.DemendPlayLeiXing);
									startService(servicepause);
								} else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
									Intent servicepause = new Intent(PrivateLetterActivity.this, MediaPlayService.class);
									servicepause.putExtra("Play_State", "restart");
									servicepause.putExtra("type", Configs.LivePlayLeiXing);
									startService(servicepause);
								}
							}
						}
					});
				}
			}
		}
	}

	private void findView() {
		this.tv_username = (TextView) findViewById(R.id.tv_username);
		// The name from the intent becomes the title.
		this.tv_username.setText(name);
		this.ftv_send = (TextView) findViewById(R.id.ftv_send);
		this.iv_back = (ImageView) findViewById(R.id.iv_back);
		this.et_input = (EditText) findViewById(R.id.et_input);
		this.tv_input = (TextView) findViewById(R.id.tv_input);
		this.lv = (MyListView) findViewById(R.id.lv);
		// A divider height of zero removes the gap between chat rows.
		this.lv.setDividerHeight(0);
		riv_select_photo = (RoundedImageView) findViewById(R.id.riv_select_photo);
		riv_input = (RoundedImageView) findViewById(R.id.riv_input);
		prf_hudongcommunity = (PullToRefreshLayout) findViewById(R.id.prf_hudongcommunity);
		// MyListener handles both pull directions.
		prf_hudongcommunity.setOnRefreshListener(new MyListener());
		rl_zanwu = (RelativeLayout) findViewById(R.id.rl_zanwu);
		// The empty-conversation view stays hidden until a response shows the list is empty
		// (message 27 or 28).
		rl_zanwu.setVisibility(View.GONE);

		rl_recording = (RelativeLayout) findViewById(R.id.rl_recording);
		rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel_send);
		rl_short = (RelativeLayout) findViewById(R.id.rl_short);
		iv_recording = (ImageView) findViewById(R.id.iv_recording);
		ftv_recording = (TextView) findViewById(R.id.ftv_recording);
		pb_upload = (ProgressBar) findViewById(R.id.pb_upload);

		// The upload progress bar stays hidden except while an image or audio POST runs.
		pb_upload.setVisibility(View.GONE);

		// The scroll view holding the list; initView scrolls it to the bottom.
		qsv = (PullableScrollView) findViewById(R.id.qsv);

		ftv_send.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		riv_select_photo.setOnClickListener(this);
		riv_input.setOnClickListener(this);
		// Gates the keyboard on touch: silenced must be "false", the user logged in, and
		// closeCommunity "0". Any other non-empty closeCommunity hides the keyboard and shows a
		// toast; a null or empty closeCommunity leaves the field as it is; no login posts message
		// 12.
		et_input.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Re-read so a login done on another screen is seen without recreating this one.
				loginbean = apps.getLoginResultBean();
				if (IsNonEmptyUtils.isString(silenced) && silenced.equals("false")) {
					if (loginbean != null) {
						if (IsNonEmptyUtils.isString(closeCommunity)) {
							if (closeCommunity.equals("0")) {
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								// Flag 2 is InputMethodManager.SHOW_FORCED.
								imm.showSoftInput(et_input, 2);
								et_input.setFocusable(true);
								et_input.setFocusableInTouchMode(true);
							} else {
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								et_input.setFocusable(false);
								et_input.setFocusableInTouchMode(false);
								UserToast.toSetToast(PrivateLetterActivity.this, getResources().getString(R.string.nocommunity));
							}
						}

					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						et_input.setFocusable(false);
						et_input.setFocusableInTouchMode(false);
						mHandler.sendEmptyMessage(12);
					}
				} else {
					UserToast.toSetToast(PrivateLetterActivity.this, getResources().getString(R.string.silent));
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					et_input.setFocusable(false);
					et_input.setFocusableInTouchMode(false);
				}

				// Returning false lets the EditText handle the touch itself, so focus and cursor
				// placement still work when the gate passes.
				return false;
			}
		});

		// Each row tap goes to playYinPin, which ignores non-voice rows.
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playYinPin(position, view);
			}
		});
		// 录音的点击事件
		luying();
	}
// 录音
	private void luying() {
		// Hold-to-talk: a press starts recording and the once-a-second timer, moving above the
		// button arms cancel, and a release or a system cancel ends it through LuYinTaiQi.
		tv_input.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isSlideOut = false;
					// On this path the start time is taken, which LuYinTaiQi compares with the
					// release time to tell a short tap from a real clip.
					if (recorder != null) {
						start_record = System.currentTimeMillis();
						recorder.prepare();
						recorder.startRecording();
						recorder.setmVolumeListener(PrivateLetterActivity.this);
						rl_recording.setVisibility(View.VISIBLE);
					} else {
						recorder = new MyAudioRecorder("voice_luyin");
						recorder.prepare();
						recorder.startRecording();
					}
					tv_input.setText("松开自动发送");
					tv_input.setTextColor(getResources().getColor(R.color.white));
					tv_input.setBackgroundResource(R.drawable.community_dialog_bg_dark);
					ftv_recording.setText("上滑取消发送");
					iv_recording.setImageResource(R.drawable.record01);
					// Pauses MediaPlayService as playback does; LuYinTaiQi sends the matching
					// restart.
					if (apps.isPlayIsFlag()) {
						isExitPlay = true;
						if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
							Intent servicepause = new Intent(PrivateLetterActivity.this, MediaPlayService.class);
							servicepause.putExtra("Play_State", "pause");
							servicepause.putExtra("type", Configs.DemendPlayLeiXing);
							startService(servicepause);
						} else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
							Intent servicepause = new Intent(PrivateLetterActivity.this, MediaPlayService.class);
							servicepause.putExtra("Play_State", "pause");
							servicepause.putExtra("type", Configs.LivePlayLeiXing);
							startService(servicepause);
						}
					}
					
					
					// Resets the second counter and lets the task run; the first tick comes after
					// 1 s.
					luYinTime=0;
					bool = true;
					mHandler.postDelayed(task, 1000);
					
					break;
				case MotionEvent.ACTION_UP:
					// A clip that reached 60 s was already ended by message 35, so the release
					// only hides the panels; calling LuYinTaiQi again would stop the recorder a
					// second time.
					if(luYinTime>=totalTime){
						rl_short.setVisibility(View.GONE);
						rl_recording.setVisibility(View.GONE);
						rl_cancel.setVisibility(View.GONE);
					}else{
						LuYinTaiQi();
					}
					
					break;
				case MotionEvent.ACTION_MOVE:
					System.out.println("Y值" + event.getY() + "X值" + event.getX());

					// Y is relative to the button, so a negative value is above its top. For
					// example, y = -150 arms cancel and shows rl_cancel, while y = -40 keeps the
					// recording panel.
					if (event.getY() < -100) {
						isSlideOut = true;
						rl_cancel.setVisibility(View.VISIBLE);
						rl_recording.setVisibility(View.INVISIBLE);
						rl_short.setVisibility(View.INVISIBLE);

					} else {
						isSlideOut = false;
						rl_recording.setVisibility(View.VISIBLE);
						rl_cancel.setVisibility(View.INVISIBLE);
						rl_short.setVisibility(View.INVISIBLE);
					}
					break;
				case MotionEvent.ACTION_CANCEL:// 各种原因系统终止的处理
					// If bool is still true the recording is live; it is ended as a slide-out, so
					// the clip is dropped rather than sent.
					if (bool) {
						isSlideOut = true;
						LuYinTaiQi();
					}
					isSlideOut = false;
					break;
				}

				// Consuming every event keeps the MOVE and UP events coming to this listener.
				return true;
			}
		});
	}
	private int luYinTime;
	/**
	 * Ticks once a second while bool is true, posting the count as message 35; it stops
	 * rescheduling once LuYinTaiQi clears bool.
	 */
	private Runnable task=new Runnable() {
		
		@Override
		public void run() {
			if(bool){
				luYinTime++;
				
				Message message = new Message();
				// obtainMessage puts luYinTime in obj, though case 35 reads the field directly.
				message = mHandler.obtainMessage(35, luYinTime);
				mHandler.sendMessage(message);
				
				mHandler.postDelayed(this, 1000);
			}
		}
	};
/**
 * 松开按钮后结束录音并处理
 */
	private void LuYinTaiQi() {
		// Clearing bool first stops the timer task and makes a later ACTION_CANCEL skip a second
		// stop.
		bool = false;
		end_record = System.currentTimeMillis();
		// Held more than 1.5 s and not slid out: the clip is kept and uploaded through message 19,
		// or the login prompt appears if signed out. Example: a press at 10000 ms and a release at
		// 12000 ms gives 2000 > 1500, so the clip is sent.
		if (end_record - start_record > 1500 && !isSlideOut) {
			rl_recording.setVisibility(View.GONE);
			mp3Path = recorder.stopRecording();
			recorder.release();
			loginbean = apps.getLoginResultBean();
			if (loginbean != null) {
				mHandler.sendEmptyMessage(19);
			} else {
				mHandler.sendEmptyMessage(12);
			}
		} else if (isSlideOut) {
			// Slid out: the clip is stopped and dropped, and all three panels are hidden.
			rl_short.setVisibility(View.INVISIBLE);
			rl_recording.setVisibility(View.INVISIBLE);
			rl_cancel.setVisibility(View.INVISIBLE);
			if (recorder != null) {
				recorder.stopRecording();
				recorder.release();
			}
		} else if (!isSlideOut && (end_record - start_record < 1500)) {
			// Held under 1.5 s: rl_short is shown, and message 26 hides it after 500 ms. A hold of
			// exactly 1500 ms matches none of the first three tests and falls to the last branch,
			// which also drops the clip.
			rl_recording.setVisibility(View.GONE);
			rl_short.setVisibility(View.VISIBLE);
			rl_cancel.setVisibility(View.GONE);
			recorder.stopRecording();
			recorder.release();
			mHandler.sendEmptyMessageDelayed(26, 500);
		} else {
			isSlideOut = false;
			if (recorder != null) {
				recorder.stopRecording();
				recorder.release();
			}
		}
		// Resumes the app player if recording paused it.
		if (isExitPlay) {
			isExitPlay = false;
			if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
				Intent servicepause = new Intent(PrivateLetterActivity.this, MediaPlayService.class);
				servicepause.putExtra("Play_State", "restart");
				servicepause.putExtra("type", Configs.DemendPlayLeiXing);
				startService(servicepause);
			} else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
				Intent servicepause = new Intent(PrivateLetterActivity.this, MediaPlayService.class);
				servicepause.putExtra("Play_State", "restart");
				servicepause.putExtra("type", Configs.LivePlayLeiXing);
				startService(servicepause);
			}
		}
		// Restores the idle label and colours whether the clip was sent or dropped.
		tv_input.setText("按住说话");
		tv_input.setBackgroundResource(R.drawable.community_dialog_bg);
		tv_input.setTextColor(getResources().getColor(R.color.grey));
	}

/**
 * 加载更多
 */
	private void initListLoadMore() {
		if (IsNonEmptyUtils.isNet(this)) {
			if (IsNonEmptyUtils.isList(mList) && loginbean != null) {
				// Load-more puts the id of mList's first element, the top row after initView's
				// reversal, in the slot the first load fills with page. Code 100000 routes the
				// answer to the merge in initDataNetOrNoCache.
				String url = String.format(Configs.Url_SiXinList, loginbean.getUserID(), bbsid, size, mList.get(0).getMessageId());
				String cacheKey_img = url + "get";
				System.out.println("urlurlurlurlurlurlurlurlurl" + url);
				RequestNoDateCache(url, cacheKey_img, 100000);
			}
		} else {
			UserToast.toSetToast(PrivateLetterActivity.this, getResources().getString(R.string.noNetWork));
		}
	}
/**
 * 向服务器发送文本内容
 * @param userid
 * @param bbsid
 * @param context
 */
	private void ToUpText(String userid, String bbsid, String context) {
		try {
			// The text is URL-encoded as UTF-8 because it travels in the query string. "1" is the
			// type value this screen uses for text, as "2" is used for images and "3" for audio.
			String url = String.format(Configs.Url_SiXinUploadList, userid, bbsid, "1", URLEncoder.encode(context, "utf-8"));
			String cacheKey_img = url + "get";
			if (IsNonEmptyUtils.isNet(this)) {
				showLoadingDialog(this, "", "");
				// The answer comes back under TextUpCode and is checked for the failure phrase in
				// initDataNetOrNoCache.
				RequestNoDateCache(url, cacheKey_img, Configs.TextUpCode);
			} else {
				UserToast.toSetToast(PrivateLetterActivity.this, getResources().getString(R.string.noNetWork));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the dim layer closes the photo chooser but keeps the reference.
		case R.id.viewMask:
			if (selectPhotoPopupWindow != null) {
				selectPhotoPopupWindow.dismiss();
				AnimationUtils.hideAlpha(viewMask);

			}
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_cancel:
			AnimationUtils.hideAlpha(viewMask);
			if (selectPhotoPopupWindow != null) {
				selectPhotoPopupWindow.dismiss();
				selectPhotoPopupWindow = null;
			}
			break;
		case R.id.tv_list:
			Intent ah = new Intent(PrivateLetterActivity.this, FindProgramDetailFromRecommendActivity.class);
			ah.putExtra("id", bbsid);
			startActivity(ah);
			break;
		case R.id.riv_input:
			loginbean = apps.getLoginResultBean();
			// Same gates as the text field: silenced "false", a login, and closeCommunity "0"; a
			// null closeCommunity does nothing.
			if (IsNonEmptyUtils.isString(silenced) && silenced.equals("false")) {
				boolean loginresult = ifisLogin();
				if (loginresult) {
					if (IsNonEmptyUtils.isString(closeCommunity)) {
						if (closeCommunity.equals("0")) {
							// Flips between voice and text mode: isText true shows the keyboard
							// icon and the hold-to-talk button, and false shows the text field and
							// the microphone icon.
							isText = !isText;
							riv_input.setImageResource(isText ? R.drawable.keyboard : R.drawable.microphone);
							tv_input.setVisibility(isText ? View.VISIBLE : View.INVISIBLE);
							et_input.setVisibility(!isText ? View.VISIBLE : View.INVISIBLE);
							// 隐藏软键盘
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						} else {
							UserToast.toSetToast(PrivateLetterActivity.this, getResources().getString(R.string.nocommunity));
						}
					}

				} else {
					mHandler.sendEmptyMessage(12);
				}
			} else {
				UserToast.toSetToast(PrivateLetterActivity.this, getResources().getString(R.string.silent));
			}
			break;

		// 相册
		case R.id.riv_select_photo:
			loginbean = apps.getLoginResultBean();
			if (IsNonEmptyUtils.isString(silenced) && silenced.equals("false")) {
				boolean loginresults = ifisLogin();
				if (loginresults) {

					if (IsNonEmptyUtils.isString(closeCommunity)) {
						if (closeCommunity.equals("0")) {
							// Opens the camera-or-album chooser anchored on root and dims the
							// screen behind it.
							selectPhotoPopupWindow = PhotoChangeUtil.getPicPopupWindow(PrivateLetterActivity.this, PrivateLetterActivity.this, root);
							AnimationUtils.showAlpha(viewMask);
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						} else {
							UserToast.toSetToast(PrivateLetterActivity.this, getResources().getString(R.string.nocommunity));
						}
					}

				} else {
					mHandler.sendEmptyMessage(12);
				}
			} else {
				UserToast.toSetToast(PrivateLetterActivity.this, getResources().getString(R.string.silent));
			}
			break;
		case R.id.ftv_send:// 文本上传
			// The text is posted as message 13, which calls ToUpText with the logged-in user id.
			String text_tv = et_input.getText().toString();
			loginbean = apps.getLoginResultBean();
			if (loginbean != null) {
				Message message = new Message();
				message.what = 13;
				message.obj = text_tv;
				mHandler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = 12;
				mHandler.sendMessage(message);
			}
			break;

		case R.id.tv_take_new:

			Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
			// A fresh UUID name for each shot keeps earlier photos from being overwritten;
			// onActivityResult rebuilds the same File from this field.
			IMG_SAVE_NAME = VersionDiffUtils.getUUID() + ".jpg";
			it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtil.getFolderPath(), IMG_SAVE_NAME)));
			startActivityForResult(it, PHOTOHRAPH);
			AnimationUtils.hideAlpha(viewMask);
			if (selectPhotoPopupWindow != null) {
				selectPhotoPopupWindow.dismiss();
				selectPhotoPopupWindow = null;
			}

			break;
		case R.id.tv_from_album:
			Intent intent = new Intent(this, PhotoPickerActivity.class);
			intent.putExtra("is_show_camera", false);
			intent.putExtra("select_mode", 1);
			// The picker allows up to 9 images.
			intent.putExtra("max_num", 9);
			// Request code 1 routes the result to the branch that checks whether
			// Bimp.tempSelectBitmap has items.
			startActivityForResult(intent, 1);
			this.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
			AnimationUtils.hideAlpha(viewMask);
			selectPhotoPopupWindow.dismiss();
			selectPhotoPopupWindow = null;
			break;
		// 图片上传
		case R.id.tv_cancel_show:
			// Confirm in the preview popup: the selected images are uploaded through message 16,
			// with the progress bar and loading dialog shown.
			loginbean = apps.getLoginResultBean();
			if (loginbean != null) {
				showPopupWindow.dismiss();
				pb_upload.setVisibility(View.VISIBLE);
				showLoadingDialog(PrivateLetterActivity.this, "", "");
				mHandler.sendEmptyMessage(16);
			} else {
				Message message = new Message();
				message.what = 12;
				mHandler.sendMessage(message);
			}
			break;
		case R.id.tv_no:
			if (showPopupWindow != null) {
				showPopupWindow.dismiss();
			}
			// Declining the preview drops the selection, so the next pick starts empty.
			Bimp.tempSelectBitmap.clear();
			AnimationUtils.hideAlpha(viewMask);
			break;

		}

	}

	/**
	 * Reads the login fresh from the application each time; the local variable shadows the field,
	 * which is left untouched.
	 */
	private boolean ifisLogin() {
		LoginResultBean loginbean = apps.getLoginResultBean();
		if (loginbean != null) {
			return true;
		} else return false;

	}

	/**
	 * The watcher swaps the send button and the photo button as the field goes empty or non-empty,
	 * and warns at 140 characters without trimming.
	 */
	public void initClick() {
		et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 控制控件的动画
				boolean loginresults = ifisLogin();
				if (loginresults) {
					// Empty field: the send button shrinks away and becomes non-clickable, the
					// photo button comes back, and focus is dropped.
					if (TextUtils.isEmpty(s)) {
						AnimationUtils.scaleDownAndHideAlpha(ftv_send);
						ftv_send.setClickable(false);
						AnimationUtils.scaleUpAndShowAlpha(riv_select_photo);
						et_input.clearFocus();
					} else {
						ftv_send.setClickable(true);
						// hasAnimation is true only if the field was empty before this change.
						// Example: typing "a" into an empty field animates the send button in;
						// typing "b" next does not, because the field then held one character.
						if (hasAnimation) {
							AnimationUtils.scaleUpAndShowAlpha(ftv_send);
							AnimationUtils.scaleDownAndHideAlpha(riv_select_photo);
						}
					}
				} else {
					mHandler.sendEmptyMessage(12);
				}
				String content = et_input.getText().toString();
				// Only a toast is shown; the text keeps its length.
				if (IsNonEmptyUtils.isString(content) && content.length() >= 140) {
					UserToast.toSetToast(PrivateLetterActivity.this, getResources().getString(R.string.communityMaxLength));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				boolean loginresults = ifisLogin();
				if (loginresults) {
					if (s.length() == 0) {
						hasAnimation = true;

					} else {
						hasAnimation = false;
					}
				} else {
					mHandler.sendEmptyMessage(12);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		// The loading dialog closes 1 s later through message 25, whether or not the response
		// fills the list.
		mHandler.sendEmptyMessageDelayed(25, 1000);
		setData(result, code);
	}

	private void setData(String result, int code) {
		// Only a first-page CommunityAttr answer is parsed here; other codes are left to the other
		// callbacks.
		if (code == Configs.CommunityAttr) {
			if (page == 1) {
				System.out.println("resultresultresult" + result);
				JSONObject jsonObject = JSON.parseObject(result);
				totolenum = jsonObject.getString("msgTotalNum");
				silenced = jsonObject.getString("silenced");
				closeCommunity = jsonObject.getString("closeCommunity");
				needCheck = jsonObject.getString("needCheck");
				// Replaces mList with the received order; initView reverses it for display when
				// message 18 arrives, and an empty list posts 27 to show the empty view.
				mList = JSON.parseArray(jsonObject.getString("msgList"), SiXinBean.class);
				if (IsNonEmptyUtils.isList(mList)) {

					Message message = new Message();
					message.what = 18;
					mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(27);
				}
			}
		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {
		showLoadingDialog(PrivateLetterActivity.this, "", "");
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		// A failure only closes the loading dialog after 1 s; the views keep their last state.
		mHandler.sendEmptyMessageDelayed(25, 1000);
	}

/*
 * 上传MP3
 */
	public void toUpMp3(String absolutePath) {
		pb_upload.setVisibility(View.VISIBLE);
		showLoadingDialog(PrivateLetterActivity.this, "", "");
		// Type "3" with empty content; the clip travels as the multipart "file" part of the POST.
		String url = String.format(Configs.Url_SiXinUploadList, loginbean.getUserID(), bbsid, "3", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", new File(absolutePath));
		HttpUtils_2 http = new HttpUtils_2();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}
		
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (isUploading) {
					// The product is cast to int before dividing. Example: current 512 and total
					// 1024 give 51200 / 1024 = 50 percent.
					int precent = (int) (current * 100) / (int) total;
					pb_upload.setProgress(precent);
					System.out.println("uploaduploadupload: " + current + "/" + total + "/" + precent);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Success is recognised by a phrase in the response body. On a mismatch, message
				// 29 is used while rows exist and 28, the empty view, otherwise.
				if (responseInfo.result.contains("发送成功")) {
					System.out.println("result" + responseInfo.result);
					mHandler.sendEmptyMessage(20);
				} else {
					UserToast.toSetToast(PrivateLetterActivity.this, "上传失败");
					mHandler.sendEmptyMessage(IsNonEmptyUtils.isList(mList) ? 29 : 28);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("upload: " + error.getExceptionCode() + ":" + msg);
				if (IsNonEmptyUtils.isList(mList)) {
					UserToast.toSetToast(PrivateLetterActivity.this, "上传失败");
					mHandler.sendEmptyMessage(29);
				} else {
					mHandler.sendEmptyMessage(28);
				}
			}
		});
	}

	/**
	 * 图片上传
	 * 
	 * @param absolutePath
	 */
	private void toUpImg(String absolutePath) {
		pb_upload.setVisibility(View.VISIBLE);
		showLoadingDialog(PrivateLetterActivity.this, "", "");
		String url = String.format(Configs.Url_SiXinUploadList, loginbean.getUserID(), bbsid, "2", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", new File(absolutePath));
		HttpUtils_2 http = new HttpUtils_2();
		// Five-minute socket and connect timeouts for the image package, which can hold up to 9
		// pictures from the album.
		http.configSoTimeout(300000);
		http.configTimeout(300000);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (isUploading) {
					// Divides as long before casting. Example: current 700 and total 2800 give
					// 70000 / 2800 = 25 percent.
					int precent = (int) ((current * 100) / total);
					pb_upload.setProgress(precent);
					System.out.println("uploaduploadupload: " + current + "/" + total + "/" + precent);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.result.contains("发送成功")) {
					mHandler.sendEmptyMessage(17);
				} else {
					UserToast.toSetToast(PrivateLetterActivity.this, "上传失败");
					// The selection is cleared on every failure path, so a retry starts from a
					// fresh pick.
					Bimp.tempSelectBitmap.clear();
					mHandler.sendEmptyMessage(29);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("uploadtestuploadtest: " + error.getExceptionCode() + ":" + msg);

				if (IsNonEmptyUtils.isList(mList)) {
					UserToast.toSetToast(PrivateLetterActivity.this, "上传失败");
					Bimp.tempSelectBitmap.clear();
					mHandler.sendEmptyMessage(29);
				} else {
					Bimp.tempSelectBitmap.clear();
					mHandler.sendEmptyMessage(28);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Album result: the preview opens whenever the selection list has items.
		if (requestCode == 1) {
			int length = Bimp.tempSelectBitmap.size();
			if (length > 0) {
				mHandler.sendEmptyMessage(15);
			}
		} else if (requestCode == PHOTOHRAPH) {
			// Camera result: the file is rebuilt from IMG_SAVE_NAME, set at launch.
			File picture = new File(FileUtil.getFolderPath(), IMG_SAVE_NAME);
			Uri localUri = Uri.fromFile(picture);
			// The broadcast asks the media scanner to index the new photo.
			Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
			sendBroadcast(localIntent);
			// The rotation read from the file is applied after decoding, by rotaingImageView.
			int degree = FileUtil.readPictureDegree(picture.getAbsolutePath());
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			// inSampleSize 2 halves each side, so a 4000 x 3000 photo decodes as 2000 x 1500.
			// RGB_565 uses 2 bytes per pixel, about 6 MB at that size.
			opt.inSampleSize = 2;
			Bitmap cbitmap = BitmapFactory.decodeFile(picture.getAbsolutePath(), opt);
			// A missing or unreadable file yields null; then nothing is queued and no preview
			// opens.
			if (cbitmap != null) {
				Bitmap bm = FileUtil.rotaingImageView(degree, cbitmap);
				ItemImage add_item = new ItemImage();
				add_item.setBitmap(bm);
				add_item.setFilepath(picture.getAbsolutePath());
				add_item.setResult(true);
				// Joins the shared selection, so the photo takes the same preview and upload path
				// as album picks.
				Bimp.tempSelectBitmap.add(add_item);
				mHandler.sendEmptyMessage(15);
			}
		}
	}

	@Override
	public void onCurrentVoice(int currentVolume) {
		// The recorder's volume level is used as the message code; levels 1 to 8 pick the
		// microphone images record01 to record08 in mHandler.
		mHandler.sendEmptyMessage(currentVolume);
	}
/**
 * 初始化数据
 */
	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// First-page results are handled by setData, as on success.
		setData(result, code);
		if (code == Configs.CommunityAttr) {
			if (page != 1) {
				System.out.println("resultresultresult" + result);
				JSONObject jsonObject = JSON.parseObject(result);
				totolenum = jsonObject.getString("msgTotalNum");
				silenced = jsonObject.getString("silenced");
				closeCommunity = jsonObject.getString("closeCommunity");
				needCheck = jsonObject.getString("needCheck");
				mListMore = JSON.parseArray(jsonObject.getString("msgList"), SiXinBean.class);
				if (IsNonEmptyUtils.isList(mList)) {
					Message message = new Message();
					message.what = 24;
					mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(27);
				}
			}
		}
	}
	/**
	 * 初始化数据
	 */
	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Answer to a text send: the failure phrase clears the field and posts 21, which still
		// reloads; any other answer posts 14.
		if (code == Configs.TextUpCode) {
			System.out.println("resultresultresult" + result);
			if (result.contains("发送失败")) {
				et_input.setText("");
				Message message = new Message();
				message.what = 21;
				mHandler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = 14;
				mHandler.sendMessage(message);
			}
		} else if (code == 100000) {
			if (page == 1) {
				System.out.println("resultresultresult" + result);
				JSONObject jsonObject = JSON.parseObject(result);
				totolenum = jsonObject.getString("msgTotalNum");
				silenced = jsonObject.getString("silenced");
				closeCommunity = jsonObject.getString("closeCommunity");
				needCheck = jsonObject.getString("needCheck");
				mListMore = JSON.parseArray(jsonObject.getString("msgList"), SiXinBean.class);
				if (IsNonEmptyUtils.isList(mListMore)) {
					// initView turns the list over, so the earlier page goes after the held letters
					// taken newest first, and shows above them.
					mList = new ArrayList<SiXinBean>(mList);
					Collections.reverse(mList);
					// Example: shown [C, B, A] becomes [A, B, C]; adding older [D, E] gives [A, B,
					// C, D, E], which initView shows as E, D, C, B, A. Reversing a copy leaves the
					// list the current adapter holds untouched until the new adapter replaces it.
					mList.addAll(mListMore);
					Message message = new Message();
					message.what = 18;
					mHandler.sendMessage(message);
				} else {
					// Nothing older came back; message 26 only hides the short-recording notice
					// and clears isSlideOut.
					mHandler.sendEmptyMessage(26);
				}

			}
		} else if (code == Configs.CommunityAttr) {
			if (page == 1) {
				System.out.println("resultresultresult" + result);
				JSONObject jsonObject = JSON.parseObject(result);
				totolenum = jsonObject.getString("msgTotalNum");
				silenced = jsonObject.getString("silenced");
				closeCommunity = jsonObject.getString("closeCommunity");
				needCheck = jsonObject.getString("needCheck");
				mList = JSON.parseArray(jsonObject.getString("msgList"), SiXinBean.class);
				if (IsNonEmptyUtils.isList(mList)) {
					Message message = new Message();
					message.what = 18;
					mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(27);
				}
			}
		} else if (code == Configs.privateNoCacheCode) {

			System.out.println("resultresultresult" + result);
			// The no-cache reply from initData is parsed whatever page is, and it replaces mList.
			JSONObject jsonObject = JSON.parseObject(result);
			totolenum = jsonObject.getString("msgTotalNum");
			silenced = jsonObject.getString("silenced");
			closeCommunity = jsonObject.getString("closeCommunity");
			needCheck = jsonObject.getString("needCheck");
			mList = JSON.parseArray(jsonObject.getString("msgList"), SiXinBean.class);
			if (IsNonEmptyUtils.isList(mList)) {
				Message message = new Message();
				message.what = 18;
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(27);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Pulling down only closes the refresh indicator after 2 s; pulling up asks for the letters
	 * before the earliest shown and closes its indicator after 2 s whether or not the request has
	 * returned.
	 */
	class MyListener implements com.bradenia.jiting.jwzt.view.PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// initListLoadMore sends nothing when offline or when mList is empty, but the
			// indicator still closes after 2 s.
			initListLoadMore();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so every case runs on the UI
	 * thread; upload callbacks, the timer and the volume callback reach the views through here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi") 
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Cases 1 to 8 are volume levels from onCurrentVoice; the image is left alone while
			// the finger has slid out.
			case 2:
				if (!isSlideOut) {
					iv_recording.setImageResource(R.drawable.record02);
				}
				break;
			case 3:
				if (!isSlideOut) {
					iv_recording.setImageResource(R.drawable.record03);
				}
				break;
			case 4:
				if (!isSlideOut) {
					iv_recording.setImageResource(R.drawable.record04);
				}
				break;
			case 5:
				if (!isSlideOut) {
					iv_recording.setImageResource(R.drawable.record05);
				}
				break;
			case 6:
				if (!isSlideOut) {
					iv_recording.setImageResource(R.drawable.record06);
				}
				break;
			case 7:
				if (!isSlideOut) {
					iv_recording.setImageResource(R.drawable.record07);
				}
				break;
			case 8:
				if (!isSlideOut) {
					iv_recording.setImageResource(R.drawable.record08);
				}
				break;
			case 1:
				if (!isSlideOut) {
					iv_recording.setImageResource(R.drawable.record01);
				}
				break;
			// 文本发送成功
			case 14:
				if (et_input != null) {
					et_input.setText("");
				}
				dismisLoadingDialog();
				// needCheck comes from the last list response; "1" means the item waits for
				// review, so a toast takes the place of the reload.
				if (needCheck.equals("1")) {// 需要审核
					UserToast.toSetToast(PrivateLetterActivity.this, getResources().getString(R.string.review));
				} else {
					initDataNoCache();
				}
				UserToast.toSetToast(PrivateLetterActivity.this, "消息发送成功");
				break;
			
			case 35:
				System.out.println("luYinTime:"+luYinTime);
				// The count reached 60 s: the panels are hidden and LuYinTaiQi ends the clip as a
				// release would, which sends it unless the finger has slid out.
				if(luYinTime>=totalTime){
					rl_short.setVisibility(View.GONE);
					rl_recording.setVisibility(View.GONE);
					rl_cancel.setVisibility(View.GONE);
					UserToast.toSetToast(PrivateLetterActivity.this, "时长超过60s自动上传");
					LuYinTaiQi();
				}
				break;
			case 12:
				UserToast.toSetToast(PrivateLetterActivity.this, "请先登录");
				Intent intent0 = new Intent(PrivateLetterActivity.this, LoginActivity.class);
				startActivity(intent0);
				break;
			case 13:
				// Uses the loginbean field, which the send click refreshed just before posting
				// this message.
				String upcontext = msg.obj.toString();
				ToUpText(loginbean.getUserID(), bbsid, upcontext);
				break;
			case 15:// 多张图片时
				// Opens the preview popup for the selected images; tv_cancel_show and tv_no in
				// onClick both dismiss it, confirming or dropping the selection.
				showPopupWindow = PhotoChangeUtil.getPicPopupphoto(PrivateLetterActivity.this, PrivateLetterActivity.this, root);
				AnimationUtils.showAlpha(viewMask);
				break;
			case 16:// 确认上传
				listapth = new ArrayList<String>();
				// The paths of all selected items are packed into one file under FileCache_imgs +
				// "upload" and sent as a single POST.
				if (Bimp.tempSelectBitmap.size() > 0) {
					for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
						listapth.add(Bimp.tempSelectBitmap.get(i).getFilepath());
					}
					File files = FileUtil.packageFile(Configs.FileCache_imgs + "upload", listapth);
					toUpImg(files.getAbsolutePath());
				}
				break;
			case 17:
				if(pb_upload!=null){
					pb_upload.setVisibility(View.GONE);
				}
				dismisLoadingDialog();
				if (needCheck.equals("1")) {// 需要审核
					UserToast.toSetToast(PrivateLetterActivity.this, getResources().getString(R.string.review));
				} else {
					initDataNoCache();
				}
				AnimationUtils.hideAlpha(viewMask);
				// After the review notice or the reload, the mask is hidden and the selection
				// cleared for the next pick.
				Bimp.tempSelectBitmap.clear();
				UserToast.toSetToast(PrivateLetterActivity.this, "上传成功！");
				break;
			case 18:
				if(rl_zanwu!=null){
					rl_zanwu.setVisibility(View.GONE);
				}
			
				if(pb_upload!=null){
					pb_upload.setVisibility(View.GONE);
				}
				lv.setVisibility(View.VISIBLE);
				// initView reverses mList and rebuilds the adapter, so this must follow every
				// replacement of mList.
				initView();
				break;
			case 19:
				UserToast.toSetToast(PrivateLetterActivity.this, "录音完成，开始上传！");
				// listapth is reused for the single clip path; clearing it first keeps earlier
				// image paths out of the package.
				listapth.clear();
				listapth.add(mp3Path);
				File files = FileUtil.packageFile(Configs.FileCache_imgs+"uploads", listapth);
				toUpMp3(files.getAbsolutePath());
				break;
			case 20:
				if(pb_upload!=null){
					pb_upload.setVisibility(View.GONE);
				}
				// The views are switched on the list as it stood before the reload that follows.
				if (IsNonEmptyUtils.isList(mList)) {
					if(rl_zanwu!=null){
						rl_zanwu.setVisibility(View.GONE);
					}
					lv.setVisibility(View.VISIBLE);
				} else {
					if(rl_zanwu!=null){
						rl_zanwu.setVisibility(View.VISIBLE);
					}
					lv.setVisibility(View.GONE);
				}
				dismisLoadingDialog();
				if (needCheck.equals("1")) {// 需要审核
					UserToast.toSetToast(PrivateLetterActivity.this, getResources().getString(R.string.review));
				} else {
					initDataNoCache();
				}
				UserToast.toSetToast(PrivateLetterActivity.this, "上传成功！");
				break;
			case 21:
				dismisLoadingDialog();
				// A failure also reloads the list, through initDataNoCache.
				initDataNoCache();
				UserToast.toSetToast(PrivateLetterActivity.this, "消息发送失败！");
				break;
			case 22:
				UserToast.toSetToast(PrivateLetterActivity.this, "取消关注成功");
				break;
			case 23:
				UserToast.toSetToast(PrivateLetterActivity.this, "添加关注成功");
				break;
			// Closes the loading dialog; posted 1 s after each success or failure callback.
			case 25:
				dismisLoadingDialog();
				break;
			case 26:
				rl_short.setVisibility(View.INVISIBLE);
				isSlideOut = false;
				break;
			// Empty list: shows the empty view and hides the list and the progress bar.
			case 27:
				if(pb_upload!=null){
					pb_upload.setVisibility(View.GONE);
				}
				if(rl_zanwu!=null){
					rl_zanwu.setVisibility(View.VISIBLE);
				}
				lv.setVisibility(View.GONE);
				dismisLoadingDialog();
				break;
			// Upload failed with no rows: same as 27, plus hiding the mask and a failure toast.
			case 28:

				if(pb_upload!=null){
					pb_upload.setVisibility(View.GONE);
				}
				if(rl_zanwu!=null){
					rl_zanwu.setVisibility(View.VISIBLE);
				}
				lv.setVisibility(View.GONE);
				dismisLoadingDialog();
				AnimationUtils.hideAlpha(viewMask);
				UserToast.toSetToast(PrivateLetterActivity.this, "上传失败");
				break;
			// Upload failed with rows present: only the progress bar, dialog and mask are cleared,
			// and the list stays.
			case 29:
				if(pb_upload!=null){
					pb_upload.setVisibility(View.GONE);
				}
				dismisLoadingDialog();
				AnimationUtils.hideAlpha(viewMask);
				break;
			}
		};
	};
}
