package com.bradenia.jiting.jwzt.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.RadioStationBean;
import com.bradenia.jiting.jwzt.download.DownloadTask;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.request.cache.RequestCacheManager;
import com.bradenia.jiting.jwzt.request.interfaces.OnAlarmSettingPopItemClickListener;
import com.bradenia.jiting.jwzt.request.interfaces.TimeObserver;
import com.bradenia.jiting.jwzt.request.utils.TimeManager;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.untils.AnimationUtils;
import com.bradenia.jiting.jwzt.untils.NumberUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.CustomSettingArrowView;
import com.bradenia.jiting.jwzt.view.CustomSettingTextView;
import com.bradenia.jiting.jwzt.view.RadioSelectPopupWindow;
import com.bradenia.jiting.jwzt.view.SwitchView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgent.EScenarioType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/***
 * 系统设置
 *
 */
public class SystemSettingActivity extends BaseActivity implements
        OnClickListener, TimeObserver {

    private TextView tv_cache_size;
    private CustomSettingTextView cstv_clear;
    private RelativeLayout rl_root;

    private TextView tv_time, tv_name;
    private ImageView iv_back;
    private CustomSettingArrowView csav_clock;
    private CustomSettingArrowView csav_feedback, banquanshengming;
    private TextView tv_edit;
    private FMApplication application;
    private PopupWindow popWindow;
    private List<String> timeOptions;
    private String url;// 地址
    private SharedPreferences spAllowPlay, spAllowDown, spAllowTuiSong;//声明一个偏好设置对象

    private SwitchView switch_allowPlay, switch_allowDown,
            switch_allowTuiSong;//声明是否允许播放、是否允许下载、是否允许推送的开关
    private View view_mask;//声明蒙层

    /**
     * Only the clear-cache branch of onClick posts to this handler, sending message 0 with a 2000
     * ms delay. msg.what is not checked, so any message that arrives here hides the loading
     * dialog, empties the size label and shows the toast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            dismisLoadingDialog();//关闭加载框
            tv_cache_size.setText("");
            UserToast.toSetToast(SystemSettingActivity.this, "\u6e05\u7406\u5b8c\u6210");
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {//回调系统方法
        super.onCreate(savedInstanceState);//调用父类方法
        setContentView(R.layout.setting_layout);//设置视图布局

        // This must run before the popup is built further down, because timeOptions is handed to
        // its constructor. If the order were swapped, the popup would receive null.
        initTimeOptions();//初始化定时选项
        url = getIntent().getStringExtra("url");//获得Intent数据

        application = (FMApplication) getApplication();
        MobclickAgent.setScenarioType(this, EScenarioType.E_UM_NORMAL);

        findView();//初始化控件
        cstv_clear.setOnClickListener(this);//监听清除

        String cacheSize = getCacheSize();//获取缓存大小
        // getCacheSize rounds down to whole kilobytes, so a cache under 1024 bytes reads "0KB" and
        // the label stays empty. For example, 800 bytes gives 800/1024 = 0.
        if (!cacheSize.equals("0KB")) {
            tv_cache_size.setText(cacheSize);//显示缓存大小
        }

        TimeManager manager = TimeManager.getInstance();//获取计时管理器
        manager.addObserver(this);//添加一个观察者
        // The remaining time is read from the singleton, so a timer started from an earlier visit
        // to this screen shows up straight away.
        int timeRemaining = manager.getTimeRemaining();//获取剩余时间
        if (timeRemaining != 0) {//若果不等于0
            tv_time.setText(NumberUtil.toTime(timeRemaining));// 设置剩余的时间
        }
        // toBeObserver2 calls addObserver again and writes the value just read back into the
        // manager, so a running timer keeps its remaining time. When the value is 0, the remaining
        // seconds are set to 0.
        toBeObserver2(timeRemaining);//调用剩余时间观察者

        // The index given to onItemClick follows the order of timeOptions. Index 0 cancels the
        // timer, indices 1 to 5 start 10, 20, 30, 60 and 90 minutes, and index 6 only closes the
        // popup.
        popWindow = new RadioSelectPopupWindow(this, this, timeOptions, true,
                new OnAlarmSettingPopItemClickListener() {

                    @Override
                    public void onItemClick(int index) {//点击选项

                        // 关闭弹出框
                        dismissPopupWindow();//关闭弹出框

                        switch (index) {
                            case 0:
                                // 取消定时
                                TimeManager manager = TimeManager
                                        .getInstance();//获取计时管理器
                                // Zeroing the seconds, clearing the pause flag and turning off
                                // autoClose stops the countdown. tv_time is then blanked directly
                                // in this branch.
                                manager.setRemainingSeconds(0);//设置剩余秒
                                manager.setPaused(false);//取消暂停
                                application.setAutoClose(false);
                                tv_time.setText("");//时间文本赋值为空
                                break;
                            case 1:
                                // 10分钟
                                application.setAutoClose(false);//取消自动关闭
                                TimeManager.getInstance().setPaused(false);//取消暂停
                                // Each timer case first clears autoClose on the application and
                                // unpauses the manager, then sets the new duration in minutes
                                // through toBeObserver. From then on the display follows
                                // onTimeChanged.
                                toBeObserver(10);//定时10分钟
                                break;
                            case 2:
                                // 20分钟
                                application.setAutoClose(false);//取消自动关闭
                                TimeManager.getInstance().setPaused(false);//取消暂停
                                toBeObserver(20);//定时20分钟
                                break;
                            case 3:
                                // 30分钟
                                application.setAutoClose(false);//取消自动关闭
                                TimeManager.getInstance().setPaused(false);//取消暂停
                                toBeObserver(30);//定时30分钟
                                break;
                            case 4:
                                // 60分钟
                                application.setAutoClose(false);
                                TimeManager.getInstance().setPaused(false);//取消暂停
                                toBeObserver(60);//定时60分钟
                                break;
                            case 5:
                                // 90分钟
                                application.setAutoClose(false);//自动关闭为假
                                TimeManager.getInstance().setPaused(false);//取消暂停
                                toBeObserver(90);//定时90分钟
                                break;
                            case 6:
                                // 取消
                                dismissPopupWindow();
                                break;
                            default:
                                break;
                        }
                    }
                });
        // Runs however the popup closes, including closes that bypass dismissPopupWindow, so the
        // mask shown by the clock click is always faded out again.
        popWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {//关闭弹出框
                AnimationUtils.hideAlpha(view_mask);
            }
        });
    }

    /***
     * view初始化
     */
    private void findView() {
        // Looks up every view and wires the click listeners. It then restores the three switches
        // from their preference files before attaching the change listeners, so restoring a switch
        // state cannot trigger a save or a push-time change.
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);//根据控件ID找到控件
        cstv_clear = (CustomSettingTextView) findViewById(R.id.cstv_clear);//根据控件ID找到控件
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);//根据控件ID找到控件
        tv_time = (TextView) findViewById(R.id.tv_time);//根据控件ID找到控件
        iv_back = (ImageView) findViewById(R.id.iv_back);//根据控件ID找到控件
        tv_name = (TextView) findViewById(R.id.tv_name);//根据控件ID找到控件
        csav_clock = (CustomSettingArrowView) findViewById(R.id.csav_clock);//根据控件ID找到控件
        csav_clock.setOnClickListener(this);//监听设置的时钟
        banquanshengming = (CustomSettingArrowView) findViewById(R.id.banquanshengming);//根据控件ID找到控件
        tv_edit = (TextView) findViewById(R.id.tv_edit);//根据控件ID找到控件
        // The title bar's right-hand text is hidden here, because this screen gives it no action
        // and no click listener.
        tv_edit.setVisibility(View.INVISIBLE);
        tv_name.setText("\u7cfb\u7edf\u8bbe\u7f6e");

        iv_back.setOnClickListener(this);//监听返回图片点击
        banquanshengming.setOnClickListener(this);//监听版权声明

        csav_feedback = (CustomSettingArrowView) findViewById(R.id.csav_feedback);//根据控件ID找到控件
        csav_feedback.setOnClickListener(this);//监听用户反馈
        switch_allowPlay = (SwitchView) findViewById(R.id.switch_allowPlay);//根据控件ID找到控件
        switch_allowDown = (SwitchView) findViewById(R.id.switch_allowDown);//根据控件ID找到控件
        switch_allowTuiSong = (SwitchView) findViewById(R.id.switch_allowTuiSong);//根据控件ID找到控件
        view_mask = (View) findViewById(R.id.view_mask);//根据控件ID找到控件

        // Each switch has its own preferences file and key. When nothing is stored, play and
        // download default to off and push defaults to on.
        spAllowPlay = getSharedPreferences("allowPlay", MODE_PRIVATE);//实例化偏好设置对象
        if (spAllowPlay != null) {//偏好设置对象不为空
            boolean state = spAllowPlay.getBoolean("isAllowPlay", false);//读取偏好设置对象的数据
            switch_allowPlay.toggleSwitch(state);//切换开关
        }
        spAllowDown = getSharedPreferences("allowDown", MODE_PRIVATE);//实例化偏好设置对象
        if (spAllowDown != null) {//偏好设置对象不为空
            boolean state = spAllowDown.getBoolean("isAllowDown", false);//读取偏好设置对象的数据
            switch_allowDown.toggleSwitch(state);//切换控件
        }
        spAllowTuiSong = getSharedPreferences("allowTuiSong", MODE_PRIVATE);//实例化偏好设置对象
        if (spAllowTuiSong != null) {//偏好设置对象不为空
            boolean state = spAllowTuiSong.getBoolean("isAllowTuiSong", true);//读取偏好设置对象的数据
            switch_allowTuiSong.toggleSwitch(state);//切换开关
        }
        switch_allowPlay//监听是否允许播放
                .setOnSwitchChangeListener(new SwitchView.OnChangerListener() {

                    @Override
                    public void onSwitchChanged(boolean flag) {
                        System.out.println("flagflagflag" + flag);//输出切换的状态
                        // The preferences object is fetched again and stored back into the field
                        // before editing. commit writes synchronously and returns only once the
                        // value has been written.
                        spAllowPlay = getSharedPreferences("allowPlay",
                                MODE_PRIVATE);//取得偏好设置对象
                        SharedPreferences.Editor editor = spAllowPlay.edit();//获取偏好设置编辑对象
                        editor.putBoolean("isAllowPlay", flag);//编辑编辑“是否可以开启播放”为切换信息
                        editor.commit();//提交编辑的数据
                    }
                });

        switch_allowDown//监听是否允许下载
                .setOnSwitchChangeListener(new SwitchView.OnChangerListener() {

                    @Override
                    public void onSwitchChanged(boolean flag) {
                        System.out.println("flagflagflag1" + flag);//输出切换的状态
                        spAllowDown = getSharedPreferences("allowDown",
                                MODE_PRIVATE);//取得偏好设置对象
                        SharedPreferences.Editor editor = spAllowDown.edit();//获取偏好设置编辑对象
                        editor.putBoolean("isAllowDown", flag);//编辑编辑“是否可以开启下载”为切换信息
                        editor.commit();//提交编辑的数据
                    }
                });
        switch_allowTuiSong
                .setOnSwitchChangeListener(new SwitchView.OnChangerListener() {

                    @Override
                    public void onSwitchChanged(boolean flag) {
                        spAllowTuiSong = getSharedPreferences("allowTuiSong",
                                MODE_PRIVATE);//取得偏好设置对象
                        // "On" hands JPush all seven days, 0 through 6, hours 0-23; "off" hands it
                        // an empty set of days, which leaves no time open to pushes.
                        if (flag == true) {//若果为真（打开），
                            Set<Integer> days = new HashSet<Integer>();//声明Integer的set集合
                            days.add(1);
                            days.add(2);
                            days.add(3);
                            days.add(4);
                            days.add(5);
                            days.add(6);
                            days.add(0);
                            // The hour range 0 to 23 passed here covers the whole day.
                            JPushInterface.setPushTime(getApplicationContext(),
                                    days, 0, 23);
                            // JPush init is called after setPushTime in both branches, so the new
                            // push window is set before init is called.
                            JPushInterface.init(SystemSettingActivity.this);//极光推送初始化
                        } else {
                            Set<Integer> days = new HashSet<Integer>();//声明一个Integer类型的set集合
                            days.add(1);
                            days.add(2);
                            days.add(3);
                            days.add(4);
                            days.add(5);
                            days.add(6);
                            days.add(0);
                            JPushInterface.setPushTime(getApplicationContext(),
                                    new HashSet<Integer>(), 0, 0);//极光设置推送时间
                            JPushInterface.init(SystemSettingActivity.this);//极光初始化
                        }

                        // The flag is saved after the push-time change, whichever branch ran, so
                        // the stored value matches the last window that was applied.
                        SharedPreferences.Editor editor = spAllowTuiSong
                                .edit();//编辑保存偏好设置对象
                        editor.putBoolean("isAllowTuiSong", flag);//设置切换“是否允许推送”
                        editor.commit();//提交数据
                    }
                });
    }

    // 播放暂停事件

    private void contrallPause() {
        // Dispatches on the application's play flag. Each of the three handled values gathers the
        // current list and position from the application and sends them in an Intent; any other
        // flag does nothing.
        switch (application.getPlayFlag()) {
            case 10001:
                List<FindDetailBean> mList = application.getDemendplaylist();//获取点播播放列表
                int postions = application.getPlayposition();//获取播放位置
                FindListBean listbean = application.getFindbean();//获取栏目信息
                Intent intent = new Intent(SystemSettingActivity.this,
                        MediaPlayService.class);//实例化意图
                intent.putExtra("bean", postions);//设置附属数据，位置bean名字及数据
                intent.putExtra("lanmutitle", listbean.getName());// 栏目标题，设置
                intent.putExtra("img", listbean.getNodePic2());// 封面
                intent.putExtra("zhuchiren", listbean.getActor());// 主持人
                intent.putExtra("downLoad", listbean.getDownload());//下载状态，
                intent.putExtra("listData", (Serializable) mList);//列表数据
                startActivity(intent);//开始活动
                break;
            case 10002:
                List<FrequencyBean> live_list = application.getListfrequence();//获取直播数据列表
                List<RadioStationBean> listradio = application.getListradio();//获取电台列表
                // 直播
                Intent intent_live = new Intent(SystemSettingActivity.this,
                        MediaPlayService.class);//声明意图
                // The extra Play_State is set to "pause" and sent to the service together with
                // both live lists and the two stored positions.
                intent_live.putExtra("Play_State", "pause");
                intent_live.putExtra("position", application.getLivesipnpositon());//设置播放位置
                intent_live.putExtra("lvposition", application.getPlayposition());
                intent_live.putExtra("type", Configs.LivePlayLeiXing);
                intent_live.putExtra("listfrequence", (Serializable) live_list);//列表数据
                intent_live.putExtra("listradio", (Serializable) listradio);//电台数据
                startService(intent_live);//开启服务
                break;
            case 10004:
                int DownLoadpostions = 0;//下载的位置
                List<DownloadTask> mDownLoadCompeleteList = application.getDownloadCompeleteList();//获取下载完成后的列表数据
                DownloadTask DownLoadlistbean = application.getDownloadTask();//获取当前下载任务
                // Scans the whole completed-download list and keeps the last index whose file id
                // matches the current task. With no match the position stays 0. For example, ids
                // [a, b, c] with task b gives 1.
                for (int i = 0; i < mDownLoadCompeleteList.size(); i++) {//遍历完成下载列表数据
                    if (DownLoadlistbean.getFileId().equals(
                            mDownLoadCompeleteList.get(i).getFileId())) {//任务ID
                        DownLoadpostions = i;
                    }

                }
                Intent intent_download = new Intent(SystemSettingActivity.this,
                        RadioPlayDownLoadCompeleteActivity.class);//声明下载完成听播放意图
                intent_download.putExtra("bean", DownLoadpostions);//播放位置
                intent_download.putExtra("lanmutitle",
                        DownLoadlistbean.getParentName());//栏目标题
                intent_download.putExtra("img", DownLoadlistbean.getThumbnail());//封面
                intent_download.putExtra("parentId",
                        DownLoadlistbean.getParentId());//上级ID
                intent_download.putExtra("zhuchiren", DownLoadlistbean.getActor());//主持人
                intent_download.putExtra("listData",
                        (Serializable) mDownLoadCompeleteList);//列表数据
                startActivity(intent_download);//开始意图
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view. Ids that this switch does not list fall through
        // to default and do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.csav_clock:// 定时关闭
                // The popup is anchored to the root view at the bottom centre with zero offset.
                // The mask fades in here and fades out again through the dismiss listener.
                popWindow.showAtLocation(rl_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//点击的时候显示出窗口
                AnimationUtils.showAlpha(view_mask);//显示动画
                break;
            case R.id.cstv_clear://清除的时候
                // The size is recomputed on each tap rather than read from the label, so a cache
                // under 1 KB counts as empty and nothing is deleted.
                if (!getCacheSize().equals("0KB")) {//如果缓存不为0
                    UserToast.toSetToast(SystemSettingActivity.this, "\u6e05\u7406\u4e2d");//提示
                    showLoadingDialog(this, "", "");
                    clearCache();
                    // clearCache has already returned by this point, so the delay only keeps the
                    // loading dialog on screen for two seconds before mHandler resets the label.
                    mHandler.sendEmptyMessageDelayed(0, 2000);//被2000毫秒后发送空信息
                } else {
                    UserToast
                            .toSetToast(SystemSettingActivity.this, "\u5185\u5b58\u5f88\u5e72\u51c0\uff0c\u4e0d\u9700\u8981\u6e05\u7406");//提示不需要清理
                }
                break;
            case R.id.csav_feedback:// 意见反馈
                Intent intent = new Intent(SystemSettingActivity.this,
                        FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.banquanshengming:// 版权声明
                Intent intents = new Intent(SystemSettingActivity.this,
                        JiFenShangChengActivity.class);//实例化积分商城活动
                // Forwards the url this screen was opened with. The title extra is set on the next
                // line.
                intents.putExtra("url", url);
                intents.putExtra("title", "\u7248\u6743\u58f0\u660e");
                startActivity(intents);//版权声明
                break;
            default:
                break;
        }
    }

    // 时间变化

    @Override
    public void onTimeChanged(int timeRemaining) {
        // TimeManager calls this on each change of the remaining time. NumberUtil.toTime turns the
        // value into the text shown.
        tv_time.setText(NumberUtil.toTime(timeRemaining));//时间文本为剩余时间
    }

    /**
     * Registers this activity and starts a countdown of the given number of minutes. The popup
     * cases pass 10, 20, 30, 60 or 90.
     */
    private void toBeObserver(int minite) {
        TimeManager manager = TimeManager.getInstance();//获取时间管理器
        manager.addObserver(this);//添加一个观察者
        manager.setRemainingMinute(minite);//设置剩余分钟
    }

    /**
     * Seconds variant of toBeObserver. onCreate uses it to re-apply the remaining time read from
     * the manager.
     */
    private void toBeObserver2(int second) {
        TimeManager manager = TimeManager.getInstance();//获取时间管理器
        manager.addObserver(this);//添加一个观察者
        manager.setRemainingSeconds(second);//设置剩余秒
    }

    // 初始化定时期选项
    private void initTimeOptions() {
        // The order of this list must match the indices handled in the popup's onItemClick: seven
        // entries, index 0 first and index 6 last.
        timeOptions = new ArrayList<String>();
        timeOptions.add("\u53d6\u6d88\u5b9a\u65f6\u5173\u95ed");
        timeOptions.add("10\u5206\u949f");
        timeOptions.add("20\u5206\u949f");
        timeOptions.add("30\u5206\u949f");
        timeOptions.add("60\u5206\u949f");
        timeOptions.add("90\u5206\u949f");
        timeOptions.add("\u53d6\u6d88");

    }

    /**
     * This screen's code starts no request through the base class, so the request callbacks have
     * no work to do.
     */
    @Override
    protected void initDataOnSuccess(String result, int code) {//请求服务器数据成功后会被系统是调用该方法

    }

    @Override
    protected void initDataOnStart(String result, int code) {//开始请求前调用此方法

    }

    @Override
    protected void initDataOnFailure(String failure, int code) {//请求数据失败时系统调用此方法

    }

    @Override
    protected void initDataNetOnFinish(String finishResult, int code) {

    }

    @Override
    protected void initDataNetOrNoCache(String netResult, int code) {

    }

    // 关闭弹出框
    private void dismissPopupWindow() {

        // The mask is hidden even when popWindow is null. When the popup closes, its dismiss
        // listener hides the mask again.
        if (popWindow != null) {
            popWindow.dismiss();//关闭弹出框
        }
        AnimationUtils.hideAlpha(view_mask);
    }

    // 获取缓存大小
    public String getCacheSize() {
        // Converts bytes with integer division. At 1024 KB or more the size is shown in whole
        // megabytes: 3,500,000 bytes is 3417 KB, and 3,500,000/1,048,576 = 3 gives "3M". Below
        // that it is shown in kilobytes, so 50,000 bytes gives "48KB".
        long fileSize = RequestCacheManager.getInstance().getAllDiskCacheSize();
        String fileSizeString = "";
        if (fileSize / 1024 >= 1024) {
            fileSizeString = fileSize / (1024 * 1024) + "M";
        } else {
            fileSizeString = fileSize / 1024 + "KB";
        }
        return fileSizeString;
    }

    public void clearCache() {
        // Deletes all the disk data held by the request cache manager. The visible result appears
        // later, when mHandler runs.
        RequestCacheManager.getInstance().deleteAllDiskCacheData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MobclickAgent onPause call here is paired with the onResume call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Refreshed on each resume, so the application's stored context points at this screen
        // while it is in front.
        FMApplication.setContext(this);
    }
}
