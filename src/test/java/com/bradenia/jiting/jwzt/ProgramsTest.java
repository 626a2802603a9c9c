package com.bradenia.jiting.jwzt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.activity.BrowseHistoryActivity;
import com.bradenia.jiting.jwzt.activity.DownloadSubActivity;
import com.bradenia.jiting.jwzt.activity.FindListActivity;
import com.bradenia.jiting.jwzt.activity.FindProgramDetailFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.FindProgramZhuantiActivity;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.activity.RadioPlayDownLoadCompeleteActivity;
import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.download.DownLoadCompeleteActivity;
import com.bradenia.jiting.jwzt.download.DownloadListActivity;
import com.bradenia.jiting.jwzt.download.DownloadState;
import com.bradenia.jiting.jwzt.download.DownloadTask;
import com.bradenia.jiting.jwzt.download.DownloadTaskManager;
import com.bradenia.jiting.jwzt.activity.FindProgramDetailListActivity;
import com.bradenia.jiting.jwzt.activity.RadioPlayActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.service.MediaPlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import radio.server.Programs;
import radio.server.RadioServer;

public class ProgramsTest extends AppTestBase {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    private ServiceController<MediaPlayService> player;
    private int starts;

    @Before
    public void freshProcess() throws Exception {
        // On Android the relative download folder resolves against "/"; here against a temporary root.
        Configs.DOWNLOAD_PATH_NAME = root.getRoot() + "/data/data/com.bradenia.jiting.jwzt";
        FMApplication.setNetType(1); // what the main screen's MyNetReceiver records on Wi-Fi
        Configs.UpDemandPlayFileId = null;
        Configs.nowPlayUrl = null;
        Configs.demondBBSID = null;
        Configs.playDemondPosition = 0;
        Configs.fileid = null;
        Configs.mActivity = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1800000, 0));
        for (Class<?> c : new Class<?>[]{com.bradenia.jiting.jwzt.dbuntils.DatabaseHelper.class,
                com.bradenia.jiting.jwzt.download.DownloadTaskManager.class,
                com.bradenia.jiting.jwzt.request.utils.TimeManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void stopPlayer() {
        if (player != null) {
            player.destroy();
        }
    }

    /** Delivers the app's start requests to MediaPlayService as Android would; its player. */
    private MediaPlayer playerGets() throws Exception {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (player == null) {
                player = Robolectric.buildService(MediaPlayService.class).create();
            }
            player.withIntent(i).startCommand(0, ++starts);
        }
        java.lang.reflect.Field f = MediaPlayService.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(player.get());
    }

    /** The column list of type 11, as the discovery page opens it. */
    private FindProgramDetailListActivity openColumn(int row) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FindListActivity.class);
        i.putExtra("findname", "新闻资讯");
        i.putExtra("typeid", "11");
        FindListActivity list = Robolectric.buildActivity(FindListActivity.class, i).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_findlist);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        shadowOf(lv).performItemClick(row);
        FindProgramDetailListActivity detail = launch(nextStarted());
        ExpandableListView el = (ExpandableListView) detail.findViewById(R.id.expandableListView1);
        waitFor(() -> el.getExpandableListAdapter() != null);
        return detail;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aColumnListsTheServersEpisodesAndPagesOn() {
        FindProgramDetailListActivity detail = openColumn(0);
        ExpandableListView el = (ExpandableListView) detail.findViewById(R.id.expandableListView1);
        assertEquals(20, el.getExpandableListAdapter().getGroupCount());
        assertEquals("节目23", text(detail, R.id.tv_jiemuNum));
        // pull up at the end of the list: the next page is appended
        View pull = detail.findViewById(R.id.prf_programlist);
        detail.findViewById(R.id.scrollView1).scrollTo(0, 100000);
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
        waitFor(() -> el.getExpandableListAdapter().getGroupCount() == 23);
    }

    @Test
    public void recommendationsOpenAColumnOrOneOfItsEpisodes() throws Exception {
        Intent column = new Intent(RuntimeEnvironment.getApplication(), FindProgramDetailFromRecommendActivity.class);
        column.putExtra("id", "503"); // a recommended column
        FindProgramDetailFromRecommendActivity c = launch(column);
        ExpandableListView el = (ExpandableListView) c.findViewById(R.id.expandableListView1);
        waitFor(() -> el.getExpandableListAdapter() != null);
        assertEquals(4, el.getExpandableListAdapter().getGroupCount());
        assertEquals("音乐时光：八十年代金曲", text(c, R.id.textView5_bofangmingcheng));

        // a topic's episode beyond the column's first page: the column opens at that episode
        Configs.fileid = "50122";
        Intent episode = new Intent(RuntimeEnvironment.getApplication(), FindProgramZhuantiActivity.class);
        episode.putExtra("findbean", JSON.parseArray(new String(fetch(
                "http://app.radio.example/bvradio_app/service/cms?functionName=getNodeInfo&nodeID=501"), "UTF-8"),
                FindListBean.class).get(0));
        FindProgramZhuantiActivity e = launch(episode);
        waitFor(() -> "早新闻：冀菜美食节".equals(text(e, R.id.textView5_bofangmingcheng)));
    }

    @Test
    public void anEpisodePlaysSeeksGoesOnAndStopsAtTheSleepTime() throws Exception {
        FindProgramDetailListActivity detail = openColumn(0);
        ExpandableListView el = (ExpandableListView) detail.findViewById(R.id.expandableListView1);
        el.getChildAt(1).performClick();
        ShadowMediaPlayer mp = shadowOf(playerGets());
        waitFor(() -> mp.getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(source("50102"), mp.getDataSource());
        assertEquals("早新闻：京津冀交通一体化新进展", text(detail, R.id.textView5_bofangmingcheng));

        tap(detail.findViewById(R.id.rl_play)); // the bottom bar opens the player
        RadioPlayActivity play = launch(nextStarted());
        assertEquals("早新闻：京津冀交通一体化新进展", text(play, R.id.title));
        assertEquals("主持人：李明", text(play, R.id.compere));
        playerGets();
        SeekBar seek = (SeekBar) play.findViewById(R.id.seekBar);
        waitFor(() -> seek.getMax() == 1800000);
        seek.setProgress(600000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        playerGets();
        int at = playerGets().getCurrentPosition();
        assertTrue(at >= 600000 && at < 601000);

        play.findViewById(R.id.imageView3).performClick(); // next
        playerGets();
        waitFor(() -> mp.getState() == ShadowMediaPlayer.State.STARTED && source("50103").equals(mp.getDataSource()));
        assertEquals("早新闻：石家庄地铁新线开通", text(play, R.id.title));

        play.findViewById(R.id.tv_clock).performClick(); // sleep timer: 10 minutes
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv);
        shadowOf(options).performItemClick(1);
        assertEquals("10:00", text(play, R.id.tv_clock));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(601));
        playerGets();
        assertEquals(ShadowMediaPlayer.State.PAUSED, mp.getState());
        assertEquals("时间到了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedInUserFollowsAndUnfollowsAnEpisodeAndTheServerKeepsIt() {
        signIn();
        RadioPlayActivity play = openPlayer();
        CheckBox follow = (CheckBox) play.findViewById(R.id.cb_favorite);
        follow.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(follow.isChecked());
        assertEquals(Collections.singleton("50101"), Programs.favourites("1001"));
        follow.performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(follow.isChecked());
        assertTrue(Programs.favourites("1001").isEmpty());
    }

    @Test
    public void followingWhenSignedOutAsksToSignIn() {
        RadioPlayActivity play = openPlayer();
        int seen = RadioServer.requests.size();
        play.findViewById(R.id.cb_favorite).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(RadioServer.requests.subList(seen, RadioServer.requests.size()).toString().contains("addFav"));
    }

    @Test
    public void historyListsWhatWasPlayedNewestFirst() throws Exception {
        FindProgramDetailListActivity detail = openColumn(0); // plays the first episode
        ExpandableListView el = (ExpandableListView) detail.findViewById(R.id.expandableListView1);
        el.getChildAt(1).performClick();
        BrowseHistoryActivity history = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();
        ListView lv = (ListView) history.findViewById(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("早新闻：京津冀交通一体化新进展", ((FindDetailBean) lv.getAdapter().getItem(0)).getName());
        assertEquals("早新闻：春运首日客流平稳", ((FindDetailBean) lv.getAdapter().getItem(1)).getName());
        shadowOf(lv).performItemClick(1);
        RadioPlayActivity play = launch(nextStarted());
        assertEquals("早新闻：春运首日客流平稳", text(play, R.id.title));
    }

    @Test
    public void aDownloadShowsProgressPausesResumesAndThenPlaysOfflineUntilDeleted() throws Exception {
        FindProgramDetailListActivity detail = openColumn(0);
        detail.findViewById(R.id.ll_multi_download).performClick();
        DownloadSubActivity pick = launch(nextStarted());
        ListView choices = (ListView) pick.findViewById(R.id.lv);
        shadowOf(choices).performItemClick(0);
        shadowOf(choices).performItemClick(1);
        waitFor(() -> text(pick, R.id.tv_count).equals("已选择2个文件，共7M"));
        pick.findViewById(R.id.tv_download).performClick();
        waitFor(() -> "有2个文件已加入下载队列".equals(ShadowToast.getTextOfLatestToast()));

        // the download tab's bar opens the running downloads
        Intent running = new Intent(RuntimeEnvironment.getApplication(), DownloadListActivity.class);
        running.putExtra("isDownloaded", false);
        running.putExtra("parentId", "");
        DownloadListActivity list = launch(running);
        ListView rows = (ListView) list.findViewById(R.id.downloadingListView);
        waitFor(() -> rows.getChildCount() == 2 && state(rows, 0).startsWith("正在下载"));
        View row = rows.getChildAt(0);
        DownloadTask task = (DownloadTask) rows.getAdapter().getItem(0);
        row.findViewById(R.id.ic_state).performClick();
        waitFor(() -> DownloadState.PAUSE == DownloadTaskManager.getInstance(list).getDownloadingTask().stream()
                .filter(t -> t.getUrl().equals(task.getUrl())).findFirst().get().getDownloadState());
        assertEquals("已暂停", state(rows, 0));
        assertTrue(new File(task.getFilePath(), task.getFileName()).length() < 32044);
        row.findViewById(R.id.ic_state).performClick();
        waitFor(() -> rows.getChildCount() == 0);

        // the download tab's row of the column opens its finished episodes
        Intent done = new Intent(RuntimeEnvironment.getApplication(), DownLoadCompeleteActivity.class);
        done.putExtra("parentId", "501");
        done.putExtra("parentName", "早安冀听");
        DownLoadCompeleteActivity finished = launch(done);
        ListView files = (ListView) finished.findViewById(R.id.download_compelete);
        assertEquals(2, files.getAdapter().getCount());
        File file = new File(Configs.DOWNLOAD_PATH_NAME + "/HBDownload/早新闻：春运首日客流平稳");
        assertArrayEquals(fetch("http://app.radio.example/bvradio_app/media/50101.wav"), Files.readAllBytes(file.toPath()));
        int first = rowOf(files, "早新闻：春运首日客流平稳");
        shadowOf(files).performItemClick(first);
        RadioPlayDownLoadCompeleteActivity offline = launch(nextStarted());
        assertEquals("早新闻：春运首日客流平稳", text(offline, R.id.title));
        MediaPlayer mp = playerGets();
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(file.getPath()), shadowOf(mp).getDataSource());
        waitFor(() -> mp.isPlaying());

        swipeLeft(files.getChildAt(first)); // and tap the delete button the row shows
        ((ViewGroup) ((ViewGroup) files.getChildAt(first)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(1, files.getAdapter().getCount());
        assertFalse(file.exists());
    }

    @Test
    public void aDownloadWhoseFileTheServerLacksFails() {
        FindProgramDetailListActivity detail = openColumn(0);
        ExpandableListView el = (ExpandableListView) detail.findViewById(R.id.expandableListView1);
        el.getChildAt(5).findViewById(R.id.img_kaiguan).performClick(); // the episode's actions
        waitFor(() -> el.getChildAt(6) != null && el.getChildAt(6).findViewById(R.id.fv_download) != null);
        el.getChildAt(6).findViewById(R.id.fv_download).performClick();
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
        Intent running = new Intent(RuntimeEnvironment.getApplication(), DownloadListActivity.class);
        DownloadListActivity list = launch(running);
        ListView rows = (ListView) list.findViewById(R.id.downloadingListView);
        waitFor(() -> rows.getChildCount() == 1 && state(rows, 0).equals("下载失败，点击重试"));
    }

    private RadioPlayActivity openPlayer() {
        FindProgramDetailListActivity detail = openColumn(0);
        tap(detail.findViewById(R.id.rl_play));
        return launch(nextStarted());
    }

    /** The state LoginActivity leaves after a sign-in. */
    private static void signIn() {
        LoginResultBean user = new LoginResultBean();
        user.setStatus("1");
        user.setUserID("1001");
        user.setUsername("听友1001");
        user.setPhoneNum("13800000001");
        user.setPoint("20");
        FMApplication app = (FMApplication) RuntimeEnvironment.getApplication();
        app.setLoginFlag(true);
        app.setLoginResultBean(user);
        app.getSharedPreferences("loginname", 0).edit().putString("userid", "1001").putString("username", "听友1001")
                .putString("phonenum", "13800000001").putString("point", "20").putString("status", "1").commit();
    }

    private static String state(ListView rows, int i) {
        View row = rows.getChildAt(i);
        return row == null ? "" : ((TextView) row.findViewById(R.id.state_tv)).getText().toString();
    }

    private static int rowOf(ListView files, String title) {
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (title.equals(((DownloadTask) files.getAdapter().getItem(i)).getTitle())) {
                return i;
            }
        }
        throw new AssertionError(title);
    }

    private static byte[] fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static void swipeLeft(View v) {
        ViewGroup list = (ViewGroup) v.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        float y = v.getTop() + v.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, v.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }

    private static org.robolectric.shadows.util.DataSource source(String fileID) {
        return org.robolectric.shadows.util.DataSource.toDataSource("http://app.radio.example/bvradio_app/media/" + fileID
                + ".wav?BVUUID=a-" + com.bradenia.jiting.jwzt.untils.DeviceUtils.getDeviceUUID(RuntimeEnvironment.getApplication()));
    }

    /** A touch in the middle of the view. */
    private static void tap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
