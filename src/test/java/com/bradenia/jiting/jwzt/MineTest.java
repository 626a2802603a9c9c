package com.bradenia.jiting.jwzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.activity.AboutUsAtivity;
import com.bradenia.jiting.jwzt.activity.FeedbackActivity;
import com.bradenia.jiting.jwzt.activity.JiFenShangChengActivity;
import com.bradenia.jiting.jwzt.activity.SystemSettingActivity;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.request.utils.TimeManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import radio.server.RadioServer;

public class MineTest extends AppTestBase {

    private static FMApplication app() {
        return (FMApplication) RuntimeEnvironment.getApplication();
    }

    @Before
    public void freshProcess() {
        app().setLoginResultBean(null);
        app().setLoginFlag(false);
        FMApplication.setNetType(1);
        TimeManager.getInstance().setRemainingSeconds(0);
    }

    /** The state LoginActivity leaves after user 101 signs in. */
    private static void signIn() {
        LoginResultBean u = new LoginResultBean();
        u.setUserID("101");
        u.setUsername("听友小明");
        u.setPhoneNum("13812345678");
        u.setPoint("120");
        app().setLoginFlag(true);
        app().getSharedPreferences("loginname", 0).edit().putString("userid", "101")
                .putString("phonenum", "13812345678").putString("username", "听友小明").putString("point", "120").commit();
        app().setLoginResultBean(u);
    }

    private static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(app(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return launch(intent);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- settings

    @Test
    public void aSettingsSwitchIsKeptAcrossARestartAndPushFollowsItsSwitch() {
        ActivityController<SystemSettingActivity> first = Robolectric.buildActivity(SystemSettingActivity.class).setup();
        first.get().findViewById(R.id.switch_allowPlay).performClick();
        first.get().findViewById(R.id.switch_allowTuiSong).performClick();
        first.pause().stop().destroy();

        FMApplication.setContext(app());
        assertTrue(FMApplication.getAllowPlay());
        assertFalse(FMApplication.getAllowDown());
        assertEquals(0, app().getSharedPreferences("jpush_stand_in", 0).getInt("pushEndHour", -1));

        SystemSettingActivity again = start(SystemSettingActivity.class);
        again.findViewById(R.id.switch_allowPlay).performClick();
        assertFalse(FMApplication.getAllowPlay());
        again.findViewById(R.id.switch_allowTuiSong).performClick();
        assertEquals(23, app().getSharedPreferences("jpush_stand_in", 0).getInt("pushEndHour", -1));
    }

    @Test
    public void clearingTheCacheEmptiesItAndAnEmptyCacheIsNotCleared() throws Exception {
        File cached = new File(com.bradenia.jiting.jwzt.app.Configs.FileCache, "page");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.write(cached.toPath(), new byte[3 * 1024]);
        SystemSettingActivity s = start(SystemSettingActivity.class);
        assertTrue(text(s, R.id.tv_cache_size).matches("[1-9]\\d*KB"));
        s.findViewById(R.id.cstv_clear).performClick();
        waitForToast("清理完成");
        assertEquals("", text(s, R.id.tv_cache_size));
        s.findViewById(R.id.cstv_clear).performClick();
        waitForToast("内存很干净，不需要清理");
    }

    @Test
    public void theSleepTimerCountsDownFromTheChosenTimeAndIsCancelled() {
        SystemSettingActivity s = start(SystemSettingActivity.class);
        s.findViewById(R.id.csav_clock).performClick();
        android.widget.ListView options = (android.widget.ListView) popup()
                .getContentView().findViewById(R.id.lv);
        shadowOf(options).performItemClick(3);
        waitFor(() -> text(s, R.id.tv_time).startsWith("29:"));
        assertTrue(TimeManager.getInstance().getTimeRemaining() < 1800);
        s.findViewById(R.id.csav_clock).performClick();
        shadowOf(options).performItemClick(0);
        assertEquals(0, TimeManager.getInstance().getTimeRemaining());
        assertEquals("", text(s, R.id.tv_time));
    }

    @Test
    public void settingsOpenFeedbackAndTheCopyrightPage() {
        SystemSettingActivity s = start(SystemSettingActivity.class, "url", "http://app.radio.example/bvradio_app/page/copyright.html");
        s.findViewById(R.id.csav_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        s.findViewById(R.id.banquanshengming).performClick();
        Intent page = nextStarted();
        assertEquals(JiFenShangChengActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://app.radio.example/bvradio_app/page/copyright.html", page.getStringExtra("url"));
    }

    // ---- about and updates

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        PackageInfo installed = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        installed.signatures = new Signature[]{new Signature("3082")};
        AboutUsAtivity about = start(AboutUsAtivity.class);
        waitFor(() -> ReflectionHelpers.getField(about, "versionbean") != null);
        about.findViewById(R.id.csav_version_info).performClick();
        View popup = popup().getContentView();
        assertEquals("发现新版本", ((TextView) popup.findViewById(R.id.ftv_new_version)).getText().toString());

        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "heibeijitong/update/jiting_v1.1.apk");
        PackageInfo update = new PackageInfo();
        update.packageName = app().getPackageName();
        update.versionCode = 2;
        update.signatures = installed.signatures;
        shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), update);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        popup.findViewById(R.id.ftv_update).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void theNewestVersionInstalledIsToldSo() throws Exception {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
        AboutUsAtivity about = start(AboutUsAtivity.class);
        waitFor(() -> ReflectionHelpers.getField(about, "versionbean") != null);
        about.findViewById(R.id.csav_version_info).performClick();
        waitForToast("目前已经是最新版本了");
    }

    // ---- feedback

    @Test
    public void feedbackIsSentAndKept() {
        FeedbackActivity f = start(FeedbackActivity.class);
        ((EditText) f.findViewById(R.id.feedback_content)).setText("希望增加夜间模式 & 倍速");
        ((EditText) f.findViewById(R.id.feedback_phone)).setText("13812345678");
        f.findViewById(R.id.bt_commit).performClick();
        waitForToast("提交成功");
        assertTrue(f.isFinishing());
        String[] kept = radio.server.Mine.lastFeedback();
        assertEquals("希望增加夜间模式 & 倍速", kept[0]);
        assertEquals("13812345678", kept[1]);
    }

    @Test
    public void feedbackWithoutTextOrPhoneIsRefused() {
        FeedbackActivity f = start(FeedbackActivity.class);
        ((EditText) f.findViewById(R.id.feedback_phone)).setText("13812345678");
        f.findViewById(R.id.bt_commit).performClick();
        waitForToast("请填写反馈意见");
        ((EditText) f.findViewById(R.id.feedback_content)).setText("好听");
        ((EditText) f.findViewById(R.id.feedback_phone)).setText(" ");
        f.findViewById(R.id.bt_commit).performClick();
        waitForToast("请填写联系方式");
        assertFalse(f.isFinishing());
    }

    // ---- messages

    private static android.widget.ListView list(View page, int id) {
        return (android.widget.ListView) page.findViewById(id);
    }

    private static String rowText(android.widget.ListView lv, int row, int id) {
        View v = lv.getAdapter().getView(row, null, lv);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A finger drags the pull layout by dy (down is positive) and lets go. */
    private static void pull(View layout, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 10, 300, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, 2, 10, 300 + dy / 2, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, 2, 10, 300 + dy, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, 1, 10, 300 + dy, 0));
    }

    @Test
    public void myMessagesPageOnAndSystemMessagesShowTheUsersOwn() {
        signIn();
        com.bradenia.jiting.jwzt.activity.MessageActivity m = start(com.bradenia.jiting.jwzt.activity.MessageActivity.class);
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) m.findViewById(R.id.vp);
        waitFor(() -> vp.getChildCount() == 2 && list(vp.getChildAt(0), R.id.lv_programlist).getAdapter() != null);
        android.widget.ListView mine = list(vp.getChildAt(0), R.id.lv_programlist);
        assertEquals(10, mine.getAdapter().getCount());
        assertEquals("报名成功了吗", rowText(mine, 0, R.id.tv_comment));
        mine.setSelection(9);
        waitFor(() -> mine.getLastVisiblePosition() == 9);
        pull(vp.getChildAt(0).findViewById(R.id.prf_community), -400);
        waitFor(() -> mine.getAdapter().getCount() == 12);
        assertEquals("今天的节目太有用了", rowText(mine, 11, R.id.tv_comment));

        m.findViewById(R.id.tv_right).performClick();
        android.widget.ListView system = list(vp.getChildAt(1), R.id.lv_programlist);
        waitFor(() -> system.getAdapter() != null);
        assertEquals(4, system.getAdapter().getCount());
        assertEquals("您参与的投票已出结果", rowText(system, 0, R.id.tv_time));
        assertEquals("冀听 1.1 版上线，新增私信语音", rowText(system, 3, R.id.tv_time));
    }

    // ---- private letters

    @Test
    public void aLetterIsSentStoredAndComesBackInTheDialogAndTheList() {
        signIn();
        com.bradenia.jiting.jwzt.activity.MyPrivateLetterActivity dialogs =
                start(com.bradenia.jiting.jwzt.activity.MyPrivateLetterActivity.class);
        android.widget.ListView rows = (android.widget.ListView) dialogs.findViewById(R.id.pl_myprivateletter);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("交通广播·一路畅通", rowText(rows, 0, R.id.tv_name));
        assertEquals("收到，八点整点路况里播。", rowText(rows, 0, R.id.tv_type));
        shadowOf(rows).performItemClick(0);
        Intent open = nextStarted();
        assertEquals("31", open.getStringExtra("bbsid"));

        com.bradenia.jiting.jwzt.activity.PrivateLetterActivity letter = launch(open);
        android.widget.ListView lv = (android.widget.ListView) letter.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertEquals("早高峰二环堵得厉害，能帮忙播一下路况吗？", rowText(lv, 0, R.id.tv_rightComment));
        assertEquals("收到，八点整点路况里播。", rowText(lv, 1, R.id.tv_leftComment));
        ((EditText) letter.findViewById(R.id.et_input)).setText("谢谢大伟！");
        letter.findViewById(R.id.ftv_send).performClick();
        waitForToast("消息发送成功");
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("谢谢大伟！", rowText(lv, 2, R.id.tv_rightComment));

        com.bradenia.jiting.jwzt.activity.MyPrivateLetterActivity again =
                start(com.bradenia.jiting.jwzt.activity.MyPrivateLetterActivity.class);
        android.widget.ListView rows2 = (android.widget.ListView) again.findViewById(R.id.pl_myprivateletter);
        waitFor(() -> rows2.getAdapter() != null && "谢谢大伟！".equals(rowText(rows2, 0, R.id.tv_type)));
    }

    private static com.bradenia.jiting.jwzt.activity.PrivateLetterActivity letterTo(String column) {
        com.bradenia.jiting.jwzt.activity.PrivateLetterActivity letter =
                start(com.bradenia.jiting.jwzt.activity.PrivateLetterActivity.class, "bbsid", column, "name", "交通广播");
        waitFor(() -> ReflectionHelpers.getField(letter, "silenced") != null);
        return letter;
    }

    private static void touch(View v, int action) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    @Test
    public void aPhotoAndAVoiceLetterAreUploadedAndShown() throws Exception {
        signIn();
        app().getLoginResultBean().setUserID("103");
        com.bradenia.jiting.jwzt.activity.PrivateLetterActivity letter = letterTo("31");
        android.widget.ListView lv = (android.widget.ListView) letter.findViewById(R.id.lv);
        assertEquals(View.VISIBLE, letter.findViewById(R.id.rl_zanwu).getVisibility());
        letter.findViewById(R.id.riv_select_photo).performClick();
        popup().getContentView().findViewById(R.id.tv_from_album).performClick();
        Intent picker = nextStarted();
        File photo = new File(app().getCacheDir(), "road.png");
        java.nio.file.Files.write(photo.toPath(), RadioServer.png("road"));
        com.bradenia.jiting.jwzt.xiangce.ItemImage picked = new com.bradenia.jiting.jwzt.xiangce.ItemImage();
        picked.setFilepath(photo.getAbsolutePath());
        com.bradenia.jiting.jwzt.xiangce.Bimp.tempSelectBitmap.add(picked);
        shadowOf(letter).receiveResult(picker, Activity.RESULT_OK, null);
        waitFor(() -> popup().getContentView().findViewById(R.id.tv_cancel_show) != null);
        popup().getContentView().findViewById(R.id.tv_cancel_show).performClick();
        waitForToast("上传成功！");
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_privatephoto).getVisibility());

        letter.findViewById(R.id.riv_input).performClick();
        View talk = letter.findViewById(R.id.tv_input);
        touch(talk, android.view.MotionEvent.ACTION_DOWN);
        // the microphone's recording (Robolectric's MediaRecorder writes no file)
        java.nio.file.Files.write(new File(android.os.Environment.getExternalStorageDirectory(), "voice_luyin.m4a").toPath(),
                new byte[24000]);
        Thread.sleep(1600);
        touch(talk, android.view.MotionEvent.ACTION_UP);
        waitForToast("上传成功！");
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals("3″", rowText(lv, 1, R.id.tv_rightLengthTime));
    }

    @Test
    public void anEmptyLetterAndASilencedUserAreRefused() {
        signIn();
        com.bradenia.jiting.jwzt.activity.PrivateLetterActivity letter = letterTo("32");
        letter.findViewById(R.id.ftv_send).performClick();
        waitForToast("消息发送失败！");
        app().getLoginResultBean().setUserID("102");
        letter = letterTo("31");
        letter.findViewById(R.id.riv_input).performClick();
        assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());
    }

    // ---- favourites, my events, credits

    @Test
    public void favouritesListFollowedProgrammesAndEventsAndAProgrammeIsUnfollowed() {
        signIn();
        com.bradenia.jiting.jwzt.activity.FavoriteActivity f = start(com.bradenia.jiting.jwzt.activity.FavoriteActivity.class);
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) f.findViewById(R.id.vp);
        waitFor(() -> vp.getChildCount() == 2 && list(vp.getChildAt(0), R.id.lv_programlist).getAdapter() != null
                && list(vp.getChildAt(1), R.id.lv_programlist).getAdapter() != null);
        android.widget.ListView programmes = list(vp.getChildAt(0), R.id.lv_programlist);
        android.widget.ListView events = list(vp.getChildAt(1), R.id.lv_programlist);
        assertEquals(2, programmes.getAdapter().getCount());
        assertEquals("一路畅通 3月1日", rowText(programmes, 0, R.id.tv_username));
        assertEquals("春季自驾游报名", rowText(events, 0, R.id.name));
        shadowOf(events).performItemClick(1);
        assertEquals("http://app.radio.example/bvradio_app/page/act72.html", nextStarted().getStringExtra("url"));

        programmes.getAdapter().getView(0, null, programmes).findViewById(R.id.iv2).performClick();
        waitForToast("取消收藏");
        waitFor(() -> programmes.getAdapter().getCount() == 1);
        assertEquals("午夜星空 2月28日", rowText(programmes, 0, R.id.tv_username));
    }

    @Test
    public void myEventsListTheEventsJoinedAndOpenOne() {
        com.bradenia.jiting.jwzt.bean.MyActivityHuoDongBean joined = new com.bradenia.jiting.jwzt.bean.MyActivityHuoDongBean();
        joined.setActiveID("71");
        joined.setTitle("春季自驾游报名");
        joined.setType("201");
        joined.setLifetime("1");
        joined.setURL("http://app.radio.example/bvradio_app/page/act71.html");
        new com.bradenia.jiting.jwzt.dbuntils.MyCanyuHuoDongDBuser(app()).add(joined);
        com.bradenia.jiting.jwzt.activity.MyActivity m = start(com.bradenia.jiting.jwzt.activity.MyActivity.class);
        android.widget.ListView lv = (android.widget.ListView) m.findViewById(R.id.lv);
        assertEquals("春季自驾游报名", rowText(lv, 0, R.id.name));
        assertEquals("进行中 ", rowText(lv, 0, R.id.status));
        shadowOf(lv).performItemClick(0);
        Intent detail = nextStarted();
        assertEquals(com.bradenia.jiting.jwzt.activity.SignDetailFromFragmentActivity.class.getName(),
                detail.getComponent().getClassName());
        assertEquals("71", detail.getStringExtra("activityid"));
    }

    @Test
    public void creditsAndTheMallArePagesOfTheServer() {
        signIn();
        com.bradenia.jiting.jwzt.activity.CreditActivity c = start(com.bradenia.jiting.jwzt.activity.CreditActivity.class);
        assertEquals("http://bbs.radio.example:81/bvRadioBBS//credit/v_info.jspx?userId=101",
                shadowOf((android.webkit.WebView) c.findViewById(R.id.webview)).getLastLoadedUrl());
        JiFenShangChengActivity mall = start(JiFenShangChengActivity.class,
                "url", "http://bbs.radio.example:81/bvRadioBBS/credit/v_shop.jspx?userId=101", "title", "积分商城");
        assertEquals("积分商城", text(mall, R.id.titlename));
        assertEquals("http://bbs.radio.example:81/bvRadioBBS/credit/v_shop.jspx?userId=101",
                shadowOf((android.webkit.WebView) mall.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void creditsWithoutSignInOpenTheSignInScreen() {
        com.bradenia.jiting.jwzt.activity.CreditActivity c = start(com.bradenia.jiting.jwzt.activity.CreditActivity.class);
        assertEquals(com.bradenia.jiting.jwzt.activity.LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(c.isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
