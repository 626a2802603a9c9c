package com.bradenia.jiting.jwzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.activity.AppointmentActivity;
import com.bradenia.jiting.jwzt.activity.MyRadioAtivity;
import com.bradenia.jiting.jwzt.activity.ProgramListFragmentActivity;
import com.bradenia.jiting.jwzt.activity.RadioLivePlayActivity;
import com.bradenia.jiting.jwzt.activity.RadioLivePlayFromRecommendActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.AlarmClockBean;
import com.bradenia.jiting.jwzt.bean.RadioStationBean;
import com.bradenia.jiting.jwzt.bean.RadioStationNowLiveBean;
import com.bradenia.jiting.jwzt.bean.RadioStationProgramBean;
import com.bradenia.jiting.jwzt.dbuntils.AlarmColorDBuser;
import com.bradenia.jiting.jwzt.dbuntils.YuYueBuser;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.receiver.ButtonBroadcastReceiver;
import com.bradenia.jiting.jwzt.request.utils.TimeManager;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.untils.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveRadioTest extends AppTestBase {

    private final List<DataSource> played = new CopyOnWriteArrayList<>();
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private ServiceController<MediaPlayService> service;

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
        TimeManager.getInstance().setRemainingSeconds(0);
        java.lang.reflect.Field dialog = com.bradenia.jiting.jwzt.untils.DialogUtils.class.getDeclaredField("alertDialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        YuYueBuser booked = new YuYueBuser(app());
        booked.getListall().forEach(booked::detel);
        AlarmColorDBuser alarms = new AlarmColorDBuser(app());
        alarms.getListall().forEach(alarms::detel);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                states.add(i.getIntExtra("state", -1));
            }
        }, new IntentFilter("isplay"));
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<FrequencyBean> channels(String stationID) throws Exception {
        return JSON.parseArray(get(Configs.Url_Radio_frequency + stationID), FrequencyBean.class);
    }

    /** The Intent the home tab's channel list (RadioStationDetailFragment) starts for a tapped row. */
    private static Intent liveIntent(int station, int channel) throws Exception {
        List<RadioStationBean> stations = JSON.parseArray(get(Configs.Url_Radio_Station), RadioStationBean.class);
        return new Intent(app(), RadioLivePlayActivity.class)
                .putExtra("listradio", new ArrayList<>(stations))
                .putExtra("listfrequence", new ArrayList<>(channels(stations.get(station).getStationID())))
                .putExtra("position", station).putExtra("lvposition", channel)
                .putExtra("tag", "live").putExtra("isControll", "no").putExtra("isclickfirst", false);
    }

    /** Runs the service commands the app started on one service instance, as Android does. */
    private void runServices() {
        Intent i;
        while ((i = shadowOf(app()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(MediaPlayService.class, i).create();
            }
            service.withIntent(i).startCommand(0, 1);
        }
    }

    /** Waits until the service plays url and reports playing. */
    private void waitPlaying(String url) {
        DataSource source = DataSource.toDataSource(url);
        waitFor(() -> {
            runServices();
            return !played.isEmpty() && played.get(played.size() - 1).equals(source) && states.get(states.size() - 1) == 0;
        });
    }

    private RadioLivePlayActivity playing(int station, int channel) throws Exception {
        RadioLivePlayActivity a = launch(liveIntent(station, channel));
        waitPlaying(channels(String.valueOf(100 * (station + 1))).get(channel).getPlayUrl());
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void pick(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The list of the latest popup (sleep timer, station picker). */
    private static ListView popupList() {
        return (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
    }

    /** The gallery's page of the channel on that frequency. */
    private static View page(Activity a, String rateName) {
        ViewGroup pager = (ViewGroup) ((ViewGroup) a.findViewById(R.id.gallery)).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.ft_channel).equals(rateName)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + rateName);
    }

    /** The programme list's page of day index (3 is today), once filled. */
    private static ListView day(ProgramListFragmentActivity list, int index) {
        String tag = "android:switcher:" + R.id.mViewPager + ":" + index;
        ListView[] lv = new ListView[1];
        waitFor(() -> {
            android.support.v4.app.Fragment f = list.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && (lv[0] = (ListView) f.getView().findViewById(R.id.lv_programlist)).getAdapter() != null;
        });
        return lv[0];
    }

    private static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    /** The live screen's programme list, opened as its button opens it. */
    private static ProgramListFragmentActivity programmeList(RadioLivePlayActivity a) {
        a.findViewById(R.id.tv_programme_list).performClick();
        return launch(nextStarted());
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the alarm as AlarmManager would and confirms the receiver's tip; returns what it opens. */
    private static Intent fireAndConfirm(String tip) {
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(tip, text(dialog.getWindow().getDecorView(), R.id.tv_message));
        dialog.findViewById(R.id.tv_confirms).performClick();
        Intent live = nextStarted();
        assertEquals(RadioLivePlayActivity.class.getName(), live.getComponent().getClassName());
        return live;
    }

    @Test
    public void aStationFromTheHomeTabShowsItsChannelAndPlaysIt() throws Exception {
        RadioLivePlayActivity a = playing(0, 1);
        assertEquals("河北广播", text(a, R.id.ftv_radio_name));
        assertEquals("河北交通广播", text(a, R.id.ftv_name));
        RadioStationNowLiveBean onAir = JSON.parseArray(get(String.format(Configs.Url_Radio_LiveProgram, "11,12,13")),
                RadioStationNowLiveBean.class).get(1);
        View page = page(a, "FM99.2");
        assertEquals(onAir.getName(), text(page, R.id.ft_livename));
        assertEquals(onAir.getStartTime().substring(0, 5) + "-" + onAir.getEndTime().substring(0, 5), text(page, R.id.ft_time));
    }

    @Test
    public void aRecommendedChannelOpensAndPlays() throws Exception {
        List<FrequencyBean> channels = channels("200");
        // as RecommandDetailFragment.initJump starts it
        Activity a = launch(new Intent(app(), RadioLivePlayFromRecommendActivity.class)
                .putExtra("position", 0).putExtra("lvposition", 1).putExtra("listfrequence", new ArrayList<>(channels))
                .putExtra("tag", "live").putExtra("isControll", "no"));
        waitPlaying(channels.get(1).getPlayUrl());
        assertEquals("石家庄交通广播", text(a, R.id.ftv_name));
        AdapterView<?> stations = (AdapterView<?>) a.findViewById(R.id.gv);
        waitFor(() -> stations.getAdapter() != null);
        a.findViewById(R.id.ftv_radio_name).performClick();
        pick(stations, 2);
        waitPlaying(channels("300").get(0).getPlayUrl());
    }

    @Test
    public void aSwipeTheNotificationAndTheStationGridSwitchWhatPlays() throws Exception {
        RadioLivePlayActivity a = playing(0, 0);
        List<FrequencyBean> channels = channels("100");
        ((ViewPager) ((ViewGroup) a.findViewById(R.id.gallery)).getChildAt(0)).setCurrentItem(1);
        waitPlaying(channels.get(1).getPlayUrl());

        // the notification's buttons, received as the main screen registers ButtonBroadcastReceiver
        ButtonBroadcastReceiver buttons = new ButtonBroadcastReceiver();
        a.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                buttons.onReceive(a, i); // Android hands a receiver the context that registered it
            }
        }, new IntentFilter(ButtonBroadcastReceiver.ACTION_BUTTON));
        app().sendBroadcast(new Intent(ButtonBroadcastReceiver.ACTION_BUTTON).putExtra("ButtonId", 3));
        waitPlaying(channels.get(2).getPlayUrl());
        assertEquals("河北音乐广播", text(a, R.id.ftv_name));
        app().sendBroadcast(new Intent(ButtonBroadcastReceiver.ACTION_BUTTON).putExtra("ButtonId", 1));
        waitPlaying(channels.get(1).getPlayUrl());
        app().sendBroadcast(new Intent(ButtonBroadcastReceiver.ACTION_BUTTON).putExtra("ButtonId", 2));
        waitFor(() -> { runServices(); return states.get(states.size() - 1) == 1; });

        a.findViewById(R.id.ftv_radio_name).performClick();
        pick((AdapterView<?>) a.findViewById(R.id.gv), 2);
        waitPlaying(channels("300").get(0).getPlayUrl());
        assertEquals("保定广播", text(a, R.id.ftv_radio_name));
        assertEquals("保定综合广播", text(a, R.id.ftv_name));
    }

    @Test
    public void onMobileDataPlayWaitsForConsent() throws Exception {
        FMApplication.setNetType(0);
        launch(liveIntent(0, 0));
        Dialog[] shown = new Dialog[1];
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> (shown[0] = d).findViewById(R.id.tv_play_in_back) != null));
        Dialog ask = shown[0];
        assertEquals(app().getString(R.string.noWifi), text(ask.getWindow().getDecorView(), R.id.tv_message));
        runServices();
        assertTrue(played.isEmpty());
        ask.findViewById(R.id.tv_play_in_back).performClick();
        waitPlaying(channels("100").get(0).getPlayUrl());
        assertTrue(FMApplication.getAllowPlay());
    }

    @Test
    public void theProgrammeListShowsTheDaysProgrammesAndAPastOnePlaysBack() throws Exception {
        org.robolectric.android.controller.ActivityController<RadioLivePlayActivity> live =
                Robolectric.buildActivity(RadioLivePlayActivity.class, liveIntent(0, 1)).setup();
        waitPlaying(channels("100").get(1).getPlayUrl());
        ProgramListFragmentActivity list = programmeList(live.pause().get());
        List<RadioStationProgramBean> programmes = JSON.parseArray(JSON.parseObject(get(String.format(
                Configs.Url_Radio_Program, "12", LocalDate.now()))).getJSONObject("channel").getString("programes"),
                RadioStationProgramBean.class);
        ListView today = day(list, 3);
        assertEquals(programmes.size(), today.getAdapter().getCount());
        assertEquals(programmes.get(1).getName(), text(row(today, 1), R.id.ft_radiostationName));
        assertEquals("06:00-09:00", text(row(today, 1), R.id.ft_radiostationTime));

        ListView yesterday = day(list, 2);
        row(yesterday, 0).findViewById(R.id.ft_radiostationStatus).performClick(); // the night is not kept
        assertEquals(app().getString(R.string.noAllowHK), ShadowToast.getTextOfLatestToast());
        View morning = row(yesterday, 1);
        assertEquals("回放", text(morning, R.id.ft_radiostationStatus));
        morning.findViewById(R.id.ft_radiostationStatus).performClick();
        String m3u8 = ((RadioStationProgramBean) yesterday.getAdapter().getItem(1)).getM3U8();
        assertTrue(m3u8.contains("/vod/12/" + LocalDate.now().minusDays(1)));
        waitPlaying(m3u8 + "?BVUUID=a-" + DeviceUtils.getDeviceUUID(app()));
        assertTrue(list.isFinishing());

        // back on the live screen, the programme plays on and its next button plays the next one
        live.resume();
        waitFor(() -> { runServices(); return "live".equals(Configs.huiFang); });
        assertEquals(DataSource.toDataSource(m3u8 + "?BVUUID=a-" + DeviceUtils.getDeviceUUID(app())), played.get(played.size() - 1));
        page(live.get(), "FM99.2").findViewById(R.id.ib_next).performClick();
        String next = ((RadioStationProgramBean) yesterday.getAdapter().getItem(2)).getM3U8();
        waitPlaying(next + "?BVUUID=a-" + DeviceUtils.getDeviceUUID(app()));
    }

    @Test
    public void aBookedProgrammeIsListedAndItsReminderOpensTheLiveScreen() throws Exception {
        ListView tomorrow = day(programmeList(playing(0, 2)), 4);
        View status = row(tomorrow, 1).findViewById(R.id.ft_radiostationStatus);
        assertEquals("预约", ((TextView) status).getText().toString());
        status.performClick();
        assertEquals("已预约", text(row(tomorrow, 1), R.id.ft_radiostationStatus));
        status.performClick(); // a second tap takes the booking back
        assertEquals("取消预约", ShadowToast.getTextOfLatestToast());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        status.performClick();
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LocalDate.now().plusDays(1).atTime(6, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli(),
                alarms().getScheduledAlarms().get(0).triggerAtTime);

        ListView booked = (ListView) Robolectric.buildActivity(AppointmentActivity.class).setup().get().findViewById(R.id.lv);
        waitFor(() -> booked.getAdapter() != null);
        assertEquals("清晨音乐厅", text(row(booked, 0), R.id.tv_radio_name));
        assertEquals("明天", text(row(booked, 0), R.id.tv_time));

        Intent live = fireAndConfirm("《清晨音乐厅》正在直播");
        assertEquals(2, live.getIntExtra("lvposition", -1));
        assertTrue(new YuYueBuser(app()).getListall().isEmpty());
    }

    @Test
    public void theSleepTimerStopsPlay() throws Exception {
        RadioLivePlayActivity a = playing(1, 0);
        a.findViewById(R.id.tv_clock).performClick();
        pick(popupList(), 1); // 10 minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("09:59", text(a, R.id.tv_clock));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        waitFor(() -> { runServices(); return states.get(states.size() - 1) == 1; });
        assertEquals("定时", text(a, R.id.tv_clock));
        assertEquals("时间到了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myRadioSetsAStationAlarmThatOpensTheLiveScreen() throws Exception {
        MyRadioAtivity myRadio = Robolectric.buildActivity(MyRadioAtivity.class).setup().get();
        ShadowActivity.IntentForResult add = shadowOf(myRadio).getNextStartedActivityForResult();
        Activity setting = launch(add.intent);
        setting.findViewById(R.id.ll_play_radio).performClick();
        pick(popupList(), 2);
        assertEquals("河北交通广播", text(setting, R.id.ftv_radio_name));
        setting.findViewById(R.id.tv_edit).performClick();
        assertTrue(setting.isFinishing());
        waitFor(() -> ((FMApplication) app()).getHebei_listfrequence() != null && ((FMApplication) app()).getHeber_listradio() != null);
        shadowOf(myRadio).receiveResult(add.intent, shadowOf(setting).getResultCode(), null);
        ListView lv = (ListView) myRadio.findViewById(R.id.lv);
        assertEquals("河北交通广播", text(row(lv, 0), R.id.tv_radio_name));
        assertEquals("仅一次", text(row(lv, 0), R.id.tv_repeat));

        Intent live = fireAndConfirm("河北交通广播正在直播");
        assertEquals(1, live.getIntExtra("lvposition", -1));
        AlarmClockBean alarm = new AlarmColorDBuser(app()).getListall().get(0);
        assertEquals(0, alarm.getStatues()); // a one-time alarm is off once it has rung
    }
}
