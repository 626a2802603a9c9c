package com.bradenia.jiting.jwzt.untils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.RadioStationBean;
import com.bradenia.jiting.jwzt.bean.RadioStationProgramBean;
import com.bradenia.jiting.jwzt.dbuntils.YuYueBuser;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.receiver.AlarmReceiver;
import com.bradenia.jiting.jwzt.receiver.AppointmentReceiver;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 闹钟与预约: schedules the station alarms of "my radio" (fired into AlarmReceiver) and the
 * programme reminders (fired into AppointmentReceiver) through AlarmManager, and tells the
 * receivers whether the app is in the foreground or running at all.
 */
public class AlarmUtil {

	/**
	 * 设置闹钟 that fires in the given number of seconds. The receiver gets the alarm's id,
	 * sound, repeat type, station name and the station lists, and sets the next one itself for
	 * repeating alarms.
	 */
	public static void setAlarm(Context context, int seconds, String sound, int repeatType, String radioName,
			long id, List<FrequencyBean> listfrequence, List<RadioStationBean> listradio) {
		Intent intent = alarmIntent(context, String.valueOf(id));
		intent.putExtra("id", id);
		intent.putExtra("sound", sound);
		intent.putExtra("repeatType", repeatType);
		intent.putExtra("radioName", radioName);
		intent.putExtra("listfrequence", asSerializable(listfrequence));
		intent.putExtra("listradio", asSerializable(listradio));
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode(String.valueOf(id)), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		schedule(context, System.currentTimeMillis() + seconds * 1000L, pi);
	}

	/**
	 * 取消闹钟 set with the same id
	 */
	public static void cancelAlarm(Context context, String id) {
		cancel(context, alarmIntent(context, id), requestCode(id));
	}

	/**
	 * 预约节目: a reminder at the programme's start time (HH:mm:ss) on the day it was booked for
	 * (the day stored with the reservation, yyyy-MM-dd), or at the next such time when no day is
	 * stored. A start that has already passed on its day is not scheduled.
	 */
	public static void setAppointment(Context context, String time, int livePosition, int radioposition, String id,
			String name) {
		long when = appointmentTime(context, time, id);
		if (when <= System.currentTimeMillis()) {
			return;
		}
		Intent intent = appointmentIntent(context, id);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.putExtra("livePosition", livePosition);
		intent.putExtra("radioposition", radioposition);
		// the station lists the live screen last played from, kept by the application
		Context appContext = context.getApplicationContext();
		if (appContext instanceof FMApplication) {
			FMApplication app = (FMApplication) appContext;
			intent.putExtra("listfrequence", asSerializable(app.getListfrequence()));
			intent.putExtra("listradio", asSerializable(app.getListradio()));
		}
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode(id), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		schedule(context, when, pi);
	}

	/**
	 * 取消预约 set for the programme id
	 */
	public static void cancelAppointment(Context context, String id) {
		cancel(context, appointmentIntent(context, id), requestCode(id));
	}

	/**
	 * 应用是否处于后台: true unless this app's process is the foreground one.
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return true;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return true;
		}
		String pkg = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (pkg.equals(info.processName)) {
				return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return true;
	}

	/**
	 * 应用是否在运行: whether one of this app's tasks still holds activities, so that a
	 * notification can open the player directly instead of starting the app anew.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAlive(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		String pkg = context.getPackageName();
		List<ActivityManager.AppTask> tasks = am.getAppTasks();
		if (tasks != null) {
			for (ActivityManager.AppTask task : tasks) {
				ActivityManager.RecentTaskInfo info = task.getTaskInfo();
				if (info != null && info.numActivities > 0) {
					return true;
				}
			}
		}
		List<ActivityManager.RunningTaskInfo> running = am.getRunningTasks(100);
		if (running != null) {
			for (ActivityManager.RunningTaskInfo info : running) {
				if (info.baseActivity != null && pkg.equals(info.baseActivity.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}

	private static Intent alarmIntent(Context context, String id) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setData(Uri.parse("jiting-alarm://clock/" + id));
		return intent;
	}

	private static Intent appointmentIntent(Context context, String id) {
		Intent intent = new Intent(context, AppointmentReceiver.class);
		intent.setData(Uri.parse("jiting-alarm://appointment/" + id));
		return intent;
	}

	private static int requestCode(String id) {
		try {
			return (int) Long.parseLong(id);
		} catch (NumberFormatException e) {
			return id == null ? 0 : id.hashCode();
		}
	}

	private static Serializable asSerializable(List<?> list) {
		if (list == null) {
			return null;
		}
		if (list instanceof Serializable) {
			return (Serializable) list;
		}
		return new ArrayList<Object>(list);
	}

	private static void schedule(Context context, long triggerAt, PendingIntent pi) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (am == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 31 && !am.canScheduleExactAlarms()) {
			am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi);
		} else if (Build.VERSION.SDK_INT >= 23) {
			am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi);
		} else {
			am.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pi);
		}
	}

	private static void cancel(Context context, Intent intent, int requestCode) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (pi != null) {
			if (am != null) {
				am.cancel(pi);
			}
			pi.cancel();
		}
	}

	/**
	 * The start time of a booked programme: its stored day with time, or the next time of day.
	 */
	private static long appointmentTime(Context context, String time, String id) {
		int[] hms = parseTimeOfDay(time);
		String day = storedDay(context, id);
		if (day != null) {
			try {
				Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day);
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				c.set(Calendar.HOUR_OF_DAY, hms[0]);
				c.set(Calendar.MINUTE, hms[1]);
				c.set(Calendar.SECOND, hms[2]);
				c.set(Calendar.MILLISECOND, 0);
				return c.getTimeInMillis();
			} catch (ParseException e) {
				// fall back to the next time of day
			}
		}
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hms[0]);
		c.set(Calendar.MINUTE, hms[1]);
		c.set(Calendar.SECOND, hms[2]);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() <= System.currentTimeMillis()) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return c.getTimeInMillis();
	}

	/** "08:30:00" or "08:30" as {8, 30, 0}. */
	private static int[] parseTimeOfDay(String time) {
		int[] hms = new int[3];
		if (time == null) {
			return hms;
		}
		String[] parts = time.trim().split(":");
		for (int i = 0; i < parts.length && i < 3; i++) {
			try {
				hms[i] = Integer.parseInt(parts[i].trim());
			} catch (NumberFormatException e) {
				hms[i] = 0;
			}
		}
		return hms;
	}

	/** The day stored with the reservation of programme id, or null. */
	private static String storedDay(Context context, String id) {
		try {
			List<RadioStationProgramBean> all = new YuYueBuser(context).getListall();
			if (all != null) {
				for (RadioStationProgramBean bean : all) {
					if (id != null && id.equals(bean.getId()) && bean.getDay() != null) {
						return bean.getDay();
					}
				}
			}
		} catch (RuntimeException e) {
			// no stored reservation
		}
		return null;
	}
}
