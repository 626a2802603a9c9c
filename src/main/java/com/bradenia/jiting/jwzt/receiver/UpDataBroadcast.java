/*
 * On an UPDATA broadcast, schedules RefreshNewDataService to run every five minutes. On API 19 and
 * below this uses a repeating elapsed-realtime alarm; on newer versions it uses a Handler loop
 * held in this receiver instance. Other actions do nothing.
 */
package com.bradenia.jiting.jwzt.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.bradenia.jiting.jwzt.service.RefreshNewDataService;

public class UpDataBroadcast extends BroadcastReceiver{
	/**
	 * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
	 */
	private long interval=5*60*1000;
	private Handler mHandler=new Handler();
	private Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext=context;
		if(Build.VERSION.SDK_INT <= 19){
			if (intent != null) {
			      if (intent.getAction().equals("UPDATA")) {
			    	  System.out.println(">>>>>>>>>>>>>>>>>>>"+System.currentTimeMillis());
			    	  Intent intent2 = new Intent(context, RefreshNewDataService.class);
						PendingIntent mAlarmSender = PendingIntent.getService(context, 0, intent2, 0);
						long firstTime = SystemClock.elapsedRealtime();
						AlarmManager  am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						// Cancelling the matching PendingIntent first makes a repeated UPDATA
						// replace the alarm instead of adding another; the first run fires
						// immediately.
						am.cancel(mAlarmSender);
						am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
								firstTime,interval, mAlarmSender);
			      }
			   }
		}else{
			if (intent != null) {
			      if (intent.getAction().equals("UPDATA")) {
			    	  mHandler.postDelayed(runnable,interval);
			      }
			   }
		}
      
	}
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			// Re-posting itself before starting the service keeps the loop running every interval;
			// the first run comes one interval after the broadcast.
			mHandler.postDelayed(this, interval);
			Intent intent2 = new Intent(mContext, RefreshNewDataService.class);
			mContext.startService(intent2);
		}
	};
}
