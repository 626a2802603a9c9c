/*
 * Shows the screen for a live event before it opens and, depending on the reply, forwards to an
 * audio or video player. onCreate reads the event id, title, url and image from the Intent, binds
 * the views, shows a progress dialog and sends a GET for the live-room data. The reply is parsed
 * into liveInitBean and passed through the main-thread handler to initViewData. When
 * TimeUtil.timeCompare reports true for the start time, initViewData keeps this screen, with an
 * optional countdown. Otherwise it opens LiveAudioActivity or LiveVideoActivity by live type and
 * finishes. findView must run before the reply arrives, because every later step writes to the
 * views it binds.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LiveInitBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.request.base.Request;
import com.bradenia.jiting.jwzt.request.config.DataType;
import com.bradenia.jiting.jwzt.request.config.RequestCacheConfig;
import com.bradenia.jiting.jwzt.request.config.TimeController;
import com.bradenia.jiting.jwzt.request.ex.RequestParams;
import com.bradenia.jiting.jwzt.request.interfaces.OnRequestListener;
import com.bradenia.jiting.jwzt.request.network.HttpException;
import com.bradenia.jiting.jwzt.request.response.NetworkResponse;
import com.bradenia.jiting.jwzt.untils.DeviceUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

/**
 * 直播互动, 在直播中的Activity，进入观看直播，跳转到互动直播的Activity
 */

public class InteractLiveActivity extends Activity implements View.OnClickListener {

    private ImageView img_interactback;
    private ImageView img_livebg;
    private ImageView img_liveplay;
    private TextView tv_live;
    private TextView tv_liveTime;
    private TextView tv_livelinetime;
    private TextView tv_liveTitle;
    private TextView tv_livecontent;
    private TextView tv_jinrulive;
    private RelativeLayout incomelive;
    private RelativeLayout rl_live;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Null until the network reply is parsed; it is then read by initViewData and the click
     * handler, and passed to the player activities as the "livein" extra.
     */
    private LiveInitBean liveInitBean;
    private String activityID;
    private String title;
    private String img;
    /**
     * Extras received from the caller; title, url and img are passed on unchanged to the audio or
     * video player.
     */
    private String url;

    private MyCountDownTimer myCountDownTimer;//倒计时
    /**
     * Milliseconds returned by TimeUtil.getTimeDifference for the start time; it becomes the total
     * length of the countdown.
     */
    private long millisInFuture;//倒计时时长
    private CustomProgressDialog progressDialogs;//进度条

    private XRequest requests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interactlive_activity);
        // 首先配置好默认属性
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.welastl) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.welastl)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.welastl) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader = ImageLoader.getInstance();

        // A missing extra comes back as null; activityID is inserted into the room URL in
        // initDate.
        activityID = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        img = getIntent().getStringExtra("img");

        // Views must be bound before the request is sent, since the reply ends in initViewData,
        // which writes to all of them.
        findView();

        requests = XRequest.getInstance();
        XRequest.initXRequest(this);
        // The dialog is shown before the request and dismissed in onParseNetworkResponse; while it
        // is up, the back key closes the whole activity.
        showLoadingDialogFag(this, "", "");
        initDate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    /**
     * 在uihandle中填充控件内容
     */
    @SuppressLint("NewApi")
    private void initViewData() {
        img_interactback.setOnClickListener(this);
        // When a review image is present it loads into img_livebg; otherwise the fallback drawable
        // becomes the background of rl_live.
        if (liveInitBean != null) {
            if (IsNonEmptyUtils.isString(liveInitBean.getData().getReviewImage())) {
                imageLoader.displayImage(liveInitBean.getData().getReviewImage(), img_livebg);
            } else {
                rl_live.setBackground(getResources().getDrawable(R.drawable.welastl));
            }
        }
        tv_liveTitle.setText(liveInitBean.getData().getLiveName());
        tv_livecontent.setText(liveInitBean.getData().getLiveOneWord());
        String liveStarttime = liveInitBean.getData().getLiveStartTime();
        String enableCountdown = liveInitBean.getData().getEnableCountdown();
        // 判断是否有开始时间
        if (TimeUtil.timeCompare(liveStarttime)) {
            // On this path both background views, which findView hid, are revealed and the page
            // stays open.
            img_livebg.setVisibility(View.VISIBLE);
            rl_live.setVisibility(View.VISIBLE);
            millisInFuture = TimeUtil.getTimeDifference(liveStarttime);
            // Only the exact string "1" starts the countdown. The timer then ticks every 1000 ms
            // over millisInFuture, and the remaining time replaces the enter label and play icon.
            // incomelive becomes visible, so tapping it gives the not-started toast.
            if (enableCountdown.equals("1")) {
                incomelive.setVisibility(View.VISIBLE);
                myCountDownTimer = new MyCountDownTimer(millisInFuture, 1000);
                myCountDownTimer.start();
                tv_live.setVisibility(View.VISIBLE);
                tv_liveTime.setVisibility(View.VISIBLE);
                tv_jinrulive.setVisibility(View.GONE);
                img_liveplay.setVisibility(View.GONE);
            } else {
                tv_live.setVisibility(View.GONE);
                tv_liveTime.setVisibility(View.GONE);
                tv_jinrulive.setVisibility(View.VISIBLE);
                img_liveplay.setVisibility(View.VISIBLE);
            }
        } else {
            if (liveInitBean != null) {
                // Type "1" opens LiveAudioActivity and "2" opens LiveVideoActivity, each receiving
                // the bean plus the caller's title, url and img. A null, empty or other type
                // starts nothing, but the activity still finishes.
                String type = liveInitBean.getData().getLiveType();
                if (type != null && !type.equals("")) {
                    if (type.equals("1")) {
                        // 直播音频
                        Intent intent = new Intent(InteractLiveActivity.this, LiveAudioActivity.class);
                        intent.putExtra("livein", liveInitBean);//直播的bean
                        intent.putExtra("title", title);
                        intent.putExtra("url", url);
                        intent.putExtra("img", img);
                        startActivity(intent);
                    } else if (type.equals("2")) {
                        // 直播视频
                        Intent intent = new Intent(InteractLiveActivity.this, LiveVideoActivity.class);
                        intent.putExtra("livein", liveInitBean);
                        intent.putExtra("title", title);
                        intent.putExtra("url", url);
                        intent.putExtra("img", img);
                        startActivity(intent);
                    }
                }
                // finish() only schedules the close, so the activity-time text below is still set
                // on this path.
                InteractLiveActivity.this.finish();
            }
        }
        // Only the text before the first space of each time is shown. A value holding a date and a
        // time separated by a space shows just the date, and a value with no space is shown whole.
        String[] start_time = liveInitBean.getData().getLiveStartTime().trim().split(" ");
        String[] end_time = liveInitBean.getData().getLiveEndTime().trim().split(" ");
        tv_livelinetime.setText("活动时间 : " + start_time[0] + " --- " + end_time[0]);
    }


    /**
     * 初始化控件
     */
    private void findView() {
        tv_live = (TextView) findViewById(R.id.tv_live);
        tv_liveTime = (TextView) findViewById(R.id.tv_liveTime);
        tv_livelinetime = (TextView) findViewById(R.id.tv_livetime);
        tv_liveTitle = (TextView) findViewById(R.id.tv_liveTitle);
        tv_livecontent = (TextView) findViewById(R.id.tv_livecontent);
        tv_jinrulive = (TextView) findViewById(R.id.tv_jinrulive);
        img_interactback = (ImageView) findViewById(R.id.img_interactback);
        img_livebg = (ImageView) findViewById(R.id.img_livebg);
        img_liveplay = (ImageView) findViewById(R.id.img_liveplay);
        rl_live = (RelativeLayout) findViewById(R.id.rl_live);
        incomelive = (RelativeLayout) findViewById(R.id.incomelive);
        // Only incomelive and, later in initViewData, the back icon are wired to onClick.
        incomelive.setOnClickListener(this);
        // 隐藏
        tv_live.setVisibility(View.GONE);
        tv_liveTime.setVisibility(View.GONE);
        // This is the state before data arrives: the remaining-time views are hidden and the enter
        // label and play icon are shown.
        tv_jinrulive.setVisibility(View.VISIBLE);
        img_liveplay.setVisibility(View.VISIBLE);
        // 隐藏背景
        img_livebg.setVisibility(View.GONE);
        rl_live.setVisibility(View.GONE);

        // The digital-style font from the assets folder is applied only to the countdown text.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DS-DIGI.TTF");
        tv_liveTime.setTypeface(tf);
    }

    private void initDate() {
        // The room URL is built from Configs.Url_Live_room in one of three ways: a logged-in user
        // with a username, a logged-in user without one, or a guest.
        FMApplication apps = (FMApplication) getApplication();
        LoginResultBean loginbena = apps.getLoginResultBean();
        String url;
        if (loginbena != null && loginbena.getUserID() != null) {
            if (loginbena.getUsername() != null && !loginbena.getUsername().equals("")) {
                url = String.format(Configs.Url_Live_room, "u_" + loginbena.getUserID(), activityID, loginbena.getUsername(), loginbena.getPhoto(), DeviceUtils.getDeviceUUID(InteractLiveActivity.this), loginbena.getLevel());
                System.out.println("url" + url);
                // The URL with "get" appended serves as the request tag, and the code is passed
                // through to the parser.
                RequestNoDateCache(url, url + "get", Configs.feedBackCode);
            } else {
                // Masks the phone number for use as a name. The first three characters and those
                // at positions 7 to 10 are kept around four asterisks, so an 11-digit number shows
                // its first three and last four digits. A number shorter than 11 characters makes
                // substring throw.
                String phonenum = apps.getLoginResultBean().getPhoneNum().substring(0, 3) + "****" + apps.getLoginResultBean().getPhoneNum().substring(7, 11);
                url = String.format(Configs.Url_Live_room, "u_" + loginbena.getUserID(), activityID, phonenum, loginbena.getPhoto(), DeviceUtils.getDeviceUUID(InteractLiveActivity.this), loginbena.getLevel());
                System.out.println("url" + url);
                RequestNoDateCache(url, url + "get", Configs.feedBackCode);
            }

        } else {
            // Guests get a "y_" id made from the current time in milliseconds, plus an empty name,
            // photo and level. Logged-in users get "u_" plus their user id instead.
            url = String.format(Configs.Url_Live_room, "y_" + System.currentTimeMillis(), activityID, "", "", DeviceUtils.getDeviceUUID(InteractLiveActivity.this), "");
            System.out.println("url" + url);
            RequestNoDateCache(url, url + "get", Configs.feedBackCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.incomelive:
                // Before the data arrives the tap does nothing; afterwards it shows the
                // not-started toast.
                if (liveInitBean != null) {
                    UserToast.toSetToast(InteractLiveActivity.this, "直播未开始，请稍后重试");
                }
                break;
            case R.id.img_interactback:
                InteractLiveActivity.this.finish();
                break;
        }
    }

    // 进行网络请求,不用缓存
    protected void RequestNoDateCache(String url, String mRequestTag, final int code) {
        TimeController timeController = new TimeController();
        timeController.setTimeout(5000);
        // The timeout is 5000 ms and all seven cache flags are false.
        RequestCacheConfig con = new RequestCacheConfig(false, false, false, false, false, false, false, timeController);
        // Only onParseNetworkResponse acts; every other listener callback, including failure and
        // retry, is empty.
        requests.sendGet(mRequestTag, url, mRequestTag, new RequestParams(), con,
                new OnRequestListener<String>() {
                    @Override
                    public void onRequestDownloadProgress(Request<?> request,
                                                          long transferredBytesSize, long totalSize) {
                    }

                    @Override
                    public void onRequestFailed(Request<?> request,
                                                HttpException httpException) {
                    }

                    @Override
                    public void onRequestFinish(Request<?> request,
                                                Map<String, String> headers, String result) {
                    }

                    @Override
                    public void onRequestPrepare(Request<?> request) {
                    }

                    @Override
                    public void onRequestRetry(Request<?> request, int currentRetryCount,
                                               HttpException previousError) {
                    }

                    @Override
                    public void onRequestUploadProgress(Request<?> request,
                                                        long transferredBytesSize, long totalSize, int currentFileIndex, File currentFile) {
                    }

                    @Override
                    public void onCacheDataLoadFinish(Request<?> request,
                                                      Map<String, String> headers, String result) {
                    }

                    @Override
                    public void onParseNetworkResponse(Request<?> request,
                                                       NetworkResponse networkResponse, String result) {
                        // 关闭进度条并处理网络返回的数据
                        dismisLoadingDialogFag();
                        initDataNetOrNoCache(result, code);
                    }

                    @Override
                    public void onDone(Request<?> request, Map<String, String> headers,
                                       String result, DataType dataType) {
                    }
                });

    }

    // 解析网络获取的直播房间数据
    protected void initDataNetOrNoCache(String result, int code) {
        // A null or empty reply leaves liveInitBean unchanged and sends no message.
        if (result != null && !result.equals("")) {
            liveInitBean = JSON.parseObject(result, LiveInitBean.class);
            // Posting message 10 makes initViewData run on the thread that created the handler,
            // which is the activity's main thread.
            Message message = new Message();
            message.what = 10;
            handler.sendMessage(message);
        }
    }

    // 收到数据后刷新界面
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // The default dispatch runs first; then message 10 triggers initViewData, and any
            // other code is ignored.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 10:
                    initViewData();
                    break;
            }
        }
    };

    /**
     * 直播开始时间倒计时
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * This is an inner class so its callbacks can reach the activity's views.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown reaches zero, the remaining-time views hide and the enter label
            // and play icon return.
            tv_live.setVisibility(View.GONE);
            tv_liveTime.setVisibility(View.GONE);
            tv_jinrulive.setVisibility(View.VISIBLE);
            img_liveplay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Called about once per second with the remaining milliseconds, which TimeUtil.getHMS
            // formats for the digital display.
            tv_liveTime.setText(TimeUtil.getHMS(millisUntilFinished));
        }
    }

    /**
     * 进度条
     *
     * @param mContext     上下文
     * @param titleStr     title
     * @param contentStr   内容
     */
    public void showLoadingDialogFag(Context mContext, String titleStr, String contentStr) {
        // The dialog is created once and reused; later calls only show it again if it is hidden.
        if (progressDialogs == null) {
            progressDialogs = CustomProgressDialog.createDialog(this);
            progressDialogs.setMessage(contentStr);
            progressDialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The listener returns true for every key, so no key reaches the dialog's
                    // default handling. Search is simply swallowed, while back dismisses the
                    // dialog, clears the field and closes the activity.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听返回键
                        if (progressDialogs != null) {
                            progressDialogs.dismiss();
                            progressDialogs = null;
                        }
                        InteractLiveActivity.this.finish();
                    }
                    return true;
                }
            });
        }
        if (progressDialogs != null && !progressDialogs.isShowing()) {
            progressDialogs.show();
        }
    }

    public void dismisLoadingDialogFag() {
        if (progressDialogs != null) {
            // The instance is kept, so showLoadingDialogFag can show it again.
            progressDialogs.dismiss();
        }
    }

}
