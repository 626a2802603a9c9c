package com.bradenia.jiting.jwzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.activity.CommunityActivity;
import com.bradenia.jiting.jwzt.activity.CommunityFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.CommunityHuDongActivity;
import com.bradenia.jiting.jwzt.activity.HuoDongActivity;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.activity.MessageBoardActivity;
import com.bradenia.jiting.jwzt.activity.MineCommunityActivity;
import com.bradenia.jiting.jwzt.activity.PhotoActivity;
import com.bradenia.jiting.jwzt.activity.PhotoPickerActivity;
import com.bradenia.jiting.jwzt.activity.SignDetailActivity;
import com.bradenia.jiting.jwzt.activity.SignDetailFromRecommendActivity;
import com.bradenia.jiting.jwzt.untils.MediaManagerUtils;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.HuoDongListBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.dbuntils.DatabaseHelper;
import com.bradenia.jiting.jwzt.fragment.ActivityDetailFragment;
import com.bradenia.jiting.jwzt.fragment.CampusFragment;
import com.bradenia.jiting.jwzt.xiangce.Bimp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import radio.server.RadioServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class CommunityTest extends AppTestBase {

    private static FMApplication app() {
        return (FMApplication) RuntimeEnvironment.getApplication();
    }

    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        Bimp.tempSelectBitmap.clear();
        Configs.BBSID = null;
        ReflectionHelpers.setStaticField(MediaManagerUtils.class, "mPlayer", null);
    }

    /** What LoginActivity leaves after a sign-in. */
    private static void signIn(String userID, String name) {
        LoginResultBean user = new LoginResultBean();
        user.setUserID(userID);
        user.setUsername(name);
        user.setStatus("1");
        app().setLoginFlag(true);
        app().setLoginResultBean(user);
        app().getSharedPreferences("loginname", 0).edit().putString("userid", userID)
                .putString("username", name).putString("status", "1").commit();
    }

    /** A community as the server lists it. */
    private static CommunityListBean community(String bbsID) throws Exception {
        try (InputStream in = new URL(Configs.Url_find_FromRecommendCommunity + bbsID).openStream()) {
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return JSON.parseArray(json, CommunityListBean.class).get(0);
        }
    }

    private static CommunityActivity open(String bbsID) throws Exception {
        CommunityActivity a = launch(new Intent(app(), CommunityActivity.class).putExtra("commlist", community(bbsID)));
        // the posts are in, or "暂无互动" shows for a community without posts
        waitFor(() -> posts(a).getAdapter() != null || a.findViewById(R.id.rl_zanwu).getVisibility() == View.VISIBLE);
        return a;
    }

    private static ListView posts(Activity a) {
        return (ListView) a.findViewById(R.id.lv_interaction);
    }

    /** The text a row of a list shows under the given view. */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Shows the fragment as the main screen's tabs do. */
    private static void host(FragmentActivity a, Fragment f) {
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        a.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void theCommunityTabListsTheServersCommunitiesAndOpensOne() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CampusFragment campus = new CampusFragment(a);
        host(a, campus);
        ListView list = (ListView) campus.getView().findViewById(R.id.lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("音乐之声", row(list, 0, R.id.radio_name));
        assertEquals("交通广播听友会", row(list, 1, R.id.radio_name));
        list.performItemClick(null, 1, 0);
        Intent open = nextStarted();
        assertEquals(CommunityActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", ((CommunityListBean) open.getSerializableExtra("commlist")).getBBSID());
    }

    @Test
    public void aCommunityShowsItsPosts() throws Exception {
        CommunityActivity a = open("101");
        assertEquals("交通广播听友会", ((TextView) a.findViewById(R.id.tv_username)).getText().toString());
        waitFor(() -> posts(a).getAdapter().getCount() >= 3);
        assertTrue(row(posts(a), posts(a).getAdapter().getCount() - 1, R.id.tv_comment).contains("京港澳高速"));
    }

    /** Follows the open community with its follow box, as a signed-in user must before posting. */
    private static void follow(CommunityActivity a) {
        CheckBox like = (CheckBox) a.findViewById(R.id.cb_like);
        like.performClick();
        waitFor(() -> ShadowToast.showedToast("关注成功"));
        assertTrue(like.isChecked());
    }

    private static void send(CommunityActivity a, String text) {
        ((EditText) a.findViewById(R.id.et_input)).setText(text);
        a.findViewById(R.id.ftv_send).performClick();
    }

    @Test
    public void aSignedInUsersTextPostIsStoredAndListed() throws Exception {
        signIn("7", "听友小王");
        CommunityActivity a = open("103");
        follow(a);
        String text = "前方事故注意绕行" + System.nanoTime();
        send(a, text);
        waitFor(() -> posts(a).getAdapter().getCount() > 0 && row(posts(a), 0, R.id.tv_comment).equals(text));
        assertEquals("听友小王", row(posts(a), 0, R.id.tv_username));
        assertTrue(ShadowToast.showedToast("消息发送成功!"));
    }

    @Test
    public void aReplyShowsWithThePostItAnswers() throws Exception {
        signIn("7", "听友小王");
        CommunityActivity a = open("101");
        follow(a);
        ListView list = posts(a);
        int post = 0;
        while (!row(list, post, R.id.tv_comment).equals("主持人早上好！")) {
            post++;
        }
        list.getAdapter().getView(post, null, list).findViewById(R.id.rl_huifu1).performClick();
        assertEquals("回复@夜猫子", ((EditText) a.findViewById(R.id.et_input)).getHint().toString());
        send(a, "早上好");
        waitFor(() -> row(list, 0, R.id.tv_comment).equals("早上好"));
        assertEquals("@夜猫子", row(list, 0, R.id.tv_response_to));
        assertEquals("主持人早上好！", row(list, 0, R.id.tv_response));
    }

    @Test
    public void aBlankPostIsRefusedAndSignedOutPostingAsksForSignIn() throws Exception {
        CommunityActivity out = open("102");
        ((EditText) out.findViewById(R.id.et_input)).setText("你好");
        waitFor(() -> ShadowToast.showedToast("请先登录"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        signIn("7", "听友小王");
        CommunityActivity a = open("102");
        follow(a);
        int before = posts(a).getAdapter().getCount();
        send(a, "   ");
        waitFor(() -> ShadowToast.showedToast("消息发送失败！"));
        waitFor(() -> posts(a).getAdapter().getCount() == before);
        ((EditText) a.findViewById(R.id.et_input)).setText("");
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.ftv_send).getVisibility());
    }

    @Test
    public void aFollowedCommunityIsListedInMyCommunities() throws Exception {
        signIn("8", "夜猫子");
        follow(open("102"));
        MineCommunityActivity mine = Robolectric.buildActivity(MineCommunityActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.lv_collect);
        assertEquals("音乐之声", row(list, 0, R.id.radio_name));
        list.performItemClick(null, 0, 0);
        assertEquals("102", ((CommunityListBean) nextStarted().getSerializableExtra("commlist")).getBBSID());
    }

    private static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aVoicePostIsUploadedListedAndPlaysOnATap() throws Exception {
        signIn("8", "夜猫子");
        CommunityActivity a = open("102");
        follow(a);
        a.findViewById(R.id.riv_input).performClick();
        View talk = a.findViewById(R.id.tv_input);
        assertEquals(View.VISIBLE, talk.getVisibility());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        byte[] clip = ("clip" + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        // what the microphone recorded, where the recorder writes it
        Files.write(new File(Environment.getExternalStorageDirectory(), "voice_luyin.m4a").toPath(), clip);
        // the screen times the clip by the wall clock: hold on for more than 1.5 s
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        ListView list = posts(a);
        waitFor(() -> list.getAdapter() != null && rowView(list, 0).findViewById(R.id.rl_sound) != null);
        list.performItemClick(rowView(list, 0), 0, 0);
        MediaPlayer player = ReflectionHelpers.getStaticField(MediaManagerUtils.class, "mPlayer");
        String url = ((HuoDongListBean) list.getAdapter().getItem(0)).getCommentContent();
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
        assertTrue(Arrays.equals(clip, fetch(url)));
    }

    @Test
    public void aPhotoPostIsUploadedListedAndOpensFullSize() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + System.nanoTime() + ".png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), RadioServer.png(photo.getName()));
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery(photo));
        signIn("8", "夜猫子");
        CommunityActivity a = open("101");
        follow(a);
        a.findViewById(R.id.riv_select_photo).performClick();
        popup().findViewById(R.id.tv_from_album).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = launch(pick);
        ((GridView) picker.findViewById(R.id.photo_gridview)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.commit).performClick();
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        popup().findViewById(R.id.tv_cancel_show).performClick();
        ListView list = posts(a);
        waitFor(() -> rowView(list, 0).findViewById(R.id.gv_interaction_photo) != null);
        ((GridView) rowView(list, 0).findViewById(R.id.gv_interaction_photo)).performItemClick(null, 0, 0);
        Intent full = nextStarted();
        PhotoActivity shown = launch(full);
        assertEquals("1/1", ((TextView) shown.findViewById(R.id.tv_num)).getText().toString());
        String url = (String) ((List<?>) full.getSerializableExtra("list")).get(0);
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), fetch(url)));
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The phone's photo store holding one picture. */
    private static ContentProvider gallery(File photo) {
        return new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                c.addRow(new Object[]{photo.getAbsolutePath()});
                return c;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aCommunitysEventOpensAndCanBeJoinedOnce() throws Exception {
        signIn("7", "听友小王");
        open("101").findViewById(R.id.ft_huodong).performClick();
        HuoDongActivity events = launch(nextStarted());
        ListView list = (ListView) events.findViewById(R.id.pbListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        SignDetailActivity event = launch(nextStarted());
        assertEquals("春季安全驾驶问答", text(event, R.id.titlename));
        assertTrue(shadowOf((WebView) event.findViewById(R.id.webview)).getLastLoadedUrl().contains("active501.html"));
        event.findViewById(R.id.checkin).performClick();
        waitFor(() -> text(event, R.id.checkin).equals("已参加"));
        assertTrue(ShadowToast.showedToast("报名成功"));

        list.performItemClick(null, 1, 0);
        SignDetailActivity ended = launch(nextStarted());
        ended.findViewById(R.id.checkin).performClick();
        waitFor(() -> ShadowToast.showedToast("活动已结束"));
        assertEquals("我要参加", text(ended, R.id.checkin));
    }

    @Test
    public void theEventsPageListsEventsAndFiltersThemByState() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityDetailFragment page = new ActivityDetailFragment(a);
        host(a, page);
        ListView list = (ListView) page.getView().findViewById(R.id.lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        page.getView().findViewById(R.id.tv_activity).performClick();
        ((ListView) page.getView().findViewById(R.id.lv_activity)).performItemClick(null, 2, 0);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("听友自驾游报名", ((TextView) rowView(list, 0).findViewById(R.id.name)).getText().toString());
        list.performItemClick(null, 0, 0);
        assertEquals("502", nextStarted().getStringExtra("activityid"));
    }

    @Test
    public void aRecommendedCommunityAndEventOpenByTheirIds() {
        CommunityFromRecommendActivity c = launch(new Intent(app(), CommunityFromRecommendActivity.class).putExtra("id", "102"));
        waitFor(() -> posts(c).getAdapter() != null && text(c, R.id.tv_username).equals("音乐之声"));
        assertEquals("想听周杰伦", row(posts(c), posts(c).getAdapter().getCount() - 1, R.id.tv_comment));
        SignDetailActivity e = launch(new Intent(app(), SignDetailFromRecommendActivity.class).putExtra("id", "503"));
        waitFor(() -> text(e, R.id.titlename).equals("最爱金曲投票"));
    }

    @Test
    public void theInteractionPageListsPostsAndAsksForMoreAfterTheLastOne() throws Exception {
        signIn("7", "听友小王");
        open("101").findViewById(R.id.ll_commnuityhudong).performClick();
        CommunityHuDongActivity h = launch(nextStarted());
        ListView list = posts(h);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        String last = ((HuoDongListBean) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getCommentId();
        View pull = h.findViewById(R.id.prf_hudongcommunity);
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 900, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 100, 0));
        waitFor(() -> RadioServer.requests.stream().anyMatch(r -> r.contains("id=101&userID=7&type=2&startID=" + last)));
    }

    @Test
    public void theMessageBoardListsAnEventsMessages() {
        signIn("8", "夜猫子");
        MessageBoardActivity b = launch(new Intent(app(), MessageBoardActivity.class).putExtra("activityID", "501"));
        ListView list = (ListView) b.findViewById(R.id.lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("报名了，期待", row(list, 0, R.id.tv_comment));
    }
}
