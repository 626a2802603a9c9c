/*
 * Handles JPush broadcasts. For a custom message it parses the extra JSON and stores its JWZTID
 * value under the key id in the private message preferences. For an opened notification it
 * launches JiTingMainActivity in a new task. Registration and notification-received actions are
 * accepted without doing anything, and any other action is only logged.
 */
package com.bradenia.jiting.jwzt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bradenia.jiting.jwzt.activity.JiTingMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom receiver containing Message & Notification callbacks;
 * these callbacks can be used to react to user's custom actions on the received notifications.
 */
public class MyReceiver extends BroadcastReceiver {
	
	private static final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sp = context.getSharedPreferences("message", Context.MODE_PRIVATE);
		Bundle bundle = intent.getExtras();

		if(JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){
			
		}else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())){
			
			String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
		
				// A missing extra skips storing. JSON that fails to parse or lacks JWZTID throws
				// JSONException, which is printed, and the stored id is left unchanged.
				if (data != null) {
					JSONObject json;
					try {
						json = new JSONObject(data);
						String JWZTID =json.getString("JWZTID");
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("id", JWZTID);
						//采用commit()方法提交数据
						editor.commit();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				System.out.println("data"+data);
			
		}else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, JiTingMainActivity.class);
			// NEW_TASK is needed because the activity is started from a receiver context rather
			// than an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	
}
