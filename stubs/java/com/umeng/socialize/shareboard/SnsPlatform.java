/*
 * Stand-in for the umeng social SDK (com.umeng.socialize.shareboard.SnsPlatform), which is not
 * served by Maven Central. Only the members this project calls.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** One entry of the share board. */
public class SnsPlatform {

    public SHARE_MEDIA mPlatform;

    public SnsPlatform(SHARE_MEDIA platform) {
        this.mPlatform = platform;
    }
}
