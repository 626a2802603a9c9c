/*
 * Stand-in for the umeng social SDK (com.umeng.socialize.utils.Log), which is not served by Maven
 * Central. Only the members this project calls; writes to android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
