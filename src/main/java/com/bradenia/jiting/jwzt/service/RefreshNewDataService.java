package com.bradenia.jiting.jwzt.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Background check for new mail of the signed-in user, started by the main screen and every five
 * minutes by UpDataBroadcast. It asks the server for the user's messages (Url_MyMessage), system
 * messages (Url_Systen_Message) and private-letter dialogs (myPrivateLetterUrl), compares the
 * newest entry of each with the one seen at the last check (kept per user in the "newdata"
 * preferences) and raises FMApplication's message, system-message and letter flags when it
 * changed; those flags drive the red dots of the main screen's mine tab. Then it stops.
 */
public class RefreshNewDataService extends Service {
	private static final String TAG = "RefreshNewDataService";
	private static final String PREFS = "newdata";

	private int running;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		synchronized (this) {
			running++;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					refresh();
				} catch (Exception e) {
					Log.w(TAG, "refresh failed: " + e);
				} finally {
					boolean last;
					synchronized (RefreshNewDataService.this) {
						running--;
						last = running == 0;
					}
					if (last) {
						stopSelf();
					}
				}
			}
		}, "RefreshNewData").start();
		return START_NOT_STICKY;
	}

	private void refresh() throws Exception {
		if (!(getApplication() instanceof FMApplication)) {
			return;
		}
		FMApplication apps = (FMApplication) getApplication();
		LoginResultBean user = apps.getLoginResultBean();
		if (user == null || !apps.isLoginFlag() || !IsNonEmptyUtils.isString(user.getUserID())
				|| FMApplication.getNetType() == -1) {
			return;
		}
		String userId = user.getUserID();
		SharedPreferences sp = getSharedPreferences(PREFS, Context.MODE_PRIVATE);

		JSONArray messages = getArray(String.format(Configs.Url_MyMessage, userId, ""));
		String newest = firstKey(messages, "commentId", "replyCommentId", "createTime");
		if (changed(sp, userId + ".message", newest)) {
			apps.setMessage(true);
		}

		JSONArray system = getArray(String.format(Configs.Url_Systen_Message, userId, "0", "10"));
		newest = firstKey(system, "id");
		if (changed(sp, userId + ".system", newest)) {
			apps.setSystemMessage(true);
		}

		JSONArray letters = getArray(String.format(Configs.myPrivateLetterUrl, userId));
		newest = dialogsKey(letters);
		if (changed(sp, userId + ".letter", newest)) {
			apps.setMyLetter(true);
		}
	}

	/**
	 * Stores key's new value and tells whether it differs from the stored one. A null value (no
	 * answer) changes nothing; an empty list is stored as "".
	 */
	private static boolean changed(SharedPreferences sp, String key, String value) {
		if (value == null) {
			return false;
		}
		String old = sp.getString(key, "");
		if (value.equals(old)) {
			return false;
		}
		sp.edit().putString(key, value).commit();
		return value.length() > 0;
	}

	/** The given fields of the list's first (newest) entry joined, or "" for an empty list. */
	private static String firstKey(JSONArray list, String... fields) {
		if (list == null) {
			return null;
		}
		if (list.isEmpty()) {
			return "";
		}
		JSONObject first = list.getJSONObject(0);
		if (first == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String f : fields) {
			String v = first.getString(f);
			sb.append(v == null ? "" : v).append('|');
		}
		return sb.toString();
	}

	/** Every dialog's id and last message time, so a new letter in any dialog changes it. */
	private static String dialogsKey(JSONArray list) {
		if (list == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			JSONObject d = list.getJSONObject(i);
			if (d != null) {
				sb.append(d.getString("communityId")).append('@').append(d.getString("lastSendTime"))
						.append(';');
			}
		}
		return sb.toString();
	}

	/** GETs a JSON list; null when the request fails or the answer is not a list. */
	private static JSONArray getArray(String address) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			String body = out.toString("UTF-8").trim();
			if (body.length() == 0) {
				return new JSONArray();
			}
			Object parsed = JSON.parse(body);
			return parsed instanceof JSONArray ? (JSONArray) parsed : null;
		} catch (Exception e) {
			Log.w(TAG, "request failed: " + address + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
