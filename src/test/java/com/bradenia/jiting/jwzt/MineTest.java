/*
 * Robolectric tests for the mine tab and the screens it opens: settings, the about and update
 * flow, feedback, messages, private letters, favourites, joined events and credits. freshProcess
 * clears sign-in, net type and the sleep timer before each test, because FMApplication and
 * TimeManager keep them beyond a single test. signIn writes a user into both the application and
 * the "loginname" preferences. Tests start screens with Intents, let them load from RadioServer
 * through waitFor, and read list rows through their adapters. Server state such as releases and
 * letters is set up through the server's helpers or its HTTP calls before the screen under test
 * loads it.
 */
package com.bradenia.jiting.jwzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.activity.AboutUsAtivity;
import com.bradenia.jiting.jwzt.activity.AppointmentActivity;
import com.bradenia.jiting.jwzt.activity.BrowseHistoryActivity;
import com.bradenia.jiting.jwzt.activity.InteractLiveActivity;
import com.bradenia.jiting.jwzt.activity.JiTingMainActivity;
import com.bradenia.jiting.jwzt.activity.MineCommunityActivity;
import com.bradenia.jiting.jwzt.activity.MyRadioAtivity;
import com.bradenia.jiting.jwzt.activity.CreditActivity;
import com.bradenia.jiting.jwzt.activity.FavoriteActivity;
import com.bradenia.jiting.jwzt.activity.FeedbackActivity;
import com.bradenia.jiting.jwzt.activity.JiFenShangChengActivity;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.activity.MessageActivity;
import com.bradenia.jiting.jwzt.activity.MyActivity;
import com.bradenia.jiting.jwzt.activity.MyPrivateLetterActivity;
import com.bradenia.jiting.jwzt.activity.PrivateLetterActivity;
import com.bradenia.jiting.jwzt.activity.PrivateSettingActivity;
import com.bradenia.jiting.jwzt.activity.RadioPlayActivity;
import com.bradenia.jiting.jwzt.activity.SignDetailFromFragmentActivity;
import com.bradenia.jiting.jwzt.activity.SystemSettingActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.MyActivityHuoDongBean;
import com.bradenia.jiting.jwzt.dbuntils.MyCanyuHuoDongDBuser;
import com.bradenia.jiting.jwzt.dbuntils.SheQuDBuser;
import com.bradenia.jiting.jwzt.request.utils.TimeManager;
import com.bradenia.jiting.jwzt.xiangce.Bimp;
import com.bradenia.jiting.jwzt.xiangce.ItemImage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import radio.server.Mine;
import radio.server.RadioServer;

/** The mine tab's screens, opened with the Intents MineFragment builds, for user 101 signed in. */
public class MineTest extends AppTestBase {

    /**
     * Casts Robolectric's application to FMApplication, which holds the sign-in state these tests
     * set and clear.
     */
    private static FMApplication app() {
        return (FMApplication) RuntimeEnvironment.getApplication();
    }

    @Before
    public void freshProcess() {
        // Clears both the bean and the flag, so each test starts signed out unless it calls
        // signIn.
        app().setLoginResultBean(null);
        app().setLoginFlag(false);
        // Sets the net type to one fixed value, so screens that check it see the same value in
        // every test.
        FMApplication.setNetType(1);
        // Zero remaining seconds, so no sleep timer from another test is still counting.
        TimeManager.getInstance().setRemainingSeconds(0);
    }

    /** The state LoginActivity leaves after a sign-in. */
    private static void signIn(String userID) {
        // Builds a bean with the given ID, a fixed name, phone and point, and sets the flag. The
        // same values go into the "loginname" preferences before the bean is set.
        LoginResultBean u = new LoginResultBean();
        u.setUserID(userID);
        u.setUsername("听友");
        u.setPhoneNum("13812345678");
        u.setPoint("120");
        app().setLoginFlag(true);
        app().getSharedPreferences("loginname", 0).edit().putString("userid", userID)
                .putString("phonenum", "13812345678").putString("username", "听友").putString("point", "120").commit();
        app().setLoginResultBean(u);
    }

    /**
     * extras are key/value pairs: start(X, "url", page) puts one String extra. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(app(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return launch(intent);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView lv, int row, int id) {
        // Asks the adapter for a fresh view with no convertView. Rows that are not laid out can
        // therefore be read, as long as row is below the adapter's count.
        return text(lv.getAdapter().getView(row, null, lv), id);
    }

    private static ListView list(View v, int id) {
        return (ListView) v.findViewById(id);
    }

    private static PopupWindow popup() {
        // The popup window most recently shown in the application, such as a screen's option list
        // or update dialog.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void touch(View v, int action, int y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same, and x is fixed at 10, so only y and the action
        // vary between calls.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    // ---- the tab

    @Test
    public void theMainScreensMineTabOpensTheScreenOfEachRow() {
        signIn("101");
        // The joined event stored here is the title the tab's first activity row must show.
        joinEvent();
        JiTingMainActivity main = Robolectric.buildActivity(JiTingMainActivity.class).setup().get();
        main.findViewById(R.id.mine).performClick();
        waitFor(() -> true);
        // The fragment is read from the main activity's "mineFragment" field to reach the tab's
        // view.
        View tab = ((android.support.v4.app.Fragment) ReflectionHelpers.getField(main, "mineFragment")).getView();
        GridView grid = (GridView) tab.findViewById(R.id.gv);
        // Waits until the grid is shown and the user's name and joined event have been bound.
        waitFor(() -> grid.isShown() && "听友".equals(text(tab, R.id.name)) && "春季安全驾驶问答".equals(text(tab, R.id.tv_activity1)));
        // Each of the four grid cells, in order, must open the screen at the same index. opens
        // also launches it.
        Class<?>[] cells = {BrowseHistoryActivity.class, FavoriteActivity.class, MineCommunityActivity.class, MessageActivity.class};
        for (int i = 0; i < cells.length; i++) {
            shadowOf(grid).performItemClick(i);
            opens(cells[i]);
        }
        // rows and screens are parallel arrays: the i-th row's click must start the i-th screen.
        int[] rows = {R.id.rl_user, R.id.tv_credits, R.id.csav_my_activity, R.id.csav_letter, R.id.csav_appointment,
                R.id.csav_my_radio, R.id.csav_live, R.id.csa_jifensc, R.id.csav_setting, R.id.csav_about_us};
        Class<?>[] screens = {PrivateSettingActivity.class, CreditActivity.class, MyActivity.class, MyPrivateLetterActivity.class,
                AppointmentActivity.class, MyRadioAtivity.class, InteractLiveActivity.class, JiFenShangChengActivity.class,
                SystemSettingActivity.class, AboutUsAtivity.class};
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            opens(screens[i]);
        }
    }

    @Test
    public void theCommunitiesASavedUserFollowsAreSyncedToMyCommunitiesAtStart() {
        // A saved phone and password, with no signed-in bean, must be enough for the main screen
        // to sign in at start.
        app().getSharedPreferences("loginname", 0).edit().putString("phonenum", "13800000001").putString("pwd", "listen101").commit();
        Robolectric.buildActivity(JiTingMainActivity.class).setup();
        SheQuDBuser followed = new SheQuDBuser(app());
        // Waits until the local community table lists one followed community for user 101.
        waitFor(() -> followed.listByUserId(101).size() == 1); // Community's 交通广播听友会, as 我的社区 lists it
    }

    /** The screen the app started is the one named, and it starts. */
    private static void opens(Class<?> screen) {
        // Takes the next started Intent, checks its class, then launches it, so a screen that
        // fails on start fails the test.
        Intent open = nextStarted();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        launch(open);
    }

    private static void joinEvent() {
        // Stores event 501 in the local table of joined events. Its type and lifetime decide the
        // status that myEvents checks.
        MyActivityHuoDongBean joined = new MyActivityHuoDongBean();
        joined.setActiveID("501");
        joined.setTitle("春季安全驾驶问答");
        joined.setType("203");
        joined.setLifetime("1");
        new MyCanyuHuoDongDBuser(app()).add(joined);
    }

    // ---- settings

    @Test
    public void aSettingsSwitchIsKeptAcrossARestartAndPushFollowsItsSwitch() {
        ActivityController<SystemSettingActivity> first = Robolectric.buildActivity(SystemSettingActivity.class).setup();
        // One click on each switch flips it from its default.
        first.get().findViewById(R.id.switch_allowPlay).performClick();
        first.get().findViewById(R.id.switch_allowTuiSong).performClick();
        // Destroying the screen and calling setContext again make FMApplication reload the
        // switches, as a restart would.
        first.pause().stop().destroy();
        FMApplication.setContext(app());
        assertTrue(FMApplication.getAllowPlay());
        assertFalse(FMApplication.getAllowDown());
        // The push switch's state is seen through the "pushEndHour" value it stores: 0 after the
        // first flip, 23 after the second.
        assertEquals(0, app().getSharedPreferences("jpush_stand_in", 0).getInt("pushEndHour", -1));

        SystemSettingActivity again = start(SystemSettingActivity.class);
        again.findViewById(R.id.switch_allowPlay).performClick();
        assertFalse(FMApplication.getAllowPlay());
        again.findViewById(R.id.switch_allowTuiSong).performClick();
        assertEquals(23, app().getSharedPreferences("jpush_stand_in", 0).getInt("pushEndHour", -1));
    }

    @Test
    public void clearingTheCacheEmptiesItAndAnEmptyCacheIsNotCleared() throws Exception {
        File cached = new File(Configs.FileCache, "page");
        cached.getParentFile().mkdirs();
        // A 3 KB file in the cache directory, so the shown size is a non-zero number of KB.
        Files.write(cached.toPath(), new byte[3 * 1024]);
        SystemSettingActivity s = start(SystemSettingActivity.class);
        View root = s.getWindow().getDecorView();
        assertTrue(text(root, R.id.tv_cache_size).matches("[1-9]\\d*KB"));
        s.findViewById(R.id.cstv_clear).performClick();
        waitForToast("清理完成");
        // After clearing, the size text is empty. A second clear must report that there is nothing
        // to clear.
        assertEquals("", text(root, R.id.tv_cache_size));
        s.findViewById(R.id.cstv_clear).performClick();
        waitForToast("内存很干净，不需要清理");
    }

    @Test
    public void theSleepTimerCountsDownFromTheChosenTimeAndIsCancelled() {
        SystemSettingActivity s = start(SystemSettingActivity.class);
        View root = s.getWindow().getDecorView();
        s.findViewById(R.id.csav_clock).performClick();
        ListView options = list(popup().getContentView(), R.id.lv);
        // Option 3 of the popup's list starts the timer. The test waits until the shown time
        // begins with "29:".
        shadowOf(options).performItemClick(3);
        waitFor(() -> text(root, R.id.tv_time).startsWith("29:"));
        s.findViewById(R.id.csav_clock).performClick();
        // Option 0 cancels the timer: no time remains and the text is emptied.
        shadowOf(options).performItemClick(0);
        assertEquals(0, TimeManager.getInstance().getTimeRemaining());
        assertEquals("", text(root, R.id.tv_time));
    }

    @Test
    public void settingsOpenFeedbackAndTheCopyrightPage() {
        String page = "http://app.radio.example/bvradio_app/page/copyright.html";
        SystemSettingActivity s = start(SystemSettingActivity.class, "url", page);
        s.findViewById(R.id.csav_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        s.findViewById(R.id.banquanshengming).performClick();
        Intent open = nextStarted();
        assertEquals(JiFenShangChengActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(page, open.getStringExtra("url"));
    }

    // ---- about and updates

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        PackageInfo installed = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        // Gives the installed package a signature so the downloaded archive can carry the same
        // one.
        installed.signatures = new Signature[]{new Signature("3082")};
        // Publishes version 1.1 on the server. It is withdrawn at the end so later tests see no
        // newer version.
        radio.server.Home.release("2", "1.1", "新增私信语音、修复定时关闭", "0");
        AboutUsAtivity about = start(AboutUsAtivity.class);
        // Waits until the screen's "versionbean" field holds the server's answer. Clicking earlier
        // would compare with nothing.
        waitFor(() -> ReflectionHelpers.getField(about, "versionbean") != null);
        about.findViewById(R.id.csav_version_info).performClick();
        View popup = popup().getContentView();
        assertEquals("发现新版本", text(popup, R.id.ftv_new_version));

        // what Android's package parser would read from the downloaded archive, signed as the app
        File apk = new File(Environment.getExternalStorageDirectory(), "heibeijitong/update/jiting-1.1.apk");
        PackageInfo update = new PackageInfo();
        update.packageName = app().getPackageName();
        update.signatures = installed.signatures;
        // Registers the archive info that the package manager returns for the downloaded file's
        // path, with matching package name and signatures.
        shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), update);
        // External storage must read as mounted, or the download is not attempted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        popup.findViewById(R.id.ftv_update).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download must have written bytes to the archive path.
        assertTrue(apk.length() > 0);
        radio.server.Home.withdraw("1.1");
    }

    @Test
    public void anUpdateThatFailsToDownloadClosesItsDialogAndSaysSo() {
        radio.server.Home.release("2", "1.2", "修复了播放问题", "0");
        AboutUsAtivity about = start(AboutUsAtivity.class);
        waitFor(() -> ReflectionHelpers.getField(about, "versionbean") != null);
        // Withdrawn after the version was fetched, so the offer is shown but its file cannot be
        // downloaded.
        radio.server.Home.withdraw("1.2"); // the server no longer serves its file
        about.findViewById(R.id.csav_version_info).performClick();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        popup().getContentView().findViewById(R.id.ftv_update).performClick();
        waitForToast("获取最新apk失败");
        android.app.ProgressDialog downloading = ReflectionHelpers.getField(about, "mPb");
        // The progress dialog is read from the "mPb" field and must close after the failure.
        waitFor(() -> !downloading.isShowing());
    }

    @Test
    public void theRatingRowWaitsForTheVersionsToArrive() throws Exception {
        RadioServer.stop();
        // The finally block restarts the server even if an assertion fails, so later tests still
        // have it.
        try {
            AboutUsAtivity about = start(AboutUsAtivity.class);
            about.findViewById(R.id.csav_comment).performClick();
            // With no version answer, the rating row must start nothing.
            assertNull(shadowOf(about).getNextStartedActivity());
        } finally {
            RadioServer.start();
        }
    }

    @Test
    public void theNewestVersionInstalledIsToldSo() {
        // No release is published, so the installed version is already the newest.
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
        // Mine.lastFeedback holds the content at index 0 and the phone at index 1 of the last
        // feedback received.
        assertEquals("希望增加夜间模式 & 倍速", Mine.lastFeedback()[0]);
        assertEquals("13812345678", Mine.lastFeedback()[1]);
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
        // Refused feedback leaves the screen open.
        assertFalse(f.isFinishing());
    }

    // ---- messages

    @Test
    public void myMessagesPageOnAndSystemMessagesShowTheUsersOwn() {
        signIn("101");
        MessageActivity m = start(MessageActivity.class);
        ViewPager vp = (ViewPager) m.findViewById(R.id.vp);
        // The pager's first page holds the user's own messages. The test waits for both pages and
        // the first page's adapter.
        waitFor(() -> vp.getChildCount() == 2 && list(vp.getChildAt(0), R.id.lv_programlist).getAdapter() != null);
        ListView mine = list(vp.getChildAt(0), R.id.lv_programlist);
        assertEquals(10, mine.getAdapter().getCount());
        assertEquals("报名成功了吗", rowText(mine, 0, R.id.tv_comment));
        // Scrolling to row 9 puts the list at its end, which the pull-up needs.
        mine.setSelection(9);
        waitFor(() -> mine.getLastVisiblePosition() == 9);
        View pull = vp.getChildAt(0).findViewById(R.id.prf_community);
        // An upward drag from y 400 to 0 on the refresh view loads the next page: 10 rows become
        // 12.
        touch(pull, MotionEvent.ACTION_DOWN, 400);
        touch(pull, MotionEvent.ACTION_MOVE, 200);
        touch(pull, MotionEvent.ACTION_MOVE, 0);
        touch(pull, MotionEvent.ACTION_UP, 0);
        waitFor(() -> mine.getAdapter().getCount() == 12);
        assertEquals("今天的节目太有用了", rowText(mine, 11, R.id.tv_comment));

        // tv_right switches to the system messages page, whose list loads on its own.
        m.findViewById(R.id.tv_right).performClick();
        ListView system = list(vp.getChildAt(1), R.id.lv_programlist);
        waitFor(() -> system.getAdapter() != null);
        assertEquals(4, system.getAdapter().getCount());
        assertEquals("您参与的投票已出结果", rowText(system, 0, R.id.tv_time));
        assertEquals("冀听 1.1 版上线，新增私信语音", rowText(system, 3, R.id.tv_time));
    }

    // ---- private letters

    private static PrivateLetterActivity letterTo(String column) {
        PrivateLetterActivity letter = start(PrivateLetterActivity.class, "bbsid", column, "name", "交通广播");
        // Waits until the column's "silenced" field is set, which means its check has answered.
        waitFor(() -> ReflectionHelpers.getField(letter, "silenced") != null);
        return letter;
    }

    @Test
    public void aLetterIsSentStoredAndComesBackInTheDialogAndTheList() {
        signIn("101");
        MyPrivateLetterActivity dialogs = start(MyPrivateLetterActivity.class);
        ListView rows = list(dialogs.getWindow().getDecorView(), R.id.pl_myprivateletter);
        waitFor(() -> rows.getAdapter() != null);
        // User 101 has two dialogs, and each row shows the newest letter of its dialog.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("交通广播·一路畅通", rowText(rows, 0, R.id.tv_name));
        assertEquals("收到，八点整点路况里播。", rowText(rows, 0, R.id.tv_type));
        shadowOf(rows).performItemClick(0);
        Intent open = nextStarted();
        // Opening the first dialog passes its column as "bbsid".
        assertEquals("31", open.getStringExtra("bbsid"));

        PrivateLetterActivity letter = launch(open);
        ListView lv = list(letter.getWindow().getDecorView(), R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertEquals("早高峰二环堵得厉害，能帮忙播一下路况吗？", rowText(lv, 0, R.id.tv_rightComment));
        // The user's letters show on the right and the column's replies on the left.
        assertEquals("收到，八点整点路况里播。", rowText(lv, 1, R.id.tv_leftComment));
        ((EditText) letter.findViewById(R.id.et_input)).setText("谢谢大伟！");
        letter.findViewById(R.id.ftv_send).performClick();
        waitForToast("消息发送成功");
        // After sending, the dialog lists three letters, the new one last.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("谢谢大伟！", rowText(lv, 2, R.id.tv_rightComment));

        ListView again = list(start(MyPrivateLetterActivity.class).getWindow().getDecorView(), R.id.pl_myprivateletter);
        // A new list screen must show the sent letter as the first dialog's latest text.
        waitFor(() -> again.getAdapter() != null && "谢谢大伟！".equals(rowText(again, 0, R.id.tv_type)));
    }

    @Test
    public void aPhotoAndAVoiceLetterAreUploadedAndShown() throws Exception {
        signIn("104");
        PrivateLetterActivity letter = letterTo("31");
        ListView lv = list(letter.getWindow().getDecorView(), R.id.lv);
        // User 104 has no letters with column 31, so the empty view is shown.
        assertEquals(View.VISIBLE, letter.findViewById(R.id.rl_zanwu).getVisibility());
        letter.findViewById(R.id.riv_select_photo).performClick();
        popup().getContentView().findViewById(R.id.tv_from_album).performClick();
        Intent picker = nextStarted();
        // what the album picker leaves: one photo chosen
        File photo = new File(app().getCacheDir(), "road.png");
        // Writes a PNG built by the server helper, so the upload carries a real image.
        Files.write(photo.toPath(), RadioServer.png("road"));
        ItemImage picked = new ItemImage();
        picked.setFilepath(photo.getAbsolutePath());
        // Fills Bimp's shared selection list as the album picker would, before the result comes
        // back.
        Bimp.tempSelectBitmap.add(picked);
        shadowOf(letter).receiveResult(picker, Activity.RESULT_OK, null);
        waitFor(() -> popup().getContentView().findViewById(R.id.tv_cancel_show) != null);
        // The popup shown after the result holds tv_cancel_show; clicking it sends the photo.
        popup().getContentView().findViewById(R.id.tv_cancel_show).performClick();
        waitForToast("上传成功！");
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_privatephoto).getVisibility());

        letter.findViewById(R.id.riv_input).performClick();
        View talk = letter.findViewById(R.id.tv_input);
        touch(talk, MotionEvent.ACTION_DOWN, 5);
        // what the microphone records (Robolectric's MediaRecorder writes no file)
        Files.write(new File(Environment.getExternalStorageDirectory(), "voice_luyin.m4a").toPath(), new byte[24000]);
        // Holds the button for 1.6 s of real time before releasing. The shown length is checked
        // below.
        Thread.sleep(1600);
        touch(talk, MotionEvent.ACTION_UP, 5);
        waitForToast("上传成功！");
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals("3″", rowText(lv, 1, R.id.tv_rightLengthTime));
    }

    @Test
    public void pullingUpALongDialogAddsItsEarlierLetters() throws Exception {
        // Sends 21 letters, "1" to "21", as user 103 through the server's own call.
        for (int i = 1; i <= 21; i++) {
            new java.net.URL("http://bbs.radio.example:81/bvRadioBBS/phoneSendMessage.jspx?terminalType=android&userID=103&id=31"
                    + "&type=3&msgType=1&content=" + i).openStream().close();
        }
        signIn("103");
        PrivateLetterActivity letter = letterTo("31");
        ListView lv = list(letter.getWindow().getDecorView(), R.id.lv);
        // The first load shows 20 letters, "2" to "21", so the oldest shown is "2".
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 20);
        assertEquals("2", rowText(lv, 0, R.id.tv_rightComment));
        ScrollView scroll = letter.findViewById(R.id.qsv); // pulled up only when laid out and at its end
        // The pull-up only counts once all 20 rows are laid out and the ScrollView can scroll no
        // further down.
        waitFor(() -> lv.getChildCount() == 20 && !lv.isLayoutRequested() && !scroll.canScrollVertically(1));
        View pull = letter.findViewById(R.id.prf_hudongcommunity);
        // A drag from y 900 up to 100, then release.
        touch(pull, MotionEvent.ACTION_DOWN, 900);
        touch(pull, MotionEvent.ACTION_MOVE, 100);
        touch(pull, MotionEvent.ACTION_UP, 100);
        // The pull adds the one earlier letter, giving 21 rows from "1" to "21".
        waitFor(() -> lv.getAdapter().getCount() == 21);
        assertEquals("1", rowText(lv, 0, R.id.tv_rightComment));
        assertEquals("21", rowText(lv, 20, R.id.tv_rightComment));
    }

    @Test
    public void aLetterToAColumnThatChecksLettersFirstIsNotListed() {
        signIn("101");
        // Column 32 checks letters first. The send still reports success.
        PrivateLetterActivity letter = letterTo("32");
        ((EditText) letter.findViewById(R.id.et_input)).setText("晚安，晓雨");
        letter.findViewById(R.id.ftv_send).performClick();
        waitForToast("消息发送成功");
        ListView rows = list(start(MyPrivateLetterActivity.class).getWindow().getDecorView(), R.id.pl_myprivateletter);
        // The list still shows two dialogs, and the second row's latest text is unchanged.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("想点一首《夜空中最亮的星》", rowText(rows, 1, R.id.tv_type));
    }

    @Test
    public void anEmptyLetterAndASilencedUserAreRefused() {
        signIn("101");
        letterTo("32").findViewById(R.id.ftv_send).performClick();
        // An empty letter is refused.
        waitForToast("消息发送失败！");
        signIn("102");
        // User 102 is silenced, and tapping the voice input already shows the refusal.
        letterTo("31").findViewById(R.id.riv_input).performClick();
        assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMessagesAndFavouritesScreensTurnWithTheDeviceAndListAgain() {
        signIn("101");
        for (Class<? extends Activity> screen : java.util.Arrays.asList(MessageActivity.class, FavoriteActivity.class)) {
            // recreate() rebuilds the activity as a rotation would. Both pages must fill again.
            Activity turned = Robolectric.buildActivity(screen, new Intent(app(), screen)).setup().recreate().get();
            ViewPager vp = (ViewPager) turned.findViewById(R.id.vp);
            waitFor(() -> vp.getChildCount() == 2 && list(vp.getChildAt(0), R.id.lv_programlist).getAdapter() != null);
        }
    }

    // ---- favourites, my events, credits

    /** The favourites screen's programmes and events lists, loaded. */
    private static ViewPager favourites() {
        ViewPager vp = (ViewPager) start(FavoriteActivity.class).findViewById(R.id.vp);
        // Waits for both pages and for both of their adapters, programmes first and events second.
        waitFor(() -> vp.getChildCount() == 2 && list(vp.getChildAt(0), R.id.lv_programlist).getAdapter() != null
                && list(vp.getChildAt(1), R.id.lv_programlist).getAdapter() != null);
        return vp;
    }

    @Test
    public void favouritesListFollowedProgrammesAndEventsAndEachIsUnfollowed() {
        signIn("101");
        ViewPager vp = favourites();
        ListView programmes = list(vp.getChildAt(0), R.id.lv_programlist);
        ListView events = list(vp.getChildAt(1), R.id.lv_programlist);
        assertEquals(2, programmes.getAdapter().getCount());
        assertEquals("早新闻：春运首日客流平稳", rowText(programmes, 0, R.id.tv_username));
        assertEquals("春季安全驾驶问答", rowText(events, 0, R.id.name));
        // Clicking the second event opens that event's page URL.
        shadowOf(events).performItemClick(1);
        assertEquals("http://app.radio.example/bvradio_app/page/active502.html", nextStarted().getStringExtra("url"));

        // Clicking iv2 on the first programme's row unfollows it, leaving one programme.
        programmes.getAdapter().getView(0, null, programmes).findViewById(R.id.iv2).performClick();
        waitForToast("取消收藏");
        waitFor(() -> programmes.getAdapter().getCount() == 1);
        assertEquals("音乐时光：八十年代金曲", rowText(programmes, 0, R.id.tv_username));
        // Resets the toasts, so the next waitForToast cannot match the earlier "取消收藏".
        ShadowToast.reset();
        events.getAdapter().getView(0, null, events).findViewById(R.id.favorite).performClick();
        waitForToast("取消收藏");
        waitFor(() -> events.getAdapter().getCount() == 1);
        assertEquals("听友自驾游报名", rowText(events, 0, R.id.name));
    }

    @Test
    public void aFavouriteProgrammePlaysItsEpisodesAudio() throws Exception {
        signIn("101");
        ListView programmes = list(favourites().getChildAt(0), R.id.lv_programlist);
        // Cleared first, so a set value proves this click set it.
        Configs.nowPlayUrl = null;
        shadowOf(programmes).performItemClick(0);
        assertEquals(RadioPlayActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The URL now set must be served with a non-empty body.
        assertTrue(fetch(Configs.nowPlayUrl).length > 0);
    }

    @Test
    public void myEventsListTheEventsJoinedAndOpenOne() {
        joinEvent();
        // MyActivity lists events from the local table that joinEvent filled, so no sign-in is
        // needed.
        ListView lv = list(start(MyActivity.class).getWindow().getDecorView(), R.id.lv);
        assertEquals("春季安全驾驶问答", rowText(lv, 0, R.id.name));
        assertEquals("进行中 ", rowText(lv, 0, R.id.status));
        shadowOf(lv).performItemClick(0);
        Intent detail = nextStarted();
        assertEquals(SignDetailFromFragmentActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the event's ID as "activityid".
        assertEquals("501", detail.getStringExtra("activityid"));
    }

    @Test
    public void creditsAndTheMallArePagesOfTheServer() throws Exception {
        signIn("102");
        CreditActivity c = start(CreditActivity.class);
        String credits = shadowOf((WebView) c.findViewById(R.id.webview)).getLastLoadedUrl();
        // The credits page URL is Base_jifenjiemian followed by the user ID, here "102".
        assertEquals(Configs.Base_jifenjiemian + "102", credits);
        String shown = new String(fetch(credits), "UTF-8");
        assertTrue(shown, shown.contains("听友小李") && shown.contains("积分：120"));
        String shop = "http://bbs.radio.example:81/bvRadioBBS/credit/v_shop.jspx?userId=101";
        // The mall screen shows its "title" extra and loads its "url" extra unchanged.
        JiFenShangChengActivity mall = start(JiFenShangChengActivity.class, "url", shop, "title", "积分商城");
        assertEquals("积分商城", text(mall.getWindow().getDecorView(), R.id.titlename));
        assertEquals(shop, shadowOf((WebView) mall.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void creditsWithoutSignInOpenTheSignInScreen() {
        // Signed out, the credits screen opens sign-in, finishes itself and shows a toast.
        CreditActivity c = start(CreditActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(c.isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
