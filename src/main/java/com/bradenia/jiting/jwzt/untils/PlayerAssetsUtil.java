package com.bradenia.jiting.jwzt.untils;

import android.content.Context;
import android.media.MediaPlayer;

import com.bradenia.jiting.jwzt.R;

public class PlayerAssetsUtil {

    /**
     * Plays a bundled clip picked by tag "0" or "1". str must not be null. The player is
     * released when playback completes.
     */
    public static void player(Context context,String str){
        MediaPlayer mp=null;
        if (str.equals("0")){
            mp = MediaPlayer.create(context, R.raw.xiaoqianglailepiantou);
        }else if (str.equals("1")){
            mp = MediaPlayer.create(context, R.raw.zhenmingbaguazhang);
        }
        // unknown tag or failed creation: nothing to play
        if (mp != null){
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        }
    }


    /**
     * Same tag scheme as player() but with different clips; str must not be null.
     */
    public static void playerActivity(Context context,String str){
        MediaPlayer mp=null;
        if (str.equals("0")){
            mp = MediaPlayer.create(context, R.raw.yao);
        }else if (str.equals("1")){
            mp = MediaPlayer.create(context, R.raw.voice);
        }
        // unknown tag or failed creation: nothing to play
        if (mp != null){
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        }
    }
}
