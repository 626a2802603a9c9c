/*
 * Stand-in for the umeng social SDK (com.umeng.socialize.ShareContent), which is not served by
 * Maven Central. Only the members this project calls.
 */
package com.umeng.socialize;

/** Title and text of a share. */
public class ShareContent {

    public String mTitle;
    public String mText;
}
