package com.bradenia.jiting.jwzt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.bradenia.jiting.jwzt.activity.JiTingMainActivity;
import com.bradenia.jiting.jwzt.bean.RecommendBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import radio.server.RadioServer;

/** Runs the app under Robolectric against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, before any of its tests.
        RadioServer.start();
    }

    @Before
    public void freshInstall() throws java.io.IOException {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // the request cache lives on in this JVM's storage between tests; a fresh install has none
        java.io.File cache = new java.io.File(com.bradenia.jiting.jwzt.app.Configs.FileCache);
        if (cache.exists()) {
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(cache.toPath())) {
                // Reverse order deletes every file before its directory, because File.delete fails
                // on a directory that is not empty.
                files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(java.io.File::delete);
            }
        }
        // nor its database: the app's helper keeps the last test's open
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bradenia.jiting.jwzt.dbuntils.DatabaseHelper.class, "instance", null);
        // Every data source the player is given reports 60000 ms of length and no preparation
        // delay, so any URL can be played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Idles the main looper, its clock moving on 50 ms a turn, until the condition holds, letting background requests finish. */
    public static void waitFor(BooleanSupplier condition) {
        // The 30 s limit is wall time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // The looper idles before the first check, so the condition always sees at least one
            // turn.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // These are the last five requests the server logged, or fewer if it has had
                // fewer.
                throw new AssertionError("condition not met in 30 s; last requests: " + RadioServer.requests.subList(Math.max(0, RadioServer.requests.size() - 5), RadioServer.requests.size()));
            }
            try {
                // The sleep gives background request threads wall time between turns.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A finger's tap where the window shows the middle of v, once the window is laid out: it reaches
     * v only when v lies there within the window, uncovered, as a user sees it.
     */
    public static void tapOnScreen(View v) {
        // An always-true condition runs exactly one 50 ms turn, letting layout finish before
        // positions are read.
        waitFor(() -> true);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // This is the centre of v in window coordinates; for example, v at (100, 40) sized 200×60
        // gives (200, 70).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The touch is sent to the root, not to v, so a view lying above v takes it as it would on
        // a device.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // A further turn lets work posted by the click run.
        waitFor(() -> true);
    }

    /** What the server stand-in (or another address) answers for url. */
    public static byte[] fetch(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The next activity the app started, waiting for it. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it found. getNextStartedActivity removes what
        // it returns, so it must be read only this once.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The main screen, as the app opens it after its start. */
    public static JiTingMainActivity main() {
        return Robolectric.buildActivity(JiTingMainActivity.class).setup().get();
    }

    /** The home tab's page at position (0 recommendations, 1 discovery, 2 stations), once created. */
    public static View page(JiTingMainActivity a, int position) {
        Fragment[] f = new Fragment[1];
        waitFor(() -> (f[0] = a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager_1 + ":" + position)) != null);
        return f[0].getView();
    }

    /** What the 推荐 page of a new main screen opens for the item at position of its list listId. */
    public static Intent recommended(int listId, int position) {
        AdapterView<?> list = page(main(), 0).findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position
                && ((RecommendBean) list.getAdapter().getItem(position)).getType() != null);
        // The position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return nextStarted();
    }

    /** Starts the activity an Intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // Only explicit intents work. A null component throws, and an unknown class becomes an
            // assertion failure.
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
