package com.bradenia.jiting.jwzt.untils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 语音播放: one MediaPlayer shared by the screens that play a voice clip (a reply, a private
 * letter, an audio live). Starting a clip stops the one before.
 */
public class MediaManagerUtils {

	/**
	 * One player for the whole app; a clip started on one screen is stopped by playSound or stop
	 * from another.
	 */
	private static MediaPlayer mPlayer;
	private static boolean isPause;
	/** True once the current clip is prepared; before that start/pause would be refused. */
	private static boolean prepared;

	/**
	 * Plays the clip at path (a URL or a file), preparing it in the background; the listener
	 * hears when it ends. A clip that cannot be opened ends at once.
	 */
	public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					prepared = false;
					// Back to idle so the next playSound can set a source. Returning false makes
					// MediaPlayer call the completion listener as well.
					mp.reset();
					return false;
				}
			});
		} else {
			// setDataSource is allowed only in the idle state that reset brings about; this also
			// stops the clip before.
			mPlayer.reset();
		}
		isPause = false;
		// Cleared so pause and resume leave the player alone until onPrepared.
		prepared = false;
		try {
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnCompletionListener(onCompletionListener);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					prepared = true;
					// Paused while preparing: the clip stays prepared but silent until resume.
					if (!isPause) {
						mp.start();
					}
				}
			});
			mPlayer.setDataSource(path);
			mPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			failed(onCompletionListener);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			failed(onCompletionListener);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			failed(onCompletionListener);
		}
	}

	private static void failed(MediaPlayer.OnCompletionListener listener) {
		prepared = false;
		if (mPlayer != null) {
			mPlayer.reset();
		}
		if (listener != null) {
			// The listener hears the failure as a normal end, with the player already reset.
			listener.onCompletion(mPlayer);
		}
	}

	/** 暂停 */
	public static void pause() {
		isPause = true;
		// before it is prepared, isPause alone keeps it from starting
		if (mPlayer != null && prepared && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	/** 继续 after pause */
	public static void resume() {
		if (mPlayer != null && isPause) {
			isPause = false;
			// still preparing: onPrepared starts it
			if (prepared) {
				mPlayer.start();
			}
		}
	}

	/** 停止并释放 */
	public static void stop() {
		isPause = false;
		if (mPlayer != null) {
			// stop is only valid once prepared; in the idle state it puts the player into its
			// error state.
			if (prepared) {
				mPlayer.stop();
			}
			prepared = false;
			// After release, the next playSound builds a new player.
			mPlayer.release();
			mPlayer = null;
		}
	}
}
