/*
 * Robolectric tests for the live rooms. Each test builds InteractLiveActivity with room extras,
 * follows the Intent it starts to LiveAudioActivity or LiveVideoActivity, and checks host posts,
 * chat, playback, sign-in gating and sending against RadioServer. setUp turns on real bound
 * services and records played sources, and unbindAll releases every connection in the shadow's
 * bound list after each test. This means each test's rooms get their messages through the message
 * service, and no binding carries into the next test. Helpers read the texts of laid-out list
 * rows, click and drag views, and call the live server as a second viewer's phone would.
 */
package com.bradenia.jiting.jwzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bradenia.jiting.jwzt.activity.InteractLiveActivity;
import com.bradenia.jiting.jwzt.activity.LiveAudioActivity;
import com.bradenia.jiting.jwzt.activity.LiveVideoActivity;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import radio.server.RadioServer;

public class LiveRoomTest extends AppTestBase {

    /**
     * The media info provider set in setUp fills this list each time ShadowMediaPlayer asks it
     * about a source. JUnit makes a new instance for each test, so the list always starts empty.
     */
    private final List<DataSource> played = new ArrayList<>();

    /**
     * Casts Robolectric's application to the app's FMApplication. The sign-in state and the
     * bound-service shadow are both reached through it.
     */
    private static FMApplication app() {
        return (FMApplication) RuntimeEnvironment.getApplication();
    }

    /** Bound services are created and bound as Android does (BackService); players note what they play. */
    @Before
    public void setUp() {
        // A JVM-wide system property, so it is set before any activity of the test is built and is
        // cleared again in unbindAll.
        System.setProperty("robolectric.bindRealServices", "true");
        // Every source is given the same MediaInfo: 60000 ms duration and 0 ms preparation delay.
        // Besides answering, the provider records the source, which is how the audio test learns
        // what was played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    /** Ends the rooms' message services, as leaving the app does. */
    @After
    public void unbindAll() {
        // Iterates over a copy, so the loop does not depend on the shadow's list while unbinding
        // changes it.
        for (ServiceConnection c : new ArrayList<>(shadowOf(app()).getBoundServiceConnections())) {
            app().unbindService(c);
        }
        // Runs the work that unbinding posts to the main looper before the property is cleared and
        // the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("robolectric.bindRealServices");
    }

    /** The state LoginActivity leaves after a sign-in. */
    private static void signedIn() {
        // Sets both the application's bean and flag and the "loginname" preferences. User ID "7"
        // is why later send requests carry userId=u_7.
        LoginResultBean u = new LoginResultBean();
        u.setUserID("7");
        u.setUsername("冀听听众");
        u.setPhoneNum("13812345678");
        u.setLevel("3");
        u.setPhoto("http://app.radio.example/bvradio_app/service/downloadResourceService?type=1&downloadUrl=u7.jpg");
        app().setLoginFlag(true);
        app().setLoginResultBean(u);
        app().getSharedPreferences("loginname", 0).edit().putString("userid", "7").putString("username", "冀听听众").commit();
    }

    /** Opens a room as a recommendation does; the screen InteractLiveActivity opens. */
    private static Intent enter(String id) {
        // The "id" extra picks the room on RadioServer. The other extras are what a recommendation
        // passes along.
        Intent i = new Intent(app(), InteractLiveActivity.class).putExtra("id", id).putExtra("title", "直播")
                .putExtra("url", "http://app.radio.example/live.html").putExtra("img", "live.jpg");
        // setup() runs create, start and resume, during which the screen decides which room
        // activity to start. The helper returns that started Intent, so callers must launch it
        // themselves.
        Robolectric.buildActivity(InteractLiveActivity.class, i).setup();
        return nextStarted();
    }

    /**
     * Waits for room 101's first load: more than ten chat rows and at least three host posts on
     * screen.
     */
    private static LiveAudioActivity openRoom101() {
        LiveAudioActivity a = launch(enter("101"));
        waitFor(() -> chat(a).size() > 10 && texts(a, R.id.pullc_live, R.id.tv_liveName).size() >= 3);
        return a;
    }

    /** The texts the rows of a list show. */
    private static List<String> texts(Activity a, int listId, int textId) {
        // Reads only the list's child views, which are the rows laid out on screen, not every
        // adapter item. Counts and indexes therefore depend on what is visible.
        ListView list = (ListView) a.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static List<String> chat(Activity a) {
        return texts(a, R.id.pullc_lookwatching, R.id.tv_liveContent);
    }

    private static void click(View v) {
        v.performClick();
        // An always-true condition, so the call only gives the click's follow-up work its turn.
        waitFor(() -> true);
    }

    private static void tab(Activity a, int i) {
        // Indexes the RadioGroup's children: 0 is the 图文直播 tab and 1 the chat tab, as the first
        // test checks.
        click(((RadioGroup) a.findViewById(R.id.rg_nav_content)).getChildAt(i));
    }

    /** A finger pulling a view down (dy > 0) or up (dy < 0). */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // The gesture starts at the view's centre and keeps x fixed.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten MOVE steps, each 10 ms apart, each adding a tenth of dy. With dy = 400, y goes to
        // +40, +80 … +400 by t+100, and UP follows at t+120.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A call to the live server, as another viewer's phone makes it. */
    private static String live(String call) throws Exception {
        // The response bytes are decoded as UTF-8, so tests can compare them or store them as
        // text.
        return new String(fetch("http://bbs.radio.example:81/bvRadioILive/" + call), StandardCharsets.UTF_8);
    }

    @Test
    public void theMineTabsLiveRowOpensTheAudioRoomOnAirWhichShowsItsPagesAndPlays() {
        // With no extras, the screen chooses the room itself. The request check expects a guest
        // login with a "y_" user ID, whereas signed-in requests use "u_".
        Robolectric.buildActivity(InteractLiveActivity.class, new Intent(app(), InteractLiveActivity.class)).setup();
        Intent room = nextStarted();
        assertEquals(LiveAudioActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(RadioServer.requests.stream().anyMatch(r -> r.contains("phoneLiveLogin.jspx?userId=y_")));
        LiveAudioActivity a = launch(room);
        RadioGroup tabs = (RadioGroup) a.findViewById(R.id.rg_nav_content);
        assertEquals("图文直播", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("边听边聊", ((TextView) tabs.getChildAt(1)).getText().toString());
        // the messages come through BackService: host posts newest first, chat oldest first
        waitFor(() -> chat(a).size() > 10 && texts(a, R.id.pullc_live, R.id.tv_liveName).size() >= 3);
        assertEquals("下面送出今天的第一首歌", texts(a, R.id.pullc_live, R.id.tv_liveContent).get(0));
        assertEquals("主持人小雅", texts(a, R.id.pullc_live, R.id.tv_liveName).get(0));
        assertTrue(chat(a).get(chat(a).size() - 1).startsWith("开车上班的路上收听中（第53条）"));

        // The play panel must be opened before its play/pause button is reachable.
        click(a.findViewById(R.id.img_showplay));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_play).getVisibility());
        click(a.findViewById(R.id.img_playandpause));
        // Exactly one source was played, the room's own audio stream.
        assertEquals(List.of(DataSource.toDataSource("http://app.radio.example/live/room101.mp3")), played);
        // Starting the room's player also sends MediaPlayService an Intent with a Play_State of
        // "pause"; this finds the first such service start.
        Intent radio = shadowOf(app()).getAllStartedServices().stream()
                .filter(s -> s.getComponent().getClassName().endsWith(".MediaPlayService")).findFirst().get();
        assertEquals("pause", radio.getStringExtra("Play_State"));
    }

    @Test
    public void aVideoRoomOpensShowsItsPagesAndPlaysInTheVideoView() {
        launch(recommended(R.id.lv_strip2, 1)); // the video room among the 推荐 page's community banners
        Intent room = nextStarted();
        assertEquals(LiveVideoActivity.class.getName(), room.getComponent().getClassName());
        // The controller is kept, because the rotation below must go through it.
        ActivityController<LiveVideoActivity> controller = Robolectric.buildActivity(LiveVideoActivity.class, room).setup();
        LiveVideoActivity a = controller.get();
        assertEquals("边看边聊", ((TextView) ((RadioGroup) a.findViewById(R.id.rg_nav_content)).getChildAt(1)).getText().toString());
        waitFor(() -> chat(a).size() == 2);
        assertEquals(List.of("画面很清楚", "小雅今天穿得真好看"), chat(a));

        click(a.findViewById(R.id.img_playIcon));
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.videoview));
        assertEquals("http://app.radio.example/live/room102.m3u8", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, a.findViewById(R.id.img_background).getVisibility());
        click(a.findViewById(R.id.screen_btn)); // full screen: the device turns
        android.content.res.Configuration turned = new android.content.res.Configuration(a.getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric's configurationChange recreates the activity unless it handles the change
        // itself. assertSame therefore proves the room keeps its instance, and the chat is checked
        // to be intact.
        controller.configurationChange(turned);
        assertSame(a, controller.get());
        assertEquals(List.of("画面很清楚", "小雅今天穿得真好看"), chat(a));
    }

    @Test
    public void eachWayOutOfARoomLetsTheNextRoomShowItsOwnPostsAndChat() {
        // Covers three ways out: the back key on a video room, the audio room's back image, and
        // the video room's back image. After each, the next room must still fill, which
        // openRoom101's wait and the size checks prove.
        LiveVideoActivity video = launch(enter("102"));
        waitFor(() -> chat(video).size() == 2);
        video.onBackPressed();
        click(openRoom101().findViewById(R.id.img_liveAudioBack));
        LiveVideoActivity again = launch(enter("102"));
        waitFor(() -> chat(again).size() == 2);
        click(again.findViewById(R.id.img_liveback));
        openRoom101();
    }

    /** Back pressed while a room's loading dialog is up: the key goes to the dialog. */
    private static void backOnTheDialog() {
        // Only a KeyEvent.ACTION_DOWN is sent, with no UP.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> true);
    }

    @Test
    public void roomsLeftFromTheirLoadingDialogLetTheNextRoomFill() {
        LiveVideoActivity video = launch(enter("102"));
        backOnTheDialog();
        // Backing out of the dialog must also finish the room behind it.
        assertTrue(video.isFinishing());
        launch(enter("101"));
        backOnTheDialog();
        LiveVideoActivity again = launch(enter("102"));
        waitFor(() -> chat(again).size() == 2);
    }

    @Test
    public void aRoomNotStartedShowsTheCountdownAndCannotBeEntered() {
        // Room 103 has not started yet, so no title or url extras are needed.
        Intent i = new Intent(app(), InteractLiveActivity.class).putExtra("id", "103");
        InteractLiveActivity a = Robolectric.buildActivity(InteractLiveActivity.class, i).setup().get();
        TextView clock = (TextView) a.findViewById(R.id.tv_liveTime);
        // Waits until the countdown has drawn a first value.
        waitFor(() -> clock.getText().toString().startsWith("01:2"));
        assertEquals("周末音乐会预告", ((TextView) a.findViewById(R.id.tv_liveTitle)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_livetime)).getText().toString().endsWith(" --- 2030-12-31"));
        String before = clock.getText().toString();
        // Advancing the main looper's clock by two seconds must change the countdown text, which
        // shows that it ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(before, clock.getText().toString());

        click(a.findViewById(R.id.incomelive));
        assertEquals("直播未开始，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Refused entry starts no activity at all.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aSignedInViewersMessageIsStoredAndComesBackAsDoOtherViewersMessages() throws Exception {
        signedIn();
        LiveAudioActivity a = openRoom101();
        tab(a, 1);
        // Opens the face panel. Its pager fills asynchronously, so the test waits for a first page
        // before clicking its first face.
        click(a.findViewById(R.id.btn_face));
        ViewPager faces = (ViewPager) a.findViewById(R.id.vp_contains);
        waitFor(() -> faces.getChildCount() > 0);
        ((GridView) faces.getChildAt(0)).performItemClick(null, 0, 0);
        ((TextView) a.findViewById(R.id.et_sendmessage)).append("今天二环堵不堵？");
        click(a.findViewById(R.id.btn_send));
        // The face is inserted as its bracketed code ahead of the typed text, and the sent message
        // comes back as the last chat row.
        waitFor(() -> chat(a).get(chat(a).size() - 1).equals("[微笑]今天二环堵不堵？"));
        assertTrue(RadioServer.requests.stream().anyMatch(r -> r.contains("phoneSendMessage.jspx?userId=u_7&liveId=101")));
        ListView list = (ListView) a.findViewById(R.id.pullc_lookwatching);
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("冀听听众", ((TextView) row.findViewById(R.id.tv_liveName)).getText().toString());
        Spanned shown = (Spanned) ((TextView) row.findViewById(R.id.tv_liveContent)).getText();
        // "[微笑]" is four characters, so exactly one ImageSpan must cover positions 0 to 4, drawing
        // the face as an image.
        assertEquals(1, shown.getSpans(0, 4, ImageSpan.class).length);

        // A second viewer, u_8, logs in and sends through the server directly. Its URL-encoded
        // UTF-8 content must then arrive in this room as the last chat row.
        live("phoneLiveLogin.jspx?userId=u_8&liveId=101&username=laowang&userThumbImg=&terminalType=android&IMEI=x&level=2");
        live("phoneSendMessage.jspx?userId=u_8&liveId=101&username=laowang&content=%E6%88%91%E5%9C%A8%E5%8C%97%E4%BA%8C%E7%8E%AF&terminalType=android&IMEI=x");
        waitFor(() -> chat(a).get(chat(a).size() - 1).equals("我在北二环"));
    }

    @Test
    public void anEmptyMessageIsRefusedAndAGuestIsSentToSignIn() throws Exception {
        signedIn();
        LiveAudioActivity a = openRoom101();
        List<String> before = chat(a);
        // Snapshots room 101's stored messages from the server, to compare after the empty send.
        String stored = live("phoneGetMessage.jspx?liveId=101&startId=999999&liveMsgType=2&size=100");
        int sent = RadioServer.requests.size();
        click(a.findViewById(R.id.btn_send));
        // The empty send still makes a request. This waits for it among the requests recorded
        // after the snapshot index "sent".
        waitFor(() -> RadioServer.requests.subList(sent, RadioServer.requests.size()).stream()
                .anyMatch(r -> r.contains("phoneSendMessage.jspx?userId=u_7&liveId=101")));
        waitFor(() -> true);
        // Neither the chat on screen nor the server's stored messages may change.
        assertEquals(before, chat(a));
        assertEquals(stored, live("phoneGetMessage.jspx?liveId=101&startId=999999&liveMsgType=2&size=100"));

        // Only the bean is cleared and the login flag stays true, yet the send must still be
        // refused as a guest.
        app().setLoginResultBean(null);
        ((TextView) a.findViewById(R.id.et_sendmessage)).setText("你好");
        click(a.findViewById(R.id.btn_send));
        assertEquals("您尚未登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void historyPagesBackInTheChatAndInTheHostsPosts() {
        LiveAudioActivity a = openRoom101();
        List<String> before = chat(a);
        tab(a, 1);
        ((ScrollView) a.findViewById(R.id.qsv)).fullScroll(View.FOCUS_UP);
        drag(a.findViewById(R.id.lookwatchingrefresh), 400);
        // Older history is added in front. The rows seen before must stay together at the end of
        // the list.
        waitFor(() -> chat(a).size() > before.size());
        assertTrue(chat(a).get(0).startsWith("主持人声音真好听（第3条）"));
        assertEquals(before, chat(a).subList(chat(a).size() - before.size(), chat(a).size()));

        tab(a, 0);
        // An upward drag on the host posts loads their next page, giving five in the adapter.
        drag(a.findViewById(R.id.refreshscroller), -400);
        ListView posts = (ListView) a.findViewById(R.id.pullc_live);
        waitFor(() -> posts.getCount() == 5);
        // Selecting the last item lays its row out, because texts reads only on-screen rows.
        posts.setSelection(4);
        waitFor(() -> true);
        List<String> shown = texts(a, R.id.pullc_live, R.id.tv_liveContent);
        assertEquals("各位听众早上好，欢迎来到早高峰直播间", shown.get(shown.size() - 1));
    }

    /** Waits until the message service has broadcast a message holding text, and lets the room take it. */
    private static void delivered(String text) {
        // String.valueOf turns a missing "message" extra into "null", so a broadcast without the
        // extra never matches and never throws.
        waitFor(() -> shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> "org.feng.message_ACTION".equals(i.getAction())
                && String.valueOf(i.getStringExtra("message")).contains(text)));
        waitFor(() -> true);
    }

    @Test
    public void roomsWithOnlyThePictureAndTextPageTakeAChatMessage() {
        // Rooms 104 and 105 have only the picture-and-text page. Each must still take a chat
        // message delivered by the service, first as audio and then as video.
        LiveAudioActivity audio = launch(enter("104"));
        delivered("老王来报到");
        audio.onBackPressed();
        Intent room = enter("105");
        assertEquals(LiveVideoActivity.class.getName(), room.getComponent().getClassName());
        launch(room);
        delivered("画面还没出来吗");
    }

    @Test
    public void pullingUpAnEmptyPictureAndTextPageLeavesItEmpty() {
        LiveAudioActivity a = launch(enter("104"));
        delivered("老王来报到");
        drag(a.findViewById(R.id.refreshscroller), -400);
        // Three seconds of looper time let any refresh timeout run, and the posts list must still
        // hold no items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, ((ListView) a.findViewById(R.id.pullc_live)).getCount());
    }

    @Test
    public void oneTouchOnTheChatInputWhileSignedOutOpensOneSignIn() {
        LiveAudioActivity a = openRoom101();
        tab(a, 1);
        View input = a.findViewById(R.id.et_sendmessage);
        // One DOWN and one UP at the same point make a single tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            input.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
        }
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Exactly one sign-in screen was started: after the first, none is left in the queue.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aMessageSentAfterSigningInFromTheChatShowsOnce() {
        LiveAudioActivity a = openRoom101();
        tab(a, 1);
        TextView input = (TextView) a.findViewById(R.id.et_sendmessage);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            input.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
        }
        // Signs in through the real LoginActivity with a server account, then waits for it to
        // finish before sending.
        LoginActivity login = launch(nextStarted());
        ((TextView) login.findViewById(R.id.et_phone_num)).setText("13800000001");
        ((TextView) login.findViewById(R.id.et_pwd)).setText("listen101");
        click(login.findViewById(R.id.tv_login));
        waitFor(login::isFinishing);
        input.setText("刚登录，大家好");
        click(a.findViewById(R.id.btn_send));
        delivered("刚登录，大家好");
        // The sender's own message must appear once, even though it also comes back through the
        // service broadcast.
        assertEquals(1, Collections.frequency(chat(a), "刚登录，大家好"));
        // The name and content lists read the same on-screen rows, so the chat's last index also
        // picks the sender's name.
        assertEquals("听友小王", texts(a, R.id.pullc_lookwatching, R.id.tv_liveName).get(chat(a).size() - 1));
    }
}
