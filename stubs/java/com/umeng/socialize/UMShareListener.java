/*
 * Stand-in for the umeng social SDK (com.umeng.socialize.UMShareListener), which is not served by
 * Maven Central. Only the members this project calls.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
