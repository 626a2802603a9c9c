/*
 * Abstract activity on SwipeBackActivity that sends GET requests through an XRequest client and
 * routes their outcomes to abstract callbacks, with one loading dialog around them. onCreate must
 * run before either request method, because it sets the requests field and initializes the client;
 * onDestroy shuts the client down. RequestData shows the dialog when nothing is cached under the
 * tag. It passes filtered cached text to initDataOnSuccess, filtered parsed text to
 * initDataNetOnFinish and failures, as fixed messages, to initDataOnFailure. RequestNoDateCache
 * passes only parsed text, unfiltered, to initDataNetOrNoCache. The progressDialog field is shared
 * by the request callbacks, the delayed-message handler and the dialog's key listener.
 */
package com.bradenia.jiting.jwzt.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.bradenia.jiting.jwzt.activity.SwipeBackActivity;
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

public abstract class BaseActivity extends SwipeBackActivity {
	
	/**
	 * Assigned in onCreate, and both request methods dereference it, so calling them earlier
	 * throws a NullPointerException.
	 */
	protected XRequest requests;
	/**
	 * Receives cached text from RequestData, and only when it is non-null, non-empty and does not
	 * contain 发送成功.
	 */
	protected abstract void initDataOnSuccess(String result, int code);
	/**
	 * Receives either a fixed failure message or, once for each retry, the previous error code as
	 * a string, so it can run several times for one request.
	 */
	protected abstract void initDataOnFailure(String result, int code);
	protected abstract void initDataNetOnFinish(String result, int code);
	/**
	 * Receives whatever text the parse step of RequestNoDateCache passes, without the empty or
	 * marker checks RequestData applies.
	 */
	protected abstract void initDataNetOrNoCache(String result, int code);
	protected abstract void initDataOnStart(String result,int code);
	
	
	 /**
	  * Sends a GET with a new RequestParams and a RequestCacheConfig built from seven false flags
	  * and a TimeController set to 5000; the tag is passed both as the first and third argument.
	  * Every callback except the parse one is empty, so this path never shows a dialog or reports
	  * failures.
	  */
	 protected void RequestNoDateCache(
				String url, String mRequestTag, final int code) {
		    	TimeController timeController = new TimeController();
				timeController.setTimeout(5000);
				RequestCacheConfig con = new RequestCacheConfig(false, false, false, false, false, false, false, timeController);
				requests.sendGet(mRequestTag, url,mRequestTag,  new RequestParams(), con,new OnRequestListener<String>() {
					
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
					public void onRequestFailed(Request<?> request, HttpException httpException) {
					}
					
					@Override
					public void onRequestDownloadProgress(Request<?> request,
							long transferredBytesSize, long totalSize) {
					}
					
					@Override
					public void onParseNetworkResponse(Request<?> request,
							NetworkResponse networkResponse, String result) {
						initDataNetOrNoCache(result, code);
					}
					
					@Override
					public void onDone(Request<?> request,
							Map<String, String> responseHeaders, String result, DataType dataType) {
					}
					
					@Override
					public void onCacheDataLoadFinish(Request<?> request,
							Map<String, String> responseHeaders, String result) {
					}
				});

		}
	   /**
	    * Runs on the looper of the thread that constructs the activity. Any message it dispatches,
	    * whatever its what value, ends by hiding the loading dialog.
	    */
	   @SuppressLint("HandlerLeak")
	   private Handler sphandler = new Handler(){
	 		public void dispatchMessage(Message msg) {
	 			super.dispatchMessage(msg);
	 			dismisLoadingDialog();
	 		};
	 	};
	    /**
	     * The code is handed back unchanged to every callback, so a subclass that issues several
	     * requests can tell their results apart by it.
	     */
	    protected void RequestData(String url,
					  String mRequestTag, final int code) {

				requests.sendGet(mRequestTag, url, new OnRequestListener<String>() {
					
					@Override
					public void onRequestUploadProgress(Request<?> request,
							long transferredBytesSize, long totalSize, int currentFileIndex,
							File currentFile) {
						dismisLoadingDialog();
					}
					
					@Override
					public void onRequestRetry(Request<?> request, int currentRetryCount,
							HttpException previousError) {
						// Each retry reports the previous attempt's error code as a decimal
						// string; for example, code 4 arrives as "4" before the request runs
						// again.
						initDataOnFailure(""+
								previousError.getHttpErrorCode(), code);
						dismisLoadingDialog();
					}
					
					@Override
					public void onRequestPrepare(Request<?> request) {
						// The dialog is shown only when no cache entry exists under this tag and
						// no dialog object is held yet.
						if(request.getCache(mRequestTag)==null){
							if(progressDialog == null)
								showLoadingDialog(BaseActivity.this,"","");
						}
					}
					
					@Override
					public void onRequestFinish(Request<?> request,
							Map<String, String> responseHeaders, String result) {
						dismisLoadingDialog();
					}
					
					@Override
					public void onRequestFailed(Request<?> request, HttpException httpException) {
						dismisLoadingDialog();
						// Each listed code maps to a fixed message; any other code falls to
						// default, which uses the same message as code 1.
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
						dismisLoadingDialog();
					}
					
					@Override
					public void onParseNetworkResponse(Request<?> request,
							NetworkResponse networkResponse, String result) {
						 System.out.print("result"+result);
						
						 // The dialog is not closed here. Through sphandler it is hidden 3000 ms
						 // later; the what value 2 is not read.
						 sphandler.sendEmptyMessageDelayed(2, 3000);

							// Null, empty or 发送成功-containing results are dropped with no callback;
							// for example, a body of exactly "发送成功" never reaches the subclass.
							if (result != null&&(!result.equals("")&&(!result
									.contains("发送成功")))) {
									initDataNetOnFinish(result, code);
							}
					}
					
					@Override
					public void onDone(Request<?> request,
							Map<String, String> responseHeaders, String result, DataType dataType) {
						dismisLoadingDialog();
					}
					
					@Override
					public void onCacheDataLoadFinish(Request<?> request,
							Map<String, String> responseHeaders, String result) {
						dismisLoadingDialog();
						if (result != null&&(!result.equals("")&&(!result
								.contains("发送成功")))) {
							initDataOnSuccess(result, code);
						}
					}
				});
		}
		  /**
		   * Subclasses must call super.onCreate before requesting, so that requests is set; the
		   * thread pool size of 3 is set only in this base.
		   */
		  @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			 requests = XRequest.getInstance();
		     XRequest.initXRequest(BaseActivity.this);
			 requests.setRequestThreadPoolSize(3);
		}
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// Calls getInstance again instead of using the field, so the shutdown applies to
	    	// whatever instance XRequest returns at this point.
	    	XRequest.getInstance().shutdown();
	    }
	    
	    /**
	     * Null until the first showLoadingDialog. Only the Back key handler resets it to null;
	     * dismisLoadingDialog hides the dialog but keeps the object.
	     */
	    private CustomProgressDialog progressDialog;  

		

		// 显示提示框
		public void showLoadingDialog(Context mContext, String titleStr,
				String contentStr) {  
	        if (progressDialog == null) {  
	            progressDialog = CustomProgressDialog.createDialog(this);  	           	          
	            progressDialog.setMessage(contentStr);  
	            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface arg0, int keyCode,
							KeyEvent arg2) {
						// Returning true consumes every key on the dialog. Back also dismisses it
						// and clears the field so the next call builds a new one, while the
						// activity stays open.
						if(keyCode!=84){
							if (keyCode == KeyEvent.KEYCODE_BACK) {  
								if(progressDialog!=null){
									progressDialog.dismiss();
									progressDialog = null;
								}
							} 
						}
						return true;
					}  
	            });
	            if(progressDialog!=null&&!progressDialog.isShowing()){
	            	progressDialog.show();  
	            }
	            
	        }else {
	        	progressDialog.show();  
	        }
	          
	    }  
	  
	    // 销毁提示框  
	    public void dismisLoadingDialog() {  
	        if (progressDialog != null && progressDialog.isShowing()) {  
	        	progressDialog.dismiss(); 
	        }  
	    } 
		
}
