package com.bradenia.jiting.jwzt.untils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 时移播放用的时间工具
 */
public class DateUtil {

	/**
	 * 时移请求的时间参数: a segment time as yyyyMMddHHmmss
	 */
	public static String getDateFomat(long millis) {
		// A new formatter per call, so calls from different threads share no state. The device's
		// default time zone applies.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 显示用时间 HH:mm:ss
	 */
	public static String getDateNews(long millis) {
		return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * The request-time part of a time-shift query: "authTime=" and the current time in seconds.
	 */
	public static String getAuthString() {
		// Whole seconds, truncated: 1234567 ms gives authTime=1234.
		return "authTime=" + (System.currentTimeMillis() / 1000);
	}

	/**
	 * A fresh request id for a time-shift query: "uuid=" and a random UUID.
	 */
	public static String getUUID() {
		return "uuid=" + UUID.randomUUID().toString();
	}
}
