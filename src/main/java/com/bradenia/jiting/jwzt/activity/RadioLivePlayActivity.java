/*
 * Drives a radio playback screen: a gallery of channel pages for one station, a station grid, a
 * sleep timer and a seek bar. All playback is done by sending start intents to MediaPlayService
 * with "Play_State", "position", "type" and either the channel list or a replay "url". Data comes
 * from intent extras or FMApplication. Network answers reach setData by code: 200 replaces the
 * channel list, 300 lines now-live programmes up with it, and 301 loads the day's replay list.
 * mHandler messages rebuild or move the pages, and a broadcast receiver reports play state and
 * progress back. Positions are shared with other screens through static Configs fields and
 * FMApplication.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.BaseAdapterHelper;
import com.bradenia.jiting.jwzt.adapter.QuickPagerAdapter;
import com.bradenia.jiting.jwzt.adapter.RadioLivePlayGridViewAdapter;
import com.bradenia.jiting.jwzt.app.BaseRadioActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.CreditRuleBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.RadioStationBean;
import com.bradenia.jiting.jwzt.bean.RadioStationNowLiveBean;
import com.bradenia.jiting.jwzt.bean.RadioStationProgramBean;
import com.bradenia.jiting.jwzt.dbuntils.CreditRuleDBuser;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.request.interfaces.DialogInterface;
import com.bradenia.jiting.jwzt.request.interfaces.NotifycationRefreshUiInterface;
import com.bradenia.jiting.jwzt.request.interfaces.OnAlarmSettingPopItemClickListener;
import com.bradenia.jiting.jwzt.request.interfaces.TimeObserver;
import com.bradenia.jiting.jwzt.request.utils.TimeManager;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.sharesdk.ShareModel;
import com.bradenia.jiting.jwzt.sharesdk.SharePopupWindow;
import com.bradenia.jiting.jwzt.untils.AnimationUtils;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.DateUtil;
import com.bradenia.jiting.jwzt.untils.DialogUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.NumberUtil;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.bradenia.jiting.jwzt.view.Gallery;
import com.bradenia.jiting.jwzt.view.RadioSelectPopupWindow;
import com.bradenia.jiting.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电台直播播放界面
 */
@SuppressLint("UseSparseArrays")
public class RadioLivePlayActivity extends BaseRadioActivity implements
		View.OnClickListener,TimeObserver,NotifycationRefreshUiInterface,Handler.Callback,DialogInterface {
	 /**
	  * Page index of the channel taken as playing. It starts at -1 and is set by play(), by
	  * setPlayState("playlive"), and through livePage in the scroll callback and the receiver. It
	  * is the "position" extra of most replay intents and the index used for share and the
	  * programme list.
	  */
	 private int livePosition=-1;
	 /**
	  * Intent extra "tag". The value "live" picks the live wiring of the page buttons and the live
	  * seek formula; onResume switches it to "huifang" when replay data is handed over.
	  */
	 private String tag;
	 /**
	  * Index of the shown station in listradio and list1. It comes from the "position" extra and
	  * changes on a grid click.
	  */
	 private int radioPositions;
	private String channelId;
	/**
	 * Comma-joined channel IDs of listfrequence, formatted into the now-live request URL.
	 */
	private String channelIdString;
	private View view_mask;
	private PopupWindow popWindow;
	private RelativeLayout rl_root;
	private TextView tv_clock;
	/**
	 * Seven labels whose indexes match cases 0 to 6 of the sleep-timer popup listener.
	 */
	private List<String> timeOptions;
	private FontTextView  ftv_name;
	private TextView tv_programme_list;
	/**
	 * Page to show once now-live data arrives (message 2). It comes from the "lvposition" extra
	 * and is stored in the app as the play position. Replay seeks send it as "position".
	 */
	private int frequencePosition;
	private DisplayImageOptions options;
	
	private ImageLoader imageLoader;
	private View view_shadow;
	private Gallery gallery;
	/**
	 * Page whose seek bar the receiver drives. It stays null until a page button or the scroll
	 * callback sets it, and until then the receiver only handles "isplay".
	 */
	private BaseAdapterHelper viewItem;
	private QuickPagerAdapter<FrequencyBean> mQuickPagerAdapter;
	private ArrayList<RadioStationBean> listradio;
	/**
	 * Station names in listradio order, shown in the grid.
	 */
	private List<String> list1;
	private GridView gv;
	private TextView ftv_radio_name;
	private FontTextView tv_share;
	
	private RelativeLayout rl_gv;
	private boolean isGridViewVisible;
	 /**
	  * Read cursor into nowLiveRadio while case 300 of setData merges. It starts at -1 so the
	  * first matched channel reads index 0, and is reset to -1 after each merge and on a station
	  * pick.
	  */
	 private int count=-1;
	 private int centerposition;
	 private int livespoation;
	 /**
	  * Index into listProgram of the replay programme selected. Case 301 sets it to the last item
	  * typed "live", and the previous/next buttons move it.
	  */
	 private int huiFangPosition=0;
	 private long seekCurrrent;
	 private FontTextView lefttime;
	 private FontTextView righttime;
	 /**
	  * Last "state" extra of an "isplay" broadcast: 0 counts as playing everywhere it is read
	  * (setPlayIsFlag(play_state==0)), and 1 as stopped.
	  */
	 private int play_state=1;
	 /**
	  * Intent extra "isControll". With "yes" the scroll callback starts nothing until the gallery
	  * reports the position stored in Configs.scrollPosition, then it turns into "no".
	  */
	 private String controllTag;
	 /**
	  * Page index to helper of each page bound so far, handed to showPlayState to tick or untick
	  * the play boxes.
	  */
	 private Map<Integer, BaseAdapterHelper> map=new HashMap<Integer, BaseAdapterHelper>();
	 private FMApplication fmapps;
	 private ImageView iv_back;
	 private SeekBar seekBar;
	 /**
	  * True while the user drags the seek bar (from fromUser), so "current" broadcasts do not move
	  * the thumb. It is cleared once a seek is sent, on a disconnected network or on a dialog
	  * cancel.
	  */
	 private boolean tauchbooelan;
	 private MyBroadcastReceiver receiver;
	 private LoginResultBean loginbean;
	 private List<RadioStationNowLiveBean> nowLiveRadio;
	 private boolean ispause;
	 private int screenWidth;
	 private int screenHeight;
	 private boolean isFirstHuiFang;
	 /**
	  * Now-live programme per channel, with index i matching listfrequence index i after the merge
	  * in setData.
	  */
	 private List<RadioStationNowLiveBean> nowLiveRadioStation;
	 private List<FrequencyBean> listfrequence;
	 /**
	  * The day's programme list of one channel, used for replay.
	  */
	 private List<RadioStationProgramBean> listProgram;
	 /**
	  * Makes the first-page autoplay in the scroll callback happen at most once per activity
	  * instance.
	  */
	 private boolean  isClickFirst;
	 /**
	  * Page remembered before a confirm dialog, so setPlayState can start it after the answer.
	  */
	 private int allowPlayPosition;
	 private int lastProgress;
	 int nums=0;
	 private int currentpage=0;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: 
				initGridViewData();
				break;
			case 1:
				initData();
				break;
			case 2:
				// With page 0 the gallery stays where it is, so the global flag is raised. The
				// next scroll callback that is not waiting on "yes" then autoplays that page.
				if(frequencePosition==0){
					Configs.isClickFirst=true;
				}
				ftv_name.setText(listfrequence.get(frequencePosition).getName());
				gallery.setCurrent(frequencePosition);
				mQuickPagerAdapter.notifyDataSetChanged();
		        break;
			case 3:
				ftv_name.setText(listfrequence.get(Configs.livePosition).getName());
				gallery.setCurrent(Configs.livePosition);
				break;
			case 4:
				initViewRadioStation();
				mHandler.sendEmptyMessage(3);
				break;
			case 5:
				mQuickPagerAdapter.notifyDataSetChanged();
				break;
			case 7:
				int position=livePosition-1;
				break;
			case 18:
				dismisLoadingDialog();
				break;
			case 40:
				UserToast.showImageToast(RadioLivePlayActivity.this, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	 @SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before the popup dismiss listener and the timer label below, since
		// both use views it fetches.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raido_zhiboplay_main);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		initTimeOptions();
		this.fmapps = (FMApplication)getApplication();
		this.loginbean=fmapps.getLoginResultBean();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		TimeManager manager = TimeManager.getInstance();
		fmapps.setAutoClose(false);
		manager.setPaused(false);
		manager.setmContext(this);
		// Marks the app as being in this screen's play type 2, so other screens can tell which
		// player is active.
		if(fmapps.getPlayType()!=2){
			fmapps.setPlayType(2);
		}
		// Picks up a sleep timer already counting, re-registers this screen as observer with the
		// remaining seconds and shows them on the clock label.
		int timeRemaining=manager.getTimeRemaining();
		findView();
		if(timeRemaining!=0){
			toBeObserver2(timeRemaining);	
			tv_clock.setText(NumberUtil.toTime(timeRemaining));
		}
		
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				AnimationUtils.hideAlpha(view_mask);
			}
		});
		
		 // Pictures use the R.drawable.replace placeholder while loading, for an empty URI and on
		 // failure. They are cached on disk but not in memory.
		 options =new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.replace)
			        .showImageForEmptyUri(R.drawable.replace).showImageOnFail(R.drawable.replace)
			        .cacheInMemory(false)
			        .cacheOnDisk(true)
			        .build();
				imageLoader = ImageLoader.getInstance();
		nowLiveRadio=new ArrayList<RadioStationNowLiveBean>();
		radioPositions=getIntent().getIntExtra("position", 0);
		frequencePosition=getIntent().getIntExtra("lvposition", 0);
		tag=getIntent().getStringExtra("tag");
		controllTag=getIntent().getStringExtra("isControll");
		if("no".equals(controllTag)){
			// a newly chosen channel: no page of this screen has played yet
			Configs.scrollPosition=-1;
		}
		// The station list comes from the intent when it holds entries, else from the list the app
		// kept; list1 stays null when neither has one.
		listradio=(ArrayList<RadioStationBean>) getIntent().getSerializableExtra("listradio");
		if(IsNonEmptyUtils.isList(listradio)){
			list1 = getRadioStation(listradio);
		}else {
			listradio =  (ArrayList<RadioStationBean>) fmapps.getListradio();
			if(IsNonEmptyUtils.isList(listradio)){
				list1 = getRadioStation(listradio);
			}
		}
		
		if(list1!=null&&list1.size()>0){
			// Messages are queued on the main looper and run only after onCreate returns, so the
			// pager built at the end of onCreate exists when they are handled.
			mHandler.sendEmptyMessage(0);
		}
		if(listradio!=null){
		// The station at radioPositions becomes the global station ID.
		Configs.stationID=listradio.get(radioPositions).getStationID();
		}
		listfrequence = (ArrayList<FrequencyBean>) getIntent().getSerializableExtra("listfrequence");
		if(listfrequence!=null&&listfrequence.size()>0){
			channelIdString=getChannelIdString(listfrequence);
			// When the application already holds now-playing data of these channels for live
			// playback, it is reused through message 2. Otherwise message 1 fetches the programme list.
			if(fmapps.getPlayFlag()==Configs.LivePlayLeiXing){
				if(IsNonEmptyUtils.isList(fmapps.getNowLiveRadioStation())&&isNowLiveOf(fmapps.getNowLiveRadioStation(),channelIdString)){
				nowLiveRadioStation=fmapps.getNowLiveRadioStation();
				mHandler.sendEmptyMessage(2);
				}else{
					mHandler.sendEmptyMessage(1);
				}
			}else{
				mHandler.sendEmptyMessage(1);	
			}
		}
		
		// Builds the pager now, with whatever channel list onCreate found, so the handler messages
		// queued above have an adapter to refresh.
		initViewRadioStation();
		// Publishes the starting positions and lists to FMApplication before any playback.
		setAppDatas();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Hands the playing page to Configs and to the app's play position through setAppDatas, so
		// the calling screen can show the channel that plays.
		Configs.livePosition=livePosition;
		frequencePosition=livePosition;
		Configs.liveId=listfrequence.get(livespoation).getChannelID();
		setAppDatas();
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only after some page was bound or a button used, hence the null
		// check.
		if(receiver!=null){
		unregisterReceiver(receiver);
		}
	}
	/**
	 * 获取已选择频率的节目单
	 */
	private void initData() {
		// The answer comes back through initDataOnSuccess or initDataNetOnFinish into setData
		// under the code passed here. The cache key is the URL followed by "get".
		if (IsNonEmptyUtils.isNet(this)) {
			String url=String.format(Configs.Url_Radio_LiveProgram, channelIdString);
			String cacheKey_img=url+"get";	
			RequestData(url,cacheKey_img,Configs.attr_radiostationLiveProgram);
		} else {
			UserToast.toSetToast(this,getResources().getString(R.string.noNetWork));
		}		
	}

	private void findView() {
		ftv_name=(FontTextView) findViewById(R.id.ftv_name);
		tv_programme_list=(TextView) findViewById(R.id.tv_programme_list);
		tv_programme_list.setOnClickListener(this);
		gv=(GridView) findViewById(R.id.gv);
		rl_gv=(RelativeLayout) findViewById(R.id.rl_gv);
		ftv_radio_name=(TextView) findViewById(R.id.ftv_radio_name);
		ftv_radio_name.setOnClickListener(this);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		gallery=(Gallery) findViewById(R.id.gallery);
		tv_share=(FontTextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);
		view_mask=findViewById(R.id.view_mask);
		rl_root=(RelativeLayout) findViewById(R.id.rl_root);
		tv_clock=(TextView) findViewById(R.id.tv_clock);
		tv_clock.setOnClickListener(this);
		view_shadow=findViewById(R.id.view_shadow);
		// Popup rows follow timeOptions: 0 clears the timer and resets the label, 1 to 5 start a
		// 10, 20, 30, 60 or 90 minute timer with this screen as observer, and 6 only closes. Every
		// row closes the popup first.
		popWindow = new RadioSelectPopupWindow(this,this, timeOptions,true, new OnAlarmSettingPopItemClickListener() {
			@Override
			public void onItemClick(int position) {
				dismissPopupWindow();
				switch (position) {
				case 0:
					TimeManager.getInstance().setRemainingSeconds(0);
					tv_clock.setText("定时");
					break;
				case 1:
					toBeObserver(10);
					break;
				case 2:
					toBeObserver(20);
					break;
				case 3:
					toBeObserver(30);
					break;
				case 4:
					toBeObserver(60);
					break;
				case 5:
					toBeObserver(90);
					break;
				case 6:
					dismissPopupWindow();
					break;
				default:
					break;
				}
			}
		});
		
	}
	/**
	 *	描述：得到电台名称的list集合
	 */
	private List<String> getRadioStation(List<RadioStationBean> list) {
		// Keeps list order, so grid index i names listradio index i. An empty list gives an empty
		// list.
		List<String> listRadionstatio = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			listRadionstatio.add(list.get(i).getName());
		}
		return listRadionstatio;
	}
	
	private  String getChannelIdString(List<FrequencyBean> listfrequence){
		// Example: channels with IDs "11" and "12" give "11,12," and the trailing comma is cut to
		// "11,12". Callers only pass a non-empty list, because an empty one makes substring(0, -1)
		// throw.
		StringBuffer sb=new StringBuffer();
		 for (int i = 0; i < listfrequence.size(); i++) {
			 sb.append(listfrequence.get(i).getChannelID()+",");
		}
		 return sb.toString().substring(0, sb.toString().lastIndexOf(","));
	}
	/**
	 * 
	 *	描述：填充电台数据
	 */
	private void initGridViewData() {
		// The grid label shows the station at radioPositions, which must be an index of list1.
		RadioLivePlayGridViewAdapter adapter = new RadioLivePlayGridViewAdapter(
				this, list1);
		gv.setAdapter(adapter);
		ftv_radio_name.setText(list1.get(radioPositions));
	}

	private void initViewRadioStation() {
		// Each call builds a new adapter over the current listfrequence. convertView binds one
		// page, and SrollDetailView reacts when the gallery moves.
		mQuickPagerAdapter = new QuickPagerAdapter<FrequencyBean>(this,R.layout.zhibo_play_layout_item, listfrequence) {
			@Override
			protected void convertView(final BaseAdapterHelper helper,final FrequencyBean item,final int position) {
				// Records each bound page so showPlayState can reach its play box later.
				map.put(position, helper);
				RoundedImageView img_album = (RoundedImageView) helper.getView().findViewById(R.id.img_album);
				// Only on a 1440 by 2560 screen the album picture gets a fixed 1000 px height with
				// full width (-1).
				if(screenHeight == 2560&&screenWidth == 1440){
					RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-1,1000);
					img_album.setLayoutParams(layoutparams);
				}
				FontTextView ft_channel = (FontTextView) helper.getView().findViewById(R.id.ft_channel);
				final FontTextView ft_livename = (FontTextView) helper.getView().findViewById(R.id.ft_livename);
				final FontTextView ft_time = (FontTextView) helper.getView().findViewById(R.id.ft_time);
				CheckBox img_radioPlay = (CheckBox) helper.getView().findViewById(R.id.img_radioPlay);
				final ImageView ib_next = (ImageView) helper.getView().findViewById(R.id.ib_next);
				final ImageView img_up = (ImageView) helper.getView().findViewById(R.id.img_up);
				System.out.println("beizhixiang>>>beizhixiang");
				if(IsNonEmptyUtils.isList(listfrequence)){
				if(IsNonEmptyUtils.isString(listfrequence.get(position).getChannelPic2())){
					if(listfrequence.get(position).getChannelPic2().startsWith("http://")){
						imageLoader.displayImage(listfrequence.get(position).getChannelPic(), img_album,options);
					}else{
						imageLoader.displayImage(Configs.Base_img+listfrequence.get(position).getChannelPic2(), img_album,options);
					}
				}else{
					img_album.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this,R.drawable.replace));
				}
				// An empty rate name hides the channel label.
				if(TextUtils.isEmpty(item.getRateName())){
					ft_channel.setVisibility(View.GONE);
				}else{
					ft_channel.setText(item.getRateName());
					
				}
				// The now-live name and time are read at this page's index, which relies on the
				// merge in setData keeping both lists aligned.
				if(IsNonEmptyUtils.isList(nowLiveRadioStation)){
					System.out.println("beizhixiang>>>beizhixiang1");
				if(IsNonEmptyUtils.isString(nowLiveRadioStation.get(position).getName())){
				ft_livename.setText(nowLiveRadioStation.get(position).getName());
				}else{
					
					ft_livename.setText("");
				}
				if(IsNonEmptyUtils.isString(nowLiveRadioStation.get(position).getStartTime())&&IsNonEmptyUtils.isString(nowLiveRadioStation.get(position).getEndTime())){
					// Example: start "08:00:00" and end "09:00:00" show as "08:00-09:00". Each
					// time needs at least five characters.
					String time=nowLiveRadioStation.get(position).getStartTime().substring(0, 5)+"-"+nowLiveRadioStation.get(position).getEndTime().substring(0, 5);
					ft_time.setText(time);
				}else{
					
					ft_time.setText("");					
				}
				}
				// Three wirings: "live" mode for every page; otherwise the page equal to
				// livePosition gets replay controls; every other page gets the same wiring as live
				// mode.
				if(tag!=null&&tag.equals("live")){
					// Binding re-registers the receiver, replacing any earlier one, so progress
					// broadcasts keep arriving.
					intitIntentBroast();
					// In live mode the stream is the newest programme, so "next" starts greyed
					// out.
					ib_next.setClickable(false);
					ib_next.setEnabled(false);
					ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live_grey));
					// The box being checked means play, unchecked means pause. Net type -1 only
					// toasts. Type 0 plays only when FMApplication.getAllowPlay() is true, else it
					// shows a dialog whose key ("playlive") setPlayState replays on confirm. Type
					// 1 plays at once. The same three-way pattern repeats in the handlers below.
					img_radioPlay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						if(img_radioPlay.isChecked()){
							if(FMApplication.getNetType()== -1){
								UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
							}else if(FMApplication.getNetType()== 0){
								// Remembered before the check, so a later "playlive" confirm
								// starts this page.
								allowPlayPosition=position;
								if(FMApplication.getAllowPlay()) {
						    	Configs.notifycationName=listfrequence.get(position).getName();
								RadioLivePlayActivity.this.fmapps.setPlayIsFlag(true);
								Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
								intent.putExtra("Play_State", "play");
								intent.putExtra("position", position);
								// Live intents carry the whole channel list and the page index
								// instead of a URL.
								intent.putExtra("listData", (Serializable)listfrequence);
								intent.putExtra("type", Configs.LivePlayLeiXing);
								startService(intent);
								} else {
									DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "playlive", RadioLivePlayActivity.this);
								}
							}else if(FMApplication.getNetType()== 1){
						    	Configs.notifycationName=listfrequence.get(position).getName();
								RadioLivePlayActivity.this.fmapps.setPlayIsFlag(true);
								Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
								intent.putExtra("Play_State", "play");
								intent.putExtra("position", position);
								intent.putExtra("listData", (Serializable)listfrequence);
								intent.putExtra("type", Configs.LivePlayLeiXing);
								startService(intent);
							}
						}else{
							allowPlayPosition=position;
							RadioLivePlayActivity.this.fmapps.setPlayIsFlag(false);
							Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
							intent.putExtra("Play_State", "pause");
							intent.putExtra("type", Configs.LivePlayLeiXing);
							intent.putExtra("position", position);
							intent.putExtra("listData", (Serializable)listfrequence);
							startService(intent);
						}
					  }
						});
					// Goes one programme back in the replay list, with livePosition as "position",
					// and re-registers the receiver so this page's seek bar gets progress.
					img_up.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {	
								huiFangPosition--;
								viewItem=helper;
								intitIntentBroast();
								// At or below index 0 the first programme, listProgram.get(0), is
								// played, the index stays 0 and the "previous" button is greyed.
								// Positions in between go through the skip logic below.
								if(huiFangPosition<=0){
								huiFangPosition=0;
								if(FMApplication.getNetType()== -1){
									UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
								}else if(FMApplication.getNetType()== 0){
									if(FMApplication.getAllowPlay()) {
										if(IsNonEmptyUtils.isList(listProgram)){
								    	img_up.setClickable(false);
									    ib_next.setClickable(true);
									    ib_next.setEnabled(true);
										img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live_grey));
										Configs.notifycationName=listProgram.get(0).getName();
										Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
										intent.putExtra("Play_State", "play");
										intent.putExtra("position", livePosition);
										intent.putExtra("url", listProgram.get(0).getM3U8());
										intent.putExtra("type", Configs.HuiFangLeiXing);
										startService(intent);
										}else{
											UserToast.toSetToast(RadioLivePlayActivity.this,getResources().getString(R.string.noHuifang));
										}
								    } else {
									DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "playup", RadioLivePlayActivity.this);	
									}
								}else if(FMApplication.getNetType()== 1){
								if(IsNonEmptyUtils.isList(listProgram)){
								    	img_up.setClickable(false);
										ib_next.setClickable(true);
									    ib_next.setEnabled(true);
									img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live_grey));
									Configs.notifycationName=listProgram.get(0).getName();
									Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
									intent.putExtra("Play_State", "play");
									intent.putExtra("position", livePosition);
									intent.putExtra("url", listProgram.get(0).getM3U8());
									intent.putExtra("type", Configs.HuiFangLeiXing);
									startService(intent);
								}else{
									UserToast.toSetToast(RadioLivePlayActivity.this,getResources().getString(R.string.noHuifang));
								}
								}
								}else if(IsNonEmptyUtils.isList(listProgram)&&huiFangPosition<listProgram.size()-1){
									// 跳过不可回放的节目，最多向前跳三次
									if(listProgram.get(huiFangPosition).getCanReplay().equals("0")){
										huiFangPosition=huiFangPosition-1;
										if(huiFangPosition<listProgram.size()-1&&huiFangPosition>0){
											if(listProgram.get(huiFangPosition).getCanReplay().equals("0")){
												huiFangPosition=huiFangPosition-1;
												if(huiFangPosition<listProgram.size()-1&&huiFangPosition>0){
													if(listProgram.get(huiFangPosition).getCanReplay().equals("0")){
													huiFangPosition=huiFangPosition-1;
													playHuiKanLive(img_up,ib_next);
													}else{
														playHuiKanLive(img_up,ib_next);
													}
												}
											}else{
												playHuiKanLive(img_up,ib_next);
														
											}
										}
									}else{
										playHuiKanLive(img_up,ib_next);
									}
									
								}
								// Labels are rewritten from the programme at the final index,
								// whichever branch ran.
								if(IsNonEmptyUtils.isList(listProgram)){
									
								if(listProgram!=null&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getName())){
								ft_livename.setText(listProgram.get(huiFangPosition).getName());
								}else{		
									ft_livename.setText("");
								}
								if(listProgram!=null&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getStartTime())&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getEndTime())){
									String time=listProgram.get(huiFangPosition).getStartTime().substring(0, 5)+"-"+listProgram.get(huiFangPosition).getEndTime().substring(0, 5);
									ft_time.setText(time);
								}else{
									
									ft_time.setText("");					
								}
								}
							}
						});
				// Goes one programme forward. There is no upper-bound check before get, so the
				// index must stay below listProgram.size().
				ib_next.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								huiFangPosition++;
								viewItem=helper;
								intitIntentBroast();
								// An item typed "live" returns to the live stream of page
								// livePosition and greys "next". Any other item plays its M3U8
								// replay and enables both buttons.
								if(listProgram.get(huiFangPosition).getType().equals("live")){
									if(FMApplication.getNetType()== -1){
										UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
									}else if(FMApplication.getNetType()== 0){
										if(FMApplication.getAllowPlay()) {
									img_up.setClickable(true);
									ib_next.setClickable(false);
									ib_next.setEnabled(false);
									ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live_grey));
									Configs.notifycationName=listProgram.get(huiFangPosition).getName();
									Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
									intent.putExtra("Play_State", "play");
									intent.putExtra("position", livePosition);
									intent.putExtra("listData", (Serializable)listfrequence);
									intent.putExtra("type", Configs.LivePlayLeiXing);
									startService(intent);
										} else {
									DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "playnext", RadioLivePlayActivity.this);		
									}
								}else if(FMApplication.getNetType()== 1){
									img_up.setClickable(true);
									ib_next.setClickable(false);
									ib_next.setEnabled(false);
									ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live_grey));
									Configs.notifycationName=listProgram.get(huiFangPosition).getName();
									Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
									intent.putExtra("Play_State", "play");
									intent.putExtra("position", livePosition);
									intent.putExtra("listData", (Serializable)listfrequence);
									intent.putExtra("type", Configs.LivePlayLeiXing);
									startService(intent);
								}
								}else{
									if(FMApplication.getNetType()== -1){
										UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
									}else if(FMApplication.getNetType()== 0){
										if(FMApplication.getAllowPlay()) {
									img_up.setClickable(true);
									ib_next.setClickable(true);
									ib_next.setEnabled(true);
									img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live));
									ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live));
									Configs.notifycationName=listProgram.get(huiFangPosition).getName();
									Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
									intent.putExtra("Play_State", "play");
									intent.putExtra("position", livePosition);
									intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
									intent.putExtra("type", Configs.HuiFangLeiXing);
									startService(intent);
										}else{
											DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "playnexthf", RadioLivePlayActivity.this);	
										}
									}else if(FMApplication.getNetType()== 1){
										img_up.setClickable(true);
										ib_next.setClickable(true);
										ib_next.setEnabled(true);
										img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live));
										ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live));
										Configs.notifycationName=listProgram.get(huiFangPosition).getName();
										Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
										intent.putExtra("Play_State", "play");
										intent.putExtra("position", livePosition);
										intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
										intent.putExtra("type", Configs.HuiFangLeiXing);
										startService(intent);
										}
								
								
								}
								if(listProgram!=null&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getName())){
								ft_livename.setText(listProgram.get(huiFangPosition).getName());
								}else{		
									ft_livename.setText("");
								}
								if(listProgram!=null&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getStartTime())&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getEndTime())){
									String time=listProgram.get(huiFangPosition).getStartTime().substring(0, 5)+"-"+listProgram.get(huiFangPosition).getEndTime().substring(0, 5);
									ft_time.setText(time);
								}else{
									
									ft_time.setText("");					
								}
						
							}
				});
		
				}else{
				// Replay mode: only the page at livePosition gets replay controls. Its labels show
				// programme huiFangPosition and "next" starts enabled.
				intitIntentBroast();			
				System.out.println("livePosition"+livePosition);
					if(livePosition==position){
						viewItem=helper;
						if(listProgram!=null&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getName())){
							ft_livename.setText(listProgram.get(huiFangPosition).getName());
							}else{		
								ft_livename.setText("");
							}
							if(listProgram!=null&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getStartTime())&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getEndTime())){
								String time=listProgram.get(huiFangPosition).getStartTime().substring(0, 5)+"-"+listProgram.get(huiFangPosition).getEndTime().substring(0, 5);
								ft_time.setText(time);
							}else{
								
								ft_time.setText("");					
							}
						ib_next.setClickable(true);
						ib_next.setEnabled(true);
						ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live));
				
			
				// Same forward step as in live mode, but it sends this page's own position and
				// remembers it in allowPlayPosition for the dialog keys "playhf" and "playnhf".
				ib_next.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								huiFangPosition++;
								// Reaching the "live" item greys "next" and starts the live stream
								// of this page.
								if(listProgram.get(huiFangPosition).getType().equals("live")){
									if(FMApplication.getNetType()== -1){
										UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
									}else if(FMApplication.getNetType()== 0){
										allowPlayPosition=position;
										if(FMApplication.getAllowPlay()) {
									ib_next.setClickable(false);
									ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live_grey));
									Configs.notifycationName=listfrequence.get(position).getName();
									Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
									intent.putExtra("Play_State", "play");
									intent.putExtra("position", position);
									intent.putExtra("listData", (Serializable)listfrequence);
									intent.putExtra("type", Configs.LivePlayLeiXing);
									startService(intent);
										} else {
									DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "playhf", RadioLivePlayActivity.this);
											
									}
								}else if(FMApplication.getNetType()== 1){
									ib_next.setClickable(false);
									ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live_grey));
									Configs.notifycationName=listfrequence.get(position).getName();
									Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
									intent.putExtra("Play_State", "play");
									intent.putExtra("position", position);
									intent.putExtra("listData", (Serializable)listfrequence);
									intent.putExtra("type", Configs.LivePlayLeiXing);
									startService(intent);
								}
								}else{
									if(FMApplication.getNetType()== -1){
										UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
									}else if(FMApplication.getNetType()== 0){
										allowPlayPosition=position;
										if(FMApplication.getAllowPlay()) {
									ib_next.setClickable(true);
									img_up.setClickable(true);
									img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live));
									ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live));
									Configs.notifycationName=listProgram.get(huiFangPosition).getName();
									Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
									intent.putExtra("Play_State", "play");
									intent.putExtra("position", position);
									intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
									intent.putExtra("type", Configs.HuiFangLeiXing);
									startService(intent);
										}else{
									DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "playnhf", RadioLivePlayActivity.this);
	
									}
									}else if(FMApplication.getNetType()== 1){
										ib_next.setClickable(true);
										img_up.setClickable(true);
										img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live));
										ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live));
										Configs.notifycationName=listProgram.get(huiFangPosition).getName();
										Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
										intent.putExtra("Play_State", "play");
										intent.putExtra("position", position);
										intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
										intent.putExtra("type", Configs.HuiFangLeiXing);
										startService(intent);
									}
								
								
								}
								if(listProgram!=null&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getName())){
								ft_livename.setText(listProgram.get(huiFangPosition).getName());
								}else{		
									ft_livename.setText("");
								}
								if(listProgram!=null&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getStartTime())&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getEndTime())){
									String time=listProgram.get(huiFangPosition).getStartTime().substring(0, 5)+"-"+listProgram.get(huiFangPosition).getEndTime().substring(0, 5);
									ft_time.setText(time);
								}else{
									ft_time.setText("");					
								}
							}
							});
						img_up.setEnabled(true);
						// Going back to index 0 or below plays the first programme and greys
						// "previous". Indexes between 0 and the last item use the same three-step
						// skip as in live mode, via playHuiKanHK.
						img_up.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									huiFangPosition--;
								if(huiFangPosition<=0){
									huiFangPosition=0;
									if(FMApplication.getNetType()== -1){
										UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
									}else if(FMApplication.getNetType()== 0){
										allowPlayPosition=position;
										if(FMApplication.getAllowPlay()) {
									img_up.setClickable(false);
 								    img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live_grey));
									Configs.notifycationName=listProgram.get(0).getName();
									Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
									intent.putExtra("Play_State", "play");
									intent.putExtra("position", position);
									intent.putExtra("url", listProgram.get(0).getM3U8());
									intent.putExtra("type", Configs.HuiFangLeiXing);
									startService(intent);
										} else {
									DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "playuphf", RadioLivePlayActivity.this);	
								}
									}else if(FMApplication.getNetType()== 1){

									img_up.setClickable(false);
 								    img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live_grey));
									Configs.notifycationName=listProgram.get(0).getName();
									Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
									intent.putExtra("Play_State", "play");
									intent.putExtra("position", position);
									intent.putExtra("url", listProgram.get(0).getM3U8());
									intent.putExtra("type", Configs.HuiFangLeiXing);
									startService(intent);
									}
								
								}else if(huiFangPosition<listProgram.size()-1&&huiFangPosition>0){
									// 跳过不可回放的节目，最多向前跳三次
									if(listProgram.get(huiFangPosition).getCanReplay().equals("0")){
										huiFangPosition=huiFangPosition-1;
										if(huiFangPosition<listProgram.size()-1&&huiFangPosition>0){
											if(listProgram.get(huiFangPosition).getCanReplay().equals("0")){
												huiFangPosition=huiFangPosition-1;
												if(huiFangPosition<listProgram.size()-1&&huiFangPosition>0){
													if(listProgram.get(huiFangPosition).getCanReplay().equals("0")){
													huiFangPosition=huiFangPosition-1;
													playHuiKanHK(img_up,position);
													}else{
														playHuiKanHK(img_up,position);
													}
												}
											}else{
												playHuiKanHK(img_up,position);
														
											}
										}
									}else{
										playHuiKanHK(img_up,position);
									}
									
								} 
								if(listProgram!=null&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getName())){
								ft_livename.setText(listProgram.get(huiFangPosition).getName());
								}else{		
									ft_livename.setText("");
								}
								if(listProgram!=null&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getStartTime())&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getEndTime())){
									String time=listProgram.get(huiFangPosition).getStartTime().substring(0, 5)+"-"+listProgram.get(huiFangPosition).getEndTime().substring(0, 5);
									ft_time.setText(time);
								}else{
									ft_time.setText("");					
								}
							}
					});
				
				
				// On the replay page the box plays or pauses the current replay programme URL
				// instead of the live stream.
				img_radioPlay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(img_radioPlay.isChecked()){
							if(FMApplication.getNetType()== -1){
								UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
							}else if(FMApplication.getNetType()== 0){
								allowPlayPosition=position;
								if(FMApplication.getAllowPlay()) {
							RadioLivePlayActivity.this.fmapps.setPlayIsFlag(true);
							Configs.notifycationName=listProgram.get(huiFangPosition).getName();
							RadioLivePlayActivity.this.fmapps.setPlayIsFlag(true);
							Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
							intent.putExtra("Play_State", "play");
							intent.putExtra("position", position);
							intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
							intent.putExtra("type", Configs.HuiFangLeiXing);
							startService(intent);
							} else {
									DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "playhf2", RadioLivePlayActivity.this);	
							}
							}else if(FMApplication.getNetType()== 1){
								RadioLivePlayActivity.this.fmapps.setPlayIsFlag(true);
								Configs.notifycationName=listProgram.get(huiFangPosition).getName();
								RadioLivePlayActivity.this.fmapps.setPlayIsFlag(true);
								Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
								intent.putExtra("Play_State", "play");
								intent.putExtra("position", position);
								intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
								intent.putExtra("type", Configs.HuiFangLeiXing);
								startService(intent);
							}
						}else{
							allowPlayPosition=position;
							RadioLivePlayActivity.this.fmapps.setPlayIsFlag(false);
							Configs.notifycationName=listProgram.get(huiFangPosition).getName();
							RadioLivePlayActivity.this.fmapps.setPlayIsFlag(false);
							Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
							intent.putExtra("Play_State", "pause");
							intent.putExtra("type", Configs.HuiFangLeiXing);
							intent.putExtra("position", position);
							intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
							startService(intent);
						}
					}
				});
				
				}else{
					ib_next.setClickable(false);
					ib_next.setEnabled(false);
					ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live_grey));
					img_radioPlay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						if(img_radioPlay.isChecked()){
							if(FMApplication.getNetType()== -1){
								UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
							}else if(FMApplication.getNetType()== 0){
								allowPlayPosition=position;
								if(FMApplication.getAllowPlay()) {
						    	Configs.notifycationName=listfrequence.get(position).getName();
								RadioLivePlayActivity.this.fmapps.setPlayIsFlag(true);
								Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
								intent.putExtra("Play_State", "play");
								intent.putExtra("position", position);
								intent.putExtra("listData", (Serializable)listfrequence);
								intent.putExtra("type", Configs.LivePlayLeiXing);
								startService(intent);
								}else{
									DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "playlive", RadioLivePlayActivity.this);	
								}
							}else if(FMApplication.getNetType()== 1){
						    	Configs.notifycationName=listfrequence.get(position).getName();
								RadioLivePlayActivity.this.fmapps.setPlayIsFlag(true);
								Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
								intent.putExtra("Play_State", "play");
								intent.putExtra("position", position);
								intent.putExtra("listData", (Serializable)listfrequence);
								intent.putExtra("type", Configs.LivePlayLeiXing);
								startService(intent);
							}
						}else{
							allowPlayPosition=position;
							RadioLivePlayActivity.this.fmapps.setPlayIsFlag(false);
							Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
							intent.putExtra("Play_State", "pause");
							intent.putExtra("type", Configs.LivePlayLeiXing);
							intent.putExtra("position", position);
							intent.putExtra("listData", (Serializable)listfrequence);
							startService(intent);
						}
					  }
						});
					img_up.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								huiFangPosition--;
								viewItem=helper;
								intitIntentBroast();
								if(huiFangPosition<=0){
								huiFangPosition=0;
								if(FMApplication.getNetType()== -1){
									UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
								}else if(FMApplication.getNetType()== 0){
									if(FMApplication.getAllowPlay()) {
										if(IsNonEmptyUtils.isList(listProgram)){
								    	img_up.setClickable(false);
									    ib_next.setClickable(true);
									    ib_next.setEnabled(true);
										img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live_grey));
										Configs.notifycationName=listProgram.get(0).getName();
										Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
										intent.putExtra("Play_State", "play");
										intent.putExtra("position", livePosition);
										intent.putExtra("url", listProgram.get(0).getM3U8());
										intent.putExtra("type", Configs.HuiFangLeiXing);
										startService(intent);
										}else{
											UserToast.toSetToast(RadioLivePlayActivity.this,getResources().getString(R.string.noHuifang));
										}
								    	}else {
									DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "playup", RadioLivePlayActivity.this);		
								    	}
								}else if(FMApplication.getNetType()== 1){
										
								if(IsNonEmptyUtils.isList(listProgram)){
								    	img_up.setClickable(false);
										ib_next.setClickable(true);
									    ib_next.setEnabled(true);
										img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live_grey));
										Configs.notifycationName=listProgram.get(0).getName();
										Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
										intent.putExtra("Play_State", "play");
										intent.putExtra("position", livePosition);
										intent.putExtra("url", listProgram.get(0).getM3U8());
										intent.putExtra("type", Configs.HuiFangLeiXing);
										startService(intent);
										}else{
											UserToast.toSetToast(RadioLivePlayActivity.this,getResources().getString(R.string.noHuifang));
										}
								
								}
								}else if(FMApplication.getNetType()== -1){
									UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
								}else if(FMApplication.getNetType()== 0){
									
									if(FMApplication.getAllowPlay()) {
										if(IsNonEmptyUtils.isList(listProgram)){
									img_up.setClickable(true);
									ib_next.setClickable(true);
									ib_next.setEnabled(true);
									ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live));
									img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live));
									Configs.notifycationName=listProgram.get(huiFangPosition).getName();
									Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
									intent.putExtra("Play_State", "play");
									intent.putExtra("position", livePosition);
									intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
									intent.putExtra("type", Configs.HuiFangLeiXing);
									startService(intent);
										}else{
											UserToast.toSetToast(RadioLivePlayActivity.this,getResources().getString(R.string.noHuifang));
										}
									}else {
									DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "playhuifang", RadioLivePlayActivity.this);	
								}
								}else if(FMApplication.getNetType()== 1){
									if(IsNonEmptyUtils.isList(listProgram)){
										img_up.setClickable(true);
										ib_next.setClickable(true);
										ib_next.setEnabled(true);
										ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live));
										img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live));
										Configs.notifycationName=listProgram.get(huiFangPosition).getName();
										Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
										intent.putExtra("Play_State", "play");
										intent.putExtra("position", livePosition);
										intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
										intent.putExtra("type", Configs.HuiFangLeiXing);
										startService(intent);
										}else{
											UserToast.toSetToast(RadioLivePlayActivity.this,getResources().getString(R.string.noHuifang));
									}
								
								}
								if(IsNonEmptyUtils.isList(listProgram)){
									
								if(listProgram!=null&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getName())){
								ft_livename.setText(listProgram.get(huiFangPosition).getName());
								}else{		
									ft_livename.setText("");
								}
								if(listProgram!=null&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getStartTime())&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getEndTime())){
									String time=listProgram.get(huiFangPosition).getStartTime().substring(0, 5)+"-"+listProgram.get(huiFangPosition).getEndTime().substring(0, 5);
									ft_time.setText(time);
								}else{
									
									ft_time.setText("");					
								}
								}
							}
						});
				ib_next.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								huiFangPosition++;
								viewItem=helper;
								intitIntentBroast();
								if(listProgram.get(huiFangPosition).getType().equals("live")){
									if(FMApplication.getNetType()== -1){
										UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
									}else if(FMApplication.getNetType()== 0){
										if(FMApplication.getAllowPlay()) {
									img_up.setClickable(true);
									ib_next.setClickable(false);
									ib_next.setEnabled(false);
									ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live_grey));
									Configs.notifycationName=listProgram.get(huiFangPosition).getName();
									Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
									intent.putExtra("Play_State", "play");
									intent.putExtra("position", livePosition);
									intent.putExtra("listData", (Serializable)listfrequence);
									intent.putExtra("type", Configs.LivePlayLeiXing);
									startService(intent);
										} else {
									DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "playnext", RadioLivePlayActivity.this);		
									}
								}else if(FMApplication.getNetType()== 1){
									img_up.setClickable(true);
									ib_next.setClickable(false);
									ib_next.setEnabled(false);
									ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live_grey));
									Configs.notifycationName=listProgram.get(huiFangPosition).getName();
									Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
									intent.putExtra("Play_State", "play");
									intent.putExtra("position", livePosition);
									intent.putExtra("listData", (Serializable)listfrequence);
									intent.putExtra("type", Configs.LivePlayLeiXing);
									startService(intent);
								}
								}else{
									if(FMApplication.getNetType()== -1){
										UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
									}else if(FMApplication.getNetType()== 0){
										if(FMApplication.getAllowPlay()) {
											img_up.setClickable(true);
											ib_next.setClickable(true);
											img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live));
											ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live));
									Configs.notifycationName=listProgram.get(huiFangPosition).getName();
									Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
									intent.putExtra("Play_State", "play");
									intent.putExtra("position", livePosition);
									intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
									intent.putExtra("type", Configs.HuiFangLeiXing);
									startService(intent);
									}else{
										DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "playnexthf", RadioLivePlayActivity.this);		
									}
								}else if(FMApplication.getNetType()== 1){
										img_up.setClickable(true);
										ib_next.setClickable(true);
										img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live));
										ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live));
										Configs.notifycationName=listProgram.get(huiFangPosition).getName();
										Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
										intent.putExtra("Play_State", "play");
										intent.putExtra("position", livePosition);
										intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
										intent.putExtra("type", Configs.HuiFangLeiXing);
										startService(intent);
									
								}
								
								}
								if(listProgram!=null&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getName())){
								ft_livename.setText(listProgram.get(huiFangPosition).getName());
								}else{		
									ft_livename.setText("");
								}
								if(listProgram!=null&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getStartTime())&&IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getEndTime())){
									String time=listProgram.get(huiFangPosition).getStartTime().substring(0, 5)+"-"+listProgram.get(huiFangPosition).getEndTime().substring(0, 5);
									ft_time.setText(time);
								}else{
									
									ft_time.setText("");					
								}
						
							}
				});
					}
				}
				}
			}
			@Override
			public void SrollDetailView(BaseAdapterHelper helper,int positon, String item) {
				System.out.println("scrollPosition"+gallery.getPosition());
				// The wait ends only when the gallery reports the position stored earlier.
				// Configs.isClickFirst is dropped either way, so the first-page autoplay cannot
				// fire during the wait.
				if(controllTag.equals("yes")){
					int scrollPosition=gallery.getPosition();
					if(Configs.scrollPosition==scrollPosition){
						Configs.scrollPosition=gallery.getPosition();
						controllTag="no";
					}
					Configs.isClickFirst=false;
				}else{
					// The first-page autoplay consumes the global flag. The instance flag
					// isClickFirst keeps play(positon) to one call even if the global flag is
					// raised again.
					if(Configs.isClickFirst){
						Configs.isClickFirst=false;
					if(IsNonEmptyUtils.isList(listfrequence)){
						if(FMApplication.getNetType()== -1){
						UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
						}else if(FMApplication.getNetType()== 0){
							allowPlayPosition=positon;
							if(FMApplication.getAllowPlay()) {
								if(!isClickFirst){
									isClickFirst=true;
									play(positon);
								}
							} else {
								DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "play", RadioLivePlayActivity.this);	
												}
						}else if(FMApplication.getNetType()== 1){
							if(!isClickFirst){
							isClickFirst=true;
							play(positon);
							}
						}				
			    			// The day's programme list is requested once until its answer (case
			    			// 301) clears isFirstHuiFang again.
			    			if(!isFirstHuiFang){
				    			isFirstHuiFang=true;
				    			initDataHuiFang(listfrequence.get(positon).getChannelID(), TimeUtil.getDate2());
		    				}
				}
			}
				int scrollPosition=gallery.getPosition();
					// Playback starts only when the gallery has actually moved to a new position
					// and the page differs from the one last shown.
					if(Configs.scrollPosition!=scrollPosition){
						Configs.scrollPosition=gallery.getPosition();
									// Nothing restarts when the page reached is the one already
									// playing.
									if(livePosition!=positon){
										if(tag!=null&&tag.equals("live")){
											mHandler.sendEmptyMessage(7);
											if(IsNonEmptyUtils.isList(listfrequence)){
												if(FMApplication.getNetType()== -1){
													UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
												}else if(FMApplication.getNetType()== 0){
													allowPlayPosition=positon;
													if(FMApplication.getAllowPlay()) {
														play(positon);
													} else {
														DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "play", RadioLivePlayActivity.this);	
														}
												}else if(FMApplication.getNetType()== 1){
													play(positon);
												}				
												
								    			if(!isFirstHuiFang){
									    			isFirstHuiFang=true;
									    			initDataHuiFang(listfrequence.get(positon).getChannelID(), TimeUtil.getDate2());
							    				}
							    			}
										}else{
											// Outside live mode the new page also becomes
											// viewItem, so the receiver drives its seek bar.
											viewItem=helper;
											if(IsNonEmptyUtils.isList(listfrequence)){
												if(FMApplication.getNetType()== -1){
													UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
												}else if(FMApplication.getNetType()== 0){
													allowPlayPosition=positon;
													if(FMApplication.getAllowPlay()) {
														play(positon);
													} else {
														DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "play", RadioLivePlayActivity.this);	
														}
												}else if(FMApplication.getNetType()== 1){
													play(positon);
												}				
												
								    			if(!isFirstHuiFang){
									    			isFirstHuiFang=true;
									    			initDataHuiFang(listfrequence.get(positon).getChannelID(), TimeUtil.getDate2());
							    				}
							    			}
										}
								}
					
				}
			}
				// Back, share and the programme list name the channel that plays where this list
				// holds it, else the page shown.
				livePosition=livePage(positon);
			}
		};
		// Setting the adapter binds the pages through convertView.
		gallery.setAdapter(mQuickPagerAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (IsNonEmptyUtils.isNet(RadioLivePlayActivity.this)) {	
					String cacheKey_img=Configs.Url_Radio_frequency+listradio.get(position).getStationID()+"get";
					RequestData(Configs.Url_Radio_frequency+listradio.get(position).getStationID(), cacheKey_img, Configs.attr_frequency);
					radioPositions=position;
					frequencePosition=0;
					count=-1;
					AnimationUtils.scaleDownFromTop(rl_gv);
					rl_gv.setVisibility(View.INVISIBLE);
					isGridViewVisible=false;
					ftv_radio_name.setText(list1.get(position));
					AnimationUtils.hideAlpha(view_shadow);
				}else{
					UserToast.toSetToast(RadioLivePlayActivity.this,getResources().getString(R.string.noNetWork));
				}
			}
		});
		System.out.println("===============>>"+map.size());
	}
   /**
    * Plays listProgram[huiFangPosition] as replay for page livePosition and enables both buttons
    * with their normal icons. Its dialog key "playhuifang" replays the same item on confirm.
    */
   private void playHuiKanLive(ImageView img_up,ImageView ib_next){
		if(FMApplication.getNetType()== -1){
			UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
		}else if(FMApplication.getNetType()== 0){
			if(FMApplication.getAllowPlay()) {
				if(IsNonEmptyUtils.isList(listProgram)){
			img_up.setClickable(true);
			ib_next.setClickable(true);
			ib_next.setEnabled(true);
			ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live));
			img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live));
			Configs.notifycationName=listProgram.get(huiFangPosition).getName();
			Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", livePosition);
			intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
			intent.putExtra("type", Configs.HuiFangLeiXing);
			startService(intent);
				}else{
			UserToast.toSetToast(RadioLivePlayActivity.this,getResources().getString(R.string.noHuifang));
				}
			}else {
		DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "playhuifang", RadioLivePlayActivity.this);		
			}
		}else if(FMApplication.getNetType()== 1){
				if(IsNonEmptyUtils.isList(listProgram)){
				img_up.setClickable(true);
				ib_next.setClickable(true);
				ib_next.setEnabled(true);	
				ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.next_live));
				img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live));
				Configs.notifycationName=listProgram.get(huiFangPosition).getName();
				Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
				intent.putExtra("Play_State", "play");
				intent.putExtra("position", livePosition);
				intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
				intent.putExtra("type", Configs.HuiFangLeiXing);
				startService(intent);
			}else{
			UserToast.toSetToast(RadioLivePlayActivity.this,getResources().getString(R.string.noHuifang));
			}}
	}
	/**
	 * Replay-page version: it only re-enables "previous", sends the page's own position and keeps
	 * it in allowPlayPosition for the key "playuphf1".
	 */
	private void playHuiKanHK(ImageView img_up,int position){
		if(FMApplication.getNetType()== -1){
			UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
		}else if(FMApplication.getNetType()== 0){

			allowPlayPosition=position;
			if(FMApplication.getAllowPlay()) {
					img_up.setClickable(true);
					img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live));
					Configs.notifycationName=listProgram.get(huiFangPosition).getName();
					Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
					intent.putExtra("Play_State", "play");
					intent.putExtra("position", position);
					intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
					intent.putExtra("type", Configs.HuiFangLeiXing);
					startService(intent);
					}else{
							DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "playuphf1", RadioLivePlayActivity.this);	
					}
					
			}else if(FMApplication.getNetType()== 1){
					img_up.setClickable(true);
					img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayActivity.this, R.drawable.previous_live));	
					Configs.notifycationName=listProgram.get(huiFangPosition).getName();
					Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
					intent.putExtra("Play_State", "play");
					intent.putExtra("position", position);
					intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
					intent.putExtra("type", Configs.HuiFangLeiXing);
					startService(intent);

		}
	}
	/**
	 * 
	 *	描述：播放指定位置的频率直播
	 * @param positon
	 */
	private void play(int positon){
		// The loading dialog closes through message 18 after 2000 ms, or earlier when the receiver
		// sees state 0.
		showLoadingDialog(this, "", "");
		mHandler.sendEmptyMessageDelayed(18, 2000);
		ftv_name.setText(listfrequence.get(positon).getName());
		channelId=listfrequence.get(positon).getChannelID();
		// Channel, picture and names go to Configs for the notification before the service starts.
		Configs.channelId=listfrequence.get(positon).getChannelID();
		fmapps.setPlayposition(positon);
		Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
		intent.putExtra("Play_State", "play");
		intent.putExtra("position", positon);
		intent.putExtra("listData", (Serializable)listfrequence);
		Configs.notifycationActor=listfrequence.get(positon).getName();
		Configs.notifycationImage=listfrequence.get(positon).getChannelPic2();
		// The programme name is read at the same index as the channel, relying on the aligned
		// now-live list. Without that list it stays unset and the extra is an empty string.
		if(IsNonEmptyUtils.isList(nowLiveRadioStation)){
		Configs.notifycationName=nowLiveRadioStation.get(positon).getName();
		}
		if(IsNonEmptyUtils.isList(listfrequence)){
		intent.putExtra("img", listfrequence.get(positon).getChannelPic2());
		}else{
			
		intent.putExtra("img", "");
		}
		if(IsNonEmptyUtils.isList(nowLiveRadioStation)){
			intent.putExtra("programname", nowLiveRadioStation.get(positon).getName());
		}else{
			
			intent.putExtra("programname", "");
		}
		intent.putExtra("type", Configs.LivePlayLeiXing);
		startService(intent);
		// Set last, so livePosition names the page just started.
		livePosition=positon;
	}
	
	private void initDataHuiFang(String channel,String date) {
		// Channel ID and date fill the programme URL. The answer is handled by setData under
		// Configs.attr_radiostationProgram.
		if (IsNonEmptyUtils.isNet(this)) {
			String url=String.format(Configs.Url_Radio_Program, channel,date);
			String cacheKey_img=url+"get";
			RequestData(url,cacheKey_img,Configs.attr_radiostationProgram);
		} else {
			UserToast.toSetToast(this,getResources().getString(R.string.noNetWork));
		}		
	}
	/** The play boxes show the player: ticked only on the page of the channel that plays. */
	private void showPlayState(){
		showPlayState(map, livePage(-1));
	}
	/** The page of the channel that plays where this list holds it, else shown. */
	private int livePage(int shown){
		return livePage(listfrequence, play_state==0, shown);
	}
	private void setAppDatas(){
		// Publishes this screen's state: live play type, frequencePosition as play position, both
		// lists, the playing flag from play_state and the station index.
		fmapps.setPlayFlag(Configs.LivePlayLeiXing);
		fmapps.setPlayposition(frequencePosition);
		fmapps.setListfrequence(listfrequence);
		fmapps.setListradio(listradio);
		fmapps.setPlayIsFlag(play_state==0);
		fmapps.setLivesipnpositon(radioPositions);
		
	}
	private void intitIntentBroast() {
		// Drops the earlier receiver first, so only one is registered however often pages are
		// bound.
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
		receiver = new MyBroadcastReceiver();
		// Each call broadcasts "UI2" with UISTATE2 "2" before listening again.
		Intent intent=new Intent();
		intent.setAction("UI2");
		intent.putExtra("UISTATE2", "2" );
		sendBroadcast(intent);
		IntentFilter filter = new IntentFilter();
		filter.addAction("isplay");// 播放状态
		filter.addAction("info");
		filter.addAction("current");
		filter.addAction("current_seekto");
		filter.addAction("BTNMODE");// 按钮模式
		filter.addAction("M");
		registerReceiver(receiver, filter);// 注册广播
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		// Play state is handled before the viewItem check, so the play boxes and livePosition
		// follow the player even before any page is marked.
		if(intent.getAction().equals("isplay")){
			play_state=intent.getIntExtra("state", -1);
			showPlayState();
			fmapps.setPlayIsFlag(play_state==0);
			livePosition=livePage(gallery.getPosition());
		}
		// The rest only acts when a page has been marked as viewItem. Its seek bar is fetched
		// from that page and made visible each time.
		if(viewItem!=null){	
			 seekBar=(SeekBar) viewItem.getView().findViewById(R.id.seekBar);
				seekBar.setVisibility(View.VISIBLE);
				seekBar.setOnSeekBarChangeListener(seekBarChangeListener);															
			if (intent.getAction().equals("isplay")) {// 播放状态
				play_state = intent.getIntExtra("state", -1);
				// State 1 clears the app's playing flag. State 0 sets it, closes the loading
				// dialog and unpauses the sleep timer when the app reports auto close.
				if (play_state == 1) {
					fmapps.setPlayIsFlag(false);
					fmapps.isAutoClose();
				} else if (play_state == 0) {
					fmapps.setPlayIsFlag(true);
					dismisLoadingDialog();
					if(fmapps.isAutoClose()){
						TimeManager.getInstance().setPaused(false);
					}
				}
		}
			if (intent.getAction().equals("info")) {// 进度条
				// The media duration becomes the bar maximum, so progress extras share its unit.
				int duration=Integer.valueOf(intent.getIntExtra("duration", 0));
				seekBar.setMax(duration);
				
			}
			final String action = intent.getAction();
			System.out.println("actionPause"+action);
			 // Progress follows the player unless the user is dragging the thumb.
			 if(intent.getAction().equals("current")){
				 int seekCurrrent = intent.getIntExtra("current", 0);
				 System.out.println("test"+seekCurrrent);
				if(!tauchbooelan){
					 seekBar.setProgress(seekCurrrent);	
					}
				 
			}else if(intent.getAction().equals("currentPause")){
				if(ispause){	
					ispause=false;
					int duration=Integer.valueOf(intent.getIntExtra("duration", 0));
					int seekCurrrent = intent.getIntExtra("current", 0);
					System.out.println("currentPause"+seekCurrrent+"<>"+duration);
					seekBar.setMax(duration);
					seekBar.setProgress(seekCurrrent);
				}
			}else if(intent.getAction().equals("nextto")){
				if(listProgram.size()>(huiFangPosition+1)){
					if(FMApplication.getNetType()== -1){
						UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
					}else if(FMApplication.getNetType()== 0){
						if(FMApplication.getAllowPlay()) {
								MediaPlayService.controller=false;
						 showLoadingDialog(RadioLivePlayActivity.this, "", "");
					     Intent intenst = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
					     intenst.putExtra("Play_State", "next");
					     intenst.putExtra("position", huiFangPosition+1);
					     startService(intenst);
					     if((huiFangPosition+1)==listProgram.size()-1){
	                    	 UserToast.toSetToast(RadioLivePlayActivity.this, "已经是最后一首了！");
	                     }
					     huiFangPosition++;
						} else {
							DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "next", RadioLivePlayActivity.this);		
						
						}
					}else if(FMApplication.getNetType()== 1){
							MediaPlayService.controller=false;
						 showLoadingDialog(RadioLivePlayActivity.this, "", "");
					     Intent intenst = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
					     intenst.putExtra("Play_State", "next");
					     intenst.putExtra("position", huiFangPosition+1);
					     startService(intenst);
					     if((huiFangPosition+1)==listProgram.size()-1){
	                    	 UserToast.toSetToast(RadioLivePlayActivity.this, "已经是最后一首了！");
	                     }
					     huiFangPosition++;
					}
				}
			}

		}

	}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back stores the gallery position in Configs.scrollPosition, which a later instance
		// opened with "yes" waits for in SrollDetailView.
		case R.id.iv_back:
			Configs.livePosition=livePosition;
			frequencePosition=livePosition;
			Configs.liveId=listfrequence.get(livespoation).getChannelID();
			Configs.scrollPosition=gallery.getPosition();
			finish();
			break;
		case R.id.tv_share:
			postShare(this);
			break;
		case R.id.ftv_radio_name:
			// Each tap flips the station grid between shown and hidden, with the shadow fading
			// along.
			isGridViewVisible = !isGridViewVisible;
			if (isGridViewVisible){
				rl_gv.setVisibility(View.VISIBLE);
				AnimationUtils.scaleUpFromTop(rl_gv);
				AnimationUtils.showAlpha(view_shadow);		
			}else {
				AnimationUtils.scaleDownFromTop(rl_gv);
				rl_gv.setVisibility(View.INVISIBLE);
				AnimationUtils.hideAlpha(view_shadow);
			}
			break;
		case R.id.tv_clock:
			// The timer popup opens at the bottom of the root layout and the mask fades in; the
			// popup's dismiss listener fades it out.
			popWindow.showAtLocation(rl_root,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			AnimationUtils.showAlpha(view_mask);
			break;
		case R.id.tv_programme_list:
			// Opens the programme list of the playing page with request code 1000 and passes the
			// page index as a string.
			Configs.livePosition=livePosition;
			Intent intent = new Intent(this, ProgramListFragmentActivity.class);
			intent.putExtra("channelId", listfrequence.get(livePosition).getChannelID());
			intent.putExtra("listData",  (Serializable)listfrequence);
			intent.putExtra("nowListData",  (Serializable)nowLiveRadioStation);
			intent.putExtra("position", livePosition+"");
			intent.putExtra("radioposition", radioPositions);
			this.startActivityForResult(intent,1000);
			break;
		default:
			break;
		}

	}
 private void postShare(final Activity activity) {
	 // Share content comes from the page at livePosition; the image URL is Configs.Base_img
	 // followed by ChannelPic2.
	 SharePopupWindow share= new SharePopupWindow(this,5,loginbean);
		
		ShareModel model = new ShareModel();
		model.setImageUrl(Configs.Base_img+listfrequence.get(livePosition).getChannelPic2());
		model.setTitle(listfrequence.get(livePosition).getName());
		model.setText(listfrequence.get(livePosition).getName());
		model.setUrl(listfrequence.get(livePosition).getShareURL());
		model.setLanmuname(listfrequence.get(livespoation).getName());
		model.setPinlvname(listfrequence.get(livespoation).getRateName());
		model.setDestrtion(listfrequence.get(livespoation).getName());
		share.initShareParams(model);
	    share.showShareWindow();
	    share.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	    // A logged-in user online also sends the share-credit request, with the user ID and
	    // "shareContent" in the URL. Its code 1000000 matches no case of setData.
	    if(loginbean!=null){
	    	if (IsNonEmptyUtils.isNet(this)) {	
				String url=String.format(Configs.Share_Jifen, loginbean.getUserID(),"shareContent");
				String cacheKey_img=url+"get";
				System.out.println("cacheKey"+cacheKey_img);
				RequestNoDateCache(url,cacheKey_img,1000000);
			}else{
				UserToast.toSetToast(this,getResources().getString(R.string.noNetWork));
			}
	    }
	
	}
	@Override
	protected void initDataOnSuccess(String result, int code) {
		// Fresh and cached answers both go through setData, so one parse path serves both.
		setData(result, code);
	}
	private void setData(String result, int code) {
		switch (code) {
		case 200:
			// Code 200: the parsed channel list replaces the old one, and message 1 asks for its
			// now-live data. An empty result leaves the old pages in place.
			listfrequence = new ArrayList<FrequencyBean>();
			listfrequence = JSON.parseArray(result, FrequencyBean.class);
			if(listfrequence!=null&&listfrequence.size()>0){
				channelIdString=getChannelIdString(listfrequence);
				Message messages = new Message();
				messages.what = 1;
				mHandler.sendMessage(messages);
			}
			break;
		case 300:
			nowLiveRadioStation=new ArrayList<RadioStationNowLiveBean>();
			nowLiveRadio= JSON.parseArray(result,RadioStationNowLiveBean.class);
			    // When the counts match, the answer is used as is and must already be in channel
			    // order.
			    if(nowLiveRadio.size()==listfrequence.size()){
			    	nowLiveRadioStation=nowLiveRadio;
			    }else{
			    // 没有直播节目的频率补一个空节目，保持与频率列表一一对应
			    for(int i=0;i<listfrequence.size();i++){
			    	// Example: channels A, B, C with now-live entries only for A and C: A takes
			    	// entry 0, B gets a blank bean and C takes entry 1. The answer must list its
			    	// channels in the same order as listfrequence.
			    	final  String channelid=listfrequence.get(i).getChannelID();
			    	if(isExistsChannelID(channelid)){
			    		count++;
			    		nowLiveRadioStation.add(i, nowLiveRadio.get(count));
			    	}else{
			    		RadioStationNowLiveBean bean=new RadioStationNowLiveBean();
			    		bean.setChannelId("");
			    		bean.setEnd("");
			    		bean.setEndTime("");
			    		bean.setID("");
			    		bean.setName("");
			    		bean.setStart("");
			    		bean.setStartTime("");
			    		nowLiveRadioStation.add(i, bean);
			    	}
			    }
			    }
			
			// The merge cursor is reset for the next answer. The merged list is cached in the app,
			// and onCreate reuses it when isNowLiveOf accepts it for the same channels.
			if(nowLiveRadioStation!=null&&nowLiveRadioStation.size()>0){
				count=-1;
				// the pages are built anew for the channel list this answer belongs to (a station
				// picked in the grid brings a list the pager does not hold)
				initViewRadioStation();
				Message messages = new Message();
				messages.what = 2;
				mHandler.sendMessage(messages);
				fmapps.setNowLiveRadioStation(nowLiveRadioStation);
			}
			break;
		case 301:
			dismisLoadingDialog();
			// Clearing the flag lets a later page change request a programme list again.
			isFirstHuiFang=false;
			if(result!=null&&result!=""&&result.length()>0){
			String channel=JSON.parseObject(result).getString("channel");
			// The programme array sits under "channel", then "programes", in the answer JSON.
			String programes=JSON.parseObject(channel).getString("programes");
			listProgram=JSON.parseArray(programes, RadioStationProgramBean.class);
			if(IsNonEmptyUtils.isList(listProgram)){
			for(int i=0;i<listProgram.size();i++){
				// No break, so the last item typed "live" wins. Example: types replay, replay,
				// live, replay give index 2.
				if(listProgram.get(i).getType().equals("live")){
				huiFangPosition=i;
				}
			}	
			}
			// Message 5 rebinds the pages with the new list, and the list and index go to the app.
			mHandler.sendEmptyMessage(5);
			fmapps.setRadiostationprogram(listProgram);
			fmapps.setNotifycationHuifang(huiFangPosition);
				}
			break;
		default:
			break;
		}
	}
	@Override
	protected void initDataOnStart(String result, int code) {
		
	}
	@Override
	protected void initDataOnFailure(String failure, int code) {
	}


	private boolean isExistsChannelID(String channelID){
		// Linear search over the now-live answer; each entry needs a non-null channel ID.
		for(int i=0;i<nowLiveRadio.size();i++){
			String channel=nowLiveRadio.get(i).getChannelId();	
		   if(channel.equals(channelID)){
			   return true;
		   }
		}
		return false;}
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	@Override
	public void setAnimotion(boolean isAnimotion, int position) {
		// Called by the app's UI callback: moves the gallery to position and rebinds the pages.
		frequencePosition=position;
		gallery.setCurrent(position);
		mQuickPagerAdapter.notifyDataSetChanged();
	}
	@Override
	public void setDemondPlayData(int position) {
		this.frequencePosition=position;
		gallery.setCurrent(position);
		mQuickPagerAdapter.notifyDataSetChanged();
	}
	@Override
	public void setConfirm(String state) {
		// Dialog confirm: starts what the dialog's key stands for.
		setPlayState(state);
	}
	
	@Override
	public void setCanncel(String state) {
		// A cancelled dialog ends any drag state of the seek bar.
		tauchbooelan=false;
		// Nothing starts: the boxes show again what plays. Cancel also pauses the current replay
		// programme with position 0 when there is a programme list and the page shown is the one
		// that plays; a channel of another page plays on.
		showPlayState();
		if(IsNonEmptyUtils.isList(listProgram)&&livePage(-1)==gallery.getPosition()){
			
			RadioLivePlayActivity.this.fmapps.setPlayIsFlag(false);
			Configs.notifycationName=listProgram.get(huiFangPosition).getName();
			RadioLivePlayActivity.this.fmapps.setPlayIsFlag(false);
			Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
			intent.putExtra("Play_State", "pause");
			intent.putExtra("type", Configs.HuiFangLeiXing);
			intent.putExtra("position", 0);
			intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
			startService(intent);
			
		}
	}
	
	@Override
	public void setAlwaysConfirm(String state) {
		// Stores isAllowPlay true in the private "allowPlay" preferences before starting the
		// action.
		SharedPreferences spAllowPlay = this.getSharedPreferences("allowPlay", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spAllowPlay.edit();
		editor.putBoolean("isAllowPlay", true);
		editor.commit();
		setPlayState(state);
	}
	
	private void setPlayState(String state) {
		// Keys map to the intents shown before the dialog: "playlive" and "playhf" start a live
		// page, "playup" and "playuphf" the first programme, "playhuifang", "playnexthf",
		// "playnhf", "playuphf1" and "playhf2" programme huiFangPosition, "playnext" the live page
		// at livePosition, and "play" calls play(). Keys without a branch, such as "seekto" or
		// "next", start nothing.
		if(state.equals("playlive")){
			// Only this key moves livePosition to the page that was pending.
			livePosition=allowPlayPosition;
			Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", allowPlayPosition);
			intent.putExtra("listData", (Serializable)listfrequence);
			intent.putExtra("type", Configs.LivePlayLeiXing);
			startService(intent);
		}else if(state.equals("playup")){
			Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", livePosition);
			intent.putExtra("url", listProgram.get(0).getM3U8());
			intent.putExtra("type", Configs.HuiFangLeiXing);
			startService(intent);
		}else if(state.equals("playhuifang")){
			Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", livePosition);
			intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
			intent.putExtra("type", Configs.HuiFangLeiXing);
			startService(intent);
		}else if(state.equals("playnext")){
			Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", livePosition);
			intent.putExtra("listData", (Serializable)listfrequence);
			intent.putExtra("type", Configs.LivePlayLeiXing);
			startService(intent);
		}else if(state.equals("playnexthf")){
			Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", livePosition);
			intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
			intent.putExtra("type", Configs.HuiFangLeiXing);
			startService(intent);
		}else if(state.equals("playhf")){
			Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", allowPlayPosition);
			intent.putExtra("listData", (Serializable)listfrequence);
			intent.putExtra("type", Configs.LivePlayLeiXing);
			startService(intent);
		}else if(state.equals("playnhf")){
			Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", allowPlayPosition);
			intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
			intent.putExtra("type", Configs.HuiFangLeiXing);
			startService(intent);
		}else if(state.equals("playuphf")){
			Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", allowPlayPosition);
			intent.putExtra("url", listProgram.get(0).getM3U8());
			intent.putExtra("type", Configs.HuiFangLeiXing);
			startService(intent);
		}else if(state.equals("playuphf1")){
			Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", allowPlayPosition);
			intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
			intent.putExtra("type", Configs.HuiFangLeiXing);
			startService(intent);
		}else if(state.equals("playhf2")){
			Intent intent = new Intent(this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", allowPlayPosition);
			intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
			intent.putExtra("type", Configs.HuiFangLeiXing);
			startService(intent);
		}else if(state.equals("play")){
			play(allowPlayPosition);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		 // Registers this screen with the app and Configs so notification callbacks reach it.
		 FMApplication.setContext(this);
		fmapps.setNotifycationRefreshUiInterface(this);
		Configs.mActivity=this;
		// A pending "huifang" hand-over loads the app's programme list and index and rebuilds the
		// pages (message 4). The flag goes back to "live" only when the list has items, so an
		// empty list is retried on the next resume.
		if(Configs.huiFang.equals("huifang")){
		tag="huifang";	
		listProgram =FMApplication.getRadiostationprogramList();	
		huiFangPosition=FMApplication.getHuiFangPosition();
		if(IsNonEmptyUtils.isList(listProgram)){
		mHandler.sendEmptyMessage(4);
		Configs.huiFang="live";
		}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void initDataNetOnFinish(String result, int code) {
		setData(result, code);
		
	}
	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		
		
	}
	 private void dismissPopupWindow() {
		// Closes the popup and fades the mask. Safe to call before the popup exists.
		if (popWindow != null) {
			popWindow.dismiss();
			AnimationUtils.hideAlpha(view_mask);
		}
	}
	private void initTimeOptions() {
		// Order matters: the popup listener switches on these indexes.
		timeOptions=new ArrayList<String>();
		timeOptions.add("取消定时关闭");
		timeOptions.add("10分钟");
		timeOptions.add("20分钟");
		timeOptions.add("30分钟");
		timeOptions.add("60分钟");
		timeOptions.add("90分钟");
		timeOptions.add("取消");
	}

	@Override
	public void onTimeChanged(int timeRemaining) {
		// Zero remaining shows the idle label; any other value is formatted by NumberUtil.toTime.
		if(timeRemaining==0){
			tv_clock.setText("定时");
		}else{
		tv_clock.setText(NumberUtil.toTime(timeRemaining));
		}
	}
	private void toBeObserver(int minute) {
		// Registers this screen for countdown callbacks and starts a timer of the given minutes.
		TimeManager manager = TimeManager.getInstance();
		manager.addObserver(this);
		manager.setRemainingMinute(minute);
	}
	
	private void toBeObserver2(int second) {
		// Same as toBeObserver, but resumes with a count in seconds, as onCreate does for a timer
		// already running.
		TimeManager manager = TimeManager.getInstance();
		manager.addObserver(this);
		manager.setRemainingSeconds(second);
	}
	/**
	 * 绑定seekBar的监听事件
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		
			// Live mode seeks relative to seekCurrrent: seekCurrrent minus 3600000 plus the bar
			// progress. Example: progress 600000 gives seekCurrrent - 3000000. The "url" is the
			// channel's play URL.
			if("live".equals(tag)){
				if(FMApplication.getNetType()== -1){
					UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
					tauchbooelan=false;
				}else if(FMApplication.getNetType()== 0){
					if(FMApplication.getAllowPlay()) {
						showLoadingDialog(RadioLivePlayActivity.this, "", "");
						MediaPlayService.controller=false;
						Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
						intent.putExtra("Play_State", "seekto");
						long seekss=seekCurrrent-3600000L+seekBar.getProgress();
						intent.putExtra("seekto", seekss);
						intent.putExtra("type", Configs.LivePlayLeiXing);
						intent.putExtra("position", livePosition);
						intent.putExtra("url", listfrequence.get(livespoation).getPlayUrl());
						startService(intent);
						tauchbooelan=false;
					} else {
						DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "seekto", RadioLivePlayActivity.this);		
					
					}
				}else if(FMApplication.getNetType()== 1){
					showLoadingDialog(RadioLivePlayActivity.this, "", "");
					MediaPlayService.controller=false;
					Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
					intent.putExtra("Play_State", "seekto");
					long seekss=seekCurrrent-3600000L+seekBar.getProgress();
					intent.putExtra("seekto", seekss);
					intent.putExtra("type", Configs.LivePlayLeiXing);
					intent.putExtra("position", livePosition);
					intent.putExtra("url", listfrequence.get(livespoation).getPlayUrl());
					startService(intent);
					tauchbooelan=false;
				}
				
			}else{
				// Replay mode sends the bar progress as an absolute seek within programme
				// huiFangPosition, with frequencePosition as "position".
				if(FMApplication.getNetType()== -1){
					UserToast.toSetToast(RadioLivePlayActivity.this, "网络已断开");
					tauchbooelan=false;
				}else if(FMApplication.getNetType()== 0){
					if(FMApplication.getAllowPlay()) {
						showLoadingDialog(RadioLivePlayActivity.this, "", "");
						MediaPlayService.controller=false;
						Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
						intent.putExtra("Play_State", "seekto");
						intent.putExtra("seekto", seekBar.getProgress());
						intent.putExtra("type", Configs.HuiFangLeiXing);
						intent.putExtra("position", frequencePosition);
						intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
						startService(intent);
						tauchbooelan=false;
					} else {
						DialogUtils.showDialog(RadioLivePlayActivity.this, getResources().getString(R.string.noWifi), "seekto", RadioLivePlayActivity.this);		
					
					}
				}else if(FMApplication.getNetType()== 1){
					showLoadingDialog(RadioLivePlayActivity.this, "", "");
					MediaPlayService.controller=false;
					Intent intent = new Intent(RadioLivePlayActivity.this, MediaPlayService.class);
					intent.putExtra("Play_State", "seekto");
					intent.putExtra("seekto", seekBar.getProgress());
					intent.putExtra("type", Configs.HuiFangLeiXing);
					intent.putExtra("position", frequencePosition);
					intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
					startService(intent);
					tauchbooelan=false;
				}
				
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			// A user drag sets the flag that stops "current" broadcasts from moving the thumb
			// until the seek is sent.
			tauchbooelan=fromUser;
			// A jump of more than 500 between two callbacks, e.g. 1000 to 1600, calls the app's
			// isAutoClose().
			if(Math.abs(progress - lastProgress) > 500){
				FMApplication mapplication=(FMApplication) RadioLivePlayActivity.this.getApplication(); 
				mapplication.isAutoClose();

				}
			if (lefttime != null) {
				long seekss=seekCurrrent-3600000L+seekBar.getProgress();
				lefttime.setText(DateUtil.getDateNews(seekss));
			}
			
			// Remembered so the next callback can measure the jump.
			lastProgress = progress;
		}
	};
	
	@SuppressLint("UseValueOf")
	public boolean toDealWithSum(String action,int ss){
		boolean alreadPlay=false;
		if(loginbean!=null&&loginbean.getPoint()!=null&&!loginbean.getPoint().equals("null")){
			CreditRuleDBuser creditRule=new CreditRuleDBuser(this);
			List<CreditRuleBean>credit=creditRule.listByUserId(action);
			if(credit!=null&&credit.size()>0){
				int alearydone=new Integer(credit.get(0).getDone());
				int ydone=new Integer(credit.get(0).getAlreadyDone());
				int max=new Integer(credit.get(0).getMaxTime());
				// Example: done 2 and already-done 1 against max 5 gives 3 < 5, so the rule
				// applies; at 5 or more nothing changes and false is returned.
				if((alearydone+ydone)<max){
					String rewardtype=credit.get(0).getRewardType();
					int point=new Integer(loginbean.getPoint());
					int rewardnum=new Integer(credit.get(0).getRewardNum());
					// Reward type "1" adds the reward, any other type subtracts it. Example: 50
					// points with reward 5 and type "1" become 55.
					if(rewardtype.equals("1")){
						point=point+rewardnum;
						// A non-zero ss also toasts "+5" or "-5" through message 40 and moves the
						// done count by one. A zero ss changes points only.
						if(ss!=0){
					Message msg=new Message();
					msg.what=40;
					msg.obj="+"+rewardnum;
					mHandler.sendMessage(msg);
					alearydone=alearydone+1;
					}
					}else{
						point=point-rewardnum;
						if(ss!=0){
						Message msg=new Message();
						msg.what=40;
						msg.obj="-"+rewardnum;
						mHandler.sendMessage(msg);
						alearydone=alearydone-1;
						}
					}
					loginbean.setPoint(point+"");
			
					// The rule is saved with the sum of done and already-done, and true tells the
					// caller the points changed.
					creditRule.update(credit.get(0), alearydone+ydone);
				    
						alreadPlay=true;
				
				}
				
			}
		}
		return  alreadPlay;
	}
}
