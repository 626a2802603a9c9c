/*
 * Stand-in for the umeng social SDK (com.umeng.socialize.Config), which is not served by Maven
 * Central. Only the members this project calls: settings kept as they are set.
 */
package com.umeng.socialize;

public class Config {

    /** Sina Weibo's OAuth callback address. */
    public static String REDIRECT_URL = "";

    /** Whether the SDK shows its own progress dialog while sharing. */
    public static boolean dialogSwitch = true;
}
