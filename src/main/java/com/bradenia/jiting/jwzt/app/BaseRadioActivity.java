/*
 * Abstract activity on a plain Activity that routes XRequest GET outcomes to abstract callbacks
 * and adds static helpers for live-channel state. onCreate sets requests and initializes XRequest
 * with this activity; onDestroy shuts the client down. RequestData shows the dialog when nothing
 * is cached under the tag. It sends filtered cached text to initDataOnSuccess and filtered parsed
 * text to initDataNetOnFinish, then hides the dialog 3000 ms after parsing through sphandler.
 * RequestNoDateCache sends parsed text, unfiltered, to initDataNetOrNoCache. The helpers work only
 * on the lists and maps passed in, except that livePage reads Configs.channelId.
 */
package com.bradenia.jiting.jwzt.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.BaseAdapterHelper;
import com.bradenia.jiting.jwzt.bean.RadioStationNowLiveBean;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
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
import java.util.List;
import java.util.Map;

/**
 * Variant of the base activity on a plain Activity without swipe-back. Back on the dialog finishes
 * the screen, and unlisted error codes are reported to the subclass as 未知连接失败.
 */
public abstract class BaseRadioActivity extends Activity {
	
	/**
	 * Set in onCreate; calling a request method before that throws a NullPointerException.
	 */
	protected XRequest requests;
	protected abstract void initDataOnSuccess(String result, int code);
	protected abstract void initDataOnFailure(String result, int code);
	protected abstract void initDataNetOnFinish(String result, int code);
	protected abstract void initDataNetOrNoCache(String result, int code);
	protected abstract void initDataOnStart(String result,int code);

	/** Whether the now-playing list holds one entry a channel of channelIdString ("11,12,13"), in its order. */
	protected static boolean isNowLiveOf(List<RadioStationNowLiveBean> nowLive, String channelIdString) {
		// Builds a list of ids with a trailing comma. For example, ids 11 then 12 give "11,12,",
		// which matches "11,12" but not "12,11" or "11". An empty list gives "", which never
		// equals a string ending in a comma, so it returns false.
		StringBuilder sb = new StringBuilder();
		for (RadioStationNowLiveBean live : nowLive) {
			sb.append(live.getChannelId()).append(",");
		}
		return sb.toString().equals(channelIdString + ",");
	}

	/** The page of channels whose channel plays (the player keeps its id in Configs.channelId), else shown. */
	protected static int livePage(List<FrequencyBean> channels, boolean playing, int shown) {
		// The playing test sits in the loop condition, so when nothing plays the loop never runs
		// and shown is returned. For example, ids A, B, C with Configs.channelId equal to B and
		// playing true return 1. If ids repeat, the first match wins.
		for (int i = 0; playing && i < channels.size(); i++) {
			if (channels.get(i).getChannelID().equals(Configs.channelId)) {
				return i;
			}
		}
		return shown;
	}

	/** Ticks the play box of each page built only on the page playing (-1: none). */
	protected static void showPlayState(Map<Integer, BaseAdapterHelper> pages, int playing) {
		// The Integer key is unboxed for ==, so the comparison is by value. With playing -1, every
		// box is unchecked unless some page is keyed -1. The view under img_radioPlay must be a
		// CheckBox, otherwise the cast throws ClassCastException.
		for (Map.Entry<Integer, BaseAdapterHelper> page : pages.entrySet()) {
			((CheckBox) page.getValue().getView().findViewById(R.id.img_radioPlay)).setChecked(page.getKey() == playing);
		}
	}
	
	
	 /**
	  * Sends a GET with seven false cache flags and a 5000 timeout; the tag is passed as both the
	  * first and third argument. Every callback except the parse one is empty, so no dialog is
	  * shown and no failure is reported.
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
	     * Runs on the looper of the constructing thread. Any message it dispatches, whatever its
	     * what value, ends by hiding the loading dialog.
	     */
	    private Handler sphandler = new Handler(){
	 		public void dispatchMessage(Message msg) {
	 			super.dispatchMessage(msg);
	 			dismisLoadingDialog();
	 		};
	 	};
	    
	    /**
	     * The dialog is also hidden on upload or download progress, finish and done, so it can
	     * disappear before the subclass receives data.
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
						// Each retry reports the previous error code as a decimal string, for
						// example "4", so the subclass may get failures before a later success.
						initDataOnFailure(""+previousError.getHttpErrorCode(), code);
						dismisLoadingDialog();
					}
					
					@Override
					public void onRequestPrepare(Request<?> request) {
						// Shows the dialog only when no cache is held under this tag and no dialog
						// object exists yet.
						if(request.getCache(mRequestTag)==null){
							if(progressDialog == null){
								showLoadingDialog(BaseRadioActivity.this,"","");
							}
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
						// Code 1 and every unlisted code fall to default, which reports
						// 未知连接失败 to the subclass.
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
						
						 // Queues a message that hides the dialog 3000 ms later; the what value 2
						 // is not read by sphandler.
						 sphandler.sendEmptyMessageDelayed(2, 3000);

							// Null, empty or 发送成功-containing text is dropped; a body of "发送成功"
							// reaches no callback.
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
						// Cached text passes the same filter as parsed text but goes to
						// initDataOnSuccess instead of initDataNetOnFinish.
						dismisLoadingDialog();
						if (result != null&&(!result.equals("")&&(!result
								.contains("发送成功")))) {
							initDataOnSuccess(result, code);
						}
					}
				});
		}
		  @Override
		  protected void onCreate(Bundle savedInstanceState) {
				// Subclasses must call this before requesting so that requests is set; no thread
				// pool size is configured here.
				super.onCreate(savedInstanceState);
				 requests = XRequest.getInstance();
			     XRequest.initXRequest(BaseRadioActivity.this);
		}
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// Calls getInstance again rather than using the field, so the shutdown applies to
	    	// whatever instance XRequest returns now.
	    	XRequest.getInstance().shutdown();
	    }
	    
	    /**
	     * Null until showLoadingDialog runs. Only the Back key handler sets it back to null, so a
	     * dismissed dialog stays held and blocks rebuilding.
	     */
	    private CustomProgressDialog progressDialog;  

		

		// 显示提示框
		public void showLoadingDialog(Context mContext, String titleStr,
				String contentStr) {  
	        // With no else branch, a call while a dialog object is held does nothing, even when
	        // that dialog is hidden.
	        if (progressDialog == null) {  
	            progressDialog = CustomProgressDialog.createDialog(this);  	           	          
	            progressDialog.setMessage(contentStr);  
	            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface arg0, int keyCode,
							KeyEvent arg2) {
						// All key events are consumed by returning true. Back dismisses and clears
						// the dialog, then finishes this activity.
						if(keyCode!=84){
							if (keyCode == KeyEvent.KEYCODE_BACK) {  
								if(progressDialog!=null){
									progressDialog.dismiss();
									progressDialog = null;
								}
								BaseRadioActivity.this.finish(); // 监听到返回按钮点击事件 
							} 
						}
						return true;
					}  
	            });
	            // A freshly created dialog is not yet showing, so this branch shows it.
	            if(!progressDialog.isShowing()){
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
