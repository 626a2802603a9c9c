package com.bradenia.jiting.jwzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.bradenia.jiting.jwzt.activity.AdverActivity;
import com.bradenia.jiting.jwzt.activity.GuideActivity;
import com.bradenia.jiting.jwzt.activity.JiTingMainActivity;
import com.bradenia.jiting.jwzt.activity.SignGuanggaoActivity;
import com.bradenia.jiting.jwzt.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Each test starts AdverActivity and checks which screen it opens next: the guide, the welcome ad
 * or the main screen.
 */
public class StartTest extends AppTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Clears the first-launch flag so AdverActivity skips the guide; commit() writes it before the
     * activity reads it.
     */
    private static void notFirstLaunch() {
        app().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
    }

    /**
     * Puts an ad picture in the file the welcome screen shows. The tests that call this expect the
     * ad to appear.
     */
    private static void cachedAdImage() throws Exception {
        File f = new File(Environment.getExternalStorageDirectory() + "/HB/images/guanggao.png.jpg");
        // The HB/images folders do not exist in fresh test storage, so the write would fail
        // without this.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(radio.server.RadioServer.png("ad"));
        }
    }

    @Test
    public void firstLaunchShowsTheGuideAndTheNextLaunchSkipsIt() {
        Robolectric.buildActivity(AdverActivity.class).setup();
        // Moves the main looper clock one second ahead so a start AdverActivity posted with a
        // delay has run before nextStarted is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity g = launch(guide);
        ((android.support.v4.view.ViewPager) g.findViewById(R.id.viewpager)).setCurrentItem(3);
        waitFor(() -> g.findViewById(R.id.iv_start_jiting) != null);
        g.findViewById(R.id.iv_start_jiting).performClick();
        assertEquals(JiTingMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The read defaults to true, so a missing key fails the check just as an unchanged flag
        // does.
        assertFalse(app().getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", true));

        Robolectric.buildActivity(AdverActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the guide is ruled out here, because the second launch in the same process may open
        // either of the other screens.
        org.junit.Assert.assertNotEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void adDataAndCachedImageShowTheAdThenTheMainScreen() throws Exception {
        notFirstLaunch();
        cachedAdImage();
        Robolectric.buildActivity(AdverActivity.class).setup();
        // With the flag cleared, the welcome screen is expected as soon as setup returns, with no
        // looper idling.
        Intent welcome = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        WelcomeActivity w = launch(welcome);
        android.view.View ad = w.findViewById(R.id.adversimgbgs);
        assertEquals(w.getWindow().getDecorView().getWidth(), ad.getWidth());
        org.junit.Assert.assertNotNull(((android.graphics.drawable.BitmapDrawable) ad.getBackground()).getBitmap());
        Intent main = nextStarted();
        assertEquals(JiTingMainActivity.class.getName(), main.getComponent().getClassName());
        // The skip label is read after the main screen has started.
        assertEquals("跳过 1", ((android.widget.TextView) w.findViewById(R.id.tvdun)).getText().toString());
    }

    @Test
    public void aTapOnTheAdOpensItsPage() throws Exception {
        notFirstLaunch();
        cachedAdImage();
        Robolectric.buildActivity(AdverActivity.class).setup();
        WelcomeActivity w = launch(nextStarted());
        w.findViewById(R.id.adversimgbgs).performClick();
        Intent ad = nextStarted();
        assertEquals(SignGuanggaoActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://app.radio.example/bvradio_app/page/ad1.html", ad.getStringExtra("url"));

        // the next launch in this process, soon after, counts down to one main screen again
        Robolectric.buildActivity(AdverActivity.class).setup();
        WelcomeActivity again = launch(nextStarted());
        assertEquals(JiTingMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitFor(again::isFinishing);
        // A second start of the main screen from the countdown would still be queued here and fail
        // this check.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withNoNetworkTheMainScreenOpensStraightAway() {
        notFirstLaunch();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, and the main screen opens with no ad step.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(AdverActivity.class).setup();
        Intent main = nextStarted();
        assertEquals(JiTingMainActivity.class.getName(), main.getComponent().getClassName());
    }
}
