/*
 * Stand-in for the JPush push service SDK (cn.jpush.android.api.JPushInterface), which is not
 * served by Maven Central. Only the members this project calls. It opens no connection: it
 * records the settings the app makes in the shared preferences file "jpush_stand_in", where the
 * app's own code and tests can read them.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.TreeSet;

public class JPushInterface {

    /** Broadcast actions and extras of the push service, as its receivers see them. */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush_stand_in";

    private static boolean debugMode;

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Records that the push service was started (key "initCount" counts the calls). */
    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        sp.edit().putBoolean("initialized", true)
                .putBoolean("debugMode", debugMode)
                .putInt("initCount", sp.getInt("initCount", 0) + 1)
                .commit();
    }

    /** Records how many notifications stay in the notification bar. */
    public static void setLatestNotificationNumber(Context context, int maxNum) {
        prefs(context).edit().putInt("latestNotificationNumber", maxNum).commit();
    }

    /**
     * Records the days (0 = Sunday .. 6) and the hours (startHour to endHour) in which pushes may
     * arrive: keys "pushDays" (sorted, comma separated), "pushStartHour", "pushEndHour".
     */
    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        StringBuilder days = new StringBuilder();
        if (weekDays != null) {
            for (Integer d : new TreeSet<Integer>(weekDays)) {
                if (days.length() > 0) {
                    days.append(',');
                }
                days.append(d);
            }
        }
        prefs(context).edit().putString("pushDays", days.toString())
                .putInt("pushStartHour", startHour)
                .putInt("pushEndHour", endHour)
                .commit();
    }
}
