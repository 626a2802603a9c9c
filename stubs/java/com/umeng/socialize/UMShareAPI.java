/*
 * Stand-in for the umeng social SDK (com.umeng.socialize.UMShareAPI), which is not served by
 * Maven Central. Only the members this project calls. It reaches no sign-in platform and grants
 * nothing by itself: a sign-in or profile request is answered as cancelled (onCancel), unless a
 * test has set the platform's answer with setAuthAnswer. Answers come on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<SHARE_MEDIA, Map<String, String>> ANSWERS = new HashMap<SHARE_MEDIA, Map<String, String>>();
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * For tests only: the data a sign-in on platform answers with (keys as the platform sends
     * them, e.g. "openid", "screen_name"); null takes the answer back (cancelled again).
     */
    public static synchronized void setAuthAnswer(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            ANSWERS.remove(platform);
        } else {
            ANSWERS.put(platform, new HashMap<String, String>(data));
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener);
    }

    /**
     * The SDK reads a platform app's result here; this stand-in opens no platform app, so there
     * is never a result to read.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> data;
        synchronized (UMShareAPI.class) {
            Map<String, String> set = ANSWERS.get(platform);
            data = set == null ? null : new HashMap<String, String>(set);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    listener.onCancel(platform, action);
                } else {
                    listener.onComplete(platform, action, data);
                }
            }
        });
    }
}
