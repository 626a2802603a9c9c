/*
 * Abstract support fragment that sends GET requests through XRequest and routes the outcomes to
 * abstract callbacks, managing a loading dialog. onCreate stores the FragmentManager, sets
 * requests and initializes XRequest with the host activity, and both request methods depend on
 * that. RequestData shows the dialog when nothing is cached under the tag and queues its dismissal
 * 2000 ms later. It then sends filtered cached text to initDataOnSuccess, filtered parsed text to
 * initDataNetOnFinish and mapped failures to initDataOnFailure. The progressDialog field is shared
 * by these callbacks, sphandler and the Back key listener, which also finishes the host activity.
 */
package com.bradenia.jiting.jwzt.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.request.base.Request;
import com.bradenia.jiting.jwzt.request.config.DataType;
import com.bradenia.jiting.jwzt.request.config.RequestCacheConfig;
import com.bradenia.jiting.jwzt.request.config.TimeController;
import com.bradenia.jiting.jwzt.request.ex.RequestParams;
import com.bradenia.jiting.jwzt.request.interfaces.OnRequestListener;
import com.bradenia.jiting.jwzt.request.network.HttpException;
import com.bradenia.jiting.jwzt.request.response.NetworkResponse;
import com.bradenia.jiting.jwzt.view.CustomProgressDialog;

import java.io.File;
import java.util.Map;

public abstract class BaseFragment extends Fragment {


	protected XRequest requests;
	protected abstract void initDataOnSuccess(String result, int code);
	protected abstract void initDataOnFailure(String result, int code);
	protected abstract void initDataNetOnFinish(String result, int code);
	protected abstract void initDataNetOrNoCache(String result, int code);
	protected abstract void initDataOnStart(String result,int code);
	/**
	 * Remains non-null after dismisLoadingDialog, so onRequestPrepare and showLoadingDialog skip
	 * building a dialog until the Back handler clears it.
	 */
	protected CustomProgressDialog progressDialog = null;

	public FragmentManager fragmagmener;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a public field for subclasses; taken from getFragmentManager at creation.
        fragmagmener = this.getFragmentManager();
        requests = XRequest.getInstance();
        // getActivity is available here, because onCreate runs after the fragment is attached. No
        // thread pool size is set in this base.
        XRequest.initXRequest(getActivity());
    }
    /**
     * Uses the same seven-false cache config and 5000 timeout as the activity version; only the
     * parse callback acts, passing the result unfiltered to initDataNetOrNoCache.
     */
    protected void RequestNoDateCache(String url,String mRequestTag, final int code) {
    	TimeController timeController = new TimeController();
		timeController.setTimeout(5000);
		RequestCacheConfig con = new RequestCacheConfig(false, false, false,
				false, false, false, false, timeController);
		requests.sendGet(mRequestTag, url,mRequestTag,  new RequestParams(), con,
				new OnRequestListener<String>() {

					@Override
					public void onRequestUploadProgress(Request<?> request,
							long transferredBytesSize, long totalSize, int currentFileIndex,
							File currentFile) {

					}

					@Override
					public void onRequestRetry(Request<?> request, int currentRetryCount,
							HttpException previousError) {

					}

					@Override
					public void onRequestPrepare(Request<?> request) {

					}

					@Override
					public void onRequestFinish(Request<?> request,
							Map<String, String> responseHeaders, String result) {

					}

					@Override
					public void onRequestFailed(Request<?> request,
							HttpException httpException) {

					}

					@Override
					public void onRequestDownloadProgress(Request<?> request,
							long transferredBytesSize, long totalSize) {

					}

					@Override
					public void onParseNetworkResponse(Request<?> request,
							NetworkResponse networkResponse, String result) {
						initDataNetOrNoCache(result,code);
					}

					@Override
					public void onDone(Request<?> request,
							Map<String, String> responseHeaders, String result,
							DataType dataType) {
					}

					@Override
					public void onCacheDataLoadFinish(Request<?> request,
							Map<String, String> responseHeaders, String result) {

					}
				});

	}
    /**
     * Created on the thread that constructs the fragment. Every message it dispatches, whatever
     * its what value, ends in dismisLoadingDialog.
     */
    private Handler sphandler = new Handler(){
 		public void dispatchMessage(Message msg) {
 			super.dispatchMessage(msg);
 			dismisLoadingDialog();
 		};
 	};
    protected void RequestData(String url,String mRequestTag, final int code) {
		requests.sendGet(mRequestTag, url, new OnRequestListener<String>() {

			@Override
			public void onRequestUploadProgress(Request<?> request,
					long transferredBytesSize, long totalSize, int currentFileIndex,
					File currentFile) {
			}

			@Override
			public void onRequestRetry(Request<?> request, int currentRetryCount,
					HttpException previousError) {
				// Sends the previous error code as a string for each retry, for example "4", and
				// hides the dialog even though the request continues.
				initDataOnFailure("" + previousError.getHttpErrorCode(), code);
				dismisLoadingDialog();
			}

			@Override
			public void onRequestPrepare(Request<?> request) {
				if(request.getCache(mRequestTag)==null){
					if(progressDialog == null){
						// The dismissal is queued before the dialog is shown, so the dialog closes
						// after 2000 ms even if no response has arrived by then.
						sphandler.sendEmptyMessageDelayed(1, 2000);
						showLoadingDialog(getActivity(),"","");
					}
				}
			}

			// Finish, progress and done leave the dialog alone here. It closes through the parse
			// or cache callback, a failure, a retry or the 2000 ms timer.
			@Override
			public void onRequestFinish(Request<?> request,
					Map<String, String> responseHeaders, String result) {

			}

			@Override
			public void onRequestFailed(Request<?> request, HttpException httpException) {
				dismisLoadingDialog();
				// Listed codes get fixed messages, and every other code falls to default with the
				// same text as code 1.
				switch (httpException.getHttpErrorCode()) {
				case 7:
					initDataOnFailure("网络连接响应为空", code);
					break;
				case 2:
					initDataOnFailure("网络连接错误", code);
					break;
				case 4:
					initDataOnFailure("网络连接超时", code);
					break;
				case 9:
					initDataOnFailure("无网络连接", code);
					break;
				case 1:
					initDataOnFailure("未知连接失败", code);
					break;
				case 6:
					initDataOnFailure("网络重定向失败", code);
					break;
				default:
					initDataOnFailure("未知连接失败", code);
					break;
				}
			}

			@Override
			public void onRequestDownloadProgress(Request<?> request,
					long transferredBytesSize, long totalSize) {
			}

			@Override
			public void onParseNetworkResponse(Request<?> request,
					NetworkResponse networkResponse, String result) {
				System.out.print("result" + result);

				// Hides the dialog at once, before the result is filtered, so even dropped results
				// close it.
				dismisLoadingDialog();

				// Results that are null, empty or contain 发送成功 are dropped; for example, "发送成功 ok"
				// calls nothing.
				if (result != null && (!result.equals("") && (!result
						.contains("发送成功")))) {
					initDataNetOnFinish(result, code);
				}
			}

			@Override
			public void onDone(Request<?> request,
					Map<String, String> responseHeaders, String result,
					DataType dataType) {
			}

			@Override
			public void onCacheDataLoadFinish(Request<?> request,
					Map<String, String> responseHeaders, String result) {
				dismisLoadingDialog();
				if (result != null && (!result.equals("") && (!result
						.contains("发送成功")))) {
					initDataOnSuccess(result, code);
				}
			}
		});
	}

    // 显示提示框
    public void showLoadingDialog(Context mContext, String titleStr,
                                  String contentStr) {
        // The dialog is built with the host activity rather than mContext. A call while a dialog
        // object is held does nothing, even when that dialog has been dismissed.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(getActivity());
            progressDialog.setMessage(contentStr);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent arg2) {
                    // Back dismisses and clears the dialog, then finishes the host activity.
                    // Returning true consumes all key events, including the excluded code 84.
                    if(keyCode!=84){
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if(progressDialog!=null){
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            getActivity().finish(); // 监听到返回按钮点击事件
                        }
                    }
                    return true;
                }
            });
            if(progressDialog!=null&&!progressDialog.isShowing()){
                progressDialog.show();
            }

        }

    }

    // 销毁提示框
    public void dismisLoadingDialog() {
        // Calls dismiss whenever an object is held, without checking isShowing first.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
