/*
 * Shows a player screen for one program picked from a recommendation list, loads that program's
 * sibling list from the network and drives playback by sending intents with a Play_State extra to
 * MediaPlayService. Duration, progress, play/pause state and next-item requests come back as
 * broadcasts to MyBroadcastReceiver, which updates the seek bar, labels and playposition. A sleep
 * timer lives in the TimeManager singleton; the popup choices, the observer callback onTimeChanged
 * and handler messages keep tv_clock in step with it. Favorites are sent to the server and, on a
 * confirming reply, mirrored in a local record through LiulanLishiBuser. When network type 0
 * doesn't allow play, the action waits on a dialog and setPlayState later replays it from a string
 * tag.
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
import com.alibaba.fastjson.JSONObject;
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

public class RadioPlayFromRecommendActivity extends BaseActivity implements Handler.Callback, View.OnClickListener,
        TimeObserver, DialogInterface {
    /**
     * Sent by the blur thread once blur_drawable is ready; the other handler codes (0, 2, 3, 10,
     * 22, 23) appear only as literals in dispatchMessage.
     */
    private static final int NET_IMAGE_FINISH = 1;
    private ImageLoader imageLoader;
    private TextView compere, name;
    private RoundedImageView album_touxiang;
    private TextView currenttime, totletime;
    private ImageView cb_play, iv_back;
    private SeekBar seekBar;
    private ImageView xiayishou;
    private ImageView shangyishou;
    private CheckBox cb_favorite;// 收藏按钮
    private String lanmutitle;
    private String parentId;
    private String touxiang_url;
    /**
     * Index into list of the program being played; it starts from the intent's "bean" extra and
     * grows by one with each next step.
     */
    private int playposition;
    /**
     * Both in milliseconds: mDuration comes from the info broadcast and mProgress from the seek
     * bar listener, and (mDuration - mProgress) / 1000 is the seconds count used by the
     * end-of-program timer.
     */
    private int mDuration, mProgress;
    private RadioPlayFromRecommendActivity.MyBroadcastReceiver receiver;
    private List<FindDetailBean> list;
    private FindDetailBean findbean;
    private String actour;//主持人
    /**
     * Mirrors the service's state: 1 means paused with the play icon shown, 0 means playing;
     * cb_play's listener reads it to choose between restart and pause.
     */
    private int play_state = 1;
    /**
     * Previous seek bar value, kept so a jump of more than 2000 ms can be told apart from normal
     * progress.
     */
    private int lastProgress;
    private TextView text_title;
    private GuanZhuBean guanZhuBean;
    private List<GuanZhuBean> gzStatus;
    /**
     * Set when the end-of-program timer is picked while paused; the next resume through cb_play
     * turns it into a seconds count.
     */
    private boolean isFinishClose;
    private RelativeLayout rl_root;
    private View view_mask;
    private PopupWindow popWindow;
    private List<String> timeOptions;
    private BitmapDrawable blur_drawable;
    private DisplayImageOptions optionss;
    /**
     * Download permission from the intent: "1" allows downloading, any other non-empty value shows
     * the grey icon and refuses.
     */
    private String download;
    private boolean isDownload;
    private TextView tv_download;
    private String fileId;
    private FontTextView ft_share;
    private boolean isExist;
    private LoginResultBean loginbean;
    private LiulanLishiBuser liulan;
    private FMApplication apps;
    private TextView tv_clock;
    private int totalSeconds;// 总的秒数
    /**
     * While true, current broadcasts leave the bar and label alone; it is cleared once a seek is
     * sent or the dialog is cancelled.
     */
    private boolean tauchbooelan;//拖动进度条还是播放的状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio_play_layout);
        apps = (FMApplication) getApplication();
        // Entering this play type clears any timer left over from another type; coming back with
        // type 1 keeps the running timer.
        if (apps.getPlayType() != 1) {
            apps.setPlayType(1);
            TimeManager.getInstance().setRemainingSeconds(0);
        }
        TimeManager.getInstance().setmContext(RadioPlayFromRecommendActivity.this);
        loginbean = apps.getLoginResultBean();
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // One placeholder image serves for loading, empty URI and failure, with caching in memory
        // and on disk.
        optionss = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.replace)
                .showImageForEmptyUri(R.drawable.replace).showImageOnFail(R.drawable.replace).cacheInMemory(true)
                .cacheOnDisk(true).build();
        initTimeOptions();
        // Each position matches the timeOptions entry at that index: 0 cancels, 1 to 5 start a
        // countdown of 10, 20, 30, 60 or 90 minutes through toBeObserver, 6 ends with the program
        // and 7 only closes the popup.
        popWindow = new RadioSelectPopupWindow(this, RadioPlayFromRecommendActivity.this, timeOptions, true,
                new OnAlarmSettingPopItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Dismissing before the switch means every choice closes the popup, so
                        // case 7 only repeats that call.
                        dismissPopupWindow();
                        switch (position) {
                            case 0:
                                apps.setAutoClose(false);
                                TimeManager.getInstance().setPaused(false);
                                TimeManager.getInstance().setRemainingSeconds(0);
                                tv_clock.setText("定时");
                                break;
                            case 1:
                                apps.setAutoClose(false);
                                TimeManager.getInstance().setPaused(false);
                                toBeObserver(10, true);
                                break;
                            case 2:
                                apps.setAutoClose(false);
                                TimeManager.getInstance().setPaused(false);
                                toBeObserver(20, true);
                                break;
                            case 3:
                                apps.setAutoClose(false);
                                TimeManager.getInstance().setPaused(false);
                                toBeObserver(30, true);
                                break;
                            case 4:
                                apps.setAutoClose(false);
                                TimeManager.getInstance().setPaused(false);
                                toBeObserver(60, true);
                                break;
                            case 5:
                                apps.setAutoClose(false);
                                TimeManager.getInstance().setPaused(false);
                                toBeObserver(90, true);
                                break;
                            case 6:
                                // The end-of-program timer counts what is left: 300000 ms duration
                                // with 120000 ms played gives 180 seconds. With play_state 0 the
                                // count starts now; when paused only the label shows and
                                // isFinishClose defers the count to the next resume.
                                apps.setAutoClose(true);
                                TimeManager.getInstance().setPaused(false);
                                if (play_state == 0) {
                                    TimeManager.getInstance().setRemainingSeconds((mDuration - mProgress) / 1000);
                                } else {
                                    isFinishClose = true;
                                    tv_clock.setText(NumberUtil.toTime(((mDuration - mProgress) / 1000)));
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
        // Fades the mask out on each dismissal, the counterpart of the fade-in done when tv_clock
        // is tapped.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AnimationUtils.hideAlpha(view_mask);
            }
        });
        imageLoader = ImageLoader.getInstance();
        // The position arrives under the key "bean" and later indexes the list that initData
        // loads.
        playposition = getIntent().getIntExtra("bean", 0);
        lanmutitle = getIntent().getStringExtra("lanmutitle");
        touxiang_url = getIntent().getStringExtra("img");
        parentId = getIntent().getStringExtra("parentId");
        download = getIntent().getStringExtra("downLoad");
        fileId = getIntent().getStringExtra("fileId");
        // The blurred background is only built when a cover URL was passed in.
        if (IsNonEmptyUtils.isString(touxiang_url)) {
            setBlurBg();
        }
        liulan = new LiulanLishiBuser(this);
        findView();
        // Runs only when a previous on-demand item and its list are recorded, and the new position
        // lies in that list. It pauses that item through the service and resets the bar before new
        // data loads.
        if (IsNonEmptyUtils.isString(Configs.UpDemandPlayFileId) && !Configs.UpDemandPlayFileId.equals(fileId)
                && IsNonEmptyUtils.isList(Configs.UpDemandList) && playposition < Configs.UpDemandList.size()) {
            seekBar.setProgress(0);
            currenttime.setText(TimeUtil.getTimeSecond(0));
            apps.setPlayFlag(Configs.DemendPlayLeiXing);
            apps.setDemendplaylist(Configs.UpDemandList);
            apps.setPlayposition(0);
            apps.setPlayFlag(10001);
            FindListBean bean = new FindListBean();
            bean.setActor("");
            // Indexes the previous list with the new intent position, which the condition keeps in it.
            findbean = Configs.UpDemandList.get(playposition);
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
            intent.putExtra("listData", (Serializable) Configs.UpDemandList);
            startService(intent);
        }
        // The dialog stays up until initView dismisses it after a non-empty list is parsed, or
        // until an isplay broadcast reports playing; with no network it stays.
        showLoadingDialog(this, "", "");
        initData();
        text_title.setText(lanmutitle);
        imageLoader.displayImage(touxiang_url, album_touxiang, optionss);
        // A timer still running from an earlier screen is resumed here: a fixed count re-registers
        // this activity as observer, while an auto-close timer is recomputed by message 3 after
        // 300 ms, leaving time for the receiver to fill mDuration and mProgress.
        int timeRemaining = TimeManager.getInstance().getTimeRemaining();
        if (timeRemaining > 0) {
            if (!apps.isAutoClose()) {
                toBeObserver(timeRemaining, false);
                tv_clock.setText(NumberUtil.toTime(timeRemaining));
            } else {
                handler.sendEmptyMessageDelayed(3, 300);
            }
        }
    }

    /**
     * The order of these labels is the position order that the popup listener switches on.
     */
    private void initTimeOptions() {
        timeOptions = new ArrayList<>();
        timeOptions.add("取消定时关闭");
        timeOptions.add("10分钟");
        timeOptions.add("20分钟");
        timeOptions.add("30分钟");
        timeOptions.add("60分钟");
        timeOptions.add("90分钟");
        timeOptions.add("节目播放完毕自动关闭");
        timeOptions.add("取消");
    }

    /**
     * Built during activity construction on the main thread, so work posted here from the blur
     * thread or from request callbacks touches views on that thread.
     */
    private Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // One tick per second of the countDown timer: from 125 seconds the tick leaves 124
                // and shows "2：04". At zero the label resets and a broadcast goes to
                // CountdownReceiver.
                case 0:
                    totalSeconds--;
                    if (totalSeconds > 0) {
                        int minute = totalSeconds / 60;
                        int second = totalSeconds % 60;
                        tv_clock.setText(String.valueOf(minute) + "："
                                + (second < 10 ? "0" + second : second));
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        tv_clock.setText("定时");
                        Intent intent = new Intent(
                                RadioPlayFromRecommendActivity.this,
                                CountdownReceiver.class);
                        sendBroadcast(intent);
                    }
                    break;
                case NET_IMAGE_FINISH:
                    rl_root.setBackground(blur_drawable);
                    break;
                case 2:
                    initView();
                    break;
                case 3:
                    // With 300000 ms duration and 60000 ms progress the observer count becomes 240
                    // seconds.
                    System.out.println("mDuration" + mDuration + ",m进度" + mProgress);
                    toBeObserver((mDuration - mProgress) / 1000, false);
                    break;
                case 10:
                    name.setText(findbean.getName());
                    compere.setText("主持人：" + actour);
                    break;
                // Reply to cannecl: only the first entry is read, and a status of "1" removes the
                // program from the local record and unchecks the box.
                case 22:
                    guanZhuBean = gzStatus.get(0);
                    if (guanZhuBean.getStatus().equals("1")) {
                        findbean.setImg(touxiang_url);
                        findbean.setActor(actour);
                        findbean.setDownload(download);
                        findbean.setBrowsingTime(TimeUtil.getDate3());
                        liulan.detelFrom(findbean);
                        cb_favorite.setChecked(false);
                        UserToast.toSetToast(RadioPlayFromRecommendActivity.this, "取消收藏");
                    }
                    break;
                case 23:
                    // Reply to addCollect: on status "1" the bean gets cover, host, download flag
                    // and browse time before liulan.add stores it, so the record carries what the
                    // favorites view needs and initView's lookup by file ID can find it.
                    guanZhuBean = gzStatus.get(0);
                    if (guanZhuBean.getStatus().equals("1")) {
                        findbean.setImg(touxiang_url);
                        findbean.setActor(actour);
                        findbean.setDownload(download);
                        findbean.setBrowsingTime(TimeUtil.getDate3());
                        liulan.add(findbean);
                        cb_favorite.setChecked(true);
                        UserToast.toSetToast(RadioPlayFromRecommendActivity.this, "收藏成功");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs from message 2 after setData has filled list; playposition must lie inside list for the
     * get below.
     */
    private void initView() {
        dismisLoadingDialog();
        findbean = list.get(playposition);
        if (findbean != null) {
            // Download state is looked up by the program's download URL, both whether a finished
            // file exists and whether a task is known.
            isDownload = DownloadTaskManager.getInstance(RadioPlayFromRecommendActivity.this).isDownLoaadCompelete
                    (findbean.getDownURL());
            isExist = DownloadTaskManager.getInstance(RadioPlayFromRecommendActivity.this).isExist
                    (findbean.getDownURL());
        }
        if (findbean != null) {
            name.setText(findbean.getName());
        }
        // With no host name the host line is hidden rather than shown empty.
        if (actour != null && !actour.equals("")) {
            compere.setText("主持人：" + actour);
        } else {
            compere.setVisibility(View.GONE);
        }
        String fileid = findbean.getFileID();
        // The favorite box reflects the local record for this file ID, not a server query.
        List<FindDetailBean> list_size = liulan.getFrom(fileid);
        if (IsNonEmptyUtils.isList(list_size)) {
            cb_favorite.setChecked(true);
        } else {
            cb_favorite.setChecked(false);
        }
        // Publishes the list and a summary bean on the application object, then starts playback at
        // playposition.
        apps.setPlayFlag(Configs.DemendPlayLeiXing);
        apps.setDemendplaylist(list);
        apps.setPlayposition(0);
        apps.setPlayFlag(10001);
        FindListBean bean = new FindListBean();
        bean.setActor("");
        bean.setName(findbean.getName());
        bean.setNodePic2(touxiang_url);
        bean.setActor(actour);
        bean.setDownload(download);
        apps.setFindbean(bean);
        apps.setPlayIsFlag(true);
        startService();
    }

    /**
     * Asks for the program list of parentId and fileId; the URL plus "get" is the cache key, and
     * results arrive through initDataOnSuccess or initDataNetOnFinish.
     */
    private void initData() {
        if (IsNonEmptyUtils.isNet(RadioPlayFromRecommendActivity.this)) {
            String url = String.format(Configs.Url_find_paly, parentId, fileId);
            RequestData(url, url + "get", Configs.programRecommendCode);
        } else {
            UserToast.toSetToast(RadioPlayFromRecommendActivity.this,
                    getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * 启动播放service
     */
    private void startService() {
        // Network type -1 only warns. Type 0 plays only when getAllowPlay is true, otherwise a
        // dialog tagged "play" hands the decision to setPlayState; type 1 plays at once. Any other
        // value does nothing.
        if (FMApplication.getNetType() == -1) {
            UserToast.toSetToast(RadioPlayFromRecommendActivity.this, "网络已断开");
        } else if (FMApplication.getNetType() == 0) {
            if (FMApplication.getAllowPlay()) {
                // Recording the file ID lets the next opening of this screen tell whether it shows
                // a different program.
                Configs.UpDemandPlayFileId = findbean.getFileID();
                Intent intent = new Intent(this, MediaPlayService.class);
                intent.putExtra("Play_State", "play");
                intent.putExtra("position", playposition);
                intent.putExtra("type", Configs.DemendPlayLeiXing);
                intent.putExtra("actor", actour);
                intent.putExtra("img", touxiang_url);
                intent.putExtra("listData", (Serializable) list);
                startService(intent);
            } else {
                DialogUtils.showDialog(RadioPlayFromRecommendActivity.this, getResources()
                        .getString(R.string.noWifi), "play", RadioPlayFromRecommendActivity.this);
            }
        } else if (FMApplication.getNetType() == 1) {
            Configs.UpDemandPlayFileId = findbean.getFileID();
            Intent intent = new Intent(this, MediaPlayService.class);
            intent.putExtra("Play_State", "play");
            intent.putExtra("position", playposition);
            intent.putExtra("type", Configs.DemendPlayLeiXing);
            intent.putExtra("actor", actour);
            intent.putExtra("img", touxiang_url);
            intent.putExtra("listData", (Serializable) list);
            startService(intent);
        }
    }

    private void findView() {
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        view_mask = findViewById(R.id.view_mask);
        text_title = (TextView) findViewById(R.id.text);
        xiayishou = (ImageView) findViewById(R.id.imageView3);
        cb_favorite = (CheckBox) findViewById(R.id.cb_favorite);
        shangyishou = (ImageView) findViewById(R.id.imageView2);
        album_touxiang = (RoundedImageView) findViewById(R.id.album);
        name = (TextView) findViewById(R.id.title);
        compere = (TextView) findViewById(R.id.compere);
        currenttime = (TextView) findViewById(R.id.currenttime);
        totletime = (TextView) findViewById(R.id.totletime);
        cb_play = (ImageView) findViewById(R.id.cb_play);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_download = (TextView) findViewById(R.id.tv_download);
        ft_share = (FontTextView) findViewById(R.id.ft_share);
        tv_clock = (TextView) findViewById(R.id.tv_clock);
        // Prev and next take no clicks; their pressed and selected state only marks the ends of
        // the list.
        xiayishou.setClickable(false);
        xiayishou.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.xiayishou));//下一曲
        shangyishou.setClickable(false);
        shangyishou.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.shangyishou));//上一曲
        // The box is set before the server answers; message 22 or 23 sets it again when the
        // reply's status is "1". Without a login the user is sent to LoginActivity, and onResume
        // picks up the new login.
        cb_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginbean != null) {
                    String fileid = findbean.getFileID();
                    List<FindDetailBean> list_size = liulan.getFrom(fileid);
                    if (IsNonEmptyUtils.isList(list_size)) {
                        cb_favorite.setChecked(false);
                        cannecl(findbean.getFileID());
                    } else {
                        cb_favorite.setChecked(true);
                        findbean.setSelected(true);
                        addCollect(findbean.getFileID());
                    }
                } else {
                    UserToast.toSetToast(RadioPlayFromRecommendActivity.this, "请先登录");
                    Intent intent = new Intent(RadioPlayFromRecommendActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // list is still null when onCreate calls this before loading, so the null check keeps the
        // last-item branch from failing; the last-item look is otherwise set when stepping to the
        // final entry.
        if (playposition == 0) {//当选中第一个就禁用上一曲
            shangyishou.setPressed(true);
            shangyishou.setSelected(true);
        } else if (list != null && playposition == (list.size() - 1)) {//当选中最后一条
            xiayishou.setSelected(true);
            xiayishou.setPressed(true);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because the info broadcast sets the bar's max to the
                // duration in ms. Under type 0 without permission, tauchbooelan stays true until
                // the dialog's confirm or cancel clears it.
                if (FMApplication.getNetType() == -1) {
                    UserToast.toSetToast(RadioPlayFromRecommendActivity.this, "网络已断开");
                    tauchbooelan = false;
                } else if (FMApplication.getNetType() == 0) {
                    if (FMApplication.getAllowPlay()) {
                        showLoadingDialog(RadioPlayFromRecommendActivity.this, "",
                                "");
                        Intent intent = new Intent(
                                RadioPlayFromRecommendActivity.this,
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
                        DialogUtils.showDialog(RadioPlayFromRecommendActivity.this, getResources()
                                .getString(R.string.noWifi), "seekto", RadioPlayFromRecommendActivity.this);
                    }
                } else if (FMApplication.getNetType() == 1) {
                    showLoadingDialog(RadioPlayFromRecommendActivity.this, "",
                            "");
                    Intent intent = new Intent(RadioPlayFromRecommendActivity.this,
                            MediaPlayService.class);
                    intent.putExtra("Play_State", "seekto");
                    intent.putExtra("seekto", seekBar.getProgress());
                    intent.putExtra("type", Configs.DemendPlayLeiXing);
                    intent.putExtra("actor", actour);
                    intent.putExtra("img", touxiang_url);
                    intent.putExtra("position", playposition);
                    startService(intent);
                    tauchbooelan = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, whether from the user or from a current broadcast, updates
                // mProgress and the time label.
                mProgress = progress;
                tauchbooelan = fromUser;
                currenttime.setText(TimeUtil.getTimeSecond(progress / 1000));
                // Normal progress moves by less than 2000 ms between updates, while a drag from
                // 10000 to 60000 ms exceeds it and resets the auto-close count.
                if (Math.abs(progress - lastProgress) > 2000) {
                    FMApplication apps = (FMApplication) getApplication();
                    if (apps.isAutoClose()) {
                        // Dragging to 250000 of 300000 ms leaves 50 seconds.
                        TimeManager.getInstance().setRemainingSeconds((mDuration - progress) / 1000);
                    }
                }
                lastProgress = progress;
            }
        });
        cb_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From paused, a restart is sent under the same network rules as playback; from
                // playing, a pause is sent without any network check.
                if (play_state == 1) {
                    if (FMApplication.getNetType() == -1) {
                        UserToast.toSetToast(RadioPlayFromRecommendActivity.this, "网络已断开");
                    } else if (FMApplication.getNetType() == 0) {
                        if (FMApplication.getAllowPlay()) {
                            Intent intent = new Intent(RadioPlayFromRecommendActivity.this,
                                    MediaPlayService.class);
                            intent.putExtra("Play_State", "restart");
                            intent.putExtra("type", Configs.DemendPlayLeiXing);
                            intent.putExtra("actor", actour);
                            intent.putExtra("img", touxiang_url);
                            startService(intent);
                            play_state = 0;
                        } else {
                            DialogUtils.showDialog(RadioPlayFromRecommendActivity.this, getResources()
                                    .getString(R.string.noWifi), "restart", RadioPlayFromRecommendActivity.this);
                        }
                    } else if (FMApplication.getNetType() == 1) {
                        Intent intent = new Intent(RadioPlayFromRecommendActivity.this,
                                MediaPlayService.class);
                        intent.putExtra("Play_State", "restart");
                        intent.putExtra("type", Configs.DemendPlayLeiXing);
                        intent.putExtra("actor", actour);
                        intent.putExtra("img", touxiang_url);
                        startService(intent);
                        play_state = 0;
                    }
                    // An end-of-program timer chosen while paused starts here: 300000 ms duration
                    // at 200000 ms progress gives 100 seconds.
                    if (isFinishClose) {
                        isFinishClose = false;
                        TimeManager.getInstance().setRemainingSeconds((mDuration - mProgress) / 1000);
                    }
                } else if (play_state == 0) {
                    Intent intent = new Intent(RadioPlayFromRecommendActivity.this, MediaPlayService.class);
                    intent.putExtra("Play_State", "pause");
                    intent.putExtra("type",
                            Configs.DemendPlayLeiXing);
                    intent.putExtra("actor", actour);
                    intent.putExtra("img", touxiang_url);
                    startService(intent);
                    play_state = 1;
                }
            }
        });
        // setCompoundDrawables draws with each drawable's own bounds, hence setBounds before every
        // call. With no finished file and an empty download value the layout's default look stays.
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
        ft_share.setOnClickListener(this);
        tv_clock.setOnClickListener(this);
        // Registering here, after all views are found, means broadcast handlers never meet unset
        // view fields.
        intitIntentBroast();
    }

    /**
     * Loads and blurs the cover off the main thread, then hands the drawable to the handler
     * because views may only change on the main thread.
     */
    private void setBlurBg() {
        new Thread() {
            @Override
            public void run() {
                if (touxiang_url != null && !touxiang_url.equals("")) {
                    ImageLoaderComm imgage = new ImageLoaderComm(RadioPlayFromRecommendActivity.this);
                    Bitmap bg = imgage.getBitmap(touxiang_url);
                    if (bg != null) {
                        Bitmap blurBg = BitmapUtils.toBlurMap(bg, 2);
                        blur_drawable = new BitmapDrawable(blurBg);
                        handler.sendEmptyMessage(NET_IMAGE_FINISH);
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver set up in intitIntentBroast so broadcasts stop reaching a
        // destroyed screen.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void intitIntentBroast() {
        // A list from the cache and then from the network builds the UI twice; one receiver stays.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new RadioPlayFromRecommendActivity.MyBroadcastReceiver();
        Intent intent = new Intent();
        intent.setAction("UI2");
        intent.putExtra("UISTATE2", "2");
        sendBroadcast(intent);
        // Of these actions, onReceive acts on isplay, info, current and nextto.
        IntentFilter filter = new IntentFilter();
        filter.addAction("isplay");
        filter.addAction("info");
        filter.addAction("current");
        filter.addAction("BTNMODE");
        filter.addAction("M");
        filter.addAction("nextto");
        registerReceiver(receiver, filter);
    }

    /**
     * Queues a download of the current program into the HBDownload folder under
     * DOWNLOAD_PATH_NAME, using its name as both file and display name and carrying column, host,
     * times and play URL for the download list.
     */
    private void addDownLoad() {
        String url = findbean.getDownURL();
        String fileName = findbean.getName();
        String SDCARD = Configs.DOWNLOAD_PATH_NAME + "/HBDownload";
        DownloadTask downloadTask = new DownloadTask(url, SDCARD, fileName, fileName, touxiang_url);
        downloadTask.setParentId(parentId);
        downloadTask.setParentName(lanmutitle);
        downloadTask.setPutTime(findbean.getDun());
        downloadTask.setUpdateTime(findbean.getPubTime());
        downloadTask.setFileId(findbean.getFileID());
        downloadTask.setPlayUrl(findbean.getPlayURL());
        downloadTask.setActor(actour);
        downloadTask.setDownloadState(DownloadState.INITIALIZE);
        DownloadTaskManager.getInstance(RadioPlayFromRecommendActivity.this).startDownload(downloadTask);
        UserToast.toSetToast(RadioPlayFromRecommendActivity.this, "开始下载");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_download:
                // State is read again because a download may have started or finished since
                // initView. A finished file and a queued task each stop with a toast; otherwise
                // type 0 also needs getAllowDown. An empty download value does nothing.
                isExist = DownloadTaskManager.getInstance(RadioPlayFromRecommendActivity.this).isExist(findbean
                        .getDownURL());
                isDownload = DownloadTaskManager.getInstance(RadioPlayFromRecommendActivity.this)
                        .isDownLoaadCompelete(findbean.getDownURL());
                if (IsNonEmptyUtils.isString(download)) {
                    if (download.equals("1")) {
                        if (isDownload) {
                            UserToast.toSetToast(RadioPlayFromRecommendActivity.this, "该资源已下载完成");
                        } else {
                            if (isExist) {
                                UserToast.toSetToast(RadioPlayFromRecommendActivity.this, "该资源已在下载队列");
                            } else {
                                if (FMApplication.getNetType() == -1) {
                                    UserToast.toSetToast(RadioPlayFromRecommendActivity.this, "网络已断开");
                                } else if (FMApplication.getNetType() == 0) {
                                    if (FMApplication.getAllowDown()) {
                                        addDownLoad();
                                    } else {
                                        UserToast.toSetToast(RadioPlayFromRecommendActivity.this, "请允许在数据流量下下载");
                                    }
                                } else if (FMApplication.getNetType() == 1) {
                                    addDownLoad();
                                }
                            }
                        }
                    } else {
                        UserToast.toSetToast(RadioPlayFromRecommendActivity.this,
                                getResources().getString(R.string.noDownload));
                    }
                }
                break;
            case R.id.ft_share:
                postShare(this);
                break;
            case R.id.tv_clock:
                // Shows the timer popup at the bottom over a faded-in mask; the dismiss listener
                // fades it out.
                popWindow.showAtLocation(rl_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                AnimationUtils.showAlpha(view_mask);
                break;
            default:
                break;
        }
    }

    private void postShare(Activity activity) {
        // The share model uses the cover, name and play URL of the current program, with the
        // column title for both column and channel.
        SharePopupWindow share = new SharePopupWindow(this, 1, loginbean);
        ShareModel model = new ShareModel();
        model.setImageUrl(touxiang_url);
        model.setTitle(findbean.getName());
        model.setUrl(findbean.getPlayURL());
        model.setText(findbean.getName());
        model.setLanmuname(lanmutitle);
        model.setPinlvname(lanmutitle);
        model.setDestrtion(findbean.getName());
        share.initShareParams(model);
        share.showShareWindow();
        share.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // A logged-in share also requests the share points URL; its reply comes back through
        // initDataNetOrNoCache, which ignores codes other than 407 and 408.
        if (loginbean != null) {
            if (IsNonEmptyUtils.isNet(RadioPlayFromRecommendActivity.this)) {
                String url = String.format(Configs.Share_Jifen, loginbean.getUserID(), "shareContent");
                String cacheKey_img = url + "get";
                System.out.println("cacheKey" + cacheKey_img);
                RequestNoDateCache(url, cacheKey_img, 1000000);
            } else {
                UserToast.toSetToast(RadioPlayFromRecommendActivity.this,
                        getResources().getString(R.string.noNetWork));
            }
        }
    }

    /**
     * The cached and the network result both go through setData, so either can fill list and
     * trigger initView.
     */
    @Override
    protected void initDataOnSuccess(String result, int code) {
        setData(result, code);
    }

    private void setData(String result, int code) {
        // Code 405 carries a JSON array whose first object holds a "vod" string, itself a JSON
        // array of programs.
        if (code == 405) {
            JSONObject object = (JSONObject) com.alibaba.fastjson.JSON.parseArray(result).get(0);
            String dd = object.getString("vod");
            list = com.alibaba.fastjson.JSON.parseArray(dd, FindDetailBean.class);
            if (IsNonEmptyUtils.isList(list)) {
                // Storing the list and file ID in Configs lets a later opening of this screen
                // pause the old item when it opens a different one. An empty list posts nothing,
                // so the loading dialog stays.
                Configs.UpDemandList = list;
                Configs.UpDemandPlayFileId = fileId;
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    protected void initDataOnStart(String result, int code) {
    }

    @Override
    protected void initDataOnFailure(String failure, int code) {
    }

    /**
     * Removing pending ticks first keeps only one countdown running; 10 minutes shows "10：00" and
     * sets 600 seconds for message 0 to count down.
     */
    private void countDown(int minutes) {
        handler.removeMessages(0);
        tv_clock.setText(String.valueOf(minutes) + "：00");
        totalSeconds = minutes * 60;
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private void dismissPopupWindow() {
        if (popWindow != null) {
            popWindow.dismiss();
            AnimationUtils.hideAlpha(view_mask);
        }
    }

    /**
     * Sends the add request with the user ID, type "4" and the file ID; reply code 407 in
     * initDataNetOrNoCache then posts message 23.
     */
    private void addCollect(String BBSID) {
        if (loginbean != null) {
            String userId = loginbean.getUserID();
            String url = String.format(Configs.addGuanzhuUrl, userId, "4", BBSID);
            if (IsNonEmptyUtils.isNet(this)) {
                XRequest.getInstance();
                XRequest.initXRequest(this);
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

    /**
     * Sends the cancel request with the same parameters; reply code 408 posts message 22.
     */
    private void cannecl(String BBSID) {
        if (loginbean != null) {
            String userId = loginbean.getUserID();
            String url = String.format(Configs.canneclGuanzhuUrl, userId, "4", BBSID);
            if (IsNonEmptyUtils.isNet(this)) {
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
        setData(result, code);
    }

    @Override
    protected void initDataNetOrNoCache(String result, int code) {
        // Replies are parsed here and posted to the handler so the checkbox and local record
        // change on the main thread; an empty reply list changes nothing.
        if (code == 407) {
            gzStatus = com.alibaba.fastjson.JSON.parseArray(result, GuanZhuBean.class);
            if (IsNonEmptyUtils.isList(gzStatus)) {
                handler.sendEmptyMessage(23);
            }
        } else if (code == 408) {
            gzStatus = com.alibaba.fastjson.JSON.parseArray(result, GuanZhuBean.class);
            if (IsNonEmptyUtils.isList(gzStatus)) {
                handler.sendEmptyMessage(22);
            }
        }
    }

    /**
     * Handler.Callback method that handles nothing; the handler field does its work in
     * dispatchMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Receives playback broadcasts from the service side; several actions are checked separately,
     * so one intent matches at most one branch by its action string.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("isplay")) {
                // A missing extra gives -1, which matches neither branch, and cb_play's listener
                // then does nothing until the next state arrives. State 0 also dismisses the
                // loading dialog shown by start, seek or next.
                play_state = intent.getIntExtra("state", -1);
                if (play_state == 1) {
                    apps.setPlayIsFlag(false);
                    cb_play.setBackgroundResource(R.drawable.play_icon);//播放
                } else if (play_state == 0) {
                    apps.setPlayIsFlag(true);
                    cb_play.setBackgroundResource(R.drawable.pause_white);//暂停
                    dismisLoadingDialog();
                }
            }
            if (intent.getAction().equals("info")) {
                // The bar's max becomes the duration in ms, so bar progress and seek values share
                // that unit. A fresh start under auto-close, with mProgress 0, sets the full
                // duration: 245000 ms gives 245 seconds.
                int duration = Integer.valueOf(intent.getIntExtra("duration", 0));//时长
                String durtime = TimeUtil.getTimeSecond(duration / 1000);//组合时长
                seekBar.setMax(duration);
                totletime.setText(durtime);
                mDuration = duration;
                if (apps.isAutoClose() && mProgress == 0) {
                    TimeManager.getInstance().setRemainingSeconds(duration / 1000);
                }
            }
            if (intent.getAction().equals("current")) {
                int current = intent.getIntExtra("current", 0);//进度
                System.out.println("test" + current);
                // Skipped while the user drags, so service updates don't pull the thumb back.
                if (!tauchbooelan) {
                    currenttime.setText(TimeUtil.getTimeSecond(current / 1000));
                    seekBar.setProgress(current);
                }
            } else if (intent.getAction().equals("seekpsi")) {
                int current = intent.getIntExtra("current", 0);//进度
                currenttime.setText(TimeUtil.getTime(current / 1000));
                seekBar.setProgress(current);
            } else if (intent.getAction().equals("nextto")) {
                // Only acts when an item follows; with 5 items at position 3 it sends position 4,
                // marks next as disabled because 4 is the last index, and a later nextto at
                // position 4 is ignored.
                if (list.size() > 0 && list.size() > playposition + 1) {
                    if (FMApplication.getNetType() == -1) {
                        UserToast.toSetToast(RadioPlayFromRecommendActivity.this, "网络已断开");
                    } else if (FMApplication.getNetType() == 0) {
                        if (FMApplication.getAllowPlay()) {
                            showLoadingDialog(RadioPlayFromRecommendActivity.this, "", "");
                            Intent intenst = new Intent(RadioPlayFromRecommendActivity.this, MediaPlayService.class);
                            intenst.putExtra("Play_State", "next");
                            intenst.putExtra("position", playposition + 1);
                            intenst.putExtra("type", Configs.DemendPlayLeiXing);
                            intenst.putExtra("actor", actour);
                            intenst.putExtra("img", touxiang_url);
                            intenst.putExtra("listData", (Serializable) list);
                            startService(intenst);
                            if ((playposition + 1) == (list.size() - 1)) {
                                xiayishou.setPressed(true);
                                xiayishou.setSelected(true);
                                UserToast.toSetToast(RadioPlayFromRecommendActivity.this, "已经是最后一首了！");
                            }
                            // The position moves before the message is handled, so message 10
                            // shows the new program's name.
                            playposition++;
                            findbean = list.get(playposition);
                            Message message = new Message();
                            message.what = 10;
                            handler.sendMessage(message);
                        } else {
                            DialogUtils.showDialog(RadioPlayFromRecommendActivity.this,
                                    getResources().getString(R.string.noWifi), "next",
                                    RadioPlayFromRecommendActivity.this);
                        }
                    } else if (FMApplication.getNetType() == 1) {
                        showLoadingDialog(RadioPlayFromRecommendActivity.this, "", "");
                        Intent intenst = new Intent(RadioPlayFromRecommendActivity.this, MediaPlayService.class);
                        intenst.putExtra("Play_State", "next");
                        intenst.putExtra("position", playposition + 1);
                        intenst.putExtra("type", Configs.DemendPlayLeiXing);
                        intenst.putExtra("actor", actour);
                        intenst.putExtra("img", touxiang_url);
                        intenst.putExtra("listData", (Serializable) list);
                        startService(intenst);
                        if ((playposition + 1) == (list.size() - 1)) {
                            xiayishou.setPressed(true);
                            xiayishou.setSelected(true);
                            UserToast.toSetToast(RadioPlayFromRecommendActivity.this, "已经是最后一首了！");
                        }
                        playposition++;
                        findbean = list.get(playposition);
                        Message message = new Message();
                        message.what = 10;
                        handler.sendMessage(message);
                    }
                }
            }
            if (intent.getAction().equals("BTNMODE")) {
                intent.getIntExtra("m", 3);
            }
        }
    }

    /**
     * TimeManager observer callback with seconds left; 0 restores the "定时" label.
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
     * Registers this activity with TimeManager and sets the count in minutes when isMinute is
     * true, otherwise in seconds.
     */
    private void toBeObserver(int time, boolean isMinute) {
        isCounting = true;
        TimeManager manager = TimeManager.getInstance();
        manager.addObserver(this);
        if (isMinute) {
            manager.setRemainingMinute(time);
        } else {
            manager.setRemainingSeconds(time);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A sign-in made from this screen counts once the user returns to it.
        loginbean = apps.getLoginResultBean();
        MobclickAgent.onResume(this);
        FMApplication.setContext(this);
    }

    /**
     * Dialog confirm runs the deferred action once without storing consent.
     */
    @Override
    public void setConfirm(String state) {
        setPlayState(state);
    }

    private boolean isCounting;

    /**
     * Dialog cancel pauses playback instead of running the deferred action, clears the dragging
     * flag so progress updates resume and marks the state as paused.
     */
    @Override
    public void setCanncel(String state) {
        apps.setPlayIsFlag(false);
        tauchbooelan = false;
        MediaPlayService.controller = false;
        Intent intent = new Intent(this, MediaPlayService.class);
        intent.putExtra("Play_State", "pause");
        intent.putExtra("type", Configs.DemendPlayLeiXing);
        intent.putExtra("actor", actour);
        intent.putExtra("img", touxiang_url);
        startService(intent);
        play_state = 1;
    }

    /**
     * Stores consent as "isAllowPlay" in the "allowPlay" preferences with a synchronous commit,
     * then runs the deferred action.
     */
    @Override
    public void setAlwaysConfirm(String state) {
        SharedPreferences spAllowPlay = getSharedPreferences("allowPlay", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = spAllowPlay.edit();
        editor.putBoolean("isAllowPlay", true);
        editor.commit();
        setPlayState(state);
    }

    /**
     * Replays the action a network dialog deferred, picked by the tag passed to
     * DialogUtils.showDialog: play, seekto, restart or next; any other tag does nothing.
     */
    private void setPlayState(String state) {
        if (state.equals("play")) {
            Configs.UpDemandPlayFileId = findbean.getFileID();
            Intent intent = new Intent(this, MediaPlayService.class);
            intent.putExtra("Play_State", "play");
            intent.putExtra("position", playposition);
            intent.putExtra("type", Configs.DemendPlayLeiXing);
            intent.putExtra("actor", actour);
            intent.putExtra("img", touxiang_url);
            intent.putExtra("listData", (Serializable) list);
            startService(intent);
        } else if (state.equals("seekto")) {
            showLoadingDialog(this, "", "");
            Intent intent = new Intent(this,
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
            Intent intent = new Intent(this,
                    MediaPlayService.class);
            intent.putExtra("Play_State", "restart");
            intent.putExtra("type", Configs.DemendPlayLeiXing);
            intent.putExtra("actor", actour);
            intent.putExtra("img", touxiang_url);
            startService(intent);
            play_state = 0;
        } else if (state.equals("next")) {
            // Only reached after the receiver's nextto check found a following item, which keeps
            // list.get(playposition) in range after the increment.
            showLoadingDialog(RadioPlayFromRecommendActivity.this, "", "");
            Intent intenst = new Intent(RadioPlayFromRecommendActivity.this, MediaPlayService.class);
            intenst.putExtra("Play_State", "next");
            intenst.putExtra("position", playposition + 1);
            intenst.putExtra("type", Configs.DemendPlayLeiXing);
            intenst.putExtra("actor", actour);
            intenst.putExtra("img", touxiang_url);
            intenst.putExtra("listData", (Serializable) list);
            startService(intenst);
            if ((playposition + 1) == (list.size() - 1)) {
                xiayishou.setPressed(true);
                xiayishou.setSelected(true);
                UserToast.toSetToast(RadioPlayFromRecommendActivity.this, "已经是最后一首了！");
            }
            playposition++;
            findbean = list.get(playposition);
            Message message = new Message();
            message.what = 10;
            handler.sendMessage(message);
        }
    }
}
