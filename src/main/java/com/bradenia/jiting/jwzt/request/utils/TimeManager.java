package com.bradenia.jiting.jwzt.request.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.request.interfaces.TimeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's one sleep timer. It counts the remaining seconds down once a second on the main
 * thread and tells every observer the time left (onTimeChanged). When it reaches zero it pauses
 * what {@code MediaPlayService} is playing (the play type FMApplication holds), marks the
 * application not playing and sends the {@code CountdownReceiver} broadcast and the main screen's
 * {@code stopWave}, through the context last given to {@link #setmContext}.
 * Observers are held weakly, so screens that are gone drop out by themselves.
 */
public class TimeManager {

    private static final String TAG = "TimeManager";
    private static final String MEDIA_SERVICE = "com.bradenia.jiting.jwzt.service.MediaPlayService";
    private static final String COUNTDOWN_RECEIVER = "com.bradenia.jiting.jwzt.receiver.CountdownReceiver";

    private static TimeManager instance;

    /**
     * Ticks and observer calls all run on the main thread, so observers may touch views. The
     * fields are not locked, so callers should stay on that thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<WeakReference<TimeObserver>> observers = new ArrayList<WeakReference<TimeObserver>>();
    private int remainingSeconds;
    private boolean paused;
    private Context mContext;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick left over after a pause or a reset does nothing.
            if (paused || remainingSeconds <= 0) {
                return;
            }
            // Observers see every value down to 0, and 0 comes before timeUp. For example,
            // setRemainingMinute(1) notifies 60 at once, then 59..0 a second apart, and play stops
            // about 60 s later.
            remainingSeconds--;
            notifyObservers();
            if (remainingSeconds > 0) {
                handler.postDelayed(this, 1000);
            } else {
                timeUp();
            }
        }
    };

    private TimeManager() {
    }

    public static synchronized TimeManager getInstance() {
        if (instance == null) {
            instance = new TimeManager();
        }
        return instance;
    }

    /** The context used to stop play when the time is up (its application context is kept). */
    public void setmContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            // Only the application context is kept, so this singleton never holds on to a screen.
            mContext = app != null ? app : context;
        }
    }

    /** Adds an observer once; adding it again changes nothing. */
    public void addObserver(TimeObserver observer) {
        if (observer == null) {
            return;
        }
        // Cleared references are dropped while searching for a duplicate.
        for (Iterator<WeakReference<TimeObserver>> it = observers.iterator(); it.hasNext(); ) {
            TimeObserver o = it.next().get();
            if (o == null) {
                it.remove();
            } else if (o == observer) {
                return;
            }
        }
        observers.add(new WeakReference<TimeObserver>(observer));
    }

    /** Starts (or restarts) the countdown from minutes minutes. */
    public void setRemainingMinute(int minutes) {
        setRemainingSeconds(minutes * 60);
    }

    /** Starts (or restarts) the countdown from seconds seconds; 0 switches the timer off. */
    public void setRemainingSeconds(int seconds) {
        // The old tick is removed first. Otherwise a restart would leave two ticks running and the
        // time would drop two seconds per second.
        handler.removeCallbacks(tick);
        remainingSeconds = Math.max(0, seconds);
        // Setting 0 switches the timer off without telling observers.
        if (remainingSeconds > 0) {
            notifyObservers();
            // Time set while paused is stored and starts counting on setPaused(false).
            if (!paused) {
                handler.postDelayed(tick, 1000);
            }
        }
    }

    /** Seconds left, 0 when no timer runs. */
    public int getTimeRemaining() {
        return remainingSeconds;
    }

    /** A paused timer keeps its remaining time and stops counting until unpaused. */
    public void setPaused(boolean paused) {
        this.paused = paused;
        // Repeated unpausing cannot stack ticks. The first tick after a resume comes a full second
        // later, so any part second already waited is lost.
        handler.removeCallbacks(tick);
        if (!paused && remainingSeconds > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    private void notifyObservers() {
        // Live observers are copied first, so an observer that calls addObserver inside
        // onTimeChanged does not change the list being walked.
        List<TimeObserver> live = new ArrayList<TimeObserver>();
        for (Iterator<WeakReference<TimeObserver>> it = observers.iterator(); it.hasNext(); ) {
            TimeObserver o = it.next().get();
            if (o == null) {
                it.remove();
            } else {
                live.add(o);
            }
        }
        for (TimeObserver o : live) {
            o.onTimeChanged(remainingSeconds);
        }
    }

    /** The sleep time is over: pause play and announce it. */
    private void timeUp() {
        Context context = mContext;
        // Observers have already seen 0, but nothing is paused or broadcast.
        if (context == null) {
            Log.w(TAG, "sleep timer ended with no context set; play not stopped");
            return;
        }
        // The pause request and play flags apply only when the kept context is FMApplication.
        // Otherwise only the two broadcasts go out.
        if (context instanceof FMApplication) {
            FMApplication app = (FMApplication) context;
            app.setAutoClose(false);
            app.setPlayIsFlag(false);
            if (app.getPlayFlag() != 0) {
                Intent pause = new Intent();
                pause.setClassName(context, MEDIA_SERVICE);
                pause.putExtra("Play_State", "pause");
                pause.putExtra("type", app.getPlayFlag());
                try {
                    context.startService(pause);
                } catch (RuntimeException e) {
                    Log.w(TAG, "cannot pause play: " + e);
                }
            }
        }
        Intent done = new Intent();
        done.setClassName(context, COUNTDOWN_RECEIVER);
        context.sendBroadcast(done);
        context.sendBroadcast(new Intent("stopWave"));
    }
}
