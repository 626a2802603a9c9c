/*
 * Stand-in for the videosmallfull player view (com.jwzt.videosmallfull.FullScreenVideoView),
 * which is not served by Maven Central. Only the members this project calls. A VideoView that
 * fills the space it is given; intitSettingVideo ties it to a seek bar, the played and total time
 * texts and a control bar that a tap on the video shows or hides.
 */
package com.jwzt.videosmallfull;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Locale;

public class FullScreenVideoView extends VideoView {

    private static final int UPDATE_INTERVAL_MS = 500;

    private SeekBar seekBar;
    private TextView durationTime;
    private TextView playTime;
    private View bottomView;

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // take all the room offered instead of keeping the video's aspect ratio
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    /**
     * Ties the controls to this view. The play button is left to the screen, which switches
     * play and pause itself.
     */
    public void intitSettingVideo(FullScreenVideoView video, Context context, SeekBar seekBar,
                                  TextView durationTime, ImageView play, TextView playTime, View bottomView) {
        this.seekBar = seekBar;
        this.durationTime = durationTime;
        this.playTime = playTime;
        this.bottomView = bottomView;
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (fromUser && FullScreenVideoView.this.playTime != null) {
                        FullScreenVideoView.this.playTime.setText(format(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    removeCallbacks(progressUpdate);
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    if (getDuration() > 0) {
                        seekTo(bar.getProgress());
                    }
                    postDelayed(progressUpdate, UPDATE_INTERVAL_MS);
                }
            });
        }
        removeCallbacks(progressUpdate);
        post(progressUpdate);
    }

    /** Plays the video (or stream) at path from the start. */
    public void playVideo(String path) {
        setVideoURI(Uri.parse(path));
        requestFocus();
        start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && bottomView != null) {
            bottomView.setVisibility(bottomView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
        super.onTouchEvent(ev);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (seekBar != null || playTime != null || durationTime != null) {
            removeCallbacks(progressUpdate);
            post(progressUpdate);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressUpdate);
        super.onDetachedFromWindow();
    }

    private void updateProgress() {
        int duration = getDuration();
        int position = getCurrentPosition();
        if (seekBar != null && duration > 0) {
            seekBar.setMax(duration);
            seekBar.setProgress(position);
        }
        if (durationTime != null) {
            // a live stream has no length
            durationTime.setText(duration > 0 ? format(duration) : "--:--");
        }
        if (playTime != null) {
            playTime.setText(format(Math.max(0, position)));
        }
    }

    private static String format(int ms) {
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
