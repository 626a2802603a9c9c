package com.bradenia.jiting.jwzt.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.request.base.Request;
import com.bradenia.jiting.jwzt.request.config.DataType;
import com.bradenia.jiting.jwzt.request.config.RequestCacheConfig;
import com.bradenia.jiting.jwzt.request.config.TimeController;
import com.bradenia.jiting.jwzt.request.ex.RequestParams;
import com.bradenia.jiting.jwzt.request.interfaces.OnRequestListener;
import com.bradenia.jiting.jwzt.request.network.HttpException;
import com.bradenia.jiting.jwzt.request.response.NetworkResponse;

import java.io.File;
import java.util.Map;

/**
 * Base of the download tab. It requests like BaseFragment (a cached GET whose cached answer goes
 * to initDataOnSuccess and network answer to initDataNetOnFinish, and an uncached GET whose answer
 * goes to initDataNetOrNoCache), but shows no loading dialog: the tab lives inside the main screen
 * and shows its own pull-to-refresh state. Answers that arrive after the fragment has left its
 * activity are dropped.
 */
public abstract class BaseDowmFragment extends Fragment {

	protected abstract void initDataOnSuccess(String result, int code);

	protected abstract void initDataOnFailure(String result, int code);

	protected abstract void initDataNetOnFinish(String result, int code);

	protected abstract void initDataNetOrNoCache(String result, int code);

	protected abstract void initDataOnStart(String result, int code);

	private XRequest requests;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// XRequest must be initialised with a context before getInstance is used.
		XRequest.initXRequest(getActivity());
		requests = XRequest.getInstance();
	}

	private XRequest requests() {
		if (requests == null) {
			// A request made before onCreate (from the constructor's caller) still works.
			if (getActivity() != null) {
				XRequest.initXRequest(getActivity());
			}
			requests = XRequest.getInstance();
		}
		return requests;
	}

	/**
	 * Uncached GET with a 5000 ms timeout; the body goes to initDataNetOrNoCache and a failure to
	 * initDataOnFailure.
	 */
	protected void RequestNoDateCache(String url, String mRequestTag,
			final int code) {
		TimeController timeController = new TimeController();
		// In milliseconds: 5000 is five seconds.
		timeController.setTimeout(5000);
		RequestCacheConfig con = new RequestCacheConfig(false, false, false,
				false, false, false, false, timeController);
		requests().sendGet(mRequestTag, url, mRequestTag, new RequestParams(),
				con, new Listener(code) {
					@Override
					public void onParseNetworkResponse(Request<?> request,
							NetworkResponse networkResponse, String result) {
						if (isAttached()) {
							// Unlike RequestData, the body is not checked here, so
							// initDataNetOrNoCache can get an empty body or one containing "发送成功".
							initDataNetOrNoCache(result, code);
						}
					}
				});
	}

	/**
	 * Cached GET: a cached body goes to initDataOnSuccess, the network's to initDataNetOnFinish,
	 * a failure as its message to initDataOnFailure. Empty bodies and the server's "发送成功"
	 * acknowledgements are not passed on.
	 */
	protected void RequestData(String url, String mRequestTag, final int code) {
		requests().sendGet(mRequestTag, url, new Listener(code) {
			@Override
			public void onCacheDataLoadFinish(Request<?> request,
					Map<String, String> responseHeaders, String result) {
				if (isAttached() && isData(result)) {
					initDataOnSuccess(result, code);
				}
			}

			@Override
			public void onParseNetworkResponse(Request<?> request,
					NetworkResponse networkResponse, String result) {
				if (isAttached() && isData(result)) {
					initDataNetOnFinish(result, code);
				}
			}
		});
	}

	/**
	 * Callbacks can arrive after the fragment has left its activity. getActivity is null then, and
	 * the subclass callbacks that touch views or the context are skipped.
	 */
	private boolean isAttached() {
		return getActivity() != null;
	}

	private static boolean isData(String result) {
		// Examples: null, "" and any body containing "发送成功" are all dropped, and "[]" passes.
		return result != null && !result.equals("") && !result.contains("发送成功");
	}

	/** The failure text for an HttpException code, as the other base classes word it. */
	private static String failureText(int httpErrorCode) {
		// Any code not listed, including one added to HttpException later, gets the
		// unknown-failure text.
		switch (httpErrorCode) {
		case HttpException.NO_RESPONSE:
			return "网络连接响应为空";
		case HttpException.NETWORK_ERROR:
			return "网络连接错误";
		case HttpException.TIMEOUT:
			return "网络连接超时";
		case HttpException.NO_NETWORK:
			return "无网络连接";
		case HttpException.REDIRECT_ERROR:
			return "网络重定向失败";
		default:
			return "未知连接失败";
		}
	}

	/** Shared callbacks: start and failure reporting; the data callbacks are overridden. */
	private abstract class Listener implements OnRequestListener<String> {
		/**
		 * Carried back unchanged to every callback, so one subclass can tell its concurrent
		 * requests apart.
		 */
		private final int code;

		Listener(int code) {
			this.code = code;
		}

		@Override
		public void onRequestPrepare(Request<?> request) {
			if (isAttached()) {
				// The start callback always gets "" as its result.
				initDataOnStart("", code);
			}
		}

		@Override
		public void onRequestFailed(Request<?> request, HttpException httpException) {
			if (isAttached()) {
				initDataOnFailure(failureText(httpException.getHttpErrorCode()),
						code);
			}
		}

		/**
		 * The remaining callbacks do nothing by default. Only the callbacks that subclasses
		 * override reach the fragment.
		 */
		@Override
		public void onCacheDataLoadFinish(Request<?> request,
				Map<String, String> headers, String data) {
		}

		@Override
		public void onRequestFinish(Request<?> request,
				Map<String, String> headers, String data) {
		}

		@Override
		public void onDone(Request<?> request, Map<String, String> headers,
				String data, DataType dataType) {
		}

		@Override
		public void onRequestDownloadProgress(Request<?> request, long current,
				long total) {
		}

		@Override
		public void onRequestUploadProgress(Request<?> request, long current,
				long total, int index, File file) {
		}

		@Override
		public void onRequestRetry(Request<?> request, int retryIndex,
				HttpException exception) {
		}
	}
}
