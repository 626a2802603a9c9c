/*
 * Shows one programme column's episode list, plays its episodes through MediaPlayService, and
 * keeps the page, the FMApplication object and the shared Configs fields agreeing on what is
 * playing. onCreate reads the FindListBean passed as "findbean", wires the views in findView and
 * requests the first page. Responses arrive through the base-class callbacks keyed by request code
 * and are parsed into mList, then turned into mHandler messages; message 0 builds the adapter,
 * fills the bottom player bar and either adopts the current playback or starts playing
 * playPosition. playPosition is the one index into mList shared by the adapter highlight, the
 * bottom title, the service intents and the application's saved position, and sorting, the next
 * button, list callbacks and service broadcasts all move it.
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
import android.os.Handler.Callback;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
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
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout.OnRefreshListener;
import com.bradenia.jiting.jwzt.view.QuickScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgent.EScenarioType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The implemented interfaces let the list adapter, the DialogUtils dialogs, the scroll view and
 * the application call back into this activity. initView passes this object to
 * FindDetailListAdapter twice, and onCreate registers it with FMApplication as the notification
 * refresh target.
 */
public class FindProgramZhuantiActivity extends BaseActivity implements  Callback,
		OnClickListener, ScrollViewListener, ExpandableListViewInterface ,CollectCallBackInterface,NotifycationRefreshUiInterface,DialogInterface{

	private ImageLoader imageLoader;
	
	private boolean isJumpPlay;								//是否从播放跳转过来的
	private String isplay;				        	//播放状态 		play ==播放 pause==暂停 中断通知栏  更新ui
	private FMApplication alication;	
	private ExpandableListView expandableListView1;
	/**
	 * Episodes currently shown, in display order. It is replaced wholesale by a first-page or
	 * refresh response and reversed in place of itself by the sort buttons, so an index into it is
	 * only meaningful together with isPaiXu.
	 */
	private  List<FindDetailBean> mList;
	/**
	 * Holds the latest extra page (code 424, consumed by message 3) or the single episode fetched
	 * by initDatagetFileid (code 100000, whose first item is appended to mList).
	 */
	private  List<FindDetailBean> mListMore;
	/**
	 * Height computed by ScrollExpandableListView for the current list content; setShipei adds a
	 * fixed compensation on top of it, because the list sits inside scrollView1 and cannot size
	 * itself.
	 */
	private int expandableListViewHeight;
	private int screenWidth;				//屏幕宽度
	private int screenHeight;				//屏幕高度
	private FindListBean listbean;
	private TextView tv_jiemuNum,tv_total;
	private VelocityTracker mVelocityTracker;				//速度检测
	private TextView tv_lefttitle;
	private boolean hasLaunched;							//是否已经移动过
	private TextView titlename;								//页面标题
	private ImageView iv_back;								//回退按钮
	private FindDetailListAdapter adapter;				//适配器对象
	private LoginResultBean loginbean;							//登录用户的信息
	private ImageView img_comminity;						//进入社区的图片
	private ImageView tv_top_bg;								//顶部图片
	private ImageView xiayishou;								//下一首
	private LinearLayout ll_multi_download;					//进入批量下载
	private LinearLayout ll_enter_community;				//进入社区
	private LinearLayout ll_paixu;							//排列按钮
	private RelativeLayout rl_play;							//进入广播详情
	private RelativeLayout rl_bg;							//背景
	private ImageView img_gundong;							//滚动图片
	private TextView textView1_audio,textView2_play,textView5_bofangmingcheng;	//播放次数   评论   播放标题
	/**
	 * Page sent in the list request URL. Pull-to-refresh resets it to 1 and load-more increments
	 * it, so page 3 is only asked for after two load-more gestures; pageSize fixes each page at 40
	 * items.
	 */
	private int currentPage=1;				//跳转页码
	private int pageSize=40;			//返回网络请求个数
	Animation operatingAnim;		//滚动动画
	private ImageView img_rightplay;		//播放按钮的动画
	private QuickScrollView scrollView1;
	/**
	 * True while mList is shown reversed. Each tap of either sort button flips it, and initBottom
	 * uses it to pick the last entry for the bottom title.
	 */
	private boolean isPaiXu;
	/**
	 * Index into mList of the episode that is playing or selected. It is restored from the
	 * application or Configs.playDemondPosition and written back to Configs.playDemondPosition
	 * when the page is left by the back or community actions.
	 */
	private int playPosition =0;				//播放第几位 
	private int playflsg;					//播放类型
	CheckBox play_check;
	private LinearLayout ll_share;
	private FontTextView ft_comminity;
	private ImageView piliangxiazai;
	private RelativeLayout rl_visibilitigone,rl_fixed;
	private LinearLayout ll_paixufuceng;
	/**
	 * Set when a code-428 page contains Configs.fileid. While false and a fileid is set, the page
	 * asks the server for that one file instead of showing the list at once.
	 */
	private boolean result_tofile=false;
	AnimationDrawable animators;
	private PullToRefreshLayout prf_programlist;
	private BitmapDrawable blur_drawable; 
	private GuanZhuBean guanZhuBean;		//判断是否收藏
	private List <GuanZhuBean> gzStatus;
	private FindDetailBean findDetailBean;
	private LiulanLishiBuser liulan;
	private String xinghao;					//手机型号
	private String version;					//手机版本号
	private boolean receiverRegistered;		//接收器是否已注册
	/**
	 * Message sent by the blur thread in initBottom, so the blurred background is set on the main
	 * thread through mHandler.
	 */
	private static final int NET_IMAGE_FINISH = 2;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.findprogramdetails_activity);
	MobclickAgent.setScenarioType(this, EScenarioType.E_UM_NORMAL);
	mList = new ArrayList<FindDetailBean>();
	// findView and initData dereference listbean without a null check, so any starter of this
	// activity must put a FindListBean under "findbean"; the guard below only protects the
	// notification fields.
	listbean = (FindListBean) getIntent().getSerializableExtra("findbean");
	imageLoader=ImageLoader.getInstance();
	alication= (FMApplication) getApplication();
	// Registering this activity as the application's refresh target is what lets playback changes
	// made elsewhere reach setAnimotion and the other callbacks here.
	alication.setNotifycationRefreshUiInterface(this);
	loginbean= alication.getLoginResultBean();
	// Snapshot of the play flag at creation. Message 0 compares it with Configs.LivePlayLeiXing to
	// tell that live radio was playing when the page opened.
	playflsg=alication.getPlayFlag();
	//获取屏幕的宽高
	DisplayMetrics displayMetrics = new DisplayMetrics();
	this.getWindowManager().getDefaultDisplay()
			.getMetrics(displayMetrics);
	screenWidth = displayMetrics.widthPixels;
	screenHeight = displayMetrics.heightPixels;
	xinghao = Build.MODEL.trim();
	version=Build.VERSION.RELEASE;
	liulan= new LiulanLishiBuser(this);
	if(listbean!=null){
	Configs.notifycationActor=listbean.getActor();
	Configs.notifycationImage=listbean.getNodePic2();
	}
	// findView must run before initData: the network callbacks post message 0, which uses the
	// adapter target view, the play check box and animators that findView sets up.
	findView();
	initData();
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Login state is read again on each resume, so a login completed in LoginActivity (opened
		// by addCollect or cannecl) is seen by later favourite, share and credit calls.
		alication = (FMApplication) getApplication();
		loginbean = alication.getLoginResultBean();
		FMApplication.setContext(this);
		MobclickAgent.onResume(this);
		// Brings the check box, frame animation, disc rotation and adapter highlight back in line
		// with the application's play flag. Live playback keeps the frame animation running even
		// though the on-demand part shows as paused.
		if(alication.isPlayIsFlag()==true){
			startAnims();
			if (animators != null) {
				animators.start();
			}
			if(adapter!=null){
				adapter.setPlay(true);
				adapter.setShowPlay(playPosition);
			}
			// isJumpPlay is set by toRadioPlayActivity and the right play icon; it makes this
			// block restore the check box once after returning from the player, and isChecked is
			// set so the next click on the check box toggles the correct way.
			if(isJumpPlay&&play_check!=null){
			isJumpPlay=false;
			play_check.setChecked(true);
			isChecked=false;
			}
		}else{
			stopAnims();
			if(alication.getPlayFlag()==Configs.LivePlayLeiXing){
				if (animators != null) {
					animators.start();
				}
			}else{
				if (animators != null) {
					animators.stop();
				}
			}
			if(adapter!=null){
				adapter.setPlay(false);
				adapter.setShowPlay(playPosition);
			}
			if(isJumpPlay&&play_check!=null){
				isJumpPlay=false;
				play_check.setChecked(false);
				isChecked=true;
				}
		}
		
		
		int playFlag = alication.getPlayFlag();
		if(playFlag==Configs.LivePlayLeiXing){
			
		}
		
		
		// Cleared on every resume so the upward swipe on the bottom bar can open the player again,
		// once per visit.
		hasLaunched=false;
	}

	private void findView() {
		
		
		scrollView1= (QuickScrollView) findViewById(R.id.scrollView1);
		scrollView1.setScrollViewListener(this);
		
		tv_jiemuNum= (TextView) findViewById(R.id.tv_jiemuNum);
		tv_total= (TextView) findViewById(R.id.tv_total);
		ll_enter_community= (LinearLayout) findViewById(R.id.ll_enter_community);
		img_comminity = (ImageView) findViewById(R.id.img_comminity);
		
		ll_multi_download = (LinearLayout) findViewById(R.id.ll_multi_download);
		
		
		rl_play = (RelativeLayout) findViewById(R.id.rl_play);
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		// The bottom player bar stays hidden until setVisibiliti, setVisibilitiTo or message 0
		// decides an episode belongs to this page.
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
		xiayishou= (ImageView) findViewById(R.id.imageView6);
		
		// Both counters show the same total from the column bean; tv_total belongs to the header
		// copy that onScrollChanged pins when the list scrolls past rl_fixed.
		tv_jiemuNum.setText("节目"+listbean.getAudioCount());
		tv_total.setText("节目"+listbean.getAudioCount());
		img_rightplay = (ImageView) findViewById(R.id.img_rightplay);
		img_rightplay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dispatches on the application's play flag: 10001 reopens the on-demand player
				// with the application's stored list, 10002 the live player with the stored
				// frequency and station lists, 10004 the downloaded-file player. Any other flag
				// does nothing.
				switch (alication.getPlayFlag()) {
				case 10001 : //点播
					isJumpPlay=true;
					List<FindDetailBean>	 mList = alication.getDemendplaylist();
					int postions = alication.getPlayposition();
					FindListBean listbean = alication.getFindbean();
					Intent intent = new Intent(FindProgramZhuantiActivity.this, RadioPlayActivity.class);
					intent.putExtra("bean",   postions);
					intent.putExtra("lanmutitle", listbean.getName());
					intent.putExtra("img", listbean.getNodePic2());
					intent.putExtra("zhuchiren", listbean.getActor());
					intent.putExtra("listData", (Serializable) mList);
					intent.putExtra("downLoad", listbean.getDownload());
					intent.putExtra("shareurl", listbean.getShareUrl());
					if(alication.isPlayIsFlag()){
						intent.putExtra("isplay", "play");
					isJumpPlay=true;
					}else{
						intent.putExtra("isplay", "pause");
						isJumpPlay=false;
					}
					startActivity(intent);
					break;
				case 10002://直播
					List<FrequencyBean>	 list = alication.getListfrequence();
					List<RadioStationBean> listradio = alication.getListradio();
					Intent intent_live = new Intent(FindProgramZhuantiActivity.this, RadioLivePlayActivity.class);
					intent_live.putExtra("Play_State", "restart");
					intent_live.putExtra("position", alication.getLivesipnpositon()); //频率断点
					intent_live.putExtra("lvposition", alication.getPlayposition()); //电台断点
					intent_live.putExtra("tag", "live");
					intent_live.putExtra("isControll", "yes");
					intent_live.putExtra("isclickfirst", true);
					intent_live.putExtra("listfrequence", (Serializable) list);
					intent_live.putExtra("listradio", (Serializable) listradio);
					startActivity(intent_live);
					break;
				case 10004://下载
					List<DownloadTask> mDownLoadCompeleteList = alication.getDownloadCompeleteList();
					// Finds the downloaded task in the completed list by file id; the last match
					// wins and 0 is used when none matches. For example, with three completed
					// files where the current one is second, the player opens at index 1.
					int DownLoadpostions = 0;
					DownloadTask DownLoadlistbean = alication.getDownloadTask();
					for (int i = 0; i < mDownLoadCompeleteList.size(); i++) {
						if (DownLoadlistbean.getFileId().equals(mDownLoadCompeleteList.get(i).getFileId())) {
							DownLoadpostions = i;
						}}
					Intent intent_download = new Intent(FindProgramZhuantiActivity.this, RadioPlayDownLoadCompeleteActivity.class);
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
		});
		
		
		
		textView1_audio = (TextView) findViewById(R.id.textView1_audio);
		textView2_play = (TextView) findViewById(R.id.textView2_play);
		textView5_bofangmingcheng = (TextView) findViewById(R.id.textView5_bofangmingcheng);
		piliangxiazai = (ImageView) findViewById(R.id.piliangxiazai);
		if(listbean.getName()!=null){
			tv_lefttitle.setText(listbean.getName());
		}
	
		String listenCount = listbean.getPlayCount(); // 播放次数
		String focusCount = listbean.getBBSFavCount();	//评论次数
		// A count must be numeric text for parseInt. Up to 10000 it is shown as is with a trailing
		// space (e.g. "8500 "); above that NumberUtil.changeUnit converts it and "万" is appended.
		if (IsNonEmptyUtils.isString(listenCount) && !"0".equals(listenCount)) {
			if (Integer.parseInt(listenCount) <= 10000) {
				textView1_audio.setText(listenCount+" ");
			} else {
				textView1_audio.setText(NumberUtil.changeUnit(listenCount) + "万");
			}
		}else{
			// With no play count the play-count view is hidden and the comment counter's left
			// margin is zeroed, so the comment counter moves into its place instead of leaving a
			// gap.
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) textView2_play.getLayoutParams();
			layoutParams.leftMargin=0;
			textView2_play.setLayoutParams(layoutParams);
			textView1_audio.setVisibility(View.GONE);
			
		}
		if (IsNonEmptyUtils.isString(focusCount) && !"0".equals(focusCount)) {
			if (Integer.parseInt(focusCount) <= 10000) {
				textView2_play.setText(focusCount+" ");
			} else {
				textView2_play.setText(NumberUtil.changeUnit(focusCount) + "万");
			}
		}else{
			textView2_play.setVisibility(View.GONE);
		}
		
		// The batch-download icon is coloured only when the column's download field is "1"; any
		// other non-empty value greys it, and an empty value leaves the layout's image.
		if(IsNonEmptyUtils.isString(listbean.getDownload())){
			if(listbean.getDownload().equals("1")){
				piliangxiazai.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.enlarge));
			}else{
				piliangxiazai.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.enlargegrey));
			}
		}
		
		tv_lefttitle.setVisibility(View.VISIBLE);
		titlename.setVisibility(View.GONE);
		expandableListView1=(ExpandableListView) findViewById(R.id.expandableListView1);
		// A cache colour hint of 0 stops the list drawing a solid background while scrolling, and
		// a null group indicator removes the default expand arrows so the adapter's own group
		// views show alone.
		expandableListView1.setCacheColorHint(0);
		expandableListView1.setGroupIndicator(null);// 去掉默认带的箭头
		iv_back= (ImageView) findViewById(R.id.iv_back);
		play_check = (CheckBox) findViewById(R.id.cb_play);
		play_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// During live playback a tap does not toggle: it switches to on-demand playback of
				// the first episode (position 0) through setVisibiliti.
				if(alication.getPlayFlag()==Configs.LivePlayLeiXing){
					setVisibiliti(0);
					adapter.setPlay(true);
					adapter.setShowPlay(playPosition);
				}else{
					
				// isChecked true means the on-demand episode is paused, so this tap resumes it;
				// false means it is playing and the else branch pauses. The network branches
				// mirror startService: -1 only shows a toast, 0 needs getAllowPlay or asks through
				// a dialog, 1 plays directly.
				if (isChecked == true) {
					isChecked = false;
					if (FMApplication.getNetType() == -1) {
						UserToast.toSetToast(FindProgramZhuantiActivity.this, "网络已断开");		
					} else if (FMApplication.getNetType() == 0) {
						if (FMApplication.getAllowPlay() == true) {
							alication.setPlayIsFlag(true);
							startAnims();
							
							Configs.nowPlayUrl=mList.get(playPosition).getPlayURL();
							isplay = "play";
							Intent intent = new Intent(FindProgramZhuantiActivity.this, MediaPlayService.class);
							intent.putExtra("Play_State", "restart");
							intent.putExtra("listData", (Serializable) mList);
							intent.putExtra("type", Configs.DemendPlayLeiXing);
							intent.putExtra("actor", listbean.getActor());
							intent.putExtra("img", listbean.getNodePic2());
							startService(intent);
							MediaPlayService.controller=false;
							play_state = 0;
							adapter.setPlay(true);
							adapter.setShowPlay(playPosition);
							animators.start();
							
						} else {
							// The "restart" state passed here is the one setConfirm and
							// setAlwaysConfirm branch on when the user accepts the dialog, and
							// setCanncel handles a refusal.
							DialogUtils.showDialog(FindProgramZhuantiActivity.this, getResources().getString(R.string.noWifi), "restart", FindProgramZhuantiActivity.this);
						}
					} else if (FMApplication.getNetType() == 1) {
						alication.setPlayIsFlag(true);
						startAnims();
						isplay = "play";
						Configs.nowPlayUrl=mList.get(playPosition).getPlayURL();
						Intent intent = new Intent(FindProgramZhuantiActivity.this, MediaPlayService.class);
						intent.putExtra("Play_State", "restart");
						intent.putExtra("listData", (Serializable) mList);
						intent.putExtra("type", Configs.DemendPlayLeiXing);
						intent.putExtra("actor", listbean.getActor());
						intent.putExtra("img", listbean.getNodePic2());
						startService(intent);
						MediaPlayService.controller=false;
						play_state = 0;
						adapter.setPlay(true);
						adapter.setShowPlay(playPosition);
						animators.start();
					}
				} else {
					isChecked = true;
					alication.setPlayIsFlag(false);
					stopAnims();
					
					Configs.nowPlayUrl=mList.get(playPosition).getPlayURL();
					isplay = "pause";
					Intent intent = new Intent(FindProgramZhuantiActivity.this, MediaPlayService.class);
					intent.putExtra("Play_State", "pause");
					intent.putExtra("listData", (Serializable) mList);
					MediaPlayService.controller=false;
					intent.putExtra("type", Configs.DemendPlayLeiXing);
					intent.putExtra("actor", listbean.getActor());
					intent.putExtra("img", listbean.getNodePic2());
					startService(intent);
					play_state = 1;
					adapter.setPlay(false);
					adapter.setShowPlay(playPosition);
					animators.stop();
				}}
			}
		});
		img_rightplay = (ImageView) findViewById(R.id.img_rightplay);
		// The right play icon's background must be an AnimationDrawable (frame animation) for this
		// cast to succeed. startAnims, setrestart and the dialog callbacks start it without a null
		// check, so they rely on findView having run.
		animators = (AnimationDrawable) img_rightplay.getBackground();

		iv_back.setOnClickListener(this);
		
		
		
		rl_visibilitigone = (RelativeLayout) findViewById(R.id.rl_visibilitigone);
		rl_fixed = (RelativeLayout) findViewById(R.id.rl_fixed);
		img_gundong = (ImageView) findViewById(R.id.img_gundong);
		// A linear interpolator keeps the disc rotating at constant speed instead of easing at
		// each repeat of the animation.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.imgxuanzhuang);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		
		
		prf_programlist= (PullToRefreshLayout) findViewById(R.id.prf_programlist);
	
	// MyListener handles both pull-down refresh and pull-up load-more for the episode list.
	prf_programlist.setOnRefreshListener(new MyListener());

		rl_play.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				toRadioPlayActivity();
			}
		});
		
		rl_play.setOnTouchListener(new OnTouchListener() {
			float yDown = 0;
			float yMove = 0;

			// Tracks vertical speed on the bottom bar: a move with negative Y velocity (finger
			// going up) opens the player once, and hasLaunched stops later move events of the same
			// gesture from opening it again. The tracker is recycled on ACTION_UP and recreated by
			// the next event.
			public boolean onTouch(View v, MotionEvent event) {
				createVelocityTracker(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					yDown =  event.getRawY();
					break;

				case MotionEvent.ACTION_UP:
					recycleVelocityTracker();
					setSwipeBackEnable(true);
					break;

				case MotionEvent.ACTION_MOVE:
					yMove =  event.getRawY();
					int i = (int) (yMove - yDown);
					int ySpeed = getScrollVelocity();
					
					if (ySpeed < 0 && !hasLaunched) {
						toRadioPlayActivity();
						overridePendingTransition(R.anim.activity_open, 0);
						hasLaunched = true;
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the bar's click listener still
				// fires on a plain tap.
				return false;
			}
		});

		
		// Tapping a group header plays that episode through setVisibiliti; returning false keeps
		// the default expand and collapse behaviour.
		expandableListView1.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				setVisibiliti(groupPosition);
				return false;
			}
		});


		xiayishou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the last episode the tap is ignored, so playPosition never goes past
				// mList.size()-1. For example, with 10 episodes, position 9 stays at 9.
				if (playPosition < mList.size()-1) {
					playPosition++;
					setVisibiliti(playPosition);
				}
				
			}
		});
		
		
		// The community entry is shown active only when BBSID is numeric text greater than 0; a
		// value of 0 or an empty BBSID greys both icon and label. Integer.valueOf needs numeric
		// text here.
		if(IsNonEmptyUtils.isString(listbean.getBBSID())){
			if(Integer.valueOf(listbean.getBBSID()) > 0 ){
				img_comminity.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.fdsvbs));
				ft_comminity.setTextColor(getResources().getColor(R.color.white));
			}else{
				img_comminity.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.fdsvbsgrey));
				ft_comminity.setTextColor(getResources().getColor(R.color.community_grey));
			}
		}else{
			img_comminity.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.fdsvbsgrey));
			ft_comminity.setTextColor(getResources().getColor(R.color.community_grey));
		}
		if(IsNonEmptyUtils.isString(listbean.getBBSID())){
			if(Integer.valueOf(listbean.getBBSID()) > 0 ){
				img_comminity.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.fdsvbs));
			}else{
				img_comminity.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.fdsvbsgrey));
			}
		}else{
			img_comminity.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.fdsvbsgrey));
		}
		ll_share= (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);

	}

	private void initView() {
		// Rebuilds the adapter from the current mList each time, so the sort buttons and message 0
		// both go through here to show a new or reordered list; the list height is then measured
		// again for the scroll view.
		adapter = new FindDetailListAdapter(this, mList,listbean,this,this,listbean.getActor(),listbean.getShareUrl());
		expandableListView1.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		expandableListViewHeight=ScrollExpandableListView.setListViewHeightBasedOnChildren(expandableListView1);
	}
	/**
	 * Sets the list height to the measured height plus elHeight*50 pixels. For example, elHeight 7
	 * with a measured 2000 gives 2350; callers choose 5, 7 or 4 by screen size.
	 */
	private void setShipei(int elHeight) {
		LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, expandableListViewHeight+elHeight*50);// 宽自适应，高为列表高度加补偿
		expandableListView1.setLayoutParams(imagebtn_params);
	}
	
	// 倒叙排序
	private List<FindDetailBean> getDaoxuList(List<FindDetailBean> taskList) {
		// Builds a reversed copy rather than reversing in place: [a, b, c] gives [c, b, a]. It
		// returns null for a null or empty input, which is why the sort buttons check the list
		// first.
		List<FindDetailBean> list = null;
		if (IsNonEmptyUtils.isList(taskList)) {
			list= new ArrayList<FindDetailBean>();
			for (int i = taskList.size() - 1; i >= 0; i--) {
				list.add(taskList.get(i));
			}
			
			return list;
		}
		return list;
	}
	/**
	 * Starts on-demand playback of mList[playPosition] in MediaPlayService after publishing its
	 * file id, URL, BBSID and name in Configs. Network type -1 only shows a toast; type 0 plays
	 * only when getAllowPlay is true and otherwise opens the dialog with state "play"; type 1
	 * plays directly. It runs through message 1 from setVisibiliti.
	 */
	private void startService() {
		if (FMApplication.getNetType() == -1) {
			UserToast.toSetToast(this, "网络已断开");		
		} else if (FMApplication.getNetType() == 0) {
			if (FMApplication.getAllowPlay() == true) {
				Configs.UpDemandPlayFileId=mList.get(playPosition).getFileID();
				Configs.nowPlayUrl=mList.get(playPosition).getPlayURL();
				Configs.BBSID=listbean.getBBSID();
				Configs.notifycationName=mList.get(playPosition).getName();
				Intent intent = new Intent(FindProgramZhuantiActivity.this, MediaPlayService.class);
				intent.putExtra("Play_State", "play");
				intent.putExtra("position", playPosition);
				intent.putExtra("type", Configs.DemendPlayLeiXing);
				intent.putExtra("actor", listbean.getActor());
				intent.putExtra("img", listbean.getNodePic2());
				intent.putExtra("listData", (Serializable) mList);
				startService(intent);
				MediaPlayService.controller=false;
			} else {
				DialogUtils.showDialog(FindProgramZhuantiActivity.this, getResources().getString(R.string.noWifi), "play", FindProgramZhuantiActivity.this);
			}
		} else if (FMApplication.getNetType() == 1) {
			Configs.UpDemandPlayFileId=mList.get(playPosition).getFileID();
			Configs.nowPlayUrl=mList.get(playPosition).getPlayURL();
			Configs.BBSID=listbean.getBBSID();
			Configs.notifycationName=mList.get(playPosition).getName();
			Intent intent = new Intent(FindProgramZhuantiActivity.this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", playPosition);
			intent.putExtra("type", Configs.DemendPlayLeiXing);
			intent.putExtra("actor", listbean.getActor());
			intent.putExtra("img", listbean.getNodePic2());
			intent.putExtra("listData", (Serializable) mList);
			startService(intent);
			MediaPlayService.controller=false;
		}
	}

	@SuppressLint("NewApi")
	private void initBottom() {
		
		
		// When the order is reversed, the bar shows the last list entry. Otherwise it shows the
		// application's saved position when it lies in mList (an earlier programme's or channel's
		// place may not).
		if(isPaiXu==true){
			textView5_bofangmingcheng.setText(mList.get(mList.size()-1).getName());
		}else{
			
			playPosition = alication.getPlayposition();
			if(playPosition >= 0 && mList.size() > playPosition){
				textView5_bofangmingcheng.setText(mList.get(playPosition).getName());
			}
		}
		
		
		// The header image is cached on disk only, not in memory, while the rotating disc image
		// below uses both caches and is drawn rounded with radius 80.
		DisplayImageOptions optionss = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.replace)
		.showImageForEmptyUri(R.drawable.replace)
		.showImageOnFail(R.drawable.replace)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.build();  
		imageLoader.displayImage(listbean.getNodePic2(), tv_top_bg, optionss); // 上面控件的背景
		
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.disk)
		.showImageForEmptyUri(R.drawable.disk)
		.showImageOnFail(R.drawable.disk)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(80))
		.build();  
		imageLoader.displayImage(listbean.getNodePic2(), img_gundong, options); // 旋转的圆形图片
		
		System.out.println("ss"+listbean.getNodePic2());
		// Downloads and blurs the cover off the main thread, then posts NET_IMAGE_FINISH so the
		// background is set on the main thread. A missing or empty cover URL sends no message,
		// leaving the layout's background.
		Thread s = new Thread() {
			public void run() {
				if (listbean != null&&listbean.getNodePic2() != null && !listbean.getNodePic2().equals("")) {
					Bitmap bg = BitmapUtils.returnBitMap(listbean.getNodePic2());
					Bitmap blur_bg = BitmapUtils.toBlurMap(bg, 2);
					blur_drawable = new BitmapDrawable(blur_bg);
					mHandler.sendEmptyMessage(NET_IMAGE_FINISH);
				}
			}
		};
		s.start();
		// initBottom runs for messages 0 and 5; receiverRegistered keeps the receiver from being
		// registered more than once.
		setLoading();
	}

	
	/**
	 * Fetches the single episode named by Configs.fileid for this column. Its response arrives
	 * with code 100000 and is appended to mList before message 0 shows the list.
	 */
	private void initDatagetFileid() {
		  if (IsNonEmptyUtils.isNet(this)) {
		   showLoadingDialog(this, "", "");
		   String cacheKey_img=null;
		     cacheKey_img = String.format(Configs.Url_find_paly,listbean.getNodeID(),Configs.fileid);
		   RequestNoDateCache(cacheKey_img,cacheKey_img+"get", 100000);
		  } else {
		   UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		  }
		 }
	
	
	
	/**
	 * The three list loaders build the same URL (node id, IMEI, page size, app version, current
	 * page) and differ only in the request code, which decides in the response callbacks whether
	 * the result replaces mList or is added to it.
	 */
	private void initData() {
		if (IsNonEmptyUtils.isNet(this)) {
			showLoadingDialog(this, "", "");
			String cacheKey_img=null;
		    	 cacheKey_img = String.format(Configs.Url_find_three,listbean.getNodeID(),MobileInfo.getIMEI(this),pageSize,MobileInfo.getVersionName(this),currentPage);
		    RequestNoDateCache(cacheKey_img,cacheKey_img+"get", Configs.findThreeCode);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}
	private void initDataNoCache() {
		if (IsNonEmptyUtils.isNet(this)) {
			showLoadingDialog(this, "", "");
			String cacheKey_img=null;
		     cacheKey_img = String.format(Configs.Url_find_three,listbean.getNodeID(),MobileInfo.getIMEI(this),pageSize,MobileInfo.getVersionName(this),currentPage);
		  RequestNoDateCache(cacheKey_img,cacheKey_img+"get", Configs.attr_find_twos);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}
	private void initDataMoreNoCache() {
		if (IsNonEmptyUtils.isNet(this)) {
			showLoadingDialog(this, "", "");
			String cacheKey_img=null;
		     cacheKey_img = String.format(Configs.Url_find_three,listbean.getNodeID(),MobileInfo.getIMEI(this),pageSize,MobileInfo.getVersionName(this),currentPage);
		 RequestNoDateCache(cacheKey_img,cacheKey_img+"get", Configs.findProgramMoreCode);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}
	
	

	/**
	 * Main-thread dispatcher for the network callbacks, the blur thread and the credit logic. Each
	 * message code below stands for one UI step, so work posted from callbacks runs here in order.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NET_IMAGE_FINISH:		//设置背景
				rl_bg.setBackground(blur_drawable);
				break;
			// Appends the extra page, refreshes the adapter and re-measures the list. The
			// compensation height depends on the screen: 720x1280 adds 5*50, 1080x1920 adds 7*50
			// and every other size 4*50 pixels.
			case 3:	// 上拉加载跟多
				if(adapter!=null){
					int size = mList.size();
					mList.addAll(mListMore);
						adapter.setList(mList);
						adapter.notifyDataSetChanged();
						expandableListViewHeight=ScrollExpandableListView.setListViewHeightBasedOnChildren(expandableListView1);
						if(screenHeight==1280&&screenWidth==720){
							setShipei(5);
						}else if(screenHeight==1920&&screenWidth==1080){
							setShipei(7);
						}else{
							setShipei(4);
						}
				}
				break;
			case 5:
				initBottom();
				break;
			case 11:
				dismisLoadingDialog();
				break;
			case 1:
				startService();
				break;
			case 51:	//重新获取数数据
				initDatagetFileid();
			break;
			
			// Messages 22 and 23 follow a successful cancel (code 408) or add (code 407) favourite
			// response. When the server status is "1", the bean saved by setCanncelCollect or
			// setAddCollect is filled from the column and removed from or added to the local
			// LiulanLishiBuser store.
			case 22:   //改变收藏状态
				guanZhuBean = gzStatus.get(0);
				if (guanZhuBean.getStatus().equals("1")) {
					findDetailBean.setImg(listbean.getNodePic2());
					findDetailBean.setActor(listbean.getActor());
					findDetailBean.setDownload(listbean.getDownload());
					findDetailBean.setBrowsingTime(TimeUtil.getDate3());
					liulan.detelFrom(findDetailBean);
					UserToast.toSetToast(FindProgramZhuantiActivity.this, "取消收藏");
				}
				adapter.notifyDataSetChanged();
				break;
			case 23: //改变收藏状态
				guanZhuBean = gzStatus.get(0);
				if (guanZhuBean.getStatus().equals("1")) {
					findDetailBean.setImg(listbean.getNodePic2());
					findDetailBean.setActor(listbean.getActor());
					findDetailBean.setDownload(listbean.getDownload());
					findDetailBean.setBrowsingTime(TimeUtil.getDate3());
					liulan.add(findDetailBean);
					UserToast.toSetToast(FindProgramZhuantiActivity.this, "收藏成功");
				}
				adapter.notifyDataSetChanged();
				break;
			case 40:
				UserToast.showImageToast(FindProgramZhuantiActivity.this, msg.obj.toString());
				break;
			// First display of a loaded list: initView builds the adapter and initBottom fills the
			// bar, loads the images and registers the receiver. The branches then decide whether
			// the running playback belongs to this list or playPosition should start playing.
			case 0: // 列表数据获取成功
				 scrollView1.smoothScrollTo(0, 0);
				initView();
				initBottom(); 
				// Live radio was playing when the page opened, so the on-demand side is shown as
				// paused and nothing is started.
				if(playflsg==Configs.LivePlayLeiXing&&alication.isPlayIsFlag()){
					stopAnims();
					if(rl_play!=null){
						rl_play.setVisibility(View.VISIBLE);
					}
					if(adapter!=null){
						adapter.setPlay(false);
						adapter.setShowPlay(playPosition);
						
					}
					if(play_check!=null){
					play_check.setChecked(false);}
					
				}else if(alication.getPlayFlag()==Configs.DemendPlayLeiXing){
					// Playback is adopted only when the saved index is inside mList and its URL
					// equals Configs.nowPlayUrl. Playing state re-registers this list with the
					// application and counts listening credit; paused state shows the bar paused
					// and sets isChecked so the next check-box tap resumes.
					String nowPlayUrl = Configs.nowPlayUrl;
					if(IsNonEmptyUtils.isString(nowPlayUrl)){
						playPosition = alication.getPlayposition();
						if(playPosition >= 0 && mList.size() > playPosition && nowPlayUrl.equals(mList.get(playPosition).getPlayURL())){
							if(alication.isPlayIsFlag()){
								//设置正在播放本地新闻
								alication.setPlayFlag(Configs.DemendPlayLeiXing);
								alication.setDemendplaylist(mList);
								alication.setFindbean(listbean);
								alication.setPlayIsFlag(true);
								startAnims();
								rl_play.setVisibility(View.VISIBLE);
								if(adapter!=null){
									adapter.setShowPlay(playPosition);	//设置正在播放的ui
									adapter.notifyDataSetChanged();
								}
								if(!(loginbean==null)){
									if(!(loginbean.getUserID()==null)){
										 toDealWithSum("listenProgram",1);
									}
								 }
							}else{
								
								rl_play.setVisibility(View.VISIBLE);
								stopAnims();
								play_check.setChecked(false);
								
								if(adapter!=null){
									adapter.setShowPlay(playPosition);
									adapter.setPlay(false);
									adapter.notifyDataSetChanged();
								}
								isChecked = true;
								scrollView1.smoothScrollTo(0, playPosition);
							}
							
						}
						
						else{
							// No match with the current playback (or no URL recorded), so
							// setVisibiliti starts playing playPosition; opening the page this way
							// starts playback.
							setVisibiliti(playPosition);
						}
					
					}else{
						setVisibiliti(playPosition);
					}
				}else{
					// With any other play flag, only the first episode's URL is compared with
					// Configs.nowPlayUrl.
					String nowPlayUrl = Configs.nowPlayUrl;
					if(IsNonEmptyUtils.isString(nowPlayUrl)){
						if(nowPlayUrl.equals(mList.get(0).getPlayURL())){
							//设置正在播放本地新闻
							alication.setPlayFlag(Configs.DemendPlayLeiXing);
							alication.setDemendplaylist(mList);
							alication.setFindbean(listbean);
							alication.setPlayIsFlag(true);
							startAnims();
							rl_play.setVisibility(View.VISIBLE);
							if(adapter!=null){
								adapter.setShowPlay(playPosition);	//设置正在播放的ui
								adapter.notifyDataSetChanged();
							}
						}else{
							setVisibiliti(playPosition);
						}
					
					}else{
						setVisibiliti(playPosition);
					}
				}
				
				
				// Scrolling again after the adapter and views have laid out keeps the page at its
				// top once the list heights change.
				scrollView1.post(new Runnable() {
					@Override
					public void run() {
						scrollView1.smoothScrollTo(0, 0);
					}
				});
				break;
			}
		}
	};
	// 定义接收器类
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The service reports the episode it moved to. This line syncs the highlight, the
			// bottom title where the index lies within mList, and the application's saved position.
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
				alication.setPlayposition(bofangpositon);
			} else if (intent.getAction().equals("nextto")) {
				
					// The check is playPosition < size-1, so on the last item the position stays
					// where it is and only the animation stops.
					if(playPosition<mList.size()-1){
						++playPosition;
						setVisibiliti(playPosition);
					}else{
						stopAnims();
					}

			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag matters because unregisterReceiver throws IllegalArgumentException for a
		// receiver that is not registered, which happens when no list was ever loaded.
		if (receiver != null && receiverRegistered) {
			this.unregisterReceiver(receiver);
			receiverRegistered = false;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Code 428 reads this value back when the same column is opened again, so playback resumes
		// at the same index.
		Configs.playDemondPosition = playPosition;
		finish();
	}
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
		
		case R.id.ll_enter_community://进入社区
			Configs.playDemondPosition = playPosition;
			// Copies the column bean field by field into a CommunityListBean, including the nested
			// type; listbean.getType() must be non-null here.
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
			// Only a numeric BBSID above 0 opens the community, and this page then finishes;
			// otherwise a toast says the column has no community yet.
			if(IsNonEmptyUtils.isString(listbean.getBBSID())){
				if(Integer.valueOf(listbean.getBBSID()) > 0 ){
					Intent intent = new Intent(this, CommunityActivity.class);
					intent.putExtra("commlist", bean);
					startActivity(intent);
					finish();
				}else{
					UserToast.toSetToast(this, "该栏目暂未开通社区");
				}
			}else{
				UserToast.toSetToast(this, "该栏目暂未开通社区");
			}
			break;
			
		
		
		case R.id.ll_multi_download:	//多重下载
			if (listbean != null) {
				// Batch download needs the download flag "1". The current mList is passed through
				// the application object, not the intent, so DownloadSubActivity sees the list in
				// its current order.
				if(IsNonEmptyUtils.isString(listbean.getDownload())){
					if(listbean.getDownload().equals("1")){
						 Intent intent = new Intent(this, DownloadSubActivity.class);
						 alication.setmList(mList);
						 intent.putExtra("title", listbean.getName());
			             intent.putExtra("parentId", listbean.getNodeID());
			             intent.putExtra("imgUrl", listbean.getNodePic2());
			             intent.putExtra("actor", listbean.getActor());
			             startActivity(intent);
					}else{
						UserToast.toSetToast(this, getResources().getString(R.string.noDownload));
					}
				}else{
					UserToast.toSetToast(this, getResources().getString(R.string.noDownload));
				}
			}
			break;
		
		case R.id.ll_paixu:
			
			// getDaoxuList returns null for an empty or null list, so such a list is not sorted.
			if (!IsNonEmptyUtils.isList(mList)) {
				break;
			}
			// The list is reversed and the index mirrored so the same episode stays highlighted.
			// For example, with 10 episodes and playPosition 2, the episode moves to 10-2-1 = 7.
			// Both branches do the same arithmetic and differ only in flipping isPaiXu.
			mList = getDaoxuList(mList);
			initView();
			if(isPaiXu==true){
				isPaiXu=false;
				setShowPlay(mList.size()-playPosition-1);
				playPosition=mList.size()-playPosition-1;
				System.out.println(""+playPosition);
			}else{
				isPaiXu=true;
				setShowPlay(mList.size()-playPosition-1);
				playPosition=mList.size()-playPosition-1;
				System.out.println(""+playPosition);
			}
			break;
		case R.id.ll_paixufuceng:
			if (!IsNonEmptyUtils.isList(mList)) {
				break;
			}
			
			mList = getDaoxuList(mList);
			initView();
			if(isPaiXu==true){
				isPaiXu=false;
				setShowPlay(mList.size()-playPosition-1);
				playPosition=mList.size()-playPosition-1;
				System.out.println(""+playPosition);
			}else{
				isPaiXu=true;
				setShowPlay(mList.size()-playPosition-1);
				playPosition=mList.size()-playPosition-1;
				System.out.println(""+playPosition);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * @Description: 分享
	 *               <p>
	 * @param activity
	 */
	private void postShare(Activity activity) {
		// The popup shows the column's cover, title, share URL and channel name. For a logged-in
		// user who is online, a shareContent credit request then goes to Share_Jifen.
		SharePopupWindow share = new SharePopupWindow(this, 2, loginbean);
		ShareModel model = new ShareModel();
		if(listbean!=null)
		{
		model.setImageUrl(listbean.getNodePic2());
		model.setText(listbean.getNewTitle());				//微信 朋友圈 分享内容
		model.setTitle(listbean.getName());						//新浪微博的大标题
		model.setUrl(listbean.getShareUrl());					//分享链接
		model.setLanmuname(listbean.getChannelName());				//栏目名称
		model.setPinlvname(listbean.getChannelName());					//频率名称
		model.setDestrtion(listbean.getChannelName());			//介绍
		share.initShareParams(model);
		share.showShareWindow();
		share.showAtLocation((View) findViewById(R.id.find),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		if (loginbean != null) {
			  if (IsNonEmptyUtils.isNet(this)) {
			   String url =  String.format(Configs.Share_Jifen,  loginbean.getUserID(),"shareContent");
			   String cacheKey_img =  url+"get";
			   System.out.println("cacheKey" + cacheKey_img);
			   RequestNoDateCache(url,  cacheKey_img, 1000000);
			  } else {
			   UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			  }
			 }
		}
		else
		{
			UserToast.toSetToast(this, "无分享数据");
		}
		 		
	}
	private int top;
	@Override
	public void onScrollChanged(QuickScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// The header copy rl_visibilitigone is shown once the scroll offset passes the top of
		// rl_fixed. For example, with rl_fixed at 600 px, y = 650 shows it and y = 500 hides it
		// again.
		top = rl_fixed.getTop();
		if(y>top) {
			rl_visibilitigone.setVisibility(View.VISIBLE);
		}else{
			rl_visibilitigone.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void initDataOnSuccess(String result, int code) {
		// The loading dialog is dismissed one second later through message 11, whatever setData
		// does with the result.
		mHandler.sendEmptyMessageDelayed(11, 1000);
		setData(result, code);
	}
	private void setData(String result,int code){
		// Only code 220 is handled: the body is expected as an array whose first object holds a
		// "vod" array of episodes, e.g. [{"vod":[...]}]. An empty "vod" leaves mList replaced by
		// the empty or null parse result and sends no message 0.
		if (code == 220) {
			JSONArray array = JSON.parseArray(result);
			String resuly = array.get(0).toString();
			String coid = JSON.parseObject(resuly).getString("vod");
		
				mList = JSON.parseArray(coid,FindDetailBean.class );
				if(mList != null && mList.size()>0)
				{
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
		mHandler.sendEmptyMessageDelayed(11, 1000);
	}

	// 调用这个方法点击父级列表ExpandableListView的某一项。只能展开一项
	@Override
	public void setExpand(int position) {
		// Keeps exactly one group open: the requested group is expanded and every other one
		// collapsed. Opening the last group adds the screen-dependent compensation (5, 7 or 4
		// units); any other group adds 4.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (i == position) {
				expandableListView1.expandGroup(i);
				if(i==mList.size()-1){
					if(screenHeight==1280&&screenWidth==720){
						setShipei(5);
					}else if(screenHeight==1920&&screenWidth==1080){
						setShipei(7);
					}else{
						setShipei(4);
					}
				}else{
					setShipei(4);
				}
			}else {
				expandableListView1.collapseGroup(i);
			}
		}
	}
	@Override
	public void setcollapse(int position) {
		expandableListView1.collapseGroup(position);
		
	}
	/**
	 * isChecked true means the next check-box tap resumes playback; false means it pauses.
	 * onResume, message 0, setrestart and setCanncel keep it in step with the check box.
	 */
	private boolean isChecked;
	/**
	 * Set to 0 when playback is started from this page and to 1 when it is paused here.
	 */
	private int play_state = 1;
	

	@Override
	public void setVisibiliti(int position) {
		// Makes position the playing episode: it records this list, column and index as the
		// application's on-demand playback, logs the episode in browsing history and updates the
		// bar and highlight. Message 1 then calls startService after this method returns.
		TimeManager.getInstance().setmContext(this);
		playPosition = position;
		alication.setPlayFlag(Configs.DemendPlayLeiXing);
		alication.setDemendplaylist(mList);
		alication.setFindbean(listbean);
		alication.setPlayposition(position);
		alication.setPlayIsFlag(true);
		alication.setPlayType(1);
		startAnims();
		// A position past the end only stops the disc animation. The play flags set above stay
		// true.
		if (playPosition >= mList.size()) {
			stopAnims();
		}else{
			
			// Browsing history is keyed by the numeric file id (new Integer needs numeric text).
			// An existing entry gets a fresh browsing time through update; otherwise the episode
			// is added with the column's cover, actor and download flag.
			String fileid = mList.get(playPosition).getFileID() ;
			List<FindDetailBean> lsitfind = liulan.listByUserId(new Integer (fileid));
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
			
			
			// The next button shows its active selector except on the last episode, where the
			// kuaijin2 image is shown instead.
			if(position!= mList.size()-1){
				xiayishou.setBackgroundResource(R.drawable.kuaijin_selector);
			}else{
				xiayishou.setBackgroundResource(R.drawable.kuaijin2);
			}
			
			rl_play.setVisibility(View.VISIBLE);
			if(adapter!=null){
				adapter.setShowPlay(position);	//设置正在播放的ui
				adapter.notifyDataSetChanged();
			}
			textView5_bofangmingcheng.setText(mList.get(playPosition).getName());
			mHandler.sendEmptyMessage(1);
		
			if(!(loginbean==null)){
				if(!(loginbean.getUserID()==null)){
					 toDealWithSum("listenProgram",1);
				}
			 }
		}
	}
	@Override
	public void setrestart( int position) {
		// Resumes the given episode in the service with "restart" and marks the page as playing;
		// isChecked false means the next check-box tap pauses.
		isChecked = false;
		alication.setPlayIsFlag(true);
		startAnims();
		Configs.nowPlayUrl=mList.get(position).getPlayURL();
		isplay = "play";
		Intent intent = new Intent(FindProgramZhuantiActivity.this, MediaPlayService.class);
		intent.putExtra("Play_State", "restart");
		intent.putExtra("listData", (Serializable) mList);
		intent.putExtra("type", Configs.DemendPlayLeiXing);
		intent.putExtra("actor", listbean.getActor());
		intent.putExtra("img", listbean.getNodePic2());
		startService(intent);
		MediaPlayService.controller=false;
		play_state = 0;
		adapter.setPlay(true);
		adapter.setShowPlay(position);
		animators.start();
	}
	
	
	
	
	/**
	 * Shows position as selected but paused, without contacting the service. On the last episode
	 * the next button is made unclickable.
	 */
	public void setVisibilitiTo(int position) {
		adapter.setPlay(false);
		playPosition = position;
		if(position != mList.size()-1){
			xiayishou.setClickable(true);
			xiayishou.setImageResource(R.drawable.kuaijin);
		}else{
			xiayishou.setClickable(false);
			xiayishou.setImageResource(R.drawable.kuaijin2);
		}
		rl_play.setVisibility(View.VISIBLE);
		if(adapter!=null){
			adapter.setShowPlay(position);	//设置正在播放的ui
			adapter.notifyDataSetChanged();
		}
		textView5_bofangmingcheng.setText(mList.get(playPosition).getName());
		
		stopAnims();
		play_check.setBackgroundResource(R.drawable.pause_white2);
		play_check.setChecked(false);
	}
	private void setShowPlay(int position){
		if(adapter!=null){
			adapter.setShowPlay(position);	//设置正在播放的ui
			adapter.notifyDataSetChanged();
		}
	}
	// 广播接收 设置底部显示内容
	public void setLoading() {
		
		if (receiver != null && !receiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("bofangpositon");
			filter.addAction("nextto");
			this.registerReceiver(receiver, filter);
			receiverRegistered = true;
		}
	}
	/**
	 * Checking play_check here is what makes the check box show playing whenever the animations
	 * start; animators and play_check must already be set by findView.
	 */
	public void startAnims() {
		play_check.setChecked(true);
		animators.start();
		img_gundong.setVisibility(0);
		img_gundong.startAnimation(operatingAnim);
	}
	public void stopAnims() {
		// Only the disc rotation stops, and the disc stays visible (0 is View.VISIBLE). The frame
		// animation in animators is stopped separately by the callers that need it.
		img_gundong.clearAnimation();
		operatingAnim.cancel();
		img_gundong.setVisibility(0);
	}
	
	// VelocityTracker
	private void createVelocityTracker(MotionEvent event) {
		// The tracker is obtained lazily and fed every event, so velocity covers the whole gesture
		// until ACTION_UP recycles it.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	public void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	private int getScrollVelocity() {
		// The units argument 1000 gives pixels per second; negative Y means the finger moves up.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getYVelocity();
		return velocity;
	}

	private void toRadioPlayActivity() {
		// Opens the on-demand player at playPosition with the full list. isJumpPlay is set while
		// playing so onResume restores the check box once after returning.
		Intent intent = new Intent(FindProgramZhuantiActivity.this, RadioPlayActivity.class);
		intent.putExtra("bean", playPosition);
		 intent.putExtra("lanmutitle", listbean.getName());
         intent.putExtra("img", listbean.getNodePic2());
         intent.putExtra("zhuchiren", listbean.getActor()) ;
		intent.putExtra("parentId", listbean.getNodeID());
		intent.putExtra("downLoad", listbean.getDownload());
		intent.putExtra("shareurl", listbean.getShareUrl());
		if(alication.isPlayIsFlag()){
			intent.putExtra("isplay", "play");
		isJumpPlay=true;
		alication.setPlayIsFlag(true);
		}else{
			intent.putExtra("isplay", "pause");
			isJumpPlay=false;
			alication.setPlayIsFlag(false);
		}
		
		intent.putExtra("listData", (Serializable) mList);
		startActivity(intent);
		
	}
	@Override
	public void setAddCollect(FindDetailBean bean) {
		// The bean is kept so message 22 or 23 can update browsing history after the server
		// replies; the request itself is sent with the episode's file id.
		findDetailBean = bean;
		addCollect(bean.getFileID());
		
	}
	@Override
	public void setCanncelCollect(FindDetailBean bean) {
		findDetailBean = bean;
		cannecl(bean.getFileID());
	}
	
	
	
	
	

	private void addCollect(String BBSID) {
		// The favourite request carries the user id, the literal "4" and the file id. Without a
		// login it shows a toast and opens LoginActivity instead, and onResume picks up the new
		// login when the user comes back.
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
	
	
	// 取消关注
	private void cannecl(String BBSID) {
		if (loginbean != null) {
			String userId = loginbean.getUserID();
			String url = String.format(Configs.canneclGuanzhuUrl, userId, "4", BBSID);
			if (IsNonEmptyUtils.isNet(this)) {
				// XRequest is initialised with this context before the cancel request is sent.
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
		// Network responses go through the same parsing as initDataOnSuccess but without the
		// delayed dialog dismissal.
		setData(result, code);
	}





	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Dispatch on the request code of the response: 407 and 408 are favourite add and cancel,
		// 220 a full list, 424 an extra page, 428 a list that may need to locate Configs.fileid,
		// and 100000 the single file from initDatagetFileid.
		if(code==407){   			//判断收藏
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				mHandler.sendEmptyMessage(23);
			}
		}else if(code==408){        //判断未收藏
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				mHandler.sendEmptyMessage(22);
				}
			}
		
			 else if (code == 220) {
			JSONArray array = JSON.parseArray(result);
			String resuly = array.get(0).toString();
			String coid = JSON.parseObject(resuly).getString("vod");
		
				mList = JSON.parseArray(coid,FindDetailBean.class );
				if(mList != null && mList.size()>0)
				{
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
		
			}else if (code== 424 ) {
				// An extra page is only stored in mListMore here; message 3 appends it on the main
				// thread. An empty page sends nothing.
				JSONArray array = JSON.parseArray(result);
				String resuly = array.get(0).toString();
				String coid = JSON.parseObject(resuly).getString("vod");
			
					mListMore = JSON.parseArray(coid,FindDetailBean.class );
						if(mListMore != null && mListMore.size()>0)
						{
							Message msg = new Message();
							msg.what = 3;
							mHandler.sendMessage(msg);
						}
			
			
		}else if(code==428){
			mHandler.sendEmptyMessageDelayed(11, 1000);
			JSONArray array = JSON.parseArray(result);
			String resuly = array.get(0).toString();
			String coid = JSON.parseObject(resuly).getString("vod");
		
				mList = JSON.parseArray(coid,FindDetailBean.class );
				if(mList != null && mList.size()>0)
				{
					
				// When the same column as last time is opened, playback resumes at
				// Configs.playDemondPosition; a different column resets it to 0 and stores the new
				// BBSID.
				if(IsNonEmptyUtils.isString(Configs.demondBBSID)){
					if(listbean.getBBSID().equals(Configs.demondBBSID)){
						playPosition = Configs.playDemondPosition;
					}else{
						Configs.demondBBSID=listbean.getBBSID();
						playPosition=0;
					}
				}
				else{
					Configs.demondBBSID=listbean.getBBSID();
				}
				// The application's saved position becomes the index of the episode whose file id
				// equals Configs.fileid; if several match, the last one wins.
				for (int i = 0; i < mList.size(); i++) {
					if(mList.get(i).getFileID().equals(Configs.fileid)){
						alication.setPlayposition(i);
						result_tofile=true;
					}
				
				}
					// When a type-4 link's file is not on this page, a code-51 message asks the server
					// for that single file a second later. The code-100000 response then appends
					// it to mList.
					if(!result_tofile && Configs.fileid != null){
						mHandler.sendEmptyMessageDelayed(51, 1000);
						result_tofile=false;
						return;
					}
					
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}else{
					// An empty page still fills the bottom bar through message 5 so the header
					// images and receiver are set up.
					mHandler.sendEmptyMessage(5);
				}
		
			}else if(code==100000){
			
				// The first fetched item is appended to mList and becomes the saved position, e.g.
				// a 40-item page makes it index 40. Message 0 then shows the list with that
				// episode located.
				dismisLoadingDialog();
				JSONArray array = JSON.parseArray(result);
				String resuly = array.get(0).toString();
				String coid = JSON.parseObject(resuly).getString("vod");
			
					mListMore = JSON.parseArray(coid,FindDetailBean.class );
					if(mListMore != null && mListMore.size()>0)
					{
						 
						mList.add(mListMore.get(0));
						mListMore.clear();
						alication.setPlayposition(mList.size()-1);
						Message msg = new Message();
						msg.what = 0;
						mHandler.sendMessage(msg);
						
						
					}
					
					
			
			
		}
	}
	@Override
	public void setAnimotion(boolean isAnimotion, int position) {
		// Syncs the page with the application's play flag. During live playback only the frame
		// animation follows the flag; for on-demand playback the disc, check box and adapter
		// highlight follow it too.
		if(alication.getPlayFlag()==Configs.LivePlayLeiXing){
			if(alication.isPlayIsFlag()){
				if (animators != null) {
					animators.start();
				}
			}else{
				if (animators != null) {
					animators.stop();
				}
			}
		}else{
			if(alication.isPlayIsFlag()){
				startAnims();
				if (animators != null) {
					animators.start();
				}
				if(adapter!=null){
					adapter.setPlay(true);
					adapter.setShowPlay(playPosition);
				}
				if(play_check!=null){
				play_check.setChecked(true);}
			}else{
				stopAnims();
				if(animators!=null){
					animators.stop();
					}
				if(adapter!=null){
					adapter.setPlay(false);
					adapter.setShowPlay(playPosition);
				}
				if(play_check!=null){
				play_check.setChecked(false);
				}
				
			}
		}
		
	}





	@Override
	public void setDemondPlayData( int position) {
		// setVisibiliti also assigns playPosition, so this call plays position with all of its
		// side effects.
		playPosition=position;
		setVisibiliti(position);
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Handler.Callback hook; returning false leaves any message to the handler's own
		// handleMessage.
		return false;
	}
	
	
	/**
	 * Dialog confirm: "play" does what startService does on an allowed network, and "restart"
	 * resumes playback as the check-box tap does. Any other state does nothing.
	 */
	@Override
	/**
	 * @Description: 对话框 确定播放了   与非通知栏播放方式相同
	 * <p> @param state
	 */
	public void setConfirm(String state) {
		if(state.equals("play")){
			Configs.UpDemandPlayFileId=mList.get(playPosition).getFileID();
			Configs.nowPlayUrl=mList.get(0).getPlayURL();
			Configs.notifycationName=mList.get(playPosition).getName();
			Intent intent = new Intent(this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", playPosition);
			intent.putExtra("type", Configs.DemendPlayLeiXing);
			intent.putExtra("actor", listbean.getActor());
			intent.putExtra("img", listbean.getNodePic2());
			intent.putExtra("listData", (Serializable) mList);
			startService(intent);
			MediaPlayService.controller=false;
		}else if(state.equals("restart")){
			alication.setPlayIsFlag(true);
			startAnims();
			Configs.nowPlayUrl=mList.get(playPosition).getPlayURL();
			Intent intent = new Intent(FindProgramZhuantiActivity.this, MediaPlayService.class);
			intent.putExtra("Play_State", "restart");
			intent.putExtra("listData", (Serializable) mList);
			intent.putExtra("type", Configs.DemendPlayLeiXing);
			intent.putExtra("actor", listbean.getActor());
			intent.putExtra("img", listbean.getNodePic2());
			startService(intent);
			MediaPlayService.controller=false;
			play_state = 0;
			adapter.setPlay(true);
			adapter.setShowPlay(playPosition);
			animators.start();
		}
	}
	
	@Override
	public void setCanncel(String state) {
		// Dialog refusal: the page shows paused, isChecked is set so the next tap resumes, and the
		// service receives a "pause" request with the list.
		alication.setPlayIsFlag(false);
		play_check.setChecked(false);
		adapter.setPlay(false);
		adapter.setShowPlay(playPosition);
		isChecked=true;
		stopAnims();
		if (animators != null) {
			animators.stop();
		}
		isplay = "pause";
		Intent intent = new Intent(this, MediaPlayService.class);
		intent.putExtra("Play_State", "pause");
		intent.putExtra("listData", (Serializable) mList);
		intent.putExtra("type", Configs.DemendPlayLeiXing);
		intent.putExtra("actor", listbean.getActor());
		intent.putExtra("img", listbean.getNodePic2());
		startService(intent);
	}
	
	
	/**
	 * @Description: 再次播放则文件不显示对话框的操作
	 * <p> @param state
	 */
	@Override
	public void setAlwaysConfirm(String state) {
		// Stores isAllowPlay = true in the "allowPlay" preferences, then handles "play" and
		// "restart" exactly as setConfirm does.
		SharedPreferences spAllowPlay= getSharedPreferences("allowPlay",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = spAllowPlay.edit();
		editor.putBoolean("isAllowPlay", true);
		editor.commit();
		if(state.equals("play")){
			Configs.UpDemandPlayFileId=mList.get(playPosition).getFileID();
			Configs.nowPlayUrl=mList.get(0).getPlayURL();
			Configs.notifycationName=mList.get(playPosition).getName();
			Intent intent = new Intent(FindProgramZhuantiActivity.this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", playPosition);
			intent.putExtra("type", Configs.DemendPlayLeiXing);
			intent.putExtra("actor", listbean.getActor());
			intent.putExtra("img", listbean.getNodePic2());
			intent.putExtra("listData", (Serializable) mList);
			startService(intent);
			MediaPlayService.controller=false;
		}else if(state.equals("restart")){
			alication.setPlayIsFlag(true);
			startAnims();
			Configs.nowPlayUrl=mList.get(playPosition).getPlayURL();
			Intent intent = new Intent(FindProgramZhuantiActivity.this, MediaPlayService.class);
			intent.putExtra("Play_State", "restart");
			intent.putExtra("listData", (Serializable) mList);
			intent.putExtra("type", Configs.DemendPlayLeiXing);
			intent.putExtra("actor", listbean.getActor());
			intent.putExtra("img", listbean.getNodePic2());
			startService(intent);
			MediaPlayService.controller=false;
			play_state = 0;
			adapter.setPlay(true);
			adapter.setShowPlay(playPosition);
			animators.start();
		}
	}
	
	
		// 积分增加 与 消息提示
		@SuppressLint("UseValueOf")
		public boolean toDealWithSum(String action, int ss) {
			// Applies one credit rule for action. It returns false without a login, with an empty
			// point total or with no rule, and true when the rule applies.
			if((loginbean==null)||(loginbean.getPoint()==null)||(loginbean.getPoint().equals(""))){
				return false;
			}
			CreditRuleDBuser creditRule = new CreditRuleDBuser(this);
			List<CreditRuleBean> credit = creditRule.listByUserId(action);
			if (credit != null && credit.size() > 0) {
				// The rule's counters and the user's points are stored as numeric text and parsed
				// with new Integer.
				int alearydone = new Integer(credit.get(0).getAlreadyDone()); // 已执行次数
				int ydone = new Integer(credit.get(0).getDone()); // 未提交次数
				int max = new Integer(credit.get(0).getMaxTime()); // 最大次数
				// A rule applies only while done plus already-done stays below the maximum. For
				// example, already-done 2, done 1 and max 5: 3 < 5, so with reward type "1" and
				// reward 10 a total of 100 becomes 110, the toast shows "+10" and the rule is
				// saved with 3 + 1 = 4.
				if (ydone + alearydone < max) {
					String rewardtype = credit.get(0).getRewardType(); // 加减分类型
					int point = new Integer(loginbean.getPoint()); 		// 用户积分总数
					int rewardnum = new Integer(credit.get(0).getRewardNum()); // 加减分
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
					// The new total is written into the shared login bean and the rule count into
					// CreditRuleDBuser before the server is told, so the local state is updated
					// even when the device is offline.
					loginbean.setPoint(point + "");
					creditRule.update(credit.get(0), alearydone + ydone);
					if (IsNonEmptyUtils.isNet(this)) {
						// The server request always names the listenProgram action, whatever
						// action was passed.
						String is_code_right =  String.format(Configs.Share_Jifen,  loginbean.getUserID(),"listenProgram");
						RequestNoDateCache(is_code_right,is_code_right+"get", 1234521);
						
					} else {
						UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
					}
					return true;
				}
			}
			return false;

		}

	
	class MyListener implements OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

			// A refresh reloads page 1 into mList; the spinner is closed after two seconds by a
			// timer, not by the response.
			currentPage = 1;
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
			// Load-more asks for the next page, and message 3 appends it when it arrives; the
			// spinner is also closed by a two-second timer.
			currentPage++;
			initDataMoreNoCache();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	
		
	} 
}
