/*
 * Drives the main screen, its pages and the screens they open under Robolectric, checking that
 * lists show what the radio server returns and that clicks start the intended screens with the
 * intended extras. Each test starts with the network type at 1, external storage mounted and the
 * first-radio flag off. After each, version 2.0 is withdrawn from the server so that a release
 * staged by one test offers no update to the next. Pages are reached through main() and page(),
 * and texts() walks a view tree so whole pages can be compared in order. Screens driven through
 * controllers are ended with back() so their late answers cannot reach later tests.
 */
package com.bradenia.jiting.jwzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.activity.CommunityFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.FamousDetailFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.FindListActivity;
import com.bradenia.jiting.jwzt.activity.FindProgramRecommActivity;
import com.bradenia.jiting.jwzt.activity.JiTingMainActivity;
import com.bradenia.jiting.jwzt.activity.RadioLivePlayActivity;
import com.bradenia.jiting.jwzt.activity.RadioLivePlayFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.SignH5Activity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.AdversBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.PicBean;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.receiver.MyNetReceiver;
import com.bradenia.jiting.jwzt.service.RefreshNewDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import radio.server.RadioServer;

public class HomeTest extends AppTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void freshProcess() {
        // FMApplication's flags are static and outlive a test, so each one starts from known
        // values. Mounted storage lets the app write downloads and saved images.
        FMApplication.setFirstRadio(false);
        FMApplication.setNetType(1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void noNewVersion() {
        radio.server.Home.withdraw("2.0");
    }

    /** Presses back on the screen, and ends it as Android then does: answers it asked for, coming late, would rebuild its pages under the next test. */
    private static void back(ActivityController<?> screen) {
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
    }

    private static List<String> texts(View v) {
        // Depth-first: a view's own text comes before its children's, and empty texts are skipped,
        // so the result follows layout order and tests compare it exactly.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // The instanceof check in the condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static void waitForTexts(View v, String... expected) {
        // Waits for an exact, ordered match, so an extra or missing row keeps it waiting.
        waitFor(() -> texts(v).equals(Arrays.asList(expected)));
    }

    @Test
    public void theTabsSwitchAndTheDownloadTabShowsTheServersGuesses() {
        JiTingMainActivity a = main();
        // Each pair is a tab button and a view that only that tab's page shows.
        int[][] tabs = {{R.id.download, R.id.home_download_scroller}, {R.id.campus, R.id.home_community_scroller},
                {R.id.mine, R.id.rl_user}, {R.id.index, R.id.mViewPager_1}};
        for (int[] tab : tabs) {
            a.findViewById(tab[0]).performClick();
            // Idling lets the switch the click started finish before visibility is checked.
            shadowOf(Looper.getMainLooper()).idle();
            for (int[] other : tabs) {
                View v = a.findViewById(other[1]);
                // Only the clicked tab's view may be shown; a view absent from the hierarchy
                // counts as not shown.
                assertEquals(other == tab, v != null && v.isShown());
            }
        }
        a.findViewById(R.id.download).performClick();
        waitForTexts(a.findViewById(R.id.home_download_scroller).findViewById(R.id.fpl_guess), "新闻早班车", "音乐下午茶", "路况直通车");
    }

    @Test
    public void recommendationsShowTheServersListsAndARecommendedRadioOpensItsPlayer() {
        // Page 0 of the main screen is the recommendation page.
        View page = page(main(), 0);
        waitForTexts(page.findViewById(R.id.fpl_guess), "新闻早班车", "音乐下午茶", "路况直通车");
        waitForTexts(page.findViewById(R.id.fpl_recommand), "财经夜话", "故事会", "交通广播听友会");
        ViewGroup radios = page.findViewById(R.id.ll_nav);
        // Four radio entries; the third opens the live player with its station's channel list and
        // the chosen index.
        waitFor(() -> radios.getChildCount() == 4);
        radios.getChildAt(2).performClick();
        Intent player = nextStarted();
        assertEquals(RadioLivePlayFromRecommendActivity.class.getName(), player.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<FrequencyBean> channels = (List<FrequencyBean>) player.getSerializableExtra("listfrequence");
        // lvposition indexes into listfrequence, so together they must name the tapped channel.
        assertEquals("河北交通广播", channels.get(player.getIntExtra("lvposition", -1)).getName());
        ((ViewGroup) page.findViewById(R.id.fpl_guess)).getChildAt(1).performClick();
        Intent programme = nextStarted();
        assertEquals(FindProgramRecommActivity.class.getName(), programme.getComponent().getClassName());
        assertEquals("音乐下午茶", ((FindListBean) programme.getSerializableExtra("findbean")).getName());
        ExpandableListView episodes = ((FindProgramRecommActivity) launch(programme)).findViewById(R.id.expandableListView1);
        // The programme screen loads its own episodes, and two groups is the server's count for
        // this programme.
        waitFor(() -> episodes.getExpandableListAdapter() != null && episodes.getExpandableListAdapter().getGroupCount() == 2);
    }

    @Test
    public void aRecommendedProgrammeOpensAfterAChannelPlayedAtAPlacePastItsEpisodes() {
        View page = page(main(), 0);
        ViewGroup radios = page.findViewById(R.id.ll_nav);
        waitFor(() -> radios.getChildCount() == 4);
        radios.getChildAt(3).performClick(); // 河北音乐广播, third in its station's list
        // The player is built from a controller so back() can end it afterwards.
        ActivityController<?> live = Robolectric.buildActivity(RadioLivePlayFromRecommendActivity.class, nextStarted()).setup();
        app().sendBroadcast(new Intent("isplay").putExtra("state", 0)); // the player reports it playing
        shadowOf(Looper.getMainLooper()).idle();
        // The player screen is ended fully, so its requests cannot fill views during the steps
        // below.
        back(live);
        ViewGroup guess = page.findViewById(R.id.fpl_guess);
        waitFor(() -> guess.getChildCount() == 3);
        guess.getChildAt(1).performClick(); // 音乐下午茶, two episodes
        FindProgramRecommActivity programme = launch(nextStarted());
        ExpandableListView episodes = programme.findViewById(R.id.expandableListView1);
        waitFor(() -> episodes.getExpandableListAdapter() != null && episodes.getExpandableListAdapter().getGroupCount() == 2);
        // The channel played at index 2 while this programme has only two episodes, indices 0 and
        // 1. The now-playing label must stay empty rather than point past its episodes.
        assertEquals("", ((TextView) programme.findViewById(R.id.textView5_bofangmingcheng)).getText().toString());
    }

    @Test
    public void aHotCommunityAHostABannerAndMorePodcastsOpenFilledScreens() throws Exception {
        View page = page(main(), 0);
        ViewGroup hot = page.findViewById(R.id.fpl_hot);
        waitFor(() -> hot.getChildCount() == 3);
        // The second hot community opens its recommend screen, which must list posts and show its
        // name.
        hot.getChildAt(1).performClick();
        CommunityFromRecommendActivity community = launch(nextStarted());
        AdapterView<?> posts = community.findViewById(R.id.lv_interaction);
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > 0);
        assertEquals("音乐之声", ((TextView) community.findViewById(R.id.tv_username)).getText().toString());
        AdapterView<?> famous = page.findViewById(R.id.lv_famous);
        waitFor(() -> famous.getAdapter() != null && famous.getAdapter().getCount() == 2);
        // The second host row opens its detail screen, which shows the host's name once loaded.
        famous.performItemClick(famous.getAdapter().getView(1, null, famous), 1, 1);
        FamousDetailFromRecommendActivity host = launch(nextStarted());
        waitFor(() -> "王芳".equals(((TextView) host.findViewById(R.id.zhuchiren)).getText().toString()));
        AdapterView<?> banners = page.findViewById(R.id.lv_strip1);
        waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);
        // The first banner opens a web screen whose page the server serves with this heading.
        banners.performItemClick(banners.getAdapter().getView(0, null, banners), 0, 0);
        WebView banner = ((SignH5Activity) launch(nextStarted())).findViewById(R.id.webview);
        assertTrue(new String(fetch(shadowOf(banner).getLastLoadedUrl()), "UTF-8").contains("<h1>冀听新春特别节目</h1>"));
        // More podcasts opens the list screen with three items.
        page.findViewById(R.id.tv_more_caster).performClick();
        AdapterView<?> podcasts = ((FindListActivity) launch(nextStarted())).findViewById(R.id.lv_findlist);
        waitFor(() -> podcasts.getAdapter() != null && podcasts.getAdapter().getCount() == 3);
        assertTrue(texts(podcasts.getAdapter().getView(2, null, podcasts)).contains("乡村大喇叭"));
    }

    /** The stations page once it shows the server's stations and recommended channels. */
    private static View stations() {
        View page = page(main(), 2);
        AdapterView<?> grid = page.findViewById(R.id.gv);
        AdapterView<?> channels = page.findViewById(R.id.lv);
        // Ten station tiles drawn and three recommended channels mean both requests have answered.
        waitFor(() -> grid.getChildCount() == 10 && channels.getCount() == 3);
        return page;
    }

    @Test
    public void stationsShowTheServersStationsAndTheirChannelsOnAirAndAChannelOpensTheLivePlayer() {
        View page = stations();
        AdapterView<?> grid = page.findViewById(R.id.gv);
        AdapterView<?> channels = page.findViewById(R.id.lv);
        // The first two texts in the grid are the first two station names.
        assertEquals(Arrays.asList("河北广播", "石家庄广播"), texts(grid).subList(0, 2));
        // texts(channels) walks each row's child views, so index 1 is the second text found, and
        // it must start with the on-air prefix.
        waitFor(() -> texts(channels).contains("河北音乐广播") && texts(channels).get(1).startsWith("正在直播："));
        // Choosing the second station reloads the channels for it, two of them, and sets the
        // heading to its name.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        waitFor(() -> channels.getCount() == 2 && texts(channels).contains("石家庄交通广播"));
        assertEquals("石家庄广播", ((TextView) page.findViewById(R.id.ftv_recommand)).getText().toString());
        channels.performItemClick(channels.getChildAt(1), 1, 0);
        Intent player = nextStarted();
        assertEquals(RadioLivePlayActivity.class.getName(), player.getComponent().getClassName());
        // The live player gets the tapped row's index as lvposition.
        assertEquals(1, player.getIntExtra("lvposition", -1));
    }

    @Test
    public void aChannelAtThePlaceOfTheOnePlayingInAnotherStationIsNotTakenForIt() {
        // Kept as a controller so the main screen can be paused and resumed later.
        ActivityController<JiTingMainActivity> main = Robolectric.buildActivity(JiTingMainActivity.class).setup();
        View page = page(main.get(), 2);
        AdapterView<?> grid = page.findViewById(R.id.gv);
        AdapterView<?> channels = page.findViewById(R.id.lv);
        waitFor(() -> grid.getChildCount() == 10 && channels.getCount() == 3);
        grid.performItemClick(grid.getChildAt(1), 1, 0); // 石家庄广播
        waitFor(() -> texts(channels).contains("石家庄交通广播"));
        channels.performItemClick(channels.getChildAt(1), 1, 0);
        // Plays the second channel of the second station, then ends the player.
        back(Robolectric.buildActivity(RadioLivePlayActivity.class, nextStarted()).setup()); // plays 石家庄交通广播
        grid.performItemClick(grid.getChildAt(0), 0, 0); // 河北广播
        waitFor(() -> texts(channels).contains("河北交通广播"));
        // Pause and resume bring the page back as a return from the player does. Row 1 of this
        // station now sits at the index the playing channel had in the other station.
        main.pause().resume();
        assertTrue(((CheckBox) channels.getAdapter().getView(1, null, channels).findViewById(R.id.img_play)).isChecked()); // not marked playing
        channels.performItemClick(channels.getChildAt(1), 1, 0);
        Intent player = nextStarted();
        @SuppressWarnings("unchecked")
        List<FrequencyBean> list = (List<FrequencyBean>) player.getSerializableExtra("listfrequence");
        // The tap must open this station's channel at index 1, not the one that was playing.
        assertEquals("河北交通广播", list.get(player.getIntExtra("lvposition", -1)).getName());
    }

    @Test
    public void discoveryShowsTheServersTypesAndPodcastsAndATypeOpensItsList() {
        View page = page(main(), 1);
        // The eight type tiles, in order.
        waitForTexts(page.findViewById(R.id.gv_discover), "财经", "故事", "文艺", "生活", "农业", "旅游", "健康", "体育");
        // The podcast texts alternate a podcast's title with its station.
        waitForTexts(page.findViewById(R.id.fpl_best_caster), "夜色温柔", "河北文艺广播", "幽默一刻", "河北生活广播",
                "乡村大喇叭", "河北农民广播", "民谣之夜", "河北音乐广播");
        // The traffic shortcut opens FindListActivity with fixed name and type id extras.
        page.findViewById(R.id.riv_traffic_click).performClick();
        Intent list = nextStarted();
        assertEquals(FindListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("交通", list.getStringExtra("findname"));
        assertEquals("11", list.getStringExtra("typeid"));
        AdapterView<?> columns = ((FindListActivity) launch(list)).findViewById(R.id.lv_findlist);
        // That type's list holds a single column.
        waitFor(() -> columns.getAdapter() != null && columns.getAdapter().getCount() == 1 && texts(columns).contains("路况直通车"));
    }

    @Test
    public void aStationWhoseChannelsFailToLoadShowsTheLoadFailure() throws Exception {
        View page = stations();
        AdapterView<?> grid = page.findViewById(R.id.gv);
        AdapterView<?> channels = page.findViewById(R.id.lv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // toasts of the start are over
        // The reset leaves only the toast from the failed load for the wait below to see.
        ShadowToast.reset();
        // With the server stopped, the station's channel request fails.
        RadioServer.stop();
        try {
            grid.performItemClick(grid.getChildAt(1), 1, 0);
            waitFor(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarting in finally keeps later tests served even if the wait times out.
            RadioServer.start();
        }
        // The previous station's three channels stay listed after the failure.
        assertEquals(3, channels.getCount());
    }

    @Test
    public void aNewerVersionOffersTheUpdateWhichDownloadsAndInstallsTheApk() throws Exception {
        main();
        // The main screen asks the server for an update when it starts.
        waitFor(() -> RadioServer.requests.stream().anyMatch(r -> r.contains("getAppUpdate")));
        // A second of idling gives any popup time to appear before checking that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull("the current version offers nothing", shadowOf(app()).getLatestPopupWindow());

        // Stages release 2.0 on the server; the @After method withdraws it again.
        radio.server.Home.release("2", "2.0", "修复了播放问题", "0");
        main();
        PopupWindow[] popup = new PopupWindow[1];
        waitFor(() -> (popup[0] = shadowOf(app()).getLatestPopupWindow()) != null);
        // The popup joins the version and its notes with a newline.
        assertTrue(texts(popup[0].getContentView()).containsAll(Arrays.asList("发现新版本", "新版本号：2.0\n修复了播放问题", "立即更新")));
        popup[0].getContentView().findViewById(R.id.ftv_update).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file behind the installer intent must hold the APK the server serves for 2.0,
        // compared as UTF-8 text.
        assertEquals(radio.server.Home.apk("2.0"), new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void anUpdateThatFailsToDownloadClosesItsDialogAndSaysSo() {
        // 2.1 is staged here and withdrawn below, after the popup is up, so the download fails.
        radio.server.Home.release("2", "2.1", "修复了播放问题", "0");
        JiTingMainActivity main = main();
        PopupWindow[] popup = new PopupWindow[1];
        waitFor(() -> (popup[0] = shadowOf(app()).getLatestPopupWindow()) != null);
        radio.server.Home.withdraw("2.1"); // the server no longer serves its file
        popup[0].getContentView().findViewById(R.id.ftv_update).performClick();
        waitFor(() -> "获取最新apk失败".equals(ShadowToast.getTextOfLatestToast()));
        // mPb is private, so reflection reads the ProgressDialog, which must close after the
        // failure toast.
        android.app.ProgressDialog downloading = org.robolectric.util.ReflectionHelpers.getField(main, "mPb");
        waitFor(() -> !downloading.isShowing());
    }

    @Test
    public void theAdOfThisLaunchIsDownloadedForTheNext() {
        // The ad image's saved path is deleted first, so only this launch can create it.
        File saved = new File(Environment.getExternalStorageDirectory() + "/HB/images/guanggao.png.jpg");
        saved.delete();
        AdversBean ad = new AdversBean();
        ad.setPic(new ArrayList<>());
        // Seven pictures, each with a URL under the image base.
        for (int i = 0; i < 7; i++) {
            ad.getPic().add(new PicBean());
            ad.getPic().get(i).setUrl(Configs.Base_img + "ad2_" + i + ".jpg");
        }
        // The ad bean is handed to the main screen as its "bean" extra.
        Robolectric.buildActivity(JiTingMainActivity.class, new Intent(app(), JiTingMainActivity.class).putExtra("bean", ad)).setup();
        waitFor(() -> saved.length() > 0);
        // The file must decode to a bitmap 64 pixels wide, so a partial or non-image file fails.
        assertEquals(64, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void aSavedUserIsSignedInAgainAtStart() {
        // A stored phone and password with no sign-in in memory stand for a user from an earlier
        // run.
        app().getSharedPreferences("loginname", 0).edit().putString("phonenum", "13800000001").putString("pwd", "listen101").commit();
        FMApplication apps = (FMApplication) main().getApplication();
        // The sign-in at start is asynchronous; after it come the user id, the stored name and a
        // credit-rule request for that user.
        waitFor(apps::isLoginFlag);
        assertEquals("101", apps.getLoginResultBean().getUserID());
        assertEquals("听友小王", app().getSharedPreferences("loginname", 0).getString("username", null));
        waitFor(() -> RadioServer.requests.stream().anyMatch(r -> r.contains("functionName=getCreditRule&userID=101")));
    }

    @Test
    public void theMainScreenStartsTheRefreshServiceAndTheUpdateBroadcastRepeatsIt() {
        ActivityController<JiTingMainActivity> main = Robolectric.buildActivity(JiTingMainActivity.class).setup();
        // Creating the screen starts the service exactly once.
        assertEquals(RefreshNewDataService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedService());
        main.pause().stop().destroy(); // the broadcast's schedule outlives the screen (and five minutes of a drawn screen are slow)
        // Five minutes of looper time fire the scheduled broadcast, which starts the service
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(RefreshNewDataService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void anOpenedPushOpensTheMainScreenWhichOpensThePushedItem() {
        // The message's extra names the pushed item; the opened-notification broadcast that
        // follows starts the main screen.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"JWZTID\":\"p1\"}"));
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        Intent main = nextStarted();
        assertEquals(JiTingMainActivity.class.getName(), main.getComponent().getClassName());
        // Launching the main screen opens the pushed item as a recommended community with id 102.
        launch(main);
        Intent pushed = nextStarted();
        assertEquals(CommunityFromRecommendActivity.class.getName(), pushed.getComponent().getClassName());
        assertEquals("102", pushed.getStringExtra("id"));
    }

    @Test
    public void aNetworkChangeShowsTheCodesMessage() {
        JiTingMainActivity a = main();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The receiver is found by type among the registered receivers.
        BroadcastReceiver net = shadowOf(app()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof MyNetReceiver).findFirst().get().broadcastReceiver;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        String[] expected = {"网络已断开", "已连接WiFi"};
        // First no active network, then Wi-Fi connected, each paired with its expected toast.
        NetworkInfo[] networks = {null, wifi};
        for (int i = 0; i < 2; i++) {
            shadowOf(cm).setActiveNetworkInfo(networks[i]);
            // Android hands a receiver an activity registered that activity as its context
            net.onReceive(a, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Idling lets the toast show before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
        }
    }
}
