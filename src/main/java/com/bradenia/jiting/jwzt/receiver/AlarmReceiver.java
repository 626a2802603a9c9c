/*
 * Handles a fired alarm. It reads the alarm's id, sound, repeat type, station name and station
 * lists from the intent extras. It then either marks a one-time alarm as off in the database or
 * schedules the next daily or weekday occurrence through AlarmUtil. When a sound is given it
 * alerts the user: in the background it plays the sound, wakes the screen and posts a custom
 * notification 1.5 seconds later; in the foreground it shows a system-alert dialog through the
 * handler. The station name and lists are kept in fields because the delayed runnable, the handler
 * and the dialog's click callback all read them after onReceive returns.
 */
package com.bradenia.jiting.jwzt.receiver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.AdverActivity;
import com.bradenia.jiting.jwzt.activity.RadioLivePlayActivity;
import com.bradenia.jiting.jwzt.bean.AlarmClockBean;
import com.bradenia.jiting.jwzt.bean.RadioStationBean;
import com.bradenia.jiting.jwzt.dbuntils.AlarmColorDBuser;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.untils.AlarmUtil;
import com.bradenia.jiting.jwzt.untils.PlayerAssetsUtil;
import com.bradenia.jiting.jwzt.untils.TimeUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The receiver is also the click listener for the dialog's two buttons, so the dialog keeps a
 * reference to it until the dialog closes.
 */
public class AlarmReceiver extends BroadcastReceiver implements
		View.OnClickListener {
	private AlarmColorDBuser alarmuser;
	private Context mContext;
	private Dialog alertDialog;
	private String radioName;
	private List<RadioStationBean> listradio;
	private List<FrequencyBean> listfrequence;
	/**
	 * Assigned by lightScreen only on the background path, and released by the delayed runnable in
	 * onReceive.
	 */
	private PowerManager.WakeLock wl;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		alarmuser = new AlarmColorDBuser(context);
		// Loaded for every alarm, but read only by the one-time branch to find the stored alarm
		// with the fired id.
		List<AlarmClockBean> listall = alarmuser.getListall();
		// 获取bundle
		Bundle extras = intent.getExtras();
		long id = extras.getLong("id");
		String sound = extras.getString("sound");
		int repeatType = extras.getInt("repeatType");
		radioName = extras.getString("radioName");
		// These lists pass on unchanged to the next scheduled alarm, the notification's launch
		// intent and the dialog's launch intent.
		listfrequence = (List<FrequencyBean>) extras
				.getSerializable("listfrequence");
		listradio = (List<RadioStationBean>) extras
				.getSerializable("listradio");
		// 当前是一次性闹钟时，闹钟没一次响完则设置状态为关闭
		if (repeatType == 1) {
			// Each stored alarm whose id matches gets status 0 and is written back, so the
			// one-time alarm shows as off after it rings.
			for (int i = 0; i < listall.size(); i++) {
				AlarmClockBean alarmClockBean = listall.get(i);
				if (alarmClockBean.getID() == id) {
					alarmClockBean.setStatues(0);
					alarmuser.udate(alarmClockBean);
				}
				// 传递广播 将同一id值标识的铃声关闭
				Intent intent_close = new Intent("close");
				intent_close.putExtra("id", id);
				context.sendBroadcast(intent_close);
			}
			// 当前是每天设置的闹钟，第二天一直响，直到执行相应操作
		} else if (repeatType == 2) {
			// The delay 1*24*60*60 = 86400 is one day counted in seconds, and the same extras are
			// passed so the next firing carries the same data.
			AlarmUtil.setAlarm(context, 1 * 24 * 60 * 60, sound, repeatType,
					radioName, id, listfrequence, listradio);
			// 当前是每个工作日设置的闹钟，下次提醒为下一工作日，星期五至星期一天数为3天，其余为1天
		} else if (repeatType == 3) {
			// On Friday the next weekday is Monday, so the delay is 3*86400 = 259200; on any other
			// day it is one day.
			if (TimeUtil.getWeek().equals("星期五")) {
				AlarmUtil.setAlarm(context, 3 * 24 * 60 * 60, sound,
						repeatType, radioName, id, listfrequence, listradio);
			} else {
				AlarmUtil.setAlarm(context, 1 * 24 * 60 * 60, sound,
						repeatType, radioName, id, listfrequence, listradio);
			}
		}
		// With a null or empty sound nothing is played, shown or posted, although the rescheduling
		// above has already run.
		if (!TextUtils.isEmpty(sound)) {
			// 判断应用是否处于后台
			if (AlarmUtil.isApplicationBroughtToBackground(mContext)) {
				PlayerAssetsUtil.player(context, sound);
				lightScreen();// 点亮屏幕
				// The 1500 ms delay gives the woken screen time before the notification is posted;
				// the wake lock is released even when radioName is empty and no notification is
				// sent.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.isEmpty(radioName)) {
							sendNotification(radioName, listfrequence,
									listradio);
						}
						wl.release();
					}
				}, 1500);
			} else {
				// The message content is ignored, so any message makes the handler build and show
				// the dialog.
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the receiver; the dialog reads radioName
	 * from the field set in onReceive.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			alertDialog = new AlertDialog.Builder(mContext).create();
			// TYPE_SYSTEM_ALERT lets a dialog built from a receiver's non-activity context appear
			// over other apps; the type is set before show().
			alertDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			alertDialog.show();
			View view = View.inflate(mContext, R.layout.alert_dialog_tip, null);
			TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
			tv_message.setText(radioName + "正在直播");
			View tv_confirm = view.findViewById(R.id.tv_confirms);
			View tv_cancel = view.findViewById(R.id.tv_cancel_unlogin);
			tv_confirm.setOnClickListener(AlarmReceiver.this);
			tv_cancel.setOnClickListener(AlarmReceiver.this);
			// The content view is replaced after show(), so the inflated layout's message and
			// buttons are what the user sees.
			alertDialog.setContentView(view);
		}
	};

	/**
	 * 唤醒手机
	 */
	private void lightScreen() {
		PowerManager pm = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);

		// The wake lock is acquired without a timeout and released once the delayed notification
		// step has run.
		wl = pm.newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
		wl.acquire();
	}

	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	public void sendNotification(String radioName,
			List<FrequencyBean> listfrequence, List<RadioStationBean> listradio) {
		// The notification body is a custom layout with the logo, a title, a message naming the
		// station and the current HH:mm time.
		RemoteViews view_custom = new RemoteViews(mContext.getPackageName(),
				R.layout.view_custom);
		view_custom.setImageViewResource(R.id.custom_icon, R.drawable.logo);
		view_custom.setTextViewText(R.id.tv_custom_title, "即听FM");
		view_custom.setTextViewText(R.id.tv_custom_content, "您收听的"
				+ radioName + "已经开始了，快来收听吧！");
		view_custom.setTextViewText(R.id.tv_custom_time, getTime());
		/** 创建构造器 */
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
		// The content intent set here is a placeholder; it is replaced below by assigning
		// contentIntent on the built notification.
		mBuilder.setContent(view_custom).setAutoCancel(true)
				.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
				.setWhen(System.currentTimeMillis()).setTicker("节目开始啦")
				.setOngoing(false)
				.setSmallIcon(R.drawable.logo);
		
		Notification notify = mBuilder.getNotification();

		//'跳转'
		Intent resultIntent;
		// Opens the live player when AlarmUtil.isAlive returns true, otherwise AdverActivity; both
		// get the same extras.
		if(AlarmUtil.isAlive(mContext)){
			resultIntent = new Intent(mContext, RadioLivePlayActivity.class);
		}else{
			resultIntent = new Intent(mContext, AdverActivity.class);
		}
		
		resultIntent.putExtra("listradio", (Serializable) listradio);
		resultIntent.putExtra("listfrequence", (Serializable) listfrequence);
		resultIntent.putExtra("position", 0);
		resultIntent.putExtra("tag", "live");
		resultIntent.putExtra("isControll", "no");
		resultIntent.putExtra("isclickfirst", false);
		// lvposition is the index of radioName in listfrequence, found by getPosition.
		resultIntent
				.putExtra("lvposition", getPosition(radioName, listfrequence));
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_CANCEL_CURRENT cancels an earlier matching pending intent, so
		// the new extras take effect.
		PendingIntent pendingintent = PendingIntent.getActivity(mContext, 0,
				resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notify.contentView = view_custom;
		notify.contentIntent = pendingintent;
		/** 发送通知 */
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 101 makes a later alarm replace this notification instead of adding another;
		// AppointmentReceiver uses 102.
		mNotificationManager.notify(101, notify);
	}

	/**
	 * Returns the index of the first FrequencyBean whose name equals name, or 0 when none matches
	 * or the list is empty; e.g. names [A, B, C] with name B gives 1, with D gives 0.
	 */
	private int getPosition(String name, List<FrequencyBean> listfrequence) {
		int position = 0;
		for (int i = 0; i < listfrequence.size(); i++) {
			if (listfrequence.get(i).getName().equals(name)) {
				position = i;
				return position;
			}
		}
		return position;
	}

	/** 获取当前时间 */
	private String getTime() {
		// HH is the 24-hour clock, so a quarter past nine in the evening shows as 21:15.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Date date = new Date();
		String currentTime = format.format(date);
		return currentTime;
	}

	public PendingIntent getDefalutIntent(int flags) {
		// Request code 1 with an empty Intent keeps this placeholder apart from the real pending
		// intent built with code 0.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1,
				new Intent(), flags);
		return pendingIntent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirms:
			alertDialog.dismiss();
			Intent resultIntent;
			resultIntent = new Intent(mContext, RadioLivePlayActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because mContext is the receiver's context, not
			// an activity.
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			resultIntent.putExtra("listradio", (Serializable) listradio);
			resultIntent.putExtra("listfrequence", (Serializable) listfrequence);
			// Here position is always 0, whereas AppointmentReceiver forwards it from its extras.
			resultIntent.putExtra("position", 0);
			resultIntent.putExtra("tag", "live");
			resultIntent.putExtra("isControll", "no");
			resultIntent.putExtra("isclickfirst", false);
			resultIntent.putExtra("lvposition",
					getPosition(radioName, listfrequence));
			mContext.startActivity(resultIntent);
			break;
		case R.id.tv_cancel_unlogin:
			alertDialog.dismiss();
			break;
		default:
			break;
		}
	}
}
