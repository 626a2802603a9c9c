package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import com.umeng.analytics.MobclickAgent.EScenarioType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides clicks, the class takes sleep-timer ticks as a TimeObserver, page moves from the
 * application as NotifycationRefreshUiInterface, and the answers of the permission dialog as
 * DialogInterface, because DialogUtils.showDialog is always given this activity as its listener.
 */
@SuppressLint("UseSparseArrays")
public class RadioLivePlayFromRecommendActivity extends BaseRadioActivity implements OnClickListener, TimeObserver, NotifycationRefreshUiInterface ,Handler.Callback, DialogInterface{
	/**
	 * Frequencies shown as pages, one per page index. Every other index-based value here
	 * (nowLiveRadioStation entries, mapHelper keys, livePosition, allowPlayPosition) refers into
	 * this list, so replacing it must be followed by rebuilding the adapter, as case 300 does.
	 */
	private List<FrequencyBean> listfrequence;
	/**
	 * Now-live entries lined up index by index with listfrequence, so page i reads entry i. Case
	 * 300 pads channels that the server left out with blank beans to keep that alignment.
	 */
	private List<RadioStationNowLiveBean> nowLiveRadioStation;
	/**
	 * Raw now-live answer before alignment; isExistsChannelID searches it, and case 300 takes
	 * entries from it in order through count.
	 */
	private List<RadioStationNowLiveBean> nowLiveRadio;
	private List<RadioStationBean> listradio;
	/**
	 * Page to show when the gallery is positioned; messages 2 and 3 and the two application
	 * callbacks move the gallery to it, and a grid pick resets it to 0.
	 */
	private int lvposition;
	/**
	 * Station names in the same order as listradio, so a grid index also indexes listradio in the
	 * grid click handler.
	 */
	private List<String> list1;
	/**
	 * Program table of the last requested channel; huiFangPosition indexes it and every replay
	 * intent reads its m3u8 from here.
	 */
	private List<RadioStationProgramBean> listProgram;
	/**
	 * Toggled by taps on the station name and cleared by a grid pick, so the next tap after a pick
	 * opens the grid again.
	 */
	private boolean isGridViewVisible;
	private Gallery gallery;
	private GridView gv;
	private FontTextView ftv_name;
	private TextView ftv_radio_name;
	private FontTextView tv_share;
	private String channelId;
	/**
	 * Comma-joined channel ids of listfrequence, the argument formatted into the now-live request
	 * URL.
	 */
	private String channelIdString;
	/**
	 * Page of the channel the player is on, -1 until play, setPlayState or livePage sets it;
	 * replay intents send it as their position.
	 */
	private int livePosition = -1;
	/**
	 * Read cursor into nowLiveRadio during the alignment in case 300. It is reset to -1 after each
	 * alignment and on a grid pick, so the next alignment starts at entry 0.
	 */
	private int count = -1;
	/**
	 * Index into listProgram of the program the replay controls stand on. Case 301 puts it on the
	 * program of type live, previous and next move it by one, and onResume can restore it from the
	 * application.
	 */
	private int huiFangPosition = 0 ;
	/**
	 * The isControll extra. While it is "yes", SrollDetailView only tracks positions and starts
	 * nothing; it turns "no" once the gallery stands on Configs.scrollPosition.
	 */
	private String controllTag;
	private ImageView iv_back;
	private TextView tv_programme_list;
	private QuickPagerAdapter<FrequencyBean> mQuickPagerAdapter;
	/**
	 * "live" binds live-mode controls on every page; onResume sets "huifang" after a replay was
	 * chosen elsewhere, which gives the playing page replay controls. The seek bar also branches
	 * on it.
	 */
	private String tag;
	/**
	 * The one receiver registered at a time: intitIntentBroast unregisters the previous instance
	 * before creating the next, and onDestroy unregisters the last.
	 */
	private MyBroadcastReceiver receiver;
	/**
	 * Latest view holder bound for each page index, kept so showPlayState can reach the play box
	 * of every bound page.
	 */
	private Map<Integer, BaseAdapterHelper> mapHelper = new HashMap<Integer, BaseAdapterHelper>();
	/**
	 * Holder of the page whose controls were last used or last settled on outside live mode; the
	 * receiver finds the seek bar in it and ignores everything but the first "isplay" block while
	 * it is null.
	 */
	private BaseAdapterHelper viewItem;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Player state from the "isplay" broadcast. 0 is treated as playing and 1 as stopped; the
	 * starting value 1 makes setAppDatas publish "not playing" before any broadcast arrives.
	 */
	private int play_state = 1;
	private FontTextView lefttime;
	private FontTextView righttime;
	private FMApplication fmapps;
	private int livespoation;
	private List<String> timeOptions;
	private RelativeLayout rl_gv;
	private TextView tv_clock;
	private PopupWindow popWindow;
	private LoginResultBean loginbean;
	private View view_mask;
	private int screenWidth;
	private int screenHeight;
	private RelativeLayout rl_root;
	/**
	 * Station index in the grid, from the intent's position extra or the last grid pick; published
	 * as the live spinner position and passed to the program list.
	 */
	private int positionss;
	private View view_shadow;
	private SeekBar seekBar;
	/**
	 * True while the user drags the seek bar, so "current" broadcasts do not move the thumb under
	 * the finger.
	 */
	private boolean tauchbooelan;
	/**
	 * Arms the one-shot update in the "currentPause" branch; the branch clears it after use.
	 */
	private boolean ispause;
	/**
	 * Progress at the previous change, compared with the new one to detect jumps of more than 500.
	 */
	private int lastProgress;
	private  long seekCurrrent;
	/**
	 * Limits the first-page automatic play in SrollDetailView to once per activity instance.
	 */
	private boolean first;
	/**
	 * Set when a program-table request goes out and cleared when case 301 handles its answer, so
	 * repeated page reports do not send duplicate requests.
	 */
	private boolean isFirstHuiFang;
	/**
	 * Page captured just before the permission dialog opens; setPlayState starts it if the user
	 * confirms.
	 */
	private int allowPlayPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout is set before findView, since findView looks up the views by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raido_zhiboplay_main);
		MobclickAgent.setScenarioType(this, EScenarioType.E_UM_NORMAL);
		findView();
		initTimeOptions();
		// The timer is shared through TimeManager. A pending automatic close is consumed here by
		// clearing the flag and the countdown, so a finished timer is not shown again; then the
		// timer is unpaused.
		TimeManager manager = TimeManager.getInstance();
		manager.setmContext(this);
		fmapps = (FMApplication) getApplication(); 
		if(fmapps.isAutoClose()){
			fmapps.setAutoClose(false);
			manager.setRemainingSeconds(0);
		}
		manager.setPaused(false); 
		// Null when nobody is logged in; postShare then skips the share-credit request and
		// toDealWithSum returns false.
		loginbean = fmapps.getLoginResultBean();
		// Screen size is read once and used only in page binding to give the cover a fixed
		// 1000-pixel height on 1440 by 2560 displays.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		fmapps.setNotifycationRefreshUiInterface(this);
		// The application's play type becomes 2 on every entry, whatever it was before.
		if(fmapps.getPlayType() != 2){
			fmapps.setPlayType(2);
		}
		// A countdown still running from another screen is taken over: this screen subscribes and
		// the label shows the remaining seconds at once instead of waiting for the next tick.
		int timeRemaining = manager.getTimeRemaining();
		if(timeRemaining != 0){
			toBeObserver2(timeRemaining);
			tv_clock.setText(NumberUtil.toTime(timeRemaining));
		}
		// Configs.mActivity is pointed at this screen here and again in onResume.
		Configs.mActivity = this;
		// Covers show the replace drawable while loading, for an empty URI and on failure, and are
		// cached on disk but not in memory.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.replace).showImageForEmptyUri(R.drawable.replace)
		.showImageOnFail(R.drawable.replace).cacheInMemory(false).cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();
		nowLiveRadio = new ArrayList<RadioStationNowLiveBean>();
		// The clicked index follows timeOptions: 0 cancels the timer and restores the label, 1 to
		// 5 start 10, 20, 30, 60 or 90 minutes, and 6 only closes. Tapping "30分钟" gives index 3
		// and toBeObserver(30).
		popWindow = new RadioSelectPopupWindow(this, this, timeOptions, true,
				new OnAlarmSettingPopItemClickListener() {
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
						}
					}
				});
		// Hiding the mask on every dismissal covers closing by an outside tap as well as by an
		// item.
		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				AnimationUtils.hideAlpha(view_mask);
			}
		});
		// Extras read on entry: the grid station index, the page to open, the control mode tag and
		// the isControll mode that SrollDetailView reads.
		positionss = getIntent().getIntExtra("position",0);
		lvposition = getIntent().getIntExtra("lvposition", 0);
		tag = getIntent().getStringExtra("tag");
		controllTag = getIntent().getStringExtra("isControll");
		if ("no".equals(controllTag)) {
			// a newly chosen channel: no page of this screen has played yet
			Configs.scrollPositionRecommend = -1;
		}
		// Without a frequency list nothing but the station list is requested here, and the pages
		// stay empty until a station is picked in the grid.
		listfrequence = (ArrayList<FrequencyBean>) getIntent()
		                   	.getSerializableExtra("listfrequence");
		if (listfrequence != null && listfrequence.size() > 0) {
			// Ids "11", "12" and "13" give "11,12,13".
			channelIdString = getChannelIdString(listfrequence);
			// When the app is already in live mode and holds a non-empty now-live list of these
			// channels, it is reused, and message 2 goes straight to showing the page. Otherwise
			// message 1 fetches it using channelIdString.
			if(fmapps.getPlayFlag() == Configs.LivePlayLeiXing){
				if(IsNonEmptyUtils.isList(fmapps.getNowLiveRadioStation()) && isNowLiveOf(fmapps.getNowLiveRadioStation(), channelIdString)){
					 nowLiveRadioStation = fmapps.getNowLiveRadioStation();
					mHandler.sendEmptyMessage(2);
				}else{
					mHandler.sendEmptyMessage(1);
				}
			}else{
				mHandler.sendEmptyMessage(1);
			}
		}
		// Pages are built over the intent's list before any message runs: the messages posted
		// above are handled only after onCreate returns, so message 2 always finds
		// mQuickPagerAdapter set. Then the station list is requested and the application state is
		// written.
		initViewRadioStation();
		initData1();
		setAppDatas();
	}
	

	
	@Override
	protected void onDestroy() {
		// Only the last receiver is still registered; every earlier one was unregistered when
		// intitIntentBroast replaced it.
		super.onDestroy();
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}


	/**
	 * 定时时间
	 */
	private void initTimeOptions() {
		// The order is fixed because the popup listener maps each clicked index to an action;
		// inserting an entry would shift every duration after it.
		timeOptions = new ArrayList<String>();
		timeOptions.add("取消定时关闭");
		timeOptions.add("10分钟");
		timeOptions.add("20分钟");
		timeOptions.add("30分钟");
		timeOptions.add("60分钟");
		timeOptions.add("90分钟");
		timeOptions.add("取消");
	}

	/**
	 * Runs on message 5 after the station list arrives. The grid is filled through message 0 only
	 * when at least one name exists, because initGridViewData shows name 0.
	 */
	private void initViewSpinner() {
		list1 = getRadioStation(listradio);
		if(list1!=null&&list1.size()>0){
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * This callback and initDataNetOnFinish both hand the answer to setData, so the same parsing
	 * runs whichever of them brings it.
	 */
	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result, code);
	}
	
	/**
	 * Parses one answer by its request code and leaves every view change to mHandler through a
	 * message number.
	 */
	private void setData(String result,int attr_name){
		switch (attr_name) {
		case 190:// 电台
			// A station list is stored in the application, and message 5 turns it into names and
			// the grid.
			listradio = JSON.parseArray(result, RadioStationBean.class);
			if (listradio != null && listradio.size() > 0) {
				fmapps.setListradio(listradio);
				Message messages = mHandler.obtainMessage();
				messages.what = 5;
				mHandler.sendMessage(messages);
			}
			break;
		case 200:// 频率
			// Frequencies of a station picked in the grid replace the pages' list; message 1 then
			// requests the now-live program of all of them in one request.
			listfrequence = new ArrayList<FrequencyBean>();
			listfrequence = JSON.parseArray(result,
					FrequencyBean.class);
			if (listfrequence != null && listfrequence.size() > 0) {
				channelIdString = getChannelIdString(listfrequence);
				Message messages = new Message();
				messages.what = 1;
				mHandler.sendMessage(messages);
			}
			break;
		case 300:
			// Aligns the now-live answer with listfrequence. The loop takes nowLiveRadio entries
			// in order and so relies on the server listing channels in the same order as the
			// frequencies.
			nowLiveRadioStation = new ArrayList<RadioStationNowLiveBean>();
			nowLiveRadio = JSON.parseArray(result, RadioStationNowLiveBean.class);
			// Equal sizes are taken as already aligned and used as they are.
			if(nowLiveRadio.size() == listfrequence.size()){
				nowLiveRadioStation = nowLiveRadio;
			}else{
				// Example: frequencies A, B, C and a reply for A and C. A exists, count goes to 0
				// and entry 0 is taken; B is missing and gets a blank bean; C exists, count goes
				// to 1 and entry 1 is taken.
				for (int i = 0; i < listfrequence.size(); i++) {
					String channelid = listfrequence.get(i).getChannelID();
					boolean isExists = isExistsChannelID(channelid);
					if(isExists){
						count++;
						// add at index i appends, since exactly i entries are already in the list.
						nowLiveRadioStation.add(i, nowLiveRadio.get(count));
					}else{
						// Empty strings make the page show an empty program name and time, because
						// the isString checks in page binding fail for them.
						RadioStationNowLiveBean bean = new RadioStationNowLiveBean();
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
			if(nowLiveRadioStation !=null && nowLiveRadioStation.size()>0){
				count = -1;
				// the pages are built anew for the channel list this answer belongs to (a station
				// picked in the grid brings a list the pager does not hold)
				initViewRadioStation();
				// Message 2 positions the gallery on lvposition over the new adapter. The aligned
				// list is also stored in the application, so a later entry of this screen can
				// reuse it for the same channels without a request.
				Message msg2 = new Message();
				msg2.what = 2;
				mHandler.sendMessage(msg2);
				fmapps.setNowLiveRadioStation(nowLiveRadioStation);
			}
			break;
		case 301:// 节目表
			// The answer closes the loading dialog and reopens the one-request guard, whether or
			// not it holds programs.
			dismisLoadingDialog();
			isFirstHuiFang = false;
			// The body nests: the "channel" value is read as a string and parsed a second time for
			// its "programes" array.
			if(result != null && result != "" && result.length()>0){
				String channel = JSON.parseObject(result).getString("channel");
				String programes = JSON.parseObject(channel).getString("programes");
				listProgram = JSON.parseArray(programes, RadioStationProgramBean.class);
				if(IsNonEmptyUtils.isList(listProgram)){
					// The loop keeps the last index of type live: types replay, replay, live,
					// replay give 2. With no live entry, huiFangPosition keeps its previous value.
					for (int i = 0; i < listProgram.size(); i++) {
						if(listProgram.get(i).getType().equals("live")){
							huiFangPosition = i;
						}
					}
				}
				// Message 6 rebinds the pages, so canReplay and the program labels are applied;
				// the list and index also go to the application.
				mHandler.sendEmptyMessage(6);
				fmapps.setRadiostationprogram(listProgram);
				fmapps.setNotifycationHuifang(huiFangPosition);
			}
			break;
		}
	}

	

	@Override
	protected void initDataOnStart(String result, int code) {
		
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		
	}
	/**
	 * 判断channelID是否在this.nowLiveRadio中存在
	 * 
	 */
	private boolean isExistsChannelID(String channelID){
		// Linear scan with equals that stops at the first match; since case 300 calls it for each
		// frequency, the alignment costs frequencies times replies.
		boolean isExist = false;
		for (int i = 0; i < nowLiveRadio.size(); i++) {
			String channel = nowLiveRadio.get(i).getChannelId();
			if(channel.equals(channelID)){
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		setData(result, code);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://电台gridviewData
				initGridViewData();
				break;
			case 1:
				initData();
				break;
			case 2:
				// Opening on page 0 sets Configs.isClickFirstRecommend, which SrollDetailView
				// consumes to start that page once.
				if(lvposition == 0){
					Configs.isClickFirstRecommend = true;
				}
				ftv_name.setText(listfrequence.get(lvposition).getName());
				gallery.setCurrent(lvposition);
				mQuickPagerAdapter.notifyDataSetChanged();
				break;
			case 3:
				// Message 3 moves the gallery without notifying the adapter; message 4 sends it
				// right after rebuilding, when a refresh is not needed.
				ftv_name.setText(listfrequence.get(lvposition).getName());
				gallery.setCurrent(lvposition);
				break;
			case 40:
				// Credit toasts from toDealWithSum carry their text, such as "+5", in msg.obj.
				UserToast.showImageToast(RadioLivePlayFromRecommendActivity.this,
						msg.obj.toString());
				break;
			case 4:
				initViewRadioStation();
				mHandler.sendEmptyMessage(3);
				break;
			case 5:
				initViewSpinner();
				break;
			case 6:
				mQuickPagerAdapter.notifyDataSetChanged();
				break;
			case 7:
				break;
			// Sent 2000 ms after play() as a fallback, so the loading dialog closes even if no
			// "isplay" state 0 arrives.
			case 18:
				dismisLoadingDialog();
				break;
			}
		}
	};
	
	private void findView(){
		// Looks up the fixed views and makes this activity the click listener of back, share,
		// station name, clock and program list; rl_gv is looked up later, during page binding.
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		view_mask = findViewById(R.id.view_mask);
		gv = (GridView) findViewById(R.id.gv);
		ftv_name = (FontTextView) findViewById(R.id.ftv_name);
		tv_programme_list = (TextView) findViewById(R.id.tv_programme_list);
		tv_programme_list.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		gallery = (Gallery) findViewById(R.id.gallery);
		tv_share = (FontTextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);
		ftv_radio_name = (TextView) findViewById(R.id.ftv_radio_name);
		ftv_radio_name.setOnClickListener(this);
		tv_clock = (TextView) findViewById(R.id.tv_clock);
		tv_clock.setOnClickListener(this);
		view_shadow = findViewById(R.id.view_shadow);
	}

	private List<String> getRadioStation(List<RadioStationBean> list) {
		// Keeps listradio's order, so grid index i names listradio entry i, which the grid click
		// handler relies on when it reads the station id.
		List<String> listRadionstatio = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			listRadionstatio.add(list.get(i).getName());
		}
		return listRadionstatio;
	}

	/**
	 * 电台频率数据转换channelID(get请求)
	 * */
	private String getChannelIdString(List<FrequencyBean> listfrequence) {
		// Appends each id with a trailing comma and cuts at the last comma: ids A, B and C give
		// "A,B,C". Both callers pass only non-empty lists.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < listfrequence.size(); i++) {
			sb.append(listfrequence.get(i).getChannelID() + ",");
		}
		return sb.toString().substring(0, sb.toString().lastIndexOf(","));
	}

	/**
	 * 初始化电台gridviewData
	 * */
	private void initGridViewData() {
		// The grid adapter gets the names in list order, and the first station becomes the
		// displayed one until the user picks another.
		RadioLivePlayGridViewAdapter adapter = new RadioLivePlayGridViewAdapter(this, list1);
		gv.setAdapter(adapter);
		ftv_radio_name.setText(list1.get(0));
	}
	
	private void initData(){
		// Requests the now-live program of every page's channel at once through channelIdString.
		// Without a network only a toast appears, and the pages keep empty program labels.
		if(IsNonEmptyUtils.isNet(RadioLivePlayFromRecommendActivity.this)){
			String url = String.format(Configs.Url_Radio_LiveProgram,channelIdString);
			String cacheKey_img = url + "get";
			RequestData(url, cacheKey_img, Configs.attr_radiostationLiveProgram);
		}else {
			UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this,
					getResources().getString(R.string.noNetWork));
		}
	}
	
	/**
	 * Requests the station list that fills the grid; as in every request here, the cache key is
	 * the URL followed by "get".
	 */
	private void initData1(){
		if(IsNonEmptyUtils.isNet(RadioLivePlayFromRecommendActivity.this)){
			String cacheKey_img = Configs.Url_Radio_Station + "get";
			RequestData(Configs.Url_Radio_Station, cacheKey_img, Configs.attr_radiostation);
		}else {
			UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this,
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * 初始化广播
	 * */
	private void intitIntentBroast() {
		// 先注销旧的接收器，避免重复注册
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		// A fresh receiver on every call, including every page binding. The "UI2" broadcast with
		// UISTATE2 "2" is sent on each call before the new receiver is registered.
		receiver = new MyBroadcastReceiver();
		Intent intent = new Intent();
		intent.setAction("UI2");
		intent.putExtra("UISTATE2", "2");
		RadioLivePlayFromRecommendActivity.this.sendBroadcast(intent);
		// The filter lists the player actions this screen listens to; onReceive compares the
		// action string of each intent it gets.
		IntentFilter filter = new IntentFilter();
		filter.addAction("isplay");
        filter.addAction("info");
        filter.addAction("current");
        filter.addAction("current_seekto");
        filter.addAction("BTNMODE");
        filter.addAction("M");
        registerReceiver(receiver, filter);
	}
	
	/**
	 * Builds a new pager adapter over the current listfrequence on every call, so callers rebuild
	 * after the list changes. The grid click listener is attached again each time.
	 */
	private void initViewRadioStation(){
		mQuickPagerAdapter = new QuickPagerAdapter<FrequencyBean>(this,
				R.layout.zhibo_play_layout_item, listfrequence) {
			// Binds one page: cover, frequency name, now-live program and time, then attaches the
			// play, previous and next listeners that match the mode in tag and whether this page
			// is the one playing.
			@Override
			protected void convertView(final BaseAdapterHelper helper,
					FrequencyBean item, final int position) {
				final RoundedImageView img_album = (RoundedImageView) helper.getView().findViewById(
						R.id.img_album);
				// Overwrites the holder stored for this page, so the play-box refresh reaches the
				// view bound most recently.
				mapHelper.put(position, helper);
				//分辨率2560
				if(screenHeight == 2560 && screenWidth == 1440){
				LayoutParams layoutparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,1000);
			    img_album.setLayoutParams(layoutparams);
				}
			    final FontTextView ft_channel = (FontTextView) helper.getView()
						.findViewById(R.id.ft_channel);
				final FontTextView ft_livename = (FontTextView) helper.getView()
						.findViewById(R.id.ft_livename);
				final FontTextView ft_time = (FontTextView) helper.getView()
						.findViewById(R.id.ft_time);
				final CheckBox img_radioPlay = (CheckBox) helper.getView().findViewById(
						R.id.img_radioPlay);
				final ImageView ib_next = (ImageView) helper.getView()
						.findViewById(R.id.ib_next);
				final ImageView img_up = (ImageView) helper.getView().findViewById(
						R.id.img_up);
				// The grid container belongs to the activity layout, not to the page; it is looked
				// up here so the grid click handler and the station-name toggle can reach it.
				rl_gv = (RelativeLayout) findViewById(R.id.rl_gv);
				System.out.println("beizhixiang>>>beizhixiang");
				if (IsNonEmptyUtils.isList(listfrequence)) {
					if(IsNonEmptyUtils.isString(listfrequence.get(position).getChannelPic2())){
						if(listfrequence.get(position).getChannelPic2().startsWith("http://")){
							imageLoader.displayImage(listfrequence.get(position).getChannelPic2(), img_album, options);
						}else{
							imageLoader.displayImage(Configs.Base_img+listfrequence.get(position).getChannelPic2(), img_album, options);
						}
					}else{
						img_album.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this, R.drawable.replace));
					}
					// A frequency without a rate name hides its label instead of showing an empty
					// one.
					if(TextUtils.isEmpty(item.getRateName())){
						ft_channel.setVisibility(View.GONE);
					}else{
					ft_channel.setText(item.getRateName());
					}
					// The program labels read nowLiveRadioStation at this page's index, which the
					// alignment in case 300 keeps valid for the list it built.
					if(IsNonEmptyUtils.isList(nowLiveRadioStation)){
						System.out.println("beizhixiang>>>beizhixiang1");
						if(IsNonEmptyUtils.isString(nowLiveRadioStation.get(position).getName())){
							ft_livename.setText(nowLiveRadioStation.get(position).getName());
						}else{
							ft_livename.setText("");
						}if(IsNonEmptyUtils.isString(nowLiveRadioStation.get(position).getStartTime()) && IsNonEmptyUtils.isString(nowLiveRadioStation.get(position).getEndTime())){
							// Start and end are cut to their first five characters: "08:00:00" and
							// "09:30:00" give "08:00-09:30". Both must be non-empty and at least
							// five characters long.
							String time =nowLiveRadioStation.get(position).getStartTime().substring(0, 5)	+"-"+nowLiveRadioStation.get(position).getEndTime().substring(0, 5);
							ft_time.setText(time);
						}else{
							ft_time.setText("");
						}
					}
					// Greys out and disables previous when the program table entry at this page's
					// index has canReplay "0"; with no table loaded, previous stays as the layout
					// draws it.
					if(listProgram!=null && listProgram.size() > position){
						if(listProgram.get(position).getCanReplay().equals("0") ){
							img_up.setClickable(false);
							img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.previous_live_grey));
						}
					}
					// Live mode: the receiver is registered again, next is disabled and greyed on
					// every page, and the listeners below start live or replay playback.
					if((tag != null && tag.equals("live"))){
						intitIntentBroast();
						ib_next.setClickable(false);
						ib_next.setEnabled(false);
						ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live_grey));
						// The checked state after the tap decides: checked starts this page's live
						// stream, unchecked pauses it. Network type -1 only shows a toast, type 1
						// plays at once, and type 0 plays only if getAllowPlay allows it,
						// otherwise opens the dialog tagged play1 with this page kept in
						// allowPlayPosition.
						img_radioPlay.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// 播放
								   if (img_radioPlay.isChecked()) {
										if(FMApplication.getNetType()==-1){
											UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
										}else if(FMApplication.getNetType()==0){
											allowPlayPosition = position;
											if(FMApplication.getAllowPlay()){
												Configs.notifycationName = listfrequence.get(position).getName();
												fmapps.setPlayIsFlag(true);
												Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
														MediaPlayService.class);
												intent.putExtra("Play_State", "play");
												intent.putExtra("position",position);
												// The whole list goes with the intent, so the
												// service gets the stream of this page from it by
												// position.
												intent.putExtra("listData", (Serializable) listfrequence);
												intent.putExtra("type",Configs.LivePlayLeiXing);
												startService(intent);
											}else{
												//提示播放
												DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
														"play1",RadioLivePlayFromRecommendActivity.this);
											}
										}else if(FMApplication.getNetType()==1){
											Configs.notifycationName = listfrequence.get(position).getName();
											fmapps.setPlayIsFlag(true);
											Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
													MediaPlayService.class);
											intent.putExtra("Play_State", "play");
											intent.putExtra("position",position);
											intent.putExtra("listData", (Serializable) listfrequence);
											intent.putExtra("type",Configs.LivePlayLeiXing);
											startService(intent);
										}
								   } else {
									   // 暂停
										allowPlayPosition = position;
								    	fmapps.setPlayIsFlag(false);
										Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
													MediaPlayService.class);
											intent.putExtra("Play_State", "pause");
											intent.putExtra("type",Configs.LivePlayLeiXing);
											intent.putExtra("position",position);
											intent.putExtra("listData", (Serializable) listfrequence);
											startService(intent);
								}
							}
						});
						// Steps back through the program table to replay earlier programs; greying
						// and enabling of previous and next follow the new huiFangPosition.
						img_up.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {	
								// The index is decremented before the bounds check. At 0 or below,
								// playback falls back to program 0, the index stays 0 and "previous"
								// is greyed out. Above 0, both directions stay enabled.
								huiFangPosition = huiFangPosition -1;
								// Binding viewItem before registering makes the receiver drive
								// this page's seek bar for the replay about to start.
								viewItem = helper;
								intitIntentBroast();
								if(huiFangPosition <= 0){
									huiFangPosition = 0;
									if(FMApplication.getNetType()==-1){
										UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
									}else if(FMApplication.getNetType()==0){
										if(FMApplication.getAllowPlay()){
											if(IsNonEmptyUtils.isList(listProgram)){
											img_up.setClickable(false);
											ib_next.setClickable(true);
											ib_next.setEnabled(true);
											img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.previous_live_grey));
											Configs.notifycationName = listProgram.get(0).getName();
											Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
													MediaPlayService.class);
												intent.putExtra("Play_State", "play");
												// Replay intents carry livePosition, the playing
												// page, and the m3u8 address of the chosen program.
												intent.putExtra("position",livePosition);
												intent.putExtra("url", listProgram.get(0).getM3U8());
												intent.putExtra("type",Configs.HuiFangLeiXing);
												startService(intent);
										}else{
											UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noHuifang));
										}
									}else{
										//提示播放
										DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
												"play3",RadioLivePlayFromRecommendActivity.this);
									}
									}else if(FMApplication.getNetType()==1){
											if(IsNonEmptyUtils.isList(listProgram)){
												img_up.setClickable(false);
												ib_next.setClickable(true);
												ib_next.setEnabled(true);
												img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.previous_live_grey));
												Configs.notifycationName = listProgram.get(0).getName();
												Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
														MediaPlayService.class);
												intent.putExtra("Play_State", "play");
												intent.putExtra("position",livePosition);
												intent.putExtra("url", listProgram.get(0).getM3U8());
												intent.putExtra("type",Configs.HuiFangLeiXing);
												startService(intent);
											}else{
												UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noHuifang));
											}
									   }
								  }else{
									  if(FMApplication.getNetType()==-1){
											UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
										}else if(FMApplication.getNetType()==0){
											if(FMApplication.getAllowPlay()){
												if(IsNonEmptyUtils.isList(listProgram)){
												img_up.setClickable(true);
												ib_next.setClickable(true);
												ib_next.setEnabled(true);
 												ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live));
 												img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.previous_live));
												Configs.notifycationName = listProgram.get(huiFangPosition).getName();
												Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
														MediaPlayService.class);
												intent.putExtra("Play_State", "play");
												intent.putExtra("position",livePosition);
												intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
												intent.putExtra("type",Configs.HuiFangLeiXing);
												startService(intent);
											}else{
												UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noHuifang));
											}
										}else{
											//提示播放
											DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
													"play4",RadioLivePlayFromRecommendActivity.this);
										}
									  }else if(FMApplication.getNetType()==1){
										  if(IsNonEmptyUtils.isList(listProgram)){
											  img_up.setClickable(true);
											  ib_next.setClickable(true);
											  ib_next.setEnabled(true);
											  ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live));
											  img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.previous_live));
											  Configs.notifycationName = listProgram.get(huiFangPosition).getName();
											  Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
														MediaPlayService.class);
												intent.putExtra("Play_State", "play");
												intent.putExtra("position",livePosition);
												intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
												intent.putExtra("type",Configs.HuiFangLeiXing);
												startService(intent);
										  }else{
											  UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noHuifang));
										  }
									  }
									
								  }
								
								// The labels follow the program now selected, whether or not
								// playback started; a dialog or a missing network leaves the
								// labels changed.
								if (IsNonEmptyUtils.isList(listProgram)) {
									if(listProgram != null && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getName())){
										ft_livename.setText(listProgram.get(huiFangPosition).getName());
									}else{
										ft_livename.setText("");
									}if(listProgram != null && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getStartTime()) && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getEndTime())){
										String time =listProgram.get(huiFangPosition).getStartTime().substring(0, 5)	+"-"+listProgram.get(huiFangPosition).getEndTime().substring(0, 5);
										ft_time.setText(time);
									}else{
										ft_time.setText("");
									}
								}
							}
						});
						// Steps forward one program. If it is of type live, the channel's live
						// stream resumes and next is greyed; otherwise its replay plays with both
						// buttons enabled. Example: at 1 with program 2 of type live, the tap
						// returns to the live stream.
						ib_next.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								huiFangPosition = huiFangPosition +1;
								viewItem = helper;
								intitIntentBroast();
								//判断是否是直播
								if(listProgram.get(huiFangPosition).getType().equals("live")){
									if(FMApplication.getNetType()==-1){
										UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
									}else if(FMApplication.getNetType()==0){
										if(FMApplication.getAllowPlay()){
											img_up.setClickable(true);
											ib_next.setClickable(false);
											ib_next.setEnabled(false);
											ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live_grey));
											Configs.notifycationName = listProgram.get(huiFangPosition).getName();
											Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
														MediaPlayService.class);
												intent.putExtra("Play_State", "play");
												// Returning to live sends livePosition with the
												// frequency list, so the service plays the playing
												// page's channel, not the program's m3u8.
												intent.putExtra("position",livePosition);
												intent.putExtra("listData", (Serializable) listfrequence);
												intent.putExtra("type",Configs.LivePlayLeiXing);
												startService(intent);
										}else{
											//提示播放
											DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
													"play5",RadioLivePlayFromRecommendActivity.this);
										}
									}else if(FMApplication.getNetType()==1){
										img_up.setClickable(true);
										ib_next.setClickable(false);
										ib_next.setEnabled(false);
										ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live_grey));
										Configs.notifycationName = listProgram.get(huiFangPosition).getName();
										Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
													MediaPlayService.class);
											intent.putExtra("Play_State", "play");
											intent.putExtra("position",livePosition);
											intent.putExtra("listData", (Serializable) listfrequence);
											intent.putExtra("type",Configs.LivePlayLeiXing);
											startService(intent);
									}

								}else{
									if(FMApplication.getNetType()==-1){
										UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
									}else if(FMApplication.getNetType()==0){
										if(FMApplication.getAllowPlay()){
											img_up.setClickable(true);
											ib_next.setClickable(true);
											ib_next.setEnabled(true);
											img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.previous_live));
											ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live));
											Configs.notifycationName = listProgram.get(huiFangPosition).getName();
											Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
														MediaPlayService.class);
												intent.putExtra("Play_State", "play");
												intent.putExtra("position",livePosition);
												intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
												intent.putExtra("type",Configs.HuiFangLeiXing);
												startService(intent);
										}else{
											//提示播放
											DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
													"play6",RadioLivePlayFromRecommendActivity.this);
										}
									}else if(FMApplication.getNetType()==1){
										img_up.setClickable(true);
										ib_next.setClickable(true);
										ib_next.setEnabled(true);
										img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.previous_live));
										ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live));
										Configs.notifycationName = listProgram.get(huiFangPosition).getName();
										Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
													MediaPlayService.class);
											intent.putExtra("Play_State", "play");
											intent.putExtra("position",livePosition);
											intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
											intent.putExtra("type",Configs.HuiFangLeiXing);
											startService(intent);
									}
								}
								if(listProgram!=null && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getName())){
									ft_livename.setText(listProgram.get(huiFangPosition).getName());
								}else{
									ft_livename.setText("");
								}if(listProgram != null && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getStartTime()) && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getEndTime())){
									String time =listProgram.get(huiFangPosition).getStartTime().substring(0, 5)	+"-"+listProgram.get(huiFangPosition).getEndTime().substring(0, 5);
									ft_time.setText(time);
								}else{
									ft_time.setText("");
								}
								
							}
						});
					}else{
						// Not live mode, as after a replay chosen elsewhere: the page of the
						// playing channel gets replay controls around huiFangPosition, and every
						// other page gets the same live controls as live mode.
						intitIntentBroast();
						System.out.println("livePosition"+livePosition);
						// livePosition is the playing page here, so only that page shows the
						// program at huiFangPosition instead of its now-live entry.
						if(livePosition == position){
							viewItem = helper;
							if(listProgram != null && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getName())){
								ft_livename.setText(listProgram.get(huiFangPosition).getName());
							}else{
								ft_livename.setText("");
							}if(listProgram != null && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getStartTime()) && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getEndTime())){
								String time =listProgram.get(huiFangPosition).getStartTime().substring(0, 5)	+"-"+listProgram.get(huiFangPosition).getEndTime().substring(0, 5);
								ft_time.setText(time);
							}else{
								ft_time.setText("");
							}
						ib_next.setClickable(true);
						ib_next.setEnabled(true);
						ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live));
						// Same forward step as in live mode, but the intents carry this page's
						// position and allowPlayPosition is recorded before the permission check.
						ib_next.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								huiFangPosition = huiFangPosition +1;
								//判断是否是直播
								if(listProgram.get(huiFangPosition).getType().equals("live")){
									if(FMApplication.getNetType()==-1){
										UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
									}else if(FMApplication.getNetType()==0){
										//获取是否允許播放
										allowPlayPosition = position;
										if(FMApplication.getAllowPlay()){
											ib_next.setClickable(false);
											ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live_grey));
											Configs.notifycationName = listfrequence.get(position).getName();
											Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
														MediaPlayService.class);
												intent.putExtra("Play_State", "play");
												intent.putExtra("position",position);
												intent.putExtra("listData", (Serializable) listfrequence);
												intent.putExtra("type",Configs.LivePlayLeiXing);
												startService(intent);
										}else{
											//提示播放
											DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
													"play7",RadioLivePlayFromRecommendActivity.this);
										}
										
									}else if(FMApplication.getNetType()==1){
										ib_next.setClickable(false);
										ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live_grey));
										Configs.notifycationName = listfrequence.get(position).getName();
										Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
												MediaPlayService.class);
										intent.putExtra("Play_State", "play");
										intent.putExtra("position",position);
										intent.putExtra("listData", (Serializable) listfrequence);
										intent.putExtra("type",Configs.LivePlayLeiXing);
										startService(intent);
									}
								}else{
									if(FMApplication.getNetType()==-1){
										UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
									}else if(FMApplication.getNetType()==0){
										allowPlayPosition = position;
										if(FMApplication.getAllowPlay()){
											ib_next.setClickable(true);
											img_up.setClickable(true);
											ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live));
											Configs.notifycationName = listProgram.get(huiFangPosition).getName();
											Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
														MediaPlayService.class);
												intent.putExtra("Play_State", "play");
												intent.putExtra("position",position);
												intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
												intent.putExtra("type",Configs.HuiFangLeiXing);
												startService(intent);
										}else{
											//提示播放
											DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
													"play8",RadioLivePlayFromRecommendActivity.this);
										}
									}else if(FMApplication.getNetType()==1){
										ib_next.setClickable(true);
										img_up.setClickable(true);
										ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live));
										Configs.notifycationName = listProgram.get(huiFangPosition).getName();
										Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
													MediaPlayService.class);
											intent.putExtra("Play_State", "play");
											intent.putExtra("position",position);
											intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
											intent.putExtra("type",Configs.HuiFangLeiXing);
											startService(intent);
									}
								}
								
								if(listProgram != null && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getName())){
									ft_livename.setText(listProgram.get(huiFangPosition).getName());
								}else{
									ft_livename.setText("");
								}
								if(listProgram != null && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getStartTime()) && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getEndTime())){
									String time =listProgram.get(huiFangPosition).getStartTime().substring(0, 5)	+"-"+listProgram.get(huiFangPosition).getEndTime().substring(0, 5);
									ft_time.setText(time);
								}else{
									ft_time.setText("");
								}
								
							}
						});
						img_up.setEnabled(true);
						// Same backward step as in live mode, with this page's position in the
						// intents; reaching 0 greys previous and plays program 0.
						img_up.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								huiFangPosition = huiFangPosition -1;
								if(huiFangPosition <= 0){
									huiFangPosition = 0;
									if(FMApplication.getNetType()==-1){
										UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
									}else if(FMApplication.getNetType()==0){
										allowPlayPosition = position;
										if(FMApplication.getAllowPlay()){
											img_up.setClickable(false);
											img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.previous_live_grey));
											Configs.notifycationName = listProgram.get(0).getName();
											Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
													MediaPlayService.class);
												intent.putExtra("Play_State", "play");
												intent.putExtra("position",position);
												intent.putExtra("url", listProgram.get(0).getM3U8());
												intent.putExtra("type",Configs.HuiFangLeiXing);
												startService(intent);
										 }else{
											//提示播放
											DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
													"play9",RadioLivePlayFromRecommendActivity.this);
										}
									}else if(FMApplication.getNetType()==1){
											img_up.setClickable(false);
											img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.previous_live_grey));
											Configs.notifycationName = listProgram.get(0).getName();
											Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
													MediaPlayService.class);
												intent.putExtra("Play_State", "play");
												intent.putExtra("position",position);
												intent.putExtra("url", listProgram.get(0).getM3U8());
												intent.putExtra("type",Configs.HuiFangLeiXing);
												startService(intent);
									}
								  }else{
									  if(FMApplication.getNetType()==-1){
											UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
										}else if(FMApplication.getNetType()==0){
											allowPlayPosition = position;
											if(FMApplication.getAllowPlay()){
												img_up.setClickable(true);
												img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.previous_live));
												Configs.notifycationName = listProgram.get(huiFangPosition).getName();
												Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
														MediaPlayService.class);
													intent.putExtra("Play_State", "play");
													intent.putExtra("position",position);
													intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
													intent.putExtra("type",Configs.HuiFangLeiXing);
													startService(intent);
											}else{
												//提示播放
												DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
														"play10",RadioLivePlayFromRecommendActivity.this);
											}
										  }else if(FMApplication.getNetType()==1){
											  img_up.setClickable(true);
											  img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.previous_live));
											  Configs.notifycationName = listProgram.get(huiFangPosition).getName();
											  Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
														MediaPlayService.class);
												intent.putExtra("Play_State", "play");
												intent.putExtra("position",position);
												intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
												intent.putExtra("type",Configs.HuiFangLeiXing);
												startService(intent);
										  }
								  }
								
								if(listProgram != null && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getName())){
									ft_livename.setText(listProgram.get(huiFangPosition).getName());
								}else{
									ft_livename.setText("");
								}if(listProgram!= null && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getStartTime()) && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getEndTime())){
									String time =listProgram.get(huiFangPosition).getStartTime().substring(0, 5)	+"-"+listProgram.get(huiFangPosition).getEndTime().substring(0, 5);
									ft_time.setText(time);
								}else{
									ft_time.setText("");
								}
							}
						});
						
						// Checked plays the replay of the current program, unchecked pauses it;
						// the notification name follows the program at huiFangPosition.
						img_radioPlay.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(img_radioPlay.isChecked()){
									if(FMApplication.getNetType()==-1){
										UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
									}else if(FMApplication.getNetType()==0){
										allowPlayPosition = position;
										if(FMApplication.getAllowPlay()){
											fmapps.setPlayIsFlag(true);
											Configs.notifycationName = listProgram.get(huiFangPosition).getName();
											fmapps.setPlayIsFlag(true);
											Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
														MediaPlayService.class);
												intent.putExtra("Play_State", "play");
												intent.putExtra("position",position);
												intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
												intent.putExtra("type",Configs.HuiFangLeiXing);
												startService(intent);
										}else{
											//提示播放
											DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
													"play11",RadioLivePlayFromRecommendActivity.this);
										}
									}else if(FMApplication.getNetType()==1){
										fmapps.setPlayIsFlag(true);
										Configs.notifycationName = listProgram.get(huiFangPosition).getName();
										fmapps.setPlayIsFlag(true);
										Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
													MediaPlayService.class);
											intent.putExtra("Play_State", "play");
											intent.putExtra("position",position);
											intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
											intent.putExtra("type",Configs.HuiFangLeiXing);
											startService(intent);
									}
								}else{
									allowPlayPosition = position;
									fmapps.setPlayIsFlag(false);
								    Configs.notifycationName = listProgram.get(huiFangPosition).getName();
									Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
												MediaPlayService.class);
										intent.putExtra("Play_State", "pause");
										intent.putExtra("type",Configs.HuiFangLeiXing);
										intent.putExtra("position",position);
										intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
										startService(intent);
								   }
							  }
							});
						}else{
							// Pages other than the playing one get live controls: next stays
							// disabled and the play box starts or pauses this page's live stream.
							ib_next.setClickable(false);
							ib_next.setEnabled(false);
							ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live_grey));
							img_radioPlay.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (img_radioPlay.isChecked()) {
										// 播放
										if(FMApplication.getNetType()==-1){
											UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
										}else if(FMApplication.getNetType()==0){
											allowPlayPosition = position;
											if(FMApplication.getAllowPlay()){
												Configs.notifycationName = listfrequence.get(position).getName();
												fmapps.setPlayIsFlag(true);
												Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
														MediaPlayService.class);
												intent.putExtra("Play_State", "play");
												intent.putExtra("position",position);
												intent.putExtra("listData", (Serializable) listfrequence);
												intent.putExtra("type",Configs.LivePlayLeiXing);
												startService(intent);
											}else{
												//提示播放
												DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
														"play1",RadioLivePlayFromRecommendActivity.this);
											}
										}else if(FMApplication.getNetType()==1){
											Configs.notifycationName = listfrequence.get(position).getName();
											fmapps.setPlayIsFlag(true);
											Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
													MediaPlayService.class);
											intent.putExtra("Play_State", "play");
											intent.putExtra("position",position);
											intent.putExtra("listData", (Serializable) listfrequence);
											intent.putExtra("type",Configs.LivePlayLeiXing);
											startService(intent);
										}
									} else {
										// 暂停
										allowPlayPosition = position;
										fmapps.setPlayIsFlag(false);
										Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
												MediaPlayService.class);
										intent.putExtra("Play_State", "pause");
										intent.putExtra("type",Configs.LivePlayLeiXing);
										intent.putExtra("position",position);
										intent.putExtra("listData", (Serializable) listfrequence);
										startService(intent);
									}
								}
								});
							// Backward step as in live mode, registering the receiver and binding
							// this page to viewItem first.
							img_up.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									huiFangPosition = huiFangPosition -1;
									viewItem = helper;
									intitIntentBroast();
									if(huiFangPosition <= 0){
										huiFangPosition = 0;
										if(FMApplication.getNetType()==-1){
											UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
										}else if(FMApplication.getNetType()==0){
											if(FMApplication.getAllowPlay()){
												if(IsNonEmptyUtils.isList(listProgram)){
													img_up.setClickable(false);
													ib_next.setClickable(true);
													ib_next.setEnabled(true);
													img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.previous_live_grey));
													Configs.notifycationName = listProgram.get(0).getName();
													Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
															MediaPlayService.class);
														intent.putExtra("Play_State", "play");
														intent.putExtra("position",livePosition);
														intent.putExtra("url", listProgram.get(0).getM3U8());
														intent.putExtra("type",Configs.HuiFangLeiXing);
														startService(intent);
												}else{
													UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noHuifang));
												}
											}else{
												//提示播放
												DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
														"play3",RadioLivePlayFromRecommendActivity.this);
											}
										}else if(FMApplication.getNetType()==1){
											if(IsNonEmptyUtils.isList(listProgram)){
												img_up.setClickable(false);
												ib_next.setClickable(true);
												ib_next.setEnabled(true);
												img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.previous_live_grey));
												Configs.notifycationName = listProgram.get(0).getName();
												Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
														MediaPlayService.class);
												intent.putExtra("Play_State", "play");
												intent.putExtra("position",livePosition);
												intent.putExtra("url", listProgram.get(0).getM3U8());
												intent.putExtra("type",Configs.HuiFangLeiXing);
												startService(intent);
											}else{
												UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noHuifang));
											}
										 }
								  }else{
									  if(FMApplication.getNetType()==-1){
											UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
										}else if(FMApplication.getNetType()==0){
											if(FMApplication.getAllowPlay()){
												if(IsNonEmptyUtils.isList(listProgram)){
												img_up.setClickable(true);
												ib_next.setClickable(true);
												ib_next.setEnabled(true);
												ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live));
												img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.previous_live));
												Configs.notifycationName = listProgram.get(huiFangPosition).getName();
												Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
														MediaPlayService.class);
													intent.putExtra("Play_State", "play");
													intent.putExtra("position",livePosition);
													intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
													intent.putExtra("type",Configs.HuiFangLeiXing);
													startService(intent);
												}else{
													UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noHuifang));
												}
											}else{
												//提示播放
												DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
														"play4",RadioLivePlayFromRecommendActivity.this);
											}
										  }else if(FMApplication.getNetType()==1){
											  if(IsNonEmptyUtils.isList(listProgram)){
												  img_up.setClickable(true);
												  ib_next.setClickable(true);
												  ib_next.setEnabled(true);
												  ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live));
												  img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.previous_live));
												  Configs.notifycationName = listProgram.get(huiFangPosition).getName();
												  Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
															MediaPlayService.class);
													intent.putExtra("Play_State", "play");
													intent.putExtra("position",livePosition);
													intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
													intent.putExtra("type",Configs.HuiFangLeiXing);
													startService(intent);
											  }else{
												  UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noHuifang));
											  }
										  }
									}
									
									if (IsNonEmptyUtils.isList(listProgram)) {
										if(listProgram != null && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getName())){
											ft_livename.setText(listProgram.get(huiFangPosition).getName());
										}else{
											ft_livename.setText("");
										}if(listProgram != null && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getStartTime()) && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getEndTime())){
											String time =listProgram.get(huiFangPosition).getStartTime().substring(0, 5)	+"-"+listProgram.get(huiFangPosition).getEndTime().substring(0, 5);
											ft_time.setText(time);
										}else{
											ft_time.setText("");
										}
									}
								}
							});
							// Forward step as in live mode, switching back to the live stream when
							// the next program is of type live.
							ib_next.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									huiFangPosition = huiFangPosition +1;
									viewItem = helper;
									intitIntentBroast();
									//判断是否是直播
									if(listProgram.get(huiFangPosition).getType().equals("live")){
										if(FMApplication.getNetType()==-1){
											UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
										}else if(FMApplication.getNetType()==0){
											if(FMApplication.getAllowPlay()){
												img_up.setClickable(true);
												ib_next.setClickable(false);
												ib_next.setEnabled(false);
												ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live_grey));
												Configs.notifycationName = listProgram.get(huiFangPosition).getName();
												Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
															MediaPlayService.class);
													intent.putExtra("Play_State", "play");
													intent.putExtra("position",livePosition);
													intent.putExtra("listData", (Serializable) listfrequence);
													intent.putExtra("type",Configs.LivePlayLeiXing);
													startService(intent);
											}else{
												//提示播放
												DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
														"play5",RadioLivePlayFromRecommendActivity.this);
											}
										}else if(FMApplication.getNetType()==1){
											img_up.setClickable(true);
											ib_next.setClickable(false);
											ib_next.setEnabled(false);
											ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live_grey));
											Configs.notifycationName = listProgram.get(huiFangPosition).getName();
											Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
														MediaPlayService.class);
												intent.putExtra("Play_State", "play");
												intent.putExtra("position",livePosition);
												intent.putExtra("listData", (Serializable) listfrequence);
												intent.putExtra("type",Configs.LivePlayLeiXing);
												startService(intent);
										}
	
									}else{
										if(FMApplication.getNetType()==-1){
											UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
										}else if(FMApplication.getNetType()==0){
											if(FMApplication.getAllowPlay()){
												img_up.setClickable(true);
												ib_next.setClickable(true);
												ib_next.setEnabled(true);
												img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.previous_live));
												ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live));
												Configs.notifycationName = listProgram.get(huiFangPosition).getName();
												Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
															MediaPlayService.class);
													intent.putExtra("Play_State", "play");
													intent.putExtra("position",livePosition);
													intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
													intent.putExtra("type",Configs.HuiFangLeiXing);
													startService(intent);
											}else{
												//提示播放
												DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
														"play6",RadioLivePlayFromRecommendActivity.this);
											}
										}else if(FMApplication.getNetType()==1){
											img_up.setClickable(true);
											ib_next.setClickable(true);
											ib_next.setEnabled(true);
											img_up.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.previous_live));
											ib_next.setImageBitmap(BitmapUtils.readBitMap(RadioLivePlayFromRecommendActivity.this,R.drawable.next_live));
											Configs.notifycationName = listProgram.get(huiFangPosition).getName();
											Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
														MediaPlayService.class);
												intent.putExtra("Play_State", "play");
												intent.putExtra("position",livePosition);
												intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
												intent.putExtra("type",Configs.HuiFangLeiXing);
												startService(intent);
										}
									}
									if(listProgram!=null && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getName())){
										ft_livename.setText(listProgram.get(huiFangPosition).getName());
									}else{
										ft_livename.setText("");
									}if(listProgram != null && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getStartTime()) && IsNonEmptyUtils.isString(listProgram.get(huiFangPosition).getEndTime())){
										String time =listProgram.get(huiFangPosition).getStartTime().substring(0, 5)	+"-"+listProgram.get(huiFangPosition).getEndTime().substring(0, 5);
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

			// Runs with the page index the gallery reports. It decides whether that page starts
			// playing: with controllTag "yes" it only tracks positions; otherwise it starts the
			// first page once, ignores a repeated report of the page already recorded, and plays a
			// page that differs from livePosition, fetching its program table at most once per
			// answer.
			@Override
			public void SrollDetailView(final BaseAdapterHelper helper,
					int positon, String item) {
				// While "yes", reports only refresh livePosition. The mode ends when the gallery
				// stands on Configs.scrollPosition, which onBackPressed and the back button store
				// when this screen is left.
				if(controllTag.equals("yes")){
					livePosition = livePage(positon);
					int scrollPosition = gallery.getPosition();
					if (Configs.scrollPosition != scrollPosition) {
					}else{
						Configs.scrollPosition = gallery.getPosition();
						controllTag = "no";
					}
					Configs.isClickFirstRecommend = false;
				}else{
					// Consumed on first use, so only one report triggers the automatic start of
					// page 0; first stops a second start within the same activity.
					if(Configs.isClickFirstRecommend){
						Configs.isClickFirstRecommend = false;
						if(IsNonEmptyUtils.isList(listfrequence)){
							//判断是否可以播放
							if(FMApplication.getNetType()==-1){
								UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
							}else if(FMApplication.getNetType()==0){
								allowPlayPosition = positon;
								if(FMApplication.getAllowPlay()){
									if(!first){
										first = true;
										play(positon);
									}
								}else{
									//提示播放
									DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
											"play13",RadioLivePlayFromRecommendActivity.this);
								}
							}else if(FMApplication.getNetType()==1){
								if(!first){
									first = true;
									play(positon);
								}
							}
							// One program-table request at a time: case 301 clears the flag when
							// the answer arrives. TimeUtil.getDate2 supplies the date of the
							// table.
							if(!isFirstHuiFang){
								isFirstHuiFang = true;
								initDataHuiFang(listfrequence.get(positon).getChannelID(), TimeUtil.getDate2());
							}
						 }
					}
					// A report of the page already recorded only refreshes livePosition: after
					// page 2 is recorded, another report for 2 returns here, while a move to 3
					// records 3 and goes on. onCreate sets the recorded page to -1 for a new
					// channel, so the first report always goes on.
					int scrollPosition = gallery.getPosition();
					if (Configs.scrollPositionRecommend != scrollPosition) {
						Configs.scrollPositionRecommend = gallery.getPosition();
					}else{
						livePosition = livePage(positon);
						return;
					}
					
					// Playback restarts only when the settled page differs from the one last
					// shown.
					if(livePosition != positon){
						// In live mode the new page plays straight away; the message sent next has
						// no handler action.
						if(tag!=null && tag.equals("live")){
							mHandler.sendEmptyMessage(7);
							//判断是否可以播放
							if(IsNonEmptyUtils.isList(listfrequence)){
								if(FMApplication.getNetType()==-1){
									UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
								}else if(FMApplication.getNetType()==0){
									allowPlayPosition = positon;
									if(FMApplication.getAllowPlay()){
										play(positon);
									}else{
										//提示播放
										DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
												"play13",RadioLivePlayFromRecommendActivity.this);
									}
								}else if(FMApplication.getNetType()==1){
									play(positon);
								}
								if(!isFirstHuiFang){
									isFirstHuiFang = true;
									initDataHuiFang(listfrequence.get(positon).getChannelID(), TimeUtil.getDate2());
								}
							}
							}else{
								// Outside live mode the reported page becomes viewItem, so the
								// seek bar the receiver drives follows it.
								viewItem = helper;
								//判断是否可以播放
								if(IsNonEmptyUtils.isList(listfrequence)){
									if(FMApplication.getNetType()==-1){
										UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
									}else if(FMApplication.getNetType()==0){
										allowPlayPosition = positon;
										if(FMApplication.getAllowPlay()){
											play(positon);
										}else{
											//提示播放
											DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
													"play13",RadioLivePlayFromRecommendActivity.this);
										}
									}else if(FMApplication.getNetType()==1){
										play(positon);
									}
									if(!isFirstHuiFang){
										isFirstHuiFang = true;
										initDataHuiFang(listfrequence.get(positon).getChannelID(), TimeUtil.getDate2());
									}
								}
							}
					// Back, share and the programme list name the channel that plays where this list
					// holds it, else the page shown.
					livePosition = livePage(positon);
				}}
			}
		};
		gallery.setAdapter(mQuickPagerAdapter);
		// Picking station i resets the page, the alignment cursor and the grid, then after 200 ms
		// requests station i's frequencies; their answer replaces the pages' list and refetches
		// now-live data.
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				positionss = position;
				lvposition = 0;
				count = -1;
				AnimationUtils.scaleDownFromTop(rl_gv);
				rl_gv.setVisibility(View.INVISIBLE);
				isGridViewVisible = false;
				ftv_radio_name.setText(list1.get(position));
				AnimationUtils.hideAlpha(view_shadow);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (IsNonEmptyUtils.isNet(RadioLivePlayFromRecommendActivity.this)) {
							String cacheKey_img = Configs.Url_Radio_frequency
									+ listradio.get(position).getStationID() + "get";
							RequestData(Configs.Url_Radio_frequency
									+ listradio.get(position).getStationID(),
									cacheKey_img, Configs.attr_frequency);
						} else {
							UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this,
									getResources().getString(R.string.noNetWork));
						}
					}
				}, 200);
			}
		});
	}
	/**
	 * Starts the live stream of one page: shows loading, which message 18 closes after 2000 ms at
	 * the latest, records the channel in channelId, Configs and the application, fills the
	 * notification data and sends the play intent with the whole list. livePosition becomes the
	 * page last, after everything else.
	 */
	private void play(int positon) {
		showLoadingDialog(this, "", "");
		mHandler.sendEmptyMessageDelayed(18, 2000);
		ftv_name.setText(listfrequence.get(positon).getName());
		channelId = listfrequence.get(positon).getChannelID();
		Configs.channelId = listfrequence.get(positon).getChannelID();
		fmapps.setPlayposition(positon);
		Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
			MediaPlayService.class);
		intent.putExtra("Play_State", "play");
		intent.putExtra("position",positon);
		intent.putExtra("listData", (Serializable) listfrequence);
		Configs.notifycationActor = listfrequence.get(positon).getName();
		Configs.notifycationImage = listfrequence.get(positon).getChannelPic2();
		// The program name comes from the aligned now-live list; when that list is empty the
		// notification keeps the name it had.
		if(IsNonEmptyUtils.isList(nowLiveRadioStation)){
			Configs.notifycationName = nowLiveRadioStation.get(positon).getName();
		}
		if(IsNonEmptyUtils.isList(listfrequence)){
			intent.putExtra("img", listfrequence.get(positon).getChannelPic2());
		}else{
			intent.putExtra("img", "");
		}
		if(IsNonEmptyUtils.isList(nowLiveRadioStation)){
			intent.putExtra("programname",nowLiveRadioStation.get(positon).getName());
		}else{
			intent.putExtra("programname","");
		}
		intent.putExtra("type", Configs.LivePlayLeiXing);
		startService(intent);
		livePosition = positon;
	}
	// 节目表
	private void initDataHuiFang(String channel, String date) {
		// Requests one channel's program table for the given date, with URL plus "get" as cache
		// key; without a network only a toast appears.
		if (IsNonEmptyUtils.isNet(RadioLivePlayFromRecommendActivity.this)) {
			String url = String.format(Configs.Url_Radio_Program, channel, date);
			String cacheKey_img = url + "get";
			System.out.println("cacheKey_img"+cacheKey_img);
			RequestData(url, cacheKey_img,
					Configs.attr_radiostationProgram);
		} else {
			UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this,
					getResources().getString(R.string.noNetWork));
		}
	}
	
	/**
	 * Publishes this screen's state to the application: page, lists, station index and whether the
	 * player plays, with play_state 0 meaning yes. The play flag is written twice and the later
	 * value is the one kept.
	 */
	private void setAppDatas() {
		fmapps.setPlayFlag(Configs.LivePlayLeiXing);
		fmapps.setPlayposition(lvposition);
		fmapps.setListfrequence(listfrequence);
		fmapps.setListradio(listradio);
		fmapps.setPlayIsFlag(play_state == 0);
		fmapps.setLivesipnpositon(positionss);
		fmapps.setPlayFlag(10002);
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity first; the lines after still run and record the playing page
		// and the gallery page in Configs for the next entry.
		super.onBackPressed();
		lvposition = livePosition;
		Configs.livePosition = livePosition;
		Configs.liveId = listfrequence.get(livespoation).getChannelID();
		Configs.scrollPosition = gallery.getPosition();
		setAppDatas();
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// finish only schedules the close, so the records below are still written; unlike
		// onBackPressed, the application state is not published again.
		case R.id.iv_back:
			finish();
			lvposition = livePosition;
			Configs.livePosition = livePosition;
			Configs.liveId = listfrequence.get(livespoation).getChannelID();
			Configs.scrollPosition = gallery.getPosition();
			break;
		case R.id.tv_share:
			postShare(RadioLivePlayFromRecommendActivity.this);
			break;
		case R.id.ftv_radio_name:
			// Each tap flips the grid: shown with scale and shadow animations, or hidden with the
			// reverse ones.
			isGridViewVisible = !isGridViewVisible;
			if (isGridViewVisible) {
				rl_gv.setVisibility(View.VISIBLE);
				AnimationUtils.scaleUpFromTop(rl_gv);
				AnimationUtils.showAlpha(view_shadow);
			}else{
				AnimationUtils.scaleDownFromTop(rl_gv);
				rl_gv.setVisibility(View.INVISIBLE);
				AnimationUtils.hideAlpha(view_shadow);
			}
			break;
		case R.id.tv_clock:// 定时
			// The timer popup rises at the bottom, with the mask faded in until it is dismissed.
			popWindow.showAtLocation(rl_root, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
			AnimationUtils.showAlpha(view_mask);
			break;
		case R.id.tv_programme_list:
			Intent intent = new Intent(this, ProgramListFragmentActivity.class);
			// The program list screen gets the channel at livePosition, the full lists, and that
			// position as a string.
			intent.putExtra("channelId", listfrequence.get(livePosition).getChannelID());
			intent.putExtra("listData", (Serializable) listfrequence);
			intent.putExtra("nowListData", (Serializable) nowLiveRadioStation);
			intent.putExtra("position", livePosition +"");
			intent.putExtra("radioposition", positionss);
			// The program list opens for a result with request code 1000.
			startActivityForResult(intent,1000);
			break;
		}
	}
	
	/**
	 * Shares the playing channel: title, text, image and link come from the entry at livePosition,
	 * while the column, rate and description fields come from the entry at livespoation. A
	 * logged-in user also triggers a request tagged "shareContent" with code 1000000.
	 */
	private void postShare(Activity activity) {
		SharePopupWindow share = new SharePopupWindow(this, 5,loginbean);
		ShareModel model=new ShareModel();
		model.setImageUrl(Configs.Base_img+listfrequence.get(livePosition).getChannelPic2());
		model.setTitle(listfrequence.get(livePosition).getName());
		model.setText(listfrequence.get(livePosition).getName());
		model.setUrl(listfrequence.get(livePosition).getShareURL());
		model.setLanmuname(listfrequence.get(livespoation).getName());
		model.setPinlvname(listfrequence.get(livespoation).getRateName());
		model.setDestrtion(listfrequence.get(livespoation).getName());
		share.initShareParams(model);
		share.showShareWindow();
		share.showAtLocation((View) findViewById(R.id.rl_root), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		if(loginbean!=null){
			// 调用请求数据方法-分享积分
					if (IsNonEmptyUtils.isNet(RadioLivePlayFromRecommendActivity.this)) {
						String url = String.format(Configs.Share_Jifen,loginbean.getUserID(),"shareContent"); 
						String cacheKey_img = url+"get";
						System.out.println("cacheKey" + cacheKey_img);
						RequestNoDateCache( url, cacheKey_img, 1000000);
					} else {
						UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this,
								getResources().getString(R.string.noNetWork));
							}
		}
	}

	/**
	 * Closes the timer popup and fades the mask; safe to call when it is already closed, as case 6
	 * of the popup listener does after the listener's own dismissal.
	 */
	private void dismissPopupWindow() {
		if (popWindow != null) {
			popWindow.dismiss();
			AnimationUtils.hideAlpha(view_mask);
		}
	}

	/**
	 * 0 means no timer is running, and the label returns to "定时"; any other value is remaining
	 * seconds, formatted by NumberUtil.toTime.
	 */
	@Override
	public void onTimeChanged(int timeRemaining) {
		if (timeRemaining == 0) {
			tv_clock.setText("定时");
		} else {
			tv_clock.setText(NumberUtil.toTime(timeRemaining));
		}
	}

	/**
	 * Subscribes this screen to the shared timer and sets the countdown in minutes; toBeObserver2
	 * does the same in seconds, to take over a countdown that is already running.
	 */
	private void toBeObserver(int minute) {
		TimeManager manager  = TimeManager.getInstance();	
		manager.addObserver(this);
		manager.setRemainingMinute(minute);
	}
	private void toBeObserver2(int second) {
		TimeManager manager  = TimeManager.getInstance();	
		manager.addObserver(this);
		manager.setRemainingSeconds(second);
	}
	
	/**
	 * Points the application's context, UI callback and Configs.mActivity back at this screen on
	 * every return, then checks whether a replay was chosen meanwhile.
	 */
	@Override
    protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		FMApplication.setContext(this);
		fmapps.setNotifycationRefreshUiInterface(this);
		Configs.mActivity = this;
		// A replay was chosen elsewhere: tag becomes "huifang", the program list and index come
		// from the application, and message 4 rebuilds the pages with replay controls on the
		// playing page. The marker is reset only when a list came back, so an empty list leaves it
		// set for the next resume.
		if(Configs.huiFang.equals("huifang")){
			tag = "huifang";
			listProgram = FMApplication.getRadiostationprogramList();
			huiFangPosition = FMApplication.getHuiFangPosition();
			if(IsNonEmptyUtils.isList(listProgram)){
			mHandler.sendEmptyMessage(4);
			Configs.huiFang = "live";
			}
		}
	}
	
	/**
	 * Analytics pause pairs with the onResume call.
	 */
	@Override
    protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The application reports the page to show; the gallery moves there and every page is rebound.
	 */
	@Override
	public void setAnimotion(boolean isAnimotion, int position) {
			lvposition = position;
			gallery.setCurrent(lvposition);
			mQuickPagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Same as setAnimotion: the reported page becomes lvposition, the gallery moves and the pages
	 * are rebound.
	 */
	@Override
	public void setDemondPlayData(int positon) {
			lvposition = positon;
			gallery.setCurrent(lvposition);
			mQuickPagerAdapter.notifyDataSetChanged();
	}

	/** The play boxes show the player: ticked only on the page of the channel that plays. */
	private void showPlayState() {
		// Passes -1 as the page shown, so no page counts as playing unless listfrequence holds the
		// playing channel.
		showPlayState(mapHelper, livePage(-1));
	}

	/** The page of the channel that plays where this list holds it, else shown. */
	private int livePage(int shown) {
		// play_state 0 is the state the receiver treats as playing, and is the flag passed on.
		return livePage(listfrequence, play_state == 0, shown);
	}

	/**
	 * Turns player broadcasts into screen state. The "isplay" block at the top runs for every
	 * state change; the rest needs a bound page in viewItem and drives its seek bar, the loading
	 * dialog and the replay step to the next program.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("isplay")) {
				// A broadcast without the state extra gives -1, which counts as not playing.
				play_state = intent.getIntExtra("state", -1);
				showPlayState();
				fmapps.setPlayIsFlag(play_state == 0);
				// The playing page is recomputed after each state change, falling back to the
				// gallery's current page.
				livePosition = livePage(gallery.getPosition());
			}
			// The rest is handled only after a page has been bound to viewItem. The seek bar is
			// looked up again on each broadcast from whichever page is current.
			if (viewItem != null) {
				// The seek bar is made visible and given the shared listener on every broadcast,
				// whichever page viewItem holds at that moment.
				seekBar = (SeekBar) viewItem.getView().findViewById(
						R.id.seekBar);
				seekBar.setVisibility(View.VISIBLE);
				seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
				if (intent.getAction().equals("isplay")) {
					play_state = intent.getIntExtra("state", -1);
					// State 1 clears the application's playing flag. State 0 sets it, closes the
					// loading dialog and, if an automatic close is pending, unpauses the sleep
					// timer.
					if (play_state == 1) {
						fmapps.setPlayIsFlag(false);;
						fmapps.isAutoClose();
					} else if (play_state == 0) {
						fmapps.setPlayIsFlag(true);;
						dismisLoadingDialog();
						if(fmapps.isAutoClose()){
							TimeManager.getInstance().setPaused(false);
						}
					}
				}
				if (intent.getAction().equals("info")) {
					// The duration sets the seek bar range, so later "current" values are
					// positions within it.
					int duration = Integer.valueOf(intent.getIntExtra(
							"duration", 0));
					seekBar.setMax(duration);
				}
				String action = intent.getAction();
				System.out.println("actionPause"+action);
				if (intent.getAction().equals("current")) {
					int current = intent.getIntExtra("current", 0);
					System.out.println("test" + current);
					// While the user drags, position updates are dropped so the thumb stays under
					// the finger.
					if (!tauchbooelan) {
						seekBar.setProgress(current);
					}
				}else if (intent.getAction().equals("currentPause")){
					// Handled only while ispause is set, and the flag is cleared on first use, so
					// a later "currentPause" does not move the bar.
					if(ispause){
						ispause = false;
					int duration = Integer.valueOf(intent.getIntExtra(
							"duration", 0));
					int current = intent.getIntExtra("current", 0);
					System.out.println("currentPause" + current + "<>" + duration);
					seekBar.setMax(duration);
					seekBar.setProgress(current);
					}
				}else if (intent.getAction().equals("seekpsi")) {
					}
				else if (intent.getAction().equals("nextto")) {
					// Steps only if another program follows: with 5 programs and huiFangPosition
					// 2, "next" goes out for 3; at 3 it goes out for 4, which equals size − 1, so
					// the "last one" toast shows too. At 4 nothing is sent.
					if (listProgram.size() > huiFangPosition + 1) {
						if(FMApplication.getNetType()==-1){
							UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
						}else if(FMApplication.getNetType()==0){
							//获取是否允許播放
							if(FMApplication.getAllowPlay()){
								MediaPlayService.controller = false;
								showLoadingDialog(RadioLivePlayFromRecommendActivity.this, "", "");
								Intent intenst = new Intent(RadioLivePlayFromRecommendActivity.this, MediaPlayService.class);
								intenst.putExtra("Play_State", "next");
								intenst.putExtra("position", huiFangPosition + 1);
								startService(intenst);
								if (huiFangPosition + 1 == listProgram.size() - 1) {
									UserToast.toSetToast(
											RadioLivePlayFromRecommendActivity.this,
											"已经是最后一首了！");
								}
								// The index advances only after the request goes out; when the
								// dialog opens instead, it stays where it was.
								huiFangPosition = huiFangPosition + 1;
							}else{
								//提示播放
								DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
										"next",RadioLivePlayFromRecommendActivity.this);
							}
							
						}else if(FMApplication.getNetType()==1){
							MediaPlayService.controller = false;
							showLoadingDialog(RadioLivePlayFromRecommendActivity.this, "", "");
							Intent intenst = new Intent(RadioLivePlayFromRecommendActivity.this, MediaPlayService.class);
							intenst.putExtra("Play_State", "next");
							intenst.putExtra("position", huiFangPosition + 1);
							startService(intenst);
							if (huiFangPosition + 1 == listProgram.size() - 1) {
								UserToast.toSetToast(
										RadioLivePlayFromRecommendActivity.this,
										"已经是最后一首了！");
							}
							huiFangPosition = huiFangPosition + 1;
						}
					}
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * Confirming once repeats the start the dialog held back, chosen by the tag the dialog
	 * carried.
	 */
	@Override
	public void setConfirm(String state) {
		setPlayState(state);
	}
	
	@Override
	public void setCanncel(String state) {
		// Cancelling ends any drag state, so "current" broadcasts move the seek bar again.
		tauchbooelan = false;
		// Nothing starts: the boxes show again what plays, and the application is marked playing
		// only while something plays on. Cancelling the permission dialog also sends a replay
		// pause for the current program with position 0 when the page shown is the one that
		// plays; a channel of another page plays on.
		showPlayState();
		fmapps.setPlayIsFlag(play_state == 0);
		if (IsNonEmptyUtils.isList(listProgram) && livePage(-1) == gallery.getPosition()) {
			Configs.notifycationName = listProgram.get(huiFangPosition).getName();
			Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this, MediaPlayService.class);
			intent.putExtra("Play_State", "pause");
			intent.putExtra("type",Configs.HuiFangLeiXing);
			intent.putExtra("position", 0);
			intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
			startService(intent);
		}
		
	}
	
	/**
	 * Stores isAllowPlay as true in the private "allowPlay" preferences, written with commit,
	 * which returns only once the write is done, then starts the withheld playback like
	 * setConfirm.
	 */
	@Override
	public void setAlwaysConfirm(String state) {
		//保存用能播放
				SharedPreferences spAllowPlay = getSharedPreferences("allowPlay", Activity.MODE_PRIVATE);
				Editor editor = spAllowPlay.edit();
				editor.putBoolean("isAllowPlay", true);
				editor.commit();
				setPlayState(state);
	}
	
	/**
	 * Each tag names the control that opened the dialog, and its branch repeats the start that
	 * control withheld. It reads huiFangPosition, livePosition and allowPlayPosition when the user
	 * answers, not when the dialog opened.
	 */
	private void setPlayState(String state){
		if(state.equals("play1")){
			// play1 also makes the confirmed page the playing one, so later replay intents and
			// sharing use it.
			livePosition = allowPlayPosition;
			Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
					MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position",allowPlayPosition);
			intent.putExtra("listData", (Serializable) listfrequence);
			intent.putExtra("type",Configs.LivePlayLeiXing);
			startService(intent);
		}else if(state.equals("play3")){
			Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
					MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position",livePosition);
			intent.putExtra("url", listProgram.get(0).getM3U8());
			intent.putExtra("type",Configs.HuiFangLeiXing);
			startService(intent);
		}else if(state.equals("play4")){
			//录播点击上一首执行的方法
			Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
						MediaPlayService.class);
				intent.putExtra("Play_State", "play");
				intent.putExtra("position",livePosition);
				intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
				intent.putExtra("type",Configs.HuiFangLeiXing);
				startService(intent);
		}else if(state.equals("play5")){
			Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
					MediaPlayService.class);
				intent.putExtra("Play_State", "play");
				intent.putExtra("position",livePosition);
				intent.putExtra("listData", (Serializable) listfrequence);
				intent.putExtra("type",Configs.LivePlayLeiXing);
				startService(intent);
		}else if(state.equals("play6")){
			Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
					MediaPlayService.class);
				intent.putExtra("Play_State", "play");
				intent.putExtra("position",livePosition);
				intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
				intent.putExtra("type",Configs.HuiFangLeiXing);
				startService(intent);
		}else if(state.equals("play7")){
			Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
					MediaPlayService.class);
				intent.putExtra("Play_State", "play");
				intent.putExtra("position",allowPlayPosition);
				intent.putExtra("listData", (Serializable) listfrequence);
				intent.putExtra("type",Configs.LivePlayLeiXing);
				startService(intent);
		}else if(state.equals("play8")){
			Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
						MediaPlayService.class);
				intent.putExtra("Play_State", "play");
				intent.putExtra("position",allowPlayPosition);
				intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
				intent.putExtra("type",Configs.HuiFangLeiXing);
				startService(intent);
		}else if(state.equals("play9")){
			//录播点击上一首执行的方法
			Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
						MediaPlayService.class);
				intent.putExtra("Play_State", "play");
				intent.putExtra("position",allowPlayPosition);
				intent.putExtra("url", listProgram.get(0).getM3U8());
				intent.putExtra("type",Configs.HuiFangLeiXing);
				startService(intent);
		}else if(state.equals("play10")){
			//录播点击上一首执行的方法
			Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
						MediaPlayService.class);
				intent.putExtra("Play_State", "play");
				intent.putExtra("position",allowPlayPosition);
				intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
				intent.putExtra("type",Configs.HuiFangLeiXing);
				startService(intent);
		}else if(state.equals("play11")){
			fmapps.setPlayIsFlag(true);
			Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this,
						MediaPlayService.class);
				intent.putExtra("Play_State", "play");
				intent.putExtra("position",allowPlayPosition);
				intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
				intent.putExtra("type",Configs.HuiFangLeiXing);
				startService(intent);
		}else if(state.equals("play13")){
			play(allowPlayPosition);
		}
	}

	

	

	/**
	 * Shared by every page's seek bar; the receiver attaches it to the bar of the page held in
	 * viewItem.
	 */
	private OnSeekBarChangeListener seekBarChangeListener = new OnSeekBarChangeListener() {

		// fromUser marks a drag; progress set from "current" broadcasts comes with false, which
		// clears the flag.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			tauchbooelan = fromUser;
			// A jump of more than 500 from the previous progress counts as a seek: going from 1000
			// to 1700 (700) passes the check, 1000 to 1400 does not.
			if (Math.abs(progress - lastProgress) > 500) {
				FMApplication application = (FMApplication) getApplication();
				application.isAutoClose();
			}
			if (lefttime != null) {
				
				//每次播放歌曲时候的正确的时间
				long currtime = (seekCurrrent-3600000) + seekBar.getProgress();
				lefttime.setText(DateUtil.getDateNews(currtime));
			}
			lastProgress = progress;
		}


		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		// Sends the seek when the finger lifts. Live mode sends an absolute time computed as in
		// onProgressChanged, with livePosition and the play URL of the entry at livespoation;
		// replay mode sends the progress value itself with the current program's m3u8.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if(tag.equals("live")){
				//判断是否可以播放
				if(FMApplication.getNetType()==-1){
					UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
					tauchbooelan = false;
				}else if(FMApplication.getNetType()==0){
					if(FMApplication.getAllowPlay()){
						showLoadingDialog(RadioLivePlayFromRecommendActivity.this, "", "");
						MediaPlayService.controller = false;
						Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this, MediaPlayService.class);
						intent.putExtra("Play_State", "seekto");
						//每次播放歌曲时候的正确的时间
						long longtime = (seekCurrrent-3600000) + seekBar.getProgress();
						intent.putExtra("seekto",  longtime);
						intent.putExtra("type",Configs.LivePlayLeiXing);
						intent.putExtra("position", livePosition);
						intent.putExtra("url", listfrequence.get(livespoation).getPlayUrl());
						startService(intent);
						// The drag flag is cleared once the seek is sent or the network is
						// missing, so position updates resume; while the permission dialog is open
						// it stays set.
						tauchbooelan = false;
					}else{
						//提示播放
						DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
								"seekto",RadioLivePlayFromRecommendActivity.this);
					}
				}else if(FMApplication.getNetType()==1){
					showLoadingDialog(RadioLivePlayFromRecommendActivity.this, "", "");
					MediaPlayService.controller = false;
					Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this, MediaPlayService.class);
					intent.putExtra("Play_State", "seekto");
					//每次播放歌曲时候的正确的时间
					long longtime = (seekCurrrent-3600000) + seekBar.getProgress();
					intent.putExtra("seekto",  longtime);
					intent.putExtra("type",Configs.LivePlayLeiXing);
					intent.putExtra("position", livePosition);
					intent.putExtra("url", listfrequence.get(livespoation).getPlayUrl());
					startService(intent);
					tauchbooelan = false;
				}
			}else{
				if(FMApplication.getNetType()==-1){
					UserToast.toSetToast(RadioLivePlayFromRecommendActivity.this, "网络已断开");
					tauchbooelan = false;
				}else if(FMApplication.getNetType()==0){
					if(FMApplication.getAllowPlay()){
						showLoadingDialog(RadioLivePlayFromRecommendActivity.this, "", "");
						MediaPlayService.controller = false;
						Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this, MediaPlayService.class);
						intent.putExtra("Play_State", "seekto");
						intent.putExtra("seekto", seekBar.getProgress());
						intent.putExtra("type",Configs.HuiFangLeiXing);
						intent.putExtra("position", lvposition);
						intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
						startService(intent);
						tauchbooelan = false;
					}else{
						//提示播放
						DialogUtils.showDialog(RadioLivePlayFromRecommendActivity.this, getResources().getString(R.string.noWifi),
								"seekto",RadioLivePlayFromRecommendActivity.this);
					}
				}else if(FMApplication.getNetType()==1){
					showLoadingDialog(RadioLivePlayFromRecommendActivity.this, "", "");
					MediaPlayService.controller = false;
					Intent intent = new Intent(RadioLivePlayFromRecommendActivity.this, MediaPlayService.class);
					intent.putExtra("Play_State", "seekto");
					intent.putExtra("seekto", seekBar.getProgress());
					intent.putExtra("type",Configs.HuiFangLeiXing);
					intent.putExtra("position", lvposition);
					intent.putExtra("url", listProgram.get(huiFangPosition).getM3U8());
					startService(intent);
					tauchbooelan = false;
				}
			}
		}
	};
	/**
	 * Applies one credit rule to the logged-in user's points, read from the local rule table by
	 * action. It returns true only when a rule exists and done plus alreadyDone stays under
	 * maxTime, and it writes the new point total and the updated count back.
	 */
	@SuppressLint("UseValueOf")
	public boolean toDealWithSum(final String action,int ss) {
		boolean isContinue = false;
		// A missing point value, null or the string "null", skips everything and returns false.
		if(loginbean != null && loginbean.getPoint() != null && !loginbean.getPoint().equals("null")){
		CreditRuleDBuser creditRule = new CreditRuleDBuser(RadioLivePlayFromRecommendActivity.this);
		List<CreditRuleBean> credit = creditRule.listByUserId(action);
			if(credit != null && credit.size() > 0){
				//查询出来可做次数
				int alearydone = new Integer(credit.get(0).getDone());
				//已做次数
				int ydone = new Integer(credit.get(0).getAlreadyDone());
				//最多获取积分数
				int max = new Integer(credit.get(0).getMaxTime());
					// Example: done 1, alreadyDone 2, maxTime 5 gives 3 < 5, so the rule applies;
					// with rewardType "1", 100 points and rewardNum 10 the total becomes 110, a
					// "+10" toast is posted when ss is not 0, done becomes 2 and the table gets 4.
					if(ydone+alearydone<max){
						String rewardtype = credit.get(0).getRewardType();
						int point = new Integer(loginbean.getPoint());
						int rewardnum = new Integer(credit.get(0).getRewardNum());
					if(rewardtype.equals("1")){
						point = point + rewardnum;
						if(ss!=0){
							Message msg = new Message();
							msg.what = 40;
							msg.obj = "+"+rewardnum;
							mHandler.sendMessage(msg);
							alearydone++;
						}
					}else{
						// Any rewardType other than "1" subtracts instead, toasts "-" with the
						// amount when ss is not 0, and lowers the done count by one.
						point = point - rewardnum;
						if(ss!=0){
							Message msg = new Message();
							msg.what = 40;
							msg.obj = "-"+rewardnum;
							mHandler.sendMessage(msg);
							alearydone--;
						}
					}
					loginbean.setPoint(point+"");
					creditRule.update(credit.get(0), alearydone+ydone);
					isContinue = true;
				}else{
					isContinue = false;
				}
			}
		}	
		return isContinue;
	}

}
