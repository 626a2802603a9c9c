/*
 * Shows one community board, opened with an "id" extra, and lets the user play its program, follow
 * it, and post or reply with text, pictures and voice clips. onCreate sends the header request,
 * and every network result comes back through the BaseActivity callbacks. setData or
 * initDataNetOrNoCache parse each result by its integer request code and turn it into a what-code
 * for mHandler, which makes all view changes on the main thread. Player state is shared with other
 * screens through the FMApplication instance (apps) and static Configs fields, which this class
 * both reads and rewrites before it starts MediaPlayService. communitybean is set only by message
 * 26, after the header parses to a non-empty list, so initViewHead and the follow-up list requests
 * run only after that.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.GridAdapter;
import com.bradenia.jiting.jwzt.adapter.InteractionListViewAdapter;
import com.bradenia.jiting.jwzt.adapter.VoteListViewAdapter;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.CreditRuleBean;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.GuanZhuBean;
import com.bradenia.jiting.jwzt.bean.HuoDongListBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.RadioStationBean;
import com.bradenia.jiting.jwzt.bean.TypeBean;
import com.bradenia.jiting.jwzt.dbuntils.CreditRuleDBuser;
import com.bradenia.jiting.jwzt.dbuntils.SheQuDBuser;
import com.bradenia.jiting.jwzt.download.DownloadTask;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.request.interfaces.CommunityReplyInterface;
import com.bradenia.jiting.jwzt.request.interfaces.DialogInterface;
import com.bradenia.jiting.jwzt.request.interfaces.NotifycationRefreshUiInterface;
import com.bradenia.jiting.jwzt.request.interfaces.PullableScrollViewListener;
import com.bradenia.jiting.jwzt.request.interfaces.VolumeListener;
import com.bradenia.jiting.jwzt.request.utils.TimeManager;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.sharesdk.ShareModel;
import com.bradenia.jiting.jwzt.sharesdk.SharePopupWindow;
import com.bradenia.jiting.jwzt.untils.AnimationUtils;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.DialogUtils;
import com.bradenia.jiting.jwzt.untils.FileUtil;
import com.bradenia.jiting.jwzt.untils.ImageLoaderComm;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.MediaManagerUtils;
import com.bradenia.jiting.jwzt.untils.MobileInfo;
import com.bradenia.jiting.jwzt.untils.PhotoChangeUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.untils.VersionDiffUtils;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.PullableCommunityListView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zc.RecordDemo.MyAudioRecorder;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides handling clicks, the activity receives several callbacks: recorder volume levels
 * (onCurrentVoice), player refreshes (setAnimotion), answers from the network-play dialog
 * (setConfirm, setCanncel, setAlwaysConfirm) and reply requests from the message adapter
 * (setreply). Its Handler.Callback method returns false. The messages posted in this class are
 * handled by the mHandler subclass instead.
 */
@SuppressLint("UseValueOf")
public class CommunityFromRecommendActivity extends BaseActivity implements
		View.OnClickListener, PullableScrollViewListener, VolumeListener,
		NotifycationRefreshUiInterface, Handler.Callback, CommunityReplyInterface,
		DialogInterface {
	private ImageView iv_back, iv_playing, iv_recording;
	private FontTextView ft_communit_num, ft_huodong, tv_share, ft_fchuodong;
	private TextView tv_username, tv4, ftv_letter, tv_shoutingnum, tv_list,
			tv_list2, ftv_send, ftv_canncel, tv_input, ftv_recording,
			ft_fcletter;

	private RoundedImageView img_touxiang, riv_select_photo, riv_input;
	private EditText et_input;
	private CheckBox cb_play, cb_play2, cb_like;
	/**
	 * Frame animation taken from iv_playing's background in findView. It runs while apps reports
	 * playback and is stopped on pause, so its state mirrors cb_play and cb_play2.
	 */
	private AnimationDrawable animators;
	private LinearLayout ll, ll2, ll_commnuityhudong;
	private ListView lv;
	private PullableCommunityListView lv_interaction;
	private RelativeLayout rl2, rl_zanwu, interaction, rl_recording, rl_cancel,
			rl_short;
	private PullableScrollView qsv;
	/**
	 * Play icon of the voice message currently playing in lv_interaction. It is reset to the idle
	 * drawable when another clip starts or the current one ends.
	 */
	private View root, viewanim;
	/**
	 * Header record for the shown community. It stays null until message 26 copies the first
	 * element of list. Many click handlers read it without a null check, so they rely on the
	 * header having loaded.
	 */
	private CommunityListBean communitybean;
	/**
	 * activituyid is the BBSID copied from communitybean in initViewHead. It is parsed with new
	 * Integer as the key of the local follow table, so a non-numeric value throws
	 * NumberFormatException. messageId is the message being answered, set by setreply.
	 */
	private String activituyid, messageId;
	/**
	 * reply is true from setreply until a send, cancel, upload callback or emptied input clears
	 * it, and it selects the reply upload paths. isExitPlay records that this screen paused the
	 * main player, so that the player is restarted afterwards. isFrequence and isRadioStation mark
	 * the arrival of each live list; both must be true before startServiceLive runs. isLivePlay
	 * flips on each live play/pause tap. isSlideOut marks a recording being cancelled by sliding
	 * up.
	 */
	private boolean hasAnimation, reply, isExitPlay, isRadioStation,
			isFrequence, isLivePlay, isSlideOut;
	private GuanZhuBean guanZhuBean;
	/**
	 * Blurred header background built on a worker thread in initViewHead and applied on the main
	 * thread by message 0.
	 */
	private BitmapDrawable blur_drawable;
	private ProgressBar pb_upload;
	private LoginResultBean loginbean;
	private FMApplication apps;
	private List<GuanZhuBean> gzStatus;
	private InteractionListViewAdapter adapter;
	/**
	 * Camera-or-album chooser. A tap on viewMask or tv_cancel dismisses it.
	 */
	private SelectPhotoPopupWindow selectPhotoPopupWindow;
	/**
	 * Preview popup for the chosen pictures, created in showPopuwindow. Messages 16 and 37 dismiss
	 * it without a null check, so it must exist before they run.
	 */
	private PopupWindow showPopupWindow;
	/**
	 * Dimming layer faded in behind the popups. Tapping it closes both popups.
	 */
	private View viewMask;
	/**
	 * Request code for the camera capture. The album picker uses 1, and onActivityResult tells the
	 * two apart by these values.
	 */
	public static final int PHOTOHRAPH = 100;
	private SheQuDBuser shequdb;
	/**
	 * True while voice mode is shown, with the hold-to-talk button visible and the text box
	 * hidden. riv_input toggles it.
	 */
	private boolean isText;
	/**
	 * Parsed header response. Only its first element is used.
	 */
	private List<CommunityListBean> list;
	private String szImei;
	private String versionName;
	private String mp3Path;
	private ImageLoader imageLoader;
	/**
	 * File name for the camera output. It is generated from a UUID before capture and read back in
	 * onActivityResult to find the picture again.
	 */
	private String IMG_SAVE_NAME;
	private static final int TAKE_PICTURE = 1;
	private final static int TAKE_PICSELECT = 2;
	private DisplayImageOptions options;
	/**
	 * Scroll offset in pixels at which the title bar starts to tint. See onScrollChanged.
	 */
	private float start = 200;
	private float top_ll; // listview区域的高
	private PullToRefreshLayout prf_community;
	/**
	 * Page size sent with every message-list and load-more request.
	 */
	private int pageSize = 20;
	/**
	 * A value of 1 means the first page. Responses with code 100000 are applied only while it is
	 * 1, and load-more responses with code 200000 only while it is not, so the pull handlers set
	 * it before requesting.
	 */
	private int currentPage = 1;
	/**
	 * These values come from the message-list response. totolenum fills the count label. silenced
	 * must be "false" and closeCommunity "0" before any posting control opens. needCheck "1" means
	 * new posts await review, so the list is not reloaded after a post. id is the intent extra
	 * appended to the header URL.
	 */
	private String totolenum, silenced, closeCommunity, id, needCheck;
	/**
	 * Activity entries from the CommunityAttr response. Message 10 narrows them to lifetime "1"
	 * and shows them in lv.
	 */
	private List<ActivityHuoDongBean> huodonglist = new ArrayList<ActivityHuoDongBean>();
	/**
	 * Messages shown in lv_interaction. Each first-page response replaces the list, and message 27
	 * appends to it. Load-more uses its last element's comment id as the paging cursor.
	 */
	private List<HuoDongListBean> huodongmiddle = new ArrayList<HuoDongListBean>();
	/**
	 * The latest load-more page, held until message 27 appends it to huodongmiddle.
	 */
	private List<HuoDongListBean> huodongmiddleMore = new ArrayList<HuoDongListBean>();
	/**
	 * File paths that FileUtil.packageFile packs into one upload file for messages 16, 19, 37 and
	 * 38.
	 */
	private List<String> listapth = new ArrayList<String>();
	private List<FindDetailBean> mList; // 点播地址集合
	/**
	 * Station and channel lists fetched by initfrequenceData. startServiceLive searches them for
	 * this community's station and channel.
	 */
	private List<RadioStationBean> listradio;
	private List<FrequencyBean> listfrequency;
	/**
	 * Indexes found by startServiceLive. contrallerPauseStart also reuses position for live play
	 * and pause.
	 */
	private int position, radioStaionPosition;
	/**
	 * Index in mList of the on-demand item. The "nextto" broadcast advances it, and startService
	 * reads it.
	 */
	private int playPosition;
	private long start_record, end_record; // 录制开始时间和结束时间
	/**
	 * Recorder writing to "voice_luyin". It is stopped and released after each press and prepared
	 * again on the next one.
	 */
	private MyAudioRecorder recorder;
	/**
	 * Seconds elapsed in the current recording. task counts them, and each press resets them to 0.
	 */
	private int luYinTime;
	/**
	 * Recording limit in seconds. Releasing at or beyond it only hides the overlays, because
	 * message 33 has already sent the clip.
	 */
	private int totalTime = 60;
	/**
	 * Keeps task rescheduling itself each second. LuYinTaiQi sets it false, which ends the ticker
	 * on its next run.
	 */
	private boolean bool;
	/**
	 * Frame animation of the voice clip being played in the list. It is stopped when the clip ends
	 * or is stopped by a second tap.
	 */
	private AnimationDrawable drawable = null;
	/**
	 * State of the clip at clickItemPosition: 1 while it plays, 2 after it stopped or ended, 0
	 * while a newly tapped item is being started.
	 */
	private int tag = 0;
	/**
	 * The watcher is kept so initClick can remove it before adding a fresh one. Both onResume and
	 * the et_input touch gate call initClick.
	 */
	private TextWatcher inputWatcher;

	/**
	 * Runs after onCreate and on every return to the screen. It re-reads root and viewMask and
	 * makes this the current activity in Configs and FMApplication. It also re-syncs cb_like with
	 * the local follow table, since following can change on other screens: the box is checked only
	 * when a user is logged in and the table has a row for activituyid. Before the header loads,
	 * activituyid is null, so a logged-in user's box keeps its previous state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		root = findViewById(R.id.root);
		viewMask = findViewById(R.id.viewMask);
		viewMask.setOnClickListener(this);
		Configs.mActivity = this;
		MobclickAgent.onResume(this);
		FMApplication.setContext(this);
		// Listeners are attached on each resume, and the text watcher replaces the earlier one.
		initClick();
		// initAnims re-reads apps, so the indicator reflects playback that was changed while
		// another screen was in front.
		initAnims();
		if (apps.getLoginResultBean() != null) {
			if (activituyid != null && !activituyid.equals("")) {
				List<CommunityListBean> bean = shequdb
						.listByUserId(new Integer(activituyid));
				if (bean != null && bean.size() > 0) {
					cb_like.setChecked(true);
				} else {
					cb_like.setChecked(false);
				}
			}
		} else {
			cb_like.setChecked(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Syncs the playing indicator and cb_play with apps.isPlayIsFlag. It also makes iv_playing
	 * open the full player for the source that apps marks as current. The extras come from lists
	 * and beans that earlier play calls stored in apps, so those must be set before the icon is
	 * tapped.
	 */
	private void initAnims() {
		apps = (FMApplication) getApplication();
		if (apps.isPlayIsFlag()) {
			animators.start();
			cb_play.setChecked(true);
		} else {
			animators.stop();
			cb_play.setChecked(false);
		}

		iv_playing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag values are the ones stored through setPlayFlag (10001 by
				// defultDemondPlay and initViewHead). A flag outside the three cases leaves the
				// tap without effect.
				switch (apps.getPlayFlag()) {
				case 10002: // 直播
					List<FrequencyBean> live_list = apps.getListfrequence();
					List<RadioStationBean> listradio = apps.getListradio();
					Intent intent_live = new Intent(
							CommunityFromRecommendActivity.this,
							RadioLivePlayActivity.class);
					intent_live.putExtra("Play_State", "restart");
					intent_live.putExtra("position",
							apps.getLivesipnpositon());
					intent_live.putExtra("lvposition", apps.getPlayposition());
					intent_live.putExtra("tag", "live");
					intent_live.putExtra("isControll", "yes");
					intent_live.putExtra("isclickfirst", true);
					// The lists are cast to Serializable so they travel as intent extras. Their
					// element types must therefore be serializable.
					intent_live.putExtra("listfrequence",
							(Serializable) live_list);
					intent_live.putExtra("listradio", (Serializable) listradio);
					startActivity(intent_live);
					break;
				case 10001: // 点播
					List<FindDetailBean> mList = apps.getDemendplaylist();
					int postions = apps.getPlayposition();
					// getFindbean must be non-null here, because its fields are read directly.
					// defultDemondPlay, setVisibiliti, initViewHead and defultPlay each store one.
					FindListBean listbean = apps.getFindbean();
					Intent intent = new Intent(
							CommunityFromRecommendActivity.this,
							RadioPlayActivity.class);
					intent.putExtra("bean", postions);
					intent.putExtra("lanmutitle", listbean.getName());
					intent.putExtra("img", listbean.getNodePic2());
					intent.putExtra("zhuchiren", listbean.getActor());
					intent.putExtra("downLoad", listbean.getDownload());
					intent.putExtra("shareurl", listbean.getShareUrl());
					intent.putExtra("listData", (Serializable) mList);
					// Tells the player screen whether playback was running, so it opens in the
					// matching state.
					if (apps.isPlayIsFlag()) {
						intent.putExtra("isplay", "play");
					} else {
						intent.putExtra("isplay", "pause");
					}
					startActivity(intent);
					break;
				case 10004:// 下载
					List<DownloadTask> mDownLoadCompeleteList = apps
							.getDownloadCompeleteList();
					int DownLoadpostions = 0;
					DownloadTask DownLoadlistbean = apps.getDownloadTask();
					// Finds the index of the current download task in the completed list by file
					// id. The last match wins, and no match leaves 0. Example: ids [a, b, c] with
					// the current task b give 1.
					for (int i = 0; i < mDownLoadCompeleteList.size(); i++) {
						if (DownLoadlistbean.getFileId().equals(
								mDownLoadCompeleteList.get(i).getFileId())) {
							DownLoadpostions = i;
						}
					}
					Intent intent_download = new Intent(
							CommunityFromRecommendActivity.this,
							RadioPlayDownLoadCompeleteActivity.class);
					intent_download.putExtra("bean", DownLoadpostions);
					intent_download.putExtra("lanmutitle",
							DownLoadlistbean.getParentName());
					intent_download.putExtra("img",
							DownLoadlistbean.getThumbnail());
					intent_download.putExtra("parentId",
							DownLoadlistbean.getParentId());
					intent_download.putExtra("zhuchiren",
							DownLoadlistbean.getActor());
					intent_download
							.putExtra("listData", (Serializable) mDownLoadCompeleteList);
					startActivity(intent_download);
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * Order matters here. apps and loginbean are read first, and the version name and device id
	 * are captured for the activity URL. Views are found and wired before initData sends the
	 * header request, and the receiver is registered last. The login bean captured here is the one
	 * the list and upload requests use; several click handlers refresh the field from apps later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_sub2_layout);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		// The same placeholder drawable is used for loading, an empty URI and failure. Images are
		// cached on disk only.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(false)
				.cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();
		apps = (FMApplication) getApplication();
		loginbean = apps.getLoginResultBean();
		// Lets the player notify this screen through setAnimotion when playback changes.
		apps.setNotifycationRefreshUiInterface(this);
		list = new ArrayList<CommunityListBean>();
		try {
			// The version name goes into the activity-list URL. If the package lookup fails, it
			// stays null.
			PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TelephonyManager TelephonyMgr = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// Device id, also sent in the activity-list URL.
		szImei = TelephonyMgr.getDeviceId();
		Configs.activityList.add(this);
		recorder = new MyAudioRecorder("voice_luyin");
		shequdb = new SheQuDBuser(this);
		findView();
		// Header id from the launching intent. String concatenation turns a missing extra into
		// "null" in both the URL and the cache key.
		id = getIntent().getStringExtra("id");
		initData();
		setLoading();

	}

	/**
	 * Registers receiver for the "bofangpositon" and "nextto" actions. onDestroy unregisters it,
	 * so the two calls must stay paired.
	 */
	public void setLoading() {
		if (null != receiver) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("bofangpositon");
			filter.addAction("nextto");
			registerReceiver(receiver, filter);
		}
	}

	/** 
	 *动态添加广播接收器 
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		// Reacts only while the on-demand type is current, and only to "nextto"; a "bofangpositon"
		// intent changes nothing here. playPosition is advanced and played while it stays in
		// range. Example: with 3 items and playPosition 1, it becomes 2 and item 2 plays; from 2
		// it becomes 3, the inner test fails and nothing plays. The local mList is the list held
		// by apps, not the field.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
				List<FindDetailBean> mList = apps.getDemendplaylist();
				if (intent.getAction().equals("nextto")) {
					if (playPosition < mList.size()) {
						playPosition++;
						if (playPosition < mList.size()) {
							setVisibiliti(playPosition);
						}
					}
				}
			}
		}
	};

	/**
	 * 播放下一首
	 * 
	 * @param position
	 *            播放的位置
	 */
	public void setVisibiliti(int position) {

		// 点播开始上一首下一首的时间监听
		TimeManager.getInstance().setmContext(this);
		// Publishes this community as the current on-demand source in apps: type flag, playlist
		// and a FindListBean with actor, name and picture. startService reads these values next.
		apps.setPlayFlag(Configs.DemendPlayLeiXing);
		apps.setDemendplaylist(mList);
		FindListBean listbean = new FindListBean();
		listbean.setActor(communitybean.getActor());
		listbean.setName(communitybean.getName());
		listbean.setNodePic2(communitybean.getNodePic2());
		apps.setFindbean(listbean);
		apps.setPlayIsFlag(true);
		apps.setPlayType(1);
		String fileId = mList.get(playPosition).getFileID();
		// startService reads the playPosition field, so the new position is stored before the
		// call.
		playPosition = position;
		startService();
	}

	/**
	 * Starts the service on mList at playPosition, gated on FMApplication.getNetType. Type -1
	 * shows a toast, and 1 plays at once. Type 0 plays only when getAllowPlay is true; otherwise
	 * it opens DialogUtils' dialog with state "play", whose answer comes back through setConfirm,
	 * setCanncel or setAlwaysConfirm. Any other type does nothing.
	 */
	private void startService() {
		if (FMApplication.getNetType() == -1) {
			UserToast.toSetToast(this, "网络已断开");
		} else if (FMApplication.getNetType() == 0) {
			if (FMApplication.getAllowPlay()) {
				Configs.UpDemandPlayFileId = mList.get(playPosition)
						.getFileID();
				// nowPlayUrl is the first item's URL, whatever the position. initViewHead compares
				// it with the first URL of the playlist in apps to tell whether the same program
				// is loaded.
				Configs.nowPlayUrl = mList.get(0).getPlayURL();
				Configs.notifycationName = mList.get(playPosition).getName();
				apps.setPlayposition(playPosition);
				// The intent carries the whole list plus the position, and the service picks the
				// item itself.
				Intent intent = new Intent(this, MediaPlayService.class);
				intent.putExtra("Play_State", "play");
				intent.putExtra("position", playPosition);
				intent.putExtra("type", Configs.DemendPlayLeiXing);
				intent.putExtra("actor", communitybean.getActor());
				intent.putExtra("img", communitybean.getNodePic2());
				intent.putExtra("listData", (Serializable) mList);
				startService(intent);
				MediaPlayService.controller = false;
			} else {
				DialogUtils.showDialog(this,
						getResources().getString(R.string.noWifi), "play", this);
			}
		} else if (FMApplication.getNetType() == 1) {
			Configs.UpDemandPlayFileId = mList.get(playPosition).getFileID();
			Configs.nowPlayUrl = mList.get(0).getPlayURL();
			Configs.notifycationName = mList.get(playPosition).getName();
			apps.setPlayposition(playPosition);
			Intent intent = new Intent(this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", playPosition);
			intent.putExtra("type", Configs.DemendPlayLeiXing);
			intent.putExtra("actor", communitybean.getActor());
			intent.putExtra("img", communitybean.getNodePic2());
			intent.putExtra("listData", (Serializable) mList);
			startService(intent);
			MediaPlayService.controller = false;
		}
	}

	/**
	 * 筛选出lifetime为1的活动
	 * 
	 * @param list2
	 * @return
	 */
	private List<ActivityHuoDongBean> lifeTime1(
			List<ActivityHuoDongBean> list2) {
		// Keeps only entries whose lifetime is "1", in their original order. Null or empty input
		// gives an empty list, and an entry with a null lifetime throws. Example: lifetimes ["1",
		// "0", "1"] keep the first and third entries.
		List<ActivityHuoDongBean> listHuoDongBean = new ArrayList<ActivityHuoDongBean>();
		if (IsNonEmptyUtils.isList(list2)) {
			for (int i = 0; i < list2.size(); i++) {
				if (list2.get(i).getLifetime().equals("1")) {
					listHuoDongBean.add(list2.get(i));
				}
			}
			return listHuoDongBean;
		} else {
			return listHuoDongBean;
		}
	}

	/**
	 * Same network gate as startService. The playstate goes to the dialog so that setConfirm can
	 * call defultDemondPlay with "play" or "pause" once the user agrees.
	 */
	private void playDemondData(String playstate, boolean isplay) {
		if (FMApplication.getNetType() == -1) {
			UserToast.toSetToast(this, "网络已断开");
		} else if (FMApplication.getNetType() == 0) {
			if (FMApplication.getAllowPlay()) {
				defultDemondPlay(playstate, isplay);
			} else {
				DialogUtils.showDialog(this,
						getResources().getString(R.string.noWifi), playstate,
						this);
			}
		} else if (FMApplication.getNetType() == 1) {
			defultDemondPlay(playstate, isplay);
		}
	}

	/**
	 * Makes this community the current on-demand source and starts the service at the first item,
	 * passing the position as the string "0". The earlier setPlayIsFlag(true) is overwritten by
	 * setPlayIsFlag(isplay), so a "pause" call leaves the flag false. Both play boxes are checked
	 * here whatever isplay is; contrallerPauseStart unchecks them after a pause.
	 */
	private void defultDemondPlay(String playstate, boolean isplay) {
		TimeManager.getInstance().setmContext(CommunityFromRecommendActivity.this);
		apps.setPlayType(1);
		apps.setPlayFlag(Configs.DemendPlayLeiXing);
		// The list in apps is replaced only when mList holds items, so an empty fetch keeps the
		// previous playlist.
		if (IsNonEmptyUtils.isList(mList)) {
			apps.setDemendplaylist(mList);
		}
		apps.setPlayposition(apps.getPlayposition());
		apps.setPlayFlag(10001);
		apps.setPlayIsFlag(true);
		FindListBean bean = new FindListBean();
		bean.setActor("");
		bean.setName(communitybean.getName());
		bean.setNodePic2(communitybean.getNodePic2());
		apps.setFindbean(bean);
		apps.setPlayIsFlag(isplay);
		if (IsNonEmptyUtils.isList(mList)) {
			Configs.nowPlayUrl = mList.get(0).getPlayURL();
			Configs.UpDemandPlayFileId = mList.get(0).getFileID();
		}
		// Configs.BBSID records which community the player holds. contrallerPauseStart and message
		// 31 compare it with this community.
		Configs.BBSID = communitybean.getBBSID();
		if (communitybean != null) {
			if (mList != null) {
				Configs.notifycationName = mList.get(0).getName();
			}
		}
		Configs.demondBBSID = communitybean.getBBSID();
		Intent intent = new Intent(this, MediaPlayService.class);
		intent.putExtra("Play_State", playstate);
		intent.putExtra("position", "0");
		intent.putExtra("type", Configs.DemendPlayLeiXing);
		intent.putExtra("actor", communitybean.getActor());
		intent.putExtra("img", communitybean.getNodePic2());
		intent.putExtra("listData", (Serializable) mList);
		startService(intent);
		cb_play.setChecked(true);
		cb_play2.setChecked(true);
	}

	/**
	 * Shows the chosen pictures in a grid with two actions. tv_no discards them through onClick,
	 * and tv_cancel_show uploads them. The listener set here for tv_cancel_show posts 16 when a
	 * user is logged in and 12 otherwise.
	 */
	private void showPopuwindow(View v) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.take_photo_popup_show, null);

		GridView view = (GridView) mMenuView.findViewById(R.id.noScrollgridview);
		TextView tv_cancel = (TextView) mMenuView
				.findViewById(R.id.tv_cancel_show);
		TextView tv_no = (TextView) mMenuView.findViewById(R.id.tv_no);
		tv_no.setOnClickListener(this);
		showPopupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		showPopupWindow.setAnimationStyle(R.style.AnimBottom);
		showPopupWindow.setOutsideTouchable(true);
		// A background drawable together with setOutsideTouchable lets a tap outside the popup
		// close it.
		showPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchored to viewMask at the bottom, centered horizontally. The callers fade viewMask in
		// alongside it.
		showPopupWindow.showAtLocation(viewMask, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		GridAdapter adapter = new GridAdapter(this);
		view.setAdapter(adapter);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginbean = apps.getLoginResultBean();
				if (loginbean != null) {
					mHandler.sendEmptyMessage(16);
				} else {
					Message message = new Message();
					message.what = 12;
					mHandler.sendMessage(message);
				}

			}
		});
	}

	/**
	 * Builds a new adapter over huodongmiddle and jumps to the top. It runs for each first-page
	 * result, so a refresh discards the scroll position. Message 27 reuses this adapter for
	 * appended pages, so until the first page arrives the adapter is null and pages are dropped.
	 */
	private void initView() {
		adapter = new InteractionListViewAdapter(this, huodongmiddle, this);
		lv_interaction.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv_interaction.setSelection(0);
	}

	private void findView() {
		rl_recording = (RelativeLayout) findViewById(R.id.rl_recording);
		rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel_send);
		rl_short = (RelativeLayout) findViewById(R.id.rl_short);
		iv_recording = (ImageView) findViewById(R.id.iv_recording);
		ftv_recording = (TextView) findViewById(R.id.ftv_recording);
		ftv_letter = (TextView) findViewById(R.id.ftv_letter);
		ft_fcletter = (TextView) findViewById(R.id.ft_fcletter);
		ftv_letter.setOnClickListener(this);
		ft_fcletter.setOnClickListener(this);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		img_touxiang = (RoundedImageView) findViewById(R.id.iv1);
		tv_shoutingnum = (TextView) findViewById(R.id.tv_comment);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv4 = (TextView) findViewById(R.id.tv4);
		ft_communit_num = (FontTextView) findViewById(R.id.ft_communit_num);
		tv_list = (TextView) findViewById(R.id.tv_list);
		tv_list2 = (TextView) findViewById(R.id.tv_list2);
		ftv_send = (TextView) findViewById(R.id.ftv_send);
		ftv_canncel = (TextView) findViewById(R.id.ftv_canncel);
		qsv = (PullableScrollView) findViewById(R.id.qsv);
		cb_play = (CheckBox) findViewById(R.id.cb_play);
		cb_play2 = (CheckBox) findViewById(R.id.cb_play2);
		cb_like = (CheckBox) findViewById(R.id.cb_like);
		ll = (LinearLayout) findViewById(R.id.ll);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		interaction = (RelativeLayout) findViewById(R.id.interaction);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_playing = (ImageView) findViewById(R.id.iv_playing);
		// The cast requires iv_playing's background in the layout to be an AnimationDrawable;
		// otherwise it throws ClassCastException.
		animators = (AnimationDrawable) iv_playing.getBackground();
		et_input = (EditText) findViewById(R.id.et_input);
		tv_input = (TextView) findViewById(R.id.tv_input);
		lv = (ListView) findViewById(R.id.lv);
		lv_interaction = (PullableCommunityListView) findViewById(R.id.lv_interaction);
		riv_select_photo = (RoundedImageView) findViewById(R.id.riv_select_photo);
		riv_input = (RoundedImageView) findViewById(R.id.riv_input);
		ll_commnuityhudong = (LinearLayout) findViewById(R.id.ll_commnuityhudong);
		pb_upload = (ProgressBar) findViewById(R.id.pb_upload);
		pb_upload.setVisibility(View.GONE);
		ft_huodong = (FontTextView) findViewById(R.id.ft_huodong);
		ft_fchuodong = (FontTextView) findViewById(R.id.ft_fchuodong);
		tv_share = (FontTextView) findViewById(R.id.tv_share);
		ftv_letter = (TextView) findViewById(R.id.ftv_letter);
		rl_zanwu = (RelativeLayout) findViewById(R.id.rl_zanwu);
		prf_community = (PullToRefreshLayout) findViewById(R.id.prf_community);
		// Pull-to-refresh and load-more on this layout are handled by MyListener.
		prf_community.setOnRefreshListener(new MyListener());
		ftv_letter.setOnClickListener(this);
		cb_play.setOnClickListener(this);
		cb_play2.setOnClickListener(this);
		qsv.setScrollViewListener(this);
		tv_list.setOnClickListener(this);
		tv_list2.setOnClickListener(this);
		ftv_send.setOnClickListener(this);
		ftv_canncel.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		riv_select_photo.setOnClickListener(this);
		riv_input.setOnClickListener(this);
		ll_commnuityhudong.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		ft_huodong.setOnClickListener(this);
		ft_fchuodong.setOnClickListener(this);
		interaction.setOnClickListener(this);
		// Item taps go to playYinPin, which acts only on voice messages.
		lv_interaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				playYinPin(position, view);
			}
		});
		// Gate for the text box. The keyboard opens only when silenced is "false", a user is
		// logged in, closeCommunity is "0" and the follow table has a row for activituyid.
		// Otherwise the box is made unfocusable, the keyboard is hidden and the reason is shown:
		// muted, not followed, community closed, or the login prompt via 12. When closeCommunity
		// is null or empty, nothing changes. Returning false lets the EditText still handle the
		// touch.
		et_input.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				loginbean = apps.getLoginResultBean();
				if (IsNonEmptyUtils.isString(silenced)
						&& silenced.equals("false")) {
					if (loginbean != null) {
						if (IsNonEmptyUtils.isString(closeCommunity)) {
							if (closeCommunity.equals("0")) {
								List<CommunityListBean> bean = shequdb
										.listByUserId(new Integer(activituyid));
								if (IsNonEmptyUtils.isList(bean)) {
									et_input.setFocusable(true);
									et_input.setFocusableInTouchMode(true);
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(et_input,
											InputMethodManager.SHOW_FORCED);
									// Re-attaches the text watcher once the box becomes editable.
									initClick();
								} else {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
									et_input.setFocusable(false);
									et_input.setFocusableInTouchMode(false);
									UserToast
											.toSetToast(
													CommunityFromRecommendActivity.this,
													getResources()
															.getString(
																	R.string.pleaseguanzhu));
								}
							} else {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								et_input.setFocusable(false);
								et_input.setFocusableInTouchMode(false);
								UserToast
										.toSetToast(
												CommunityFromRecommendActivity.this,
												getResources()
														.getString(
																R.string.nocommunity));
							}
						}
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						et_input.setFocusable(false);
						et_input.setFocusableInTouchMode(false);
						mHandler.sendEmptyMessage(12);
					}
				} else {
					UserToast.toSetToast(CommunityFromRecommendActivity.this,
							getResources().getString(R.string.silent));
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					et_input.setFocusable(false);
					et_input.setFocusableInTouchMode(false);
				}
				return false;
			}
		});

		luying();
		checkboxClick();
	}

	/**
	 * Plays the voice messages in the list (comment type "3") one at a time, using
	 * clickItemPosition and tag. A tap on a new item pauses the main player if it runs (noted in
	 * isExitPlay), resets the previous icon, starts the animation and plays the clip. When the
	 * clip completes, the icon is reset, tag becomes 2 and the main player restarts. A second tap
	 * on the same item stops the clip while tag is 1, or plays it again while tag is 2.
	 */
	@SuppressLint("NewApi")
	private void playYinPin(final int position, final View view) {
		if (huodongmiddle.get(position).getCommentType().equals("3")) {
			if (clickItemPosition != position) {
				tag=0;
				clickItemPosition = position;
				if (tag == 0) {
					// The pause intent names the current type, so the service pauses the matching
					// source: on-demand or live.
					if (apps.isPlayIsFlag()) {
						isExitPlay = true;
						if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
							Intent intent = new Intent(
									CommunityFromRecommendActivity.this,
									MediaPlayService.class);
							intent.putExtra("Play_State", "pause");
							intent.putExtra("type", Configs.DemendPlayLeiXing);
							startService(intent);
						} else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
							Intent intent = new Intent(
									CommunityFromRecommendActivity.this,
									MediaPlayService.class);
							intent.putExtra("Play_State", "pause");
							intent.putExtra("type", Configs.LivePlayLeiXing);
							startService(intent);
						}
					}

					// Resets the icon of the previously played item, which may be in a different
					// row.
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
					// getCommentContent holds the clip location passed to
					// MediaManagerUtils.playSound.
					MediaManagerUtils.playSound(huodongmiddle.get(position)
							.getCommentContent(),
							new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {

									// Runs only when the clip ends on its own. A stop through the
									// tag 1 branch does its own reset and restart.
									viewanim.setBackground(getResources()
											.getDrawable(
													R.drawable.playanimation4));
									drawable.stop();
									tag = 2;
									if (isExitPlay) {
										isExitPlay = false;
										if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
											Intent intent = new Intent(
													CommunityFromRecommendActivity.this,
													MediaPlayService.class);
											intent.putExtra("Play_State",
													"restart");
											intent.putExtra("type",
													Configs.DemendPlayLeiXing);
											startService(intent);
										} else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
											Intent intent = new Intent(
													CommunityFromRecommendActivity.this,
													MediaPlayService.class);
											intent.putExtra("Play_State",
													"restart");
											intent.putExtra("type",
													Configs.LivePlayLeiXing);
											startService(intent);
										}
									}
								}

							});
				}
			} else {
				// Same item tapped while its clip plays: stop the clip, reset the icon and give
				// playback back to the main player.
				if (tag == 1) {
					tag = 2;
					MediaManagerUtils.stop();
					
					if (drawable != null) {
						drawable.stop();
					}
					viewanim.setBackground(getResources().getDrawable(
							R.drawable.playanimation4));
					if (isExitPlay) {
						isExitPlay = false;
						if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
							Intent intent = new Intent(
									CommunityFromRecommendActivity.this,
									MediaPlayService.class);
							intent.putExtra("Play_State", "restart");
							intent.putExtra("type", Configs.DemendPlayLeiXing);
							startService(intent);
						} else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
							Intent intent = new Intent(
									CommunityFromRecommendActivity.this,
									MediaPlayService.class);
							intent.putExtra("Play_State", "restart");
							intent.putExtra("type", Configs.LivePlayLeiXing);
							startService(intent);
						}
					}
				} else if (tag == 2) {
					if (apps.isPlayIsFlag()) {
						isExitPlay = true;
						if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
							Intent intent = new Intent(
									CommunityFromRecommendActivity.this,
									MediaPlayService.class);
							intent.putExtra("Play_State", "pause");
							intent.putExtra("type", Configs.DemendPlayLeiXing);
							startService(intent);
						} else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
							Intent intent = new Intent(
									CommunityFromRecommendActivity.this,
									MediaPlayService.class);
							intent.putExtra("Play_State", "pause");
							intent.putExtra("type", Configs.LivePlayLeiXing);
							startService(intent);
						}
					}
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
					MediaManagerUtils.playSound(huodongmiddle.get(position)
							.getCommentContent(),
							new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {

									viewanim.setBackground(getResources()
											.getDrawable(
													R.drawable.playanimation4));
									drawable.stop();
									tag = 2;
									if (isExitPlay) {
										isExitPlay = false;
										if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
											Intent intent = new Intent(
													CommunityFromRecommendActivity.this,
													MediaPlayService.class);
											intent.putExtra("Play_State",
													"restart");
											intent.putExtra("type",
													Configs.DemendPlayLeiXing);
											startService(intent);
										} else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
											Intent intent = new Intent(
													CommunityFromRecommendActivity.this,
													MediaPlayService.class);
											intent.putExtra("Play_State",
													"restart");
											intent.putExtra("type",
													Configs.LivePlayLeiXing);
											startService(intent);
										}
									}
								}

							});
				}
			}
		}
	}

	/**
	 * Fills the header once communitybean is set by message 26 and decides playback. First it
	 * copies the BBSID and notification data. If live is not current and another community is
	 * loaded, it pauses the service on this community's metadata. Then it loads the avatar and
	 * blurred background, fills the counts and follow state, and reuses, refetches or starts
	 * playback. Last, it requests the activity and message lists.
	 */
	private void initViewHead() {
		activituyid = communitybean.getBBSID();
		if (communitybean != null) {
			Configs.notifycationActor = communitybean.getActor();
			Configs.notifycationImage = communitybean.getNodePic2();
		}
		// Runs only when live is not current and Configs.BBSID names another community. The player
		// is switched to position 0, paused, with this community's actor and picture, so the
		// notification shows this program.
		if ((apps.getPlayFlag() != Configs.LivePlayLeiXing)) {
			if (IsNonEmptyUtils.isString(Configs.BBSID)) {
				if (!Configs.BBSID.equals(activituyid)) {
					apps.setPlayFlag(Configs.DemendPlayLeiXing);
					apps.setDemendplaylist(apps.getDemendplaylist());
					apps.setPlayposition(0);
					apps.setPlayFlag(10001);
					FindListBean bean = new FindListBean();
					bean.setActor(communitybean.getActor());
					bean.setName(communitybean.getName());
					bean.setNodePic2(communitybean.getNodePic2());
					apps.setFindbean(bean);
					apps.setPlayIsFlag(false);
					Configs.playDemondPosition = 0;
					Intent intent = new Intent(this, MediaPlayService.class);
					intent.putExtra("Play_State", "pause");
					intent.putExtra("position", "0");
					intent.putExtra("type", Configs.DemendPlayLeiXing);
					intent.putExtra("actor", communitybean.getActor());
					intent.putExtra("img", communitybean.getNodePic2());
					intent.putExtra("listData",
							(Serializable) apps.getDemendplaylist());
					startService(intent);
				}
			}
		}

		if (communitybean != null) {
			System.out.println("communitybean" + communitybean.getNodePic2());
			imageLoader.displayImage(communitybean.getNodePic2(), img_touxiang,
					options);
			// Fetching and blurring run off the main thread. The drawable is stored in a field,
			// and message 0 applies it on the main thread. If the picture cannot be loaded, a
			// bundled default image is blurred instead.
			new Thread() {
				public void run() {
					// 模糊背景
					ImageLoaderComm imgage = new ImageLoaderComm(
							CommunityFromRecommendActivity.this);
					Bitmap bg = communitybean.getNodePic2() != null ? imgage
							.getBitmap(communitybean.getNodePic2()) : null;
					if (bg != null) {
						Bitmap blurBg = BitmapUtils.toBlurMap(bg, 2);
						blur_drawable = new BitmapDrawable(blurBg);
						mHandler.sendEmptyMessage(0);
					} else {
						Bitmap bgDefault = BitmapUtils
								.readBitMap(
										CommunityFromRecommendActivity.this,
										R.drawable.blur_community_default);
						if (bgDefault != null) {
							Bitmap blurBg = BitmapUtils.toBlurMap(bgDefault, 2);
							blur_drawable = new BitmapDrawable(blurBg);
							mHandler.sendEmptyMessage(0);
						}
					}
				};
			}.start();

			// A play count of "0" hides the label. A null or empty count leaves the label as it
			// is.
			if (IsNonEmptyUtils.isString(communitybean.getPlayCount())) {
				if (communitybean.getPlayCount().equals("0")) {
					tv_shoutingnum.setVisibility(View.GONE);
				} else {
					tv_shoutingnum.setText(communitybean.getPlayCount() + " ");
				}
			}
			tv_username.setText(communitybean.getName());
			// A favorite count of "0" clears the text and icons. Otherwise, when the play count is
			// "0" (the case where its label was hidden above), tv4's left margin is set to 0.
			if (IsNonEmptyUtils.isString(communitybean.getBBSFavCount())) {
				if (communitybean.getBBSFavCount().equals("0")) {
					tv4.setText("");
					tv4.setCompoundDrawables(null, null, null, null);
				} else {
					tv4.setText(communitybean.getBBSFavCount());
					if ("0".equals(communitybean.getPlayCount())) {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv4
								.getLayoutParams();
						layoutParams.leftMargin = 0;
						tv4.setLayoutParams(layoutParams);
					}
				}
			}

		}
		// Same follow check as onResume, now that activituyid is known.
		if (apps.getLoginResultBean() != null) {
			if (activituyid != null && !activituyid.equals("")) {
				List<CommunityListBean> bean = shequdb.listByUserId(new Integer(activituyid));
				if (bean != null && bean.size() > 0) {
					cb_like.setChecked(true);
				} else {
					cb_like.setChecked(false);
				}
			}
		} else {
			cb_like.setChecked(false);
		}

		// Live is the current type: a live community ("1") goes to isPlaySame with its live URL,
		// and anything else fetches the on-demand list.
		if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
			if (IsNonEmptyUtils.isString(communitybean.getIsLive())) {
				if (communitybean.getIsLive().equals("1")) { // 直播
					isPlaySame(communitybean.getLiveUrl());
				} else {
					initDataDianBoData(); // 点播
				}

			} else {
				initDataDianBoData(); // 点播
			}
		} else {
			// 当前不是直播
			if (communitybean != null
					&& IsNonEmptyUtils.isString(communitybean.getIsLive())) {
				// Live is not current: for an on-demand community, isPlaySame compares against the
				// first URL of the playlist held by apps.
				if (communitybean.getIsLive().equals("0")) {
					if (IsNonEmptyUtils.isList(apps.getDemendplaylist())) {
						isPlaySame(apps.getDemendplaylist().get(0).getPlayURL());
					}
				}
			}

			if (communitybean != null) {
				if (IsNonEmptyUtils.isString(communitybean.getIsLive())) {
					// Every branch under "0" ends in initDataDianBoData, so the on-demand list is
					// fetched for each on-demand community. Any other non-empty isLive starts live
					// play behind the network gate. The dialog state "playdefalut" is picked up
					// again in setConfirm and setAlwaysConfirm.
					if (communitybean.getIsLive().equals("0")) {
						// 点播
						if (IsNonEmptyUtils.isList(apps.getDemendplaylist())
								&& IsNonEmptyUtils.isString(Configs.nowPlayUrl)) {
							if (Configs.nowPlayUrl.equals(apps
									.getDemendplaylist().get(0).getPlayURL())) {
								if (communitybean.getBBSID().equals(
										Configs.BBSID)) {
									initDataDianBoData(); // 点播
								} else {
									initDataDianBoData(); // 点播
								}
							} else {
								initDataDianBoData(); // 点播
							}
						} else {
							initDataDianBoData(); // 点播
						}
					} else {
						// 直播
						if (FMApplication.getNetType() == -1) {
							UserToast.toSetToast(this, "网络已断开");
						} else if (FMApplication.getNetType() == 0) {
							if (FMApplication.getAllowPlay()) {
								defultPlay();
							} else {
								DialogUtils.showDialog(this, getResources()
										.getString(R.string.noWifi),
										"playdefalut", this);
							}
						} else if (FMApplication.getNetType() == 1) {
							defultPlay();
						}
					}
				} else {
					initDataDianBoData(); // 点播
				}
			}

		}
		// Both list requests need the BBSID, so they are sent only here, after the header.
		initHuoDong();
		initList();
	}

	/**
	 * For an on-demand community, a nowPlayUrl equal to playUrl just checks the play boxes, and a
	 * different one refetches the list. When playUrl is empty but something is loaded, the boxes
	 * are checked too. For a live community, defultPlay runs whenever playUrl is non-empty,
	 * because the two branches cover nowPlayUrl set and unset. Example: an empty nowPlayUrl with a
	 * live URL takes the second branch.
	 */
	private void isPlaySame(String playUrl) {
		if (communitybean != null
				&& IsNonEmptyUtils.isString(communitybean.getIsLive())) {
			if (communitybean.getIsLive().equals("0")) {
				// 点播
				if (IsNonEmptyUtils.isString(Configs.nowPlayUrl)
						&& IsNonEmptyUtils.isString(playUrl)) {
					if (Configs.nowPlayUrl.equals(playUrl)) { // 播放的相同
						cb_play.setChecked(true);
						cb_play2.setChecked(true);
					} else {
						initDataDianBoData(); // 点播
					}

				} else if (IsNonEmptyUtils.isString(Configs.nowPlayUrl)) {
					// 添加选中播放
					cb_play.setChecked(true);
					cb_play2.setChecked(true);
				} else if (IsNonEmptyUtils.isString(Configs.nowPlayUrl)) {
					playDemondData("play", true); // 播放点播
				}
			} else {
				// 直播
				if (IsNonEmptyUtils.isString(Configs.nowPlayUrl)
						&& IsNonEmptyUtils.isString(playUrl)) {
					defultPlay(); // 播放直播
				} else if (!IsNonEmptyUtils.isString(Configs.nowPlayUrl)
						&& IsNonEmptyUtils.isString(playUrl)) {
					defultPlay(); // 播放直播
				}
			}
		}
	}

	/**
	 * Stores a one-item playlist built from the community, position 0, the live URL as nowPlayUrl
	 * and the BBSID. It then requests the channel and station lists. The service starts later, in
	 * startServiceLive, once both lists have arrived (messages 41 and 42).
	 */
	private void defultPlay() {
		apps.setPlayIsFlag(true);
		List<FindDetailBean> list = new ArrayList<FindDetailBean>();
		FindDetailBean bean = new FindDetailBean();
		bean.setDownURL(communitybean.getBBSURL());
		bean.setFileID(communitybean.getBBSID());
		bean.setImg(communitybean.getNodePic2());
		bean.setName(communitybean.getName());
		list.add(bean);
		apps.setDemendplaylist(list);
		apps.setPlayposition(0);
		FindListBean beanList = new FindListBean();
		beanList.setActor(communitybean.getActor());
		beanList.setName(communitybean.getName());
		beanList.setNodePic2(communitybean.getNodePic2());
		apps.setFindbean(beanList);
		Configs.nowPlayUrl = communitybean.getLiveUrl();
		Configs.BBSID = communitybean.getBBSID();
		initfrequenceData();
	}

	/**
	 * 开启播放服务
	 */
	private void startServiceLive() {
		// Finds the channel by ChannelID and the station by StationId. The last match wins, and
		// with no match the previous index (0 at first) is kept. It then starts live play and
		// stores the lists and indexes in apps, which the 10002 case of iv_playing reads to reopen
		// the live player.
		for (int i = 0; i < listfrequency.size(); i++) {
			if (listfrequency.get(i).getChannelID()
					.equals(communitybean.getChannelID())) {
				position = i;
			}
		}
		for (int i = 0; i < listradio.size(); i++) {
			if (listradio.get(i).getStationID()
					.equals(communitybean.getStationId())) {
				radioStaionPosition = i;
			}
		}

		if (communitybean != null) {
			Configs.notifycationName = communitybean.getName();
		}
		Intent intents = new Intent(this, MediaPlayService.class);
		intents.putExtra("Play_State", "play");
		intents.putExtra("position", position);
		intents.putExtra("type", Configs.LivePlayLeiXing);
		intents.putExtra("listData", (Serializable) listfrequency);
		startService(intents);
		apps.setPlayIsFlag(true);
		apps.setPlayFlag(Configs.LivePlayLeiXing);
		apps.setPlayposition(position);
		apps.setListfrequence(listfrequency);
		apps.setListradio(listradio);
		apps.setLivesipnpositon(radioStaionPosition);
		if (animators != null) {
			animators.start();
		}
		cb_play.setChecked(true);
		cb_play2.setChecked(true);
	}

	/**
	 * Sends two uncached requests: the channels of this station (attr_frequency) and all stations
	 * (attr_radiostation). Each cache key is the URL plus "get", the pattern used for every
	 * request here. Offline, only a toast is shown, so live play does not start.
	 */
	private void initfrequenceData() {
		if (IsNonEmptyUtils.isNet(this)) {
			String cacheKey_img1 = Configs.Url_Radio_frequency
					+ communitybean.getStationId() + "get";
			RequestNoDateCache(Configs.Url_Radio_frequency
					+ communitybean.getStationId(), cacheKey_img1,
					Configs.attr_frequency);

			String cacheKey_img = Configs.Url_Radio_Station + "get";
			RequestNoDateCache(Configs.Url_Radio_Station, cacheKey_img,
					Configs.attr_radiostation);
		} else {
			UserToast.toSetToast(this,
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Following is toggled locally: a row in SheQuDBuser means followed. A click deletes or adds
	 * the community and posts 22 or 23 for the toast and box state. Without login, the box is
	 * cleared and the login screen opens. A null or empty BBSID changes nothing.
	 */
	private void checkboxClick() {
		cb_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (communitybean != null) {
					String activituyid = communitybean.getBBSID();
					if (activituyid != null && !activituyid.equals("")) {
						loginbean = apps.getLoginResultBean();
						if (loginbean != null) {
							List<CommunityListBean> bean = shequdb
									.listByUserId(new Integer(activituyid));
							if (bean != null && bean.size() > 0) {
								mHandler.sendEmptyMessage(22);
								cb_like.setChecked(false);
								shequdb.detel(communitybean);

							} else {
								mHandler.sendEmptyMessage(23);
								cb_like.setChecked(true);
								shequdb.add(communitybean);
							}
						} else {
							cb_like.setChecked(false);
							UserToast.toSetToast(
									CommunityFromRecommendActivity.this, "请先登录");
							Intent intent = new Intent(
									CommunityFromRecommendActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
					}

				} else {
					cb_like.setChecked(false);
				}
				// The credit step runs after every click. "firstCollect" is tried first; if
				// toDealWithSum applies no reward, "collectCommunity" is tried. Without a login
				// bean carrying points, both return false.
				boolean result = toDealWithSum("firstCollect", 1);
				if (!result) {
					toDealWithSum("collectCommunity", 1);
				}
			}
		});
	}

	/**
	 * With a login, only posts 23 for the box and toast. No request is sent and the table is not
	 * changed. Without a login, the box is cleared and the login screen opens.
	 */
	private void addCollect(String BBSID) {
		loginbean = apps.getLoginResultBean();
		if (loginbean != null) {
			mHandler.sendEmptyMessage(23);
		} else {
			cb_like.setChecked(false);
			UserToast.toSetToast(this, "请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Mirror of addCollect, posting 22 instead of 23.
	 */
	private void cannecl(String BBSID) {
		loginbean = apps.getLoginResultBean();

		if (loginbean != null) {
			mHandler.sendEmptyMessage(22);
		} else {
			cb_like.setChecked(false);
			UserToast.toSetToast(this, "请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Hold-to-talk on tv_input. Returning true keeps the MOVE, UP and CANCEL events coming to this
	 * listener after DOWN.
	 */
	private void luying() {
		tv_input.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// On press: note the start time, start recording with volume callbacks, show the
				// overlay, pause the main player if it plays (isExitPlay) and start the one-second
				// ticker. When recorder is null, a new one is started without the volume listener
				// or the overlay.
				case MotionEvent.ACTION_DOWN: // 按下
					isSlideOut = false;
					if (recorder != null) {
						start_record = System.currentTimeMillis();
						recorder.prepare();
						recorder.startRecording();
						recorder.setmVolumeListener(CommunityFromRecommendActivity.this);
						rl_recording.setVisibility(View.VISIBLE);
					} else {
						recorder = new MyAudioRecorder("voice_luyin");
						recorder.prepare();
						recorder.startRecording();
					}
					tv_input.setText("松开自动发送");
					tv_input.setTextColor(getResources()
							.getColor(R.color.white));
					tv_input.setBackgroundResource(R.drawable.community_dialog_bg_dark);
					ftv_recording.setText("上滑取消发送");
					iv_recording.setImageResource(R.drawable.record01);
					if (apps.isPlayIsFlag()) {
						isExitPlay = true;
						if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
							Intent intent = new Intent(
									CommunityFromRecommendActivity.this,
									MediaPlayService.class);
							intent.putExtra("Play_State", "pause");
							intent.putExtra("type", Configs.DemendPlayLeiXing);
							startService(intent);
						} else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
							Intent intent = new Intent(
									CommunityFromRecommendActivity.this,
									MediaPlayService.class);
							intent.putExtra("Play_State", "pause");
							intent.putExtra("type", Configs.LivePlayLeiXing);
							startService(intent);
						}
					}
					bool = true;
					luYinTime = 0;
					mHandler.postDelayed(task, 1000);
					break;
				// y is relative to tv_input, so a value below -100 means the finger is more than
				// 100 pixels above its top edge. The cancel hint then replaces the recording
				// overlay; moving back below that line restores it.
				case MotionEvent.ACTION_MOVE:
					// 判断手指触摸坐标
					System.out.println("Y值" + event.getY() + "X值" + event.getX());
					// 手指上滑超出控件100个像素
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
				case MotionEvent.ACTION_UP:
					// At 60 seconds or more, message 33 has already sent the clip, so the release
					// only hides the overlays.
					if (luYinTime >= totalTime) {
						rl_short.setVisibility(View.GONE);
						rl_recording.setVisibility(View.GONE);
						rl_cancel.setVisibility(View.GONE);
					} else {
						LuYinTaiQi();
					}
					break;
				// A cancelled gesture counts as sliding out, so the clip is discarded.
				case MotionEvent.ACTION_CANCEL:
					isSlideOut = true;
					LuYinTaiQi();
					break;
				}
				return true;
			}
		});
	}

	/**
	 * 录音抬起判断
	 */
	private void LuYinTaiQi() {

		// Clearing bool first stops the ticker. Then over 1500 ms without slide-out sends the
		// clip: 38 in reply mode, 19 otherwise, 12 without login. A slide-out discards the clip.
		// Under 1500 ms shows the too-short hint, which message 30 hides 500 ms later. Exactly
		// 1500 ms matches neither timed test, so the last branch stops the recorder without
		// sending. The player is then restarted if it was paused, and the button is reset.
		bool = false;
		end_record = System.currentTimeMillis();

		if (end_record - start_record > 1500 && !isSlideOut) {
			rl_recording.setVisibility(View.GONE);
			// The path returned by stopRecording is kept in mp3Path, which messages 19 and 38
			// package for upload.
			mp3Path = recorder.stopRecording();
			recorder.release();
			// 正常发送
			loginbean = apps.getLoginResultBean();
			if (loginbean != null) {
				if (reply) {
					mHandler.sendEmptyMessage(38);
				} else {
					mHandler.sendEmptyMessage(19);
				}
			} else {
				mHandler.sendEmptyMessage(12);
			}
		} else if (isSlideOut) {
			rl_short.setVisibility(View.INVISIBLE);
			rl_recording.setVisibility(View.INVISIBLE);
			rl_cancel.setVisibility(View.INVISIBLE);
			recorder.stopRecording();
			recorder.release();

		} else if (!isSlideOut && end_record - start_record < 1500) {
			rl_recording.setVisibility(View.GONE);
			rl_short.setVisibility(View.VISIBLE);
			rl_cancel.setVisibility(View.GONE);
			recorder.stopRecording();
			recorder.release();
			mHandler.sendEmptyMessageDelayed(30, 500);
		} else {
			isSlideOut = false;
			if (recorder != null) {
				recorder.stopRecording();
				recorder.release();
			}
		}
		if (isExitPlay) {
			isExitPlay = false;
			if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
				Intent intent = new Intent(
						CommunityFromRecommendActivity.this,
						MediaPlayService.class);
				intent.putExtra("Play_State", "restart");
				intent.putExtra("type", Configs.DemendPlayLeiXing);
				startService(intent);
			} else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
				Intent intent = new Intent(
						CommunityFromRecommendActivity.this,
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
	 * Requests the current page of messages through the cache. The user id is empty when there is
	 * no login bean or id. The response code 100000 is applied only while currentPage is 1.
	 */
	private void initList() {
		if (IsNonEmptyUtils.isNet(this)) {
			if (communitybean != null) {
				String url = null;
				if (loginbean != null) {
					if (IsNonEmptyUtils.isString(loginbean.getUserID())) {
						url = String.format(Configs.Url_HuoDongList,
								communitybean.getBBSID(),
								loginbean.getUserID(), pageSize, currentPage);
					} else {
						url = String.format(Configs.Url_HuoDongList,
								communitybean.getBBSID(), "", pageSize,
								currentPage);
					}
				} else {
					url = String.format(Configs.Url_HuoDongList,
							communitybean.getBBSID(), "", pageSize, currentPage);
				}
				String cacheKey_img = url + "get";
				RequestData(url, cacheKey_img, 100000);
			}
		} else {
			UserToast.toSetToast(this,
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Builds the same list URL twice and sends it uncached, first with Configs.refreshCode and
	 * then with 100000. The 100000 response is the one setData and initDataNetOrNoCache turn into
	 * the first page. It runs after a successful post and on pull-to-refresh.
	 */
	private void initListNoCache() {
		if (IsNonEmptyUtils.isNet(this)) {
			if (communitybean != null) {
				String urlcache = null;
				if (loginbean != null) {
					if (IsNonEmptyUtils.isString(loginbean.getUserID())) {
						urlcache = String.format(Configs.Url_HuoDongList,
								communitybean.getBBSID(),
								loginbean.getUserID(), pageSize, currentPage);
					} else {
						urlcache = String.format(Configs.Url_HuoDongList,
								communitybean.getBBSID(), "", pageSize,
								currentPage);
					}
				} else {
					urlcache = String.format(Configs.Url_HuoDongList,
							communitybean.getBBSID(), "", pageSize, currentPage);
				}
				RequestNoDateCache(urlcache, urlcache + "get",
						Configs.refreshCode);
				String url = null;
				if (loginbean != null) {
					if (IsNonEmptyUtils.isString(loginbean.getUserID())) {
						url = String.format(Configs.Url_HuoDongList,
								communitybean.getBBSID(),
								loginbean.getUserID(), pageSize, currentPage);
					} else {
						url = String.format(Configs.Url_HuoDongList,
								communitybean.getBBSID(), "", pageSize,
								currentPage);
					}
				} else {
					url = String.format(Configs.Url_HuoDongList,
							communitybean.getBBSID(), "", pageSize, currentPage);
				}
				RequestNoDateCache(url, url + "get", 100000);

			}
		} else {
			UserToast.toSetToast(this,
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Requests the on-demand file list for the community's NodeID with the device id, page size
	 * 20, version name and page 1. The handlers read the "vod" array of the first element of a
	 * code-220 response into mList. Message 31 may then start playback.
	 */
	private void initDataDianBoData() {
		if (IsNonEmptyUtils.isNet(this)) {
			String cacheKey_img = String.format(Configs.Url_find_three,
					communitybean.getNodeID(), MobileInfo.getIMEI(this), 20,
					MobileInfo.getVersionName(this), 1);
			RequestData(cacheKey_img, cacheKey_img + "get", Configs.attr_find_twos);
		} else {
			UserToast.toSetToast(this,
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Pages by cursor, not by page number. The comment id of the last loaded message and pageSize
	 * go into the URL, so a non-empty huodongmiddle is required. Results use code 200000 and are
	 * appended by message 27.
	 */
	private void initListLoadMore() {
		if (IsNonEmptyUtils.isNet(this)) {
			if (communitybean != null) {
				if (IsNonEmptyUtils.isList(huodongmiddle)) {
					if (huodongmiddle.size() > huodongmiddle.size() - 1) {
						String url = null;
						if (loginbean != null) {
							if (IsNonEmptyUtils.isString(loginbean.getUserID())) {
								url = String
										.format(Configs.Url_HuoDongListLoadMore,
												communitybean.getBBSID(),
												loginbean.getUserID(),
												huodongmiddle.get(
														huodongmiddle.size() - 1)
														.getCommentId(),
												pageSize);
							} else {
								url = String
										.format(Configs.Url_HuoDongListLoadMore,
												communitybean.getBBSID(),
												"",
												huodongmiddle.get(
														huodongmiddle.size() - 1)
														.getCommentId(),
												pageSize);
							}
						} else {
							url = String.format(
									Configs.Url_HuoDongListLoadMore,
									communitybean.getBBSID(),
									"",
									huodongmiddle.get(huodongmiddle.size() - 1)
											.getCommentId(), pageSize);
						}
						String cacheKey_img = url + "get";
						RequestNoDateCache(url, cacheKey_img, 200000);
					}
				}
			}
		} else {
			UserToast.toSetToast(this,
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Requests the community's activities with the device id and version name captured in
	 * onCreate. A code CommunityAttr response leads to message 10.
	 */
	private void initHuoDong() {
		if (IsNonEmptyUtils.isNet(this)) {
			if (communitybean != null) {
				String url = null;
				if (loginbean != null) {
					url = String.format(Configs.Url_HuoDongActiviy,
							communitybean.getBBSID(), loginbean.getUserID(),
							"1", szImei, versionName);
				} else {
					url = String
							.format(Configs.Url_HuoDongActiviy,
									communitybean.getBBSID(), "", "1", szImei,
									versionName);
				}
				String cacheKey_img = url + "get";
				RequestData(url, cacheKey_img, Configs.CommunityAttr);
			}
		} else {
			UserToast.toSetToast(this,
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Same request as initHuoDong, sent past the cache; pull-to-refresh uses it.
	 */
	private void initHuoDongNoCache() {
		if (IsNonEmptyUtils.isNet(this)) {
			if (communitybean != null) {
				String url = null;
				if (loginbean != null) {
					url = String.format(Configs.Url_HuoDongActiviy,
							communitybean.getBBSID(), loginbean.getUserID(),
							"1", szImei, versionName);
				} else {
					url = String
							.format(Configs.Url_HuoDongActiviy,
									communitybean.getBBSID(), "", "1", szImei,
									versionName);
				}
				String cacheKey_img = url + "get";
				RequestNoDateCache(url, cacheKey_img, Configs.CommunityAttr);
			}
		} else {
			UserToast.toSetToast(this,
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Header request for the id extra, sent once from onCreate with Configs.communityHeadCode.
	 * Offline, only a toast is shown and the screen stays empty.
	 */
	private void initData() {
		if (IsNonEmptyUtils.isNet(this)) {
			String cacheKey_imghead = Configs.Url_find_FromRecommendCommunity
					+ id + "get";
			RequestData(Configs.Url_find_FromRecommendCommunity + id,
					cacheKey_imghead, Configs.communityHeadCode);
		} else {
			UserToast.toSetToast(this,
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Posts a text message of type "1" as a GET URL. The content is URL-encoded as UTF-8 so that
	 * spaces and non-ASCII text survive; for example, "a b" becomes "a+b". Message 14 or 21 closes
	 * the loading dialog shown here when the TextUpCode response arrives. An encoding failure only
	 * prints the stack trace.
	 */
	private void ToUpText(String userid, String bbsid, String context) {
		if (IsNonEmptyUtils.isNet(this)) {
			String url;
			try {
				url = String.format(Configs.Url_HuodongList, userid, bbsid, "1",
						URLEncoder.encode(context, "utf-8"));
				String cacheKey_img = url + "get";
				showLoadingDialog(this, "", "");
				RequestNoDateCache(url, cacheKey_img, Configs.TextUpCode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			UserToast.toSetToast(this,
					getResources().getString(R.string.noNetWork));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes whichever popup is open and fades the mask out.
		case R.id.viewMask:
			if (selectPhotoPopupWindow != null) {
				selectPhotoPopupWindow.dismiss();
			}
			if (showPopupWindow != null) {
				showPopupWindow.dismiss();
			}
			AnimationUtils.hideAlpha(viewMask);
			break;
		case R.id.iv_back:
			// The picked-picture list in Bimp is static, so it is cleared on leaving to keep it
			// from carrying over into the next screen.
			Bimp.openor = false;
			if (Bimp.tempSelectBitmap.size() > 0) {
				Bimp.tempSelectBitmap.clear();
			}
			reply = false;
			finish();
			break;
		case R.id.tv_cancel:
			AnimationUtils.hideAlpha(viewMask);
			if (selectPhotoPopupWindow != null) {
				selectPhotoPopupWindow.dismiss();
				selectPhotoPopupWindow = null;
			}
			reply = false;
			break;
		case R.id.tv_share:
			postShare(this);
			break;
		// Copies the header into a FindListBean for the program list screen. The type is copied
		// only when the community has one.
		case R.id.tv_list: {
			FindListBean bean = new FindListBean();
			bean.setActor(communitybean.getActor());
			bean.setAudioCount(communitybean.getAudioCount());
			bean.setBBSFavCount(communitybean.getBBSFavCount());
			bean.setBBSID(communitybean.getBBSID());
			bean.setBBSURL(communitybean.getBBSURL());
			bean.setChannelID(communitybean.getChannelID());
			bean.setChannelName(communitybean.getChannelName());
			bean.setChannelRate(communitybean.getChannelRate());
			bean.setName(communitybean.getName());
			bean.setNodeID(communitybean.getNodeID());
			bean.setNodePic(communitybean.getNodePic());
			bean.setNodePic2(communitybean.getNodePic2());
			bean.setPlayCount(communitybean.getPlayCount());
			bean.setShareUrl(communitybean.getShareUrl());
			bean.setDownload(communitybean.getDownload());
			bean.setIsLive(communitybean.getIsLive());
			bean.setLiveUrl(communitybean.getLiveUrl());
			bean.setCommunity(communitybean.getCommunity());
			bean.setCloseCommunity(communitybean.getCloseCommunity());
			bean.setNeedCheck(communitybean.getNeedCheck());
			bean.setStationId(communitybean.getStationId());

			TypeBean beantype = new TypeBean();
			if (communitybean.getType()!=null) {
				beantype.setName(communitybean.getType().getName());
				beantype.setID(communitybean.getType().getID());
				bean.setType(beantype);
			}
			Intent intent = new Intent(this, FindProgramDetailListActivity.class);
			intent.putExtra("findbean", bean);
			startActivity(intent);
			break;
		}
		case R.id.ftv_letter:
			// Private letters open only when the follow table holds exactly one row for this
			// community; otherwise the follow hint is shown. Before the header loads, nothing
			// happens.
			if (activituyid != null && !activituyid.equals("")) {
				List<CommunityListBean> beans = shequdb.listByUserId(new Integer(
						activituyid));
				if ((beans != null) && beans.size() == 1) {
					Intent intent1 = new Intent(this, PrivateLetterActivity.class);
					intent1.putExtra("bbsid", communitybean.getBBSID());
					intent1.putExtra("name", communitybean.getName());
					startActivity(intent1);
					overridePendingTransition(R.anim.activity_translate_in,
							R.anim.activity_translate_out);
				} else {
					UserToast.toSetToast(this, getResources().getString(
							R.string.pleaseguanzhu));
				}
			}
			break;
		case R.id.ft_huodong:
			Intent intent1 = new Intent(this, HuoDongActivity.class);
			intent1.putExtra("bbsid", communitybean.getBBSID());
			intent1.putExtra("commlist", communitybean);
			startActivity(intent1);
			break;
		case R.id.cb_play:
			contrallerPauseStart();
			break;
		case R.id.interaction:
			Intent intent2 = new Intent(this, CommunityHuDongActivity.class);
			intent2.putExtra("id", communitybean.getBBSID());
			intent2.putExtra("bean", communitybean);
			startActivity(intent2);
			break;
		case R.id.ll_commnuityhudong:
			Intent intentll = new Intent(this, CommunityHuDongActivity.class);
			intentll.putExtra("id", communitybean.getBBSID());
			intentll.putExtra("bean", communitybean);
			startActivity(intentll);

			break;
		case R.id.tv_list2:
			FindListBean bean1 = new FindListBean();
			bean1.setActor(communitybean.getActor());
			bean1.setAudioCount(communitybean.getAudioCount());
			bean1.setBBSFavCount(communitybean.getBBSFavCount());
			bean1.setBBSID(communitybean.getBBSID());
			bean1.setBBSURL(communitybean.getBBSURL());
			bean1.setChannelID(communitybean.getChannelID());
			bean1.setChannelName(communitybean.getChannelName());
			bean1.setChannelRate(communitybean.getChannelRate());
			bean1.setName(communitybean.getName());
			bean1.setNodeID(communitybean.getNodeID());
			bean1.setNodePic(communitybean.getNodePic());
			bean1.setNodePic2(communitybean.getNodePic2());
			bean1.setPlayCount(communitybean.getPlayCount());
			bean1.setShareUrl(communitybean.getShareUrl());
			bean1.setDownload(communitybean.getDownload());
			bean1.setIsLive(communitybean.getIsLive());
			bean1.setLiveUrl(communitybean.getLiveUrl());
			bean1.setCommunity(communitybean.getCommunity());
			bean1.setCloseCommunity(communitybean.getCloseCommunity());
			bean1.setNeedCheck(communitybean.getNeedCheck());
			bean1.setStationId(communitybean.getStationId());

			TypeBean beantype1 = new TypeBean();
			if (communitybean.getType() != null) {

				beantype1.setName(communitybean.getType().getName());
				beantype1.setID(communitybean.getType().getID());

				bean1.setType(beantype1);
			}

			Intent intent11 = new Intent(this, FindProgramDetailListActivity.class);
			intent11.putExtra("findbean", bean1);
			startActivity(intent11);
			break;
		case R.id.ft_fcletter:
			if (activituyid != null && !activituyid.equals("")) {
				List<CommunityListBean> beans = shequdb.listByUserId(new Integer(
						activituyid));
				if ((beans != null) && beans.size() == 1) {
					Intent intentft_fcletter = new Intent(this,
							PrivateLetterActivity.class);

					intentft_fcletter.putExtra("bbsid",
							communitybean.getBBSID());
					intentft_fcletter.putExtra("name",
							communitybean.getName());
					startActivity(intentft_fcletter);
					overridePendingTransition(R.anim.activity_translate_in,
							R.anim.activity_translate_out);
				} else {
					UserToast.toSetToast(this, getResources().getString(
							R.string.pleaseguanzhu));
				}
			}
			break;
		case R.id.ft_fchuodong:
			Intent intent1ft_fchuodong = new Intent(this, HuoDongActivity.class);
			intent1ft_fchuodong.putExtra("bbsid",
					communitybean.getBBSID());
			intent1ft_fchuodong.putExtra("commlist",
					communitybean);
			startActivity(intent1ft_fchuodong);
			break;
		case R.id.cb_play2:
			contrallerPauseStart();
			break;
		case R.id.riv_input:
			// Same gate as the et_input touch listener. When it passes, the input toggles between
			// text and voice, and the keyboard is hidden either way.
			loginbean = apps.getLoginResultBean();
			if (IsNonEmptyUtils.isString(silenced) && silenced.equals("false")) {
				if (loginbean != null) {
					if (IsNonEmptyUtils.isString(closeCommunity)) {
						if (closeCommunity.equals("0")) {
							List<CommunityListBean> bean = shequdb.listByUserId(new Integer(
									activituyid));
							if (IsNonEmptyUtils.isList(bean)) {
								isText = !isText;
								riv_input
										.setImageResource(isText ? R.drawable.keyboard
												: R.drawable.microphone);
								tv_input.setVisibility(isText ? View.VISIBLE
										: View.INVISIBLE);
								et_input.setVisibility(isText ? View.INVISIBLE
										: View.VISIBLE);
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								et_input.setFocusable(false);
								et_input.setFocusableInTouchMode(false);
							} else {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								et_input.setFocusable(false);
								et_input.setFocusableInTouchMode(false);
								UserToast.toSetToast(this, getResources()
										.getString(R.string.pleaseguanzhu));
							}
						}else{
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							et_input.setFocusable(false);
							et_input.setFocusableInTouchMode(false);
							UserToast.toSetToast(this, getResources()
									.getString(R.string.nocommunity));
						}
					}
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					et_input.setFocusable(false);
					et_input.setFocusableInTouchMode(false);
					mHandler.sendEmptyMessage(12);
				}
			} else {
				UserToast.toSetToast(this,
						getResources().getString(R.string.silent));
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				et_input.setFocusable(false);
				et_input.setFocusableInTouchMode(false);
			}
			break;
		case R.id.riv_select_photo:
			// Same gate again. When it passes, the camera/album popup opens anchored at root, with
			// the mask faded in.
			loginbean = apps.getLoginResultBean();
			if (IsNonEmptyUtils.isString(silenced) && silenced.equals("false")) {
				if (loginbean != null) {
					if (IsNonEmptyUtils.isString(closeCommunity)) {
						if (closeCommunity.equals("0")) {
							List<CommunityListBean> bean = shequdb.listByUserId(new Integer(
									activituyid));
							if (IsNonEmptyUtils.isList(bean)) {
								selectPhotoPopupWindow = PhotoChangeUtil.getPicPopupWindow(
										this, this, root);
								AnimationUtils.showAlpha(viewMask);
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								et_input.setFocusable(false);
								et_input.setFocusableInTouchMode(false);
							} else {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								et_input.setFocusable(false);
								et_input.setFocusableInTouchMode(false);
								UserToast.toSetToast(this, getResources()
										.getString(R.string.pleaseguanzhu));
							}
						}else{
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							et_input.setFocusable(false);
							et_input.setFocusableInTouchMode(false);
							UserToast.toSetToast(this, getResources()
									.getString(R.string.nocommunity));
						}
					}
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					et_input.setFocusable(false);
					et_input.setFocusableInTouchMode(false);
					mHandler.sendEmptyMessage(12);
				}
			} else {
				UserToast.toSetToast(this,
						getResources().getString(R.string.silent));
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				et_input.setFocusable(false);
				et_input.setFocusableInTouchMode(false);
			}

			break;
		case R.id.ftv_send:
			String text_tv = et_input.getText().toString();
			loginbean = apps.getLoginResultBean();
			// In reply mode, the text is sent as a reply to messageId when logged in; otherwise
			// the login prompt is shown as for a plain post.
			if (reply && loginbean != null) {
				ToUpTextReplay(loginbean.getUserID(), communitybean.getBBSID(),
						messageId, "1", text_tv);
				reply = false;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			} else {
				if (loginbean != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// Plain post: message 13 calls ToUpText with the text carried in obj.
					Message message = new Message();
					message.what = 13;
					message.obj = text_tv;
					mHandler.sendMessage(message);

				} else {
					Message message = new Message();
					message.what = 12;
					mHandler.sendMessage(message);
				}
			}

			break;
		case R.id.ftv_canncel:
			// Leaves reply mode and restores the default hint.
			reply = false;
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			et_input.setText("");
			et_input.setHint("说点什么吧");

			break;
		case R.id.tv_take_new:
			// Captures a photo into the app folder under a fresh UUID name. For PHOTOHRAPH,
			// onActivityResult rebuilds the same path from IMG_SAVE_NAME.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			IMG_SAVE_NAME = VersionDiffUtils.getUUID() + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(FileUtil.getFolderPath(), IMG_SAVE_NAME)));
			startActivityForResult(intent, PHOTOHRAPH);
			AnimationUtils.hideAlpha(viewMask);
			if (selectPhotoPopupWindow != null) {
				selectPhotoPopupWindow.dismiss();
				selectPhotoPopupWindow = null;
			}
			break;
		case R.id.tv_from_album:
			// Album picker without camera, at most 9 pictures, request code 1; the picks arrive in
			// Bimp.tempSelectBitmap. selectPhotoPopupWindow is dismissed without a null check, so
			// the chooser must be open here.
			Intent intent_take = new Intent(this, PhotoPickerActivity.class);
			intent_take.putExtra("is_show_camera", false);
			intent_take.putExtra("select_mode", 1);
			intent_take.putExtra("max_num", 9);
			startActivityForResult(intent_take, 1);
			overridePendingTransition(R.anim.activity_translate_in,
					R.anim.activity_translate_out);
			AnimationUtils.hideAlpha(viewMask);
			selectPhotoPopupWindow.dismiss();
			selectPhotoPopupWindow = null;
			break;
		case R.id.tv_cancel_show: // 上传所选图片
			// In reply mode, the pictures upload as a reply (37) and reply mode ends; otherwise 16
			// posts them. Without a login, 12 prompts for one.
			loginbean = apps.getLoginResultBean();
			if (loginbean != null) {
				if (reply) {
					mHandler.sendEmptyMessage(37);
					reply = false;
				} else {
					mHandler.sendEmptyMessage(16);
				}
			} else {
				Message message = new Message();
				message.what = 12;
				mHandler.sendMessage(message);
			}

			break;
		case R.id.tv_no: // 选择图片的无
			// Discards the picked pictures and leaves reply mode.
			if (showPopupWindow != null) {
				showPopupWindow.dismiss();
			}
			Bimp.tempSelectBitmap.clear();
			AnimationUtils.hideAlpha(viewMask);
			reply = false;
			break;
		}
	}

	/**
	 * 播放暂停点播直播
	 */
	private void contrallerPauseStart() {
		// Shared by both play boxes. For a live community, isLivePlay flips on each tap: true
		// plays from position in listfrequency and starts the indicator, false pauses. isLivePlay
		// starts false, so the first tap pauses. For other communities mList is required. If the
		// player runs and Configs.BBSID is this community, it pauses; if another community is
		// loaded, it plays; if nothing plays, it sends "restart".
		if (communitybean.getIsLive().equals("1")) {
			if (isLivePlay && listfrequency == null) {
				// Started from the data prompt, before the channel list was fetched.
				isLivePlay = false;
				defultPlay();
				return;
			}
			if (isLivePlay) {
				isLivePlay = false;
				// The notification title comes from the channel at position.
				Configs.notifycationName = listfrequency.get(position).getName();
				Intent intent = new Intent(this, MediaPlayService.class);
				intent.putExtra("Play_State", "play");
				intent.putExtra("position", position);
				intent.putExtra("listData", (Serializable) listfrequency);
				intent.putExtra("type", Configs.LivePlayLeiXing);
				startService(intent);
				if (animators != null) {
					animators.start();
				}
			} else {
				isLivePlay = true;
				Intent intent = new Intent(this, MediaPlayService.class);
				intent.putExtra("Play_State", "pause");
				intent.putExtra("type", Configs.LivePlayLeiXing);
				intent.putExtra("position", position);
				intent.putExtra("listData", (Serializable) listfrequency);
				startService(intent);
				if (animators != null) {
					animators.stop();
				}
			}
		} else {
			// 播放点播
			if (IsNonEmptyUtils.isList(mList)) {
				if (apps.isPlayIsFlag()) {
					if (IsNonEmptyUtils.isString(Configs.BBSID)) {
						if (Configs.BBSID.equals(activituyid)) {
							if (IsNonEmptyUtils.isString(communitybean.getIsLive())) {
								if (communitybean.getIsLive().equals("0")) {
									playDemondData("pause", false);
									cb_play.setChecked(false);
									cb_play2.setChecked(false);
									if (animators != null) {
										animators.stop();
									}

								} else {
									apps.setPlayIsFlag(false);
									Intent intent = new Intent(this, MediaPlayService.class);
									intent.putExtra("Play_State", "pause");
									intent.putExtra("position", "0");
									intent.putExtra("type", Configs.CommunityLiveLeiXing);
									startService(intent);
									if (animators != null) {
										animators.stop();
									}
									cb_play.setChecked(false);
									cb_play2.setChecked(false);
								}
							}
						} else {
							play("play");
						}
					} else {
						play("play");
					}
				} else {
					play("restart");
				}
			} else {
				UserToast.toSetToast(this, "播放地址无效");
			}
		}
	}

	/**
	 * For an on-demand community ("0"), delegates to playDemondData and checks the boxes at once.
	 * Otherwise it starts the community-live type at position "0" behind the network gate, and the
	 * dialog state "playClick" resumes in setConfirm. A null or empty isLive does nothing.
	 */
	private void play(String state) {
		if (IsNonEmptyUtils.isString(communitybean.getIsLive())) {
			if (communitybean.getIsLive().equals("0")) {
				playDemondData(state, true);
				cb_play.setChecked(true);
				cb_play2.setChecked(true);
				if (animators != null) {
					animators.start();
				}
			} else {
				if (FMApplication.getNetType() == -1) {
					UserToast.toSetToast(this, "网络已断开");
				} else if (FMApplication.getNetType() == 0) {
					if (FMApplication.getAllowPlay()) {
						apps.setPlayIsFlag(true);
						Configs.BBSID = activituyid;
						if (communitybean != null) {
							Configs.notifycationName = communitybean.getName();
						}
						Intent intent = new Intent(this,
								MediaPlayService.class);
						intent.putExtra("Play_State", "play");
						intent.putExtra("position", "0");
						intent.putExtra("type", Configs.CommunityLiveLeiXing);
						startService(intent);
						if (animators != null) {
							animators.start();
						}
						cb_play.setChecked(true);
						cb_play2.setChecked(true);

					} else {
						DialogUtils.showDialog(this, getResources().getString(
								R.string.noWifi), "playClick", this);
					}
				} else if (FMApplication.getNetType() == 1) {
					apps.setPlayIsFlag(true);
					Configs.BBSID = activituyid;
					if (communitybean != null) {
						Configs.notifycationName = communitybean.getName();
					}
					Intent intent = new Intent(this, MediaPlayService.class);
					intent.putExtra("Play_State", "play");
					intent.putExtra("position", "0");
					intent.putExtra("type", Configs.CommunityLiveLeiXing);
					startService(intent);
					if (animators != null) {
						animators.start();
					}
					cb_play.setChecked(true);
					cb_play2.setChecked(true);
				}
			}
		}
	}

	/**
	 * 加积分
	 */
	public void intitRecommJIfen() {
		// Credits after a successful post. If the "firstComment" reward applies, "commentReply" is
		// called with ss 0, which adds its points without a toast and without raising its count.
		// Otherwise "commentReply" is applied normally.
		boolean result = toDealWithSum("firstComment", 1);
		if (result) {
			toDealWithSum("commentReply", 0);
		} else {
			toDealWithSum("commentReply", 1);
		}
	}

	/**
	 * 分享
	 */
	private void postShare(Activity activity) {
		// Fills a ShareModel from the header and shows the share window at the bottom of root.
		// Without a header, only a toast is shown.
		SharePopupWindow share = new SharePopupWindow(this, 3, loginbean);
		ShareModel model = new ShareModel();
		if (communitybean != null) {
			model.setImageUrl(communitybean.getNodePic2());
			model.setText(communitybean.getChannelDes());
			model.setTitle(communitybean.getName());
			model.setUrl(communitybean.getBBSURL());
			model.setLanmuname(communitybean.getChannelName());
			model.setPinlvname(communitybean.getChannelName());
			model.setDestrtion(communitybean.getChannelDes());
			share.initShareParams(model);
			share.showShareWindow();
			share.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			// 加积分项
			if (IsNonEmptyUtils.isNet(this)) {
				// Sends the share credit request as the window opens, using the login bean field
				// and the "shareContent" action.
				if (loginbean != null) {
					String url = String.format(Configs.Share_Jifen,
							loginbean.getUserID(), "shareContent");
					String cacheKey_img = url + "get";
					System.out.println("cacheKey" + cacheKey_img);
					RequestNoDateCache(url, cacheKey_img, 1000000);
				}
			} else {
				UserToast.toSetToast(this,
						getResources().getString(R.string.noNetWork));
			}

		} else {
			UserToast.toSetToast(this, "无分享数据");
		}
	}

	/**
	 * Reads apps on each call instead of the loginbean field, so a login made on another screen
	 * counts at once.
	 */
	private boolean ifisLogin() {
		LoginResultBean loginbean = apps.getLoginResultBean();
		if (loginbean != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// ll's top is known only after layout, so it is read on focus change. Until then top_ll is
		// 0.
		top_ll = ll.getTop();
	}

	/**
	 * Tints ll from transparent toward RGB 219/93/97 as y goes from start to top_ll, raising alpha
	 * in step. It shows ll2 once y passes top_ll.
	 */
	@Override
	public void onScrollChanged(PullableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		int red = 219;
		int green = 93;
		int blue = 97;

		// z is the fraction of the range covered, capped at 1, and each channel is rounded by
		// adding 0.5 before truncation. Example: start 200, top_ll 600 and y 400 give z 0.5 and
		// Color.argb(128, 110, 47, 49).
		if (y > start) {
			float z = ((float) (y - start)) / (top_ll - start);
			if (z > 1) {
				z = 1;
			}
			int red_ = (int) (red * z + 0.5f);
			int green_ = (int) (green * z + 0.5f);
			int blue_ = (int) (blue * z + 0.5f);
			int ahpha = (int) (0xff * z + 0.5f);
			int color = Color.argb(ahpha, red_, green_, blue_);
			ll.setBackgroundColor(color);
		} else {
			ll.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
		}
		if (y > top_ll) {

			ll2.setVisibility(View.VISIBLE);
		} else {
			ll2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Attaches the text watcher and the activity-list listeners. The watcher drives the send and
	 * cancel buttons. When nobody is logged in, both text callbacks post the login prompt 12.
	 */
	@SuppressWarnings("deprecation")
	public void initClick() {
		if (inputWatcher != null) {
			et_input.removeTextChangedListener(inputWatcher);
		}
		inputWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				boolean loginresults = ifisLogin();
				if (loginresults) {
					// Empty text hides send and cancel, leaves reply mode and brings the photo
					// button back.
					if (TextUtils.isEmpty(s)) { // et中字符长度为0
						ftv_send.setVisibility(View.GONE);
						ftv_canncel.setVisibility(View.GONE);
						AnimationUtils.scaleDownAndHideAlpha(ftv_send);
						AnimationUtils.scaleDownAndHideAlpha(ftv_canncel);
						ftv_send.setClickable(false);
						if (reply) {
							reply = false;
						}
						AnimationUtils.scaleUpAndShowAlpha(riv_select_photo);
						et_input.clearFocus();
					} else {
						ftv_send.setClickable(true);
						// beforeTextChanged sets hasAnimation only when the text was empty. The
						// buttons therefore animate in on the first character and not on later
						// ones.
						if (hasAnimation) {
							// In reply mode the cancel button appears next to send.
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
				} else {
					mHandler.sendEmptyMessage(12);
				}
				String content = et_input.getText().toString();
				if (IsNonEmptyUtils.isString(content)) {
					// At 140 characters or more only a toast is shown; the text is not cut.
					if (content.length() >= 140) {
						UserToast.toSetToast(CommunityFromRecommendActivity.this,
								getResources().getString(R.string.communityMaxLength));
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				boolean loginresults = ifisLogin();
				if (loginresults) {
					// Records whether the box was empty before this edit, for onTextChanged to
					// read.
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
		};
		et_input.addTextChangedListener(inputWatcher);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Activities with an empty type are not opened; the others open
				// SignDetailActivity. The type is parsed with new Integer, so a non-numeric value
				// throws.
				if (!huodonglist.get(position).getType().equals("")) {
					Integer types = new Integer(huodonglist.get(position)
							.getType());

					Intent intent = new Intent(CommunityFromRecommendActivity.this,
							SignDetailActivity.class);
					intent.putExtra("url", huodonglist.get(position).getURL());
					intent.putExtra("title", huodonglist.get(position).getTitle());
					intent.putExtra("activityid", huodonglist.get(position)
							.getActiveID());
					intent.putExtra("commlist", communitybean);
					intent.putExtra("bean", (Serializable) huodonglist.get(position));
					startActivity(intent);
				}
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Results delivered here are parsed by setData, like those of initDataNetOnFinish.
	 */
	@Override
	protected void initDataOnSuccess(String result, int code) {
		mHandler.sendEmptyMessageDelayed(25, 1000);
		setData(result, code);

	}

	/**
	 * Parses a result by request code and posts the message that updates the views. CommunityAttr
	 * gives activities (10). 100000 gives the first page of messages with the posting flags (18,
	 * or 24 when empty). 401 gives the header (26, or 24). 220 fills mList from the "vod" array of
	 * the first element. Other codes are ignored here.
	 */
	private void setData(String result, int code) {
		if (code == Configs.CommunityAttr) {
			huodonglist = JSON.parseArray(result, ActivityHuoDongBean.class);
			if (huodonglist != null && huodonglist.size() > 0) {
				Message message = new Message();
				message.what = 10;
				mHandler.sendMessage(message);
			}
		} else if (code == 100000) {
			// Only the first page is taken on this path. Later pages arrive through
			// initDataNetOrNoCache with code 200000.
			if (currentPage == 1) {
				JSONObject jsonObject = JSON.parseObject(result);
				totolenum = jsonObject.getString("msgTotalNum");
				silenced = jsonObject.getString("silenced");
				closeCommunity = jsonObject.getString("closeCommunity");
				needCheck = jsonObject.getString("needCheck");
				huodongmiddle = JSON.parseArray(jsonObject.getString("msgList"),
						HuoDongListBean.class);
				if (IsNonEmptyUtils.isList(huodongmiddle)) {
					Message message = new Message();
					message.what = 18;
					mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(24);
				}
			}
		} else if (code == 401) {
			list = JSON.parseArray(result, CommunityListBean.class);
			if (IsNonEmptyUtils.isList(list)) {
				mHandler.sendEmptyMessage(26);
			} else {
				mHandler.sendEmptyMessage(24);
			}
		} else if (code == 220) {
			// The response is an array. Its first element is parsed again as an object to read
			// "vod".
			String resuly = JSON.parseArray(result).get(0).toString();
			String coid = JSON.parseObject(resuly).getString("vod");
			mList = JSON.parseArray(coid, FindDetailBean.class);
		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
	}

	/**
	 * Main-thread dispatcher for all view updates. Upload callbacks, the recording ticker and the
	 * volume listener post here. The what codes share one range: 1 to 8 are volume levels from
	 * onCurrentVoice, and the other codes are the actions below.
	 */
	private Handler mHandler = new Handler() {

		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: // 模糊背景
				rl2.setBackground(blur_drawable);
				break;
			case 1: // 音量变化

				// While the finger is slid out, the meter is hidden, so its image is left alone.
				if (!isSlideOut) {
					iv_recording.setImageResource(R.drawable.record01);
				}
				break;
			case 2: // 音量变化
				if (!isSlideOut) {
					iv_recording.setImageResource(R.drawable.record02);
				}
				break;
			case 3: // 音量变化
				if (!isSlideOut) {
					iv_recording.setImageResource(R.drawable.record03);
				}
				break;
			case 4: // 音量变化
				if (!isSlideOut) {
					iv_recording.setImageResource(R.drawable.record04);
				}
				break;
			case 5: // 音量变化
				if (!isSlideOut) {
					iv_recording.setImageResource(R.drawable.record05);
				}
				break;
			case 6: // 音量变化
				if (!isSlideOut) {
					iv_recording.setImageResource(R.drawable.record06);
				}
				break;
			case 7: // 音量变化
				if (!isSlideOut) {
					iv_recording.setImageResource(R.drawable.record07);
				}
				break;
			case 8: // 音量变化
				if (!isSlideOut) {
					iv_recording.setImageResource(R.drawable.record08);
				}
				break;
			case 32:
				UserToast.toSetToast(CommunityFromRecommendActivity.this, "播放失败");
				break;
			case 10: // 活动的数据

				// Narrows the list to lifetime "1" before binding lv, so lv shows only those
				// entries.
				huodonglist = lifeTime1(huodonglist);
				lv.setAdapter(new VoteListViewAdapter(
						CommunityFromRecommendActivity.this, huodonglist));
				break;
			case 12:
				UserToast.toSetToast(CommunityFromRecommendActivity.this, "请先登录！");
				Intent intent = new Intent(CommunityFromRecommendActivity.this,
						LoginActivity.class);
				startActivity(intent);
				break;
			case 13:
				// obj carries the text taken from et_input by ftv_send.
				String upcontext = msg.obj.toString();

				// loginbean must be set here. ftv_send refreshes it from apps before posting 13.
				if (communitybean != null) {
					ToUpText(loginbean.getUserID(), communitybean.getBBSID(),
							upcontext);
				}
				break;
			// Text sent: clears the input and closes the dialog. With needCheck "1" it shows the
			// review hint; otherwise it reloads the list uncached so the new message appears. It
			// also records the community type for guessed likes and applies posting credits.
			// needCheck must already be loaded by a list response.
			case 14: // 评论文字发送成功
				if (et_input != null) {
					et_input.setText("");
					et_input.setHint("说点什么吧");
				}
				dismisLoadingDialog();
				UserToast.toSetToast(CommunityFromRecommendActivity.this, "消息发送成功");
				if (communitybean != null) {
					if (needCheck.equals("1")) {

						UserToast.toSetToast(CommunityFromRecommendActivity.this,
								getResources().getString(R.string.review));

					} else {
						initListNoCache();
					}
				}
				if (communitybean != null) {
					if (communitybean.getType() != null) {
						FMApplication.setGuessLike(communitybean.getType().getID());
					}
				}
				intitRecommJIfen();
				break;
			case 15: // 选择图片成功
				showPopuwindow(root);
				AnimationUtils.showAlpha(viewMask);
				break;
			// Closes the preview and packs the picked paths into one file under FileCache_imgs
			// plus "upload", then posts it with toUpImg. With no picks, nothing is sent.
			case 16:
				showPopupWindow.dismiss();
				listapth = new ArrayList<String>();
				int length1 = Bimp.tempSelectBitmap.size();
				if (length1 > 0) {
					for (int i = 0; i < length1; i++) {
						listapth.add(Bimp.tempSelectBitmap.get(i).getFilepath());
					}
					File files = FileUtil.packageFile(Configs.FileCache_imgs
							+ "upload", listapth);
					System.out.println("file" + files.getAbsolutePath());
					if (communitybean != null) {
						toUpImg(files.getAbsolutePath());
					}

				}
				break;
			// Picture upload done: hides the empty view, clears the static selection and the mask,
			// then follows up as message 14 does.
			case 17: // 图片上传成功
				if (pb_upload != null) {
					pb_upload.setVisibility(View.GONE);
				}
				if (rl_zanwu != null) {
					rl_zanwu.setVisibility(View.GONE);
				}
				lv_interaction.setVisibility(View.VISIBLE);
				dismisLoadingDialog();
				Bimp.tempSelectBitmap.clear();
				UserToast.toSetToast(CommunityFromRecommendActivity.this, "上传成功！");
				AnimationUtils.hideAlpha(viewMask);
				if (communitybean != null) {
					if (needCheck.equals("1")) {
						UserToast.toSetToast(CommunityFromRecommendActivity.this,
								getResources().getString(R.string.review));
					} else {
						initListNoCache();
					}
				}

				if (communitybean != null) {
					if (communitybean.getType() != null) {
						FMApplication.setGuessLike(communitybean.getType().getID());
					}
				}

				intitRecommJIfen();
				break;
			case 18: // 显示互动列表
				if (rl_zanwu != null) {
					rl_zanwu.setVisibility(View.GONE);
				}
				if (pb_upload != null) {
					pb_upload.setVisibility(View.GONE);
				}
				rl_short.setVisibility(View.GONE);
				rl_recording.setVisibility(View.GONE);
				rl_cancel.setVisibility(View.GONE);
				lv_interaction.setVisibility(View.VISIBLE);
				// The total label reads "共N条" only for a non-zero count; "0" leaves the previous
				// text. new Integer throws if the count is not numeric. initView then rebinds the
				// list.
				if (totolenum == null || totolenum.equals("")) {
					ft_communit_num.setText("");
				} else if (new Integer(totolenum) != 0) {
					ft_communit_num.setText("共" + totolenum + "条");
				}
				initView();
				break;
			// Packs the recording under FileCache_imgs plus "uploads" and posts it with toUpMp3.
			case 19: // 开始发送录音
				UserToast.toSetToast(CommunityFromRecommendActivity.this,
						"录音完成，开始上传！");
				listapth.clear();
				listapth.add(mp3Path);// 录音路径
				File files = FileUtil.packageFile(Configs.FileCache_imgs
						+ "uploads", listapth);
				if (communitybean != null) {
					toUpMp3(files.getAbsolutePath());
				}
				break;
			case 20: // 录音发送成功

				if (pb_upload != null) {
					pb_upload.setVisibility(View.GONE);
				}
				if (rl_zanwu != null) {
					rl_zanwu.setVisibility(View.GONE);
				}
				lv_interaction.setVisibility(View.VISIBLE);
				dismisLoadingDialog();
				UserToast.toSetToast(CommunityFromRecommendActivity.this, "上传成功！");
				if (communitybean != null) {
					if (needCheck.equals("1")) {
						UserToast.toSetToast(CommunityFromRecommendActivity.this,
								getResources().getString(R.string.review));
					} else {
						initListNoCache();
					}
				}

				if (communitybean != null) {
					if (communitybean.getType() != null) {
						FMApplication.setGuessLike(communitybean.getType().getID());
					}
				}

				intitRecommJIfen();
				break;

			// Send failed: reloads the list to show what the server holds, closes the dialog and
			// shows a failure toast.
			case 21: // 消息发送失败
				initListNoCache();
				dismisLoadingDialog();
				UserToast.toSetToast(CommunityFromRecommendActivity.this, "消息发送失败！");
				break;
			case 22: // 取消关注

				cb_like.setChecked(false);
				UserToast.toSetToast(CommunityFromRecommendActivity.this, "取消关注");
				break;
			case 23: // 添加关注
				cb_like.setChecked(true);
				UserToast.toSetToast(CommunityFromRecommendActivity.this, "关注成功");
				break;
			// No messages, or an upload failed while nothing was loaded: the empty view replaces
			// the list.
			case 24: // 暂无数据或上传失败
				if (pb_upload != null) {
					pb_upload.setVisibility(View.GONE);
				}
				if (rl_zanwu != null) {
					rl_zanwu.setVisibility(View.VISIBLE);
				}
				lv_interaction.setVisibility(View.GONE);
				dismisLoadingDialog();
				break;
				
			// The header has parsed; its first element becomes communitybean before initViewHead
			// reads it.
			case 26:
				communitybean = list.get(0);
				initViewHead();
				break;

			// Appends the load-more page and selects the old size, so the first new row is shown
			// at the top. Example: 20 loaded plus 20 new selects index 20.
			case 27: // 加载更多
				if (adapter != null) {
					int size = huodongmiddle.size();
					huodongmiddle.addAll(huodongmiddleMore);
					adapter.setList(huodongmiddle);
					adapter.notifyDataSetChanged();
					lv_interaction.setSelection(size);
				}
				break;
			case 30: // 隐藏录音过短提示
				rl_short.setVisibility(View.INVISIBLE);
				isSlideOut = false;
				break;
			// After the on-demand list loads, nothing happens while live plays. Otherwise playback
			// starts from the beginning when the player holds another community or none. If it
			// already holds this community, the player is left as it is.
			case 31:
				if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
					if (apps.isPlayIsFlag()) {
						break;
					}
				}

				if (IsNonEmptyUtils.isString(Configs.BBSID)) {
					if (!Configs.BBSID.equals(communitybean.getBBSID())) {
						// 点击播放
						playDemondData("play", true);
						if (animators != null) {
							animators.start();
						}
					}
				} else {
					// 点击播放
					playDemondData("play", true);
					if (animators != null) {
						animators.start();
					}
				}
				break;
			// Posted by the ticker each second. From 60 seconds on, the clip is sent as if the
			// finger had been lifted.
			case 33: // 大于60s自动发送
				System.out.println("luYinTime:" + luYinTime);
				if (luYinTime >= 60) {
					UserToast.toSetToast(
							CommunityFromRecommendActivity.this,
							"时长超过60s自动上传");
					LuYinTaiQi();
				}
				break;
			// Failed upload while messages are shown: the list stays visible and only the
			// progress, dialog and mask are cleared.
			case 36: // 回复上传失败
			case 34: // 上传失败
				if (pb_upload != null) {
					pb_upload.setVisibility(View.GONE);
				}
				dismisLoadingDialog();
				AnimationUtils.hideAlpha(viewMask);
				break;
			// Same steps as message 16, but the file is uploaded as a reply to messageId.
			case 37: // 回复图片
				showPopupWindow.dismiss();
				listapth = new ArrayList<String>();
				int length11 = Bimp.tempSelectBitmap.size();
				if (length11 > 0) {
					for (int i = 0; i < length11; i++) {
						listapth.add(Bimp.tempSelectBitmap.get(i).getFilepath());
					}
					File filesreply = FileUtil.packageFile(
							Configs.FileCache_imgs + "upload", listapth);
					System.out.println("file" + filesreply.getAbsolutePath());

					toUpImgReply(filesreply.getAbsolutePath());
				}
				break;
			// Reply recording: reloads the list, then packs the clip and uploads it as a reply.
			case 38: // 回复允许发送
				initList();
				UserToast.toSetToast(CommunityFromRecommendActivity.this, "录音完成，开始上传！");
				listapth.clear();
				listapth.add(mp3Path);// 录音路径
				File filesreply = FileUtil.packageFile(Configs.FileCache_imgs
						+ "uploads", listapth); // 点击回复录音发送
				toUpMp3Reply(filesreply.getAbsolutePath());
				break;
			case 40:
				UserToast.showImageToast(CommunityFromRecommendActivity.this,
						msg.obj.toString());
				break;
			// Posted when the channel list or the station list arrives. Whichever arrives second
			// finds both flags set and starts live play. The flags are never cleared, so a later
			// response for either list starts it again.
			case 41:
				if (isFrequence && isRadioStation) {
					startServiceLive();
				}
				break;
			case 42:
				if (isFrequence && isRadioStation) {
					startServiceLive();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Parses through setData, then for code 220 reads the "vod" array again to decide. A non-empty
	 * list posts 31 for auto-play, and an empty one posts 32, the playback failure toast.
	 */
	@Override
	protected void initDataNetOnFinish(String result, int code) {
		setData(result, code);
		if (code == 220) {
			String resuly = JSON.parseArray(result).get(0).toString();
			String coid = JSON.parseObject(resuly).getString("vod");
			mList = JSON.parseArray(coid, FindDetailBean.class);

			if (mList != null && mList.size() > 0) {
				android.os.Message msg = new android.os.Message();
				msg.what = 31;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(32);
			}
		}
	}

	/**
	 * Results of uncached requests. Text posts and replies are judged by whether the body contains
	 * "发送失败": if it does, the input is cleared and 21 is posted; any other body posts 14.
	 */
	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		if (code == Configs.TextUpCode) {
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
		} else if (code == Configs.TextUpReplyCode) {
			System.out.println("resultresultresult" + result);
			// A reply result of either kind ends reply mode.
			reply = false;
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
		} else if (code == Configs.CommunityAttr) {
			huodonglist = JSON.parseArray(result, ActivityHuoDongBean.class);
			if (huodonglist != null && huodonglist.size() > 0) {
				Message message = new Message();
				message.what = 10;
				mHandler.sendMessage(message);
			}
		} else if (code == 100000) {
			if (currentPage == 1) {
				System.out.println("resultresultresult" + result);
				JSONObject jsonObject = JSON.parseObject(result);
				totolenum = jsonObject.getString("msgTotalNum");
				silenced = jsonObject.getString("silenced");
				closeCommunity = jsonObject.getString("closeCommunity");
				needCheck = jsonObject.getString("needCheck");
				huodongmiddle = JSON.parseArray(jsonObject.getString("msgList"),
						HuoDongListBean.class);
				if (IsNonEmptyUtils.isList(huodongmiddle)) {
					Message message = new Message();
					message.what = 18;
					mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(24);
				}
			}
		} else if (code == 200000) {
			// Load-more pages (200000) are used only after currentPage has moved past 1. They
			// refresh the posting flags and post 27 when not empty.
			if (currentPage != 1) {
				System.out.println("resultresultresult" + result);
				JSONObject jsonObject = JSON.parseObject(result);
				totolenum = jsonObject.getString("msgTotalNum");
				silenced = jsonObject.getString("silenced");
				closeCommunity = jsonObject.getString("closeCommunity");
				needCheck = jsonObject.getString("needCheck");
				huodongmiddleMore = JSON.parseArray(
						jsonObject.getString("msgList"), HuoDongListBean.class);
				if (IsNonEmptyUtils.isList(huodongmiddleMore)) {
					Message message = new Message();
					message.what = 27;
					mHandler.sendMessage(message);
				}
			}
		} else if (code == 407) { // 关注
			// Responses 407 and 408 set the follow box through 23 and 22 when the body parses to a
			// non-empty list.
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {

				mHandler.sendEmptyMessage(23);
			}
		} else if (code == 408) { // 取消关注
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				mHandler.sendEmptyMessage(22);
			}
		} else if (code == Configs.attr_frequency) {
			// Each live list sets its flag and posts its message; startServiceLive waits for both.
			listfrequency = JSON.parseArray(result, FrequencyBean.class);
			if (IsNonEmptyUtils.isList(listfrequency)) {
				isFrequence = true;
				mHandler.sendEmptyMessage(41);
			}
		} else if (code == Configs.attr_radiostation) {
			listradio = JSON.parseArray(result, RadioStationBean.class);
			if (IsNonEmptyUtils.isList(listradio)) {
				isRadioStation = true;
				mHandler.sendEmptyMessage(42);
			}
		}
	}

	/**
	 * Player callback: syncs the indicator and both play boxes with apps.isPlayIsFlag. Both
	 * arguments are ignored.
	 */
	@Override
	public void setAnimotion(boolean isAnimotion, int position) {
		if (apps.isPlayIsFlag()) {
			animators.start();
			cb_play.setChecked(true);
			cb_play2.setChecked(true);
		} else {
			animators.stop();
			cb_play.setChecked(false);
			cb_play2.setChecked(false);
		}
	}

	@Override
	public void setDemondPlayData(int position) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * Resumes the action the network dialog was opened for, keyed by the state passed to
	 * DialogUtils.showDialog. "play" and "pause" come from startService and playDemondData,
	 * "playdefalut" from initViewHead, and "playClick" from play. "play" restarts at item 0
	 * through defultDemondPlay. "playdefalut" also records the live URL and BBSID; "playClick"
	 * does not.
	 */
	@Override
	public void setConfirm(String state) {
		if (state.equals("play")) {
			defultDemondPlay("play", true);
		} else if (state.equals("pause")) {
			defultDemondPlay("pause", false);
		} else if (state.equals("playdefalut")) {
			apps.setPlayIsFlag(true);
			Configs.nowPlayUrl = communitybean.getLiveUrl();
			Configs.BBSID = communitybean.getBBSID();
			if (communitybean != null) {
				Configs.notifycationName = communitybean.getName();
			}
			Intent intent = new Intent(this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", "0");
			intent.putExtra("type", Configs.CommunityLiveLeiXing);
			startService(intent);
			if (animators != null) {
				animators.start();
			}
			cb_play.setChecked(true);
			cb_play2.setChecked(true);
		} else if (state.equals("playClick")) {
			apps.setPlayIsFlag(true);
			if (communitybean != null) {
				Configs.notifycationName = communitybean.getName();
			}
			Intent intent = new Intent(this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", "0");
			intent.putExtra("type", Configs.CommunityLiveLeiXing);
			startService(intent);
			if (animators != null) {
				animators.start();
			}
			cb_play.setChecked(true);
			cb_play2.setChecked(true);
		}
	}

	/**
	 * Declining the dialog marks playback stopped, unchecks the boxes and stops the indicator.
	 */
	@Override
	public void setCanncel(String state) {
		apps.setPlayIsFlag(false);
		cb_play.setChecked(false);
		cb_play2.setChecked(false);
		if (animators != null) {
			animators.stop();
		}
	}

	/**
	 * Saves isAllowPlay true in the "allowPlay" preferences with commit, which writes
	 * synchronously, so the dialog is not shown again. It then acts as setConfirm does.
	 */
	@Override
	public void setAlwaysConfirm(String state) {
		SharedPreferences spAllowPlay = getSharedPreferences("allowPlay", 0);
		SharedPreferences.Editor editor = spAllowPlay.edit();
		editor.putBoolean("isAllowPlay", true);
		editor.commit();

		if (state.equals("play")) {
			defultDemondPlay("play", true);
		} else if (state.equals("pause")) {
			defultDemondPlay("pause", false);
		} else if (state.equals("playdefalut")) {
			apps.setPlayIsFlag(true);
			Configs.nowPlayUrl = communitybean.getLiveUrl();
			Configs.BBSID = communitybean.getBBSID();
			if (communitybean != null) {
				Configs.notifycationName = communitybean.getName();
			}
			Intent intent = new Intent(this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", "0");
			intent.putExtra("type", Configs.CommunityLiveLeiXing);
			startService(intent);
			if (animators != null) {
				animators.start();
			}

			cb_play.setChecked(true);
			cb_play2.setChecked(true);
		} else if (state.equals("playClick")) {
			apps.setPlayIsFlag(true);
			if (communitybean != null) {
				Configs.notifycationName = communitybean.getName();
			}
			Intent intent = new Intent(this, MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", "0");
			intent.putExtra("type", Configs.CommunityLiveLeiXing);
			startService(intent);
			if (animators != null) {
				animators.start();
			}
			cb_play.setChecked(true);
			cb_play2.setChecked(true);
		}
	}

	/**
	 * Enters reply mode for mId, focuses the input, opens the keyboard and puts the name in the
	 * hint. Text, picture and recording sends then use the reply URLs until reply is cleared.
	 */
	@Override
	public void setreply(String mId, String name) {
		reply = true;
		messageId = mId;
		if (et_input != null) {
			et_input.setFocusableInTouchMode(true);
			et_input.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) et_input
					.getContext().getSystemService(INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(et_input, 0);
			et_input.setHint("回复@" + name);
		}
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity, and reply is cleared after it.
		super.onBackPressed();
		reply = false;
	}

	/**
	 * Same as ToUpText, but against the reply URL with messageId and messageType. The result comes
	 * back as TextUpReplyCode.
	 */
	private void ToUpTextReplay(String userid, String bbsid, String messageId,
			String messageType, String content) {
		if (IsNonEmptyUtils.isNet(this)) {
			String url;
			try {
				url = String.format(Configs.Url_CommunityReplyWord, userid,
						bbsid, messageId, messageType,
						URLEncoder.encode(content, "utf-8"));
				String cacheKey_img = url + "get";
				RequestNoDateCache(url, cacheKey_img, Configs.TextUpReplyCode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			UserToast.toSetToast(this,
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Uploads the packed picture file as the multipart field "file" to the reply URL, with type
	 * "2" and empty content. Messages 17, 36 or 24 close the progress bar and loading dialog shown
	 * here. Every outcome clears reply mode.
	 */
	private void toUpImgReply(String absolutePath) {
		pb_upload.setVisibility(View.VISIBLE);
		showLoadingDialog(this, "", "");
		String url = String.format(Configs.Url_CommunityReplyWord,
				loginbean.getUserID(), communitybean.getBBSID(), messageId,
				"2", "");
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
							// Percent of bytes sent; the product is a long before the division.
							// Example: 512 of 2048 bytes gives 25. A total of 0 would make the
							// long division throw ArithmeticException.
							int precent = (int) ((100 * current) / total);
							pb_upload.setProgress(precent);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Success means the body contains "发送成功". Any other body counts as failure
						// and posts 36 when messages are shown, or 24 when the list is empty.
						if (responseInfo.result.contains("发送成功")) {
							mHandler.sendEmptyMessage(17);
							reply = false;
						} else {
							reply = false;
							UserToast.toSetToast(CommunityFromRecommendActivity.this, "上传失败");
							mHandler.sendEmptyMessage(IsNonEmptyUtils.isList(huodongmiddle) ? 36 : 24);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("upload:" + error.getExceptionCode()
								+ ":" + msg);
						reply = false;
						if (IsNonEmptyUtils.isList(huodongmiddle)) {
							UserToast.toSetToast(
									CommunityFromRecommendActivity.this, "上传失败");
							// Message 36 is handled like message 34. On this path, reply is
							// cleared and the loading dialog is closed.
							mHandler.sendEmptyMessage(36);
						} else {
							UserToast.toSetToast(
									CommunityFromRecommendActivity.this, "上传失败");
							mHandler.sendEmptyMessage(24);
						}
					}
				});
	}

	/**
	 * Posts the packed recording as type "3" to the message URL. Success posts 20, and failure
	 * posts 34 or 24 depending on whether messages are shown.
	 */
	public void toUpMp3(String absolutePath) {
		pb_upload.setVisibility(View.VISIBLE);
		showLoadingDialog(this, "", "");
		String url = String.format(Configs.Url_HuodongList,
				loginbean.getUserID(), communitybean.getBBSID(), "3", "");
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
							int precent = (int) ((100 * current) / total);
							pb_upload.setProgress(precent);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result.contains("发送成功")) {
							System.out.println("result" + responseInfo.result);
							mHandler.sendEmptyMessage(20);
						} else {
							UserToast.toSetToast(CommunityFromRecommendActivity.this, "上传失败");
							mHandler.sendEmptyMessage(IsNonEmptyUtils.isList(huodongmiddle) ? 34 : 24);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("upload: " + error.getExceptionCode()
								+ ":" + msg);
						if (IsNonEmptyUtils.isList(huodongmiddle)) {
							UserToast.toSetToast(
									CommunityFromRecommendActivity.this, "上传失败");
							mHandler.sendEmptyMessage(34);
						} else {
							UserToast.toSetToast(
									CommunityFromRecommendActivity.this, "上传失败");
							mHandler.sendEmptyMessage(24);
						}
					}
				});
	}

	/**
	 * Posts the recording as type "3" to the reply URL for messageId. Success posts 20, and every
	 * outcome clears reply mode.
	 */
	public void toUpMp3Reply(String absolutePath) {
		pb_upload.setVisibility(View.VISIBLE);
		showLoadingDialog(this, "", "");
		String url = String.format(Configs.Url_CommunityReplyWord,
				loginbean.getUserID(), communitybean.getBBSID(), messageId,
				"3", "");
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
							int precent = (int) ((100 * current) / total);
							pb_upload.setProgress(precent);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result.contains("发送成功")) {
							mHandler.sendEmptyMessage(20);
							reply = false;
						} else {
							reply = false;
							UserToast.toSetToast(CommunityFromRecommendActivity.this, "上传失败");
							mHandler.sendEmptyMessage(IsNonEmptyUtils.isList(huodongmiddle) ? 36 : 24);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						reply = false;
						if (IsNonEmptyUtils.isList(huodongmiddle)) {
							UserToast.toSetToast(
									CommunityFromRecommendActivity.this, "上传失败");
							mHandler.sendEmptyMessage(36);
						} else {
							UserToast.toSetToast(
									CommunityFromRecommendActivity.this, "上传失败");
							mHandler.sendEmptyMessage(24);
						}
					}
				});
	}

	/**
	 * Posts the packed pictures as type "2" to the message URL. The static selection is cleared
	 * here on failure, and by message 17 on success.
	 */
	private void toUpImg(String absolutePath) {
		pb_upload.setVisibility(View.VISIBLE);
		showLoadingDialog(this, "", "");
		String url = String.format(Configs.Url_HuodongList,
				loginbean.getUserID(), communitybean.getBBSID(), "2", "");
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
							int precent = (int) ((100 * current) / total);
							pb_upload.setProgress(precent);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result.contains("发送成功")) {
							mHandler.sendEmptyMessage(17);
						} else {
							UserToast.toSetToast(CommunityFromRecommendActivity.this, "上传失败");
							Bimp.tempSelectBitmap.clear();
							mHandler.sendEmptyMessage(IsNonEmptyUtils.isList(huodongmiddle) ? 34 : 24);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("upload: " + error.getExceptionCode()
								+ ":" + msg);
						if (IsNonEmptyUtils.isList(huodongmiddle)) {
							UserToast.toSetToast(
									CommunityFromRecommendActivity.this, "上传失败");
							Bimp.tempSelectBitmap.clear();
							mHandler.sendEmptyMessage(34);
						} else {
							UserToast.toSetToast(
									CommunityFromRecommendActivity.this, "上传失败");
							Bimp.tempSelectBitmap.clear();
							mHandler.sendEmptyMessage(24);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Album result: with at most 9 picks and RESULT_OK, or fewer than 9 and result code 2, the
		// preview opens if anything was picked.
		if (requestCode == 1) {
			if (Bimp.tempSelectBitmap.size() <= 9
					&& resultCode == RESULT_OK) {
				int length = Bimp.tempSelectBitmap.size();
				if (length > 0) {
					mHandler.sendEmptyMessage(15);
				}
			} else if (Bimp.tempSelectBitmap.size() < 9 && resultCode == 2) {
				int length = Bimp.tempSelectBitmap.size();
				if (length > 0) {
					mHandler.sendEmptyMessage(15);
				}
			}
		} else if (requestCode == PHOTOHRAPH) {
			File picture = new File(FileUtil.getFolderPath(), IMG_SAVE_NAME);
			Uri localUri = Uri.fromFile(picture);
			Intent localIntent = new Intent(
					"android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
			sendBroadcast(localIntent);
			int degree = FileUtil.readPictureDegree(picture.getAbsolutePath());
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			Bitmap cbitmap = BitmapFactory.decodeFile(
					picture.getAbsolutePath(), opts);
			if (cbitmap != null) {
				Bitmap bm = FileUtil.rotaingImageView(degree, cbitmap);
				ItemImage image = new ItemImage();
				image.setBitmap(bm);
				image.setFilepath(picture.getAbsolutePath());
				image.setResult(true);
				Bimp.tempSelectBitmap.add(image);
				mHandler.sendEmptyMessage(15);
			}
		}
	}

	@Override
	public void onCurrentVoice(int currentVolume) {
		// The volume level is used directly as the message code, so levels must stay within 1 to 8
		// to reach the meter cases. Codes 0 and 10 or more mean other actions in mHandler.
		mHandler.sendEmptyMessage(currentVolume);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in setLoading.
		unregisterReceiver(receiver);
	}
	
	/**
	 * 处理积分
	 */
	@SuppressLint("UseValueOf")
	public boolean toDealWithSum(String action, int ss) {
		// Applies one credit rule and returns true when it did. It needs a login bean whose point
		// is neither null nor "null", plus a stored rule for action; otherwise it returns false.
		// The rule applies while done plus alreadyDone is below maxTime. rewardType "1" adds
		// rewardNum to the point, and any other value subtracts it. With ss non-zero, a "+n" or
		// "-n" toast goes out via 40 and done moves by one; with ss 0, only the point changes.
		if (loginbean != null && loginbean.getPoint() != null
				&& !loginbean.getPoint().equals("null")) {
			CreditRuleDBuser creditRule = new CreditRuleDBuser(this);
			List<CreditRuleBean> credit = creditRule.listByUserId(action);
			if (credit != null && credit.size() > 0) {
				int alearydone = new Integer(credit.get(0).getDone());
				int ydone = new Integer(credit.get(0).getAlreadyDone());
				int max = new Integer(credit.get(0).getMaxTime());
				// Example: done 0, alreadyDone 2 and maxTime 3 pass since 2 < 3. A "1" rule of 5
				// turns 100 points into 105, posts "+5", and passes 3 to update.
				if ((ydone + alearydone) < max) {
					String rewardtype = credit.get(0).getRewardType();
					int point = new Integer(loginbean.getPoint());
					int rewardnum = new Integer(credit.get(0).getRewardNum());
					if (rewardtype.equals("1")) { // +
						point += rewardnum;
						if (ss != 0) {
							Message msg = new Message();
							msg.what = 40;
							msg.obj = "+" + rewardnum;
							mHandler.sendMessage(msg);
							alearydone++;
						}
					} else { // -
						point -= rewardnum;
						if (ss != 0) {
							Message msg = new Message();
							msg.what = 40;
							msg.obj = "-" + rewardnum;
							mHandler.sendMessage(msg);
							alearydone--;
						}
					}

					// The new total is written only into the in-memory login bean.
					loginbean.setPoint(point + "");
					creditRule.update(credit.get(0), (alearydone + ydone));
				} else {
					return false;
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Pull-down reloads the activities and the first page uncached. The spinner closes after a
	 * fixed 2 seconds, not when the responses arrive.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			initHuoDongNoCache();
			// currentPage is reset before the list request, because first-page responses are
			// applied only while it is 1.
			currentPage = 1;
			initListNoCache();
			// The handler is created on the refresh callback's thread, so that thread must have a
			// Looper.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout
							.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			currentPage++;
			// currentPage was moved past 1 just before, so the 200000 response is accepted. The
			// spinner again closes after 2 seconds.
			initListLoadMore();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout
							.loadmoreFinish(0);

				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	/**
	 * -1 matches no row, so the first tap on any voice item counts as a new item.
	 */
	private int clickItemPosition = -1;

	// 录音计时，每秒通知一次
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			// Each run adds a second and reschedules itself while bool is true. The run after
			// LuYinTaiQi clears bool returns without rescheduling.
			if (bool) {
				luYinTime = luYinTime + 1;
				Message message = new Message();
				// luYinTime also travels in obj, but message 33 reads the field.
				message = mHandler.obtainMessage(33, luYinTime);
				mHandler.sendMessage(message);
				mHandler.postDelayed(this, 1000);
			} else {
				return;
			}
		}
	};
}
