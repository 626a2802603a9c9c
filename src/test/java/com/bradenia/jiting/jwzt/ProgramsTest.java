/*
 * Robolectric tests that drive the radio app's column, player, history and download screens and
 * its MediaPlayService against a test server, whose request log (RadioServer.requests) and stored
 * favourites (Programs) the tests read directly. A test opens screens through intents, list-item
 * clicks and synthetic touch events, hands every start intent the app queued to one service
 * controller through playerGets, and then checks the shadow media player's state and data source.
 * freshProcess clears the static Configs fields and four singletons before each test, so one
 * test's playback, dialogs or downloads cannot reach the next; stopPlayer destroys the service
 * afterwards. The private helpers at the end build the intents, touches and expected data sources
 * the tests share.
 */
package com.bradenia.jiting.jwzt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.activity.*;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.download.*;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.service.MediaPlayService;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import radio.server.Programs;
import radio.server.RadioServer;

public class ProgramsTest extends AppTestBase {
    /**
     * Base URL of the server's media files; source() adds the file id, ".wav" and a BVUUID query,
     * while the download test fetches MEDIA + "50101.wav" with no query to compare bytes.
     */
    private static final String MEDIA = "http://app.radio.example/bvradio_app/media/";
    /**
     * A fresh folder for each test, used as the download root, so files written by one test never
     * show in another test's download lists.
     */
    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    /**
     * Created on the first start intent playerGets delivers and reused after that; it stays null
     * when a test never starts the service, and the call test sets it back to null after
     * destroying it so stopPlayer does not destroy it twice.
     */
    private ServiceController<MediaPlayService> player;
    /**
     * Controller of the column screen openColumn last set up; tests use it to close that screen or
     * to reach its bottom bar.
     */
    private ActivityController<FindProgramDetailListActivity> column;
    /**
     * Start id for each delivered start intent, pre-incremented so ids run 1, 2, 3 across one
     * test.
     */
    private int starts;

    /**
     * Each of these statics would otherwise keep whatever an earlier test left in it.
     */
    @Before
    public void freshProcess() throws Exception {
        // Android resolves the relative download folder against "/"; here a temporary root stands for it.
        Configs.DOWNLOAD_PATH_NAME = root.getRoot() + "/data/data/com.bradenia.jiting.jwzt";
        FMApplication.setNetType(1); // Wi-Fi, as the main screen's MyNetReceiver records it
        // A chained assignment that sets all four to null; individual tests later set fileid to
        // choose which topic episode opens.
        Configs.UpDemandPlayFileId = Configs.nowPlayUrl = Configs.demondBBSID = Configs.fileid = null;
        Configs.playDemondPosition = 0;
        Configs.PlayType = 1;
        // Every source the player prepares reports a 1800000 ms (30 minute) duration and a zero
        // preparation delay; the seek test waits for this value as the seek bar's maximum, and
        // playedToItsEnd swaps in its own provider.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1800000, 0));
        // Each class keeps a static singleton: DialogUtils in a field named alertDialog, the other
        // three in one named instance.
        for (Class<?> c : new Class<?>[]{com.bradenia.jiting.jwzt.dbuntils.DatabaseHelper.class, DownloadTaskManager.class,
                com.bradenia.jiting.jwzt.request.utils.TimeManager.class, com.bradenia.jiting.jwzt.untils.DialogUtils.class}) {
            // set(null, null) writes the static field with no target object; field() makes the
            // private field writable first.
            field(c, c.getSimpleName().equals("DialogUtils") ? "alertDialog" : "instance").set(null, null);
        }
    }

    @After
    public void stopPlayer() {
        // A test that never delivered a start intent, or that already destroyed the service,
        // leaves player null.
        if (player != null) {
            player.destroy();
        }
    }

    @Test
    public void aColumnListsTheServersEpisodesAndPagesOn() {
        FindProgramDetailListActivity detail = openColumn(0);
        // The first page holds 20 episodes while the header already reports the column's total of
        // 23.
        assertEquals(20, episodes(detail).getExpandableListAdapter().getGroupCount());
        assertEquals("节目23", text(detail, R.id.tv_jiemuNum));
        // Scrolling to the bottom first lets the upward pull be read as a request for the next
        // page rather than a refresh.
        detail.findViewById(R.id.scrollView1).scrollTo(0, 100000);
        // 21 points packed as x,y pairs: x stays at 100 and y drops by 20 per step, so i = 0 gives
        // y 400 and i = 20 gives y 0, an upward drag of 400 pixels.
        float[] pull = new float[42]; // pull up at the end of the list
        for (int i = 0; i < 21; i++) {
            pull[2 * i] = 100;
            pull[2 * i + 1] = 400 - 20 * i;
        }
        touch(detail.findViewById(R.id.prf_programlist), pull);
        // 23 groups means the second page added the remaining 3 to the first 20.
        waitFor(() -> episodes(detail).getExpandableListAdapter().getGroupCount() == 23);
    }

    @Test
    public void recommendationsOpenAColumnOrOneOfItsEpisodes() throws Exception {
        FindProgramDetailFromRecommendActivity c = launch(recommendedColumn("503"));
        waitFor(() -> episodes(c).getExpandableListAdapter() != null);
        // Column 503 holds four episodes, and the first one's title shows in the bottom bar.
        assertEquals(4, episodes(c).getExpandableListAdapter().getGroupCount());
        assertEquals("音乐时光：八十年代金曲", text(c, R.id.textView5_bofangmingcheng));
        // a topic's episode beyond the first page: the column opens playing it
        Configs.fileid = "50122";
        FindListBean bean = node("501");
        FindProgramZhuantiActivity e = launch(new Intent(c, FindProgramZhuantiActivity.class).putExtra("findbean", bean));
        waitFor(() -> "早新闻：冀菜美食节".equals(text(e, R.id.textView5_bofangmingcheng)));
    }

    @Test
    public void anEpisodePlaysSeeksGoesOnAndStopsAtTheSleepTime() throws Exception {
        FindProgramDetailListActivity detail = openColumn(0);
        // The second row of the list, so the second episode; its file id is 50102.
        episodes(detail).getChildAt(1).performClick();
        // Clicking only queues a start intent; playerGets hands it to the service and returns the
        // service's player.
        ShadowMediaPlayer mp = shadowOf(playerGets());
        waitFor(() -> mp.getState() == State.STARTED && source("50102").equals(mp.getDataSource()));
        View bar = detail.findViewById(R.id.rl_play);
        // Touching down and lifting at the same point makes a tap.
        touch(bar, bar.getWidth() / 2f, 20, bar.getWidth() / 2f, 20); // the bottom bar opens the player
        RadioPlayActivity play = launch(nextStarted());
        assertEquals("早新闻：京津冀交通一体化新进展", text(play, R.id.title));
        assertEquals("主持人：李明", text(play, R.id.compere));
        SeekBar seek = (SeekBar) play.findViewById(R.id.seekBar);
        // Delivers whatever the player screen itself queued while it was set up.
        playerGets();
        waitFor(() -> seek.getMax() == 1800000);
        seek.setProgress(600000);
        // setProgress from code does not run the listener's stop-tracking callback, so the test
        // calls it directly as a lifted finger would.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        // 600000 ms of seek-bar progress becomes position 600 seconds.
        assertEquals(600, playerGets().getCurrentPosition() / 1000);
        // The next button moves on to 50103, the following episode.
        play.findViewById(R.id.imageView3).performClick(); // next
        playerGets();
        waitFor(() -> mp.getState() == State.STARTED && source("50103").equals(mp.getDataSource()));
        assertEquals("早新闻：石家庄地铁新线开通", text(play, R.id.title));
        tapOnScreen(play.findViewById(R.id.cb_play)); // pause
        playerGets();
        assertEquals(State.PAUSED, mp.getState());
        Thread.sleep(1500); // the service's progress ticks see the pause
        tapOnScreen(play.findViewById(R.id.cb_play));
        playerGets();
        waitFor(() -> mp.getState() == State.STARTED);
        // Progress is sampled after the resume and must grow from there.
        int resumedAt = seek.getProgress();
        waitFor(() -> seek.getProgress() > resumedAt); // and go on after the resume
        play.findViewById(R.id.tv_clock).performClick(); // sleep timer: 10 minutes
        // Item 1 of the timer list is the 10-minute choice, as the clock text then reads 10:00.
        View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf((ListView) options.findViewById(R.id.lv)).performItemClick(1);
        assertEquals("10:00", text(play, R.id.tv_clock));
        // Moves the main looper clock 601 seconds, one second past the 600-second timer, so the
        // pause and the toast run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(601));
        playerGets();
        assertEquals(State.PAUSED, mp.getState());
        assertEquals("时间到了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEpisodeThatEndsIsFollowedByTheNextOnce() throws Exception {
        // The main screen is created and then paused, so it is in the background while a column
        // plays.
        ActivityController<JiTingMainActivity> main = Robolectric.buildActivity(JiTingMainActivity.class).setup().pause();
        episodes(openColumn(0)).getChildAt(2).performClick(); // the 发现 tab's column
        MediaPlayer mp = playerGets();
        waitFor(() -> mp.isPlaying() && source("50103").equals(shadowOf(mp).getDataSource()));
        column.pause().stop().destroy(); // back on the main screen
        main.resume();
        // Collects every source the service prepares after the end is reached.
        java.util.List<DataSource> next = playedToItsEnd(mp);
        waitFor(mp::isPlaying);
        // Exactly one source: the next episode, started once and not again.
        assertEquals(Collections.singletonList(source("50104")), next);
    }

    @Test
    public void aShorterColumnOpenedWhileALaterEpisodePlaysStartsItsFirst() throws Exception {
        FindListBean bean = node("2004");
        Intent recomm = new Intent(RuntimeEnvironment.getApplication(), FindProgramRecommActivity.class).putExtra("findbean", bean);
        Intent fromRecommend = recommendedColumn("2001");
        // Each pass starts episode 5 of the first column, then opens a shorter column in one of
        // three ways and expects that column's first episode to take over.
        for (String first : new String[]{"50201", "200401", "200101"}) { // 燕赵夜话 (3), 音乐下午茶 (2), 新闻早班车 (2)
            episodes(openColumn(0)).getChildAt(4).performClick(); // 早安冀听's fifth: the application's position is 4
            ShadowMediaPlayer was = shadowOf(playerGets());
            waitFor(() -> source("50105").equals(was.getDataSource()));
            // 50201 comes from row 1 of the discovery list, 200401 from FindProgramRecommActivity
            // for node 2004, and 200101 from the recommendation screen for column 2001.
            Activity a = first.equals("50201") ? openColumn(1) : launch(first.equals("200401") ? recomm : fromRecommend);
            waitFor(() -> episodes(a).getExpandableListAdapter() != null);
            ShadowMediaPlayer mp = shadowOf(playerGets());
            // The shorter column's first episode replaces 50105 in the player.
            waitFor(() -> source(first).equals(mp.getDataSource()));
        }
    }

    @Test
    public void aSignedInUserFollowsAndUnfollowsAnEpisodeAndTheServerKeepsIt() {
        signIn();
        // openPlayer opens column 0, whose first episode, 50101, plays, so that is the episode
        // followed.
        CheckBox follow = (CheckBox) openPlayer().get().findViewById(R.id.cb_favorite);
        tapOnScreen(follow);
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(follow.isChecked());
        // The server's stored favourites for user 1001 now hold exactly that episode.
        assertEquals(Collections.singleton("50101"), Programs.favourites("1001"));
        tapOnScreen(follow);
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(follow.isChecked());
        assertTrue(Programs.favourites("1001").isEmpty());
    }

    @Test
    public void followingWhenSignedOutAsksToSignInAndFollowsOnceSignedIn() {
        ActivityController<RadioPlayActivity> screen = openPlayer();
        RadioPlayActivity play = screen.get();
        // Requests already logged; only the ones after this index are checked for addFav.
        int seen = RadioServer.requests.size();
        play.findViewById(R.id.cb_favorite).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A signed-out click must send no addFav request to the server.
        assertFalse(RadioServer.requests.subList(seen, RadioServer.requests.size()).toString().contains("addFav"));
        signIn();
        screen.pause().resume(); // back from the sign-in screen
        play.findViewById(R.id.cb_favorite).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        play.findViewById(R.id.cb_favorite).performClick();
        waitFor(() -> Programs.favourites("1001").isEmpty());
    }

    @Test
    public void aShorterColumnLeftOpenKeepsItsRowsWhileALongerOneGoesOn() throws Exception {
        FindProgramDetailFromRecommendActivity shorter = launch(recommendedColumn("503")); // 4 episodes
        waitFor(() -> episodes(shorter).getExpandableListAdapter() != null);
        episodes(openColumn(0)).getChildAt(4).performClick();
        ShadowMediaPlayer mp = shadowOf(playerGets());
        waitFor(() -> source("50105").equals(mp.getDataSource()));
        View bar = column.get().findViewById(R.id.rl_play);
        touch(bar, bar.getWidth() / 2f, 20, bar.getWidth() / 2f, 20);
        // The player's next button moves the longer column on from its fifth episode to its sixth.
        launch(nextStarted()).findViewById(R.id.imageView3).performClick(); // next: the sixth
        playerGets();
        waitFor(() -> source("50106").equals(mp.getDataSource()));
        // The shorter column left open behind still shows its own first episode's title.
        assertEquals("音乐时光：八十年代金曲", text(shorter, R.id.textView5_bofangmingcheng));
    }

    @Test
    public void aCallPausesTheEpisodeItsEndResumesItAndAStoppedPlayerLetsCallsAndWifiGo() throws Exception {
        episodes(openColumn(0)).getChildAt(1).performClick();
        MediaPlayer mp = playerGets();
        waitFor(mp::isPlaying);
        org.robolectric.shadows.ShadowTelephonyManager phone = shadowOf((android.telephony.TelephonyManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE));
        // Ringing pauses playback at once, with no looper idling, and going idle resumes it.
        phone.setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
        assertFalse(mp.isPlaying());
        phone.setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE);
        assertTrue(mp.isPlaying());
        // The Wi-Fi lock is read before the service is destroyed so it can be checked afterwards.
        android.net.wifi.WifiManager.WifiLock wifi = (android.net.wifi.WifiManager.WifiLock) field(MediaPlayService.class, "wifiLock").get(player.get());
        player.destroy(); // as entering a live room stops it
        player = null;
        phone.setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE);
        // A call after the service is destroyed must not restart the released player.
        assertEquals(State.END, shadowOf(mp).getState()); // its released player is not started again
        assertFalse(wifi.isHeld());
    }

    @Test
    public void historyListsWhatWasPlayedNewestFirst() {
        FindProgramDetailListActivity detail = openColumn(0); // plays the first episode
        episodes(detail).getChildAt(1).performClick();
        ListView lv = (ListView) Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get().findViewById(R.id.lv);
        // Two entries: the first episode played on opening and the second one clicked.
        assertEquals(2, lv.getAdapter().getCount());
        // Newest first, so the clicked second episode is at position 0.
        assertEquals("早新闻：京津冀交通一体化新进展", ((FindDetailBean) lv.getAdapter().getItem(0)).getName());
        // Position 1 is the first episode, and opening it shows that title in the player.
        shadowOf(lv).performItemClick(1);
        assertEquals("早新闻：春运首日客流平稳", text(launch(nextStarted()), R.id.title));
    }

    @Test
    public void aDownloadShowsProgressPausesResumesAndThenPlaysOfflineUntilDeleted() throws Exception {
        openColumn(0).findViewById(R.id.ll_multi_download).performClick();
        DownloadSubActivity pick = launch(nextStarted());
        shadowOf((ListView) pick.findViewById(R.id.lv)).performItemClick(0);
        shadowOf((ListView) pick.findViewById(R.id.lv)).performItemClick(1);
        // The two episodes picked are counted and their size is summed in the footer.
        waitFor(() -> text(pick, R.id.tv_count).equals("已选择2个文件，共7M"));
        pick.findViewById(R.id.tv_download).performClick();
        waitFor(() -> "有2个文件已加入下载队列".equals(ShadowToast.getTextOfLatestToast()));

        ListView rows = running(); // as the download tab's bar opens it
        waitFor(() -> rows.getChildCount() == 2 && state(rows).startsWith("正在下载"));
        DownloadTask task = (DownloadTask) rows.getAdapter().getItem(0);
        // A click on a running row's state icon pauses that download; a second click on the same
        // icon resumes it.
        rows.getChildAt(0).findViewById(R.id.ic_state).performClick();
        // Waits on the task manager, not on the row, until the task with that URL is recorded as
        // paused.
        waitFor(() -> DownloadTaskManager.getInstance(rows.getContext()).getDownloadingTask().stream()
                .anyMatch(t -> t.getUrl().equals(task.getUrl()) && t.getDownloadState() == DownloadState.PAUSE));
        assertEquals("已暂停", state(rows));
        assertTrue(new File(task.getFilePath(), task.getFileName()).length() < 32044);
        rows.getChildAt(0).findViewById(R.id.ic_state).performClick();
        // The running list empties once both downloads finish.
        waitFor(() -> rows.getChildCount() == 0);

        Intent done = new Intent(rows.getContext(), DownLoadCompeleteActivity.class); // as the tab's column row opens it
        ListView files = (ListView) launch(done.putExtra("parentId", "501").putExtra("parentName", "早安冀听"))
                .findViewById(R.id.download_compelete);
        assertEquals(2, files.getAdapter().getCount());
        // Finished files are stored under HBDownload, named by the episode title.
        File file = new File(Configs.DOWNLOAD_PATH_NAME + "/HBDownload/早新闻：春运首日客流平稳");
        // The stored bytes must match the server's file exactly.
        assertArrayEquals(fetch(MEDIA + "50101.wav"), Files.readAllBytes(file.toPath()));
        // The row order of the finished list is not relied on; the row is found by its title.
        int row = "早新闻：春运首日客流平稳".equals(((DownloadTask) files.getAdapter().getItem(0)).getTitle()) ? 0 : 1;
        shadowOf(files).performItemClick(row);
        assertEquals("早新闻：春运首日客流平稳", text(launch(nextStarted()), R.id.title));
        MediaPlayer mp = playerGets();
        // An offline play sets the player to the local file path rather than the server URL.
        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(mp).getDataSource());
        waitFor(mp::isPlaying);
        View r = files.getChildAt(row);
        float y = r.getTop() + r.getHeight() / 2f;
        // The finger goes down 10 pixels inside the right edge, moves to the middle and lifts at x
        // = 10, a leftward swipe that reveals the row's delete button.
        touch(files, r.getWidth() - 10, y, r.getWidth() / 2f, y, 10, y); // swipe left, tap the delete button
        ((ViewGroup) ((ViewGroup) r).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(1, files.getAdapter().getCount());
        // Deleting the row also removes the file from disk.
        assertFalse(file.exists());
    }

    @Test
    public void inTheDownloadTabsLoopNextKeepsToTheColumnsFiles() throws Exception {
        // The first episode of columns 0 and 2, so each column has one finished file.
        download(episodes(openColumn(0)), 0);
        download(episodes(openColumn(2)), 0);
        DownloadTaskManager tasks = DownloadTaskManager.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> tasks.getFinishedDownloadTask().size() == 2);
        JiTingMainActivity main = Robolectric.buildActivity(JiTingMainActivity.class).setup().get();
        main.findViewById(R.id.download).performClick();
        waitFor(() -> true);
        // The main screen keeps its download tab in a private field, read here by reflection.
        View tab = ((android.support.v4.app.Fragment) field(JiTingMainActivity.class, "mDownLoadFragment").get(main)).getView();
        waitFor(() -> ((ListView) tab.findViewById(R.id.lv)).getAdapter() != null);
        tab.findViewById(R.id.cb_cycle).performClick(); // play in a loop
        ShadowMediaPlayer mp = shadowOf(playerGets());
        // The source the loop starts with, which the next button must keep.
        DataSource first = mp.getDataSource();
        main.findViewById(R.id.anim_play).performClick(); // the bottom bar opens the player
        launch(nextStarted()).findViewById(R.id.imageView3).performClick(); // next: its column has no other file
        playerGets();
        assertEquals(first, mp.getDataSource());
    }

    @Test
    public void aDownloadWhoseFileTheServerLacksFails() {
        // Row 5, the sixth episode, whose file the server lacks.
        download(episodes(openColumn(0)), 5);
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
        ListView rows = running();
        // A failed download stays as one row showing the retry text.
        waitFor(() -> rows.getChildCount() == 1 && state(rows).equals("下载失败，点击重试"));
    }

    @Test
    public void theMainScreensDownloadTabShowsRunningAndFinishedDownloadsAndOpensThem() throws Exception {
        ExpandableListView el = episodes(openColumn(0));
        download(el, 5); // the server lacks its file: it stays unfinished
        download(el, 0);
        DownloadTaskManager tasks = DownloadTaskManager.getInstance(el.getContext());
        // One download finishes and the other fails, so each list has one entry.
        waitFor(() -> tasks.getFinishedDownloadTask().size() == 1 && tasks.getDownloadingTask().get(0).getDownloadState() == DownloadState.FAILED);
        JiTingMainActivity main = Robolectric.buildActivity(JiTingMainActivity.class).setup().get();
        main.findViewById(R.id.download).performClick();
        waitFor(() -> true);
        View tab = ((android.support.v4.app.Fragment) field(JiTingMainActivity.class, "mDownLoadFragment").get(main)).getView();
        ListView columns = (ListView) tab.findViewById(R.id.lv);
        waitFor(() -> columns.getAdapter() != null);
        assertEquals("正在下载1个节目", ((TextView) tab.findViewById(R.id.tv_SdSize)).getText().toString());
        assertEquals("共1期", ((TextView) tab.findViewById(R.id.total)).getText().toString());
        // The progress bar opens the running downloads; a column row of the tab opens that
        // column's finished files.
        tab.findViewById(R.id.progressBar1).performClick();
        ListView rows = (ListView) launch(nextStarted()).findViewById(R.id.downloadingListView);
        waitFor(() -> rows.getChildCount() == 1 && state(rows).equals("下载失败，点击重试"));
        shadowOf(columns).performItemClick(0);
        ListView files = (ListView) launch(nextStarted()).findViewById(R.id.download_compelete);
        assertEquals("早新闻：春运首日客流平稳", ((DownloadTask) files.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void onMobileDataPlayWaitsForConsentAndDownloadsAreRefused() throws Exception {
        // 0 is the mobile-data type, as opposed to the 1 (Wi-Fi) that freshProcess sets.
        FMApplication.setNetType(0);
        FindProgramDetailListActivity detail = openColumn(0); // would play the first episode
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.noWifi), ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        // Before consent is given, no service start has been requested.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        ask.findViewById(R.id.tv_play_in_back).performClick(); // 一直允许
        ShadowMediaPlayer mp = shadowOf(playerGets());
        waitFor(() -> mp.getState() == State.STARTED && source("50101").equals(mp.getDataSource()));
        ExpandableListView el = episodes(detail);
        download(el, 0);
        // Allowing play on mobile data does not allow downloads, and no task is created.
        assertEquals("请允许在数据流量下下载", ShadowToast.getTextOfLatestToast());
        assertTrue(DownloadTaskManager.getInstance(detail).getDownloadingTask().isEmpty());
    }

    @Test
    public void onMobileDataPlayingOnceAGuessedColumnPlaysItsEpisode() throws Exception {
        FMApplication.setNetType(0);
        launch(guessed(main(), 1)); // 音乐下午茶
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirms).performClick(); // 仅一次
        ShadowMediaPlayer mp = shadowOf(playerGets());
        waitFor(() -> mp.getState() == State.STARTED && source("200401").equals(mp.getDataSource()));
    }

    @Test
    public void onMobileDataAnEpisodePlayedOnceAtThePromptIsTheOneMarkedPlaying() throws Exception {
        FMApplication.setNetType(0);
        FindProgramDetailFromRecommendActivity c = launch(recommendedColumn("503"));
        waitFor(() -> episodes(c).getExpandableListAdapter() != null);
        playOnceAtThePrompt(); // the first episode, which plays as the column opens
        ExpandableListAdapter list = episodes(c).getExpandableListAdapter();
        episodes(c).getChildAt(1).performClick();
        playOnceAtThePrompt();
        // The episode clicked, the second, is the one recorded as playing.
        assertEquals(((FindDetailBean) list.getGroup(1)).getPlayURL(), Configs.nowPlayUrl);
        // the main screen goes on to the next episode when this one ends
        main();
        // The broadcast the main screen receives when an episode ends; after consent the third
        // episode must be the one playing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("nextto"));
        playOnceAtThePrompt();
        assertEquals(((FindDetailBean) list.getGroup(2)).getPlayURL(), Configs.nowPlayUrl);
    }

    @Test
    public void aRecommendedColumnsEpisodeIsKeptInTheHistory() {
        FindProgramDetailFromRecommendActivity c = launch(recommendedColumn("503"));
        waitFor(() -> episodes(c).getExpandableListAdapter() != null);
        episodes(c).getChildAt(1).performClick();
        ListView lv = (ListView) Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get().findViewById(R.id.lv);
        // The clicked episode of a recommended column becomes the newest history entry.
        assertEquals(((FindDetailBean) episodes(c).getExpandableListAdapter().getGroup(1)).getName(),
                ((FindDetailBean) lv.getAdapter().getItem(0)).getName());
    }

    @Test
    public void aRefreshedRecommendedColumnHearsThePlayerOnceUntilItCloses() {
        ActivityController<FindProgramDetailFromRecommendActivity> screen = Robolectric.buildActivity(FindProgramDetailFromRecommendActivity.class,
                recommendedColumn("503")).setup();
        FindProgramDetailFromRecommendActivity c = screen.get();
        waitFor(() -> episodes(c).getExpandableListAdapter() != null);
        int sent = RadioServer.requests.size();
        // y runs from 100 to 500, a downward drag that refreshes the list.
        touch(c.findViewById(R.id.prf_programlist), 100, 100, 100, 200, 100, 300, 100, 400, 100, 500); // pull down
        waitFor(() -> RadioServer.requests.size() > sent);
        // Lets the refresh and anything it posts within three seconds finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Object receiver = ReflectionHelpers.getField(c, "receiver");
        Intent moved = new Intent("bofangpositon");
        // After the refresh the screen's receiver must be registered for the position broadcast
        // exactly once.
        assertEquals(1, Collections.frequency(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(moved), receiver));
        screen.pause().stop().destroy();
        // Closing the screen unregisters it.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(moved).contains(receiver));
    }

    @Test
    public void aGuessedColumnOpenedWhileALiveChannelPlaysLeavesItPlayingUntilAnEpisodeIsTapped() throws Exception {
        JiTingMainActivity main = main();
        View stations = page(main, 2);
        AdapterView<?> grid = stations.findViewById(R.id.gv);
        AdapterView<?> channels = stations.findViewById(R.id.lv);
        // The station page shows 10 cells; cell 0 lists 11 channels.
        waitFor(() -> grid.getChildCount() == 10);
        grid.performItemClick(grid.getChildAt(0), 0, 0); // 河北广播
        waitFor(() -> channels.getCount() == 11);
        channels.performItemClick(channels.getChildAt(2), 2, 0); // 河北音乐广播
        launch(nextStarted());
        // The expected live stream is the URL the channel's own bean carries.
        DataSource stream = DataSource.toDataSource(((FrequencyBean) channels.getAdapter().getItem(2)).getPlayUrl());
        ShadowMediaPlayer mp = shadowOf(playerGets());
        waitFor(() -> mp.getState() == State.STARTED && stream.equals(mp.getDataSource()));
        FindProgramDetailFromRecommendActivity column = launch(guessed(main, 0)); // 新闻早班车
        waitFor(() -> episodes(column).getExpandableListAdapter() != null);
        playerGets();
        // Opening a guessed column must not replace the live stream.
        assertEquals(stream, mp.getDataSource());
        episodes(column).getChildAt(1).performClick();
        // Only tapping an episode queues a service start.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        playerGets();
        waitFor(() -> mp.getState() == State.STARTED && source("200102").equals(mp.getDataSource()));
    }

    @Test
    public void aColumnWithoutDownloadsRefusesThem() {
        FindProgramDetailListActivity detail = openColumn(1);
        detail.findViewById(R.id.ll_multi_download).performClick();
        assertEquals(detail.getString(R.string.noDownload), ShadowToast.getTextOfLatestToast());
        // Refused downloads start no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTopicsLastEpisodeEndsAndTheBottomBarStillNamesAndPlaysIt() throws Exception {
        Configs.fileid = "50122";
        FindListBean bean = node("501");
        FindProgramZhuantiActivity e = launch(new Intent(RuntimeEnvironment.getApplication(), FindProgramZhuantiActivity.class).putExtra("findbean", bean));
        waitFor(() -> "早新闻：冀菜美食节".equals(text(e, R.id.textView5_bofangmingcheng)));
        MediaPlayer mp = playerGets();
        // After 50122 ends, 50123 follows; after 50123 ends, it stays the source.
        for (String next : new String[]{"50123", "50123"}) { // the last episode follows, and nothing follows it
            waitFor(mp::isPlaying);
            playedToItsEnd(mp);
            waitFor(() -> source(next).equals(shadowOf(mp).getDataSource()));
        }
        tapOnScreen(e.findViewById(R.id.cb_play)); // pause
        playerGets();
        tapOnScreen(e.findViewById(R.id.cb_play)); // and play: the last episode again
        playerGets();
        assertEquals("早新闻：年货市场供应充足", text(e, R.id.textView5_bofangmingcheng));
        // The play box stays checked, matching the player.
        assertTrue(((CheckBox) e.findViewById(R.id.cb_play)).isChecked());
    }

    @Test
    public void aRefreshedColumnStillGoesOnOneEpisodeAtATime() throws Exception {
        FindProgramDetailListActivity detail = openColumn(0);
        int sent = RadioServer.requests.size();
        touch(detail.findViewById(R.id.prf_programlist), 100, 100, 100, 200, 100, 300, 100, 400, 100, 500); // pull down
        waitFor(() -> RadioServer.requests.size() > sent);
        // Lets the refresh finish before an episode is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        episodes(detail).getChildAt(0).performClick();
        MediaPlayer mp = playerGets();
        waitFor(() -> mp.isPlaying() && source("50101").equals(shadowOf(mp).getDataSource()));
        java.util.List<DataSource> next = playedToItsEnd(mp);
        waitFor(mp::isPlaying);
        // Only the next episode follows, once, even after a refresh.
        assertEquals(Collections.singletonList(source("50102")), next);
    }

    @Test
    public void offlineTheSortBarOfAnEmptyColumnDoesNothing() throws Exception {
        FindListBean bean = node("501");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline before the column opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        FindProgramDetailListActivity detail = launch(new Intent(RuntimeEnvironment.getApplication(),
                FindProgramDetailListActivity.class).putExtra("findbean", bean));
        detail.findViewById(R.id.ll_paixu).performClick();
        waitFor(() -> true);
        // The column never loaded, and sorting it adds no rows.
        assertEquals(0, episodes(detail).getChildCount());
    }

    /** The column the server describes under nodeID. */
    private static FindListBean node(String nodeID) throws Exception {
        // The server's answer is decoded as UTF-8, parsed as a JSON array of FindListBean and only
        // its first element is used.
        return JSON.parseArray(new String(fetch(
                "http://app.radio.example/bvradio_app/service/cms?functionName=getNodeInfo&nodeID=" + nodeID), "UTF-8"), FindListBean.class).get(0);
    }

    /** Plays mp to its end; the sources the service goes on to, as its player is handed them. */
    private java.util.List<DataSource> playedToItsEnd(MediaPlayer mp) throws Exception {
        // A copy-on-write list, so additions from whatever thread prepares the player and the
        // test's later reads never clash.
        java.util.List<DataSource> next = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The new provider records each source prepared from here on and still reports the same
        // 30-minute duration; it stays installed until the next test's freshProcess.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            next.add(source);
            return new ShadowMediaPlayer.MediaInfo(1800000, 0);
        });
        // 1799000 ms is one second before the 1800000 ms end.
        mp.seekTo(1799000); // to its end
        // Two seconds of main-looper time carry playback past the end so completion runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Delivers the start intents queued once the episode ended.
        playerGets();
        return next;
    }

    /** The columns of type 10 as the discovery page opens them, and the one at row opened. */
    private FindProgramDetailListActivity openColumn(int row) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FindListActivity.class);
        // typeid 10 and the name are the extras this list screen is opened with; the list must
        // reach four rows before a row is clicked.
        ListView lv = (ListView) launch(i.putExtra("findname", "新闻").putExtra("typeid", "10")).findViewById(R.id.lv_findlist);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        shadowOf(lv).performItemClick(row);
        // Builds the detail screen from the intent the click queued and keeps its controller in
        // column.
        FindProgramDetailListActivity detail = (column = Robolectric.buildActivity(FindProgramDetailListActivity.class, nextStarted()).setup()).get();
        waitFor(() -> episodes(detail).getExpandableListAdapter() != null);
        return detail;
    }

    /** What the cell at position of the download tab's 猜你喜欢 opens. */
    private static Intent guessed(JiTingMainActivity main, int position) throws Exception {
        // The download tab must be shown before its guess cells exist.
        main.findViewById(R.id.download).performClick();
        android.support.v4.app.Fragment tab = (android.support.v4.app.Fragment) field(JiTingMainActivity.class, "mDownLoadFragment").get(main);
        waitFor(() -> tab.getView() != null);
        ViewGroup cells = tab.getView().findViewById(R.id.fpl_guess);
        // Waits until the cell at position has been added.
        waitFor(() -> cells.getChildCount() > position);
        cells.getChildAt(position).performClick();
        return nextStarted();
    }

    /**
     * Opens column 0, taps its bottom bar and sets up the player screen that tap queued.
     */
    private ActivityController<RadioPlayActivity> openPlayer() {
        View bar = openColumn(0).findViewById(R.id.rl_play);
        touch(bar, bar.getWidth() / 2f, 20, bar.getWidth() / 2f, 20);
        return Robolectric.buildActivity(RadioPlayActivity.class, nextStarted()).setup();
    }

    /** Downloads the episode at group's row through its actions. */
    private static void download(ExpandableListView el, int group) {
        // The toggle on a group row shows that episode's actions as the next view in the list, so
        // the download button is looked up at group + 1.
        el.getChildAt(group).findViewById(R.id.img_kaiguan).performClick();
        // getChildAt counts views, so group is also a view index only while no earlier group is
        // expanded.
        waitFor(() -> el.getChildAt(group + 1).findViewById(R.id.fv_download) != null);
        el.getChildAt(group + 1).findViewById(R.id.fv_download).performClick();
    }

    /** The running downloads, as the download tab's bar opens them. */
    private static ListView running() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DownloadListActivity.class);
        // isDownloaded false and an empty parentId open the list of running downloads.
        return (ListView) launch(i.putExtra("isDownloaded", false).putExtra("parentId", "")).findViewById(R.id.downloadingListView);
    }

    /** Delivers the app's start requests to MediaPlayService as Android would; its player. */
    private MediaPlayer playerGets() throws Exception {
        // Drains every queued start intent in order, not just the first one.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // The service is created only once; later intents reach the same instance, as on a
            // device.
            player = player != null ? player : Robolectric.buildService(MediaPlayService.class).create();
            // Flags 0 and the next start id.
            player.withIntent(i).startCommand(0, ++starts);
        }
        // Reads the service's private player; a test calls this only after something has started
        // the service, since player would still be null.
        return (MediaPlayer) field(MediaPlayService.class, "mediaPlayer").get(player.get());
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
        // Sets the in-memory sign-in state and the stored one, since the app reads either.
        app.setLoginFlag(true);
        app.setLoginResultBean(user);
        // Mode 0 is a private preferences file, and commit writes it synchronously before the test
        // goes on.
        app.getSharedPreferences("loginname", 0).edit().putString("userid", "1001").putString("username", "听友1001")
                .putString("phonenum", "13800000001").putString("point", "20").putString("status", "1").commit();
    }

    /** A finger put down at the first point, moved through the others, lifted at the last. */
    private static void touch(View v, float... xy) {
        // Every event shares one timestamp.
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first point is a down and the last an up; two points therefore make a tap, and
            // xy must hold an even count of values.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[i], xy[i + 1], 0));
        }
    }

    /** What a recommendation of the column id starts. */
    private static Intent recommendedColumn(String id) {
        // The id extra carries the column id of the recommendation.
        return new Intent(RuntimeEnvironment.getApplication(), FindProgramDetailFromRecommendActivity.class).putExtra("id", id);
    }

    /** Answers the mobile-data prompt, once it shows, with 仅一次. */
    private static void playOnceAtThePrompt() {
        // Waits until the dialog is showing, not only created, before tapping it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirms).performClick();
    }

    private static ExpandableListView episodes(Activity a) {
        // Each column screen uses the same list id, so one helper serves all of them.
        return (ExpandableListView) a.findViewById(R.id.expandableListView1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String state(ListView rows) {
        // An empty list gives "", so callers can wait on it before any row appears.
        return rows.getChildCount() == 0 ? "" : ((TextView) rows.getChildAt(0).findViewById(R.id.state_tv)).getText().toString();
    }

    private static DataSource source(String fileID) {
        // The BVUUID query uses the device UUID, so the expected source matches the URL the app
        // builds for this device.
        return DataSource.toDataSource(MEDIA + fileID + ".wav?BVUUID=a-"
                + com.bradenia.jiting.jwzt.untils.DeviceUtils.getDeviceUUID(RuntimeEnvironment.getApplication()));
    }

    private static java.lang.reflect.Field field(Class<?> c, String name) throws Exception {
        // getDeclaredField only finds fields declared on c itself, not ones it inherits.
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
