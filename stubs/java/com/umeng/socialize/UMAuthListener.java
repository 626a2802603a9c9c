/*
 * Stand-in for the umeng social SDK (com.umeng.socialize.UMAuthListener), which is not served by
 * Maven Central. Only the members this project calls. action is 0 for a sign-in
 * (doOauthVerify) and 2 for a profile request (getPlatformInfo), as in the SDK.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
