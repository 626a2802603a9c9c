/*
 * Shows one programme column opened from a recommendation: its header, its paged programme list,
 * and a bottom bar that drives on-demand playback. onCreate reads the "id" extra and requests the
 * header. A code-230 answer fills findList and posts message 3, which sets listbean and requests
 * the first list page; a code-428 answer fills mList and posts message 0, which builds the adapter
 * and bottom bar and matches playback state. Playback commands go to MediaPlayService as intents
 * carrying a "Play_State" action, and the service's "bofangpositon" broadcast moves the
 * highlighted row. Playback state is shared through FMApplication and the static Configs fields,
 * and mHandler applies every UI change on the main thread.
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
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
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
import com.bradenia.jiting.jwzt.view.QuickScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:发现页面，栏目详情（节目列表）
 */

public class FindProgramDetailFromRecommendActivity extends BaseActivity implements
        View.OnClickListener, ScrollViewListener,ExpandableListViewInterface,CollectCallBackInterface,Handler.Callback,DialogInterface{

    /**
     * Message code posted by the blur thread in initBottom once blur_drawable is ready; the
     * handler then installs it as the rl_bg background.
     */
    private static final int NET_IMAGE_FINISH = 2;

    private FontTextView ft_comminity;
    private ImageView tv_top_bg;
    private ImageView xiayishou;
    private QuickScrollView scrollView1;
    private TextView tv_jiemuNum;

    private TextView tv_lefttitle;
    private TextView titlename;


    private TextView tv_total;
    private LinearLayout ll_enter_community;
    private LinearLayout ll_multi_download;
    private ImageView img_comminity;

    private RelativeLayout rl_play;

    /**
     * Written on the worker thread in initBottom and read in the handler's NET_IMAGE_FINISH case.
     * The message is sent only after the assignment, so the handler always sees the finished
     * drawable.
     */
    private BitmapDrawable blur_drawable;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    private RelativeLayout rl_bg;
    private TextView textView1_audio;
    private TextView textView2_play;

    private TextView textView5_bofangmingcheng;

    private ImageView piliangxiazai,iv_back;

    private FindDetailListAdapter adapter;
    private RelativeLayout rl_visibilitigone;

    /**
     * Either "play" or "pause", set by the play checkbox and the dialog callbacks, and passed on
     * as the "isplay" extra when RadioPlayActivity is opened. It stays null until one of those
     * paths runs.
     */
    private String isplay;

    private ExpandableListView expandableListView1;

    /**
     * Column id from the launching intent; it is placed into the header URL in initData and into
     * the first list-page URL in message 3.
     */
    private String id;
    private LoginResultBean loginbean;

    /**
     * Column header, assigned in message 3 from the first entry of findList and null before that.
     * The adapter, the share model, the community bean and every service intent read their
     * artwork, actor and share URL from it.
     */
    private FindListBean listbean;
    /**
     * The programme list currently shown. Each list answer replaces it outright, the sort buttons
     * replace it with a reversed copy, and message 4 appends pages to it. The same instance is
     * handed to the service, the application and the adapter.
     */
    private List<FindDetailBean> mList;
    private List<FindListBean> findList;
    /**
     * The next page parsed from a code-424 answer; message 4 appends it to mList.
     */
    private List<FindDetailBean> mListMore;
    /**
     * Parsed answer of a collect (407) or uncollect (408) request. Only its first element's status
     * is checked against "1" before the local history table is changed.
     */
    private List<GuanZhuBean> gzStatus;

    private FMApplication alication;
    CheckBox play_check;
    private ImageView img_gundong;

    Animation operatingAnim;

    /**
     * Index into mList of the item treated as current. It starts at 0, may be restored from
     * Configs.playDemondPosition in the 428 branch, is mirrored when the list is reversed, and
     * follows the service broadcast.
     */
    private int playPosition=0;
    /**
     * Set to 0 whenever a play or restart intent is sent and to 1 when a pause is sent.
     */
    private int play_state = 1;
    /**
     * Page size and page number placed into the list URL; a pull to refresh resets the page to 1
     * and a load-more adds 1.
     */
    private int pageSize = 20;
    private int currentPage = 1;
    private int screenWidth; // 屏幕宽度
    private int screenHeight;// 屏幕高度
    private int top;
    /**
     * Height returned by ScrollExpandableListView.setListViewHeightBasedOnChildren after the last
     * measure; setShipei adds padding to it.
     */
    private int expandableListViewHeight;
    AnimationDrawable animators;
    /**
     * Play flag captured once in onCreate. Message 0 compares it with the live type to tell
     * whether live radio was playing when this page opened.
     */
    private int playflsg;

    /**
     * Flips on every sort tap, so it is true after an odd number of reversals.
     */
    private boolean isPaiXu;
    private RelativeLayout rl_fixed;
    private LinearLayout ll_paixu, ll_paixufuceng;
    /**
     * True once a paused state is shown (the paused branch of message 0, setCanncel). It is false
     * again when setVisibiliti or setrestart starts playback.
     */
    private boolean isChecked;
    /**
     * Set when a header answer and a list answer, respectively, arrive with data; message 3
     * rebuilds the adapter only when both are set.
     */
    private boolean isHeadData;
    private boolean isListData;
    private FMApplication fmapps;

    private PullToRefreshLayout prf_programlist;
    /**
     * Device model and OS release, read once in onCreate.
     */
    private String xinghao;
    private String version;
    private GuanZhuBean guanZhuBean;
    private FindDetailBean findDetailBean;
    /**
     * Local browse-history store. setVisibiliti adds or refreshes the item being played, and the
     * collect and uncollect results add or delete the bean chosen in the adapter.
     */
    private LiulanLishiBuser liulan;
    private ImageView img_rightplay;

    private LinearLayout ll_share;
    /**
     * Sets up shared references, screen size and the history store, binds the views, then asks for
     * the header. findView must run before initData because every answer handler writes into the
     * views it binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findprogramdetails_activity);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        fmapps=(FMApplication) getApplication();
        loginbean = fmapps.getLoginResultBean();
        mList = new ArrayList<FindDetailBean>();
        // When the extra is missing, id is null, and the string concatenation in initData turns it
        // into the text "null" inside the header URL.
        id = getIntent().getStringExtra("id");
        imageLoader = ImageLoader.getInstance();
        alication = (FMApplication) getApplication();
        // Snapshot of the application's play flag at entry; later changes made by this page do not
        // update it.
        playflsg = alication.getPlayFlag();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        xinghao=Build.MODEL.trim();
        version=Build.VERSION.RELEASE;
        liulan = new LiulanLishiBuser(FindProgramDetailFromRecommendActivity.this);
        findView();
        initData();
    }

    /**
     * Binds every view and installs all listeners. Nothing here needs data, so it can run before
     * any answer arrives.
     */
    private void findView() {
        scrollView1 = (QuickScrollView) findViewById(R.id.scrollView1);
        scrollView1.setScrollViewListener(this);

        tv_jiemuNum = (TextView) findViewById(R.id.tv_jiemuNum);

        tv_total = (TextView) findViewById(R.id.tv_total);

        ll_enter_community = (LinearLayout) findViewById(R.id.ll_enter_community);
        img_comminity = (ImageView) findViewById(R.id.img_comminity);

        ll_multi_download = (LinearLayout) findViewById(R.id.ll_multi_download);

        rl_play = (RelativeLayout) findViewById(R.id.rl_play);
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);

        // The playing bar stays hidden until setVisibiliti or message 0 finds something of this
        // column to play.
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
        xiayishou = (ImageView) findViewById(R.id.imageView6);


        if(listbean!=null) {
            String audioCount = listbean.getAudioCount();
            if(!TextUtils.isEmpty(audioCount)){
                tv_jiemuNum.setText("节目"+audioCount);
                tv_total.setText("节目"+audioCount);
            }
        }


        img_rightplay=(ImageView) findViewById(R.id.img_rightplay);
        // Opens the player screen for whatever the application says is playing, which may belong
        // to another column, live radio or a finished download. Any other play flag does nothing.
        img_rightplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (fmapps.getPlayFlag()) {
                    case 10001: // 点播
                        List<FindDetailBean> mList = fmapps
                                .getDemendplaylist();
                        // Position and header come from the application, not from this page, so
                        // the player reopens on the column that was playing.
                        int postions = fmapps.getPlayposition();
                        FindListBean listbean = fmapps.getFindbean();
                        Intent intent = new Intent(
                                FindProgramDetailFromRecommendActivity.this,
                                RadioPlayActivity.class);
                        intent.putExtra("bean", postions);
                        intent.putExtra("lanmutitle", listbean.getName());
                        intent.putExtra("img", listbean.getNodePic2());
                        intent.putExtra("zhuchiren",
                                listbean.getActor());
                        intent.putExtra("listData", (Serializable) mList);
                        intent.putExtra("downLoad", listbean.getDownload());
                        intent.putExtra("shareurl", listbean.getShareUrl());
                        intent.putExtra("isplay", isplay);
                        startActivity(intent);
                        break;
                    case 10002: // 直播
                        List<FrequencyBean> live_list = fmapps.getListfrequence();
                        List<RadioStationBean> listradio=fmapps.getListradio();
                        Intent intent_live = new Intent(
                                FindProgramDetailFromRecommendActivity.this,
                                RadioLivePlayActivity.class);
                        intent_live.putExtra("Play_State", "restart");
                        intent_live.putExtra("position",fmapps
                                .getLivesipnpositon());
                        intent_live.putExtra("lvposition", fmapps
                                .getPlayposition());
                        intent_live.putExtra("tag", "live");
                        intent_live.putExtra("isControll", "yes");
                        intent_live.putExtra("isclickfirst", true);
                        intent_live.putExtra("listfrequence",
                                (Serializable) live_list);
                        intent_live.putExtra("listradio",
                                (Serializable) listradio);
                        startActivity(intent_live);
                        break;
                    case 10004: // 下载完成

                        // The finished-download player needs the index of the current task within
                        // the completed list.
                        List<DownloadTask> mDownLoadCompeleteList = alication
                                .getDownloadCompeleteList();

                        int DownLoadpostions = 0;
                        DownloadTask DownLoadlistbean = alication
                                .getDownloadTask();

                        // Scans the completed list for the task's file id; a later match
                        // overwrites an earlier one, and no match leaves index 0. With ids [a,b,c]
                        // and a current task of b, the index is 1.
                        for (int i = 0; i < mDownLoadCompeleteList.size(); i++) {
                            if (DownLoadlistbean.getFileId().equals(
                                    mDownLoadCompeleteList.get(i).getFileId())) {
                                DownLoadpostions = i;
                            }

                        }
                        Intent intent_download = new Intent(
                                FindProgramDetailFromRecommendActivity.this,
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
                        intent_download.putExtra("listData",
                                (Serializable) mDownLoadCompeleteList);
                        startActivity(intent_download);
                        break;
                }
            }
        });
        textView1_audio = (TextView) findViewById(R.id.textView1_audio);
        textView2_play = (TextView) findViewById(R.id.textView2_play);

        textView5_bofangmingcheng = (TextView) findViewById(R.id.textView5_bofangmingcheng);

        piliangxiazai = (ImageView) findViewById(R.id.piliangxiazai);

        tv_lefttitle.setVisibility(View.VISIBLE);
        titlename.setVisibility(View.GONE);

        expandableListView1 = (ExpandableListView) findViewById(R.id.expandableListView1);
        expandableListView1.setCacheColorHint(0);
        expandableListView1.setGroupIndicator(null);
        iv_back=(ImageView) findViewById(R.id.iv_back);

        play_check = (CheckBox) findViewById(R.id.cb_play);
        play_check
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While live radio is the active source, tapping the checkbox switches to
                        // this column and starts on-demand playback from the first item.
                        if (alication.getPlayFlag() == Configs.LivePlayLeiXing) {
                            setVisibiliti(0);
                            adapter.setPlay(true);
                            adapter.setShowPlay(playPosition);

                        }else {
                            // Net type -1 only shows the disconnected toast. With type 0, playback
                            // starts only when FMApplication.getAllowPlay() is true; otherwise the
                            // noWifi dialog asks, and its answer returns through setConfirm,
                            // setCanncel or setAlwaysConfirm with state "restart". Type 1 plays
                            // without asking.
                            if (play_check.isChecked()) {
                                if (FMApplication.getNetType() == -1) {
                                    UserToast
                                            .toSetToast(FindProgramDetailFromRecommendActivity.this, "网络已断开");
                                } else if (FMApplication.getNetType() == 0) {
                                    if (FMApplication.getAllowPlay()) {
                                        // 判断当前页面可播放
                                        alication.setPlayIsFlag(true);
                                        startAnims();
                                        // The static nowPlayUrl is what message 0 compares against
                                        // the rows of a freshly loaded list to recognise this
                                        // column's item.
                                        Configs.nowPlayUrl = mList.get(playPosition)
                                                .getPlayURL();
                                        isplay = "play";
                                        Intent intent = new Intent(
                                                FindProgramDetailFromRecommendActivity.this,
                                                MediaPlayService.class);
                                        intent.putExtra("Play_State", "restart");
                                        intent.putExtra("listData",
                                                (Serializable) mList);
                                        intent.putExtra("type",
                                                Configs.DemendPlayLeiXing);
                                        intent.putExtra("actor", listbean.getActor());
                                        intent.putExtra("img",
                                                listbean.getNodePic2());
                                        startService(intent);
                                        // The "restart" intent carries no position, so the service
                                        // resumes its own current item while the adapter
                                        // highlights playPosition.
                                        play_state = 0;
                                        adapter.setPlay(true);
                                        adapter.setShowPlay(playPosition);
                                        animators.start();
                                    } else {
                                        DialogUtils
                                                .showDialog(
                                                        FindProgramDetailFromRecommendActivity.this,
                                                        getResources()
                                                                .getString(
                                                                        R.string.noWifi),
                                                        "restart",
                                                        FindProgramDetailFromRecommendActivity.this);

                                    }
                                } else if (FMApplication.getNetType() == 1) {
                                    // 判断当前页面可播放
                                    alication.setPlayIsFlag(true);
                                    startAnims();
                                    Configs.nowPlayUrl = mList.get(playPosition)
                                            .getPlayURL();
                                    isplay = "play";
                                    Intent intent = new Intent(
                                            FindProgramDetailFromRecommendActivity.this,
                                            MediaPlayService.class);
                                    intent.putExtra("Play_State", "restart");
                                    intent.putExtra("listData", (Serializable) mList);
                                    intent.putExtra("type",
                                            Configs.DemendPlayLeiXing);
                                    intent.putExtra("actor", listbean.getActor());
                                    intent.putExtra("img",
                                            listbean.getNodePic2());

                                    startService(intent);
                                    play_state = 0;
                                    adapter.setPlay(true);
                                    adapter.setShowPlay(playPosition);
                                    animators.start();
                                }
                            } else {
                                // Unchecking sends "pause" with the same list and extras, and
                                // switches the row and the bar to their stopped look.
                                alication.setPlayIsFlag(false);
                                stopAnims();
                                Configs.nowPlayUrl = mList.get(playPosition)
                                        .getPlayURL();
                                isplay = "pause";
                                Intent intent = new Intent(
                                        FindProgramDetailFromRecommendActivity.this,
                                        MediaPlayService.class);
                                intent.putExtra("Play_State", "pause");
                                intent.putExtra("listData", (Serializable) mList);
                                intent.putExtra("type",
                                        Configs.DemendPlayLeiXing);
                                intent.putExtra("actor", listbean.getActor());
                                intent.putExtra("img", listbean.getNodePic2());

                                startService(intent);
                                play_state = 1;
                                adapter.setPlay(false);
                                adapter.setShowPlay(playPosition);
                                animators.stop();
                            }
                        }

                    }
                });
        // The header play button's background must be an AnimationDrawable, or the cast throws. It
        // starts animating straight away and is synced with the play flag again in onResume.
        img_rightplay = (ImageView) findViewById(R.id.img_rightplay);
        animators = (AnimationDrawable) img_rightplay.getBackground();
        animators.start();

        iv_back.setOnClickListener(this);

        rl_visibilitigone = (RelativeLayout) findViewById(R.id.rl_visibilitigone);
        rl_fixed = (RelativeLayout) findViewById(R.id.rl_fixed);

        img_gundong = (ImageView) findViewById(R.id.img_gundong);

        // Rotating-disc animation with a linear interpolator so the rotation speed is constant;
        // startAnims and stopAnims start and clear it.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.imgxuanzhuang);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        img_gundong.startAnimation(operatingAnim);

        prf_programlist=(PullToRefreshLayout) findViewById(R.id.prf_programlist);
        prf_programlist.setOnRefreshListener(new MyListener());
        // Opens the full player on the current row of this column, passing the whole list so the
        // player can move between items.
        rl_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        FindProgramDetailFromRecommendActivity.this,
                        RadioPlayActivity.class);
                intent.putExtra("bean", playPosition);
                intent.putExtra("lanmutitle",
                        listbean.getName());
                intent.putExtra("img",
                        listbean.getNodePic2());
                intent.putExtra("zhuchiren", listbean.getActor());
                intent.putExtra("parentId",
                        listbean.getNodeID());
                intent.putExtra("downLoad",
                        listbean.getDownload());
                intent.putExtra("shareurl",
                        listbean.getShareUrl());
                intent.putExtra("isplay", isplay);
                intent.putExtra("listData",
                        (Serializable) mList);
                startActivity(intent);

            }
        });
        // Tapping a row starts that row through setVisibiliti. Returning false leaves the normal
        // expand and collapse handling in place.
        expandableListView1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                setVisibiliti(groupPosition);
                return false;
            }
        });
        // Skip to next. Nothing happens on the last row. When playPosition is the second-to-last,
        // the button greys out because the item now requested is the last one. For example, with 5
        // items and playPosition 3, position 4 is requested and the button is disabled.
        // playPosition itself is only advanced by the service broadcast.
        xiayishou.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!(playPosition >= mList.size() - 1)) {
                    if (FMApplication.getNetType() == -1) {
                        UserToast.toSetToast(
                                FindProgramDetailFromRecommendActivity.this, "网络已断开");
                    } else if (FMApplication.getNetType() == 0) {
                        if (FMApplication.getAllowPlay()) {
                            Intent intent = new Intent(
                                    FindProgramDetailFromRecommendActivity.this,
                                    MediaPlayService.class);
                            intent.putExtra("Play_State", "next");
                            intent.putExtra("position",
                                    playPosition + 1);
                            intent.putExtra("type",
                                    Configs.DemendPlayLeiXing);
                            intent.putExtra("actor",
                                    listbean.getActor());
                            intent.putExtra("img",
                                    listbean.getNodePic2());
                            intent.putExtra("listData",
                                    (Serializable) mList);
                            startService(intent);
                            if (playPosition == mList.size() - 2) {
                                xiayishou
                                        .setImageResource(R.drawable.kuaijin2);
                                xiayishou.setClickable(false);
                            }
                        } else {
                            DialogUtils
                                    .showDialog(
                                            FindProgramDetailFromRecommendActivity.this,
                                            getResources().getString(
                                                    R.string.noWifi),
                                            "next",
                                            FindProgramDetailFromRecommendActivity.this);
                        }
                    } else if (FMApplication.getNetType() == 1) {
                        Intent intent = new Intent(
                                FindProgramDetailFromRecommendActivity.this,
                                MediaPlayService.class);
                        intent.putExtra("Play_State", "next");
                        intent.putExtra("position",
                                playPosition + 1);
                        intent.putExtra("type",
                                Configs.DemendPlayLeiXing);
                        intent.putExtra("actor",
                                listbean.getActor());
                        intent.putExtra("img",
                                listbean.getNodePic2());
                        intent.putExtra("listData",
                                (Serializable) mList);
                        startService(intent);
                        if (playPosition == mList.size() - 2) {
                            xiayishou
                                    .setImageResource(R.drawable.kuaijin2);
                            xiayishou.setClickable(false);
                        }
                    }

                }
            }

        });
        ll_share=(LinearLayout) findViewById(R.id.ll_share);
        ll_share.setOnClickListener(this);
    }
    /**
     * Created on the main thread, so every message it handles runs there. The worker thread and
     * the network callbacks post to it instead of touching views.
     */
    private Handler mHandler=new Handler(){
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Scrolls to the top now and again after layout (the posted Runnable below),
                    // because rebuilding the adapter changes the list height.
                    scrollView1.smoothScrollTo(0, 0);
                    initView();
                    initBottom();
                    // Live radio was playing when the page opened: the bar is shown paused for
                    // this column and nothing is started.
                    if(playflsg==Configs.LivePlayLeiXing&&alication.isPlayIsFlag()){
                        stopAnims();
                        if (rl_play != null) {
                            rl_play.setVisibility(View.VISIBLE);
                        }
                        if(adapter!=null ){
                            adapter.setPlay(false);
                            adapter.setShowPlay(playPosition);
                        }
                        if(play_check!=null){
                            play_check.setChecked(false);
                        }

                    }else if(alication.getPlayFlag()==Configs.DemendPlayLeiXing){
                        if (IsNonEmptyUtils.isString(Configs.nowPlayUrl)) {
                            // The stored position comes from the application; only one within the
                            // newly loaded list is compared.
                            if (CommonUtil.isPlayingAt(mList, alication.getPlayposition())) {
                                playPosition = alication.getPlayposition();
                            }
                            // Example: with nowPlayUrl equal to mList.get(2).getPlayURL() and
                            // playPosition 2, the branch below is taken. If that row lies outside
                            // the new list, or its address differs, the column is started afresh.
                            if (playPosition >= 0 && mList.size() > playPosition && Configs.nowPlayUrl.equals(mList
                                    .get(playPosition).getPlayURL())) {
                                // The column's item is the one playing: it is registered again as
                                // the application's on-demand source and the listening credit is
                                // counted. Otherwise the bar is shown in its paused state.
                                if (alication.isPlayIsFlag()) {
                                    alication.setPlayFlag(Configs.DemendPlayLeiXing);
                                    alication.setDemendplaylist(mList);
                                    alication.setFindbean(listbean);
                                    alication.setPlayIsFlag(true);
                                    startAnims();
                                    rl_play.setVisibility(View.VISIBLE);
                                    if (adapter != null) {
                                        adapter.setShowPlay(playPosition);
                                        adapter.notifyDataSetChanged();
                                    }
                                    if(loginbean != null && loginbean.getUserID()!=null){
                                        toDealWithSum("listenProgram",1);
                                    }
                                } else {
                                    rl_play.setVisibility(View.VISIBLE);
                                    stopAnims();
                                    play_check.setChecked(false);
                                    if (adapter != null) {
                                        adapter.setShowPlay(playPosition);
                                        adapter.setPlay(false);
                                        adapter.notifyDataSetChanged();
                                    }
                                    isChecked = true;
                                }

                            } else {
                                // Nothing from this column is playing, so playback starts at the
                                // current position (the first item when it lies outside the list).
                                setVisibiliti(playPosition);
                            }
                        }else{
                            setVisibiliti(playPosition);
                        }
                    }else{
                        // Neither live at entry nor on-demand: only the first row's address is
                        // compared, so any other matching row starts playback at playPosition
                        // instead.
                        if (IsNonEmptyUtils.isString(Configs.nowPlayUrl)) {

                            if (Configs.nowPlayUrl.equals(mList
                                    .get(0).getPlayURL())) {
                                alication.setPlayFlag(Configs.DemendPlayLeiXing);
                                alication.setDemendplaylist(mList);
                                alication.setFindbean(listbean);
                                alication.setPlayIsFlag(true);
                                startAnims();
                                rl_play.setVisibility(View.VISIBLE);
                                if (adapter != null) {
                                    adapter.setShowPlay(playPosition);
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
                                setVisibiliti(playPosition);
                            }
                        }else{
                            setVisibiliti(playPosition);
                        }
                    }

                    // Posted so it runs after the layout pass triggered by the new adapter,
                    // leaving the page at the top.
                    scrollView1.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView1.smoothScrollTo(0, 0);
                        }
                    });
                    break;
                // Posted by setVisibiliti after it has updated state and views.
                case 1:
                    startService();
                    break;
                // 设置网络图片
                case NET_IMAGE_FINISH:
                    // setBackground needs API 16, which the NewApi suppression on this method
                    // covers.
                    rl_bg.setBackground(blur_drawable);
                    break;
                case 3:
                    listbean=findList.get(0);
                    initViewHead();
                    // 获取列表数据: its answer (428) and the adapter need listbean, so the list is
                    // asked for once the head data is here.
                    String cacheKey_img = String.format(
                            Configs.Url_find_three, id,
                            MobileInfo.getIMEI(FindProgramDetailFromRecommendActivity.this), pageSize,
                            MobileInfo.getVersionName(FindProgramDetailFromRecommendActivity.this), currentPage)
                            + "get";
                    RequestNoDateCache(String.format(
                                    Configs.Url_find_three, id,
                                    MobileInfo.getIMEI(FindProgramDetailFromRecommendActivity.this), pageSize,
                                    MobileInfo.getVersionName(FindProgramDetailFromRecommendActivity.this), currentPage),
                            cacheKey_img, Configs.findThreeCode);
                    // The adapter is built here only if the list already arrived (a second head
                    // answer, from the cache or the network).
                    if(isHeadData&&isListData) {
                        initView();
                    }
                    break;
                // Appends the new page and re-measures. Extra padding is elHeight × 50 px: 250 on
                // 720×1280 screens, 350 on 1080×1920, and 200 elsewhere. Nothing happens until the
                // adapter exists.
                case 4:
                    if (adapter != null) {
                        int cumposition = mList.size();
                        mList.addAll(mListMore);
                        adapter.setList(mList);
                        adapter.notifyDataSetChanged();
                        expandableListViewHeight = ScrollExpandableListView
                                .setListViewHeightBasedOnChildren(expandableListView1);
                        if (screenHeight == 1280 && screenWidth == 720) {
                            setShipei(5);
                        } else if (screenHeight == 1920 && screenWidth == 1080) {
                            setShipei(7);
                        } else {
                            setShipei(4);
                        }
                    }
                    break;
                // 无数据
                case 5:
                    initBottom();
                    break;
                // Posted with a 1 s delay by initView and by the failure callback to dismiss the
                // loading dialog.
                case 11:
                    dismisLoadingDialog();
                    break;
                // Uncollect succeeded: the chosen bean gets the column's artwork, actor, download
                // flag and time, and is then removed from the history table by that bean.
                case 22://取消收藏
                    guanZhuBean = gzStatus.get(0);
                    if(guanZhuBean.getStatus().equals("1")){
                        findDetailBean.setImg(
                                listbean.getNodePic2());
                        findDetailBean.setActor(
                                listbean.getActor());
                        findDetailBean.setDownload(
                                listbean.getDownload());
                        findDetailBean.setBrowsingTime(TimeUtil.getDate3());
                        liulan.detelFrom(findDetailBean);
                        UserToast.toSetToast(FindProgramDetailFromRecommendActivity.this, "取消收藏");
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // Collect succeeded: the same fields are filled in before the bean is added to the
                // history table.
                case 23://收藏
                    guanZhuBean = gzStatus.get(0);
                    if(guanZhuBean.getStatus().equals("1")){
                        findDetailBean.setImg(
                                listbean.getNodePic2());
                        findDetailBean.setActor(
                                listbean.getActor());

                        findDetailBean.setDownload(
                                listbean.getDownload());
                        findDetailBean.setBrowsingTime(TimeUtil.getDate3());
                        liulan.add(findDetailBean);
                        UserToast.toSetToast(FindProgramDetailFromRecommendActivity.this, "收藏成功");
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // Shows the "+n" or "-n" text built in toDealWithSum as an image toast.
                case 40:
                    UserToast.showImageToast(FindProgramDetailFromRecommendActivity.this, msg.obj.toString());
                    break;
            }
        };

    };
    /**
     * Fills the header views from listbean and puts the actor and artwork into the Configs fields
     * that the notification reads.
     */
    private void initViewHead() {
        if (listbean != null) {
            Configs.notifycationActor=listbean.getActor();
            Configs.notifycationImage=listbean.getNodePic2();
        }

        tv_lefttitle.setText(listbean.getName());
        String listenCount = listbean.getPlayCount();
        String focusCount = listbean.getBBSFavCount();
        // Play and favourite counts: a missing value or "0" hides the view. Up to 10000 the value
        // is shown as is with a trailing space, so 9800 shows "9800 ". Larger values go through
        // NumberUtil.changeUnit and get the 万 suffix. A non-numeric count makes parseInt throw.
        if (!IsNonEmptyUtils.isString(listenCount) || "0".equals(listenCount)) {
            // With the play count hidden, the favourite count's left margin is zeroed so it moves
            // into the freed space.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView2_play.getLayoutParams();
            layoutParams.leftMargin = 0;
            textView2_play.setLayoutParams(layoutParams);
            textView1_audio.setVisibility(View.GONE);
        } else {
            if (Integer.parseInt(listenCount) <= 10000) {
                textView1_audio
                        .setText(listenCount + " ");
            } else {
                textView1_audio.setText(NumberUtil
                        .changeUnit(listenCount)
                        + "万");
            }
        }
        if (!IsNonEmptyUtils.isString(focusCount) || "0".equals(focusCount)) {
            textView2_play.setVisibility(View.GONE);
        } else {
            if (Integer.parseInt(focusCount) <= 10000) {
                textView2_play.setText(focusCount + " ");
            } else {
                textView2_play.setText(NumberUtil
                        .changeUnit(focusCount)
                        + "万");
            }
        }
        // Download flag "1" shows the coloured batch-download icon and any other non-empty value
        // the grey one; an empty flag leaves the layout's icon.
        if (IsNonEmptyUtils.isString(listbean.getDownload())) {
            if (listbean.getDownload().equals("1")) {
                piliangxiazai.setImageBitmap(BitmapUtils.readBitMap(this,
                        R.drawable.enlarge));
            } else {
                piliangxiazai.setImageBitmap(BitmapUtils.readBitMap(this,
                        R.drawable.enlargegrey));
            }
        }
        // A BBSID above 0 marks a column with a community: coloured icon and white label,
        // otherwise grey. The value must parse as an integer.
        if(IsNonEmptyUtils.isString(listbean.getBBSID())){
            if(Integer.valueOf(listbean.getBBSID())>0){
                img_comminity.setImageBitmap(BitmapUtils.readBitMap(this,
                        R.drawable.fdsvbs));
                ft_comminity.setTextColor(getResources().getColor(R.color.white));
            }else{
                img_comminity.setImageBitmap(BitmapUtils.readBitMap(this,
                        R.drawable.fdsvbsgrey));
                ft_comminity.setTextColor(getResources().getColor(R.color.community_grey));
            }
        }else{
            img_comminity.setImageBitmap(BitmapUtils.readBitMap(this,
                    R.drawable.fdsvbsgrey));
            ft_comminity.setTextColor(getResources().getColor(R.color.community_grey));
        }
        if (IsNonEmptyUtils.isString(listbean.getBBSID())) {
            if (Integer.valueOf(listbean
                    .getBBSID()) > 0) {
                img_comminity.setImageBitmap(BitmapUtils
                        .readBitMap(this,
                                R.drawable.fdsvbs));
            } else {
                img_comminity.setImageBitmap(BitmapUtils
                        .readBitMap(this,
                                R.drawable.fdsvbsgrey));
            }
        } else {
            img_comminity.setImageBitmap(BitmapUtils
                    .readBitMap(this,
                            R.drawable.fdsvbsgrey));
        }
    }

    /**
     * Builds a new adapter on every call, so rows that were expanded are collapsed afterwards. A
     * null actor is passed as "". The loading dialog is dismissed one second later through message
     * 11.
     */
    private void initView() {
        mHandler.sendEmptyMessageDelayed(11, 1000);

        if (listbean != null&&listbean.getActor()!=null) {
            adapter = new FindDetailListAdapter(this,
                    mList, listbean, this, this,listbean.getActor(),listbean.getShareUrl());
            expandableListView1.setAdapter(adapter);
        } else {
            adapter = new FindDetailListAdapter(this,
                    mList, listbean, this, this,"",listbean.getShareUrl());
            expandableListView1.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();

         // The list sits inside a scroll view, so its full height is measured and set here;
         // setShipei pads this value.
         expandableListViewHeight = ScrollExpandableListView
                .setListViewHeightBasedOnChildren(expandableListView1);
    }

    /**
     * Sets the list height to the measured height plus elHeight × 50 px, with width WRAP_CONTENT.
     * For example, a measured 1200 with elHeight 4 gives 1400.
     */
    private void setShipei(int elHeight) {
        LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, expandableListViewHeight
                + elHeight * 50);
        expandableListView1.setLayoutParams(imagebtn_params);

    }

    /**
     * Returns a reversed copy, e.g. [a,b,c] gives [c,b,a]. When IsNonEmptyUtils.isList rejects the
     * input it returns null; the sort handlers check isList before calling it.
     */
    private List<FindDetailBean> getDaoxuList(List<FindDetailBean> taskList) {
        List<FindDetailBean> list = null;
        if (IsNonEmptyUtils.isList(taskList)) {
            list = new ArrayList<FindDetailBean>();
            for (int i = taskList.size() - 1; i >= 0; i--) {
                list.add(taskList.get(i));
            }
            return list;
        }
        return list;
    }

    // 单播音频
    private void startService() {
        if (FMApplication.getNetType() == -1) {
            UserToast.toSetToast(FindProgramDetailFromRecommendActivity.this, "网络已断开");
        } else if (FMApplication.getNetType() == 0) {
            if (FMApplication.getAllowPlay()) {
                Configs.UpDemandPlayFileId = mList
                        .get(playPosition).getFileID();
                Configs.nowPlayUrl = mList.get(playPosition)
                        .getPlayURL();
                Configs.notifycationName = mList.get(
                        playPosition).getName();
                Intent intent = new Intent(
                        FindProgramDetailFromRecommendActivity.this,
                        MediaPlayService.class);
                intent.putExtra("Play_State", "play");
                intent.putExtra("position", playPosition);
                intent.putExtra("type", Configs.DemendPlayLeiXing);
                intent.putExtra("actor", listbean.getActor());
                intent.putExtra("img", listbean.getNodePic2());
                intent.putExtra("listData", (Serializable) mList);
                startService(intent);

            } else {
                DialogUtils.showDialog(
                        FindProgramDetailFromRecommendActivity.this,
                        getResources().getString(R.string.noWifi), "play",
                        FindProgramDetailFromRecommendActivity.this);

            }

        } else if (FMApplication.getNetType() == 1) {
            Configs.UpDemandPlayFileId = mList
                    .get(playPosition).getFileID();
            Configs.nowPlayUrl = mList.get(playPosition)
                    .getPlayURL();
            Configs.notifycationName = mList.get(playPosition)
                    .getName();
            Intent intent = new Intent(
                    FindProgramDetailFromRecommendActivity.this,
                    MediaPlayService.class);
            intent.putExtra("Play_State", "play");
            intent.putExtra("position", playPosition);
            intent.putExtra("type", Configs.DemendPlayLeiXing);
            intent.putExtra("actor", listbean.getActor());
            intent.putExtra("img", listbean.getNodePic2());
            intent.putExtra("listData", (Serializable) mList);
            startService(intent);
        }
    }

    @SuppressLint("NewApi")
    private void initBottom() {
        // The bottom bar names the application's stored play position when it is this list's
        // item that plays.
        if (CommonUtil.isPlayingAt(mList, alication.getPlayposition())) {
            playPosition = alication.getPlayposition();
        }
        if (playPosition >= 0 && mList.size() > playPosition) {
            textView5_bofangmingcheng.setText(mList.get(
                    playPosition).getName());
        }

        // The top background is cached on disk only. The rotating disc is cached in memory and on
        // disk and drawn with rounded corners of radius 80.
        DisplayImageOptions optionss = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.replace)
                .showImageForEmptyUri(R.drawable.replace)
                .showImageOnFail(R.drawable.replace).cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        if (listbean != null&&listbean.getNodePic2() != null) {
            imageLoader.displayImage(listbean.getNodePic2(),
                    tv_top_bg, optionss);
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.disk)
                .showImageForEmptyUri(R.drawable.disk)
                .showImageOnFail(R.drawable.disk).cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(80))
                .build();
        if (listbean != null && listbean.getNodePic2() != null) {
            imageLoader.displayImage(listbean.getNodePic2(),
                    img_gundong, options);
        }

        // Downloads and blurs the artwork off the main thread, then hands the result to the
        // handler. Nothing is posted when the artwork address is null or empty.
        new Thread() {
            @Override
            public void run() {
                if (listbean != null
                        && listbean.getNodePic2() != null && !listbean.getNodePic2().equals("")) {
                    Bitmap bg = BitmapUtils
                            .returnBitMap(listbean.getNodePic2());
                    Bitmap blurBg = BitmapUtils.toBlurMap(bg, 2);
                    blur_drawable = new BitmapDrawable(blurBg);
                    mHandler.sendEmptyMessage(NET_IMAGE_FINISH);
                }
            }
        }.start();
        // Registers for position-change broadcasts the first time the bottom bar is initialised.
        setLoading();
    }

    /**
     * Requests the column header with the cache key "URL + get". When offline it only shows a
     * toast and nothing retries later.
     */
    private void initData() {

        if (IsNonEmptyUtils.isNet(this)) {
            // 获取栏目头部数据
            String cacheKey_imghead = Configs.Url_find_FromRecommendThree + id
                    + "get";
            RequestData(Configs.Url_find_FromRecommendThree + id,
                    cacheKey_imghead, Configs.attr_find_three);

        } else {
            UserToast.toSetToast(FindProgramDetailFromRecommendActivity.this,
                    getResources().getString(R.string.noNetWork));

        }
    }
    /**
     * Reloads the current page of the list for a pull to refresh, keyed by listbean's NodeID
     * rather than by the id extra. Configs.attr_find_twos tags the answer, and listbean must
     * already be set.
     */
    private void initDataNoCache() {

        if (IsNonEmptyUtils.isNet(this)) {
            showLoadingDialog(this, "", "");
            // 获取列表数据
            String cacheKey_img = String.format(
                    Configs.Url_find_three, listbean.getNodeID(),
                    MobileInfo.getIMEI(this), pageSize,
                    MobileInfo.getVersionName(this), currentPage)
                    + "get";
            RequestNoDateCache(String.format(
                            Configs.Url_find_three, listbean.getNodeID(),
                            MobileInfo.getIMEI(this), pageSize,
                            MobileInfo.getVersionName(this), currentPage),
                    cacheKey_img, Configs.attr_find_twos);

        } else {
            UserToast.toSetToast(FindProgramDetailFromRecommendActivity.this,
                    getResources().getString(R.string.noNetWork));

        }
    }
    /**
     * Same request for load-more, tagged with Configs.findProgramMoreCode so its answer can be
     * told apart from a refresh.
     */
    private void initDataMoreNoCache() {

        if (IsNonEmptyUtils.isNet(this)) {
            showLoadingDialog(this, "", "");
            // 获取列表数据
            String cacheKey_img = String.format(
                    Configs.Url_find_three, listbean.getNodeID(),
                    MobileInfo.getIMEI(this), pageSize,
                    MobileInfo.getVersionName(this), currentPage)
                    + "get";
            RequestNoDateCache(String.format(
                            Configs.Url_find_three, listbean.getNodeID(),
                            MobileInfo.getIMEI(this), pageSize,
                            MobileInfo.getVersionName(this), currentPage),
                    cacheKey_img, Configs.findProgramMoreCode);

        } else {
            UserToast.toSetToast(FindProgramDetailFromRecommendActivity.this,
                    getResources().getString(R.string.noNetWork));

        }
    }

    /**
     * Stores playPosition so the 428 branch can restore it when a page for the same BBSID is
     * opened again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
            // Copies the header into a CommunityListBean. listbean.getType() must be non-null. The
            // community opens only when BBSID parses to a value above 0, and otherwise a
            // not-yet-opened toast is shown.
            case R.id.ll_enter_community:
                Configs.playDemondPosition = playPosition;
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
                CommuniTypeBean beantype=new CommuniTypeBean();
                beantype.setName(listbean.getType().getName());
                beantype.setID(listbean.getType().getID());
                bean.setType(beantype);

                if(IsNonEmptyUtils.isString(listbean.getBBSID())){
                    if(Integer.valueOf(listbean.getBBSID())>0){
                        Intent intent = new Intent(this, CommunityActivity.class);
                        intent.putExtra("commlist", bean);
                        startActivity(intent);
                    }else{
                        UserToast.toSetToast(FindProgramDetailFromRecommendActivity.this, "该栏目暂未开通社区");
                    }
                }else{
                    UserToast.toSetToast(FindProgramDetailFromRecommendActivity.this, "该栏目暂未开通社区");
                }

                break;
            // Batch download gets the list through the application instead of an intent extra.
            // When the download flag is not "1", a noDownload toast is shown.
            case R.id.ll_multi_download:
                if (listbean != null) {
                    if (IsNonEmptyUtils.isString(listbean.getDownload())) {
                        if (listbean.getDownload().equals("1")) {
                            Intent intent = new Intent(
                                    FindProgramDetailFromRecommendActivity.this,
                                    DownloadSubActivity.class);
                            alication.setmList(mList);
                            intent.putExtra("title", listbean.getName());
                            intent.putExtra("parentId", listbean.getNodeID());
                            intent.putExtra("imgUrl", listbean.getNodePic2());
                            startActivity(intent);
                        } else {
                            UserToast.toSetToast(
                                    FindProgramDetailFromRecommendActivity.this, getResources()
                                            .getString(R.string.noDownload));
                        }
                    } else {
                        UserToast.toSetToast(
                                FindProgramDetailFromRecommendActivity.this, getResources()
                                        .getString(R.string.noDownload));
                    }
                }

                break;
            // Reverses the list, rebuilds the adapter and mirrors the current index as size − old
            // − 1. For example, with 10 rows and old index 2, the highlight moves to 7 and the
            // same programme stays marked. Both branches compute the same index and differ only in
            // the isPaiXu toggle.
            case R.id.ll_paixu:
                if (!IsNonEmptyUtils.isList(mList)) {
                    break;
                }
                mList = getDaoxuList(mList);
                initView();
                if (isPaiXu) {
                    isPaiXu = false;
                    setShowPlay(mList.size() - playPosition - 1);
                    playPosition = mList.size() - playPosition - 1;
                    System.out.println("" + playPosition);
                } else {
                    isPaiXu = true;
                    setShowPlay(mList.size() - playPosition - 1);
                    playPosition = mList.size() - playPosition - 1;
                    System.out.println("" + playPosition);
                }

                break;
            // The overlay sort button behaves exactly like ll_paixu.
            case R.id.ll_paixufuceng:
                if (!IsNonEmptyUtils.isList(mList)) {
                    break;
                }

                mList = getDaoxuList(mList);
                initView();
                if (isPaiXu) {
                    isPaiXu = false;
                    setShowPlay(mList.size() - playPosition - 1);
                    playPosition = mList.size() - playPosition - 1;
                    System.out.println("" + playPosition);
                } else {
                    isPaiXu = true;
                    setShowPlay(mList.size() - playPosition - 1);
                    playPosition = mList.size() - playPosition - 1;
                    System.out.println("" + playPosition);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Opens the share popup filled from the header. When a user is logged in and online, it also
     * requests the share-credit URL with the request code 1000000. Without a header it only shows
     * a toast.
     */
    private void postShare(Activity activity) {

        SharePopupWindow share = new SharePopupWindow(this, 2,loginbean);
        ShareModel model = new ShareModel();
        if (listbean != null) {
            model.setImageUrl(listbean.getNodePic2());
            model.setText(listbean.getNewTitle());
            model.setTitle(listbean.getName());
            model.setUrl(listbean.getShareUrl());
            model.setLanmuname(listbean.getChannelName());
            model.setPinlvname(listbean.getChannelName());
            model.setDestrtion(listbean.getChannelName());
            share.initShareParams(model);
            share.showShareWindow();
            // 显示窗口 (设置layout在PopupWindow中显示的位置)
            share.showAtLocation((View) this.findViewById(R.id.find),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            if (IsNonEmptyUtils.isNet(this)) {
                if (loginbean != null) {
                    //获取请求接口
                    String url = String.format(Configs.Share_Jifen, loginbean.getUserID(), "shareContent");
                    String cacheKey_img = url + "get";
                    System.out.println("cacheKey" + cacheKey_img);
                    RequestNoDateCache(url, cacheKey_img, 1000000);
                }
            } else {
                UserToast.toSetToast(FindProgramDetailFromRecommendActivity.this, getResources().getString(R.string.noNetWork));
            }

        } else {
            UserToast.toSetToast(FindProgramDetailFromRecommendActivity.this, "无分享数据");
        }
    }
    /**
     * Sticky header: once the scroll passes the top of rl_fixed, the duplicate bar
     * rl_visibilitigone is shown over the content, and it is hidden again when scrolled back
     * above.
     */
    @Override
    public void onScrollChanged(QuickScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        top = rl_fixed.getTop();

        if (y > top) {
            rl_visibilitigone.setVisibility(View.VISIBLE);
        } else {
            rl_visibilitigone.setVisibility(View.GONE);
        }
    }

    /**
     * Cached or successful answers share one parser with initDataNetOnFinish.
     */
    @Override
    protected void initDataOnSuccess(String result, int code) {
        setData(result,code);
    }



    /**
     * Code 220 expects a JSON array whose first object holds a "vod" array of programmes, i.e.
     * [{"vod":[...]}], and posts message 0 when it is non-empty. Code 230 expects an array of
     * headers: data posts message 3, and an empty array posts 11 to close the loading dialog.
     */
    private void setData(String result, int code) {
        if (code == 220) {
            if (IsNonEmptyUtils.isString(result)) {
                JSONArray array = JSON.parseArray(result);
                String resuly = array.get(0).toString();
                String coid = JSON.parseObject(resuly).getString("vod");
                mList = JSON.parseArray(coid,FindDetailBean.class);
                if (mList != null && mList.size() > 0) {
                    isListData=true;
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
            }
        } else if (code == 230) {
            if(IsNonEmptyUtils.isString(result)){
                findList = JSON.parseArray(result, FindListBean.class);
                if (findList != null && findList.size() > 0) {
                    isHeadData=true;
                    mHandler.sendEmptyMessage(3);
                }else{
                    mHandler.sendEmptyMessage(11);
                }
            }
        }
    }

    /**
     * Every request start shows the loading dialog; messages 11 and initView close it.
     */
    @Override
    protected void initDataOnStart(String result, int code) {
        showLoadingDialog(this, "", "");
    }

    /**
     * A failed request only closes the dialog after one second; no error text is shown.
     */
    @Override
    protected void initDataOnFailure(String failure, int code) {
        mHandler.sendEmptyMessageDelayed(11, 1000);
    }


    /**
     * Accordion behaviour: the tapped group expands and all others collapse. The last row gets the
     * screen-specific padding used in message 4 so its expanded area is not cut off, and other
     * rows get 200 px.
     */
    @Override
    public void setExpand(int position) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (i == position) {
                expandableListView1.expandGroup(i);
                if (i == mList.size() - 1) {
                    if (screenHeight == 1280 && screenWidth == 720) {
                        setShipei(5);
                    } else if (screenHeight == 1920 && screenWidth == 1080) {
                        setShipei(7);
                    } else {
                        setShipei(4);
                    }
                } else {
                    setShipei(4);
                }

            } else {
                expandableListView1.collapseGroup(i);
            }
        }
    }

    /**
     * Collapses only the given group.
     */
    @Override
    public void setcollapse(int position) {

        expandableListView1.collapseGroup(position);
    }

    /**
     * Makes this column the application's current on-demand source at the given position, starts
     * the visuals, and posts message 1 to actually start the service. A position outside the
     * list starts the first item.
     */
    @Override
    public void setVisibiliti(int position) {
        // Clamps the position: with 5 rows, 7 and −1 both become 0.
        position = position >= 0 && mList.size() > position ? position : 0;
        isChecked = false;
        TimeManager.getInstance().setmContext(FindProgramDetailFromRecommendActivity.this);
        playPosition = position;
        alication.setPlayFlag(Configs.DemendPlayLeiXing);
        alication.setDemendplaylist(mList);
        alication.setFindbean(listbean);
        alication.setPlayposition(position);
        alication.setPlayIsFlag(true);
        alication.setPlayType(1);
        startAnims();
        String fileid=mList.get(playPosition).getFileID();
        // The file id must parse as an integer for the history lookup, or new Integer throws.
        List<FindDetailBean> lsitfind=liulan.listByUserId(new Integer(fileid));
        // When the file is already in the browse history, its image, actor, download flag and time
        // are refreshed there; otherwise it is added with them.
        if(lsitfind.size()>0 && listbean!=null){

            mList.get(playPosition).setImg(
                    listbean.getNodePic2());
            mList.get(playPosition).setActor(
                    listbean.getActor());
            mList.get(playPosition).setDownload(
                    listbean.getDownload());
            mList.get(playPosition).setBrowsingTime(TimeUtil.getDate3());
            liulan.update(mList.get(playPosition));
        }else if(listbean!=null){
            mList.get(playPosition).setImg(
                    listbean.getNodePic2());
            mList.get(playPosition).setActor(
                    listbean.getActor());
            mList.get(playPosition).setDownload(
                    listbean.getDownload());
            mList.get(playPosition).setBrowsingTime(TimeUtil.getDate3());
            liulan.add(mList.get(playPosition));
        }

        // The skip button is disabled on the last row, since there is no next item to request.
        if (position != mList.size() - 1) {
            xiayishou.setClickable(true);
            xiayishou.setImageResource(R.drawable.kuaijin);
        } else {
            xiayishou.setClickable(false);
            xiayishou.setImageResource(R.drawable.kuaijin2);
        }
        rl_play.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.setShowPlay(position);
            adapter.notifyDataSetChanged();
        }

        textView5_bofangmingcheng.setText(mList.get(playPosition)
                .getName());
        // The service itself is started later through message 1, after this method has updated
        // state and views.
        mHandler.sendEmptyMessage(1);
        // Logged-in users may earn the listening credit each time playback starts here.
        if(loginbean != null && loginbean.getUserID()!=null){
            toDealWithSum("listenProgram",1);
        }
    }

    /**
     * Confirmed resume from the adapter: sends "restart" so the service continues its own item,
     * and highlights the given row. MediaPlayService.controller is reset to false.
     */
    @Override
    public void setrestart(int position) {
        isChecked = false;
        // 判断当前页面可播放
        alication.setPlayIsFlag(true);
        startAnims();
        Configs.nowPlayUrl = mList.get(position)
                .getPlayURL();
        isplay = "play";
        Intent intent = new Intent(
                FindProgramDetailFromRecommendActivity.this,
                MediaPlayService.class);
        intent.putExtra("Play_State", "restart");
        intent.putExtra("listData",
                (Serializable) mList);
        intent.putExtra("type",
                Configs.DemendPlayLeiXing);
        intent.putExtra("actor", listbean.getActor());
        intent.putExtra("img",
                listbean.getNodePic2());
        startService(intent);
        MediaPlayService.controller = false;
        play_state = 0;
        adapter.setPlay(true);
        adapter.setShowPlay(position);
        animators.start();
    }

    /**
     * Highlights a row without touching playback; it does nothing before the adapter exists.
     */
    private void setShowPlay(int position) {
        if (adapter != null) {
            adapter.setShowPlay(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 注册播放位置变化广播
     */
    public void setLoading() {
        // Listens for the "bofangpositon" action so the highlighted row and title follow the
        // service when it moves to another track. A reloaded list does not register it again.
        if (receiver != null && !receiverRegistered) {
            // Only the "bofangpositon" action is filtered; the Intent built here is not used by
            // the registration.
            Intent intent = new Intent();
            IntentFilter filter = new IntentFilter();
            filter.addAction("bofangpositon");
            registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * Tracks registration so setLoading registers once and onDestroy unregisters only what was
     * registered.
     */
    private boolean receiverRegistered;

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, hence
     * the flag check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(receiver);
        }
    }
    /**
     * Updates the highlight, title and stored position from the service broadcast. Where no row's
     * address plays, the index is used on mList where it lies within it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("bofangpositon")) {

                // A broadcast without the extra is treated as index 0.
                int bofangpositon=intent.getIntExtra("bofangpositon", 0);
                // The row shown is the one whose address plays, where a sort has moved it.
                int shown = CommonUtil.playingRow(mList, bofangpositon);
                // A position from another, longer list names no row here.
                if (shown < mList.size()) {
                    playPosition=shown;
                    adapter.setShowPlay(shown);
                    textView5_bofangmingcheng.setText(mList.get(shown)
                            .getName());
                }
                // The service's raw index is stored even when no row here shows it.
                alication.setPlayposition(bofangpositon);

            }

        }



    };

    /**
     * setChecked does not fire the checkbox's OnClickListener, so this only changes the look:
     * checkbox, frame animation and rotating disc.
     */
    public void startAnims() {
        play_check
                .setChecked(true);
        animators.start();
        img_gundong.setVisibility(View.VISIBLE);
        img_gundong.startAnimation(operatingAnim);
    }

    /**
     * Stops only the rotating disc; callers stop the frame animation themselves, and the disc
     * stays visible.
     */
    public void stopAnims() {
        img_gundong.clearAnimation();
        operatingAnim.cancel();
        img_gundong.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the bean so message 23 can write it to history once the server confirms.
     */
    @Override
    public void setAddCollect(FindDetailBean bean) {
        findDetailBean=bean;
        addCollect(bean.getFileID());
    }

    @Override
    public void setCanncelCollect(FindDetailBean bean) {
        findDetailBean=bean;
        cannecl(bean.getFileID());
    }

    /**
     * Sends the collect request using the user id, type "4" and the given file id. Without a login
     * it opens LoginActivity, and onResume then reloads loginbean.
     */
    private void addCollect(String BBSID) {
        if (loginbean != null) {
            if (IsNonEmptyUtils.isNet(this)) {
                String userId = loginbean.getUserID();
                String url = String.format(Configs.addGuanzhuUrl, userId, "4", BBSID);
                XRequest.getInstance();
                XRequest.initXRequest(this);
                RequestNoDateCache(url, url + "get", Configs.addGuanZhuCode);
            } else {
                UserToast.toSetToast(FindProgramDetailFromRecommendActivity.this, getResources().getString(R.string.noNetWork));
            }
        } else {
            UserToast.toSetToast(FindProgramDetailFromRecommendActivity.this, "请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    private void cannecl(String BBSID) {
        if (loginbean != null) {
            if (IsNonEmptyUtils.isNet(this)) {
                String userId = loginbean.getUserID();
                String url = String.format(Configs.canneclGuanzhuUrl, userId, "4", BBSID);
                XRequest.getInstance();
                XRequest.initXRequest(this);
                RequestNoDateCache(url, url + "get", Configs.canneclGuanzhuCode);
            } else {
                UserToast.toSetToast(FindProgramDetailFromRecommendActivity.this, getResources().getString(R.string.noNetWork));
            }
        } else {
            UserToast.toSetToast(FindProgramDetailFromRecommendActivity.this, "请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }
    @Override
    protected void initDataNetOnFinish(String result, int code) {
        setData(result,code);
    }

    /**
     * Dispatches answers by request code: 407 and 408 carry the collect results, 220 and 428 a
     * full list, and 424 an extra page.
     */
    @Override
    protected void initDataNetOrNoCache(String result, int code) {
        if(code==407){
            gzStatus = JSON.parseArray(result,GuanZhuBean.class);
            if (IsNonEmptyUtils.isList(gzStatus)) {
                mHandler.sendEmptyMessage(23);
            }
        }else if(code==408){
           gzStatus = JSON.parseArray(result,GuanZhuBean.class);
            if (IsNonEmptyUtils.isList(gzStatus)) {
                mHandler.sendEmptyMessage(22);
            }
        }else if (code == 220) {
            JSONArray array = JSON.parseArray(result);
            String resuly = array.get(0).toString();
            String coid = JSON.parseObject(resuly).getString("vod");
            mList = JSON.parseArray(coid,FindDetailBean.class);
            if (mList != null && mList.size() > 0) {
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        } else if (code == 424) {
            JSONArray array = JSON.parseArray(result);
            String resuly = array.get(0).toString();
            String coid = JSON.parseObject(resuly).getString("vod");
            mListMore = JSON.parseArray(coid,FindDetailBean.class);
            if (mListMore != null && mListMore.size() > 0) {
                Message msg = new Message();
                msg.what = 4;
                mHandler.sendMessage(msg);
            }
        }else if (code == 428) {
            if(IsNonEmptyUtils.isString(result)){
                JSONArray array = JSON.parseArray(result);
                String resuly = array.get(0).toString();
                String coid = JSON.parseObject(resuly).getString("vod");
                mList = JSON.parseArray(coid,FindDetailBean.class);
                if (mList != null && mList.size() > 0) {
                    if (IsNonEmptyUtils.isString(Configs.demondBBSID)) {
                        if (listbean.getBBSID().equals(Configs.demondBBSID)) {
                            playPosition = Configs.playDemondPosition;
                        } else {
                            Configs.demondBBSID = listbean.getBBSID();
                            playPosition = 0;
                        }
                    } else {
                        Configs.demondBBSID = listbean.getBBSID();
                    }
                    Configs.BBSID =listbean.getBBSID();
                    isListData=true;
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);

                }else{
                    mHandler.sendEmptyMessage(5);
                }
            }

        }
    }

    /**
     * Analytics pause and resume are paired with the lifecycle so session time is measured.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Reloads the login, which may have changed in LoginActivity, and matches the header animation
     * to the application's play flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loginbean = fmapps.getLoginResultBean();
        MobclickAgent.onResume(this);
        FMApplication.setContext(FindProgramDetailFromRecommendActivity.this);
        if(animators!=null) {
            FMApplication application = (FMApplication) getApplication();
            boolean playIsFlag = application.isPlayIsFlag();
            if (playIsFlag) {
                animators.start();
            } else {
                animators.stop();
            }
        }
    }
    /**
     * @Description:上下拉刷新
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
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
            // The page number rises even if the request fails or is skipped while offline.
            currentPage = currentPage + 1;
            initDataMoreNoCache();
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }
    }

    /**
     * Nothing is handled through this callback; mHandler has its own handleMessage.
     */
    @Override
    public boolean handleMessage(android.os.Message msg) {
        return false;
    }

    /**
     * Confirmation from the noWifi dialog. The state names the path that asked: "restart" from the
     * play checkbox, "next" from the skip button, "play" from startService. Each repeats what that
     * path would have sent.
     */
    @Override
    public void setConfirm(String state) {
        if (state.equals("restart")) {
            // 判断当前页面可播放
            alication.setPlayIsFlag(true);
            startAnims();
            Intent intent = new Intent(
                    FindProgramDetailFromRecommendActivity.this,
                    MediaPlayService.class);
            intent.putExtra("Play_State", "restart");
            intent.putExtra("listData",
                    (Serializable) mList);
            intent.putExtra("type",
                    Configs.DemendPlayLeiXing);
            intent.putExtra("actor", listbean.getActor());
            intent.putExtra("img",
                    listbean.getNodePic2());
            startService(intent);
            play_state = 0;
            adapter.setPlay(true);
            adapter.setShowPlay(playPosition);
            animators.start();
        } else if (state.equals("next")) {
            Intent intent = new Intent(
                    FindProgramDetailFromRecommendActivity.this,
                    MediaPlayService.class);
            intent.putExtra("Play_State", "next");
            intent.putExtra("position",
                    playPosition + 1);
            intent.putExtra("type",
                    Configs.DemendPlayLeiXing);
            intent.putExtra("actor",
                    listbean.getActor());
            intent.putExtra("img",
                    listbean.getNodePic2());
            intent.putExtra("listData",
                    (Serializable) mList);
            startService(intent);
            if (playPosition == mList.size() - 2) {
                xiayishou
                        .setImageResource(R.drawable.kuaijin2);
                xiayishou.setClickable(false);
            }
        } else if (state.equals("play")) {
            Configs.UpDemandPlayFileId = mList
                    .get(playPosition).getFileID();
            Configs.nowPlayUrl = mList.get(playPosition)
                    .getPlayURL();
            Configs.notifycationName = mList.get(
                    playPosition).getName();
            Intent intent = new Intent(
                    FindProgramDetailFromRecommendActivity.this,
                    MediaPlayService.class);
            intent.putExtra("Play_State", "play");
            intent.putExtra("position", playPosition);
            intent.putExtra("type",
                    Configs.DemendPlayLeiXing);
            intent.putExtra("actor", listbean.getActor());
            intent.putExtra("img",
                    listbean.getNodePic2());
            intent.putExtra("listData",
                    (Serializable) mList);
            startService(intent);
        }
    }

    /**
     * Declining the dialog pauses, whatever the state, and puts the checkbox, row, animations and
     * service into the paused state.
     */
    @Override
    public void setCanncel(String state) {
        alication.setPlayIsFlag(false);
        play_check.setChecked(false);
        adapter.setPlay(false);
        adapter.setShowPlay(playPosition);
        isChecked = true;
        stopAnims();
        if (animators != null) {
            animators.stop();
        }
        isplay = "pause";
        Intent intent = new Intent(
                FindProgramDetailFromRecommendActivity.this,
                MediaPlayService.class);
        intent.putExtra("Play_State", "pause");
        intent.putExtra("listData",
                (Serializable) mList);
        intent.putExtra("type",
                Configs.DemendPlayLeiXing);
        intent.putExtra("actor", listbean.getActor());
        intent.putExtra("img",
                listbean.getNodePic2());
        startService(intent);
    }

    /**
     * Saves isAllowPlay = true in the "allowPlay" preferences with a synchronous commit, then acts
     * exactly like setConfirm.
     */
    @Override
    public void setAlwaysConfirm(String state) {
        SharedPreferences spAllowPlay = getSharedPreferences("allowPlay",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spAllowPlay.edit();
        editor.putBoolean("isAllowPlay", true);
        editor.commit();
        if (state.equals("restart")) {
            // 判断当前页面可播放
            alication.setPlayIsFlag(true);
            startAnims();
            Intent intent = new Intent(
                    FindProgramDetailFromRecommendActivity.this,
                    MediaPlayService.class);
            intent.putExtra("Play_State", "restart");
            intent.putExtra("listData",
                    (Serializable) mList);
            intent.putExtra("type",
                    Configs.DemendPlayLeiXing);
            intent.putExtra("actor", listbean.getActor());
            intent.putExtra("img",
                    listbean.getNodePic2());
            startService(intent);
            play_state = 0;
            adapter.setPlay(true);
            adapter.setShowPlay(playPosition);
            animators.start();
        } else if (state.equals("next")) {
            Intent intent = new Intent(
                    FindProgramDetailFromRecommendActivity.this,
                    MediaPlayService.class);
            intent.putExtra("Play_State", "next");
            intent.putExtra("position",
                    playPosition + 1);
            intent.putExtra("type",
                    Configs.DemendPlayLeiXing);
            intent.putExtra("actor",
                    listbean.getActor());
            intent.putExtra("img",
                    listbean.getNodePic2());
            intent.putExtra("listData",
                    (Serializable) mList);
            startService(intent);
            if (playPosition == mList.size() - 2) {
                xiayishou
                        .setImageResource(R.drawable.kuaijin2);
                xiayishou.setClickable(false);
            }
        } else if (state.equals("play")) {
            Configs.UpDemandPlayFileId = mList
                    .get(playPosition).getFileID();
            Configs.nowPlayUrl = mList.get(playPosition)
                    .getPlayURL();
            Configs.notifycationName = mList.get(
                    playPosition).getName();
            Intent intent = new Intent(
                    FindProgramDetailFromRecommendActivity.this,
                    MediaPlayService.class);
            intent.putExtra("Play_State", "play");
            intent.putExtra("position", playPosition);
            intent.putExtra("type",
                    Configs.DemendPlayLeiXing);
            intent.putExtra("actor", listbean.getActor());
            intent.putExtra("img",
                    listbean.getNodePic2());
            intent.putExtra("listData",
                    (Serializable) mList);
            startService(intent);
        }
    }
    /**
     * Applies a credit rule from the local table. Only when alreadyDone + done < maxTime is the
     * reward applied: type "1" adds rewardNum to the points and anything else subtracts it. When
     * ss is non-zero, a toast shows the amount and done moves by one. For example, alreadyDone 3,
     * done 1, max 5 and reward 2 on 100 points gives 102 and "+2". The rule row is then updated,
     * and the server is told if online. Returns true only when a reward was applied.
     */
    @SuppressLint("UseValueOf")
    public boolean toDealWithSum(String action,int ss){
        boolean flag=false;
        if(loginbean!=null && loginbean.getPoint()!=null && !loginbean.getPoint().equals("")){
            CreditRuleDBuser creditRule=new CreditRuleDBuser(FindProgramDetailFromRecommendActivity.this);
            List<CreditRuleBean> credit=creditRule.listByUserId(action);
            if(credit!=null && credit.size()>0){
                int ydone=new Integer(credit.get(0).getAlreadyDone());
                int nyydontone=new Integer(credit.get(0).getDone());
                int max=new Integer(credit.get(0).getMaxTime());
                if(ydone+nyydontone<max){
                    String rewardtype=credit.get(0).getRewardType();
                    int point=new Integer(loginbean.getPoint());
                    int rewardnum=new Integer(credit.get(0).getRewardNum());

                    if(rewardtype.equals("1")){
                        point+=rewardnum;
                        if(ss!=0){
                            Message msg = new Message();
                            msg.what = 40;
                            msg.obj =  "+"+rewardnum;
                            mHandler.sendMessage(msg);
                            nyydontone+=1;
                        }
                    }else{
                        point-=rewardnum;
                        if(ss!=0){
                            Message msg = new Message();
                            msg.what = 40;
                            msg.obj =  "-"+rewardnum;
                            mHandler.sendMessage(msg);
                            nyydontone-=1;
                        }
                    }
                    loginbean.setPoint(""+point);
                    creditRule.update(credit.get(0), nyydontone+ydone);
                    String is_code_right = String.format(
                            Configs.Share_Jifen, loginbean.getUserID(),
                            "listenProgram");
                    if (IsNonEmptyUtils.isNet(this)) {
                        RequestNoDateCache(is_code_right, is_code_right
                                + "get", 1234521);
                    } else {
                        UserToast.toSetToast(
                                FindProgramDetailFromRecommendActivity.this,
                                getResources().getString(R.string.noNetWork));
                    }
                    flag=true;
                }
            }
        }
        return flag;
    }
}
