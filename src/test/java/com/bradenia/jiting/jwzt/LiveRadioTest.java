/*
 * Robolectric tests that drive the radio app's live-play screens, programme list, bookings, alarms
 * and sleep timer through their views, and check which stream the media service prepares. Each
 * test opens screens with open, which keeps their controllers so stopService can destroy them. It
 * hands the service commands the screens started to one MediaPlayService through runServices. The
 * shadow player adds each data source it is given to played, and a receiver for "isplay" adds each
 * reported state to states. waitPlaying reads the last entry of both. Expected values come from
 * the same URLs the app fetches, parsed with JSON.parseArray.
 */
package com.bradenia.jiting.jwzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.activity.*;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.*;
import com.bradenia.jiting.jwzt.dbuntils.*;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.receiver.ButtonBroadcastReceiver;
import com.bradenia.jiting.jwzt.request.utils.TimeManager;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.untils.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.time.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Uses the helpers fetch, waitFor, nextStarted and tapOnScreen, which it inherits.
 */
public class LiveRadioTest extends AppTestBase {

    /**
     * Data sources in the order the shadow player was given them; the last entry is the stream now
     * set. Both lists are copy-on-write, as entries may be added by threads other than the one
     * reading them.
     */
    private final List<DataSource> played = new CopyOnWriteArrayList<>();
    /**
     * The state extra of each "isplay" broadcast, -1 when absent; the tests read 0 as playing and
     * 1 as paused.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    /**
     * Built from the first started-service Intent and reused for all later commands, so they share
     * one instance as in one process; null until a screen starts the service.
     */
    private ServiceController<MediaPlayService> service;
    /**
     * The screens this test opened and has not ended. A screen left with back is destroyed at once, as
     * Android does, and the rest when the test ends. Without its window a screen no longer rebuilds its
     * pages when an answer it asked for comes late, so it no longer reports a page shown and sets the
     * page last played (Configs.scrollPosition, scrollPositionRecommend) under the next screen, of this
     * test or the next.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void freshProcess() throws Exception {
        FMApplication.setNetType(1); // Wi-Fi, as the main screen's network receiver records it
        ((FMApplication) app()).setPlayFlag(0);
        Configs.huiFang = "live";
        Configs.scrollPosition = 0;
        Configs.isClickFirst = false;
        // No sleep timer left counting from an earlier test.
        TimeManager.getInstance().setRemainingSeconds(0);
        // The private static alertDialog is cleared by reflection, so no dialog from an earlier
        // test's screen stays held there.
        java.lang.reflect.Field dialog = DialogUtils.class.getDeclaredField("alertDialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        // Empties the booking and alarm tables, so a test that finds them empty or reads row 0
        // sees only its own rows.
        YuYueBuser booked = new YuYueBuser(app());
        booked.getListall().forEach(booked::detel);
        AlarmColorDBuser alarms = new AlarmColorDBuser(app());
        alarms.getListall().forEach(alarms::detel);
        // Each prepare reports a 60 000 ms duration with no preparation delay; one test swaps in a
        // 3000 ms delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        // Registered on the application rather than a screen, so state reports are heard whichever
        // screen is open.
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                states.add(i.getIntExtra("state", -1));
            }
        }, new IntentFilter("isplay"));
    }

    @org.junit.After
    public void stopService() {
        screens.forEach(ActivityController::destroy); // not paused first: the analytics would end a session on into the next test
        if (service != null) {
            service.destroy(); // ends the service's progress thread of a programme played back
        }
    }

    private static String get(String url) throws Exception {
        // Body of url, decoded as UTF-8 from the inherited fetch.
        return new String(fetch(url), "UTF-8");
    }

    private static List<FrequencyBean> channels(String stationID) throws Exception {
        // The station id is appended to the frequency URL; the tests use "100", "200" and "300".
        return JSON.parseArray(get(Configs.Url_Radio_frequency + stationID), FrequencyBean.class);
    }

    /** The channel's programme list of today, as the live screen and the programme list ask for it. */
    private static List<RadioStationProgramBean> todaysProgrammes(String channelID) throws Exception {
        // The URL takes the channel id and today's date in ISO form. The programmes sit as a JSON
        // string under channel.programes, so they are parsed a second time.
        return JSON.parseArray(JSON.parseObject(get(String.format(Configs.Url_Radio_Program, channelID, LocalDate.now())))
                .getJSONObject("channel").getString("programes"), RadioStationProgramBean.class);
    }

    /** What the home tab's channel list (RadioStationDetailFragment) starts for a row of a station. */
    private static Intent liveIntent(int station, int channel) throws Exception {
        // The lists go in as ArrayList so the Intent carries them as Serializable extras. station
        // indexes the station list, and channel indexes the row within that station's channels.
        List<RadioStationBean> stations = JSON.parseArray(get(Configs.Url_Radio_Station), RadioStationBean.class);
        return new Intent(app(), RadioLivePlayActivity.class).putExtra("listradio", new ArrayList<>(stations))
                .putExtra("listfrequence", new ArrayList<>(channels(stations.get(station).getStationID())))
                .putExtra("position", station).putExtra("lvposition", channel).putExtra("tag", "live").putExtra("isControll", "no");
    }

    /** Starts the activity an Intent names, as launch does, and keeps it to end. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws Exception {
        // setup takes the screen through create, start, resume and visible. The class is read from
        // the Intent's component, so a test can open whatever Intent nextStarted returns.
        ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Presses back on the screen, which finishes, and destroys it as Android then does. */
    private void back(Activity a) {
        // onBackPressed only finishes, so the controller still has to be paused, stopped and
        // destroyed. It leaves screens first, so stopService does not destroy it a second time.
        a.onBackPressed();
        // Throws if a was not opened through open.
        ActivityController<?> screen = screens.stream().filter(s -> s.get() == a).findFirst().get();
        screens.remove(screen);
        screen.pause().stop().destroy();
    }

    /**
     * Runs the service commands the app started on one service instance, as Android does. A command
     * reports the player's state from a thread of its own, and the looper turns only once that thread
     * has ended (startCommand would turn it at once): on a device that report comes long before a
     * stream has prepared, while here the player prepares on that turn, and a report read before it but
     * sent after it would stand as the last one.
     */
    private void runServices() {
        // Drains the queue of started services. A screen may queue more than one command, and each
        // is run in order.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.buildService(MediaPlayService.class, i).create();
            }
            // The threads alive before the command. Any new thread named Thread-N afterwards is
            // taken as one the command started.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            // Flags 0 and startId 1 for every command.
            service.get().onStartCommand(i, 0, 1);
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(t) && t.getName().startsWith("Thread-")) { // new Thread(...), not a pool's
                    try {
                        // Waits up to 5 s for each thread; one still running after that is left
                        // behind.
                        t.join(5000);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            // The main looper turns only now, so the player's prepare and its callbacks follow the
            // state report.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the service plays url and reports playing. */
    private void waitPlaying(String url) {
        // Each poll runs pending commands first, since a screen may start the service again on any
        // turn. Playing means the last source equals url's DataSource and the last state is 0.
        waitFor(() -> {
            runServices();
            return !played.isEmpty() && played.get(played.size() - 1).equals(DataSource.toDataSource(url))
                    && states.get(states.size() - 1) == 0;
        });
    }

    private RadioLivePlayActivity playing(int station, int channel) throws Exception {
        RadioLivePlayActivity a = open(liveIntent(station, channel));
        // The URL is read from the screen's own listfrequence extra, so it is the stream of the
        // very row the screen was given.
        waitPlaying(((List<FrequencyBean>) a.getIntent().getSerializableExtra("listfrequence")).get(channel).getPlayUrl());
        return a;
    }

    private static String tx(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void pick(AdapterView<?> list, int position) {
        // The row passed to the click is built fresh by the adapter, and position also serves as
        // the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** View id of the list's row at position, as the adapter binds it. */
    private static View cell(ListView lv, int position, int id) {
        // getView gets no recycled view, so the row shows what the adapter binds now. Clicks on it
        // reach the listeners the adapter sets in getView.
        return lv.getAdapter().getView(position, null, lv).findViewById(id);
    }

    /** The list of the latest popup (sleep timer, station picker). */
    private static ListView popupList() {
        return (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
    }

    /** The gallery's page of the channel on that frequency. */
    private static View page(Activity a, String rateName) {
        // The gallery's first child is the pager. Pages are matched by their frequency label
        // rather than by index, because the pager may hold only some pages in a different child
        // order.
        ViewGroup pager = (ViewGroup) ((ViewGroup) a.findViewById(R.id.gallery)).getChildAt(0);
        // No end condition: a label not found runs past the last child, where getChildAt returns
        // null and the call on it throws.
        for (int i = 0; ; i++) {
            if (tx(pager.getChildAt(i).findViewById(R.id.ft_channel)).equals(rateName)) {
                return pager.getChildAt(i);
            }
        }
    }

    /** The live screen's programme list, opened by its button. */
    private ProgramListFragmentActivity programmeList(Activity live) throws Exception {
        live.findViewById(R.id.tv_programme_list).performClick();
        // The button starts the list screen, and the test opens the Intent it started.
        return open(nextStarted());
    }

    /** The programme list's page of day index (3 is today), once filled. */
    private static ListView day(ProgramListFragmentActivity list, int index) {
        // A one-element array lets the lambda hand the list out of waitFor.
        ListView[] lv = new ListView[1];
        waitFor(() -> {
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>".
            // Position 2 is yesterday and 4 is tomorrow.
            android.support.v4.app.Fragment f = list.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + index);
            // A page counts as filled once its list has an adapter, which it gets after the
            // programmes arrive.
            return f != null && (lv[0] = (ListView) f.getView().findViewById(R.id.lv_programlist)).getAdapter() != null;
        });
        return lv[0];
    }

    /** The prompt 当前为非WiFi网络, once shown. */
    private static Dialog prompt() {
        Dialog[] ask = new Dialog[1];
        // Each showing dialog is stored as it is checked. anyMatch stops at the first one holding
        // tv_play_in_back, so that dialog is the one left in ask[0].
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && (ask[0] = d).findViewById(R.id.tv_play_in_back) != null));
        return ask[0];
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the alarm as AlarmManager would and confirms the receiver's tip; returns what that opens. */
    private static Intent fireAndConfirm(String tip) {
        // Fires the first scheduled alarm.
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        // The receiver shows the tip in a dialog. Confirming starts the live screen, whose Intent
        // the caller opens.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(tip, tx(dialog.findViewById(R.id.tv_message)));
        dialog.findViewById(R.id.tv_confirms).performClick();
        Intent live = nextStarted();
        assertEquals(RadioLivePlayActivity.class.getName(), live.getComponent().getClassName());
        return live;
    }

    @Test
    public void aStationFromTheHomeTabShowsItsChannelAndPlaysIt() throws Exception {
        // Station 0, row 1, which is the FM99.2 page.
        RadioLivePlayActivity a = playing(0, 1);
        assertEquals("河北广播", tx(a.findViewById(R.id.ftv_radio_name)));
        assertEquals("河北交通广播", tx(a.findViewById(R.id.ftv_name)));
        // The on-air list for channel ids 11, 12 and 13. Entry 1 is compared with the page of row
        // 1, and its times show as HH:mm-HH:mm, cut from the first five characters of start and
        // end.
        RadioStationNowLiveBean onAir = JSON.parseArray(get(String.format(Configs.Url_Radio_LiveProgram, "11,12,13")),
                RadioStationNowLiveBean.class).get(1);
        View page = page(a, "FM99.2");
        assertEquals(onAir.getName(), tx(page.findViewById(R.id.ft_livename)));
        assertEquals(onAir.getStartTime().substring(0, 5) + "-" + onAir.getEndTime().substring(0, 5),
                tx(page.findViewById(R.id.ft_time)));
    }

    @Test
    public void aRecommendedChannelOpensAndPlays() throws Exception {
        List<FrequencyBean> channels = channels("200");
        // The recommend screen takes no station list, only the channels and a row.
        Activity a = open(new Intent(app(), RadioLivePlayFromRecommendActivity.class) // as RecommandDetailFragment starts it
                .putExtra("lvposition", 1).putExtra("listfrequence", new ArrayList<>(channels))
                .putExtra("tag", "live").putExtra("isControll", "no"));
        waitPlaying(channels.get(1).getPlayUrl());
        assertEquals("石家庄交通广播", tx(a.findViewById(R.id.ftv_name)));
        back(a); // a row of another station, at the same place in its list
        List<FrequencyBean> hebei = channels("100");
        // Copies the first screen's extras and changes only the channel list, so the same row
        // index must switch to the other station's stream.
        Activity b = open(new Intent(a.getIntent()).putExtra("listfrequence", new ArrayList<>(hebei)));
        waitPlaying(hebei.get(1).getPlayUrl());
        back(b); // a second row of the first station
        // Row 0 of the first station, with all else as before.
        open(new Intent(a.getIntent()).putExtra("lvposition", 0));
        waitPlaying(channels.get(0).getPlayUrl());
    }

    @Test
    public void aSecondChannelPlaysItsOwnStream() throws Exception {
        // The second screen opens after the first is destroyed, and it has to prepare its own
        // stream.
        back(playing(0, 1));
        playing(0, 2);
    }

    @Test
    public void aPlayingChannelsBoxPausesAtTheFirstTapAndPlaysAtTheNext() throws Exception {
        View box = page(playing(0, 2), "FM102.4").findViewById(R.id.img_radioPlay);
        // An unchanged played size proves the pause prepared no new source. The second tap must
        // then end with this channel's URL last and state 0.
        int streams = played.size();
        box.performClick();
        waitFor(() -> { runServices(); return states.get(states.size() - 1) == 1; });
        assertEquals(streams, played.size()); // paused, not started again
        box.performClick();
        waitPlaying(channels("100").get(2).getPlayUrl());
    }

    @Test
    public void aChannelOfASecondStationPlaysItsOwnStream() throws Exception {
        back(playing(0, 1)); // 河北交通广播
        back(playing(1, 1)); // 石家庄交通广播, at the same place in its list
        assertEquals("河北音乐广播", tx(playing(0, 2).findViewById(R.id.ftv_name)));
    }

    @Test
    public void aSwipeTheNotificationAndTheStationGridSwitchWhatPlays() throws Exception {
        RadioLivePlayActivity a = playing(0, 0);
        List<FrequencyBean> channels = channels("100");
        ((ViewPager) ((ViewGroup) a.findViewById(R.id.gallery)).getChildAt(0)).setCurrentItem(1);
        waitPlaying(channels.get(1).getPlayUrl());

        // The receiver is created here, and the wrapper calls it with the activity as context, not
        // the application that sends the broadcast.
        ButtonBroadcastReceiver buttons = new ButtonBroadcastReceiver(); // registered as the main screen does
        a.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                buttons.onReceive(a, i); // Android hands it the registering activity
            }
        }, new IntentFilter(ButtonBroadcastReceiver.ACTION_BUTTON));
        java.util.function.IntConsumer press = id -> app().sendBroadcast(
                new Intent(ButtonBroadcastReceiver.ACTION_BUTTON).putExtra("ButtonId", id));
        press.accept(3); // next
        waitPlaying(channels.get(2).getPlayUrl());
        assertEquals("河北音乐广播", tx(a.findViewById(R.id.ftv_name)));
        press.accept(1); // previous
        waitPlaying(channels.get(1).getPlayUrl());
        press.accept(2); // pause
        waitFor(() -> { runServices(); return states.get(states.size() - 1) == 1; });

        // The station name opens the station grid. Item 2 is the station whose channels are
        // fetched with id 300, and its row 0 plays.
        a.findViewById(R.id.ftv_radio_name).performClick();
        pick((AdapterView<?>) a.findViewById(R.id.gv), 2);
        waitPlaying(channels("300").get(0).getPlayUrl());
        assertEquals("保定综合广播", tx(a.findViewById(R.id.ftv_name)));
    }

    @Test
    public void onMobileDataPlayWaitsForConsent() throws Exception {
        // Net type 0, which the tests set instead of Wi-Fi, makes the screen ask before playing.
        // runServices then shows that no source was prepared while the prompt waits.
        FMApplication.setNetType(0);
        RadioLivePlayActivity a = open(liveIntent(0, 1));
        Dialog ask = prompt();
        assertEquals(app().getString(R.string.noWifi), tx(ask.findViewById(R.id.tv_message)));
        runServices();
        assertTrue(played.isEmpty());
        ask.findViewById(R.id.tv_confirms).performClick(); // 仅一次
        waitPlaying(channels("100").get(1).getPlayUrl());
        // 上一个 replays one of the day's programmes of the page's own channel (which one follows the clock)
        page(a, "FM99.2").findViewById(R.id.img_up).performClick();
        prompt().findViewById(R.id.tv_play_in_back).performClick();
        List<DataSource> replays = new ArrayList<>();
        // Each replay URL gets BVUUID=a- plus the device UUID. Which programme is replayed depends
        // on the clock, so any of today's programmes counts.
        todaysProgrammes("12").forEach(p -> replays.add(DataSource.toDataSource(p.getM3U8() + "?BVUUID=a-" + DeviceUtils.getDeviceUUID(app()))));
        waitFor(() -> { runServices(); return replays.contains(played.get(played.size() - 1)) && states.get(states.size() - 1) == 0; });
        // The consent given once still stands after the replay.
        assertTrue(FMApplication.getAllowPlay());
    }

    @Test
    public void aChannelLeftAtTheMobileDataPromptReopensFromTheMainScreensIcon() throws Exception {
        FMApplication.setNetType(0);
        RadioLivePlayActivity a = open(liveIntent(0, 2));
        // Cancel plays nothing. After back, the main screen's icon must reopen the screen on the
        // row left, FM102.4.
        prompt().findViewById(R.id.tv_cancel).performClick();
        back(a);
        open(new Intent(app(), JiTingMainActivity.class)).findViewById(R.id.anim_play).performClick();
        assertEquals("河北音乐广播", tx(open(nextStarted()).findViewById(R.id.ftv_name)));
    }

    @Test
    public void aBoxLeftAtItsPromptAsksAgainAtOneTapAndAPageCancelledTakesNothingFromTheChannelPlaying() throws Exception {
        FMApplication.setNetType(0);
        RadioLivePlayActivity a = open(liveIntent(0, 2));
        prompt().findViewById(R.id.tv_cancel).performClick();
        CheckBox box = page(a, "FM102.4").findViewById(R.id.img_radioPlay);
        // A tap on an unplayed box asks first. Cancel leaves the box unchecked and the app's play
        // flag false, and the next tap asks again.
        box.performClick();
        prompt().findViewById(R.id.tv_cancel).performClick();
        assertFalse(box.isChecked());
        assertFalse(((FMApplication) app()).isPlayIsFlag());
        box.performClick();
        prompt().findViewById(R.id.tv_confirms).performClick(); // 仅一次
        waitPlaying(channels("100").get(2).getPlayUrl());
        assertTrue(box.isChecked());

        ((ViewPager) ((ViewGroup) a.findViewById(R.id.gallery)).getChildAt(0)).setCurrentItem(3); // 河北经济广播
        prompt().findViewById(R.id.tv_cancel).performClick();
        runServices();
        assertEquals(DataSource.toDataSource(channels("100").get(2).getPlayUrl()), played.get(played.size() - 1)); // 音乐 plays on
        assertFalse(((CheckBox) page(a, "FM100.9").findViewById(R.id.img_radioPlay)).isChecked());
        assertTrue(box.isChecked());
        back(a);
        open(new Intent(app(), JiTingMainActivity.class)).findViewById(R.id.anim_play).performClick();
        RadioLivePlayActivity b = open(nextStarted());
        // The reopened screen fills its pages after its data arrives, so the name and the checked
        // box are polled.
        waitFor(() -> { runServices(); return "河北音乐广播".equals(tx(b.findViewById(R.id.ftv_name)))
                && ((CheckBox) page(b, "FM102.4").findViewById(R.id.img_radioPlay)).isChecked(); });
    }

    @Test
    public void aChannelPlayingTicksOnlyItsOwnPageAndBackKeepsAPlaceOfTheListShown() throws Exception {
        FMApplication.setNetType(0);
        FMApplication fm = (FMApplication) app();
        RadioLivePlayActivity a = open(liveIntent(0, 2));
        prompt().findViewById(R.id.tv_cancel).performClick();
        back(a);
        assertFalse(fm.isPlayIsFlag()); // nothing ever played
        // From here each prepare takes 3 s, so a screen can be left while its stream is still
        // preparing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 3000); // streams slow to start, as on a real network
        });
        RadioLivePlayActivity slow = open(liveIntent(0, 1)); // 河北交通广播
        prompt().findViewById(R.id.tv_confirms).performClick(); // 仅一次
        runServices();
        // The play flag stays false while the stream prepares after its screen is gone, and turns
        // true once it reports playing.
        back(slow); // before its stream is up
        assertFalse(fm.isPlayIsFlag());
        waitPlaying(channels("100").get(1).getPlayUrl());
        assertTrue(fm.isPlayIsFlag());

        RadioLivePlayActivity b = open(liveIntent(0, 2));
        prompt().findViewById(R.id.tv_cancel).performClick();
        page(b, "FM102.4").findViewById(R.id.img_radioPlay).performClick();
        prompt().findViewById(R.id.tv_confirms).performClick(); // 仅一次
        waitPlaying(channels("100").get(2).getPlayUrl());
        assertTrue(fm.isPlayIsFlag());
        b.findViewById(R.id.ftv_radio_name).performClick();
        // Neither box of the second station is checked while the first station's channel plays on.
        pick((AdapterView<?>) b.findViewById(R.id.gv), 1); // 石家庄广播, two channels
        prompt().findViewById(R.id.tv_cancel).performClick();
        CheckBox shown = page(b, "FM88.8").findViewById(R.id.img_radioPlay);
        assertFalse(shown.isChecked() || ((CheckBox) page(b, "FM94.6").findViewById(R.id.img_radioPlay)).isChecked());
        shown.performClick();
        prompt().findViewById(R.id.tv_cancel).performClick(); // one tap asks, and 音乐 plays on
        // Share is pressed before back, and the play position is then 0.
        b.findViewById(R.id.tv_share).performClick();
        back(b);
        assertEquals(0, fm.getPlayposition());
        assertTrue(fm.isPlayIsFlag());

        // Back from a screen that only showed another row of the playing list.
        RadioLivePlayActivity again = open(liveIntent(0, 3)); // 河北经济广播, on the list that holds 音乐
        prompt().findViewById(R.id.tv_cancel).performClick();
        back(again);
        open(new Intent(app(), JiTingMainActivity.class)).findViewById(R.id.anim_play).performClick();
        RadioLivePlayActivity c = open(nextStarted());
        ((ViewPager) ((ViewGroup) c.findViewById(R.id.gallery)).getChildAt(0)).setCurrentItem(3); // 河北经济广播
        waitFor(() -> { runServices(); return ((CheckBox) page(c, "FM102.4").findViewById(R.id.img_radioPlay)).isChecked(); });
        assertFalse(((CheckBox) page(c, "FM100.9").findViewById(R.id.img_radioPlay)).isChecked());
        back(c);
        assertEquals(2, fm.getPlayposition());

        // A stream confirmed and left before it is up; another row's screen, cancelled meanwhile,
        // must leave play position 1 once that stream plays.
        RadioLivePlayActivity traffic = open(liveIntent(0, 1));
        prompt().findViewById(R.id.tv_confirms).performClick();
        runServices();
        back(traffic); // before its stream is up
        RadioLivePlayActivity economy = open(liveIntent(0, 3));
        prompt().findViewById(R.id.tv_cancel).performClick();
        waitPlaying(channels("100").get(1).getPlayUrl()); // on the screen settled while nothing played
        back(economy);
        assertEquals(1, fm.getPlayposition());
    }

    @Test
    public void aChannelPausedAndReopenedFromTheMainScreensIconPlaysAtOneTap() throws Exception {
        RadioLivePlayActivity a = playing(0, 2);
        page(a, "FM102.4").findViewById(R.id.img_radioPlay).performClick();
        waitFor(() -> { runServices(); return states.get(states.size() - 1) == 1; });
        back(a);
        open(new Intent(app(), JiTingMainActivity.class)).findViewById(R.id.anim_play).performClick();
        RadioLivePlayActivity b = open(nextStarted());
        waitFor(() -> "河北音乐广播".equals(tx(b.findViewById(R.id.ftv_name))));
        CheckBox box = page(b, "FM102.4").findViewById(R.id.img_radioPlay);
        box.performClick();
        waitPlaying(channels("100").get(2).getPlayUrl());
        assertTrue(box.isChecked());
    }

    @Test
    public void theProgrammeListShowsTheDaysProgrammesAndAPastOnePlaysBack() throws Exception {
        // Built directly so the test keeps the controller and can pause and resume the live screen
        // around the programme list.
        ActivityController<RadioLivePlayActivity> live = Robolectric.buildActivity(RadioLivePlayActivity.class, liveIntent(0, 1)).setup();
        screens.add(live);
        waitPlaying(channels("100").get(1).getPlayUrl());
        // The live screen is paused, as when the list opens over it.
        ProgramListFragmentActivity list = programmeList(live.pause().get());
        List<RadioStationProgramBean> programmes = todaysProgrammes("12");
        ListView today = day(list, 3);
        assertEquals(programmes.size(), today.getAdapter().getCount());
        assertEquals(programmes.get(1).getName(), tx(cell(today, 1, R.id.ft_radiostationName)));
        // The times show as start-end in HH:mm, taken from the programme data.
        assertEquals("06:00-09:00", tx(cell(today, 1, R.id.ft_radiostationTime)));

        ListView yesterday = day(list, 2);
        // Row 0 of yesterday cannot be replayed, and a tap on it shows the noAllowHK toast.
        cell(yesterday, 0, R.id.ft_radiostationStatus).performClick(); // the night is not kept
        assertEquals(app().getString(R.string.noAllowHK), ShadowToast.getTextOfLatestToast());
        View morning = cell(yesterday, 1, R.id.ft_radiostationStatus);
        assertEquals("回放", tx(morning));
        morning.performClick();
        String uuid = "?BVUUID=a-" + DeviceUtils.getDeviceUUID(app());
        String m3u8 = ((RadioStationProgramBean) yesterday.getAdapter().getItem(1)).getM3U8();
        // The replay path holds channel 12 and yesterday's date.
        assertTrue(m3u8.contains("/vod/12/" + LocalDate.now().minusDays(1)));
        waitPlaying(m3u8 + uuid);
        // Starting a replay finishes the programme list.
        assertTrue(list.isFinishing());

        // back on the live screen the programme plays on, and "next" plays the next one
        live.resume();
        // Resumed, the screen is polled until huiFang reads "live" again, while the replayed
        // programme must stay the last source.
        waitFor(() -> { runServices(); return "live".equals(Configs.huiFang); });
        assertEquals(DataSource.toDataSource(m3u8 + uuid), played.get(played.size() - 1));
        // ib_next on the page then plays yesterday's next programme, item 2.
        page(live.get(), "FM99.2").findViewById(R.id.ib_next).performClick();
        waitPlaying(((RadioStationProgramBean) yesterday.getAdapter().getItem(2)).getM3U8() + uuid);
    }

    @Test
    public void aBookedProgrammeIsListedAndItsReminderOpensTheLiveScreen() throws Exception {
        RadioLivePlayActivity live = playing(0, 2);
        // Day 4 is tomorrow. Row 1 can be booked and shows 预约.
        ListView tomorrow = day(programmeList(live), 4);
        View status = cell(tomorrow, 1, R.id.ft_radiostationStatus);
        assertEquals("预约", tx(status));
        status.performClick();
        assertEquals("已预约", tx(cell(tomorrow, 1, R.id.ft_radiostationStatus)));
        // The taps reuse the row view built before the first tap, and a second tap cancels the
        // booking and removes its alarm.
        status.performClick(); // a second tap takes it back
        assertEquals("取消预约", ShadowToast.getTextOfLatestToast());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // A third tap books again. The alarm is set for 06:00 tomorrow in local time, in epoch
        // milliseconds.
        status.performClick();
        assertEquals(LocalDate.now().plusDays(1).atTime(6, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                alarms().getScheduledAlarms().get(0).triggerAtTime);

        ListView booked = (ListView) open(new Intent(app(), AppointmentActivity.class)).findViewById(R.id.lv);
        waitFor(() -> booked.getAdapter() != null);
        assertEquals("清晨音乐厅", tx(cell(booked, 0, R.id.tv_radio_name)));
        // The booking list labels a programme of tomorrow 明天.
        assertEquals("明天", tx(cell(booked, 0, R.id.tv_time)));

        ((ViewPager) ((ViewGroup) live.findViewById(R.id.gallery)).getChildAt(0)).setCurrentItem(0); // another channel meanwhile
        waitPlaying(channels("100").get(0).getPlayUrl());
        open(fireAndConfirm("《清晨音乐厅》正在直播"));
        waitPlaying(channels("100").get(2).getPlayUrl());
        // The fired booking is deleted.
        assertTrue(new YuYueBuser(app()).getListall().isEmpty());
    }

    @Test
    public void theSleepTimerStopsPlay() throws Exception {
        RadioLivePlayActivity a = playing(0, 0);
        a.findViewById(R.id.tv_clock).performClick();
        // After 1 s of looper time, 10 minutes shows as 09:59.
        pick(popupList(), 1); // 10 minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("09:59", tx(a.findViewById(R.id.tv_clock)));
        back(a);
        android.graphics.drawable.AnimationDrawable icon = (android.graphics.drawable.AnimationDrawable)
                open(new Intent(app(), JiTingMainActivity.class)).findViewById(R.id.anim_play).getBackground();
        assertTrue(icon.isRunning());
        // Ten more minutes of looper time end the timer, which pauses the stream, puts 定时 back and
        // shows the 时间到了！ toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        waitFor(() -> { runServices(); return states.get(states.size() - 1) == 1; });
        assertEquals("定时", tx(a.findViewById(R.id.tv_clock)));
        assertEquals("时间到了！", ShadowToast.getTextOfLatestToast());
        assertFalse(icon.isRunning()); // the main screen's playing icon stops
        assertFalse(((FMApplication) app()).isPlayIsFlag());
    }

    /** An alarm at 7:30 for 河北新闻广播 in my radio's table. */
    private static void sevenThirtyAlarm() {
        AlarmClockBean alarm = new AlarmClockBean();
        // Hour and minute are stored as strings.
        alarm.setHour("7");
        alarm.setMinute("30");
        alarm.setDiantaiviewoname("河北新闻广播");
        new AlarmColorDBuser(app()).add(alarm);
    }

    @Test
    public void myRadioDeletesAChosenAlarmInEditMode() throws Exception {
        sevenThirtyAlarm();
        MyRadioAtivity myRadio = open(new Intent(app(), MyRadioAtivity.class));
        // The delete button turns on edit mode. A row is then chosen, and the delete bar removes
        // it from the table.
        myRadio.findViewById(R.id.iv_delete).performClick();
        shadowOf((ListView) myRadio.findViewById(R.id.lv)).performItemClick(0);
        tapOnScreen(myRadio.findViewById(R.id.rl_radioshanchu));
        assertTrue(new AlarmColorDBuser(app()).getListall().isEmpty());
    }

    @Test
    public void myRadioClosedNoLongerHearsItsAlarmsGoOff() throws Exception {
        sevenThirtyAlarm();
        // Once the screen is destroyed, no receiver for "close" is left registered.
        back(open(new Intent(app(), MyRadioAtivity.class)));
        assertTrue(shadowOf(app()).getReceiversForIntent(new Intent("close")).isEmpty());
    }

    @Test
    public void myRadioSetsAStationAlarmThatOpensTheLiveScreen() throws Exception {
        playing(0, 0); // a channel listened to before the alarm rings
        MyRadioAtivity myRadio = open(new Intent(app(), MyRadioAtivity.class));
        // My radio's add button starts the setting screen for a result, and the test opens that
        // Intent.
        ShadowActivity.IntentForResult add = shadowOf(myRadio).getNextStartedActivityForResult();
        Activity setting = open(add.intent);
        tapOnScreen(setting.findViewById(R.id.ll_play_radio));
        // Item 3 of the station popup is 河北私家车广播, row 9 of the channels of station 100.
        pick(popupList(), 3);
        assertEquals("河北私家车广播", tx(setting.findViewById(R.id.ftv_radio_name)));
        setting.findViewById(R.id.tv_edit).performClick();
        assertTrue(setting.isFinishing());
        FMApplication fm = (FMApplication) app();
        // Saving finishes the setting screen, which fills the app's station and channel lists.
        waitFor(() -> fm.getHebei_listfrequence() != null && fm.getHeber_listradio() != null);
        // Hands the setting screen's result code back to my radio, whose list then shows the new
        // alarm as 仅一次.
        shadowOf(myRadio).receiveResult(add.intent, shadowOf(setting).getResultCode(), null);
        ListView lv = (ListView) myRadio.findViewById(R.id.lv);
        assertEquals("河北私家车广播", tx(cell(lv, 0, R.id.tv_radio_name)));
        assertEquals("仅一次", tx(cell(lv, 0, R.id.tv_repeat)));

        // The alarm's tip names the station, and confirming it plays that channel in place of the
        // one heard before.
        open(fireAndConfirm("河北私家车广播正在直播"));
        waitPlaying(channels("100").get(9).getPlayUrl());
        assertEquals(0, new AlarmColorDBuser(app()).getListall().get(0).getStatues()); // once: off after ringing
    }
}
