package com.bradenia.jiting.jwzt.jsbright;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebViewClient carrying a JavaScript bridge between the page and the app.
 *
 * When a page finishes loading, a small script defines window.WebViewJavascriptBridge in it
 * (send, callHandler, registerHandler, init) and fires the "WebViewJavascriptBridgeReady" event.
 * Messages are JSON objects: {handlerName, data, callbackId} for a call and
 * {responseId, responseData} for an answer. The page hands them to the app through the
 * "_WVJBAndroid" JavaScript interface, or, where that interface is missing, by loading
 * "wvjbscheme://message?" followed by the URI-encoded message. The app hands messages to the page
 * by running WebViewJavascriptBridge._handleMessageFromJava(text) in it.
 *
 * A page message names a handler registered with registerHandler, or none for the default
 * handler given to the constructor; the handler receives the data (an org.json JSONObject or
 * JSONArray, a String, Number, Boolean or null) and a callback that answers the page. Handlers run
 * on the main thread.
 */
public class WVJBWebViewClient extends WebViewClient {
	private static final String TAG = "WVJBWebViewClient";
	/** Name of the JavaScript interface object the page posts messages to. */
	public static final String INTERFACE_NAME = "_WVJBAndroid";
	/** Scheme of the URL form of a page message. */
	public static final String SCHEME = "wvjbscheme";
	private static final String SCHEME_PREFIX = SCHEME + "://message?";

	/** A native handler the page calls by name. */
	public interface WVJBHandler {
		void request(Object data, WVJBResponseCallback callback);
	}

	/** Answers one call: to the page for a page call, to the app for an app call. */
	public interface WVJBResponseCallback {
		void callback(Object data);
	}

	private static final String BRIDGE_JS = "(function(){"
			+ "if(window.WebViewJavascriptBridge){return;}"
			+ "var handlers={};var callbacks={};var uniqueId=1;var bridge;"
			+ "function post(message,responseCallback){"
			+ "if(responseCallback){var id='js_cb_'+(uniqueId++)+'_'+new Date().getTime();"
			+ "callbacks[id]=responseCallback;message.callbackId=id;}"
			+ "var text=JSON.stringify(message);"
			+ "if(window." + INTERFACE_NAME + "&&window." + INTERFACE_NAME + ".onMessage){"
			+ "window." + INTERFACE_NAME + ".onMessage(text);}else{"
			+ "var f=document.createElement('iframe');f.style.display='none';"
			+ "f.src='" + SCHEME_PREFIX + "'+encodeURIComponent(text);"
			+ "document.documentElement.appendChild(f);"
			+ "setTimeout(function(){document.documentElement.removeChild(f);},0);}}"
			+ "function dispatch(text){var message=JSON.parse(text);"
			+ "if(message.responseId){var cb=callbacks[message.responseId];if(!cb){return;}"
			+ "delete callbacks[message.responseId];cb(message.responseData);return;}"
			+ "var responseCallback=function(){};"
			+ "if(message.callbackId){var cbId=message.callbackId;"
			+ "responseCallback=function(data){post({responseId:cbId,responseData:data});};}"
			+ "var handler=message.handlerName?handlers[message.handlerName]:bridge._messageHandler;"
			+ "if(!handler){if(window.console){console.log('WebViewJavascriptBridge: no handler for',text);}return;}"
			+ "try{handler(message.data,responseCallback);}catch(e){"
			+ "if(window.console){console.log('WebViewJavascriptBridge: handler threw',e);}}}"
			+ "bridge=window.WebViewJavascriptBridge={"
			+ "init:function(handler){bridge._messageHandler=handler;},"
			+ "send:function(data,responseCallback){post({data:data},responseCallback);},"
			+ "registerHandler:function(name,handler){handlers[name]=handler;},"
			+ "callHandler:function(name,data,responseCallback){"
			+ "if(typeof data=='function'){responseCallback=data;data=null;}"
			+ "post({handlerName:name,data:data},responseCallback);},"
			+ "_handleMessageFromJava:dispatch};"
			+ "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady',false,false);"
			+ "ev.bridge=bridge;document.dispatchEvent(ev);"
			+ "})();";

	private final WebView webView;
	private final WVJBHandler messageHandler;
	private final Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
	private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<String, WVJBResponseCallback>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Messages for the page waiting for the bridge script to be in it. */
	private List<String> startupMessages = new ArrayList<String>();
	private long uniqueId = 0;
	private boolean logging = false;

	public WVJBWebViewClient(WebView webView) {
		this(webView, null);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
		this.webView = webView;
		this.messageHandler = messageHandler;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new BridgeInterface(), INTERFACE_NAME);
	}

	public void enableLogging() {
		logging = true;
	}

	public void registerHandler(String handlerName, WVJBHandler handler) {
		if (handlerName == null) {
			return;
		}
		messageHandlers.put(handlerName, handler);
	}

	/** Sends data to the page's default handler (the one given to WebViewJavascriptBridge.init). */
	public void send(Object data) {
		send(data, null);
	}

	public void send(Object data, WVJBResponseCallback responseCallback) {
		sendData(data, responseCallback, null);
	}

	/** Calls a handler the page registered with WebViewJavascriptBridge.registerHandler. */
	public void callHandler(String handlerName) {
		callHandler(handlerName, null, null);
	}

	public void callHandler(String handlerName, Object data) {
		callHandler(handlerName, data, null);
	}

	public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
		sendData(data, responseCallback, handlerName);
	}

	private void sendData(Object data, WVJBResponseCallback responseCallback, String handlerName) {
		try {
			JSONObject message = new JSONObject();
			message.put("data", toJson(data));
			if (responseCallback != null) {
				String callbackId = "java_cb_" + (++uniqueId);
				responseCallbacks.put(callbackId, responseCallback);
				message.put("callbackId", callbackId);
			}
			if (handlerName != null) {
				message.put("handlerName", handlerName);
			}
			queueMessage(message);
		} catch (JSONException e) {
			Log.w(TAG, "cannot send " + data, e);
		}
	}

	private void queueMessage(JSONObject message) {
		String text = message.toString();
		if (startupMessages != null) {
			startupMessages.add(text);
		} else {
			dispatchMessage(text);
		}
	}

	/** Runs the page side's dispatcher on one message. */
	private void dispatchMessage(String text) {
		log("SEND", text);
		String literal = JSONObject.quote(text).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
		evaluate("WebViewJavascriptBridge._handleMessageFromJava(" + literal + ");");
	}

	private void evaluate(String script) {
		if (Build.VERSION.SDK_INT >= 19) {
			webView.evaluateJavascript(script, null);
		} else {
			webView.loadUrl("javascript:" + script);
		}
	}

	/** Handles one message from the page. Runs on the main thread. */
	private void handleMessage(String text) {
		log("RCVD", text);
		JSONObject message;
		try {
			message = new JSONObject(text);
		} catch (JSONException e) {
			Log.w(TAG, "not a bridge message: " + text);
			return;
		}
		String responseId = message.optString("responseId", null);
		if (responseId != null && responseId.length() > 0) {
			WVJBResponseCallback callback = responseCallbacks.remove(responseId);
			if (callback != null) {
				callback.callback(fromJson(message.opt("responseData")));
			}
			return;
		}
		WVJBResponseCallback callback;
		final String callbackId = message.optString("callbackId", null);
		if (callbackId != null && callbackId.length() > 0) {
			callback = new WVJBResponseCallback() {
				@Override
				public void callback(Object data) {
					try {
						JSONObject answer = new JSONObject();
						answer.put("responseId", callbackId);
						answer.put("responseData", toJson(data));
						queueMessage(answer);
					} catch (JSONException e) {
						Log.w(TAG, "cannot answer " + data, e);
					}
				}
			};
		} else {
			callback = new WVJBResponseCallback() {
				@Override
				public void callback(Object data) {
					// The page asked for no answer.
				}
			};
		}
		String handlerName = message.optString("handlerName", null);
		WVJBHandler handler;
		if (handlerName != null && handlerName.length() > 0) {
			handler = messageHandlers.get(handlerName);
		} else {
			handler = messageHandler;
		}
		if (handler == null) {
			Log.w(TAG, "no handler for message from the page: " + text);
			return;
		}
		try {
			handler.request(fromJson(message.opt("data")), callback);
		} catch (Exception e) {
			Log.w(TAG, "handler " + handlerName + " failed", e);
		}
	}

	private void postFromPage(final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			handleMessage(text);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handleMessage(text);
				}
			});
		}
	}

	private static Object toJson(Object data) {
		if (data == null) {
			return JSONObject.NULL;
		}
		return data;
	}

	private static Object fromJson(Object data) {
		return data == JSONObject.NULL ? null : data;
	}

	private void log(String action, String text) {
		if (logging) {
			Log.i(TAG, action + ": " + text);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// A new document has no bridge script; hold messages until it is injected again.
		if (startupMessages == null) {
			startupMessages = new ArrayList<String>();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		evaluate(BRIDGE_JS);
		List<String> pending = startupMessages;
		startupMessages = null;
		if (pending != null) {
			for (String text : pending) {
				dispatchMessage(text);
			}
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.startsWith(SCHEME_PREFIX)) {
			postFromPage(Uri.decode(url.substring(SCHEME_PREFIX.length())));
			return true;
		}
		if (url != null && url.startsWith(SCHEME + "://")) {
			Log.w(TAG, "unknown bridge URL: " + url);
			return true;
		}
		return false;
	}

	/** The object the page's bridge script posts its messages to. */
	public class BridgeInterface {
		@JavascriptInterface
		public void onMessage(String text) {
			if (text != null) {
				postFromPage(text);
			}
		}
	}
}
