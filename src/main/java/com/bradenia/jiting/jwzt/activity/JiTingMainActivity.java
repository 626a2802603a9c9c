/*
 * Hosts the app's four-tab main screen and, at startup, also registers broadcast receivers, starts
 * a background refresh service, checks for a newer version and tries to log in again from stored
 * credentials. The login result, remote list results and the update download are posted to the
 * handler on the main thread. The handler then stores the data in local databases, updates the
 * application object or opens other screens. The application object (held in both apps and fmapps)
 * is the shared state: it carries the play lists, the play position, the play flag and the login
 * bean. Those values are read by the bottom play bar, the notification-bar callbacks and the
 * next-track receiver. fmapps is only assigned in onResume, so code that uses it relies on
 * onResume having run first.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.FragmentTabAdapter;
import com.bradenia.jiting.jwzt.alipay.SignUtils;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.bradenia.jiting.jwzt.bean.AdversBean;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.CreditRuleBean;
import com.bradenia.jiting.jwzt.bean.EditHeadPhotoBean;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.MyActivityHuoDongBean;
import com.bradenia.jiting.jwzt.bean.PicBean;
import com.bradenia.jiting.jwzt.bean.RadioStationBean;
import com.bradenia.jiting.jwzt.bean.RecommendBean;
import com.bradenia.jiting.jwzt.bean.VersionManagerBean;
import com.bradenia.jiting.jwzt.dbuntils.ActivityHuoDongDBuser;
import com.bradenia.jiting.jwzt.dbuntils.CreditRuleDBuser;
import com.bradenia.jiting.jwzt.dbuntils.MyCanyuHuoDongDBuser;
import com.bradenia.jiting.jwzt.dbuntils.SheQuDBuser;
import com.bradenia.jiting.jwzt.download.DownloadTask;
import com.bradenia.jiting.jwzt.fragment.CampusFragment;
import com.bradenia.jiting.jwzt.fragment.DownLoadFragment;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.fragment.IndexFragment;
import com.bradenia.jiting.jwzt.fragment.MineFragment;
import com.bradenia.jiting.jwzt.receiver.ButtonBroadcastReceiver;
import com.bradenia.jiting.jwzt.receiver.MyNetReceiver;
import com.bradenia.jiting.jwzt.receiver.UpDataBroadcast;
import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.request.base.Request;
import com.bradenia.jiting.jwzt.request.config.DataType;
import com.bradenia.jiting.jwzt.request.config.RequestCacheConfig;
import com.bradenia.jiting.jwzt.request.config.TimeController;
import com.bradenia.jiting.jwzt.request.ex.RequestParams;
import com.bradenia.jiting.jwzt.request.interfaces.DialogInterface;
import com.bradenia.jiting.jwzt.request.interfaces.NotifycationRefreshUiInterface;
import com.bradenia.jiting.jwzt.request.interfaces.OnRequestListener;
import com.bradenia.jiting.jwzt.request.network.HttpException;
import com.bradenia.jiting.jwzt.request.response.NetworkResponse;
import com.bradenia.jiting.jwzt.request.utils.TimeManager;
import com.bradenia.jiting.jwzt.service.DownloadManager;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.service.RefreshNewDataService;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.DeviceUtils;
import com.bradenia.jiting.jwzt.untils.DialogUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.NotificationUntils;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.VersionInfoPopupWindow;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 主Activity，包含四个Tab页
 * */
@SuppressLint("NewApi")
public class JiTingMainActivity extends FragmentActivity implements OnClickListener, NotifycationRefreshUiInterface, DialogInterface {

    /** 通知栏按钮广播动作 */
    public static final String ACTION_BUTTON = "com.notifications.intent.action.ButtonClick";

    /*****************fragments ***************************************************/
    private IndexFragment mIndexFragment;
    private DownLoadFragment mDownLoadFragment;
    private CampusFragment mCampusFragment;
    private MineFragment mineFragment;
    /**
     * Holds the four tab fragments in tab order (index, download, campus, mine).
     * FragmentTabAdapter receives this list together with the radio group, so each position must
     * match the order of the tab buttons.
     */
    private List<Fragment> mListFragment;
    /*******************控件***********************************************/

    private View root;
    private RadioGroup radioGroup;
    private TextView tv_main;
    private TextView tv_search;
    private ImageView anim_play;
    private AnimationDrawable animators;
    private ImageView iv_dot;
    //广播接收器

    private UpDataBroadcast updataReceiver;
    private ButtonBroadcastReceiver bReceiver;
    private MyNetReceiver myNetReceiver;
    private StopWaveReceiver waveReceiver;
    private SwitchReceiver switchReceiver;
    /**
     * Switches fragments when a radio tab is checked. SwitchReceiver also turns its switch
     * animation off and back on around a programmatic jump to the first tab.
     */
    private FragmentTabAdapter adapter;

    /**
     * Same application object as apps, but assigned in onResume rather than onCreate. Click
     * handlers, the back dialog and the play paths read this field, so they depend on onResume
     * having run at least once.
     */
    private FMApplication fmapps;
    private ProgressDialog mPb;
    private AlertDialog alertDialog;
    private FMApplication apps;

    private SheQuDBuser buser;
    private List<CommunityListBean> communityListBean;

    private CreditRuleDBuser creditRule;

    private String idjpush;

    private List<FindListBean> findList;
    private List<EditHeadPhotoBean> headPhoto;

    /***************************活动Dbfile************************************************************/
    private ActivityHuoDongDBuser huodonguser;
    /**
     * Overwritten by each parsed response for request code 100113. Its entries are inserted into
     * the activity database only when their ActiveID is not already stored.
     */
    private List<ActivityHuoDongBean> huoDongListBean = new ArrayList<ActivityHuoDongBean>();
    /** 活动报名 */
    private MyCanyuHuoDongDBuser myhuodong;
    /**
     * Set by the sign-up request callback off the main thread. Handler message 12 reads it and
     * copies new entries into the local sign-up database.
     */
    private List<MyActivityHuoDongBean> huodonglist;
    /**************************以下为版本升级信息******************************/
    private List<VersionManagerBean> version;
    /**
     * First entry of the version list from the server. It is compared with the installed
     * versionCode, and it supplies the update type and the download path of the new package.
     */
    private VersionManagerBean versionbean;
    private int versionCode;
    /**
     * Created only when the server version is newer. The ftv_cancel and ftv_update clicks in
     * onClick dismiss it.
     */
    private VersionInfoPopupWindow popWindow;
    /**************************以下为启动参数******************************/
    private Bundle extras;
    /**
     * Launch extra "bean". The code reads picture index 6 from it, so the pic list must have at
     * least seven entries when this is present.
     */
    private AdversBean adverbean;

    /****************以下为自动登录*******************************************/
    private String phonenum, pwd;
    /**登陆bean**/
    private List<LoginResultBean> loginbean;

    private String initJpush;

    /**
     * Index into the on-demand play list of the track to start next. It is set by the next-track
     * receiver and read by startService and by the dialog callbacks setConfirm and
     * setAlwaysConfirm.
     */
    private int playPosition;
    /**
     * Frequency list parsed for request code Configs.attr_frequency. Handler message 24 passes it
     * to the live player opened from a recommendation.
     */
    private List<FrequencyBean> listfrequency;
    /**
     * Runs startup in a fixed order: it registers receivers, starts the refresh service and builds
     * the views and then the fragments. After that it handles launch extras, registers the wave
     * and switch receivers, checks the version and then tries stored password login and stored
     * third-party login. When both kinds of stored login data exist, both requests are sent. Both
     * responses go through the same login code, so the later response replaces loginbean.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        //去下标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jitingmain_activity);
        apps = (FMApplication) getApplication();
        mListFragment = new ArrayList<Fragment>();
        //网络异常提示
        myNetReceiver = new MyNetReceiver();
        FMApplication.setContext(this);
        buser = new SheQuDBuser(this);
        huodonguser = new ActivityHuoDongDBuser(this);
        myhuodong = new MyCanyuHuoDongDBuser(this);
        creditRule = new CreditRuleDBuser(this);
        //初始化广播接收器
        initBroadcastNetWork();
        //初始化广播接收器 --   通知栏按钮
        notifycationBroadcast();
        //初始化广播接收器 ——  数据更新
        upDataBroadCast();
        // Registers the receiver for the "bofangpositon" and "nextto" actions. It is unregistered
        // in onDestroy.
        setLoading();

        //后台更新数据
        Intent intent = new Intent(this, RefreshNewDataService.class);
        // RefreshNewDataService keeps running until the exit confirmation in onClick stops it.
        startService(intent);
        findView();
        // Must follow findView, because the adapter built here needs radioGroup, which findView
        // assigns.
        addFragment();
        //友盟统计
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        //处理启动参数：直播跳转以及广告图片
        extras = this.getIntent().getExtras();
        if (extras != null) {
            // A "listradio" extra means the launch asked for live radio. The live player is opened
            // at once with the frequency list and positions passed through, and marked as not
            // controlled and not the first click.
            Serializable serializable = extras.getSerializable("listradio");
            if (serializable != null) {
                Intent intent_radioLive = new Intent(JiTingMainActivity.this, RadioLivePlayActivity.class);
                intent_radioLive.putExtra("listradio", extras.getSerializable("listradio"));
                intent_radioLive.putExtra("listfrequence", extras.getSerializable("listfrequence"));
                intent_radioLive.putExtra("position", extras.getInt("position"));
                intent_radioLive.putExtra("tag", "live");
                intent_radioLive.putExtra("isControll", "no");
                intent_radioLive.putExtra("isclickfirst", false);
                intent_radioLive.putExtra("lvposition", extras.getInt("lvposition"));
                startActivity(intent_radioLive);
            }
            adverbean = (AdversBean) extras.getSerializable("bean");
            if (adverbean != null) {
                downloadImageTask task = new downloadImageTask();
                // Downloads the URL of the seventh picture of the advert bean on a background
                // task. The task saves it as the local advert image.
                String url = ((PicBean) adverbean.getPic().get(6)).getUrl();
                task.execute(url);
            }

        }
        //准备一个广播接收器
        IntentFilter waveFilter = new IntentFilter("stopWave");
        // "stopWave" broadcasts stop the play-bar animation. This receiver and the "switch" one
        // below are both unregistered in onDestroy.
        registerReceiver(waveReceiver = new StopWaveReceiver(), waveFilter);
        //动态注册切换首页的广播接收器
        IntentFilter switchFilter = new IntentFilter("switch");
        registerReceiver(switchReceiver = new SwitchReceiver(), switchFilter);

        //版本更新
        getVersionApk();
        //自动登陆
        if (intit()) {
            // Fills the login URL template with the URI-encoded stored password, the phone number
            // and the device UUID. The response arrives under Configs.ActivitiesAttr and leads to
            // handler message 0.
            String url = String.format(Configs.Url_logins, Uri.encode(pwd), Uri.encode(pwd), phonenum, DeviceUtils.getDeviceUUID(this));
            initData(url);
        }
        // The third-party login reads five values from the "thirdlogin" preferences and signs a
        // new login request with them, see initgetThreeLogin.
        if(intitThird()){
            SharedPreferences preferences = getSharedPreferences("thirdlogin", 0);
            String opendid = preferences.getString("opendid", null);
            String name = preferences.getString("name", null);
            String user_img=preferences.getString("user_img",null);
            String opentype = preferences.getString("opentype", null);
            String sex = preferences.getString("sex", null);
            System.out.println("println"+opendid);
            System.out.println("println"+name);
            initgetThreeLogin(opendid, name, user_img, opentype, sex);
        }

    }
    /**
     * 判断本地是否有sp存的第三方登录的相关信息
     */
    public boolean intitThird(){
        // Returns true only when both the stored open id and the stored name are non-empty, per
        // IsNonEmptyUtils.isString. The other third-party fields are not checked here.
        SharedPreferences preferences = getSharedPreferences("thirdlogin", 0);
        String openid = preferences.getString("opendid", null);
        String name = preferences.getString("name", null);
        return IsNonEmptyUtils.isString(openid)&&IsNonEmptyUtils.isString(name);
    }
    /**
     * 设置播放界面底部监听器
     */
    public void setLoading() {
        // One receiver serves both actions, but onReceive acts only on "nextto". "bofangpositon"
        // is delivered and then ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction("bofangpositon");
        filter.addAction("nextto");
        registerReceiver(receiver, filter);
    }

    /**
     * 播放底部下一首
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        // Acts only while the play flag is on-demand mode. It then moves to the track after the
        // one stored in the application object, if one exists. Example: list of 5 and stored
        // position 2 gives 3, so setVisibiliti(3) plays it. Stored position 4 gives 5, which is
        // not below 5, so nothing plays.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
                List<FindDetailBean> mList = apps.getDemendplaylist();
                if (intent.getAction().equals("nextto")) {
                    System.out.println("jumpnextmp3"+"已跳转到下一首");
                    playPosition = apps.getPlayposition();
                    if (playPosition < mList.size()) {
                        playPosition = playPosition + 1;
                        if (playPosition < mList.size()) {
                            setVisibiliti(playPosition);
                        }
                    }
                }
            }
        }

    };
    /**
     * 设置播放
     */
    public void setVisibiliti(int position) {
        // Marks on-demand mode as playing with play type 1 and records the requested index. It
        // then calls the local startService(), which decides by network type whether to play. The
        // play list is read and written back unchanged.
        TimeManager.getInstance().setmContext(this);
        List<FindDetailBean> mList=apps.getDemendplaylist();
        apps.setPlayFlag(Configs.DemendPlayLeiXing);
        apps.setDemendplaylist(mList);
        apps.setPlayIsFlag(true);
        apps.setPlayType(1);
        playPosition=position;
        startService();
    }
    /**
     * 根据网络状态启动点播播放服务
     */
    private void startService() {
        // Branches on FMApplication.getNetType(). A value of -1 only shows a disconnected toast. A
        // value of 0 plays only when getAllowPlay() is true and otherwise shows the no-Wi-Fi
        // dialog, whose buttons come back through setConfirm, setCanncel or setAlwaysConfirm. A
        // value of 1 plays at once. Any other value does nothing.
        List<FindDetailBean> mList = apps.getDemendplaylist();
        FindListBean bean = apps.getFindbean();
        if (FMApplication.getNetType() == -1) {
            UserToast.toSetToast(this, "网络已断开");
        } else if (FMApplication.getNetType() == 0) {
            // Before the service starts, the track's file id, URL and name are published in the
            // static Configs fields and the position is saved in the application object. The
            // notification and other screens read these shared values.
            if (FMApplication.getAllowPlay()) {
                Configs.UpDemandPlayFileId = mList.get(playPosition).getFileID();
                Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
                Configs.notifycationName = mList.get(playPosition).getName();
                fmapps.setPlayposition(playPosition);
                Intent intent = new Intent(JiTingMainActivity.this, MediaPlayService.class);
                intent.putExtra("Play_State", "play");
                intent.putExtra("position", playPosition);
                intent.putExtra("type", Configs.DemendPlayLeiXing);
                intent.putExtra("actor",bean.getActor());
                intent.putExtra("img",bean.getNodePic2());
                intent.putExtra("listData", (Serializable) mList);
                startService(intent);
                MediaPlayService.controller=false;
            } else {
                // The "play" tag and this activity as the DialogInterface route the user's choice
                // back to setConfirm, setCanncel or setAlwaysConfirm below.
                DialogUtils.showDialog(this, getResources().getString(R.string.noWifi), "play", this);
            }
        } else if (FMApplication.getNetType() == 1) {
            // Same start sequence as the allowed case above, used without asking.
            Configs.UpDemandPlayFileId = mList.get(playPosition).getFileID();
            Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
            Configs.notifycationName = mList.get(playPosition).getName();
            fmapps.setPlayposition(playPosition);
            Intent intent = new Intent(JiTingMainActivity.this, MediaPlayService.class);
            intent.putExtra("Play_State", "play");
            intent.putExtra("position", playPosition);
            intent.putExtra("type", Configs.DemendPlayLeiXing);
            intent.putExtra("actor",bean.getActor());
            intent.putExtra("img",bean.getNodePic2());
            intent.putExtra("listData", (Serializable) mList);
            startService(intent);
            MediaPlayService.controller=false;
        }
    }

    /**用户参与的活动*/
    protected void initHuodong() {
        // Runs only with a network connection and a non-null loginbean. The result arrives in
        // RequestData under code 100113, where each activity is stored once by ActiveID.
        if (IsNonEmptyUtils.isNet(this)) {
            if (loginbean != null) {
                /** 请求用户的活动 */
                XRequest requests = XRequest.getInstance();
                XRequest.initXRequest(this);
                String url = String.format(Configs.myActivityUrl, loginbean.get(0).getUserID());
                // The URL plus "get" serves as both the request tag and the cache key, the same
                // pattern used by every XRequest call here.
                String cacheKey_img = url + "get";
                RequestData(requests, url, cacheKey_img, 100113);
            }
        } else {
            UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
        }
    }
    /**用户报名参加的活动*/
    private void initCanyuHuoDong(){
        // Uses the first login result's user id in two slots of the URL template, along with the
        // device UUID. It is only called from handler message 0, after loginbean has been parsed.
        String url=String.format(Configs.activiy_huodong_canyu, loginbean.get(0).getUserID(),loginbean.get(0).getUserID(),DeviceUtils.getDeviceUUID(this));
        AsyncHttpClient client=new AsyncHttpClient();
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result=new String(responseBody);
                System.out.println("result"+result);
                // An empty body, or one containing "unknown function", is ignored. Otherwise, a
                // non-empty parsed list is handed to handler message 12 so the database insert
                // runs on the main thread.
                if(!result.equals("")&&!result.contains("unknown function")){
                    huodonglist=(List<MyActivityHuoDongBean>) JSON.parseArray(result, MyActivityHuoDongBean.class);
                    if(IsNonEmptyUtils.isList(huodonglist)){
                        handler.sendEmptyMessage(12);
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
            }
        });
    }
    /**积分规则信息*/
    private void intitjifenceluo(String userid) {
        // Appends the user id straight to the rule URL. Each returned rule is inserted into the
        // local table only if no row with its ruleId exists yet, so repeating the login does not
        // duplicate rules.
        AsyncHttpClient client=new AsyncHttpClient();
        client.post(Configs.Url_JIfenGuize+userid, new AsyncHttpResponseHandler() {

            @SuppressLint("UseValueOf")
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result=new String(responseBody);
                System.out.println("resultresultresult"+result);
                if(!result.equals("")){
                    List<CreditRuleBean> creditlist = (List<CreditRuleBean>) JSON.parseArray(result, CreditRuleBean.class);
                    if(IsNonEmptyUtils.isList(creditlist)){
                        for (CreditRuleBean rle : creditlist) {
                            // The rule id is boxed and unboxed into an int because the database
                            // lookup takes an int key. An id that is not numeric would throw
                            // NumberFormatException inside the callback.
                            List<CreditRuleBean> listc = creditRule.listByUserId(new Integer(rle.getRuleId()).intValue());
                            if(listc.size()==0){
                                creditRule.add(rle);
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
            }
        });
    }
    /**
     * 如果用户登陆则初始化用户参与的社区
     * */
    private void initShequ() {
        // Unlike initHuodong, this also requires loginbean to be non-empty. The response is
        // handled under code 100112.
        if (IsNonEmptyUtils.isNet(this)) {
            if (loginbean != null && loginbean.size() > 0) {
                /** 请求用户参与的社区 */
                XRequest requests = XRequest.getInstance();
                XRequest.initXRequest(this);
                // The second template argument is the fixed string "1".
                String url = String.format(Configs.myCommunityUrl, loginbean.get(0).getUserID(), "1");
                String cacheKey_img = url + "get";
                RequestData(requests, url, cacheKey_img, 100112);
            }
        } else {
            UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * 初始化网络状态广播接收器
     */
    private void initBroadcastNetWork() {
        // Listens for connectivity changes. The receiver is unregistered only on the exit path in
        // onClick.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myNetReceiver, mFilter);
    }

    /**
     * 初始化通知栏广播接收器
     */
    private void notifycationBroadcast() {
        // Receives the notification-bar button action ACTION_BUTTON. Like the network receiver, it
        // is unregistered only when the user confirms exit.
        bReceiver = new ButtonBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BUTTON); // 标记动作
        registerReceiver(bReceiver, intentFilter);
    }

    /**
     * 初始化数据更新广播接收器，并发送一次更新广播
     */
    private void upDataBroadCast() {
        updataReceiver = new UpDataBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATA"); // 标记动作
        registerReceiver(updataReceiver, intentFilter);
        // The broadcast is sent right after registration, so UpDataBroadcast runs once at startup.
        // Sending it before registerReceiver would lose it.
        Intent intent = new Intent("UPDATA");
        sendBroadcast(intent);
    }

    /**
     * 初始化view
     */
    private void findView() {
        // Binds the title bar and tab group and attaches click handlers. The title text jumps to
        // the first sub-page of the index fragment, and the search text opens SearchActivity.
        root = findViewById(R.id.root);
        tv_main = (TextView) findViewById(R.id.tv_maintitle);
        tv_main.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // mIndexFragment is created later in addFragment. This is only safe because clicks
                // cannot arrive before onCreate has finished.
                mIndexFragment.setFirstFragmentSelected();
            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.tabs_rg);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //跳转搜索页面
                Intent intent = new Intent(JiTingMainActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        anim_play = (ImageView) findViewById(R.id.anim_play);
        tv_search.setHintTextColor(getResources().getColor(R.color.hint_grey));
        // The play icon's background must be an AnimationDrawable. It runs while something plays
        // and is stopped in onResume, setAnimation, setAnimotion, setCanncel and StopWaveReceiver.
        animators = (AnimationDrawable) anim_play.getBackground();
        iv_dot = (ImageView) findViewById(R.id.iv_dot);
        anim_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play flag selects which player screen to reopen: 10001 is on-demand, 10002
                // is live and 10004 is a finished download. Any other flag makes the click do
                // nothing.
                switch (fmapps.getPlayFlag()) {
                    case 10001://点播
                        List<FindDetailBean> mList = fmapps.getDemendplaylist();
                        // The player receives the stored index under the key "bean". The "isplay"
                        // extra is "play" or "pause" depending on the current playing flag.
                        int postions = fmapps.getPlayposition();
                        FindListBean listbean = fmapps.getFindbean();
                        Intent intent = new Intent(JiTingMainActivity.this, RadioPlayActivity.class);
                        intent.putExtra("bean", postions);
                        intent.putExtra("lanmutitle", listbean.getName());
                        intent.putExtra("img", listbean.getNodePic2());
                        intent.putExtra("zhuchiren", listbean.getActor());
                        intent.putExtra("downLoad", listbean.getDownload());
                        intent.putExtra("shareurl", listbean.getShareUrl());
                        if (fmapps.isPlayIsFlag()) {
                            intent.putExtra("isplay", "play");
                        } else {
                            intent.putExtra("isplay", "pause");
                        }
                        intent.putExtra("listData", (Serializable) mList);
                        startActivity(intent);
                        break;
                    case 10002://直播
                        List<FrequencyBean> live_list = fmapps.getListfrequence();
                        List<RadioStationBean> listradio = fmapps.getListradio();
                        Intent intent_live = new Intent(JiTingMainActivity.this, RadioLivePlayActivity.class);
                        intent_live.putExtra("Play_State", "restart");
                        intent_live.putExtra("position", fmapps.getLivesipnpositon());
                        intent_live.putExtra("lvposition", fmapps.getPlayposition());
                        intent_live.putExtra("tag", "live");
                        intent_live.putExtra("isControll", "yes");
                        intent_live.putExtra("isclickfirst", true);
                        intent_live.putExtra("listfrequence", (Serializable) live_list);
                        intent_live.putExtra("listradio", (Serializable) listradio);
                        startActivity(intent_live);
                        break;
                    case 10004://下载完成
                        //跳转到已下载文件的播放页
                        List<DownloadTask> mDownLoadCompeleteList = fmapps.getDownloadCompeleteList();
                        // Searches the finished-download list for the task with the current file
                        // id. A later match replaces an earlier one, and with no match the index
                        // stays 0. Example: ids [a, b, c] with current b give index 1.
                        int DownLoadpostions=0;
                        DownloadTask DownLoadlistbean = fmapps.getDownloadTask();
                        for(int i=0;i<mDownLoadCompeleteList.size();i++){
                            if(DownLoadlistbean.getFileId().equals(mDownLoadCompeleteList.get(i).getFileId())){
                                DownLoadpostions=i;
                            }
                        }
                        Intent intent_download = new Intent(JiTingMainActivity.this, RadioPlayDownLoadCompeleteActivity.class);
                        intent_download.putExtra("bean", DownLoadpostions);
                        intent_download.putExtra("lanmutitle", DownLoadlistbean.getParentName());
                        intent_download.putExtra("img",DownLoadlistbean.getThumbnail());
                        intent_download.putExtra("parentId",DownLoadlistbean.getParentId());
                        intent_download.putExtra("zhuchiren", DownLoadlistbean.getActor());
                        intent_download.putExtra("listData", (Serializable) mDownLoadCompeleteList);
                        startActivity(intent_download);
                        break;
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs every time the screen returns. It re-registers this activity as the global context
        // and as Configs.mActivity, refreshes fmapps, and syncs the play-bar animation with the
        // playing flag. It also registers itself for notification UI callbacks.
        MobclickAgent.onResume(this);
        FMApplication.setContext(this);
        Configs.mActivity = this;
        fmapps = (FMApplication) getApplication();
        if (fmapps.isPlayIsFlag()) {
            animators.start();
        } else {
            animators.stop();
        }
        fmapps.setNotifycationRefreshUiInterface(this);

        //jpush
        SharedPreferences sp = getSharedPreferences("message", Activity.MODE_PRIVATE);
        // A push message id stored in the "message" preferences triggers the recommendation
        // request. The preferences are cleared right after the request is sent, so each id is
        // handled once. Without a network the id is kept and retried on the next resume.
        idjpush = sp.getString("id", "");
        if (idjpush != null&&!idjpush.equals("")) {
            if (IsNonEmptyUtils.isNet(this)) {
                String cacheKey_img1 = Configs.Base_TuiSong_jpush + idjpush + "get";
                XRequest requests = XRequest.getInstance();
                XRequest.initXRequest(this);
                RequestData(requests, Configs.Base_TuiSong_jpush + idjpush, cacheKey_img1, Configs.RecommendToJpushListCode);
                SharedPreferences.Editor editor = sp.edit();
                editor.clear().commit();
            } else {
                UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
            }
        }

        // A confirm flag set elsewhere in the application is consumed here by resetting it and
        // selecting the index tab.
        if (FMApplication.isConfirm()) {
            FMApplication.setConfirm(false);
            setIndexFragment();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 是否设置动画
     */
    public void setAnimation() {
        // Same start/stop rule as onResume, which other screens can call directly through this
        // method.
        if (fmapps.isPlayIsFlag()) {
            animators.start();
        } else {
            animators.stop();
        }
    }

    /**
     * fragments
     */
    private void addFragment() {
        // Each fragment gets this activity in its constructor. The adapter attaches them to the
        // R.id.main container and switches them from radioGroup checks.
        mIndexFragment = new IndexFragment(this);
        mDownLoadFragment = new DownLoadFragment(this);
        mCampusFragment = new CampusFragment(this);
        mineFragment = new MineFragment(this);
        mListFragment.add(mIndexFragment);
        mListFragment.add(mDownLoadFragment);
        mListFragment.add(mCampusFragment);
        mListFragment.add(mineFragment);
        adapter = new FragmentTabAdapter(this, mListFragment, R.id.main,
                radioGroup);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with a three-choice dialog. The buttons are routed
        // to this activity's onClick. The dialog is shown before its content is set, and the "play
        // in background" choice is visible only while something plays.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        View view = View.inflate(this, R.layout.alert_dialog_jiting, null);
        View tv_confirm = view.findViewById(R.id.tv_confirms);
        View tv_cancel = view.findViewById(R.id.tv_cancel);
        View tv_play_in_back = view.findViewById(R.id.tv_play_in_back);
        if (fmapps.isPlayIsFlag()) {
            tv_play_in_back.setVisibility(View.VISIBLE);
        } else {
            tv_play_in_back.setVisibility(View.GONE);
        }
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_play_in_back.setOnClickListener(this);
        alertDialog.setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Handles the exit dialog buttons and the version popup buttons in one switch by view id.
        switch (v.getId()) {
            case R.id.tv_confirms:
                //取消广播接收器的注册
                if (myNetReceiver != null) {
                    // The exit path unregisters the network, notification-button and data-update
                    // receivers. The other three receivers are unregistered in onDestroy.
                    unregisterReceiver(myNetReceiver);
                }

                if (bReceiver != null) {
                    unregisterReceiver(bReceiver);
                }

                if (updataReceiver != null) {
                    unregisterReceiver(updataReceiver);
                }
                //取消通知栏
                NotificationUntils.canncelNotifycation();
                XRequest.getInstance().shutdown();
                finish();
                Intent intent = new Intent(this, RefreshNewDataService.class);
                stopService(intent);
                // Killing the process ends the playback service and all other threads too.
                // Play-in-background avoids this by only moving the task.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case R.id.tv_play_in_back:
                alertDialog.dismiss();
                // Sends the whole task to the back without finishing, so playback and this
                // activity stay alive.
                moveTaskToBack(false);
                break;
            case R.id.tv_cancel:
                alertDialog.dismiss();
                break;
            case R.id.ftv_cancel:
                // An update type of 1 makes cancel quit the app, the same way as exit but without
                // unregistering receivers. Any other type only closes the popup.
                if (versionbean != null && new Integer(versionbean.getUpdateType()) == 1) {
                    finish();
                    NotificationUntils.canncelNotifycation();
                    XRequest.getInstance().shutdown();
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    popWindow.dismiss();
                }
                break;
            case R.id.ftv_update:
                if (popWindow != null) {
                    popWindow.dismiss();
                }
                // 创建一个对话框
                mPb = new ProgressDialog(JiTingMainActivity.this);
                mPb.setCancelable(false);
                mPb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mPb.setMessage("正在下载最新的apk");
                mPb.show();
                // 开启下载
                new Thread(new DownloadApkTask()).start();
                break;
        }
    }

    /**
     * 切换到首页Tab
     * */
    public void setIndexFragment() {
        // Checking the index radio button fires the group's listener, which lets the adapter show
        // the first fragment.
        radioGroup.check(R.id.index);
    }

    /**
     * 判断本地是否保存了登录账号和密码
     */
    public boolean intit() {
        // Loads the stored phone number and password into fields, where the login URL and
        // saveSharePerfer later read them. It returns true only when both are non-empty.
        SharedPreferences preferences = this.getSharedPreferences("loginname", 0);
        phonenum = preferences.getString("phonenum", null);
        pwd = preferences.getString("pwd", null);
        return IsNonEmptyUtils.isString(pwd) && IsNonEmptyUtils.isString(phonenum);
    }

    /**
     * 自动登录
     * */
    private void initData(String urls) {
        // Shared by password login and third-party login. Both use code Configs.ActivitiesAttr, so
        // both land in handler messages 0 or 1.
        if (IsNonEmptyUtils.isNet(this)) {
            /** 发送登陆请求 */
            XRequest requests = XRequest.getInstance();
            XRequest.initXRequest(this);
            String cacheKey_img = urls + "get";
            System.out.println("urls"+urls);
            RequestData(requests, urls, cacheKey_img, Configs.ActivitiesAttr);
        } else {
            UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * 发送网络请求
     * ***/
    protected void RequestData(XRequest requests, String url, String mRequestTag, final int code) {
        // Sends a GET with a 5,000 ms timeout (5 * 1000l) and a cache config with every flag
        // false. It routes the parsed body by the integer code captured in the listener. All
        // result handling happens in onParseNetworkResponse. Work that touches the UI is posted to
        // the handler instead of being done in the callback.
        TimeController timeController = new TimeController();
        timeController.setTimeout(5 * 1000l);
        RequestCacheConfig con = new RequestCacheConfig(false, false, false, false, false, false, false, timeController);
        requests.sendGet(mRequestTag, url, mRequestTag, new RequestParams(), con, new OnRequestListener<String>() {
            @Override
            public void onRequestPrepare(Request<?> request) {
            }

            @Override
            public void onRequestFinish(Request<?> request, Map<String, String> headers, String result) {

            }

            @Override
            public void onRequestFailed(Request<?> request, HttpException httpException) {
                System.out.println("dataType"+httpException.toString());
            }

            @Override
            public void onRequestRetry(Request<?> request, int currentRetryCount, HttpException previousError) {

            }

            @Override
            public void onParseNetworkResponse(Request<?> request, NetworkResponse networkResponse, String result) {
                /**登录接口*/
                if (code == Configs.ActivitiesAttr) {
                    // A non-empty login body is parsed into loginbean and message 0 follows. An
                    // empty or null body sends message 1.
                    if (result != null && !result.equals("")) {
                        loginbean = JSON.parseArray(result, LoginResultBean.class);
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                    //我的社区参与
                } else if (code == 100112) {
                    // Community rows are added only when listByUserId finds no row with the same
                    // BBSID. Example: ids 5 and 7 returned with 5 already stored adds only 7.
                    communityListBean = JSON.parseArray(result, CommunityListBean.class);
                    if (communityListBean != null && communityListBean.size() > 0) {
                        for (CommunityListBean list : communityListBean) {
                            int bbsid = new Integer(list.getBBSID());
                            List<CommunityListBean> listb = buser.listByUserId(bbsid);
                            if (listb.size() == 0) {
                                buser.add(list);
                            }
                        }
                    }
                } else if (code == 100113) {
                    huoDongListBean = JSON.parseArray(result, ActivityHuoDongBean.class);
                    if (huoDongListBean != null && huoDongListBean.size() > 0) {
                        for (ActivityHuoDongBean list : huoDongListBean) {
                            int activid = new Integer(list.getActiveID());
                            List<ActivityHuoDongBean> listb = huodonguser.listByUserId(activid);
                            if (listb.size() == 0) {
                                huodonguser.add(list);
                            }
                        }
                    }
                }else if (code == Configs.RecommendToJpushListCode) {
                    // Opens the target chosen by the first recommendation's type through typeJump.
                    if (result != null) {
                        List<RecommendBean> recomm = JSON.parseArray(result, RecommendBean.class);
                        typeJump(recomm, 0);
                    }
                }else if (code == Configs.recommendToProgramListCode) {
                    // Only a non-empty program list triggers message 13, which opens the first
                    // program.
                    if (code == Configs.recommendToProgramListCode) {
                        findList = JSON.parseArray(result, FindListBean.class);
                        if (findList != null && findList.size() > 0) {
                            handler.sendEmptyMessage(13);
                        }
                    }
                }else if (code== Configs.attr_frequency) {
                    // A non-empty frequency list triggers message 24, which opens live play from
                    // the recommendation.
                    listfrequency = JSON.parseArray(result, FrequencyBean.class);
                    if(IsNonEmptyUtils.isList(listfrequency)){
                        handler.sendEmptyMessage(24);
                    }
                }
            }

            @Override
            public void onRequestUploadProgress(Request<?> request, long transferredBytesSize, long totalSize, int currentFileIndex, File currentFile) {

            }

            @Override
            public void onRequestDownloadProgress(Request<?> request, long transferredBytesSize, long totalSize) {

            }

            @Override
            public void onDone(Request<?> request, Map<String, String> headers, String result, DataType dataType) {

            }

            @Override
            public void onCacheDataLoadFinish(Request<?> request, Map<String, String> headers, String result) {
                // Logs the body served from cache. With caching off in the config above, this is
                // only expected if XRequest serves cache anyway.
                System.out.println("dataType"+result.toString());
            }
        });
    }

    /**
     * Created on the main thread with the activity, so every message runs there. The what codes
     * are 0 (login done), 12 (store sign-ups), 13 (open recommended program), 15 (version check),
     * 16 (install the download) and 24 (open recommended live radio).
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("UseValueOf")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    apps.setLoginFlag(true);
                    // Saves the first login result to preferences and to the application object.
                    // It then loads that user's communities, activities, sign-ups and credit
                    // rules.
                    saveSharePerfer(loginbean.get(0));
                    apps.setLoginResultBean(loginbean.get(0));
                    String firstlogin = loginbean.get(0).getFirstLogin();
                    if(firstlogin!=null&&firstlogin.trim().equals("1")){
                        //第三方登录第一次登录上传头像
                        SharedPreferences preferences = getSharedPreferences("thirdlogin", 0);
                        String opendid = preferences.getString("opendid", null);
                        String name = preferences.getString("name", null);
                        String user_img=preferences.getString("user_img",null);
                        String opentype = preferences.getString("opentype", null);
                        String sex = preferences.getString("sex", null);
                        System.out.println("println"+opendid);
                        System.out.println("println"+name);
                        System.out.println("println"+user_img);
                        // A first third-party login uploads the avatar cached at <external
                        // storage>/HB/images/<hash>.jpg. The hash is the String.hashCode of the
                        // stored avatar URL and can be negative, e.g. "-1523.jpg". This branch
                        // needs user_img to be non-null.
                        String filename=user_img.hashCode()+"";
                        String absolutePath = Environment.getExternalStorageDirectory()+ "/HB/images/"+filename+".jpg";
                        System.out.println("=========================>>10"+filename+"--"+absolutePath);
                        toUpImg(absolutePath);
                    }
                    //根据用户初始化参与的社区
                    initShequ();
                    initHuodong();
                    //报名数据
                    initCanyuHuoDong();
                    //初始化积分规则
                    intitjifenceluo(loginbean.get(0).getUserID());
                    break;
                case 12:
                    // Inserts each sign-up whose ActiveID is not yet in the local table, so a
                    // repeated login adds no duplicates.
                    if(huodonglist!=null){
                        for (MyActivityHuoDongBean huo : huodonglist) {
                            int activid = new Integer(huo.getActiveID());
                            List<MyActivityHuoDongBean> huoli = myhuodong.listByUserId(activid);
                            if (huoli.size() == 0) {
                                myhuodong.add(huo);
                            }
                        }
                    }
                    break;
                case 13:
                    Intent intent = new Intent(JiTingMainActivity.this, FindProgramRecommActivity.class);
                    // Opens the first program of the list fetched for a type "4" recommendation.
                    intent.putExtra("findbean", (Serializable) findList.get(0));
                    startActivity(intent);
                    break;
                //版本
                case 15:
                    // Only the first version entry is used. It is stored in the application object
                    // and then compared with the installed version in getPopu.
                    if (version != null && version.size() > 0) {
                        versionbean = version.get(0);
                        fmapps.setVersion(versionbean);
                        getPopu();
                    }
                    break;
                case 16:
                    // Closes the progress dialog and then starts the system installer on apkFile.
                    mPb.dismiss();
                    installApk();
                    break;
                case 24:
                    Intent intents = new Intent(JiTingMainActivity.this,RadioLivePlayFromRecommendActivity.class);
                    intents.putExtra("position", 0);
                    intents.putExtra("lvposition", 0);
                    intents.putExtra("listfrequence", (Serializable) listfrequency);
                    intents.putExtra("tag", "live");
                    intents.putExtra("isControll", "no");
                    startActivity(intents);
                    break;
            }
        }
        ;
    };
    /**
     * Written by the download thread and read by installApk after message 16.
     */
    private File apkFile;
    /**
     * Clears the "loginname" preferences and then writes every login field plus the password used
     * for this login. The password is kept so intit can log in again on the next launch. After a
     * third-party login pwd may be null.
     */
    private void saveSharePerfer(LoginResultBean loginResultBean) {
        SharedPreferences preferences=getSharedPreferences("loginname", 0);
        //清空原有的登录信息
        preferences.edit().clear().commit();
        //得到编辑对象
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("birday", loginResultBean.getBirthday());
        edit.putString("status", loginResultBean.getStatus());
        edit.putString("incomeLevel", loginResultBean.getIncomeLevel());
        edit.putString("profession", loginResultBean.getProfession());
        edit.putString("hobby", loginResultBean.getHobby());
        edit.putString("education", loginResultBean.getEducation());
        edit.putString("photo", loginResultBean.getPhoto());
        edit.putString("message", loginResultBean.getMessage());
        edit.putString("exp", loginResultBean.getExp());
        edit.putString("point", loginResultBean.getPoint());
        edit.putString("userid", loginResultBean.getUserID());
        edit.putString("phonenum", loginResultBean.getPhoneNum());
        edit.putString("username", loginResultBean.getUsername());
        edit.putString("level", loginResultBean.getLevel());
        edit.putString("zodiac", loginResultBean.getZodiac());
        edit.putString("address", loginResultBean.getAddress());
        edit.putString("age", loginResultBean.getAge());
        edit.putString("gender", loginResultBean.getGender());
        edit.putString("comeform", loginResultBean.getComefrom());
        edit.putString("silenced", loginResultBean.getSilenced());
        edit.putString("licensePlateNum", loginResultBean.getLicensePlateNum());
        edit.putString("pwd",pwd);
        //提交编辑对象
        edit.commit();
    }
    /**
     * Clears the login state in the application object and unregisters the receivers registered in
     * onCreate that the exit path does not handle.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        apps.setLoginFlag(false);
        apps.setLoginResultBean(null);
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }
        unregisterReceiver(waveReceiver);
        unregisterReceiver(switchReceiver);
    }

    @Override
    public void setDemondPlayData(int position) {
    }

    /**
     * 设置动画
     */
    @Override
    public void setAnimotion(boolean isAnimotion, int position) {
        // Ignores both arguments and only mirrors the current playing flag onto the play-bar
        // animation.
        if (fmapps.isPlayIsFlag()) {
            animators.start();
        } else {
            animators.stop();
        }
    }

    /**
     * "Play" choice of the no-Wi-Fi dialog. It starts on-demand playback at playPosition the same
     * way startService does, but leaves the notification name and the stored position unchanged.
     */
    @Override
    public void setConfirm(String tag) {
        List<FindDetailBean> mList = apps.getDemendplaylist();
        FindListBean bean = apps.getFindbean();
        Configs.UpDemandPlayFileId = mList.get(playPosition).getFileID();
        Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
        Intent intent = new Intent(JiTingMainActivity.this, MediaPlayService.class);
        intent.putExtra("Play_State", "play");
        intent.putExtra("position", playPosition);
        intent.putExtra("type", Configs.DemendPlayLeiXing);
        intent.putExtra("actor",bean.getActor());
        intent.putExtra("img",bean.getNodePic2());
        intent.putExtra("listData", (Serializable) mList);
        startService(intent);
        MediaPlayService.controller=false;
    }

    @Override
    public void setCanncel(String tag) {
        // The null check covers a dialog callback arriving before findView.
        if (animators != null) {
            animators.stop();
        }
    }

    /**
     * "Always play" choice: stores isAllowPlay=true in the "allowPlay" preferences and then starts
     * playback like setConfirm.
     */
    @Override
    public void setAlwaysConfirm(String tag) {
        SharedPreferences spAllowPlay = getSharedPreferences("allowPlay", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = spAllowPlay.edit();
        editor.putBoolean("isAllowPlay", true);
        editor.commit();
        List<FindDetailBean> mList = apps.getDemendplaylist();
        FindListBean bean = apps.getFindbean();
        Configs.UpDemandPlayFileId = mList.get(playPosition).getFileID();
        Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
        Intent intent = new Intent(JiTingMainActivity.this, MediaPlayService.class);
        intent.putExtra("Play_State", "play");
        intent.putExtra("position", playPosition);
        intent.putExtra("type", Configs.DemendPlayLeiXing);
        intent.putExtra("actor",bean.getActor());
        intent.putExtra("img",bean.getNodePic2());
        intent.putExtra("listData", (Serializable) mList);
        startService(intent);
        MediaPlayService.controller=false;
    }

    /**
     * 判断跳转类型
     * */
    private void typeJump(List<RecommendBean> list, int position) {
        // Opens a target chosen by the trimmed type of the entry at position. Types 2, 3, 5, 10,
        // 11 and 20 open screens directly. Types 1 and 4 first fetch data through RequestData. An
        // empty list, blank type or unknown type does nothing.
        if(IsNonEmptyUtils.isList(list)){
            String type = list.get(position).getType().trim();
            if(IsNonEmptyUtils.isString(type)){
                if (type.equals("1")) {
                    if(IsNonEmptyUtils.isNet(this)) {
                        //初始化电台请求线路列表
                        XRequest requests = XRequest.getInstance();
                        XRequest.initXRequest(this);
                        // Type "1" ids hold comma-separated parts, and the frequency request uses
                        // the second part. Example: "37,512" requests frequencies for "512". An id
                        // without a comma throws ArrayIndexOutOfBoundsException here.
                        String[] id = list.get(position).getID().split(",");
                        String cacheKey_img1 = Configs.Url_Radio_frequency + id[1] + "get";
                        RequestData(requests, Configs.Url_Radio_frequency+id[1], cacheKey_img1, Configs.attr_frequency);
                    }else {
                        UserToast.toSetToast(this, getResources().getString(
                                R.string.noNetWork));
                    }
                }else if (type.equals("2")) {
                    Intent intent = new Intent(this, CommunityFromRecommendActivity.class);
                    intent.putExtra("id", list.get(position).getID());
                    startActivity(intent);
                } else if (type.equals("3")) {
                    Intent intent = new Intent(this, FindProgramDetailFromRecommendActivity.class);
                    intent.putExtra("id", list.get(position).getID());
                    startActivity(intent);
                } else if (type.equals("4")) {
                    // Type "4" requests the program list for the first part. If a second part
                    // exists, it is stored globally in Configs.fileid. Example: "37,512" loads
                    // programs for "37" and sets fileid "512".
                    String[] id = list.get(position).getID().split(",");
                    initDateProgram(id[0]);
                    if(id.length>1){
                        Configs.fileid=id[1];
                    }
                } else if (type.equals("5")) {
                    Intent intent = new Intent(this, FamousDetailFromRecommendActivity.class);
                    intent.putExtra("id", list.get(position).getID());
                    startActivity(intent);
                } else if (type.equals("11")) {
                    Intent intent = new Intent(JiTingMainActivity.this, SignDetailFromRecommendActivity.class);
                    intent.putExtra("id", list.get(position).getID());
                    intent.putExtra("title", list.get(position).getTitle());
                    startActivity(intent);
                }else if (type.equals("10")) {
                    Intent intent = new Intent(JiTingMainActivity.this, SignH5Activity.class);
                    intent.putExtra("id", list.get(position).getID());
                    intent.putExtra("title", list.get(position).getTitle());
                    intent.putExtra("url", list.get(position).getURL());
                    intent.putExtra("img",list.get(position).getPic2());
                    startActivity(intent);
                }else if (type.equals("20")) {
                    Intent intent = new Intent(this, ZhuantiActivity.class);
                    intent.putExtra("zhuanti", list.get(position));
                    startActivity(intent);
                }
            }
        }
    }
    //请求推荐的节目列表
    private void initDateProgram(String id) {
        // The formatted URL also serves as the cache key base. The result returns under
        // Configs.recommendToProgramListCode.
        if (IsNonEmptyUtils.isNet(this)) {
            XRequest requests = XRequest.getInstance();
            XRequest.initXRequest(this);
            String cacheKey_img = String.format(Configs.recommendToProgramListUrl, id);
            RequestData(requests, cacheKey_img, cacheKey_img + "get", Configs.recommendToProgramListCode);
        } else {
            UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Saves nothing. super is not called, so the framework's default view and fragment state is
     * not written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Posts to the version URL. A non-empty body is parsed into version and handled by message 15
     * on the main thread. Failures are ignored.
     */
    public void getVersionApk() {
        String radiostation = Configs.Version_manager;
        AsyncHttpClient client=new AsyncHttpClient();
        client.post(radiostation, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result=new String(responseBody);
                System.out.println("result"+result);
                if(!result.equals("")&&result!=null){
                    if(!result.equals("")){
                        version = (List<VersionManagerBean>) JSON.parseArray(result, VersionManagerBean.class);
                        Message message = new Message();
                        message.what = 15;
                        handler.sendMessage(message);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
            }
        });

    }
    /**
     * Reads the installed versionCode and shows the update popup at the bottom only when the
     * server's verCode is greater. Example: server 12 against installed 11 shows it, while 11
     * against 11 does not. If the package lookup fails, versionCode stays 0 and any positive
     * server code shows the popup.
     */
    public void getPopu() {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        if (versionbean != null && new Integer(versionbean.getVerCode()) > versionCode) {
            popWindow = new VersionInfoPopupWindow(JiTingMainActivity.this, JiTingMainActivity.this,versionbean,"");
            popWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popWindow.setOutsideTouchable(true);
        }

    }

    /**
     * Hands the downloaded file to the package installer through ACTION_VIEW with the
     * package-archive MIME type, then closes this screen.
     */
    protected void installApk() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        // 文件作为数据源
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivity(intent);
        // 结束当前页面
        finish();
    }
    // 开启后台任务 ， 下载新版本apk
    private final class DownloadApkTask implements Runnable {

        /**
         * Does anything only while external storage is mounted. It waits 2000 ms before
         * downloading from versionbean's path and reports success through message 16. On an
         * exception it dismisses the dialog and shows a failure toast.
         */
        @Override
        public void run() {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    // 延时2s , 为了让dialog更好的显示.
                    SystemClock.sleep(2000);
                    apkFile = DownloadManager.downloadApk(versionbean.getPath(), mPb);
                    Message msg = new Message();
                    msg.what = 16;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    mPb.dismiss();
                    UserToast.toSetToast(JiTingMainActivity.this, "获取最新apk失败");
                }
            }
        }
    }

    /**
     * Background task for the launch advert image. The boolean result and the progress updates are
     * not used by the overrides.
     */
    class downloadImageTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // The image is fetched once to test for null and fetched again to save. If the first
            // fetch returns null, nothing is saved.
            if(com.bradenia.jiting.jwzt.untils.HttpUtils_2.getNetWorkBitmap(params[0])!=null){
                BitmapUtils.saveImageToGa(getApplicationContext(),com.bradenia.jiting.jwzt.untils.HttpUtils_2.getNetWorkBitmap(params[0]),"guanggao.png");
            }
            // Returns true whether or not an image was saved.
            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * 创建一个BroadcastReceiver类，用于接受广播
     */
    private class StopWaveReceiver extends BroadcastReceiver {
        /**
         * Only stops the play-bar animation. Playback itself is not touched.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //停止播放动画
            animators.stop();
        }
    }

    /**
     * 创建一个广播接收器，接收切换到首页的广播
     */
    private class SwitchReceiver extends BroadcastReceiver {
        /**
         * Turns the adapter animation off, checks the index tab and selects the first sub-page,
         * then turns animation back on. This makes the jump happen without the tab-switch
         * animation.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.setAnimationed(false);
            //然后切换到首页Tab
            setIndexFragment();
            mIndexFragment.setFirstFragmentSelected();
            adapter.setAnimationed(true);
        }
    }

    /**转到第三方登录*/
    private void initgetThreeLogin(String opendid,String name,String user_img, String opentype,String sex) {
        /**登录平台：新浪微博为3，微信为2，其他为1**/
        Log.i("println",opentype+"");
        System.out.println("opentype"+opentype);
        // Maps the stored platform name to the server's code: "SinaWeibo" is 3, "Wechat" is 2 and
        // anything else is 1.
        String s="1";
        if("SinaWeibo".equals(opentype)){
            s="3";
        }else if("Wechat".equals(opentype)){
            s="2";
        }
        String imei=DeviceUtils.getDeviceUUID(this).toString();
        String time=TimeUtil.getDatelogin(); 
        String thirdlogin=Configs.Login_third;
        String urlEncodeName = null;
        try {
            urlEncodeName = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //RSA签名
        StringBuilder params = new StringBuilder();
        // The signed text is "accessTime=<time>&IMEI=<device uuid>". The same time and uuid go
        // into the URL, so the server can rebuild the text and check the signature.
        params.append("accessTime=").append(time).append("&").append("IMEI=").append(imei);
        String yichongjiami = sign(params.toString());
        SignUtils.sign(sign(params.toString()), RSA_PRIVATE);
        String urlsign2 = null;
        try {
            // The signature is URL-encoded twice before it goes into the query string. If encoding
            // fails, urlsign2 stays null and the text "null" is formatted into the URL.
            urlsign2 = URLEncoder.encode(URLEncoder.encode(yichongjiami, "UTF-8"),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Template order: open id, platform code, time, device id, signature, encoded name and
        // sex.
        String url=String.format(thirdlogin, opendid,s,time,imei,urlsign2,urlEncodeName,sex);
        Log.i("println",url+"");
        // Goes through the same request path and code as password login, so a successful reply
        // leads to handler message 0.
        initData(url);
        System.out.println("url"+url);

    }
    /**
     * RSA签名
     * @param content 待签名字段
     * @return 返回签名
     */
    public String sign(String content){
        // Signs content with SignUtils using the RSA_PRIVATE constant.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * 设置红点
     * @param flag
     */
    public void setDot(boolean flag){
        // With flag true the dot shows if any of the message, system-message or letter flags is
        // set, and is hidden otherwise. With flag false it is always hidden. Both branches skip
        // the work before findView has run.
        if(flag){
            if (iv_dot != null) {
                if(apps.isMessage()||apps.isSystemMessage()||apps.isMyLetter()){
                    iv_dot.setVisibility(View.VISIBLE);
                }else{
                    iv_dot.setVisibility(View.GONE);
                }
            }
        }else{
            if (iv_dot != null) {
                iv_dot.setVisibility(View.GONE);
            }
        }
    }
    /**RSA私钥*/
    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
    //上传第三方登录的头像
    private void toUpImg(String absolutePath){
        // Uploads the local avatar file as the multipart "file" field. The URL carries the user id
        // twice, "android", the app version name, the telephony device id and 0.
        if(loginbean.get(0)!=null){
            String versionName=null;
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = info.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            TelephonyManager TelephonyMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE); 
            String szImei = TelephonyMgr.getDeviceId();
            String url=String.format(Configs.UpLoadHeadUrl,loginbean.get(0).getUserID(),loginbean.get(0).getUserID(),"android",versionName,szImei,0);
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
            params.addBodyParameter("file", new File(absolutePath));
            System.out.println("=========================>>11"+url+"--"+absolutePath);
            HttpUtils_2 https=new HttpUtils_2();
            https.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }
                @Override
                public void onLoading(long total, long current,
                                      boolean isUploading) {
                    if (isUploading) {
                        // Percentage of the upload. Example: 512 of 1024 bytes gives 51200 / 1024
                        // = 50.
                        int precent = (int)(100L*current)/(int)total;
                        System.out.println("uploaduploadupload: " + current + "/"+ total +"/"+ precent);
                    }
                }
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    // On a non-empty reply with a photo value, only the in-memory login bean gets
                    // the new photo. The saved preferences keep the old one until the next
                    // saveSharePerfer.
                    headPhoto = JSON.parseArray(result, EditHeadPhotoBean.class);
                    if(IsNonEmptyUtils.isList(headPhoto)){
                        System.out.println("=========================>>12上传成功--"+headPhoto.get(0).getPhoto());
                        if(IsNonEmptyUtils.isString(headPhoto.get(0).getPhoto())){
                            loginbean.get(0).setPhoto(headPhoto.get(0).getPhoto());
                            System.out.println("=========================>>13"+headPhoto.get(0).getPhoto());
                        }
                    }
                }
                @Override
                public void onFailure(
                        com.lidroid.xutils.exception.HttpException error,
                        String msg) {
                    System.out.println("=========================>>14上传成功--"+msg);
                }
            });
        }
    }
}
