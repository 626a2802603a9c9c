package com.bradenia.jiting.jwzt.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradenia.jiting.jwzt.app.Configs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Live-room message service. While a live screen is bound to it, a worker thread asks the live
 * server for the room's messages newer than the last one seen (Configs.Url_Live_histroy with
 * liveMsgType "0", all types) and sends each message, as its JSON object text, in an
 * "org.feng.message_ACTION" broadcast with the "message" extra.
 *
 * The bind Intent carries "liveId" (the room) and "token" (the room login's token). The first
 * request has an empty startId, which asks for the room's latest page; later requests pass the
 * msgId of the last message broadcast.
 */
public class BackService extends Service {
	private static final String TAG = "BackService";
	public static final String MESSAGE_ACTION = "org.feng.message_ACTION";
	/** Pause between two requests, in milliseconds. */
	private static final long POLL_INTERVAL = 3000;
	/** Most messages asked for in one request. */
	private static final String PAGE_SIZE = "50";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The binder has no methods of its own; binding only keeps the service running.
	 */
	private final IBackService.Stub binder = new IBackService.Stub() {
	};

	private volatile boolean running;
	private Thread worker;
	private String liveId;
	private String token;
	/** msgId of the last message broadcast; empty until the first answer. */
	private volatile String lastId = "";

	@Override
	public IBinder onBind(Intent intent) {
		startPolling(intent);
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startPolling(intent);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
		super.onDestroy();
	}

	private synchronized void startPolling(Intent intent) {
		if (intent != null) {
			String room = intent.getStringExtra("liveId");
			// A new room resets lastId so its first request fetches the latest page. An empty or
			// unchanged liveId keeps the current position.
			if (room != null && room.length() > 0 && !room.equals(liveId)) {
				liveId = room;
				lastId = "";
			}
			// The token is kept across intents that carry none.
			if (intent.getStringExtra("token") != null) {
				token = intent.getStringExtra("token");
			}
		}
		if (liveId == null) {
			Log.w(TAG, "no liveId in the bind intent; nothing to poll");
			return;
		}
		// A running worker reads liveId, lastId and token anew on each poll, so it picks up the
		// new values without restarting.
		if (running) {
			return;
		}
		running = true;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					try {
						pollOnce();
					} catch (Exception e) {
						Log.w(TAG, "poll failed: " + e);
					}
					try {
						Thread.sleep(POLL_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "BackService-poll");
		// A daemon thread does not keep the process alive.
		worker.setDaemon(true);
		worker.start();
	}

	/** One request: broadcasts every message newer than lastId, oldest first. */
	private void pollOnce() throws Exception {
		// Url_Live_histroy must take four %s in this order: room, startId, message type, page
		// size.
		String url = String.format(Configs.Url_Live_histroy, URLEncoder.encode(liveId, "UTF-8"),
				URLEncoder.encode(lastId, "UTF-8"), "0", PAGE_SIZE);
		String body = get(url);
		if (body == null || body.trim().length() == 0) {
			return;
		}
		JSONObject root = JSON.parseObject(body);
		JSONArray data = root == null ? null : root.getJSONArray("data");
		if (data == null) {
			return;
		}
		// Once running turns false, the rest of the page is dropped.
		for (int i = 0; i < data.size() && running; i++) {
			JSONObject msg = data.getJSONObject(i);
			if (msg == null) {
				continue;
			}
			String msgId = msg.getString("msgId");
			// Old messages in an overlapping page are skipped. For example, with lastId "120" and
			// msgIds 119, 120, 121 and 122, only 121 and 122 go out, and lastId ends as "122".
			if (msgId == null || !isNewer(msgId, lastId)) {
				continue;
			}
			lastId = msgId;
			broadcast(msg.toJSONString());
		}
	}

	/** True when id comes after last: numeric order when both are numbers, else any change. */
	private static boolean isNewer(String id, String last) {
		if (last == null || last.length() == 0) {
			return true;
		}
		try {
			return Long.parseLong(id.trim()) > Long.parseLong(last.trim());
		} catch (NumberFormatException e) {
			// With non-numeric ids, any id other than the last counts as new, so an earlier id
			// seen again is sent again.
			return !id.equals(last);
		}
	}

	private void broadcast(final String message) {
		// Broadcasts go out on the main thread in the order they were posted.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(MESSAGE_ACTION);
				intent.setPackage(getPackageName());
				intent.putExtra("message", message);
				sendBroadcast(intent);
			}
		});
	}

	private String get(String address) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (token != null && token.length() > 0) {
				conn.setRequestProperty("token", token);
			}
			// A status other than 200 gives null, so the poll sends nothing and lastId stays as it
			// was.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "HTTP " + conn.getResponseCode() + " for " + address);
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
			// The body is decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
