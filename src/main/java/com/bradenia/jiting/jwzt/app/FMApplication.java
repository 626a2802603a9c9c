/*
 * Sets up process-wide services when the app starts, then acts as a shared store of playback,
 * download, login, message-page and radio-list state for the rest of the app. onCreate runs first
 * and configures the request disk cache, the image loader, JPush, the emoji table, the sharing
 * platform keys and the crash handler, then applies the stored push switch. The static members are
 * reached through class methods, and several of them read SharedPreferences through mContext, so
 * they need onCreate to have run. The instance members are plain getter/setter pairs reached
 * through the Application object. The activities list lets ExitApp finish every registered screen
 * before killing the process.
 */
package com.bradenia.jiting.jwzt.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.bradenia.jiting.jwzt.bean.DownLoadParentBean;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.RadioStationBean;
import com.bradenia.jiting.jwzt.bean.RadioStationNowLiveBean;
import com.bradenia.jiting.jwzt.bean.RadioStationProgramBean;
import com.bradenia.jiting.jwzt.bean.VersionManagerBean;
import com.bradenia.jiting.jwzt.download.DownloadTask;
import com.bradenia.jiting.jwzt.emoji.FaceConversionUtil;
import com.bradenia.jiting.jwzt.exception.CrashHandler;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.request.interfaces.NotifycationRefreshUiInterface;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * State comes in two kinds here: static fields, shared through static accessors, and instance
 * fields, reached through the single Application instance; both live as long as the process.
 */
public class FMApplication extends Application {

    /**
     * Starts at 0, which the getPlayType doc reads as radio, until setPlayType changes it.
     */
    private int playType=0;


    /**
     * 公用Activity容器
     */
    public List<Activity> activities = new ArrayList<>();
    /**
     * Starts as an empty list rather than null, but setmList stores whatever list it is given,
     * null included.
     */
    private  List<FindDetailBean> mList=new ArrayList<>();
    private static List<Integer> shanchuList=new ArrayList<Integer>();
    private static boolean isFirstRadio;
    private static String nowUrl;
    /**
     * Holds the application context from onCreate rather than an Activity, so keeping it in a
     * static field does not keep any screen alive.
     */
    private static Context mContext;
    private static boolean isConfirm;
    /**
     * Public, so code can write it directly as well as through setNetType; it stays 0, a value the
     * accessor docs do not define, until one of them runs.
     */
    public static int netType;
    /**
     * These three fields only cache the last SharedPreferences object; each getter below reassigns
     * its field before reading.
     */
    private static SharedPreferences spAllowPlay;
    private static SharedPreferences spAllowDown;
    private static SharedPreferences spAllowTuiSong;
    /**
     * A static schedule list kept apart from the instance field radiostationprogram; setting one
     * does not touch the other.
     */
    private  static List<RadioStationProgramBean> radiostationprogramList=new ArrayList<RadioStationProgramBean>();
    private static int huiFangPosition;
    private boolean  autoClose;
    /**
     * Kept separately from loginResultBean; storing a result bean does not change this flag, and
     * the reverse holds too.
     */
    private boolean  LoginFlag;
    private  LoginResultBean  loginResultBean;
    private  List<RadioStationNowLiveBean>  nowLiveRadioStation;
    private  List<RadioStationProgramBean>  radiostationprogram;


    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }



    public boolean isAutoClose() {
        return autoClose;
    }

    public  String third_userid;


    public String getThird_userid() {
        return third_userid;
    }

    public void setThird_userid(String third_userid) {
        this.third_userid = third_userid;
    }

    public static boolean isConfirm() {
        return isConfirm;
    }

    public static void setConfirm(boolean isConfirm) {
        FMApplication.isConfirm = isConfirm;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        configXReqeustCache();
        initImageLoader(getApplicationContext());
        // JPush is initialised here and again at the end of both branches below, after the push
        // time window has been applied.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        /**
         * 初始化 表情 图片表
         */
        FaceConversionUtil.getInstace().getFileText(this);
        JPushInterface.setLatestNotificationNumber(this, 1); //通知栏只保留最新一条极光推送
 //微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
 //新浪微博
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
//QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        Config.dialogSwitch=false;  //无弹框友盟默认界面
        /**
         * 异常崩溃收集
         */
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        /**
         * 极光推送 是否开启
         */
        spAllowTuiSong = getSharedPreferences("allowTuiSong", 0);
        boolean flag = spAllowTuiSong.getBoolean("isAllowTuiSong", true);
        if(flag){
            // JPush numbers days 0 to 6 with 0 as Sunday, so this set covers the whole week; with
            // hours 0 to 23, pushes are allowed at every hour of every day.
            Set<Integer> theDaysSet = new HashSet<Integer>();
            theDaysSet.add(1);
            theDaysSet.add(2);
            theDaysSet.add(3);
            theDaysSet.add(4);
            theDaysSet.add(5);
            theDaysSet.add(6);
            theDaysSet.add(0);
            JPushInterface.setPushTime(getApplicationContext(), theDaysSet, 0, 23); //应用外接收极光推送
            JPushInterface.init(this);
        }else{

            Set<Integer> theDaysSet = new HashSet<Integer>();
            theDaysSet.add(1);
            theDaysSet.add(2);
            theDaysSet.add(3);
            theDaysSet.add(4);
            theDaysSet.add(5);
            theDaysSet.add(6);
            theDaysSet.add(0);
            // An empty set of days leaves no time open to pushes, which is how this branch
            // disables delivery when the switch is off.
            JPushInterface.setPushTime(getApplicationContext(), new HashSet<Integer>(), 0, 0);
            JPushInterface.init(this);
        }
    }

    public static String getNowUrl() {
        return nowUrl;
    }
    public  static void setNowUrl(String url){
        nowUrl=url;
    }

    public  static boolean isFirstRadio() {
        return isFirstRadio;
    }

    public  static void setFirstRadio(boolean isFirstRadio) {
        FMApplication.isFirstRadio = isFirstRadio;
    }
    /**
     * 获取全局上下文
     * @return
     */
    public static Context getContext(){
        // onCreate sets mContext; before that this returns null.
        return mContext;
    }
    public static  void setContext(Context context){
        mContext =context;
    }
    /**
     * 获取是否允许在wifi下播放
     * @return
     */
    public static boolean getAllowPlay(){
        // With nothing stored under isAllowPlay this returns false. It throws if called before
        // onCreate has set mContext.
        spAllowPlay = mContext.getSharedPreferences("allowPlay", 0);
        boolean flag = spAllowPlay.getBoolean("isAllowPlay", false);
        return flag;
    }
    /**
     * 是否允许wifi下下载
     * @return
     */
    public static boolean getAllowDown(){
        // Same pattern as getAllowPlay, using the allowDown file and the isAllowDown key, with
        // false when no value is stored.
        spAllowDown = mContext.getSharedPreferences("allowDown", 0);
        boolean flag = spAllowDown.getBoolean("isAllowDown", false);
        return flag;
    }
    /**
     * 获取推送开关
     * @return
     */
    public static boolean getAllowTuiSong(){
        spAllowTuiSong = mContext.getSharedPreferences("allowTuiSong", 0);
        // With no stored value this returns false, while onCreate reads the same key with a
        // default of true.
        boolean flag = spAllowTuiSong.getBoolean("isAllowTuiSong", false);
        return flag;
    }
    public static void setGuessLike(String id) {
        SharedPreferences share = mContext.getSharedPreferences("allowmessage", 0);
        // clear wipes every key in the allowmessage file before the id is written, and both
        // commits write to disk before returning. For example, setGuessLike("42") leaves the file
        // holding only id=42.
        share.edit().clear().commit();
        share.edit().putString("id",id).commit();

    }
    public static String getGuessLike() {
        SharedPreferences share = mContext.getSharedPreferences("allowmessage", 0);
        // Returns the empty string when no id has been stored.
        String id = share.getString("id","");
        return id;

    }

    /**
     * 获取网络的类型， 1 代表二三四 2 代表wifi
     * @return
     */
    public static int getNetType() {
        return netType;
    }

    /**
     * 设置网络的类型，1 代表二三四   2 代表wifi
     */
    public static void setNetType(int netType) {
        FMApplication.netType = netType;
    }

    /**
     * 获取下载链表
     * @return
     */
    public List<FindDetailBean> getmList() {
        return mList;
    }

    /**
     * 设置缓存
     * @param mList
     */
    public void setmList(List<FindDetailBean> mList) {
        this.mList = mList;
    }


    public  static List<RadioStationProgramBean> getRadiostationprogramList() {
        return radiostationprogramList;
    }

    /**
     * 电台节目表
     * @param radiostationprogramList
     */
    public  static void setRadiostationprogramList(List<RadioStationProgramBean> radiostationprogramList) {
        FMApplication.radiostationprogramList = radiostationprogramList;
    }

    public  static int getHuiFangPosition() {
        return huiFangPosition;
    }

    public  static void setHuiFangPosition(int huiFangPosition) {
        FMApplication.huiFangPosition = huiFangPosition;
    }

    /**
     * 图片缓存
     *
     * @param context
     */
    public static void initImageLoader(Context context) {
        // Images go to a directory under the app's own cache storage, named by
        // Configs.FileCache_imgs_untils.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context,Configs.FileCache_imgs_untils);

        // Decoded images are held in memory at no more than 260 by 260 pixels, and only one size
        // of each image is cached. The memory cache size is 12*1024*1024 = 12,582,912 bytes, and
        // the disk cache is limited to 200*1024*1024 = 209,715,200 bytes. LIFO order serves the
        // newest requests first. The downloader uses a 3000 ms connect timeout and a 15000 ms read
        // timeout.
        ImageLoaderConfiguration config =  new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(260, 260)
                .threadPoolSize(15)
                .threadPriority(5)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new UsingFreqLimitedMemoryCache(12*1024*1024))// 缓存内存
                .memoryCacheSize(12*1024*1024)
                .diskCacheSize(200*1024*1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .imageDownloader(
                        new BaseImageDownloader(context, 3000, 15000)).build();
        ImageLoader.getInstance().init(config);
    }
    /**
     * 添加Activity到容器中
     */
    public void add(Activity activity) {
        // There is no duplicate check, so registering the same activity twice stores it twice.
        activities.add(activity);
    }

    /**
     * 移除Activity
     */
    public void remove(Activity activity) {
        // List.remove(Object) drops only the first matching entry, so an activity added twice
        // needs two calls to remove.
        activities.remove(activity);
    }

    /**
     * 遍历所有Activity并finish
     */
    public void ExitApp() {
        for (Activity activity : activities) {
            // Null entries are skipped rather than failing the loop.
            if (activity != null)
                activity.finish();
        }
        activities.clear();
        // Ends the whole process, so nothing placed after a call to ExitApp runs.
        System.exit(0);

    }
    public static List<Integer> getShanchuList() {
        return shanchuList;
    }

    public static void setShanchuList(List<Integer> shanchuList) {
        FMApplication.shanchuList = shanchuList;
    }
    /**
     * 配置X-Request 缓存
     */
    @SuppressLint("SdCardPath")
    private void configXReqeustCache() {
        // Responses are cached on disk under the path in Configs.FileCache.
        File DISK_CACHE_DIR_PATH = new File(Configs.FileCache); // 缓存路径
        // 400*1024*1024 = 419,430,400 bytes, which still fits in an int (limit 2,147,483,647).
        int DISK_CACHE_MAX_SIZE = 400 * 1024 * 1024; // 缓存文件最大为400M
        XRequest.initXRequest(getApplicationContext(), DISK_CACHE_MAX_SIZE, DISK_CACHE_DIR_PATH);
    }
    private VersionManagerBean  version;    //版本管理
    private boolean  isMyLetter; //是否在我的信件页面
    private boolean  isMessage;    //是否在消息页面
    private boolean  isSystemMessage;    //是否在系统消息页面
    private List<FindDetailBean> demendplaylist;   //点播点播的正在请求的列表
    /**
     * Uses its own codes (1 on demand, 2 radio), which differ from playType's 0 radio and 1 on
     * demand; this class does not keep the two in step.
     */
    private int PlayFlag;      //电台/点播 1 点播  2 电台
    private boolean   playIsFlag;  // 是否是播放状态   播放 暂停
    private List<DownloadTask>   downloadCompeleteList;//下载完成的列表
    private List<DownLoadParentBean>  downLoadParentList;//下载列表
    private DownloadTask  downloadTask;//当前播放的下载任务
    private int  playposition;  //当前播放的点播位置
    private int  demondPlayPosition;  //点播页面进入点播详情位置
    /**
     * Returns null until setDemendplaylist has run. Callers get the stored list itself, so changes
     * they make are seen by every other reader.
     */
    public  List<FindDetailBean> getDemendplaylist() {
        return demendplaylist;
    }

    public void setDemendplaylist(List<FindDetailBean> demendplaylist) {
        this.demendplaylist = demendplaylist;
    }

    private FindListBean findbean;//点播列表
    public List<DownloadTask> getDownloadCompeleteList() {
        return downloadCompeleteList;
    }
    public void setDownloadCompeleteList(List<DownloadTask> downloadCompeleteList) {
        this.downloadCompeleteList = downloadCompeleteList;
    }

    /**
     电台的频率列表
     */
    private   List<FrequencyBean> listfrequence;     //频率列表
    private   List<RadioStationBean> listradio;       //电台列表
    private String playUrl;//播放的地址
    private int livesipnpositon;   //点击的那个电台 或者直播频率 。

    /**
     * These Hebei lists are held apart from listfrequence and listradio, and each setter stores
     * the reference it is given.
     */
    private   List<FrequencyBean>  hebei_listfrequence;     //频率列表
    private   List<RadioStationBean>  heber_listradio;       //电台列表

    public int getPlayposition() {
        return playposition;
    }

    public void setPlayposition(int playposition) {
        this.playposition = playposition;
    }
    public int getDemondPlayPosition() {
        return demondPlayPosition;
    }

    public void setDemondPlayPosition(int demondPlayPosition) {
        this.demondPlayPosition = demondPlayPosition;
    }
    public FindListBean getFindbean() {
        return findbean;
    }

    public void setFindbean(FindListBean findbean) {
        this.findbean = findbean;
    }
    public List<FrequencyBean> getListfrequence() {
        return listfrequence;
    }

    public void setListfrequence(List<FrequencyBean> listfrequence) {
        this.listfrequence = listfrequence;
    }

    public List<RadioStationBean> getListradio() {
        return listradio;
    }

    public void setListradio(List<RadioStationBean> listradio) {
        this.listradio = listradio;
    }

    /**
     * 获取定位的右旋直播位置
     * @return
     */
    public int getLivesipnpositon() {
        // Stays 0 until setLivesipnpositon is called.
        return livesipnpositon;
    }

    public void setLivesipnpositon(int livesipnpositon) {
        this.livesipnpositon = livesipnpositon;
    }

    public LoginResultBean getLoginResultBean() {
        return loginResultBean;
    }

    public void setLoginResultBean(LoginResultBean loginResultBean) {
        this.loginResultBean = loginResultBean;
    }

    public boolean isLoginFlag() {
        return LoginFlag;
    }

    public void setLoginFlag(boolean loginFlag) {
        LoginFlag = loginFlag;
    }

    /**
     * 播放的类型  0 为电台的 1 为点播
     * @return
     */
    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }
    /**
     * 获取现在电台列表
     * @return
     */
    public List<RadioStationNowLiveBean> getNowLiveRadioStation() {
        return nowLiveRadioStation;
    }

    public void setNowLiveRadioStation(
            List<RadioStationNowLiveBean> nowLiveRadioStation) {
        this.nowLiveRadioStation = nowLiveRadioStation;
    }

    public  List<RadioStationProgramBean> getRadiostationprogram() {
        return radiostationprogram;
    }

    public  void setRadiostationprogram(
            List<RadioStationProgramBean> radiostationprogram) {
        this.radiostationprogram = radiostationprogram;
    }
    private int  notifycationHuifang;
    /**
     * Starts at 0 until setNotifycationHuifang is called.
     */
    public int getNotifycationHuifang() {
        return notifycationHuifang;
    }

    public void setNotifycationHuifang(int notifycationHuifang) {
        this.notifycationHuifang = notifycationHuifang;
    }
    private  NotifycationRefreshUiInterface  notifycationRefreshUiInterface;
    /**
     * The listener is held by a strong reference for the life of the process until the setter is
     * passed null or another listener.
     */
    public NotifycationRefreshUiInterface getNotifycationRefreshUiInterface() {
        return notifycationRefreshUiInterface;
    }

    public void setNotifycationRefreshUiInterface(
            NotifycationRefreshUiInterface notifycationRefreshUiInterface) {
        this.notifycationRefreshUiInterface = notifycationRefreshUiInterface;
    }
    /**
     * 获取频率列表
     * @return
     */
    public List<FrequencyBean> getHebei_listfrequence() {
        return hebei_listfrequence;
    }


    public void setHebei_listfrequence(List<FrequencyBean> hebei_listfrequence) {
        this.hebei_listfrequence = hebei_listfrequence;
    }
    /**
     * 电台列表
     * @return
     */
    public List<RadioStationBean> getHeber_listradio() {
        return heber_listradio;
    }

    public void setHeber_listradio(List<RadioStationBean> heber_listradio) {
        this.heber_listradio = heber_listradio;
    }

    public String getPlayUrl() {
        return playUrl;
    }


    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }



    public boolean isSystemMessage() {
        return isSystemMessage;
    }

    /**
     * 是否在系统消息 页面
     * @param isSystemMessage
     */
    public void setSystemMessage(boolean isSystemMessage) {
        this.isSystemMessage = isSystemMessage;
    }

    public boolean isMessage() {
        return isMessage;
    }

    /**
     * 是否在消息页面
     * @param isMessage
     */
    public void setMessage(boolean isMessage) {
        this.isMessage = isMessage;
    }

    public boolean isPlayIsFlag() {
        return playIsFlag;
    }

    public void setPlayIsFlag(boolean playIsFlag) {
        this.playIsFlag = playIsFlag;
    }

    public List<DownLoadParentBean> getDownLoadParentList() {
        return downLoadParentList;
    }

    public void setDownLoadParentList(List<DownLoadParentBean> downLoadParentList) {
        this.downLoadParentList = downLoadParentList;
    }

    /**
     * 电台/点播 1 点播  2 电台
     * @return
     */
    public int getPlayFlag() {
        return PlayFlag;
    }

    public void setPlayFlag(int playFlag) {
        PlayFlag = playFlag;
    }

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }



    public VersionManagerBean getVersion() {
        // Returns null until setVersion has stored a bean.
        return version;
    }



    public void setVersion(VersionManagerBean version) {
        this.version = version;
    }



    public boolean isMyLetter() {
        return isMyLetter;
    }


    public void setMyLetter(boolean isMyLetter) {
        this.isMyLetter = isMyLetter;

    }

    /**
     * Starts at 0 and changes only through setTemp_duration.
     */
    private int   temp_duration  = 0; //点击标签点。

    public int getTemp_duration() {
        return temp_duration;
    }

    public void setTemp_duration(int temp_duration) {
        this.temp_duration = temp_duration;
    }

}
