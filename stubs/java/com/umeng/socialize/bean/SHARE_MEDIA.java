/*
 * Stand-in for the umeng social SDK (com.umeng.socialize.bean.SHARE_MEDIA), which is not served
 * by Maven Central. Only the platforms this project names, in the SDK's relative order (the
 * share board indexes them by that order: SINA, QQ, WEIXIN, WEIXIN_CIRCLE).
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    GENERIC,
    SINA,
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE;

    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(this);
    }
}
