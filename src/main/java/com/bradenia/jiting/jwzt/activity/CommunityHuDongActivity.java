/*
 * Shows one community's message list and lets the user post text, voice clips and photos, or reply
 * to a single message. List requests go out through the base activity's request helpers, and their
 * results are parsed in setData or initDataNetOrNoCache. Those methods keep the community flags
 * (silenced, closeCommunity, needCheck, total count) in fields and then post numbered messages to
 * mHandler. mHandler acts as the hub that updates views, starts uploads and reloads the list.
 * Posting depends on those flags, on login and on a local database entry for the community, so
 * input stays blocked until the first page has been parsed.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.HuoDongListBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.dbuntils.SheQuDBuser;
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
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.bradenia.jiting.jwzt.view.MyListView;
import com.bradenia.jiting.jwzt.view.PhotoShowPopupWindow;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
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
import com.zc.RecordDemo.MyAudioRecorder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements VolumeListener so the recorder can report loudness through onCurrentVoice, and
 * CommunityReplyInterface so list rows can start a reply through setreply. Touch handlers, network
 * callbacks and the recording ticker share state through the fields below and mostly act by
 * posting message numbers to mHandler.
 */
public class CommunityHuDongActivity extends BaseActivity implements View.OnClickListener, VolumeListener, CommunityReplyInterface {
    /**
     * 声明共用变量*
     */
    private int size = 20;
    /**
     * Current page, starting at 1. onRefresh resets it to 1 and onLoadMore increments it before
     * loading. setData only parses a response while it is 1, and the 200000 branch of
     * initDataNetOrNoCache only parses while it is not 1.
     */
    private int page = 1;


    private ImageView iv_back, iv_recording, iv_playing;
    private TextView ftv_send, tv_input, tv_play, tv_username, ftv_canncel, ftv_recording;
    private EditText et_input;
    private MyListView lv_interaction;
    private RoundedImageView riv_select_photo, riv_input;
    private RelativeLayout rl_recording, rl_cancel, rl_short, rl_zanwu;
    private ProgressBar pb_upload;
    private PullToRefreshLayout prf_hudongcommunity;
    private FMApplication apps;
    private LoginResultBean loginbean;
    private InteractionListViewAdapter adapter;
    //社区ID
    private String activituyid;
    private FontTextView ft_communit_num;
    private CommunityListBean bean;
    /**
     * silenced, closeCommunity, needCheck and totolenum come from the list response and stay null
     * until the first page is parsed. mp3Path holds the path of the last finished recording, and
     * messageId holds the message being replied to.
     */
    private String id, silenced, closeCommunity, totolenum, needCheck, mp3Path, messageId;

    /**
     * Rows shown by the adapter. Each first-page parse replaces this with a new list object, and
     * case 24 of mHandler extends it with huodongmiddleMore.
     */
    private List<HuoDongListBean> huodongmiddle = new ArrayList<HuoDongListBean>();

    /**
     * Holds only the latest load-more batch, until case 24 appends it to huodongmiddle.
     */
    private List<HuoDongListBean> huodongmiddleMore = new ArrayList<HuoDongListBean>();

    //是否是文字发送
    private boolean isText, reply, hasAnimation, bool;

    //拍照存储文件名
    private String IMG_SAVE_NAME;

    //拍照存储集合
    private List<String> listapth = new ArrayList<String>();

    //拍照request_code
    public static final int PHOTOHRAPH = 100;

    //参数声明
    private static final int TAKE_PICTURE = 1, TAKE_PICSELECT = 2, NET_IMAGE_FINISH = 1;

    /**
     * 录音
     */
    private MyAudioRecorder recorder;
    /**
     * Wall-clock milliseconds taken at ACTION_DOWN and in LuYinTaiQi. Their difference, compared
     * against 1500, decides whether a clip is sent or reported as too short.
     */
    private long start_record, end_record;
    /**
     * True while the finger is more than 100 pixels above the hold-to-talk view. While it is set,
     * volume images are not updated and LuYinTaiQi discards the clip instead of sending it.
     */
    private boolean isSlideOut;
    //已录音秒数及最长录音秒数
    private int luYinTime;
    /**
     * Upper limit in seconds for one recording. When the ticker's luYinTime reaches it, case 35
     * sends the clip without waiting for the finger to lift.
     */
    private int totalTime = 60;
    /**
     * viewMask dims the page while a popup is open; it is faded in with showAlpha and out with
     * hideAlpha. viewanim is the img_play view of the row whose voice animation is currently
     * running.
     */
    private View viewMask, viewanim;
    /**
     * Local database. A non-empty listByUserId result for the community id is required before the
     * text field, the voice toggle or the photo picker can be used; otherwise the pleaseguanzhu
     * toast is shown.
     */
    private SheQuDBuser shequdb;
    /**
     * Photo source chooser opened from riv_select_photo. It is nulled after a camera or album
     * choice, so later code that dismisses it depends on that order.
     */
    private SelectPhotoPopupWindow selectPhotoPopupWindow;
    /**
     * Preview popup built in case 15 for the images collected in Bimp.tempSelectBitmap. Cases 16
     * and 37 and the tv_no click dismiss it.
     */
    private PhotoShowPopupWindow showPopupWindow;
    /**
     * Anchor view for both popups. It is looked up in onResume, so a popup can only be built after
     * the activity has resumed.
     */
    private View root;//布局的view


    /**
     * 播放语音
     */
    private boolean isExitPlay;

    /**
     * Frame animation of the row being played. It is started together with playback and stopped on
     * completion or on a manual stop.
     */
    private AnimationDrawable drawable = null,
            animators;

    /**
     * Playback state of the tapped row: 0 before its first play, 1 while playing, 2 after it
     * finished or was stopped. It decides what a repeated tap on the same row does.
     */
    private int tag = 0;
    /**
     * Position of the last tapped voice row, with -1 meaning none yet. A tap on a different
     * position resets tag and starts fresh playback.
     */
    private int clickItemPosition = -1;
    /**
     * Guards initClick, because both onResume and the text field's touch listener call it and a
     * second TextWatcher would run every check twice.
     */
    private boolean inputWatcherAdded;


    /**
     * root and viewMask are looked up here, after onCreate has set the layout. The TextWatcher
     * that initClick adds needs et_input, which findView already bound in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        root = findViewById(R.id.root);
        viewMask = (findViewById(R.id.viewMask));
        viewMask.setOnClickListener(this);
        //集成第三方统计
        MobclickAgent.onResume(this);
        FMApplication.setContext(this);

        // initClick runs on every resume but adds its watcher only once.
        initClick();
    }

    /**
     * Order matters here. bean must be present in the intent, or getBBSID throws
     * NullPointerException. findView needs bean for the title. initList uses loginbean and id,
     * which are read just above it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.communityhudong_activity);
        //正常模式
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        apps = (FMApplication) getApplication();
        loginbean = apps.getLoginResultBean();
        Configs.activityList.add(this);
        //录音
        recorder = new MyAudioRecorder("voice_luyin");
        //数据库
        shequdb = new SheQuDBuser(this);
        //获取传入的ID
        id = getIntent().getStringExtra("id");
        //社区列表传入过来的参数
        bean = (CommunityListBean) getIntent().getSerializableExtra("bean");
        //获取传入ID
        activituyid = bean.getBBSID();
        findView();

        initList();

    }


    /*******initview******/
    private void initView() {


        // A new adapter is created on every successful first-page load. It is bound to the list
        // object setData just assigned, which keeps the adapter in step when huodongmiddle is
        // replaced; setSelection(0) then jumps to the top.
        adapter = new InteractionListViewAdapter(this, huodongmiddle, this);
        lv_interaction.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        lv_interaction.setSelection(0);
    }

    /*******findview******/
    private void findView() {
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_username.setText((bean.getName()));
        ft_communit_num = (FontTextView) findViewById(R.id.ft_communit_num);
        ftv_send = (TextView) findViewById(R.id.ftv_send);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_input = (EditText) findViewById(R.id.et_input);
        et_input.setOnClickListener(this);
        tv_input = (TextView) findViewById(R.id.tv_input);
        tv_input.setOnClickListener(this);
        lv_interaction = (MyListView) findViewById(R.id.lv_interaction);

        riv_select_photo = (RoundedImageView) findViewById(R.id.riv_select_photo);
        riv_input = (RoundedImageView) findViewById(R.id.riv_input);


        prf_hudongcommunity = (PullToRefreshLayout) findViewById(R.id.prf_hudongcommunity);
        // MyListener drives both pull-down refresh and pull-up load more. It changes page before
        // it requests data.
        prf_hudongcommunity.setOnRefreshListener(new MyListener());
        rl_recording = (RelativeLayout) findViewById(R.id.rl_recording);
        rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel_send);
        rl_short = (RelativeLayout) findViewById(R.id.rl_short);
        iv_recording = (ImageView) findViewById(R.id.iv_recording);
        ftv_recording = (TextView) findViewById(R.id.ftv_recording);
        pb_upload = (ProgressBar) findViewById(R.id.pb_upload);
        pb_upload.setVisibility(View.GONE);
        rl_zanwu = (RelativeLayout) findViewById(R.id.rl_zanwu);
        rl_zanwu.setVisibility(View.GONE);
        ftv_canncel = (TextView) findViewById(R.id.ftv_canncel);


        ftv_send.setOnClickListener(this);
        ftv_canncel.setOnClickListener(this);

        iv_back.setOnClickListener(this);
        riv_select_photo.setOnClickListener(this);
        riv_input.setOnClickListener(this);

        //创建适配器监听器
        lv_interaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                playYinPin(position, view);

            }
        });

        // Decides on each touch whether the text field may take focus. Typing is allowed only when
        // silenced is "false", a user is logged in, closeCommunity is "0" and the database knows
        // the community. Each failing check removes focus, hides the keyboard and shows the
        // reason.
        et_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                loginbean = apps.getLoginResultBean();
                // Before the first list response silenced is null, so this check fails and the
                // silent toast plus the login prompt (message 12) are shown.
                if (IsNonEmptyUtils.isString(silenced) && silenced.equals("false")) {
                    if (loginbean != null) {
                        // When closeCommunity is null or empty, none of the inner branches run:
                        // focus and keyboard are left as they are and no toast appears.
                        if (IsNonEmptyUtils.isString(closeCommunity)) {
                            // closeCommunity  0表示未关闭社区，1表示关闭社区

                            if (closeCommunity.equals("0")) {
                                // Uses the community id from the list bean rather than the id
                                // extra.
                                List<CommunityListBean> bean = shequdb.listByUserId(new Integer(activituyid));
                                if (IsNonEmptyUtils.isList(bean)) {
                                    et_input.setFocusable(true);
                                    et_input.setFocusableInTouchMode(true);
                                    //显示软键盘
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(et_input, 0);
                                    // initClick registers its TextWatcher only on the first call.
                                    initClick();
                                } else {
                                    //隐藏软键盘
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    et_input.setFocusable(false);
                                    et_input.setFocusableInTouchMode(false);
                                    UserToast.toSetToast(CommunityHuDongActivity.this, getResources().getString(R.string.pleaseguanzhu));

                                }

                            } else {
                                //隐藏软键盘
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                et_input.setFocusable(false);
                                et_input.setFocusableInTouchMode(false);
                                UserToast.toSetToast(CommunityHuDongActivity.this, getResources().getString(R.string.nocommunity));
                            }
                        }

                    } else {
                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        et_input.setFocusable(false);
                        et_input.setFocusableInTouchMode(false);
                        // Message 12 shows the login toast and opens LoginActivity.
                        mHandler.sendEmptyMessage(12);
                    }

                } else {
                    UserToast.toSetToast(CommunityHuDongActivity.this, getResources().getString(R.string.silent));
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    et_input.setFocusable(false);
                    et_input.setFocusableInTouchMode(false);
                    mHandler.sendEmptyMessage(12);

                }

                // Returns false so the EditText still handles the touch itself. The focusable
                // flags set above are what actually allow or block typing.
                return false;
            }
        });

        // Attached after tv_input is bound, since the recording handler is installed on that view.
        luying();
    }


    /********播放语音*********/
    @SuppressLint("NewApi")
    private void playYinPin(final int position, View view) {


        // Only rows whose comment type is "3", the same type value the voice upload sends, respond
        // to taps; other rows do nothing.
        if (huodongmiddle.get(position).getCommentType().equals("3")) {
            //列表文字和语音点击切换
            if (clickItemPosition != position) {
                tag = 0;
                clickItemPosition = position;
                if (tag == 0) {
                    // When the app's own service is playing, it is paused by sending "pause" with
                    // the same type as the current play flag. isExitPlay records this so
                    // completion or a manual stop can send "restart".
                    if (apps.isPlayIsFlag()) {
                        isExitPlay = true;

                        if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
                            Intent intent = new Intent(CommunityHuDongActivity.this, MediaPlayService.class);
                            intent.putExtra("Play_State", "pause");
                            intent.putExtra("type", Configs.DemendPlayLeiXing);
                            startService(intent);
                        } else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
                            Intent intent = new Intent(CommunityHuDongActivity.this, MediaPlayService.class);
                            intent.putExtra("Play_State", "pause");
                            intent.putExtra("type", Configs.LivePlayLeiXing);
                            startService(intent);
                        }

                    }

                    // Resets the previous row's icon to the static frame before switching, so only
                    // one row animates at a time.
                    if (viewanim != null) {
                        viewanim.setBackground(getResources().getDrawable(R.drawable.playanimation4));
                        viewanim = null;
                    }
                    viewanim = view.findViewById(R.id.img_play);
                    viewanim.setBackgroundResource(R.drawable.yuyinbofang);
                    // The cast is valid because yuyinbofang was set as the background on the line
                    // above.
                    drawable = (AnimationDrawable) viewanim.getBackground();
                    drawable.start();
                    /**
                     * 播放语音
                     */
                    tag = 1;
                    // The row's comment content is passed to MediaManagerUtils.playSound as the
                    // sound to play. The listener runs when playback ends.
                    MediaManagerUtils.playSound(huodongmiddle.get(position).getCommentContent(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            viewanim.setBackground(getResources().getDrawable(R.drawable.playanimation4));
                            drawable.stop();
                            // After completion tag becomes 2, so the next tap on this row replays
                            // it instead of trying to stop it.
                            tag = 2;
                            if (isExitPlay) {
                                isExitPlay = false;

                                if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
                                    Intent intent = new Intent(CommunityHuDongActivity.this, MediaPlayService.class);
                                    intent.putExtra("Play_State", "restart");
                                    intent.putExtra("type", Configs.DemendPlayLeiXing);
                                    startService(intent);
                                } else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
                                    Intent intent = new Intent(CommunityHuDongActivity.this, MediaPlayService.class);
                                    intent.putExtra("Play_State", "restart");
                                    intent.putExtra("type", Configs.LivePlayLeiXing);
                                    startService(intent);
                                }


                            }

                        }
                    });
                }

            } else {
                // A second tap while the row is playing stops it, resets the icon and resumes any
                // background playback that was paused for it.
                if (tag == 1) {


                    tag = 2;
                    /**
                     * 停止播放
                     */

                    MediaManagerUtils.stop();

                    if (drawable != null)
                        drawable.stop();
                    viewanim.setBackground(getResources().getDrawable(R.drawable.playanimation4));

                    if (isExitPlay) {
                        isExitPlay = false;

                        if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
                            Intent intent = new Intent(CommunityHuDongActivity.this, MediaPlayService.class);
                            intent.putExtra("Play_State", "restart");
                            intent.putExtra("type", Configs.DemendPlayLeiXing);
                            startService(intent);
                        } else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {

                            Intent intent = new Intent(CommunityHuDongActivity.this, MediaPlayService.class);
                            intent.putExtra("Play_State", "restart");
                            intent.putExtra("type", Configs.LivePlayLeiXing);
                            startService(intent);
                        }

                    }

                } else if (tag == 2) {
                    if (apps.isPlayIsFlag()) {
                        isExitPlay = true;
                        if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
                            Intent intent = new Intent(CommunityHuDongActivity.this, MediaPlayService.class);
                            intent.putExtra("Play_State", "pause");
                            intent.putExtra("type", Configs.DemendPlayLeiXing);
                            startService(intent);
                        } else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
                            Intent intent = new Intent(CommunityHuDongActivity.this, MediaPlayService.class);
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
                    /**
                     * 播放语音
                     */
                    tag = 1;
                    MediaManagerUtils.playSound(huodongmiddle.get(position).getCommentContent(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            viewanim.setBackground(getResources().getDrawable(R.drawable.playanimation4));
                            drawable.stop();
                            tag = 2;
                            if (isExitPlay) {
                                isExitPlay = false;

                                if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
                                    Intent intent = new Intent(CommunityHuDongActivity.this, MediaPlayService.class);
                                    intent.putExtra("Play_State", "restart");
                                    intent.putExtra("type", Configs.DemendPlayLeiXing);
                                    startService(intent);
                                } else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
                                    Intent intent = new Intent(CommunityHuDongActivity.this, MediaPlayService.class);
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
    }


    /**
     * 录音
     **/
    private void luying() {
        // Hold-to-talk handler. Press starts recording and the one-second ticker, moving above the
        // view arms cancellation, and lifting hands over to LuYinTaiQi.
        tv_input.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Cleared on every press so that a cancellation from an earlier gesture
                        // does not carry over.
                        isSlideOut = false;
                        // 获取开始录音时间
                        if (recorder != null) {
                            start_record = System.currentTimeMillis();

                            recorder.prepare();
                            recorder.startRecording();
                            // Only this branch, with an existing recorder, registers the activity
                            // for volume callbacks and shows the recording panel.
                            recorder.setmVolumeListener(CommunityHuDongActivity.this);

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

                        // Background playback is paused while recording. LuYinTaiQi sends
                        // "restart" afterwards when isExitPlay is set.
                        if (apps.isPlayIsFlag()) {
                            isExitPlay = true;

                            if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
                                Intent intent = new Intent(CommunityHuDongActivity.this, MediaPlayService.class);
                                intent.putExtra("Play_State", "pause");
                                intent.putExtra("type", Configs.DemendPlayLeiXing);
                                startService(intent);
                            } else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
                                Intent intent = new Intent(CommunityHuDongActivity.this, MediaPlayService.class);
                                intent.putExtra("Play_State", "pause");
                                intent.putExtra("type", Configs.LivePlayLeiXing);
                                startService(intent);
                            }

                        }
                        // Starts the ticker. For example, a hold of 3.4 s lets task run three
                        // times, so luYinTime reaches 3.
                        bool = true;
                        luYinTime = 0;
                        mHandler.postDelayed(task, 1000);


                        break;

                    case MotionEvent.ACTION_MOVE:

                        // getY is relative to tv_input's top edge. A finger at y = -150 is beyond
                        // the 100 px threshold, so the cancel panel replaces the recording panel.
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


                        // At 60 s case 35 has already called LuYinTaiQi and sent the clip, so
                        // lifting the finger only hides the panels.
                        if (luYinTime >= totalTime) {
                            rl_short.setVisibility(View.GONE);
                            rl_recording.setVisibility(View.GONE);
                            rl_cancel.setVisibility(View.GONE);

                        } else {
                            LuYinTaiQi();
                        }


                        break;
                    // On a system cancel the recorder is stopped and released without sending.
                    // The ticker is stopped and the input state is restored as for a slide-up.
                    case MotionEvent.ACTION_CANCEL:

                        isSlideOut = true;
                        mHandler.removeCallbacks(task);
                        if (recorder != null) {
                            recorder.stopRecording();
                            recorder.release();
                        }
                        LuYinTaiQi();
                        isSlideOut = false;
                        break;
                }

                // Returning true keeps the MOVE and UP events of this gesture coming to this
                // listener.
                return true;
            }
        });
    }

    /**
     * Ends a recording and chooses its outcome. For example, a press at 10 000 ms and a release at
     * 13 200 ms gives 3200 > 1500 with no slide, so the clip is sent. A release at 11 200 ms gives
     * 1200, so the too-short panel is shown. It also restores tv_input and resumes any background
     * playback that was paused.
     */
    private void LuYinTaiQi() {

        // Clearing bool stops the ticker at its next run.
        bool = false;
        // 获取结束录音时间
        end_record = System.currentTimeMillis();
        // 录音时间大于1.5秒，并且没有上滑取消，发送录音。
        if (end_record - start_record > 1500 && !isSlideOut) {

            rl_recording.setVisibility(View.GONE);
            // stopRecording returns the file path. Cases 19 and 38 package and upload that path.
            mp3Path = recorder.stopRecording();
            recorder.release();

            // Login is checked again here, because the user may have logged out while the clip was
            // recording.
            loginbean = apps.getLoginResultBean();
            //上传的地方用户可能退登
            if (loginbean != null) {
                // A pending reply sends the clip as a reply (38); otherwise it goes out as a new
                // post (19).
                if (reply) {
                    mHandler.sendEmptyMessage(38);
                } else {
                    mHandler.sendEmptyMessage(19);
                }
            } else {
                mHandler.sendEmptyMessage(12);
            }

        }
        // 如果录音时间过短，或者上滑，取消录音
        else if (isSlideOut) {
            // A slide-out only hides the three panels.
            rl_short.setVisibility(View.INVISIBLE);
            rl_recording.setVisibility(View.INVISIBLE);
            rl_cancel.setVisibility(View.INVISIBLE);
        } else if (!isSlideOut && end_record - start_record < 1500) {
            // Too short: the short-recording panel is shown, the recorder is stopped and released,
            // and message 30 is posted after 500 ms. A difference of exactly 1500 ms matches
            // neither comparison and falls to the last branch.
            rl_recording.setVisibility(View.GONE);
            rl_short.setVisibility(View.VISIBLE);
            rl_cancel.setVisibility(View.GONE);
            recorder.stopRecording();
            recorder.release();

            mHandler.sendEmptyMessageDelayed(30, 500);
        } else {
            // Reached for example when the difference is exactly 1500 ms without a slide; the
            // recorder is stopped and released and nothing is sent.
            isSlideOut = false;
            if (recorder != null) {
                recorder.stopRecording();
                recorder.release();
            }
        }

        // Resumes the service stream paused at ACTION_DOWN, using the play type current at this
        // moment.
        if (isExitPlay) {
            isExitPlay = false;

            if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
                Intent intent = new Intent(CommunityHuDongActivity.this, MediaPlayService.class);
                intent.putExtra("Play_State", "restart");
                intent.putExtra("type", Configs.DemendPlayLeiXing);
                startService(intent);
            } else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
                Intent intent = new Intent(CommunityHuDongActivity.this, MediaPlayService.class);
                intent.putExtra("Play_State", "restart");
                intent.putExtra("type", Configs.LivePlayLeiXing);
                startService(intent);
            }

        }

        // Restores the idle look of the hold-to-talk button on every outcome.
        tv_input.setText("按住说话");
        tv_input.setBackgroundResource(R.drawable.community_dialog_bg);
        tv_input.setTextColor(getResources().getColor(R.color.grey));


    }


    /**
     * initList
     */
    private void initList() {


        // Loads the first page: the URL takes the community id, the user id (or "" when logged out
        // or empty), the page size and the page. The URL plus "get" serves as the cache key, and
        // tag 100000 is the code that setData and initDataNetOrNoCache parse.
        if (IsNonEmptyUtils.isNet(this)) {
            String url;
            if (loginbean != null) {
                if (IsNonEmptyUtils.isString(loginbean.getUserID())) {
                    url = String.format(Configs.Url_HuoDongList, id, loginbean.getUserID(), size, page);
                } else {
                    url = String.format(Configs.Url_HuoDongList, id, "", size, page);

                }
            } else {
                url = String.format(Configs.Url_HuoDongList, id, "", size, page);
            }

            String cacheKey_img = url + "get";
            System.out.println("url" + url);

            // Goes through RequestData, whose success result reaches initDataOnSuccess; that
            // method also schedules the loading dialog to close.
            RequestData(url, cacheKey_img, 100000);
        } else {

            UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
        }


    }

    /**
     * initList
     */
    private void initListForMain() {


        // Builds the same URL as initList but tags the request NET_IMAGE_FINISH (1) instead of
        // 100000.
        if (IsNonEmptyUtils.isNet(this)) {
            String url;
            if (loginbean != null) {
                if (IsNonEmptyUtils.isString(loginbean.getUserID())) {
                    url = String.format(Configs.Url_HuoDongList, id, loginbean.getUserID(), size, page);
                } else {
                    url = String.format(Configs.Url_HuoDongList, id, "", size, page);

                }
            } else {
                url = String.format(Configs.Url_HuoDongList, id, "", size, page);
            }

            String cacheKey_img = url + "get";
            System.out.println("url" + url);

            RequestData(url, cacheKey_img, NET_IMAGE_FINISH);
        } else {

            UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
        }


    }

    /**
     * load no cache
     */
    private void initListNoCache() {
        // Requests the first page twice with the same URL, once tagged Configs.refreshCode and
        // once tagged 100000. Only the 100000 result is parsed by setData and
        // initDataNetOrNoCache.
        if (IsNonEmptyUtils.isNet(this)) {
            String urlcache;
            String url;
            if (loginbean != null) {
                if (IsNonEmptyUtils.isString(loginbean.getUserID())) {
                    urlcache = String.format(Configs.Url_HuoDongList, id, loginbean.getUserID(), size, page);
                } else {
                    urlcache = String.format(Configs.Url_HuoDongList, id, "", size, page);
                }
            } else {
                urlcache = String.format(Configs.Url_HuoDongList, id, "", size, page);
            }

            String cacheKey_img = urlcache + "get";
            RequestNoDateCache(urlcache, cacheKey_img, Configs.refreshCode);

            if (loginbean != null) {
                if (IsNonEmptyUtils.isString(loginbean.getUserID())) {
                    url = String.format(Configs.Url_HuoDongList, id, loginbean.getUserID(), size, page);
                } else {
                    url = String.format(Configs.Url_HuoDongList, id, "", size, page);

                }
            } else {
                url = String.format(Configs.Url_HuoDongList, id, "", size, page);
            }

            String cacheKey_img1 = url + "get";
            RequestNoDateCache(url, cacheKey_img1, 100000);
        } else {
            UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
        }

    }

    /**
     * loadMore
     */
    private void initListLoadMore() {
        // Load more uses the last row's comment id as the cursor and asks for size more rows.
        // Nothing is requested when the list is empty. Tag 200000 routes the reply to the append
        // branch of initDataNetOrNoCache.
        if (IsNonEmptyUtils.isNet(this)) {
            if (huodongmiddle.size() > 0) {
                String url;
                if (loginbean != null) {
                    if (IsNonEmptyUtils.isString(loginbean.getUserID())) {
                        url = String.format(Configs.Url_HuoDongListLoadMore, id, loginbean.getUserID(), huodongmiddle.get(huodongmiddle.size() - 1).getCommentId(), size);
                    } else {
                        url = String.format(Configs.Url_HuoDongListLoadMore, id, "", huodongmiddle.get(huodongmiddle.size() - 1).getCommentId(), size);
                    }
                } else {
                    url = String.format(Configs.Url_HuoDongListLoadMore, id, "", huodongmiddle.get(huodongmiddle.size() - 1).getCommentId(), size);
                }

                String cacheKey_img = url + "get";
                RequestNoDateCache(url, cacheKey_img, 200000);
            }


        } else {
            UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * 发送文字
     *
     * @param userid
     * @param bbsid
     * @param context
     */
    private void ToUpText(String userid, String bbsid, String context) {
        // Posts text as comment type "1". The content is URL-encoded as UTF-8, so "a b&c" is sent
        // as "a+b%26c". The loading dialog shown here is closed by case 14 or 21.
        if (IsNonEmptyUtils.isNet(this)) {
            try {
                String url = String.format(Configs.Url_HuodongList, userid, bbsid, "1", URLEncoder.encode(context, "utf-8"));
                String cacheKey_img = url + "get";
                showLoadingDialog(this, "", "");
                RequestNoDateCache(url, cacheKey_img, Configs.TextUpCode);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
        }
    }


    /**
     * Single click handler for this screen's views and for the popup buttons whose ids appear
     * below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the dim mask closes the photo chooser and fades the mask out.
            case R.id.viewMask:
                if (selectPhotoPopupWindow != null) {
                    selectPhotoPopupWindow.dismiss();
                    AnimationUtils.hideAlpha(viewMask);
                }
                break;
            case R.id.iv_back:
                // Clears a pending reply before the activity finishes.
                reply = false;
                CommunityHuDongActivity.this.finish();

                break;
            // Assumes the chooser is still open; it dereferences selectPhotoPopupWindow without a
            // null check.
            case R.id.tv_cancel:
                AnimationUtils.hideAlpha(viewMask);
                selectPhotoPopupWindow.dismiss();

                break;
            case R.id.tv_list:
                // 发现点击 从推荐节目单进入详情页*/
                Intent intent = new Intent(CommunityHuDongActivity.this, FindProgramDetailFromRecommendActivity.class);
                intent.putExtra("id", id);//传递电台所对应的ID
                startActivity(intent);
                break;
            // Switches between text and voice input under the same gates as the text field's touch
            // listener.
            case R.id.riv_input:

                loginbean = apps.getLoginResultBean();
                if (IsNonEmptyUtils.isString(silenced) && silenced.equals("false")) {
                    if (loginbean != null) {

                        if (IsNonEmptyUtils.isString(closeCommunity)) {
                            // closeCommunity  0表示未关闭社区，1表示关闭社区

                            if (closeCommunity.equals("0")) {
                                List<CommunityListBean> bean = shequdb.listByUserId(new Integer(activituyid));
                                if (IsNonEmptyUtils.isList(bean)) {
                                    //发送文字或语音flag
                                    isText = isText ? false : true;
                                    // When isText is true the keyboard icon is shown and the
                                    // hold-to-talk button replaces the text field. For example,
                                    // the first tap turns isText from false to true and shows the
                                    // voice input.
                                    riv_input.setImageResource(isText ? R.drawable.keyboard : R.drawable.microphone);
                                    tv_input.setVisibility(isText ? View.VISIBLE : View.INVISIBLE);
                                    et_input.setVisibility(isText ? View.INVISIBLE : View.VISIBLE);
                                    //隐藏软键盘
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    et_input.setFocusable(false);
                                    et_input.setFocusableInTouchMode(false);
                                } else {
                                    //隐藏软键盘
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    et_input.setFocusable(false);
                                    et_input.setFocusableInTouchMode(false);
                                    UserToast.toSetToast(CommunityHuDongActivity.this, getResources().getString(R.string.pleaseguanzhu));

                                }

                            } else {
                                //隐藏软键盘
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                et_input.setFocusable(false);
                                et_input.setFocusableInTouchMode(false);
                                UserToast.toSetToast(CommunityHuDongActivity.this, getResources().getString(R.string.nocommunity));
                            }

                        }

                    } else {
                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        et_input.setFocusable(false);
                        et_input.setFocusableInTouchMode(false);
                        mHandler.sendEmptyMessage(12);
                    }
                } else {
                    // Unlike the touch listener, a silenced community here shows only the toast
                    // and does not open the login screen.
                    UserToast.toSetToast(CommunityHuDongActivity.this, getResources().getString(R.string.silent));
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    et_input.setFocusable(false);
                    et_input.setFocusableInTouchMode(false);

                }
                break;
            // Opens the photo chooser under the same silenced, login, closeCommunity and database
            // gates.
            case R.id.riv_select_photo:

                loginbean = apps.getLoginResultBean();
                if (IsNonEmptyUtils.isString(silenced) && silenced.equals("false")) {
                    if (loginbean != null) {

                        if (IsNonEmptyUtils.isString(closeCommunity)) {


                            if (closeCommunity.equals("0")) {
                                List<CommunityListBean> bean = shequdb.listByUserId(new Integer(activituyid));
                                if (IsNonEmptyUtils.isList(bean)) {
                                    // Built anchored to root; the mask is faded in so that tapping
                                    // outside dismisses it.
                                    selectPhotoPopupWindow = PhotoChangeUtil.getPicPopupWindow(CommunityHuDongActivity.this, CommunityHuDongActivity.this, root);
                                    AnimationUtils.showAlpha(viewMask);

                                    //隐藏软键盘
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    et_input.setFocusable(false);
                                    et_input.setFocusableInTouchMode(false);
                                } else {

                                    //隐藏软键盘
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    et_input.setFocusable(false);
                                    et_input.setFocusableInTouchMode(false);
                                    UserToast.toSetToast(CommunityHuDongActivity.this, getResources().getString(R.string.pleaseguanzhu));

                                }

                            } else {
                                //隐藏软键盘
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                et_input.setFocusable(false);
                                et_input.setFocusableInTouchMode(false);
                                UserToast.toSetToast(CommunityHuDongActivity.this, getResources().getString(R.string.nocommunity));
                            }

                        }

                    } else {
                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        et_input.setFocusable(false);
                        et_input.setFocusableInTouchMode(false);
                        mHandler.sendEmptyMessage(12);
                    }
                } else {
                    UserToast.toSetToast(CommunityHuDongActivity.this, getResources().getString(R.string.silent));
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    et_input.setFocusable(false);
                    et_input.setFocusableInTouchMode(false);

                }

                break;

            // Sends the typed text. A reply goes straight to ToUpTextReplay with the stored
            // messageId; a plain post goes through message 13.
            case R.id.ftv_send:
                String text_tv = et_input.getText().toString();
                loginbean = apps.getLoginResultBean();

                // A reply is sent directly when logged in; otherwise the login prompt is shown as
                // for a plain post.
                if (reply && loginbean != null) {
                    // The reply uses bean.getBBSID() as the community id, while a plain post
                    // through message 13 uses the id extra.
                    ToUpTextReplay(loginbean.getUserID(), bean.getBBSID(), messageId, "1", text_tv);
                    reply = false;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                } else {

                    if (loginbean != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // The text travels as the message object, which case 13 reads back with
                        // toString.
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

            // Abandons a reply. Emptying the field also makes the TextWatcher hide the send and
            // cancel buttons.
            case R.id.ftv_canncel:
                reply = false;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                et_input.setText("");
                et_input.setHint("说点什么吧");
                break;

            // Camera capture writes to a new random file name. The field keeps that name so
            // onActivityResult can rebuild the same path, since the result intent is not read for
            // it.
            case R.id.tv_take_new:

                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 文件夹
                IMG_SAVE_NAME = VersionDiffUtils.getUUID() + ".jpg";
                intent1.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(FileUtil.getFolderPath(), IMG_SAVE_NAME)));
                startActivityForResult(intent1, PHOTOHRAPH);

                AnimationUtils.hideAlpha(viewMask);
                if (selectPhotoPopupWindow != null) {
                    selectPhotoPopupWindow.dismiss();
                    selectPhotoPopupWindow = null;
                }
                break;
            case R.id.tv_from_album:

                // Album picker started with request code TAKE_PICTURE and max_num 9;
                // onActivityResult accepts at most 9 items in Bimp.tempSelectBitmap.
                Intent albumIntent = new Intent(CommunityHuDongActivity.this, PhotoPickerActivity.class);
                albumIntent.putExtra("is_show_camera", false);
                albumIntent.putExtra("select_mode", 1);
                albumIntent.putExtra("max_num", 9);
                startActivityForResult(albumIntent, TAKE_PICTURE);
                //从右滑入，左边退出
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);


                AnimationUtils.hideAlpha(viewMask);

                // Dismissed without a null check, so the chooser must still be open when this
                // button fires.
                selectPhotoPopupWindow.dismiss();
                selectPhotoPopupWindow = null;

                break;
            // Confirms the previewed images: message 37 uploads them as a reply, 16 as a new post,
            // and 12 prompts for login.
            case R.id.tv_cancel_show:
                loginbean = apps.getLoginResultBean();
                if (loginbean != null) {

                    if (reply) {
                        mHandler.sendEmptyMessage(37);
                    } else {
                        mHandler.sendEmptyMessage(16);
                    }

                } else {
                    Message message = new Message();
                    message.what = 12;
                    mHandler.sendMessage(message);
                }


                break;

            // Discards the preview: the shared selection list is cleared so the next pick starts
            // empty, and any pending reply is dropped.
            case R.id.tv_no:
                if (showPopupWindow != null) {
                    showPopupWindow.dismiss();
                }
                Bimp.tempSelectBitmap.clear();
                AnimationUtils.hideAlpha(viewMask);
                reply = false;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; reply is cleared afterwards.
        super.onBackPressed();
        reply = false;
    }


    /**
     * 判断是否登陆
     *
     * @return
     */
    private boolean ifisLogin() {
        // Reads the login bean fresh from the application, so a logout elsewhere is seen at once.
        LoginResultBean loginresults = apps.getLoginResultBean();
        if (loginresults != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds the text field's watcher only once. The watcher shows or hides the send and cancel
     * buttons, ends a reply when the field empties and warns at 140 characters.
     */
    public void initClick() {
        if (inputWatcherAdded) {
            return;
        }
        inputWatcherAdded = true;
        et_input.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // When logged out, every text change posts message 12, which opens the login
                // screen.
                boolean loginresults = ifisLogin();
                if (loginresults) {
                    // An empty field hides send and cancel, disables send, shows the photo button
                    // again and clears focus.
                    if (TextUtils.isEmpty(s)) {
                        ftv_send.setVisibility(View.GONE);
                        ftv_canncel.setVisibility(View.GONE);
                        AnimationUtils.scaleDownAndHideAlpha(ftv_send);
                        AnimationUtils.scaleDownAndHideAlpha(ftv_canncel);
                        ftv_send.setClickable(false);
                        if (reply)
                            reply = false;

                        AnimationUtils.scaleUpAndShowAlpha(riv_select_photo);
                        et_input.clearFocus();

                    } else {
                        ftv_send.setClickable(true);
                        // hasAnimation is set in beforeTextChanged. The buttons animate in only
                        // when the field was empty before this change, not on every keystroke.
                        if (hasAnimation) {

                            // A reply shows both send and cancel; a plain post shows send only.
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

                    // The toast appears on every change while the length is 140 or more. Nothing
                    // here cuts the text.
                    if (content.length() >= 140)
                        UserToast.toSetToast(CommunityHuDongActivity.this, getResources().getString(R.string.communityMaxLength));

                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Here s is the text before the change. Typing "a" into an empty field sees length
                // 0 and sets hasAnimation; typing "b" next sees "a" and clears it, so the buttons
                // are not animated again.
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

            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 刷新、切换的时候加载的数据
     *
     * @param result
     * @param code
     */

    protected void initDataOnSuccess(String result, int code) {


        // Message 25 closes the loading dialog one second later, whatever setData finds.
        mHandler.sendEmptyMessageDelayed(25, 1000);
        setData(result, code);
    }

    /**
     * Parses only first-page results tagged 100000. It stores the community flags and replaces
     * huodongmiddle. A non-empty list posts 18 to show it; an empty or missing msgList posts 26 to
     * show the empty view.
     */
    private void setData(String result, int code) {
        if (code == 100000) {

            //拿到返回的result
            if (page == 1) {
                JSONObject jsonObject = JSON.parseObject(result);
                totolenum = jsonObject.getString("msgTotalNum");
                silenced = jsonObject.getString("silenced");
                closeCommunity = jsonObject.getString("closeCommunity");
                needCheck = jsonObject.getString("needCheck");

                // fastjson builds a new list object here, which is why case 18 creates a fresh
                // adapter.
                huodongmiddle = JSON
                        .parseArray(jsonObject.getString("msgList"), HuoDongListBean.class);
                if (IsNonEmptyUtils.isList(huodongmiddle)) {
                    Message message = new Message();
                    message.what = 18;
                    mHandler.sendMessage(message);

                } else {
                    mHandler.sendEmptyMessage(26);

                }


            }

        }
    }

    /**
     * 获取数据开始加载界面
     *
     * @param result
     * @param code
     */
    protected void initDataOnStart(String result, int code) {
        // The dialog opened here is closed by message 25, posted on success or on failure.
        showLoadingDialog(CommunityHuDongActivity.this, "", "");

    }

    /**
     * 加载数据的时候传不到值就不加载界面等等
     *
     * @param failure
     * @param code
     */
    protected void initDataOnFailure(String failure, int code) {
        // On failure only the loading dialog is closed; the list and flags keep their previous
        // values.
        mHandler.sendEmptyMessageDelayed(25, 1000);

    }

    /**
     * 创建handler
     */

    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            // Message numbers: 1–8 set recording volume images, 12 asks for login, 13–14 and 21
            // send text and handle its result, 15–17 and 37 preview and upload photos, 18 and
            // 24–26 update the list, 19–20 and 38 upload voice, 27–29 handle upload failure, 35
            // handles recording time.
            switch (msg.what) {

                // onCurrentVoice passes the volume level as the message number, so levels 1 to 8
                // each select one of eight record images.
                case 1:
                    if (!isSlideOut)
                        iv_recording.setImageResource(R.drawable.record01);
                    break;
                case 2:
                    if (!isSlideOut)
                        iv_recording.setImageResource(R.drawable.record02);
                    break;
                case 3:
                    if (!isSlideOut)
                        iv_recording.setImageResource(R.drawable.record03);
                    break;
                case 4:
                    if (!isSlideOut)
                        iv_recording.setImageResource(R.drawable.record04);
                    break;
                case 5:
                    if (!isSlideOut)
                        iv_recording.setImageResource(R.drawable.record05);
                    break;
                case 6:
                    if (!isSlideOut)
                        iv_recording.setImageResource(R.drawable.record06);
                    break;
                case 7:
                    if (!isSlideOut)
                        iv_recording.setImageResource(R.drawable.record07);
                    break;
                case 8:
                    if (!isSlideOut)
                        iv_recording.setImageResource(R.drawable.record08);
                    break;

                case 12:
                    // Shown whenever an action needs a logged-in user; LoginActivity opens on top
                    // of this screen.
                    UserToast.toSetToast(CommunityHuDongActivity.this, "请先登录");
                    Intent intent = new Intent(CommunityHuDongActivity.this, LoginActivity.class);
                    startActivity(intent);


                    break;

                // Reloads the list, then sends the text from msg.obj to the community given by the
                // id extra.
                case 13:

                    initListForMain();
                    initListNoCache();
                    String upcontext = msg.obj.toString();

                    ToUpText(loginbean.getUserID(), id, upcontext);

                    break;
                // After a text post succeeds: the list is reloaded, the field is reset, and when
                // needCheck is "1" a review toast is shown instead of a second reload.
                case 14:
                    initListNoCache();
                    if (et_input != null) {
                        et_input.setText("");
                        et_input.setHint("说点什么吧");
                    }

                    //关闭加载框
                    dismisLoadingDialog();
                    UserToast.toSetToast(CommunityHuDongActivity.this, "消息发送成功");
                    if (bean != null) {

                        // needCheck comes from the list response. If the first page has not been
                        // parsed yet it is null and equals throws.
                        if (needCheck.equals("1"))
                            UserToast.toSetToast(CommunityHuDongActivity.this, getResources().getString(R.string.review));
                        else
                            initListNoCache();
                    }
                    break;
                // Builds the preview popup for the current Bimp.tempSelectBitmap and dims the
                // page.
                case 15:
                    showPopupWindow = PhotoChangeUtil.getPicPopupphoto(CommunityHuDongActivity.this, CommunityHuDongActivity.this, root);
                    AnimationUtils.showAlpha(viewMask);
                    break;

                // Uploads the previewed images as a new post. Their paths are collected and packed
                // by FileUtil.packageFile into one file, which goes up as a single "file" part.
                // With no images nothing is uploaded, but the list still reloads.
                case 16:
                    showPopupWindow.dismiss();
                    listapth = new ArrayList<String>();
                    if (Bimp.tempSelectBitmap.size() > 0) {
                        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                            listapth.add(Bimp.tempSelectBitmap.get(i).getFilepath());

                        }
                        File files = FileUtil.packageFile(Configs.FileCache_imgs + "upload", listapth);
                        toUpImg(files.getAbsolutePath());
                    }
                    initListNoCache();


                    break;
                // After a photo upload succeeds: the progress bar and dialog are closed, the
                // selection is cleared, and the list reloads, with a review toast instead when
                // needCheck is "1".
                case 17:
                    initListNoCache();
                    //上传图片成功
                    if (pb_upload != null)
                        pb_upload.setVisibility(View.GONE);
                    dismisLoadingDialog();
                    AnimationUtils.hideAlpha(viewMask);
                    Bimp.tempSelectBitmap.clear();
                    UserToast.toSetToast(CommunityHuDongActivity.this, "上传成功！");

                    if (bean != null) {
                        if (needCheck.equals("1"))
                            UserToast.toSetToast(CommunityHuDongActivity.this, getResources().getString(R.string.review));
                        else
                            initListNoCache();
                    }
                    initListForMain();


                    break;
                // Shows a loaded first page: the empty view and all recording panels are hidden,
                // the total is updated and a new adapter is bound.
                case 18:

                    if (rl_zanwu != null)
                        rl_zanwu.setVisibility(View.GONE);
                    if (pb_upload != null)
                        pb_upload.setVisibility(View.GONE);
                    rl_short.setVisibility(View.GONE);
                    rl_recording.setVisibility(View.GONE);
                    rl_cancel.setVisibility(View.GONE);
                    lv_interaction.setVisibility(View.VISIBLE);


                    // A total of "35" is shown as "共35条". "0" leaves the label unchanged, and a
                    // non-numeric value throws NumberFormatException.
                    if (totolenum != null && !(totolenum.equals(""))) {
                        if ((new Integer(totolenum).intValue()) != 0) {
                            ft_communit_num.setText("共" + totolenum + "条");

                        }

                    } else {
                        ft_communit_num.setText("");
                    }
                    initView();

                    break;
                // Uploads the finished recording as a new post: listapth is reduced to the single
                // mp3Path, packed into one file and sent.
                case 19:
                    initListForMain();
                    UserToast.toSetToast(CommunityHuDongActivity.this, "录音完成，开始上传！");
                    listapth.clear();
                    listapth.add(mp3Path);
                    File files = FileUtil.packageFile(Configs.FileCache_imgs + "uploads", listapth);
                    toUpMp3(files.getAbsolutePath());
                    break;
                // After a voice upload succeeds: progress and dialog are closed, and the list
                // reloads unless needCheck is "1".
                case 20:
                    if (pb_upload != null)
                        pb_upload.setVisibility(View.GONE);
                    if (rl_zanwu != null)
                        rl_zanwu.setVisibility(View.GONE);
                    dismisLoadingDialog();
                    UserToast.toSetToast(CommunityHuDongActivity.this, "上传成功！");
                    if (bean != null) {

                        if (needCheck.equals("1"))
                            UserToast.toSetToast(CommunityHuDongActivity.this, getResources().getString(R.string.review));
                        else
                            initListNoCache();
                    }
                    break;
                // After a text post fails: the dialog is closed and the list reloads. The caller
                // has already emptied the field.
                case 21:
                    //关闭加载框
                    dismisLoadingDialog();
                    initListNoCache();
                    UserToast.toSetToast(CommunityHuDongActivity.this, "消息发送失败！");
                    break;
                case 22:

                    UserToast.toSetToast(CommunityHuDongActivity.this, "取消关注成功");

                    break;

                case 23:
                    UserToast.toSetToast(CommunityHuDongActivity.this, "添加关注成功");

                    break;
                // Appends a load-more batch and scrolls to its first new row. For example, with 20
                // rows shown and 20 arriving, size is 20, so row 20 becomes the selection.
                case 24:
                    if (adapter != null) {
                        int size = huodongmiddle.size();
                        huodongmiddle.addAll(huodongmiddleMore);
                        adapter.setList(huodongmiddle);
                        adapter.notifyDataSetChanged();
                        lv_interaction.setSelection(size);
                    }
                    break;

                case 25:

                    //关闭刷新界面
                    dismisLoadingDialog();
                    break;

                // No messages: the list is hidden and the empty placeholder is shown.
                case 26:
                    if (pb_upload != null)
                        pb_upload.setVisibility(View.GONE);
                    if (rl_zanwu != null)
                        rl_zanwu.setVisibility(View.VISIBLE);
                    lv_interaction.setVisibility(View.GONE);
                    dismisLoadingDialog();
                    break;

                // Upload failure while the list is empty also reloads it. Message 29, used when
                // rows exist, only closes progress, dialog and mask.
                case 27:
                    if (pb_upload != null)
                        pb_upload.setVisibility(View.GONE);
                    dismisLoadingDialog();
                    initListNoCache();
                    AnimationUtils.hideAlpha(viewMask);
                    break;
                case 28:
                    dismisLoadingDialog();
                    break;
                case 29:
                    if (pb_upload != null)
                        pb_upload.setVisibility(View.GONE);

                    dismisLoadingDialog();
                    AnimationUtils.hideAlpha(viewMask);
                    break;
                // Sent by the ticker each second. Reaching totalTime hides the panels and calls
                // LuYinTaiQi, which sends the clip and stops the ticker.
                case 35:
                    System.out.println("luYinTime:" + luYinTime);
                    if (luYinTime >= totalTime) {
                        rl_short.setVisibility(View.GONE);
                        rl_recording.setVisibility(View.GONE);
                        rl_cancel.setVisibility(View.GONE);
                        UserToast.toSetToast(CommunityHuDongActivity.this, "时长超过60s自动上传");

                        //到时间直接就上传
                        LuYinTaiQi();
                    }
                    break;
                // Same as 16, but the images go up as a reply to messageId, and the list is not
                // reloaded here.
                case 37:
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

                // Voice reply: the list reloads through initList, and mp3Path is packed and sent
                // by toUpMp3Reply.
                case 38:
                    initList();
                    UserToast.toSetToast(CommunityHuDongActivity.this, "录音完成，开始上传！");
                    listapth.clear();
                    listapth.add(mp3Path);
                    File filesreply = FileUtil.packageFile(Configs.FileCache_imgs + "uploads", listapth);
                    toUpMp3Reply(filesreply.getAbsolutePath());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 录音计时，每秒发送一次当前时长
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // bool is cleared by LuYinTaiQi, so the ticker stops rescheduling itself once the
            // recording ends.
            if (bool) {
                luYinTime++;
                Message message = mHandler.obtainMessage(35, luYinTime);
                mHandler.sendMessage(message);
                mHandler.postDelayed(this, 1000);
            }
        }
    };


    /******
     * upLoad
     **********/

    public void toUpMp3(String absolutePath) {


        // Posts the packed recording as comment type "3" with an empty text argument. The progress
        // bar follows the upload through onLoading.
        pb_upload.setVisibility(View.VISIBLE);
        showLoadingDialog(this, "", "");

        String url = String.format(Configs.Url_HuodongList, loginbean.getUserID(), id, "3", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(absolutePath));

        HttpUtils_2 http = new HttpUtils_2();
        http.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {
                            // Percentage of bytes sent. For example, 300 000 of 1 200 000 bytes
                            // gives 30 000 000 / 1 200 000 = 25.
                            int precent = (int) (current * 100) / (int) total;
                            pb_upload.setProgress(precent);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Success is detected by the response body containing "发送成功"; any other
                        // body counts as a failure.
                        if (responseInfo.result.contains("发送成功")) {
                            System.out.println("result" + responseInfo.result);
                            mHandler.sendEmptyMessage(20);

                        } else {
                            UserToast.toSetToast(CommunityHuDongActivity.this, "上传失败");
                            // The failure message depends on whether rows are shown: 29 keeps the
                            // list as it is, 27 reloads it.
                            mHandler.sendEmptyMessage(IsNonEmptyUtils.isList(huodongmiddle) ? 29 : 27);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("upload: " + error.getExceptionCode() + ":" + msg);
                        if (IsNonEmptyUtils.isList(huodongmiddle)) {
                            UserToast.toSetToast(CommunityHuDongActivity.this, "上传失败");
                            mHandler.sendEmptyMessage(29);
                        } else {
                            mHandler.sendEmptyMessage(27);
                        }


                    }
                });
    }


    /**
     * Posts the packed images as comment type "2". Success posts 17, which clears the shared
     * selection.
     */
    private void toUpImg(String absolutePath) {

        pb_upload.setVisibility(View.VISIBLE);
        showLoadingDialog(this, "", "");

        String url = String.format(Configs.Url_HuodongList, loginbean.getUserID(), id, "2", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(absolutePath));

        HttpUtils_2 http = new HttpUtils_2();
        http.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {
                            int precent = (int) (current * 100) / (int) total;
                            pb_upload.setProgress(precent);

                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.result.contains("发送成功")) {

                            mHandler.sendEmptyMessage(17);
                        } else {
                            UserToast.toSetToast(CommunityHuDongActivity.this, "上传失败");
                            // The shared image selection is cleared on every failure path, so a
                            // retry starts with a new pick.
                            Bimp.tempSelectBitmap.clear();
                            mHandler.sendEmptyMessage(IsNonEmptyUtils.isList(huodongmiddle) ? 29 : 27);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("upload: " + error.getExceptionCode() + ":" + msg);
                        if (IsNonEmptyUtils.isList(huodongmiddle)) {
                            UserToast.toSetToast(CommunityHuDongActivity.this, "上传失败");
                            Bimp.tempSelectBitmap.clear();
                            mHandler.sendEmptyMessage(29);
                        } else {
                            Bimp.tempSelectBitmap.clear();
                            mHandler.sendEmptyMessage(27);
                        }

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAKE_PICTURE) {

            // Opens the preview only for a successful pick of 9 or fewer images that added at
            // least one.
            if (Bimp.tempSelectBitmap.size() <= 9 && resultCode == RESULT_OK) {
                int length = Bimp.tempSelectBitmap.size();
                if (length > 0) {


                    mHandler.sendEmptyMessage(15);


                }
            } else if (resultCode == 2) {
                // Result code 2 from the picker also opens the preview when something was
                // selected.
                int length = Bimp.tempSelectBitmap.size();
                if (length > 0) {
                    mHandler.sendEmptyMessage(15);
                }

            }

        } else if (requestCode == PHOTOHRAPH) {
            // The result intent is not read; the photo is found through the name stored when the
            // camera was launched.
            File picture = new File(FileUtil.getFolderPath(),
                    IMG_SAVE_NAME);
            Uri localUri = Uri.fromFile(picture);
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    localUri);
            // Asks the media scanner to index the new photo so that it shows up in galleries.
            sendBroadcast(localIntent);
            int degree = FileUtil.readPictureDegree(picture.getAbsolutePath());
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes at half width and half height, so a 4000×3000 photo becomes 2000×1500. It is
            // then rotated by the angle FileUtil reads for the file.
            opts.inSampleSize = 2;
            Bitmap cbitmap = BitmapFactory.decodeFile(picture.getAbsolutePath(), opts);
            // If capture was cancelled and no file was written, decodeFile returns null and
            // nothing is added or shown.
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

        // The volume level becomes the message number; cases 1 to 8 turn it into one of the record
        // images.
        mHandler.sendEmptyMessage(currentVolume);

    }

    @Override
    protected void initDataNetOnFinish(String result, int code) {
        // Results routed here go through the same first-page parse as initDataOnSuccess, without
        // scheduling the dialog close.
        setData(result, code);
    }


    @Override
    protected void initDataNetOrNoCache(String result, int code) {
        // Routes results by tag: 100000 replaces the first page, 200000 appends a load-more batch,
        // and TextUpCode and TextUpReplyCode report a text post or reply.
        if (code == 100000) {
            if (page == 1) {
                JSONObject jsonObject = JSON.parseObject(result);
                totolenum = jsonObject.getString("msgTotalNum");
                silenced = jsonObject.getString("silenced");
                closeCommunity = jsonObject.getString("closeCommunity");
                needCheck = jsonObject.getString("needCheck");

                huodongmiddle = JSON
                        .parseArray(jsonObject.getString("msgList"), HuoDongListBean.class);
                if (IsNonEmptyUtils.isList(huodongmiddle)) {
                    Message message = new Message();
                    message.what = 18;
                    mHandler.sendMessage(message);


                } else {
                    mHandler.sendEmptyMessage(26);
                }


            }

        } else if (code == 200000) {

            // Only parsed after onLoadMore has moved page past 1. The flags are refreshed from
            // this response as well.
            if (page != 1) {

                System.out.println("resultresultresult" + result);
                JSONObject jsonObject = JSON.parseObject(result);
                totolenum = jsonObject.getString("msgTotalNum");
                silenced = jsonObject.getString("silenced");
                closeCommunity = jsonObject.getString("closeCommunity");
                needCheck = jsonObject.getString("needCheck");

                huodongmiddleMore = JSON
                        .parseArray(jsonObject.getString("msgList"), HuoDongListBean.class);
                // A batch with rows goes through 24 and is appended; an empty or missing one
                // goes to 28.
                if (IsNonEmptyUtils.isList(huodongmiddleMore)) {
                    Message message = new Message();
                    message.what = 24;
                    mHandler.sendMessage(message);

                } else {
                    mHandler.sendEmptyMessage(28);
                }


            }

        } else if (code == Configs.TextUpCode) {
            System.out.println("resultresultresult" + result);
            // The outcome is read from the body: "发送失败" empties the field and posts 21, any other
            // body posts 14.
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
        }

    }

    /**
     * onPause
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /*************
     * 回复
     ********/
    @Override
    public void setreply(String mId, String name) {
        // Called from a list row. It stores the target message id, focuses the field, shows the
        // keyboard and sets the hint to "回复@" plus the name. Posting as a reply continues until
        // send, cancel, back or an empty field clears reply.
        reply = true;
        messageId = mId;
        if (et_input != null) {
            et_input.setFocusableInTouchMode(true);
            et_input.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_input, 0);
            et_input.setHint("回复@" + name);

        }
    }

    /**
     * 回复发送文字
     *
     * @param userid         账户ID
     * @param bbsid          社区ID
     * @param messageId      消息ID
     * @param messageType    消息类型
     * @param content：消息内容
     */
    private void ToUpTextReplay(String userid, String bbsid, String messageId, String messageType, String content) {
        // Sends a text reply to messageId with the given type, URL-encoding the content as UTF-8.
        // Unlike ToUpText it shows no loading dialog, so case 14 or 21 closes nothing opened here.
        if (IsNonEmptyUtils.isNet(this)) {
            try {
                String url = String.format(Configs.Url_CommunityReplyWord, userid, bbsid, messageId, messageType, URLEncoder.encode(content, "utf-8"));
                String cacheKey_img = url + "get";
                RequestNoDateCache(url, cacheKey_img, Configs.TextUpReplyCode);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {

            UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));

        }

    }

    /******
     * upLoad
     **********/

    private void toUpImgReply(String absolutePath) {

        pb_upload.setVisibility(View.VISIBLE);
        showLoadingDialog(this, "", "");

        // The reply URL uses bean.getBBSID() and the stored messageId, with type "2" for images.
        // Success posts 17, the same as a new photo post.
        String url = String.format(Configs.Url_CommunityReplyWord, loginbean.getUserID(), bean.getBBSID(), messageId, "2", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(absolutePath));
        HttpUtils_2 http = new HttpUtils_2();
        http.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {
                            int precent = (int) (current * 100) / (int) total;
                            pb_upload.setProgress(precent);

                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.result.contains("发送成功")) {
                            mHandler.sendEmptyMessage(17);

                        } else {
                            UserToast.toSetToast(CommunityHuDongActivity.this, "上传失败");
                            mHandler.sendEmptyMessage(IsNonEmptyUtils.isList(huodongmiddle) ? 29 : 27);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("upload:" + error.getExceptionCode() + ":" + msg);
                        if (IsNonEmptyUtils.isList(huodongmiddle)) {
                            UserToast.toSetToast(CommunityHuDongActivity.this, "上传失败");
                            mHandler.sendEmptyMessage(29);
                        } else {
                            UserToast.toSetToast(CommunityHuDongActivity.this, "上传失败");
                            mHandler.sendEmptyMessage(27);
                        }

                    }
                });
    }

    /******
     * upLoad
     **********/

    public void toUpMp3Reply(String absolutePath) {

        pb_upload.setVisibility(View.VISIBLE);
        showLoadingDialog(this, "", "");
        // Voice reply, type "3". Success posts 20, the same as a new voice post.
        String url = String.format(Configs.Url_CommunityReplyWord, loginbean.getUserID(), bean.getBBSID(), messageId, "3", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(absolutePath));
        HttpUtils_2 http = new HttpUtils_2();
        http.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {
                            int precent = (int) (current * 100) / (int) total;
                            pb_upload.setProgress(precent);

                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.result.contains("发送成功")) {
                            mHandler.sendEmptyMessage(20);

                        } else {
                            UserToast.toSetToast(CommunityHuDongActivity.this, "上传失败");
                            mHandler.sendEmptyMessage(IsNonEmptyUtils.isList(huodongmiddle) ? 29 : 27);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        // Both failure branches show the toast; 29 or 27 is chosen by whether rows
                        // are shown.
                        if (IsNonEmptyUtils.isList(huodongmiddle)) {
                            UserToast.toSetToast(CommunityHuDongActivity.this, "上传失败");
                            mHandler.sendEmptyMessage(29);
                        } else {
                            UserToast.toSetToast(CommunityHuDongActivity.this, "上传失败");
                            mHandler.sendEmptyMessage(27);
                        }

                    }
                });
    }

    /**********
     * 加载更多回拉
     ********/
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

            page = 1;
            initListNoCache();


            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 上拉加载操作
            page++;
            initListLoadMore();

            // Closes the load-more footer after a fixed 2 s, regardless of how the request ends.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }

    }

}
