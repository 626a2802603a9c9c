/*
 * Provides formatting helpers for play counts and durations, and a pattern check for 11-character
 * mobile numbers.
 */
package com.bradenia.jiting.jwzt.untils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtil {
    /**
     * 处理请求回来的播放次数，转换为w
     */
    public static String changeUnit(String mun) {
        // Divides the count by 10000 and keeps one decimal, e.g. "123456" gives "12.3". Below
        // 10000 the leading zero is dropped, so "5000" gives ".5". Non-numeric input throws
        // NumberFormatException.
        double count = Double.parseDouble(mun);
        DecimalFormat df = new DecimalFormat(
                "###.0");
        count = count * 0.0001;
        String d = df.format(count);
        return d;
    }

    public static boolean isMobileNO(String mobiles) {
        // Must match the whole string: a 1, one character from the bracket class, then exactly
        // nine digits.
        Pattern p = Pattern.compile("^1[3|4|5|7|8]\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
    /**
     * Turns duration into mm:ss with two-digit padding, e.g. 125 gives "02:05". Minutes are not
     * wrapped into hours, so 3725 gives "62:05".
     */
    public static String toTime(int duration) {
        int minute = duration / 60;
        int second = duration % 60;


        String m = "";
        String s = "";
        if (minute < 10) {
            m += "0" + minute;
        } else {
            m += minute;
        }
        if (second < 10) {
            s += "0" + second;
        } else {
            s += second;
        }
        return m + ":" + s;
    }
}
