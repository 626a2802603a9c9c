/*
 * Stand-in for the umeng social SDK (com.umeng.socialize.media.UMImage), which is not served by
 * Maven Central. Only the members this project calls: an image given by its URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
