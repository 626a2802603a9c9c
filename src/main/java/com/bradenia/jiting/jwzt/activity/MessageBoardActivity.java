/*
 * Runs a message board for one activity: it loads the activity's comments into a list and lets a
 * logged-in user post text, photos or hold-to-talk voice clips, either as new comments or as
 * replies to a chosen comment. Server responses and upload callbacks never touch the UI directly;
 * they post numbered messages to mHandler, which updates views, shows toasts and triggers reloads.
 * Posting is gated by three flags parsed from every list response (silenced, closeCommunity,
 * needCheck), so the list must load before any input is accepted. Voice recording and clip
 * playback pause the app's MediaPlayService and resume it afterwards through the shared isExitPlay
 * flag.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.InteractionListViewAdapter;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.HuoDongListBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.request.interfaces.CommunityReplyInterface;
import com.bradenia.jiting.jwzt.request.interfaces.VolumeListener;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.untils.AnimationUtils;
import com.bradenia.jiting.jwzt.untils.FileUtil;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.MediaManagerUtils;
import com.bradenia.jiting.jwzt.untils.PhotoChangeUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.untils.VersionDiffUtils;
import com.bradenia.jiting.jwzt.view.PhotoShowPopupWindow;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.SelectPhotoPopupWindow;
import com.bradenia.jiting.jwzt.xiangce.Bimp;
import com.bradenia.jiting.jwzt.xiangce.ItemImage;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zc.RecordDemo.MyAudioRecorder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 
*留言板
 */
public class MessageBoardActivity extends BaseActivity implements OnClickListener, VolumeListener, CommunityReplyInterface {
	private ListView lv;
	private TextView tv_titlename;
	private View viewMask;
	private RelativeLayout rl_zanwu;
	private ProgressBar pb_upload;
	private TextView ftv_canncel;
	private PullToRefreshLayout prf_community;
	/**
	 * Name of the camera output file, made fresh for each capture in onClick and read back in
	 * onActivityResult to find the photo.
	 */
	private String IMG_SAVE_NAME;
	private ImageView riv_select_photo;
	/**
	 * Rows shown in the list. Each first-page response replaces the whole list, and load-more
	 * appends huodongmiddleMore to it.
	 */
	private List<HuoDongListBean> huodongmiddle = new ArrayList<HuoDongListBean>();
	private InteractionListViewAdapter adapter;
	/**
	 * Recording cap in seconds. The timer task adds one per second, and at 60 the handler stops
	 * and uploads the clip on its own.
	 */
	private int totalTime = 60;
	private View root;
	/**
	 * Request codes passed to startActivityForResult. TAKE_PICSELECT is compared against the
	 * result code of the album picker, not used as a request code.
	 */
	public static final int PHOTOHRAPH = 100;
	private static final int TAKE_PICTURE = 1;
	private static final int TAKE_PICSELECT = 2;
	private SelectPhotoPopupWindow selectPhotoPopupWindow;
	private PhotoShowPopupWindow showPopupWindow;
	private List<String> listapth = new ArrayList<String>();
	private FMApplication application;
	private LoginResultBean loginbean;
	/**
	 * Id of the comment being replied to; setreply sets it and the reply upload URLs read it.
	 */
	private String messageId; 
	
	/**
	 * Server flags from the last list response. Input is allowed only when silenced is "false" and
	 * closeCommunity is "0"; needCheck "1" means new posts wait for review instead of triggering a
	 * reload.
	 */
	private String silenced;
	private String closeCommunity;
	private String needCheck;
	private String mp3Path;
	private MyAudioRecorder recorder;
	private ImageView riv_input;
	private TextView tv_input;
	private EditText et_input;
	/**
	 * Times in milliseconds around a hold-to-talk gesture; their difference decides in LuYinTaiQi
	 * whether the clip is uploaded.
	 */
	private long start_record;
	private long end_record;
	/**
	 * Seconds counted by the timer task since the press began; reset to 0 on each ACTION_DOWN.
	 */
	private int luYinTime;
	private RelativeLayout rl_recording;
	private RelativeLayout rl_cancel;
	private RelativeLayout rl_short;
	private ImageView iv_recording;
	
	private TextView ftv_recording;// 上滑取消 -完成录音
	/**
	 * Keeps the one-second timer task rescheduling itself; LuYinTaiQi clears it so the task stops
	 * on its next run.
	 */
	private boolean bool;
	private ImageView iv_back;
	private ImageView img_rightplay;
	private TextView ftv_send;
	/**
	 * Page size sent with list requests. page is reset to 1 on refresh, but load-more locates its
	 * page by the last comment id.
	 */
	private int size=20;
	private int page=1;
	private InputMethodManager inputManager;
	/**
	 * True while the hold-to-talk button is shown in place of the text box; riv_input toggles it.
	 */
	private boolean isText;//判断是否是键盘输入或者说话
	/**
	 * True while the next text, photo or voice post should go out as a reply to messageId; each
	 * send path clears it.
	 */
	private boolean reply;


	private String activityID;

	/**
	 * Set when the finger slides far above the talk button, so release discards the clip and the
	 * volume images stop updating.
	 */
	private boolean isSlideOut;
	/**
	 * Recorded before each text change as whether the box was empty, so the send and cancel
	 * buttons animate in only on the first character.
	 */
	private boolean hasAnimation;
	
	private AnimationDrawable drawable = null;
	
	/**
	 * Set when a recording or clip playback paused MediaPlayService, so the matching finish path
	 * knows to send "restart".
	 */
	private boolean isExitPlay;
	/**
	 * Playback state of the selected voice row: 0 not yet played since it was selected, 1 playing,
	 * 2 stopped or finished.
	 */
	private int tag = 0;//设置播放标志位
	
	/**
	 * Position of the voice row last tapped; tapping another row resets tag to 0.
	 */
	private int clickItemPosition = -1;

	/**
	 * Play icon of the row whose animation is running, so it can be reset to the still image when
	 * playback stops or moves.
	 */
	private View viewanim;
	/**
	 * Rows from the latest load-more response, waiting for handler case 23 to append them.
	 */
	private List<HuoDongListBean> huodongmiddleMore= new ArrayList<HuoDongListBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_board_layout);
	    application = (FMApplication) getApplication();
		loginbean = application.getLoginResultBean();
		recorder=new MyAudioRecorder("voice_luyin");
		activityID = getIntent().getStringExtra("activityID");
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FMApplication.setContext(this);
		// Without an activityID from the launching intent no list is requested, and the server
		// flags stay null, which blocks all input.
		if(IsNonEmptyUtils.isString(activityID))
			initData();
	}
	
	/**
	 * Looks up the views and wires the listeners: item taps to playback, the text box to the
	 * posting gates, and the talk button to the recorder.
	 */
	private void findView() {
		tv_titlename = (TextView) findViewById(R.id.titlename);
		tv_titlename.setText("留言");
		lv = (ListView) findViewById(R.id.lv);
		 viewMask = findViewById(R.id.view_mask);
		riv_select_photo = (ImageView) findViewById(R.id.riv_select_photo);
		riv_select_photo.setOnClickListener(this);
		root= findViewById(R.id.root);
		// viewMask now refers to R.id.viewMask, the mask that onClick matches to dismiss the photo
		// picker.
		viewMask=findViewById(R.id.viewMask);
		ftv_send = (TextView) findViewById(R.id.ftv_send);
		ftv_send.setOnClickListener(this);
		riv_input=(ImageView)findViewById(R.id.riv_input);
		riv_input.setOnClickListener(this);
		tv_input=(TextView) findViewById(R.id.tv_input);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		img_rightplay = (ImageView) findViewById(R.id.img_rightplay);
		img_rightplay.setVisibility(View.GONE);
		pb_upload=(ProgressBar) findViewById(R.id.pb_upload);
		pb_upload.setVisibility(View.GONE);
		ftv_canncel=(TextView) findViewById(R.id.ftv_canncel);
		prf_community = (PullToRefreshLayout)findViewById(R.id.prf_hudongcommunity);
		prf_community.setOnRefreshListener(new MyListener());
		rl_zanwu=(RelativeLayout) findViewById(R.id.rl_zanwu);
		rl_recording=(RelativeLayout) findViewById(R.id.rl_recording);
		rl_cancel=(RelativeLayout) findViewById(R.id.rl_cancel_send);
		rl_short=(RelativeLayout) findViewById(R.id.rl_short);
		iv_recording=(ImageView) findViewById(R.id.iv_recording);
		ftv_recording=(TextView)findViewById(R.id.ftv_recording);
		// Every row tap goes to playYinPin, which acts only on voice rows.
		lv.setOnItemClickListener(new OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playYinPin(position,view);
			}
		});
		et_input=(EditText) findViewById(R.id.et_input);
		// Checks the gates in order on each touch: silenced must be "false", then a login is
		// required, then closeCommunity must be "0" to show the keyboard. Any other result hides
		// the keyboard and makes the box unfocusable, with a toast or the login screen.
		et_input.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				loginbean = application.getLoginResultBean();
				if(IsNonEmptyUtils.isString(silenced)&&silenced.equals("false")){
				if(loginbean!=null){
					// If closeCommunity is null or empty, neither branch runs and the box keeps
					// whatever focus setting it had.
					if(IsNonEmptyUtils.isString(closeCommunity)){
						if(closeCommunity.equals("0")){
								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(et_input,InputMethodManager.SHOW_FORCED);
								et_input.setFocusable(true);//设置输入框可聚焦
								et_input.setFocusableInTouchMode(true);//设置输入框可聚焦
						}
						else{
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
							imm.hideSoftInputFromWindow(v.getWindowToken(),0); //强制隐藏键盘
							et_input.setFocusable(false);
							et_input.setFocusableInTouchMode(false);
							UserToast.toSetToast(MessageBoardActivity.this, getResources().getString(R.string.nocommunity));
						}
					}
				}
				else{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
					imm.hideSoftInputFromWindow(v.getWindowToken(),0); //强制隐藏键盘
					et_input.setFocusable(false);
					et_input.setFocusableInTouchMode(false);
					mHandler.sendEmptyMessage(11);
				}
				}else{
					UserToast.toSetToast(MessageBoardActivity.this, getResources().getString(R.string.silent));
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
					imm.hideSoftInputFromWindow(v.getWindowToken(),0); //强制隐藏键盘
					et_input.setFocusable(false);
					et_input.setFocusableInTouchMode(false);
				}
				// Returning false lets the EditText handle the touch itself, so the focus settings
				// made above take effect.
				return false;
			}
		});
		// Shows the send button, and the cancel button when replying, once text appears, and swaps
		// them back for the photo button when the box empties. A user who is not logged in is sent
		// to login on any change.
		et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(loginbean!=null){
					if (TextUtils.isEmpty(s)) {//为空
						ftv_send.setVisibility(View.GONE);
						ftv_canncel.setVisibility(View.GONE);
						AnimationUtils.scaleDownAndHideAlpha(ftv_send);
						AnimationUtils.scaleDownAndHideAlpha(ftv_canncel);
						ftv_send.setClickable(false);
						// Clearing the text drops reply mode, so the next send posts a new comment
						// instead of a reply.
						if (reply) {
							reply  = false;
						}
						AnimationUtils.scaleUpAndShowAlpha(riv_select_photo);
						et_input.clearFocus();
					} else {
						ftv_send.setClickable(true);
						// Animates only when the box was empty before this change; typing more
						// characters leaves the buttons as they are.
						if (hasAnimation) {// 之前输入框为空或者首次输入
							if (reply) {
								ftv_send.setVisibility(View.VISIBLE);
								ftv_canncel.setVisibility(View.VISIBLE);
								AnimationUtils.scaleUpAndShowAlpha(ftv_send);
								AnimationUtils.scaleUpAndShowAlpha(ftv_canncel);
								AnimationUtils.scaleDownAndHideAlpha(riv_select_photo);
							} else {
								ftv_send.setVisibility(View.VISIBLE);
								ftv_canncel.setVisibility(View.GONE);
								AnimationUtils.scaleUpAndShowAlpha(ftv_send);
								AnimationUtils.scaleDownAndHideAlpha(ftv_canncel);
								AnimationUtils.scaleDownAndHideAlpha(riv_select_photo);
							}
						}
					}
				}
				else{
					mHandler.sendEmptyMessage(11);
				}
				String content=et_input.getText().toString();
				if (IsNonEmptyUtils.isString(content)) {
					// At 140 or more characters a toast warns of the limit on each further change,
					// but the text is not cut.
					if(content.length()>=140){
						UserToast.toSetToast(MessageBoardActivity.this, getResources().getString(R.string.communityMaxLength));
					}
				}				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (s.length() == 0) {
					hasAnimation = true;
				} else {
					hasAnimation = false;
				}
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// Hold-to-talk: a press starts recording and the one-second timer, moving above the button
		// arms cancel, and release or a cancelled gesture goes to LuYinTaiQi. Returning true makes
		// this view receive the whole gesture.
		tv_input.setOnTouchListener(new OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN://当按住说话时
					isSlideOut = false;
					// The else branch makes a fresh recorder but sets no volume listener and does
					// not show the recording overlay.
					if(recorder!=null){
						start_record = System.currentTimeMillis();
						recorder.prepare();
						recorder.startRecording();
						recorder.setmVolumeListener(MessageBoardActivity.this);
						rl_recording.setVisibility(View.VISIBLE);
					}else{
						recorder=new MyAudioRecorder("voice_luyin");
						recorder.prepare();
						recorder.startRecording();
					}
					tv_input.setText("松开自动发送");
					tv_input.setTextColor(getResources().getColor(R.color.white));
					tv_input.setBackgroundResource(R.drawable.community_dialog_bg_dark);
					ftv_recording.setText("上滑取消发送");
					iv_recording.setImageResource(R.drawable.record01);
					// If the app's player is running, it is paused for the recording, and
					// isExitPlay marks that LuYinTaiQi must restart it.
					if(application.isPlayIsFlag()){
						isExitPlay=true;
						if(application.getPlayFlag()==Configs.DemendPlayLeiXing){
							Intent intent = new Intent(MessageBoardActivity.this,MediaPlayService.class);
							intent.putExtra("Play_State", "pause");
							intent.putExtra("type", Configs.DemendPlayLeiXing);
							startService(intent);
						}else if(application.getPlayFlag()==Configs.LivePlayLeiXing){
							Intent intent = new Intent(MessageBoardActivity.this,MediaPlayService.class);
							intent.putExtra("Play_State", "pause");
							intent.putExtra("type", Configs.LivePlayLeiXing);
							startService(intent);
						}
					}
					bool = true;
					// 按住状态
					luYinTime = 0;
					// Starts the timer that counts luYinTime and posts message 35 once a second.
					mHandler.postDelayed(task, 1000);
					break;
				case MotionEvent.ACTION_UP:
					// At 60 seconds or more, handler case 35 has already stopped and uploaded the
					// clip, so release only hides the overlays.
					if(luYinTime>=totalTime){
						rl_short.setVisibility(View.GONE);
						rl_recording.setVisibility(View.GONE);
						rl_cancel.setVisibility(View.GONE);
					}else{
						LuYinTaiQi();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					System.out.println("Y值"+event.getY()+"X值"+event.getX());
					// Y is relative to the button's top, so a value below -100 means the finger is
					// more than 100 pixels above it; for example -150 arms cancel, while -40
					// restores the recording overlay.
					if (event.getY() < -100) {
						isSlideOut = true;
						rl_cancel.setVisibility(View.VISIBLE);
						rl_recording.setVisibility(View.INVISIBLE);
						rl_short.setVisibility(View.INVISIBLE);
					}else{
						isSlideOut = false;
						rl_recording.setVisibility(View.VISIBLE);
						rl_cancel.setVisibility(View.INVISIBLE);
						rl_short.setVisibility(View.INVISIBLE);
					}
					break;
				// A cancelled gesture is handled like a slide-up. The recording is discarded
				// without uploading and the timer stops.
				case MotionEvent.ACTION_CANCEL:
					if(luYinTime<totalTime){
						isSlideOut = true;
						LuYinTaiQi();
					}
					break;
				}
				return true;
			}
		});
	
	}
	
	@SuppressLint("NewApi")
	private void playYinPin(final int position, View view) {
		if(huodongmiddle.get(position).getCommentType().equals("3")){
			//点击的不是同一个Item
			if (clickItemPosition != position) {
				tag = 0;	
				clickItemPosition = position;
			}
			if (tag == 0) {
				if(application.isPlayIsFlag()){
					isExitPlay=true;
					if(application.getPlayFlag()==Configs.DemendPlayLeiXing){
						Intent intent = new Intent(MessageBoardActivity.this,MediaPlayService.class);
						intent.putExtra("Play_State", "pause");
						intent.putExtra("type", Configs.DemendPlayLeiXing);
						startService(intent);
					}else if(application.getPlayFlag()==Configs.LivePlayLeiXing){
						Intent intent = new Intent(MessageBoardActivity.this,MediaPlayService.class);
						intent.putExtra("Play_State", "pause");
						intent.putExtra("type", Configs.LivePlayLeiXing);
						startService(intent);
					}
				}
				// Resets the icon of the row played before, so only one row shows the running
				// animation.
				if (viewanim != null) {
					viewanim.setBackground(getResources().getDrawable(
							R.drawable.playanimation4));
					viewanim = null;
				}
				viewanim = view.findViewById(R.id.img_play);
				viewanim.setBackgroundResource(R.drawable.yuyinbofang);
				drawable = (AnimationDrawable) viewanim.getBackground();
				drawable.start();
				tag = 1;
				// The completion listener puts the icon back, sets tag to 2 and restarts the main
				// player if this playback paused it.
				MediaManagerUtils.playSound(huodongmiddle.get(position).getCommentContent(),new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						viewanim.setBackground(getResources().getDrawable(
								R.drawable.playanimation4));
						drawable.stop();
						tag = 2;
						if (isExitPlay) {
							isExitPlay = false;
							// resume the play
							// 联播恢复播放
							if (application.getPlayFlag() == Configs.DemendPlayLeiXing) {
								Intent intent = new Intent(MessageBoardActivity.this,
										MediaPlayService.class);
								intent.putExtra("Play_State", "restart");
								intent.putExtra("type", Configs.DemendPlayLeiXing);
								startService(intent);
							}else if(application.getPlayFlag()==Configs.LivePlayLeiXing){
								Intent intent = new Intent(MessageBoardActivity.this,
										MediaPlayService.class);
								intent.putExtra("Play_State", "restart");
								intent.putExtra("type", Configs.LivePlayLeiXing);
								startService(intent);
							}
						}
					}
				});
			}
			//当 前 正 在 播 放 ， 暂 停
			else if (tag == 1) {
				tag = 2;
				MediaManagerUtils.stop();
				if(drawable!=null){
					drawable.stop();
				}
				viewanim.setBackground(getResources().getDrawable(R.drawable.playanimation4));
				if (isExitPlay) {
					isExitPlay = false;
					// resume the play
					// 联播恢复播放
					if (application.getPlayFlag() == Configs.DemendPlayLeiXing) {
						Intent intent = new Intent(MessageBoardActivity.this,
								MediaPlayService.class);
						intent.putExtra("Play_State", "restart");
						intent.putExtra("type", Configs.DemendPlayLeiXing);
						startService(intent);
					}else if(application.getPlayFlag()==Configs.LivePlayLeiXing){
						Intent intent = new Intent(MessageBoardActivity.this,
								MediaPlayService.class);
						intent.putExtra("Play_State", "restart");
						intent.putExtra("type", Configs.LivePlayLeiXing);
						startService(intent);
					}
				}
			} else if (tag == 2) {
				if(application.isPlayIsFlag()){
					isExitPlay=true;
					if(application.getPlayFlag()==Configs.DemendPlayLeiXing){
						Intent intent = new Intent(MessageBoardActivity.this,MediaPlayService.class);
						intent.putExtra("Play_State", "pause");
						intent.putExtra("type", Configs.DemendPlayLeiXing);
						startService(intent);
					}else if(application.getPlayFlag()==Configs.LivePlayLeiXing){
						Intent intent = new Intent(MessageBoardActivity.this,MediaPlayService.class);
						intent.putExtra("Play_State", "pause");
						intent.putExtra("type", Configs.LivePlayLeiXing);
						startService(intent);
					}
				}
				if (viewanim != null) {
					viewanim.setBackground(getResources().getDrawable(R.drawable.playanimation4));
					viewanim = null;
				}
				viewanim = view.findViewById(R.id.img_play);
				viewanim.setBackgroundResource(R.drawable.yuyinbofang);
				drawable = (AnimationDrawable) viewanim.getBackground();
				drawable.start();
				tag = 1;
				MediaManagerUtils.playSound(huodongmiddle.get(position).getCommentContent(), new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						viewanim.setBackground(getResources().getDrawable(R.drawable.playanimation4));
						drawable.stop();
						tag = 2;
						if (isExitPlay) {
							isExitPlay = false;
							// resume the play
							// 联播恢复播放
							if (application.getPlayFlag() == Configs.DemendPlayLeiXing) {
								Intent intent = new Intent(MessageBoardActivity.this,MediaPlayService.class);
								intent.putExtra("Play_State", "restart");
								intent.putExtra("type", Configs.DemendPlayLeiXing);
								startService(intent);
							}else if(application.getPlayFlag()==Configs.LivePlayLeiXing){
								Intent intent = new Intent(MessageBoardActivity.this,MediaPlayService.class);
								intent.putExtra("Play_State", "restart");
								intent.putExtra("type", Configs.LivePlayLeiXing);
								startService(intent);
							}
						}
					}
				});
			}
		}
	}
	/**
	 * Ends a recording and picks what to do with it from its length and slide state, then restores
	 * the main player and the talk button. An upload is posted as message 22 in reply mode, else
	 * 15, or 11 when nobody is logged in.
	 */
	private void LuYinTaiQi() {
		bool = false;
		end_record = System.currentTimeMillis();
		// For example, a 3000 ms hold released in place is stopped and uploaded, and a 1200 ms
		// hold shows the too-short notice instead.
		if (end_record - start_record > 1500 && !isSlideOut) {
			rl_recording.setVisibility(View.GONE);
			mp3Path=recorder.stopRecording();
			recorder.release();
			if(loginbean!=null){
				if(reply){
					mHandler.sendEmptyMessage(22);
				}else{
					mHandler.sendEmptyMessage(15);
				}
			}else{
				mHandler.sendEmptyMessage(11);
			}
		} else if (isSlideOut) {
			rl_short.setVisibility(View.INVISIBLE);
			rl_recording.setVisibility(View.INVISIBLE);
			rl_cancel.setVisibility(View.INVISIBLE);
			recorder.stopRecording();
			recorder.release();
		} else if (!isSlideOut && (end_record - start_record) < 1500) {
			rl_recording.setVisibility(View.GONE);
			rl_short.setVisibility(View.VISIBLE);
			rl_cancel.setVisibility(View.GONE);
			recorder.stopRecording();
			recorder.release();
			mHandler.sendEmptyMessageDelayed(30, 500);
		} else {
			isSlideOut = false;
			if(recorder!=null){
				recorder.stopRecording();
				recorder.release();
			}
		}
		// Restarts the player with the same type it was paused as, and clears isExitPlay so it is
		// restarted only once.
		if (isExitPlay) {
			isExitPlay = false;
			// resume the play
			// 联播恢复播放
			if (application.getPlayFlag() == Configs.DemendPlayLeiXing) {
				Intent intent = new Intent(MessageBoardActivity.this,
						MediaPlayService.class);
				intent.putExtra("Play_State", "restart");
				intent.putExtra("type", Configs.DemendPlayLeiXing);
				startService(intent);
			}else if(application.getPlayFlag()==Configs.LivePlayLeiXing){
				Intent intent = new Intent(MessageBoardActivity.this,
						MediaPlayService.class);
				intent.putExtra("Play_State", "restart");
				intent.putExtra("type", Configs.LivePlayLeiXing);
				startService(intent);
			}
		}
		tv_input.setText("按住说话");
		tv_input.setBackgroundResource(R.drawable.community_dialog_bg);
		tv_input.setTextColor(getResources().getColor(R.color.grey));
	}

	/**
	 * Requests the first page of the board for the logged-in user, showing a toast when there is
	 * no network. Its response comes back under MessageBoardCode and replaces the whole list.
	 */
	private void initData() {
		FMApplication app = (FMApplication) getApplication();
		if(app.getLoginResultBean()!=null){
			String userID = app.getLoginResultBean().getUserID();
			if (IsNonEmptyUtils.isNet(this)) {
				// The format arguments are user id, activity id, page size and page number, in the
				// order Configs.Url_messageBoard expects.
				String url = String.format(Configs.Url_messageBoard, userID, activityID, size, page);
				String cacheKey_img = url + "get";
				RequestNoDateCache(url, cacheKey_img, Configs.MessageBoardCode);
			} else {
				UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			}
		}
	}
/**
 * Same request as initData, called after a successful post and on pull-to-refresh so the new item
 * shows up.
 */
private void initDataNoCache() {
		
		FMApplication app = (FMApplication) getApplication();
		if (app.getLoginResultBean() == null) {
			return;
		}
		String userID = app.getLoginResultBean().getUserID();
		if (IsNonEmptyUtils.isNet(this)) {
			String url = String.format(Configs.Url_messageBoard, userID, activityID, size, page);
			String cacheKey_img = url + "get";
			RequestNoDateCache(url, cacheKey_img, Configs.MessageBoardCode);

		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}
/**
 * Asks for the next page using the last shown comment's id as the starting point and size as the
 * count. With no login or no user id an empty user id is sent, and with an empty list no request
 * is made.
 */
private void initListLoadMore() {
	String url="";
	if (IsNonEmptyUtils.isList(huodongmiddle)) {
		if(loginbean!=null){
			if(IsNonEmptyUtils.isString(loginbean.getUserID())){
				url = String.format(Configs.Url_messageBoardMore, loginbean.getUserID(), activityID, huodongmiddle.get(huodongmiddle.size() - 1).getCommentId(),
						size);
			}else{
				url = String.format(Configs.Url_messageBoardMore, "", activityID, huodongmiddle.get(huodongmiddle.size() - 1).getCommentId(),
						size);
			}
		}else{
			url = String.format(Configs.Url_messageBoardMore, "", activityID, huodongmiddle.get(huodongmiddle.size() - 1).getCommentId(),
					size);
		}
		if (IsNonEmptyUtils.isNet(this)) {
			String cacheKey_img = url + "get";
			RequestNoDateCache(url, cacheKey_img, Configs.MessageBoardMoreCode);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}

}
/**
 * Binds a new adapter to the current list and scrolls to the top; handler case 9 calls this after
 * every first-page load.
 */
private void initView() {
	 adapter = new InteractionListViewAdapter(this, huodongmiddle,this);
	 		lv.setAdapter(adapter);
			 adapter.notifyDataSetChanged();
			 lv.setSelection(0);
	}

	 
	@Override
	public void onClick(View v) {
		String text_tv;
		Intent intent;
		switch (v.getId()) {
		case R.id.viewMask:
			if (selectPhotoPopupWindow != null) {
				selectPhotoPopupWindow.dismiss();
			}
			AnimationUtils.hideAlpha(viewMask);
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
		// Toggles between text box and hold-to-talk button under the same gates as the text box
		// touch. If closeCommunity is null or empty nothing happens.
		case R.id.riv_input:
			loginbean=application.getLoginResultBean();
			if(IsNonEmptyUtils.isString(silenced)&&silenced.equals("false")){
			if (loginbean != null) {
				if(IsNonEmptyUtils.isString(closeCommunity)){
				if(closeCommunity.equals("0")){
					isText = !isText;
					riv_input.setImageResource(isText ? R.drawable.keyboard : R.drawable.microphone);
					tv_input.setVisibility(isText ? View.VISIBLE : View.INVISIBLE);
					et_input.setVisibility(isText ? View.INVISIBLE : View.VISIBLE);
					inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputManager.hideSoftInputFromWindow(v.getWindowToken(),0); //强制隐藏键盘
				}else{
					UserToast.toSetToast(MessageBoardActivity.this, getResources().getString(R.string.nocommunity));
				}
			}
			}
			else{
				mHandler.sendEmptyMessage(11);
			}
			}else{
				UserToast.toSetToast(MessageBoardActivity.this, getResources().getString(R.string.silent));
			}
			break;
		// Opens the photo source popup over root when posting is allowed; without a login the
		// login screen opens directly.
		case R.id.riv_select_photo:// 照片选择
			loginbean = application.getLoginResultBean();
			if(loginbean!=null){
				if(IsNonEmptyUtils.isString(silenced)&&silenced.equals("false")){
					if(loginbean!=null){
						if(IsNonEmptyUtils.isString(closeCommunity)){
							if(closeCommunity.equals("0")){
								selectPhotoPopupWindow = PhotoChangeUtil.getPicPopupWindow(this, this, root);
								AnimationUtils.showAlpha(viewMask);
								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
								imm.hideSoftInputFromWindow(v.getWindowToken(),0); //强制隐藏键盘
							}else{
								UserToast.toSetToast(MessageBoardActivity.this, getResources().getString(R.string.nocommunity));
							}
						}	
					}else{
						mHandler.sendEmptyMessage(11);
					}
				}else{
					UserToast.toSetToast(MessageBoardActivity.this, getResources().getString(R.string.silent));
				}
			
			}else{
				Intent istent=new Intent(this,LoginActivity.class);
				startActivity(istent);
			}
			break;
		// In reply mode the text goes straight out as a reply; otherwise it goes through handler
		// case 12, which posts a new comment, or case 11 when not logged in.
		case R.id.ftv_send: // 发送
			text_tv = et_input.getText().toString();
			if (reply) {
				ToUpTextReplay(loginbean.getUserID(), activityID, messageId,"1", text_tv);
				reply = false;
			} else {
				// 回复还是评论
				if (loginbean != null) {
					inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputManager.hideSoftInputFromWindow(v.getWindowToken(),0); //强制隐藏键盘
					Message message = new Message();
					message.what = 12;
					message.obj = text_tv;
					mHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 11;
					mHandler.sendMessage(message);
				}
			}
			break;
		// Asks the camera app to write the photo into a file with a fresh random name in
		// FileUtil's folder; onActivityResult reads it back by IMG_SAVE_NAME.
		case R.id.tv_take_new:// 拍照
			intent = new Intent("android.media.action.IMAGE_CAPTURE");
			IMG_SAVE_NAME  = VersionDiffUtils.getUUID() + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtil.getFolderPath(), IMG_SAVE_NAME)));
			startActivityForResult(intent, PHOTOHRAPH);
			AnimationUtils.hideAlpha(viewMask);
			if (selectPhotoPopupWindow != null) {
				selectPhotoPopupWindow.dismiss();
				selectPhotoPopupWindow = null;
			}
			break;
		// Opens the in-app picker in select mode 1 with no camera entry and at most 9 photos;
		// picks are read from Bimp.tempSelectBitmap in onActivityResult.
		case R.id.tv_from_album:// 从相册选择
			intent = new Intent(this, PhotoPickerActivity.class);
			intent.putExtra("is_show_camera", false);
			intent.putExtra("select_mode", 1);
			intent.putExtra("max_num", 9);
			startActivityForResult(intent, TAKE_PICTURE);
			overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
			AnimationUtils.hideAlpha(viewMask);
			selectPhotoPopupWindow.dismiss();
			selectPhotoPopupWindow = null;
			break;
		// Confirm button of the selected-photos popup: case 21 uploads them as a reply and case 20
		// as a new comment.
		case R.id.tv_cancel_show:// 选完图片后
			loginbean = application.getLoginResultBean();
			if (loginbean != null) {
				if (reply) {
					mHandler.sendEmptyMessage(21);
					reply = false;
				} else {
					mHandler.sendEmptyMessage(20);
				}
			} else {
				Message message = new Message();
				message.what = 11;
				mHandler.sendMessage(message);
			}
			break;
		default:
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Cases 1 to 8 are volume levels from onCurrentVoice, each picking a recording image,
			// skipped while the finger is in the cancel zone.
			case 1:
				if(!isSlideOut){
					iv_recording.setImageResource(R.drawable.record01);
				}
				break;
			case 2:
				if(!isSlideOut){
					iv_recording.setImageResource(R.drawable.record02);
				}
				break;
			case 3:
				if(!isSlideOut){
					iv_recording.setImageResource(R.drawable.record03);
				}
				break;
			case 4:
				if(!isSlideOut){
					iv_recording.setImageResource(R.drawable.record04);
				}
				break;
			case 5:
				if(!isSlideOut){
					iv_recording.setImageResource(R.drawable.record05);
				}
				break;
			case 6:
				if(!isSlideOut){
					iv_recording.setImageResource(R.drawable.record06);
				}
				break;
			case 7:
				if(!isSlideOut){
					iv_recording.setImageResource(R.drawable.record07);
				}
				break;
			case 8:
				if(!isSlideOut){
					iv_recording.setImageResource(R.drawable.record08);
				}
				break;
			// First page has rows: hides the empty view and progress, shows the list and rebuilds
			// the adapter.
			case 9:
				if(rl_zanwu!=null){
					rl_zanwu.setVisibility(View.GONE);
				}
				if(pb_upload!=null){
					pb_upload.setVisibility(View.GONE);
				}
				lv.setVisibility(View.VISIBLE);
				dismisLoadingDialog();
				initView();
				break;
			// First page is empty: shows the empty view in place of the list.
			case 10:
				if(rl_zanwu!=null){
					rl_zanwu.setVisibility(View.VISIBLE);
				}
				if(pb_upload!=null){
					pb_upload.setVisibility(View.GONE);
				}
				lv.setVisibility(View.GONE);
				dismisLoadingDialog();
				break;
			case 11:
				UserToast.toSetToast(MessageBoardActivity.this, "请先登录");
				Intent intent=new Intent(MessageBoardActivity.this,LoginActivity.class);
				startActivity(intent);
				break;
			// Sends a new text comment; the text comes in msg.obj from the send button.
			case 12:
				String upcontext = msg.obj.toString();
				ToUpText(loginbean.getUserID(),activityID,upcontext);
				break;
			case 13:
				dismisLoadingDialog();
				UserToast.toSetToast(MessageBoardActivity.this, "发送失败");
				break;
			// A post was accepted: clears the box, then shows the review notice when needCheck is
			// "1" or reloads the list.
			case 14:
				if (et_input != null) {
					et_input.setText("");
					et_input.setHint("说点什么吧");
				}
				dismisLoadingDialog();
				UserToast.toSetToast(MessageBoardActivity.this, "消息发送成功!");
				if(needCheck.equals("1")){
					UserToast.toSetToast(MessageBoardActivity.this, getResources().getString(R.string.review));
				}else{
					initDataNoCache();
				}
				break;
				// Packs the recorded clip into one file under the upload cache folder and uploads
				// it as a new voice comment.
				case 15://录音完成
					UserToast.toSetToast(MessageBoardActivity.this, "录音完成，开始上传！");
					listapth.clear();
					listapth.add(mp3Path);
					File files = FileUtil.packageFile(Configs.FileCache_imgs + "uploads", listapth);
					toUpMp3(files.getAbsolutePath());
					break;
				// Upload accepted: clears the photo selection, hides the mask and progress, then
				// shows the review notice or reloads like case 14.
				case 16:
					if(pb_upload!=null){
						pb_upload.setVisibility(View.GONE);
					}
					Bimp.tempSelectBitmap.clear();
					dismisLoadingDialog();
					AnimationUtils.hideAlpha(viewMask);
					UserToast.toSetToast(MessageBoardActivity.this, "上传成功！");
					dismisLoadingDialog();
					if(needCheck.equals("1")){
						UserToast.toSetToast(MessageBoardActivity.this, getResources().getString(R.string.review));
					}else{
						initDataNoCache();
					}
					break;
				// Cases 17 and 18 end a failed upload; 17 also hides the mask, and the callbacks
				// choose 17 when the list has rows.
				case 17:
					if(pb_upload!=null){
						pb_upload.setVisibility(View.GONE);
					}
					dismisLoadingDialog();
					AnimationUtils.hideAlpha(viewMask);
					break;
				case 18:
					if(pb_upload!=null){
						pb_upload.setVisibility(View.GONE);
					}
					dismisLoadingDialog();
					break;
				// Shows the popup of selected photos over the mask once picks exist.
				case 19:
					showPopupWindow = PhotoChangeUtil.getPicPopupphoto(MessageBoardActivity.this, MessageBoardActivity.this, viewMask);
					AnimationUtils.showAlpha(viewMask);
					break;
				// Collects the file paths of all selected photos, packs them into one file and
				// uploads it as a new photo comment. With no selection the popup just closes.
				case 20:
					showPopupWindow.dismiss();
					listapth = new ArrayList<String>();
					if (Bimp.tempSelectBitmap.size() > 0) {
						for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
							listapth.add(Bimp.tempSelectBitmap.get(i).getFilepath());
						}
						File fileimg = FileUtil.packageFile(Configs.FileCache_imgs + "upload", listapth);
						System.out.println("file" + fileimg.getAbsolutePath());
						toUpImg(fileimg.getAbsolutePath());
					}
					break;
				case 21:
					showPopupWindow.dismiss();
					listapth = new ArrayList<String>();
					if (Bimp.tempSelectBitmap.size() > 0) {
						for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
							listapth.add(Bimp.tempSelectBitmap.get(i).getFilepath());
						}
						File filesreply = FileUtil.packageFile(Configs.FileCache_imgs + "upload", listapth);
						System.out.println("file" + filesreply.getAbsolutePath());
						toUpImgReply(filesreply.getAbsolutePath());
					}
					break;
				case 22://回复
					UserToast.toSetToast(MessageBoardActivity.this, "录音完成，开始上传！");
					listapth.clear();
					listapth.add(mp3Path);
					File filesreply = FileUtil.packageFile(Configs.FileCache_imgs + "uploads", listapth);
					toUpMp3Reply(filesreply.getAbsolutePath());
					break;
				// Appends the load-more rows and scrolls to the first new one; for example 20
				// shown plus 20 loaded selects position 20.
				case 23:
					if(adapter!=null){
						int size=huodongmiddle.size();
						huodongmiddle.addAll(huodongmiddleMore);
						adapter.setList(huodongmiddle);
						adapter.notifyDataSetChanged();
						lv.setSelection(size);
					}
					break;
				// Timer tick: at 60 seconds the recording is ended as if released, which also
				// clears bool and stops the timer.
				case 35://录音
					System.out.println("luYinTime:"+luYinTime);
					if(luYinTime>=totalTime){
						rl_short.setVisibility(View.GONE);
						rl_recording.setVisibility(View.GONE);
						rl_cancel.setVisibility(View.GONE);
						UserToast.toSetToast(MessageBoardActivity.this, "时长超过60s自动上传");
						LuYinTaiQi();
					}
					break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE) {
			// Album picks are accepted only while the shared selection holds at most 9 photos.
			if (Bimp.tempSelectBitmap.size() <= 9 && resultCode == RESULT_OK) {
				int length = Bimp.tempSelectBitmap.size();
				if (length > 0) {
					mHandler.sendEmptyMessage(19);
				}
			} else if (resultCode == TAKE_PICSELECT) {
				int length = Bimp.tempSelectBitmap.size();
				if (length > 0) {
					mHandler.sendEmptyMessage(19);
				}
			}
		
		} else if (requestCode == PHOTOHRAPH) {
			if (resultCode == RESULT_OK && IMG_SAVE_NAME != null) {
				File picture = new File(FileUtil.getFolderPath(), IMG_SAVE_NAME);
				Uri localUri = Uri.fromFile(picture);
				Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
				sendBroadcast(localIntent);
				int degree =  FileUtil.readPictureDegree(picture.getAbsolutePath());
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half width and half height, a quarter of the pixels;
				// for example a 4000x3000 photo becomes 2000x1500 before rotation.
				opts.inSampleSize = 2;
				Bitmap cbitmap = BitmapFactory.decodeFile(picture.getAbsolutePath(), opts);
				Bitmap bm = FileUtil.rotaingImageView(degree, cbitmap);
				ItemImage image = new ItemImage();
				image.setBitmap(bm);
				image.setFilepath(picture.getAbsolutePath());
				image.setResult(true);
				// The camera photo joins the shared selection, so it is uploaded together with any
				// album picks.
				Bimp.tempSelectBitmap.add(image);
				mHandler.sendEmptyMessage(19);
			}
		
		}

	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result, code);
	}

	/**
	 * Parses a first-page response: stores the three posting flags, replaces the list with msgList
	 * and posts case 9 or 10 depending on whether it has rows.
	 */
	private void setData(String result, int code) {
		if(code == Configs.MessageBoardCode){
			JSONObject jsonObject = JSON.parseObject(result);
			System.out.println("resultresultresult" + jsonObject.getString("msgList"));
			String results_ss = jsonObject.getString("msgList");
			silenced = jsonObject.getString("silenced");
			closeCommunity=jsonObject.getString("closeCommunity");
			needCheck = jsonObject.getString("needCheck");
			huodongmiddle = JSON.parseArray(results_ss, HuoDongListBean.class);
			if (IsNonEmptyUtils.isList(huodongmiddle)) {
				mHandler.sendEmptyMessage(9);
			} else {
				mHandler.sendEmptyMessage(10);
			}
		}
		
	}

	@Override
	protected void initDataOnStart(String result, int code) {
		
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		setData(result, code);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		if (code == Configs.TextUpCode) {
			System.out.println("resultresultresult" + result);
			// A send fails only when the response text contains the failure phrase; any other
			// response counts as success and goes to case 14.
			if (result.contains("发送失败")) {
				et_input.setText("");
				Message message = new Message();
				message.what = 13;
				mHandler.sendMessage(message);
			}else{
				Message message = new Message();
				message.what = 14;
				mHandler.sendMessage(message);
			}
		}
		else if(code == Configs.TextUpReplyCode){
			// Reply mode ends on any reply response, success or failure.
			reply = false;
			if (result.contains("发送失败")) {
				et_input.setText("");
				Message message = new Message();
				message.what = 13;
				mHandler.sendMessage(message);
			}else{
				Message message = new Message();
				message.what = 14;
				mHandler.sendMessage(message);
			}
		}else if(code == Configs.MessageBoardCode){
				JSONObject jsonObject = JSON.parseObject(result);
				System.out.println("resultresultresult" + jsonObject.getString("msgList"));
				String results_ss = jsonObject.getString("msgList");
				silenced=jsonObject.getString("silenced");
				closeCommunity= jsonObject.getString("closeCommunity");
				needCheck=jsonObject.getString("needCheck");
				huodongmiddle = JSON.parseArray(results_ss, HuoDongListBean.class);
				if(IsNonEmptyUtils.isList(huodongmiddle)){
					mHandler.sendEmptyMessage(9);
				}else{
					mHandler.sendEmptyMessage(10);
				}
				
			}else if(code == Configs.MessageBoardMoreCode){
				System.out.println("resultresultresult" + result);
					JSONObject jsonObject = JSON.parseObject(result);
					String results_ss = jsonObject.getString("msgList");
					silenced=jsonObject.getString("silenced");
					closeCommunity= jsonObject.getString("closeCommunity");
					needCheck=jsonObject.getString("needCheck");
					huodongmiddleMore = JSON.parseArray(results_ss, HuoDongListBean.class);
					if(IsNonEmptyUtils.isList(huodongmiddleMore)){
						Message message = new Message();
						message.what = 23;
						mHandler.sendMessage(message);
					}
				}
	}
	 /**
	  * Posts a new text comment as message type "1", with the text URL-encoded as UTF-8 into the
	  * request URL.
	  */
	 private void ToUpText(String userid,String bbsid,String context){
		 try {
			String url = String.format(Configs.Url_ActivityList, userid, bbsid, "1", URLEncoder.encode(context, "utf-8"));
			String cacheKey_img = url + "get";
			if (IsNonEmptyUtils.isNet(this)) {
				showLoadingDialog(this, "", "");
				RequestNoDateCache(url, cacheKey_img, Configs.TextUpCode);
			} else {
				UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	 }
	 /**
	  * Uploads the packed photo file as a POST body field named "file" with message type "2" and
	  * empty content. Results go to case 16 on success or 17 or 18 on failure.
	  */
	 private void toUpImg(String absolutePath) {
		 pb_upload.setVisibility(View.VISIBLE);
		 showLoadingDialog(this, "", "");
		 String url=String.format(Configs.Url_ActivityList, loginbean.getUserID(), activityID, "2", "");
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
						// Percent comes from integer division; for example 500 of 2000 bytes gives
						// 50000 / 2000 = 25.
						int precent = (int) (current * 100) / (int) total;
						pb_upload.setProgress(precent);
						System.out.println("uploaduploadupload: " + current + "/" + total + "/" + precent);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					//发送成功
					if(responseInfo.result.contains("发送成功")){
					mHandler.sendEmptyMessage(16);
					}else{
						UserToast.toSetToast(MessageBoardActivity.this, "上传失败");
						mHandler.sendEmptyMessage(17);
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					System.out.println("upload:" + error.getExceptionCode() + ":" + msg);
					AnimationUtils.hideAlpha(viewMask);
					if (IsNonEmptyUtils.isList(huodongmiddle)) {
						UserToast.toSetToast(MessageBoardActivity.this, "上传失败");
						mHandler.sendEmptyMessage(17);
					}else{
						UserToast.toSetToast(MessageBoardActivity.this, "上传失败");
						mHandler.sendEmptyMessage(18);
					}
				}
			});
	 }
	 /**
	  * Same flow as toUpImg but for a recorded clip, sent as message type "3", the comment type
	  * that playYinPin plays.
	  */
	 public void toUpMp3(String absolutePath) {
			pb_upload.setVisibility(View.VISIBLE);
			showLoadingDialog(this, "", "");
			String url = String
					.format(Configs.Url_ActivityList,loginbean.getUserID(), activityID, "3", "");
			RequestParams params = new RequestParams();
			params.addBodyParameter("file", new File(absolutePath));
			HttpUtils_2 http = new HttpUtils_2();
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							if (isUploading) {
								int precent = (int) (current * 100) / (int) total;
								pb_upload.setProgress(precent);
								System.out.println("uploaduploadupload: "
										+ current + "/" + total + "/" + precent);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if(responseInfo.result.contains("发送成功")){
								mHandler.sendEmptyMessage(16);
								}else{
									UserToast.toSetToast(MessageBoardActivity.this, "上传失败");
									mHandler.sendEmptyMessage(17);
								}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							AnimationUtils.hideAlpha(viewMask);
							if (IsNonEmptyUtils.isList(huodongmiddle)) {
								UserToast.toSetToast(MessageBoardActivity.this, "上传失败");
								mHandler.sendEmptyMessage(17);
							}else{
								UserToast.toSetToast(MessageBoardActivity.this, "上传失败");
								mHandler.sendEmptyMessage(18);
							}
						}
					});
		}
	 /**
	  * Counts recording seconds: while bool is true it adds one, posts message 35 and schedules
	  * itself again after 1000 ms.
	  */
	 private Runnable task = new Runnable() {
			public void run() {
				if (bool) {
					luYinTime = luYinTime + 1 ;
					Message msg = new Message();
					msg = mHandler.obtainMessage(35, luYinTime);
					mHandler.sendMessage(msg);
						mHandler.postDelayed(this, 1000);
				}
			}
		};
		/**
		 * Pull-to-refresh listener. Both actions end the control's animation after a fixed 2000
		 * ms, whether or not the request has returned.
		 */
		class MyListener implements PullToRefreshLayout.OnRefreshListener
		{

			@SuppressLint("HandlerLeak")
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout)
			{
				// Refresh reloads the first page, replacing the list.
				page=1;
				initDataNoCache();
		         
			     
				new Handler() {
					@Override
					public void handleMessage(Message msg)
					{
						// 千万别忘了告诉控件刷新完毕了哦！
						pullToRefreshLayout.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 2000);
			}

			@SuppressLint("HandlerLeak")
			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout)
			{
				// page grows on each pull, but the load-more URL is built from the last comment
				// id.
				page++;
				initListLoadMore();
		        
		        
				new Handler() {
					@Override
					public void handleMessage(Message msg)
					{
						// 千万别忘了告诉控件加载完毕了哦！
						pullToRefreshLayout.loadmoreFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 2000);
			}
		}

		@Override
		public void setreply(String mId,String name) {
			reply = true;
			messageId = mId;
			if (et_input != null) {
				et_input.setFocusableInTouchMode(true);
				et_input.requestFocus();
				inputManager = (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_input, 0);
				et_input.setHint("回复@" + name + ":");
			}
			
		}
		@Override
		public void onCurrentVoice(int currentVolume) {
			mHandler.sendEmptyMessage(currentVolume);
		}
		/**
		 * Posts a text reply to messageId as message type "1"; unlike ToUpText it shows no loading
		 * dialog.
		 */
		private void ToUpTextReplay(String userid,String bbsid,String messageId,String messageType,String content){
			 try {
		 			String url = String.format(Configs.Url_ActivityReplyWord, userid, bbsid, messageId, messageType,URLEncoder.encode(content,"utf-8"));
					String cacheKey_img = url + "get";
					if (IsNonEmptyUtils.isNet(this)) {
						RequestNoDateCache(url, cacheKey_img, Configs.TextUpReplyCode);
					} else {
						UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
					}
		 		} catch (UnsupportedEncodingException e) {
		 			e.printStackTrace();
		 		}
		 }
	/**
	 * Reply version of toUpImg: uploads the packed photos as type "2" against messageId and leaves
	 * reply mode whatever the outcome.
	 */
	private void toUpImgReply(String absolutePath) {
		 pb_upload.setVisibility(View.VISIBLE);
		showLoadingDialog(this, "", "");
		String url=String.format(Configs.Url_ActivityReplyWord, loginbean.getUserID(), activityID,messageId,"2","");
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
					int precent = (int) (current * 100) / (int) total;
					pb_upload.setProgress(precent);
					System.out.println("uploaduploadupload: " + current + "/" + total + "/" + precent);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//发送成功
				if(responseInfo.result.contains("发送成功")){
				mHandler.sendEmptyMessage(16);
				reply = false;
				}else{
					UserToast.toSetToast(MessageBoardActivity.this, "上传失败");
					mHandler.sendEmptyMessage(17);
					reply = false;
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("upload:" + error.getExceptionCode() + ":" + msg);
				if (IsNonEmptyUtils.isList(huodongmiddle)) {
					UserToast.toSetToast(MessageBoardActivity.this, "上传失败");
					mHandler.sendEmptyMessage(17);
					reply = false;
				}else{
					UserToast.toSetToast(MessageBoardActivity.this, "上传失败");
					mHandler.sendEmptyMessage(18);
					reply = false;
				}
			}
		});
		
	}
	/**
	 * Reply version of toUpMp3: uploads the clip as type "3" against messageId and leaves reply
	 * mode whatever the outcome.
	 */
	public void toUpMp3Reply(String absolutePath) {
			pb_upload.setVisibility(View.VISIBLE);
			showLoadingDialog(this, "", "");
			String url = String.format(Configs.Url_ActivityReplyWord,loginbean.getUserID(), activityID,messageId,"3","");
			RequestParams params = new RequestParams();
			params.addBodyParameter("file", new File(absolutePath));
			HttpUtils_2 http = new HttpUtils_2();
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							if (isUploading) {
								int precent = (int) (current * 100) / (int) total;
								pb_upload.setProgress(precent);
								System.out.println("uploaduploadupload: "
										+ current + "/" + total + "/" + precent);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if(responseInfo.result.contains("发送成功")){
								mHandler.sendEmptyMessage(16);
								reply = false;
								}else{
									UserToast.toSetToast(MessageBoardActivity.this, "上传失败");
									mHandler.sendEmptyMessage(17);
									reply = false;
								}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (IsNonEmptyUtils.isList(huodongmiddle)) {
								UserToast.toSetToast(MessageBoardActivity.this, "上传失败");
								mHandler.sendEmptyMessage(17);
								reply = false;
							}else{
								UserToast.toSetToast(MessageBoardActivity.this, "上传失败");
								mHandler.sendEmptyMessage(18);
								reply = false;
							}
						}
					});
	} 
}
