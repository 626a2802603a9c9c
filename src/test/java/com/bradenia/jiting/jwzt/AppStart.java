package com.bradenia.jiting.jwzt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.activity.AdverActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test of the app): launches AdverActivity as Android does, follows the screens
 * the app opens, and for each prints its name and visible texts and saves a screenshot under
 * target/. -Dtap=id1,swipe:id2 taps those views (or swipes that pager on a page), in order, once
 * a screen has settled; "back" presses back, and "launch" launches the app again in this process.
 * Run: mvn test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // An unset or empty property gives no taps. Otherwise the value is split on commas with no
        // trimming, so "a, b" keeps the space and names no view.
        String[] taps = System.getProperty("tap", "").isEmpty() ? new String[0] : System.getProperty("tap").split(",");
        int tapped = 0;
        Activity screen = Robolectric.buildActivity(AdverActivity.class).setup().get();
        // At most 20 screens are shown, so an app that keeps opening screens still ends.
        for (int shown = 1; shown <= 20; shown++) {
            // The next pending tap is passed in so that a screen which moves on by itself is
            // caught while that tap's view is still shown.
            Intent next = settle(screen, tapped < taps.length ? taps[tapped] : "");
            show(screen, shown);
            // Taps run only while the screen stays put. Once a tap starts another screen, the loop
            // stops and the remaining taps wait for that screen.
            while (next == null && tapped < taps.length) {
                String tap = taps[tapped++];
                if (tap.equals("launch")) {
                    System.out.println("launch");
                    next = new Intent(screen, AdverActivity.class);
                    // The relaunch replaces the current screen without finishing it.
                    break;
                }
                if (tap.equals("back")) {
                    System.out.println("back");
                    screen.onBackPressed();
                    // No tap is passed here, so after a back press the whole 6 s passes unless a
                    // screen starts.
                    next = settle(screen, "");
                    continue;
                }
                boolean swipe = tap.startsWith("swipe:");
                View v = view(screen, tap.replace("swipe:", ""));
                System.out.println((swipe ? "swipe " : "tap ") + tap);
                if (swipe) {
                    // A swipe target must be a ViewPager, or the cast throws.
                    android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) v;
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    v.performClick();
                }
                next = settle(screen, tapped < taps.length ? taps[tapped] : "");
            }
            if (next == null) {
                return;
            }
            screen = launch(next);
        }
    }

    private static View view(Activity screen, String id) {
        // An unknown id resolves to 0 and findViewById then returns null, so a misspelt tap fails
        // at performClick or at the pager cast.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    /**
     * Lets the screen run for up to 6 s, or 1.5 s when the next tap's view is shown (a screen that
     * moves on by itself, such as the ad's countdown, is tapped while it is up); the next screen
     * it starts, or null.
     */
    private static Intent settle(Activity screen, String tap) {
        long start = System.currentTimeMillis();
        long end = start + 6000;
        while (System.currentTimeMillis() < end) {
            View v = view(screen, tap);
            // The 1.5 s floor gives a screen time to lay out and make its first requests before
            // the tap runs.
            if (System.currentTimeMillis() > start + 1500 && v != null && v.isShown()) {
                return null;
            }
            // Each turn moves the looper's clock 50 ms but takes only about 20 ms of wall time, so
            // the 6 s wall budget gives the app more than 6 s of its own time.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Started intents without a component are skipped, since launch needs a class to
            // build.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    private static void show(Activity screen, int n) throws Exception {
        System.out.println("== screen " + n + ": " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        texts(root);
        // A view not yet laid out is 0 by 0, and createBitmap throws on a zero size, so 1 px is
        // the floor.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + n + "-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png);
    }

    private static void texts(View v) {
        // A hidden parent hides its whole subtree, so none of its texts print.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
