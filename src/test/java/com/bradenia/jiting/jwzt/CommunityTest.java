/*
 * Drives the community, event and message-board screens under Robolectric against the radio server
 * their requests reach, checking what the user sees and what the server then holds. Each test
 * starts from the static state reset in freshProcess. It then uses helpers that reproduce the
 * app's own flows: signIn sets the same application and preference state a sign-in leaves, open
 * fetches a community's JSON and launches its screen, and follow subscribes so that posting is
 * allowed. The row helpers build adapter views directly rather than reading laid-out children.
 * Several tests rely on the server's seeded communities, posts, events and accounts.
 */
package com.bradenia.jiting.jwzt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.activity.*;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.bean.HuoDongListBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.dbuntils.DatabaseHelper;
import com.bradenia.jiting.jwzt.fragment.ActivityDetailFragment;
import com.bradenia.jiting.jwzt.fragment.CampusFragment;
import com.bradenia.jiting.jwzt.untils.MediaManagerUtils;
import com.bradenia.jiting.jwzt.xiangce.Bimp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import radio.server.RadioServer;

/**
 * The server keeps the posts, follows and sign-ups of earlier tests, so tests either post text
 * made unique with System.nanoTime() or look rows up by content instead of assuming a fixed
 * position.
 */
public class CommunityTest extends AppTestBase {

    /**
     * Clears the static state that would otherwise carry over from an earlier test in the same
     * JVM: the database helper singleton, MediaManagerUtils' shared player, the picked-photo list,
     * the current community id and the network type.
     */
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(MediaManagerUtils.class, "mPlayer", null);
        Bimp.tempSelectBitmap.clear();
        Configs.BBSID = null;
        // Zero is the starting value; tests that need Wi-Fi set 1 and the no-network test sets -1
        // themselves.
        FMApplication.setNetType(0);
    }

    private static FMApplication app() {
        // The cast assumes the application under test is FMApplication; every helper that touches
        // login or network state reaches it through here.
        return (FMApplication) RuntimeEnvironment.getApplication();
    }

    /** What LoginActivity leaves after a sign-in. */
    private static void signIn(String userID, String name) {
        // Screens read the sign-in from different places, so all of them are set: the login flag,
        // the LoginResultBean and the "loginname" preferences. commit() writes the preferences
        // synchronously, so a screen launched right after reads them.
        LoginResultBean user = new LoginResultBean();
        user.setUserID(userID);
        user.setUsername(name);
        user.setStatus("1");
        app().setLoginFlag(true);
        app().setLoginResultBean(user);
        app().getSharedPreferences("loginname", 0).edit().putString("userid", userID).putString("username", name).commit();
    }

    /** A community as the server lists it, opened. */
    private static CommunityActivity open(String bbsID) throws Exception {
        // The recommend-community URL with the id appended returns a JSON array whose first
        // element is the community. It is passed under the "commlist" extra, the same extra the
        // my-communities list is shown to send.
        String json = new String(fetch(Configs.Url_find_FromRecommendCommunity + bbsID), "UTF-8");
        CommunityListBean c = JSON.parseArray(json, CommunityListBean.class).get(0);
        CommunityActivity a = launch(new Intent(app(), CommunityActivity.class).putExtra("commlist", c));
        // its posts show, or "暂无互动" for a community without posts
        waitFor(() -> posts(a).getAdapter() != null || a.findViewById(R.id.rl_zanwu).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Follows the open community, as a signed-in user must before posting. */
    private static void follow(CommunityActivity a) {
        // The click sends the follow request. The toast is the sign that the server accepted it,
        // and only after that must the box read checked.
        a.findViewById(R.id.cb_like).performClick();
        waitFor(() -> ShadowToast.showedToast("关注成功"));
        assertTrue(((CheckBox) a.findViewById(R.id.cb_like)).isChecked());
    }

    /**
     * The text is set before the click because an empty input hides ftv_send, as the blank-post
     * test checks.
     */
    private static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_input)).setText(text);
        a.findViewById(R.id.ftv_send).performClick();
    }

    private static ListView posts(Activity a) {
        return (ListView) a.findViewById(R.id.lv_interaction);
    }

    private static View rowView(ListView list, int position) {
        // Passing no convertView builds a fresh row for any position, including ones the list has
        // not laid out. Clicks on the result act on that detached copy, not on the list's own
        // child.
        return list.getAdapter().getView(position, null, list);
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) rowView(list, position).findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View popup() {
        // Only the most recent popup the application shadow recorded is reachable, so callers must
        // read it right after the action that shows it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Shows the fragment the way the main screen's tabs do. */
    private static <T extends Fragment> T host(T f, FragmentActivity a) {
        // executePendingTransactions runs the add at once, so getView() is non-null when this
        // returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        return f;
    }

    private static FragmentActivity tabHost() {
        // setup() takes the activity to the resumed state, so a fragment added to it is created
        // and started straight away.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void theCommunityTabListsCommunitiesAndOpensOneWithItsPosts() {
        FragmentActivity a = tabHost();
        View tab = host(new CampusFragment(a), a).getView();
        ListView list = (ListView) tab.findViewById(R.id.lv);
        // The server seeds three communities. The first row's name checks their order as well as
        // their count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("音乐之声", row(list, 0, R.id.radio_name));
        FMApplication.setNetType(1); // Wi-Fi: the community's programme plays as it opens
        // A null view with position 1 opens the second community. Robolectric records the start
        // but does not run it, so the intent is launched by hand.
        list.performItemClick(null, 1, 0);
        CommunityActivity c = launch(nextStarted());
        assertEquals("交通广播听友会", text(c, R.id.tv_username));
        waitFor(() -> posts(c).getAdapter() != null && posts(c).getAdapter().getCount() >= 3);
        // A new post is listed at row 0 (see the posting tests), so the last row is the oldest
        // seeded post.
        assertTrue(row(posts(c), posts(c).getAdapter().getCount() - 1, R.id.tv_comment).contains("京港澳高速"));
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null); // its programme's episodes (getVod)
        // The episodes reach the player service as a Serializable list under "listData".
        List<?> episodes = (List<?>) shadowOf(app()).getNextStartedService().getSerializableExtra("listData");
        assertEquals("早新闻：春运首日客流平稳", ((FindDetailBean) episodes.get(0)).getName());
        assertFalse(ShadowToast.showedToast("数据加载失败！"));

        // The banner pages fill asynchronously. The first page's image opens event 503 by its
        // activityid extra.
        ViewPager banner = (ViewPager) tab.findViewById(R.id.vp_recommand);
        waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).findViewById(R.id.iv).performClick();
        assertEquals("503", nextStarted().getStringExtra("activityid"));
    }

    @Test
    public void theTypeAndChannelFiltersShowOnlyMatchingCommunitiesAndEvents() {
        FragmentActivity a = tabHost();
        View tab = host(new CampusFragment(a), a).getView();
        ListView list = (ListView) tab.findViewById(R.id.lv);
        GridView types = (GridView) tab.findViewById(R.id.gv), channels = (GridView) tab.findViewById(R.id.gv_all);
        // The list and the two grids are filled by separate requests, so the wait needs every
        // adapter before any click.
        waitFor(() -> list.getAdapter() != null && types.getAdapter() != null && channels.getAdapter() != null);
        // The type menu is opened first, as a user does, before an item is chosen from it.
        tab.findViewById(R.id.tv_type).performClick();
        types.performItemClick(null, 2, 0); // after "社区类型": 新闻, 交通
        assertEquals("交通", text(tab, R.id.tv_type));
        // Comparing names in order, not only the count, fails a filter that kept the wrong rows.
        waitFor(() -> names(list, R.id.radio_name).equals(Arrays.asList("交通广播听友会", "路况快报")));
        types.performItemClick(null, 1, 0); // 新闻: no community, an empty list
        waitFor(() -> list.getAdapter().getCount() == 0);
        tab.findViewById(R.id.tv_community).performClick();
        channels.performItemClick(null, 3, 0); // after "全部社区": 新闻广播, 交通广播, 音乐广播
        assertEquals("音乐广播", text(tab, R.id.tv_community));
        waitFor(() -> names(list, R.id.radio_name).equals(Arrays.asList("音乐之声")));
        channels.performItemClick(null, 1, 0); // 新闻广播: no community
        waitFor(() -> list.getAdapter().getCount() == 0);

        FragmentActivity b = tabHost();
        // The events fragment gets its own host activity and filters by channel through its own
        // grid.
        View page = host(new ActivityDetailFragment(b), b).getView();
        ListView events = (ListView) page.findViewById(R.id.lv);
        GridView eventChannels = (GridView) page.findViewById(R.id.gv);
        waitFor(() -> events.getAdapter() != null && eventChannels.getAdapter() != null);
        page.findViewById(R.id.tv_channel).performClick();
        eventChannels.performItemClick(null, 3, 0); // after "全部频道", "大型活动": 新闻广播, 交通广播
        waitFor(() -> names(events, R.id.name).equals(Arrays.asList("春季安全驾驶问答", "听友自驾游报名")));
    }

    private static List<String> names(ListView list, int id) {
        // Rows are read in adapter order through row(); an empty adapter gives an empty list.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(row(list, i, id));
        }
        return names;
    }

    @Test
    public void withoutNetworkTheCommunityTabSaysSo() {
        FMApplication.setNetType(-1); // as MyNetReceiver keeps a lost connection
        FragmentActivity a = tabHost();
        host(new CampusFragment(a), a);
        // The toast is the only visible result, and it may come after the fragment is attached,
        // hence the wait.
        waitFor(() -> ShadowToast.showedToast(app().getString(R.string.noNetWork)));
    }

    @Test
    public void aSignedInUsersTextPostIsStoredAndListed() throws Exception {
        signIn("101", "听友小王");
        // The poster follows community 103 before sending, because posting needs a follow.
        CommunityActivity a = open("103");
        follow(a);
        // nanoTime keeps the text unique, since posts from earlier tests stay on the server and a
        // fixed text could match one of them.
        String text = "前方事故注意绕行" + System.nanoTime();
        send(a, text);
        // A new post goes to row 0, so that row must carry exactly this text, under the signed-in
        // name.
        waitFor(() -> posts(a).getAdapter() != null && row(posts(a), 0, R.id.tv_comment).equals(text));
        assertEquals("听友小王", row(posts(a), 0, R.id.tv_username));
    }

    @Test
    public void aVoicePostIsUploadedListedAndPlaysOnATap() throws Exception {
        signIn("103", "QQ听友");
        CommunityActivity a = open("102");
        follow(a);
        // The microphone button swaps the text box for the hold-to-talk view checked next.
        a.findViewById(R.id.riv_input).performClick();
        View talk = a.findViewById(R.id.tv_input);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // Pressing down starts the recording, whose file is written at the path below.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The clip is 16000 bytes: a unique prefix padded with zeros, so its uploaded copy can be
        // compared byte for byte at the end.
        byte[] clip = Arrays.copyOf(("clip" + System.nanoTime()).getBytes("UTF-8"), 16000); // about 2 s of AAC
        // what the microphone recorded, where the recorder writes it
        Files.write(new File(Environment.getExternalStorageDirectory(), "voice_luyin.m4a").toPath(), clip);
        Thread.sleep(1600); // the screen times the clip by the wall clock: more than 1.5 s
        // Releasing ends the recording and sends it as a voice post.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        ListView list = posts(a);
        waitFor(() -> list.getAdapter() != null && rowView(list, 0).findViewById(R.id.rl_sound) != null);
        // The expected text includes the ″ mark after the number of seconds.
        assertEquals("2″", row(list, 0, R.id.tv_time_length));
        // Tapping the row plays it through MediaManagerUtils' static player. That player's data
        // source must be the URL stored as the post's content.
        list.performItemClick(rowView(list, 0), 0, 0);
        String url = ((HuoDongListBean) list.getAdapter().getItem(0)).getCommentContent();
        Object player = ReflectionHelpers.getStaticField(MediaManagerUtils.class, "mPlayer");
        assertEquals(DataSource.toDataSource(url), shadowOf((android.media.MediaPlayer) player).getDataSource());
        // Fetching the URL returns exactly the bytes written, so the upload stored the file
        // unchanged.
        assertArrayEquals(clip, fetch(url));
    }

    @Test
    public void theSeededVoicePostPlaysAClipTheServerServes() throws Exception {
        ListView list = posts(open("101"));
        int post = 0;
        // Seeded posts mix text and voice, and the first row with an rl_sound view is the voice
        // post. The seed data must contain one, because the loop has no other stop.
        while (rowView(list, post).findViewById(R.id.rl_sound) == null) {
            post++;
        }
        list.performItemClick(rowView(list, post), post, 0);
        String url = ((HuoDongListBean) list.getAdapter().getItem(post)).getCommentContent();
        Object player = ReflectionHelpers.getStaticField(MediaManagerUtils.class, "mPlayer");
        assertEquals(DataSource.toDataSource(url), shadowOf((android.media.MediaPlayer) player).getDataSource());
        // A non-empty answer is enough here, as the seeded clip's bytes are not known to the test.
        assertTrue(fetch(url).length > 0);
    }

    @Test
    public void aSilencedUserIsRefusedInACommunity() throws Exception {
        signIn("102", "听友小李");
        // For the silenced account, tapping the microphone button alone must bring up the
        // R.string.silent toast.
        open("101").findViewById(R.id.riv_input).performClick();
        assertTrue(ShadowToast.showedToast(app().getString(R.string.silent)));
    }

    @Test
    public void aSilencedUserSigningInFromInsideACommunityHasThePostRefused() throws Exception {
        CommunityActivity a = open("101");
        // A lone ACTION_UP on the input while signed out is what starts LoginActivity here.
        a.findViewById(R.id.et_input).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        LoginActivity login = launch(nextStarted());
        ((TextView) login.findViewById(R.id.et_phone_num)).setText("13800000002");
        ((TextView) login.findViewById(R.id.et_pwd)).setText("listen102");
        // The silenced account signs in through the real login screen; the wait ends when that
        // screen finishes itself.
        login.findViewById(R.id.tv_login).performClick();
        waitFor(login::isFinishing);
        // The community screen stayed open behind the login screen and must now act as the
        // signed-in user.
        follow(a);
        // The count is kept so the refusal can be shown to leave the list unchanged.
        int before = posts(a).getAdapter().getCount();
        send(a, "禁言了也想说话");
        waitFor(() -> ShadowToast.showedToast("消息发送失败！"));
        waitFor(() -> posts(a).getAdapter().getCount() == before);
    }

    @Test
    public void aPhotoPostIsUploadedListedAndOpensFullSize() throws Exception {
        // The PNG's name is unique, and its bytes come from the server's png helper for that name.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + System.nanoTime() + ".png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), RadioServer.png(photo.getName()));
        // The provider stands in for MediaStore, so the picker's gallery query returns only this
        // photo.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery(photo));
        signIn("103", "QQ听友");
        CommunityActivity a = open("101");
        follow(a);
        a.findViewById(R.id.riv_select_photo).performClick();
        // The photo button opens a popup, whose album entry starts the picker for a result.
        popup().findViewById(R.id.tv_from_album).performClick();
        // The request intent is taken from the community screen's shadow and launched as the
        // picker activity.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = launch(pick);
        ((GridView) picker.findViewById(R.id.photo_gridview)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.commit).performClick();
        // Robolectric does not pass results between activities, so the picker's result code is
        // delivered to the community screen by hand, with null data.
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        // Idling the main looper runs the work the result handling queued before the next popup is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The newest popup is the one shown after choosing, and its tv_cancel_show item sends the
        // photo post.
        popup().findViewById(R.id.tv_cancel_show).performClick();
        ListView list = posts(a);
        // The new post is row 0 once its photo grid appears.
        waitFor(() -> rowView(list, 0).findViewById(R.id.gv_interaction_photo) != null);
        ((GridView) rowView(list, 0).findViewById(R.id.gv_interaction_photo)).performItemClick(null, 0, 0);
        // The viewer receives the photo URLs as a Serializable "list"; with one photo its counter
        // reads 1/1.
        Intent full = nextStarted();
        assertEquals("1/1", text(launch(full), R.id.tv_num));
        String url = (String) ((List<?>) full.getSerializableExtra("list")).get(0);
        // The first URL must serve exactly the bytes of the picked file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(url));
    }

    /** The phone's photo store, holding one picture. */
    private static ContentProvider gallery(File photo) {
        return new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                // Returns a one-row cursor holding the file path in the DATA column, whatever
                // projection or selection the query uses; the write methods change nothing.
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                c.addRow(new Object[]{photo.getAbsolutePath()});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
    }

    @Test
    public void aReplyShowsWithThePostItAnswers() throws Exception {
        signIn("101", "听友小王");
        CommunityActivity a = open("101");
        follow(a);
        ListView list = posts(a);
        int post = 0;
        // The loop finds the seeded post by its text and needs that post to be present.
        while (!row(list, post, R.id.tv_comment).equals("主持人早上好！")) {
            post++;
        }
        // rl_huifu1 starts a reply, which names the post's author in the input hint.
        rowView(list, post).findViewById(R.id.rl_huifu1).performClick();
        assertEquals("回复@QQ听友", ((EditText) a.findViewById(R.id.et_input)).getHint().toString());
        send(a, "早上好");
        // The reply is listed first and carries both the quoted author and the text it answers.
        waitFor(() -> row(list, 0, R.id.tv_comment).equals("早上好"));
        assertEquals("@QQ听友", row(list, 0, R.id.tv_response_to));
        assertEquals("主持人早上好！", row(list, 0, R.id.tv_response));
    }

    @Test
    public void aReplySentAfterSigningOutElsewhereAsksToSignIn() throws Exception {
        signIn("101", "听友小王");
        CommunityActivity a = open("101");
        follow(a);
        rowView(posts(a), 0).findViewById(R.id.rl_huifu1).performClick();
        app().setLoginResultBean(null); // signed out on another screen
        // Clearing the earlier starts makes nextStarted() return only what the send triggers.
        shadowOf(app()).clearNextStartedActivities();
        send(a, "早上好");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aBlankPostIsRefusedAndSignedOutPostingAsksForSignIn() throws Exception {
        ((EditText) open("102").findViewById(R.id.et_input)).setText("你好");
        // Typing alone while signed out brings up the sign-in prompt and LoginActivity, without
        // pressing send.
        waitFor(() -> ShadowToast.showedToast("请先登录"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        signIn("101", "听友小王");
        // A second screen for the same community, opened after signing in, so it sees the user.
        CommunityActivity a = open("102");
        follow(a);
        int before = posts(a).getAdapter().getCount();
        // Whitespace-only text shows the send button but is refused as a failed send, and the list
        // keeps its count.
        send(a, "   ");
        waitFor(() -> ShadowToast.showedToast("消息发送失败！"));
        waitFor(() -> posts(a).getAdapter().getCount() == before);
        ((EditText) a.findViewById(R.id.et_input)).setText("");
        // Emptying the input hides the send button again.
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.ftv_send).getVisibility());
    }

    @Test
    public void oneTouchOnTheInputWhileSignedOutOpensOneSignIn() throws Exception {
        View input = open("102").findViewById(R.id.et_input);
        // A DOWN and an UP form one touch, which must start exactly one LoginActivity.
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // With a condition that is already true, this wait only gives queued work a turn before
        // checking that no second start is pending.
        waitFor(() -> true);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aFollowedCommunityIsListedInMyCommunities() throws Exception {
        signIn("103", "QQ听友");
        follow(open("102"));
        // MineCommunityActivity lists the user's follows, and the one just followed must be row 0.
        ListView list = (ListView) Robolectric.buildActivity(MineCommunityActivity.class).setup().get()
                .findViewById(R.id.lv_collect);
        assertEquals("音乐之声", row(list, 0, R.id.radio_name));
        list.performItemClick(null, 0, 0);
        // Opening the row passes the same commlist bean that open() builds, with its BBS id.
        assertEquals("102", ((CommunityListBean) nextStarted().getSerializableExtra("commlist")).getBBSID());
    }

    @Test
    public void aRecycledRowOfMyCommunitiesNamesItsOwnCommunity() throws Exception {
        signIn("104", "听友小赵");
        follow(open("101"));
        // Resetting the toasts makes the second follow() wait for its own confirmation rather than
        // the first one's.
        ShadowToast.reset();
        follow(open("103"));
        ListView list = (ListView) Robolectric.buildActivity(MineCommunityActivity.class).setup().get()
                .findViewById(R.id.lv_collect);
        // Row 1 is built on top of row 0's view, as a scrolling list recycles rows, and must then
        // show row 1's name rather than keep row 0's.
        View recycled = list.getAdapter().getView(1, rowView(list, 0), list);
        assertEquals(row(list, 1, R.id.radio_name), ((TextView) recycled.findViewById(R.id.radio_name)).getText().toString());
    }

    @Test
    public void aCommunitysEventOpensAndCanBeJoinedOnce() throws Exception {
        signIn("101", "听友小王");
        // ft_huodong opens the community's event list.
        open("101").findViewById(R.id.ft_huodong).performClick();
        ListView list = (ListView) launch(nextStarted()).findViewById(R.id.pbListView);
        // This community has two seeded events.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        SignDetailActivity event = launch(nextStarted());
        assertEquals("春季安全驾驶问答", text(event, R.id.titlename));
        // The web view loads the event's page, and fetching the same URL shows the server serves
        // the event title as its heading.
        assertTrue(shadowOf((WebView) event.findViewById(R.id.webview)).getLastLoadedUrl().contains("active501.html"));
        assertTrue(new String(fetch(shadowOf((WebView) event.findViewById(R.id.webview)).getLastLoadedUrl()), "UTF-8").contains("<h1>春季安全驾驶问答</h1>"));
        // Joining switches the button text to 已参加 and shows a success toast.
        event.findViewById(R.id.checkin).performClick();
        waitFor(() -> text(event, R.id.checkin).equals("已参加"));
        assertTrue(ShadowToast.showedToast("报名成功"));

        // The second event has ended: joining it is refused with a toast, and the button keeps its
        // 我要参加 text.
        list.performItemClick(null, 1, 0);
        SignDetailActivity ended = launch(nextStarted());
        ended.findViewById(R.id.checkin).performClick();
        waitFor(() -> ShadowToast.showedToast("活动已结束"));
        assertEquals("我要参加", text(ended, R.id.checkin));
    }

    @Test
    public void theEventsPageListsEventsAndFiltersThemByState() {
        FragmentActivity a = tabHost();
        View page = host(new ActivityDetailFragment(a), a).getView();
        ListView list = (ListView) page.findViewById(R.id.lv);
        // Three events show while no filter is set.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The state menu is opened first; its item at position 2 keeps only the ended event.
        page.findViewById(R.id.tv_activity).performClick();
        ((ListView) page.findViewById(R.id.lv_activity)).performItemClick(null, 2, 0); // 已结束
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("听友自驾游报名", row(list, 0, R.id.name));
        list.performItemClick(null, 0, 0);
        // The filtered row opens its own event, 502, not the one that held position 0 before
        // filtering.
        assertEquals("502", nextStarted().getStringExtra("activityid"));
    }

    @Test
    public void theEventsPageOpensTheRowsItShowsAfterAReloadAndEmptiesOnAChannelWithoutEvents() {
        // The controller is kept so the host can be paused and resumed later.
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        View page = host(new ActivityDetailFragment(c.get()), c.get()).getView();
        ListView list = (ListView) page.findViewById(R.id.lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        ((ListView) page.findViewById(R.id.lv_activity)).performItemClick(null, 2, 0); // 已结束
        waitFor(() -> list.getAdapter().getCount() == 1);
        c.pause().resume(); // back from an event: all events again
        waitFor(() -> list.getAdapter().getCount() == 3);
        // After the reload, position 2 must open event 503, so clicks follow the reloaded rows
        // rather than the filtered ones.
        list.performItemClick(null, 2, 0);
        assertEquals("503", nextStarted().getStringExtra("activityid"));
        GridView channels = (GridView) page.findViewById(R.id.gv);
        channels.performItemClick(null, 2, 0); // after "全部频道", "大型活动": 新闻广播, no events
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void anEventFollowedOnTheEventsPageIsListedInFavourites() {
        signIn("103", "QQ听友");
        FragmentActivity a = tabHost();
        ActivityDetailFragment page = host(new ActivityDetailFragment(a), a);
        ListView list = (ListView) page.getView().findViewById(R.id.lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The favourite button on row 2's built view acts on that event even though the view is
        // detached.
        rowView(list, 2).findViewById(R.id.favorite).performClick();
        waitFor(() -> ReflectionHelpers.getField(page, "gzStatus") != null); // the server's answer
        // FavoriteActivity's pager holds two pages, and the second lists followed events.
        ViewPager vp = (ViewPager) Robolectric.buildActivity(FavoriteActivity.class).setup().get().findViewById(R.id.vp);
        waitFor(() -> vp.getChildCount() == 2);
        ListView favourites = (ListView) vp.getChildAt(1).findViewById(R.id.lv_programlist);
        waitFor(() -> favourites.getAdapter() != null && names(favourites, R.id.name).equals(Arrays.asList("最爱金曲投票")));
    }

    @Test
    public void aRecommendedCommunityAndEventOpenByTheirIds() {
        // This screen is given only the community id and fetches the community itself.
        Activity c = launch(new Intent(app(), CommunityFromRecommendActivity.class).putExtra("id", "102"));
        waitFor(() -> posts(c).getAdapter() != null && text(c, R.id.tv_username).equals("音乐之声"));
        // The last row is the community's oldest seeded post.
        assertEquals("想听周杰伦", row(posts(c), posts(c).getAdapter().getCount() - 1, R.id.tv_comment));
        Activity e = launch(recommended(R.id.lv_strip2, 3)); // the event among the 推荐 page's community banners
        // The wait covers both the event's title and its join button text, which arrive
        // separately.
        waitFor(() -> text(e, R.id.titlename).equals("春季安全驾驶问答") && text(e, R.id.checkin).equals("我要参加"));
    }

    @Test
    public void theInteractionPageListsPostsAndAsksForMoreAfterTheLastOne() throws Exception {
        signIn("101", "听友小王");
        // The interaction entry opens the full post screen, whose list shares the lv_interaction
        // id.
        open("101").findViewById(R.id.ll_commnuityhudong).performClick();
        Activity h = launch(nextStarted());
        ListView list = posts(h);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        // The last row's comment id is the cursor that the next page request must carry as
        // startID.
        String last = ((HuoDongListBean) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getCommentId();
        View pull = h.findViewById(R.id.prf_hudongcommunity); // pulled up at the end of the list
        // Down at y 900, move to y 100, then up: an 800-pixel upward drag that the pull layout
        // handles as a pull at the list's end.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 900, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 100, 0));
        // The server's request log must contain the paging request with the community, user, type
        // and startID parameters.
        waitFor(() -> RadioServer.requests.stream().anyMatch(r -> r.contains("id=101&userID=101&type=2&startID=" + last)));
    }

    /** Event 501's message board, signed in, with its two messages listed. */
    private static Activity board() {
        signIn("103", "QQ听友");
        // The board is opened by its activityID extra alone.
        Activity b = launch(new Intent(app(), MessageBoardActivity.class).putExtra("activityID", "501"));
        ListView list = (ListView) b.findViewById(R.id.lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return b;
    }

    @Test
    public void theMessageBoardListsAnEventsMessages() {
        Activity b = board();
        ListView list = (ListView) b.findViewById(R.id.lv);
        // Row 0 holds the board's first seeded message.
        assertEquals("报名了，期待", row(list, 0, R.id.tv_comment));
    }

    @Test
    public void aMessageTheBoardRefusesIsReportedAndTheBoardFreed() {
        Activity b = board();
        send(b, "   "); // nothing to say: the server refuses it
        waitFor(() -> ShadowToast.showedToast("发送失败"));
        // progressDialog is private; reading it by reflection checks that the refusal path
        // dismisses it, leaving the board usable.
        assertFalse(((android.app.Dialog) ReflectionHelpers.getField(b, "progressDialog")).isShowing());
    }
}
