package com.bradenia.jiting.jwzt.untils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具: play times, server time strings shown relative to now, and the alarm clock's next
 * firing time.
 */
public class TimeUtil {

	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** Patterns the server's time strings come in, tried in order. */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss",
			"yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyyMMddHHmmss" };

	/**
	 * Reads a server time: seconds or milliseconds since 1970, or one of PATTERNS.
	 */
	private static Date parse(String time) throws ParseException {
		if (time == null) {
			throw new ParseException("null time", 0);
		}
		String t = time.trim();
		// Ten digits are seconds, so "1500000000" becomes 1500000000000 ms. Twelve or thirteen
		// digits are already milliseconds.
		if (t.matches("\\d{10}")) {
			return new Date(Long.parseLong(t) * 1000L);
		}
		if (t.matches("\\d{12,13}")) {
			return new Date(Long.parseLong(t));
		}
		for (String p : PATTERNS) {
			// A new formatter is made for each attempt because SimpleDateFormat is not
			// thread-safe.
			SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
			// Strict parsing rejects values such as month 13 rather than rolling them over.
			// parse(String) accepts a matching prefix and ignores trailing text, so the longer
			// patterns must come before "yyyy-MM-dd".
			f.setLenient(false);
			try {
				return f.parse(t);
			} catch (ParseException e) {
				// next pattern
			}
		}
		throw new ParseException("unparseable time: " + time, 0);
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 开始时间是否还没到: true when the given time lies in the future.
	 */
	public static boolean timeCompare(String startTime) {
		try {
			return parse(startTime).getTime() > System.currentTimeMillis();
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 距开始时间的毫秒数 (0 if it has passed or cannot be read)
	 */
	public static long getTimeDifference(String startTime) {
		try {
			long diff = parse(startTime).getTime() - System.currentTimeMillis();
			return diff > 0 ? diff : 0;
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 倒计时显示 HH:mm:ss
	 */
	public static String getHMS(long millis) {
		// Hours are not wrapped at 24. For example, 90061000 ms gives "25:01:01".
		long total = millis / 1000;
		long h = total / 3600;
		long m = (total % 3600) / 60;
		long s = total % 60;
		return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
	}

	/**
	 * 登录签名用的访问时间 yyyyMMddHHmmss
	 */
	public static String getDatelogin() {
		return format("yyyyMMddHHmmss", new Date());
	}

	/**
	 * 播放时长显示: mm:ss, or HH:mm:ss from one hour on
	 */
	public static String getTimeSecond(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		// For example, 3725 s gives "01:02:05" and 125 s gives "02:05".
		int h = seconds / 3600;
		int m = (seconds % 3600) / 60;
		int s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.CHINA, "%02d:%02d", m, s);
	}

	/**
	 * 播放进度显示 mm:ss, minutes counted past 59
	 */
	public static String getTime(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		// For example, 3725 s gives "62:05".
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** 当前小时 HH */
	public static String getHour() {
		return format("HH", new Date());
	}

	/** 当前分钟 mm */
	public static String getMinute() {
		return format("mm", new Date());
	}

	/** 今天是星期几, as 星期一 … 星期日 */
	public static String getWeek() {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, and WEEK starts at 星期日.
		return WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 今天的日期 yyyy-MM-dd (the curdate of a programme list) */
	public static String getDate2() {
		return format("yyyy-MM-dd", new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss (browsing time) */
	public static String getDate3() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	/**
	 * 预约节目的日期显示: 今天, 明天, 后天, else MM-dd 星期X; a day that cannot be read is shown
	 * as given.
	 */
	public static String getDay(String day) {
		if (day == null) {
			return "";
		}
		Date date;
		try {
			date = parse(day);
		} catch (ParseException e) {
			return day;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String[] near = { "今天", "明天", "后天" };
		for (int i = 0; i < near.length; i++) {
			Calendar d = Calendar.getInstance();
			// The comparison is by calendar day, not by 24-hour spans. sameDay looks only at the
			// year and day of year.
			d.add(Calendar.DAY_OF_MONTH, i);
			if (sameDay(c, d)) {
				return near[i];
			}
		}
		return format("MM-dd", date) + " " + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 重复方式转编号: 仅一次 1, 每天 2, 工作日 3
	 */
	public static int dayToNumber(String repeat) {
		if ("仅一次".equals(repeat)) {
			return 1;
		} else if ("每天".equals(repeat)) {
			return 2;
		}
		// Any other text, including null, gives 3.
		return 3;
	}

	/**
	 * Seconds from now to the first time the alarm at hour:minute should fire. Once and daily
	 * alarms fire at the next hour:minute; workday alarms (type 3) at the next one on Monday to
	 * Friday.
	 */
	public static int getFirstSeconds(int repeatType, int hour, int minute) {
		Calendar now = Calendar.getInstance();
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, hour);
		next.set(Calendar.MINUTE, minute);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		// A time equal to now or already past moves to tomorrow, so the result is always at least
		// one second.
		if (!next.after(now)) {
			next.add(Calendar.DAY_OF_MONTH, 1);
		}
		if (repeatType == 3) {
			// For example, a workday alarm set on Friday after its time steps over Saturday and
			// Sunday to Monday.
			while (next.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
					|| next.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				next.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		// The +999 rounds up to whole seconds so the alarm never fires early; for example, 1500 ms
		// gives 2.
		return (int) ((next.getTimeInMillis() - now.getTimeInMillis() + 999) / 1000);
	}

	/**
	 * 列表时间显示: 今天 HH:mm, 昨天 HH:mm, MM-dd HH:mm this year, else yyyy-MM-dd
	 */
	public static String toOtherForm(String time) throws ParseException {
		Date date = parse(time);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		Calendar today = Calendar.getInstance();
		if (sameDay(c, today)) {
			return "今天 " + format("HH:mm", date);
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (sameDay(c, yesterday)) {
			return "昨天 " + format("HH:mm", date);
		}
		if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return format("MM-dd HH:mm", date);
		}
		return format("yyyy-MM-dd", date);
	}

	/**
	 * The same calendar day in the default time zone; the time of day is ignored.
	 */
	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 相对时间: 刚刚, N分钟前, N小时前, N天前, then the date. A time that cannot be read is shown
	 * as given.
	 */
	public static String getDateDiff(String time) {
		if (time == null) {
			return "";
		}
		Date date;
		try {
			date = parse(time);
		} catch (ParseException e) {
			return time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		long day = 24 * hour;
		// A time in the future gives a negative diff and shows 刚刚. For example, 90 minutes ago
		// gives "1小时前". From 30 days on, the date is shown.
		if (diff < minute) {
			return "刚刚";
		} else if (diff < hour) {
			return (diff / minute) + "分钟前";
		} else if (diff < day) {
			return (diff / hour) + "小时前";
		} else if (diff < 30 * day) {
			return (diff / day) + "天前";
		}
		return format("yyyy-MM-dd", date);
	}
}
