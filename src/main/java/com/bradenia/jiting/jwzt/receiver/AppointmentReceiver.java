/*
 * Handles a fired programme appointment. It reads the programme name, two list positions and the
 * station lists from the extras and alerts the user. It then deletes every stored appointment with
 * that name, so each appointment fires once. In the background it wakes the screen and, 1.5
 * seconds later, posts a notification and releases the wake lock; in the foreground it shows a
 * system-alert dialog whose confirm button opens the live player. The positions and lists are held
 * in fields because the delayed runnable and the click callback read them after onReceive returns.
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
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.AdverActivity;
import com.bradenia.jiting.jwzt.activity.RadioLivePlayActivity;
import com.bradenia.jiting.jwzt.bean.RadioStationBean;
import com.bradenia.jiting.jwzt.bean.RadioStationProgramBean;
import com.bradenia.jiting.jwzt.dbuntils.YuYueBuser;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.untils.AlarmUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The receiver itself is the click listener for its dialog's buttons.
 */
public class AppointmentReceiver extends BroadcastReceiver implements View.OnClickListener {
	private Context mContext;
	private List<RadioStationBean> listradio;
	private List<FrequencyBean> listfrequence;
	private Dialog alertDialog;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Both positions come from the extras and are forwarded to the player as lvposition and
	 * position, not recomputed from the name.
	 */
	private int livePosition;
	private int radioposition;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		livePosition=extras.getInt("livePosition");
		radioposition=extras.getInt("radioposition");
		String name = extras.getString("name");
		listfrequence = (List<FrequencyBean>) extras
				.getSerializable("listfrequence");
		listradio = (List<RadioStationBean>) extras.getSerializable("listradio");
		mContext = context;
		YuYueBuser adn = new YuYueBuser(mContext);
		// Read before alerting; the deletion loop at the end works on this list.
		List<RadioStationProgramBean> listall = adn.getListall();
		// 判断应用是否处于后台
		if (AlarmUtil.isApplicationBroughtToBackground(mContext)) {
			lightScreen();// 点亮屏幕
			// 延迟发送notification
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// An empty name skips the notification, but the wake lock is still released
					// below.
					if (!TextUtils.isEmpty(name)) {
						sendNotification(name, listfrequence, listradio);
					}
					// The check turns the release into a no-op when no lock is held.
					if (mWakeLock != null && mWakeLock.isHeld()) {
						mWakeLock.release();
					}
				}
			}, 1500);
		} else {
			// The dialog is shown directly on the calling thread, without a Handler.
			showTip(name);
		}
		// 删除已播放的预约信息
		for (int i = 0; i < listall.size(); i++) {
			// Every entry with a matching name is removed, not only the first; a null name matches
			// nothing.
			if (listall.get(i).getName().equals(name)) {
				adn.detel(listall.get(i));
			}
		}
	}

	private void showTip(String name){
		alertDialog = new AlertDialog.Builder(mContext)
		.create();
		// TYPE_SYSTEM_ALERT lets the dialog appear over other apps from the receiver's
		// non-activity context; it is set before show().
		alertDialog.getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
		alertDialog.show();
		View view = View.inflate(mContext,
				R.layout.alert_dialog_tip, null);
		TextView tv_message = (TextView) view
				.findViewById(R.id.tv_message);
		// The programme name is wrapped in 《》 title marks, e.g. 《晚间新闻》正在直播.
		tv_message.setText("《" + name + "》正在直播");
		View tv_confirm = view.findViewById(R.id.tv_confirms);
		View tv_cancel = view
				.findViewById(R.id.tv_cancel_unlogin);
		tv_confirm.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		alertDialog.setContentView(view);
	}
	
	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	public void sendNotification(String name,
			List<FrequencyBean> listfrequence, List<RadioStationBean> listradio) {
		RemoteViews view_custom = new RemoteViews(mContext.getPackageName(),
				R.layout.view_custom);
		view_custom.setImageViewResource(R.id.custom_icon, R.drawable.logo);
		view_custom.setTextViewText(R.id.tv_custom_title, "即听FM");
		view_custom.setTextViewText(R.id.tv_custom_content, "您预约收听的《"
				+ name + "》已经开始了，快来收听吧！");
		view_custom.setTextViewText(R.id.tv_custom_time, getTime());
		/** 创建构造器 */
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
		// setDefaults(DEFAULT_ALL) adds the system default sound, vibration and lights, as no
		// sound is played elsewhere on this path; the content intent here is a placeholder
		// replaced below.
		mBuilder.setContent(view_custom).setAutoCancel(true)
				.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
				.setWhen(System.currentTimeMillis()).setTicker("节目开始啦")
				.setDefaults(Notification.DEFAULT_ALL).setOngoing(false).setSmallIcon(R.drawable.logo);
				
		Notification notify = mBuilder.getNotification();
		
		//'跳转'
		Intent resultIntent;
		// Opens the live player when AlarmUtil.isAlive returns true, otherwise AdverActivity.
		if(AlarmUtil.isAlive(mContext)){
			resultIntent = new Intent(mContext, RadioLivePlayActivity.class);
		}else{
			resultIntent = new Intent(mContext, AdverActivity.class);
		}
		resultIntent.putExtra("listradio", (Serializable) listradio);
		resultIntent.putExtra("listfrequence", (Serializable) listfrequence);
		// radioposition and livePosition are passed through exactly as they arrived in the extras.
		resultIntent.putExtra("position", radioposition);
		resultIntent.putExtra("tag", "live");
		resultIntent.putExtra("isControll", "no");
		resultIntent.putExtra("isclickfirst", false);
		resultIntent
				.putExtra("lvposition", livePosition);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_CANCEL_CURRENT with request code 0 makes an earlier matching pending intent give
		// way to these extras.
		PendingIntent pendingintent = PendingIntent.getActivity(mContext, 0,
				resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notify.contentView = view_custom;
		notify.contentIntent = pendingintent;
		/** 发送通知 */
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 102 keeps appointment notifications apart from alarm notifications (101); a later
		// appointment replaces an earlier one.
		mNotificationManager.notify(102, notify);
	}

	/**
	 * 获取当前时间
	 */
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Date date = new Date();
		String currentTime = format.format(date);
		return currentTime;
	}

	public PendingIntent getDefalutIntent(int flags) {
		// Request code 1 with an empty Intent keeps this placeholder apart from the pending intent
		// built with code 0.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1,
				new Intent(), flags);
		return pendingIntent;
	}

	/** 唤醒手机 */
	private void lightScreen() {
		PowerManager pm = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);

		mWakeLock = pm.newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
		// Acquired without a timeout; released once the delayed notification step has run.
		mWakeLock.acquire();// 可手动释放
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirms:
			alertDialog.dismiss();
			Intent resultIntent;
			resultIntent = new Intent(mContext, RadioLivePlayActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver's
			// context.
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			resultIntent.putExtra("listradio", (Serializable) listradio);
			resultIntent.putExtra("listfrequence", (Serializable) listfrequence);
			resultIntent.putExtra("position", radioposition);
			resultIntent.putExtra("tag", "live");
			resultIntent.putExtra("isControll", "no");
			resultIntent.putExtra("isclickfirst", false);
			resultIntent
					.putExtra("lvposition", livePosition);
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
