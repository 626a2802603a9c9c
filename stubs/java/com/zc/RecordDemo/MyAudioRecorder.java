/*
 * Stand-in for the RecordDemo audio recorder library (com.zc.RecordDemo.MyAudioRecorder), which
 * is not served by Maven Central. Only the members this project calls. It records the
 * microphone with android.media.MediaRecorder (AAC in an MPEG-4 file) to the path it was given
 * (a bare name goes to external storage with ".m4a"), and reports the input level, 1 to 8, to
 * the volume listener five times a second on the main thread.
 */
package com.zc.RecordDemo;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bradenia.jiting.jwzt.request.interfaces.VolumeListener;

import java.io.File;
import java.io.IOException;

public class MyAudioRecorder {

    private static final String TAG = "MyAudioRecorder";
    private static final int LEVEL_INTERVAL_MS = 200;

    private final String path;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private boolean recording;
    private VolumeListener volumeListener;

    private final Runnable levelPoll = new Runnable() {
        @Override
        public void run() {
            if (!recording || recorder == null) {
                return;
            }
            int amplitude;
            try {
                amplitude = recorder.getMaxAmplitude();
            } catch (RuntimeException e) {
                amplitude = 0;
            }
            if (volumeListener != null) {
                // 0..32767 onto the eight level pictures 1..8
                int level = 1 + Math.min(7, amplitude * 8 / 32768);
                volumeListener.onCurrentVoice(level);
            }
            handler.postDelayed(this, LEVEL_INTERVAL_MS);
        }
    };

    /** @param name file path of the recording, or a bare name placed on external storage */
    public MyAudioRecorder(String name) {
        if (name.indexOf('/') >= 0) {
            path = name;
        } else {
            path = new File(Environment.getExternalStorageDirectory(), name + ".m4a").getAbsolutePath();
        }
    }

    /** Sets up a new recording (a recorder released before can be prepared again). */
    public void prepare() {
        releaseRecorder();
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(64000);
            recorder.setOutputFile(path);
            recorder.prepare();
        } catch (IOException e) {
            Log.w(TAG, "cannot prepare recording to " + path, e);
            releaseRecorder();
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot prepare recording to " + path, e);
            releaseRecorder();
        }
    }

    public void startRecording() {
        if (recorder == null || recording) {
            return;
        }
        try {
            recorder.start();
            recording = true;
            handler.postDelayed(levelPoll, LEVEL_INTERVAL_MS);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot start recording", e);
        }
    }

    public void setmVolumeListener(VolumeListener listener) {
        this.volumeListener = listener;
    }

    /** Ends the recording and answers the file's path. */
    public String stopRecording() {
        handler.removeCallbacks(levelPoll);
        if (recorder != null && recording) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped too soon after start: nothing usable was recorded
                Log.w(TAG, "recording too short", e);
                new File(path).delete();
            }
        }
        recording = false;
        return path;
    }

    public void release() {
        handler.removeCallbacks(levelPoll);
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        recording = false;
    }
}
