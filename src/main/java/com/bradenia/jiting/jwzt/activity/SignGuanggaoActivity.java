/*
 * Shows a web page in a WebView and routes the page's bridge calls to other screens of the app.
 * The URL, title and image come from the launching Intent, and the device UUID, terminal type, app
 * version and, when logged in, the user id are appended as query parameters. Page and bridge
 * events from MyWebViewClient post integer codes to the handler, which shows or hides the loading
 * dialog and the reload panel on the main thread. A "toDealType" bridge call reaches typeJump,
 * which either starts an activity or sends a request whose reply arrives in initDataNetOrNoCache,
 * which then posts 14 or 22 to open a program or live-play screen.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.GuanZhuBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.jsbright.WVJBWebViewClient;
import com.bradenia.jiting.jwzt.sharesdk.ShareModel;
import com.bradenia.jiting.jwzt.sharesdk.SharePopupWindow;
import com.bradenia.jiting.jwzt.untils.DeviceUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignGuanggaoActivity extends BaseActivity implements View.OnClickListener,Handler.Callback{

	/**
	 * Base page URL from the "url" extra; it is also the link handed to the share popup.
	 */
	private String urldeatil = "";
	private ImageView iv_back,iv_share;
	private WebView webview;
	private FontTextView backoftwos;
	private RelativeLayout rl_reload;
	private boolean isFirst;
	private MyWebViewClient clientcl;
	private FMApplication apps;
	private LoginResultBean loginbean;
	private String userid = "";
	String versionName;
	/**
	 * Set by the chrome client when the page title reports a missing page.
	 */
	private boolean loadError;
	/**
	 * Filled from the WebView title each time a page finishes loading.
	 */
	String titlests;
	private String content = null;
	private FontTextView titlename;
	private String title;
	private String img;
	private String activitID;
	private String idstoplay;
	/**
	 * These three lists are filled by initDataNetOrNoCache and read later by the handler's case 14
	 * and initJump.
	 */
	private List<FindListBean> findList;
	private List<GuanZhuBean> gzStatus;
	private List<FrequencyBean> listfrequency;
	/**
	 * Runs its switch after the normal dispatch. It is built while the activity is constructed, so
	 * it uses the main Looper and every case may touch views.
	 */
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 22:
				initJump();
				break;
			case 1:
				UserToast.toSetToast(SignGuanggaoActivity.this,
						msg.obj.toString());
				break;
			case 2:
				dismisLoadingDialog();
				hideReload();
				break;
			case 3:
				showLoadingDialog(SignGuanggaoActivity.this, "", "");
				break;
			// An error shows the reload panel and then posts 6, which shows it once more.
			case 5:
				showReload();
				handler.sendEmptyMessage(6);
				break;
			case 6:
				showReload();
				break;
			case 12:
				UserToast.showImageToast(SignGuanggaoActivity.this, ""
						+ msg.obj);
				break;
			case 13:
				dismisLoadingDialog();
				break;
			// Reads element 0 of findList; initDataNetOrNoCache posts 14 only after checking the
			// list is non-empty.
			case 14:
				Intent intent = new Intent(SignGuanggaoActivity.this,
						FindProgramRecommActivity.class);
				intent.putExtra("findbean",
						(Serializable) findList.get(0));
				startActivity(intent);				
				break;
			}
		}

	};
	PackageInfo info;
	PackageManager manager;
	
	@SuppressLint({ "SetJavaScriptEnabled", "UseValueOf", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanti_detail_layout);
		apps = (FMApplication) getApplication();
		// If the package lookup fails, versionName stays null and the query string then carries
		// the text "null" as the version.
		manager = getPackageManager();
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		MobclickAgent.setScenarioType(this,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		((CheckBox) findViewById(R.id.cb_favorite)).setVisibility(View.GONE);
		titlename = (FontTextView) findViewById(R.id.titlename);
		backoftwos = (FontTextView) findViewById(R.id.backoftwos);
		webview = (WebView) findViewById(R.id.webview);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_share  = (ImageView) findViewById(R.id.iv_share);
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		rl_reload = (RelativeLayout) findViewById(R.id.rl_reload);
		urldeatil = this.getIntent().getStringExtra("url");
		title = this.getIntent().getStringExtra("title");
		img = this.getIntent().getStringExtra("img");
		titlename.setText("");
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptEnabled(true);
		
		// Treats a page whose title contains the "page not found" text as a failed load and shows
		// the reload panel.
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				System.out.println("回调的标题"+ title);
				if (title.contains("找不到网页")) {
					showReload();
					loadError = true;
				}
			}
			
		});
		clientcl = new MyWebViewClient(webview);
		webview.setWebViewClient(clientcl);
		// This control closes the screen at once, without stepping back through the WebView
		// history the way backClick does.
		backoftwos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				if (Build.VERSION.SDK_INT >= 11) {
					webview.onPause();
				}
			}
		});

		FMApplication.setContext(this);
		loginbean = apps.getLoginResultBean();
		if (loginbean != null) {
			userid = loginbean.getUserID();
		}

		// Logged-in branch. If the URL already has a query, such as "a.html?x=1", the parameters
		// are joined with "&". Otherwise "?&" starts the query: "a.html" becomes "a.html?&IMEI=…".
		if ((userid == null) || (userid.equals(""))) {
		} else {
			if (content == null) {
				if(urldeatil.contains("html?")){
					webview.loadUrl(urldeatil + "&IMEI="
							+ DeviceUtils.getDeviceUUID(this) + "&userId=" + userid
							+ "&terminalType=android" + "&version=" + versionName);
				}else{
					webview.loadUrl(urldeatil + "?&IMEI="
							+ DeviceUtils.getDeviceUUID(this) + "&userId=" + userid
							+ "&terminalType=android" + "&version=" + versionName);
				}
				
			}
		}
		// 如果没有登陆：
		if ((userid == null) || (userid.equals(""))) {
			System.out.println("tttt"+urldeatil + "?&IMEI="
					+ DeviceUtils.getDeviceUUID(this) + "&userId=" + userid
					+ "&terminalType=android&version=" + versionName);
			// Guest branch: it joins the query the same way, but the userId parameter is left out.
			if(urldeatil.contains("html?")){
				webview.loadUrl(urldeatil + "&IMEI=" 
						+ DeviceUtils.getDeviceUUID(this) + "&terminalType=android" + "&version=" + versionName);
			}else{
				webview.loadUrl(urldeatil + "?&IMEI=" 
						+ DeviceUtils.getDeviceUUID(this) + "&terminalType=android" + "&version=" + versionName);
			}
			
		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				backClick();
				break;
			case R.id.iv_share:
				// Builds the share content from the Intent's title, image and base URL and opens
				// the popup at the bottom centre of the R.id.sign view.
				SharePopupWindow share = new SharePopupWindow(this,10,loginbean);
				ShareModel model = new ShareModel();
				model.setImageUrl(img);
				System.out.println("titlests"+titlests);
				model.setText(title);
				model.setTitle(title);
				model.setUrl(urldeatil);
				if (IsNonEmptyUtils.isString(title)) {
					model.setDestrtion(title);
				} else {
					model.setDestrtion(title);
				}
				share.initShareParams(model);
				share.showShareWindow();
				share.showAtLocation((View) findViewById(R.id.sign), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;

		}
	}


	/**
	 * Used by both the top back icon and the system back key. It steps back through the WebView
	 * history first. Only when no history is left does it pause the WebView, open
	 * JiTingMainActivity and finish this screen.
	 */
	private void backClick() {
		if(webview.canGoBack()){
			webview.goBack();
		}else{
			if (Build.VERSION.SDK_INT >= 11) {
				webview.onPause();
			}
			Intent intnet = new Intent(this, JiTingMainActivity.class);
			startActivity(intnet);
			finish();
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {

	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {

	}


	@Override
	protected void initDataNetOnFinish(String result, int code) {

	}
	/**
	 * Dispatches network replies by request code. Codes 407 and 408 parse follow-status beans. The
	 * program-list code comes from initDateProgram and triggers message 14. Code 200 parses
	 * frequency beans and triggers message 22, which opens the live player.
	 */
	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// 接收数据并且返回页面显示
		if (code == 407) {
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				handler.sendEmptyMessage(23);
			}

		} else if (code == 408) {
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				handler.sendEmptyMessage(22);
			}
		}
		// This is a separate if, not an else-if, so it is checked even after the 407 or 408
		// branches run.
		if(code == Configs.recommendToProgramListCode){
			findList = JSON.parseArray(result, FindListBean.class);
			if (findList != null && findList.size() > 0) {
				handler.sendEmptyMessage(14);
			} else {
				UserToast.toSetToast(this,"资源错误");
			}
		}
		if (code == 200) {
			listfrequency = JSON.parseArray(result,FrequencyBean.class);
			if (IsNonEmptyUtils.isList(listfrequency)) {
				handler.sendEmptyMessage(22);
			}
		}
	}

	@Override
	public void onBackPressed() {
		backClick();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	/**
	 * JavaScript bridge for the page. The handler passed to the superclass replies to each request
	 * with a fixed string, and the named handlers are registered by name.
	 */
	class MyWebViewClient extends WVJBWebViewClient {
		public MyWebViewClient(WebView webView) {
			super(webView, new WVJBHandler() {
				@Override
				public void request(Object data,
									WVJBResponseCallback jsCallback) {
					jsCallback.callback("Response for message from ObjC!");
				}
			});
			enableLogging();
			// Lets the page itself ask for the reload panel.
			registerHandler("ErrorFriend", new WVJBHandler() {
				@Override
				public void request(Object data,
									WVJBResponseCallback javascriptCallback) {
					showReload();
				}
			});
			// Expects a JSON object with the string keys "ID", "type" and "urls". If a key is
			// missing or the text is not JSON, a JSONException is thrown, caught and printed, and
			// no navigation happens.
			registerHandler("toDealType", new WVJBHandler() {
				@Override
				public void request(Object data,
									WVJBResponseCallback javascriptCallback) {
					System.out.println("data" + data.toString());
					if (data != null) {
						if (!data.equals("")) {
						}
					}

					String results;
					try {
						results = new String(data.toString());

						JSONObject jsonObject = new JSONObject(results);
						String id = jsonObject.getString("ID");
						String type = jsonObject.getString("type");
						String url = jsonObject.getString("urls");
						typeJump(type, id, url);						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Only logs the payload when it is non-empty; nothing is shown.
			registerHandler("toShowImage", new WVJBHandler() {
				@SuppressLint({ "ShowToast", "UseValueOf" })
				@Override
				public void request(Object data,
									WVJBResponseCallback javascriptCallback) {
					if (data != null) {
						if (!data.toString().equals("")) {
							System.out.println("data" + data.toString());
						}
					}
				}
			});
		}

		/**
		 * Posts 3 to show the loading dialog. Going through the handler keeps the dialog work on
		 * the main thread.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			handler.sendEmptyMessage(3);
		}

		/**
		 * Posts 13 to dismiss the dialog and records the finished page's title.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			handler.sendEmptyMessage(13);
			titlests = view.getTitle();
		}

		/**
		 * Posts 5, which shows the reload panel.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
			handler.sendEmptyMessage(5);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		/**
		 * Cancelling the handler aborts the load for any certificate error, so such pages never
		 * display.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onReceivedSslError(WebView view,
									   SslErrorHandler handler, SslError error) {
			// Do not load pages whose certificate could not be verified
			handler.cancel();
		}

	}
	/**
	 * INVISIBLE hides the panel but keeps its layout space.
	 */
	private void hideReload() {
		rl_reload.setVisibility(View.INVISIBLE);
	}

	private void showReload() {
		rl_reload.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the payment SDK version string as a short toast.
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Loads an empty URL to drop the current page, then pauses the WebView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(webview!=null){
			webview.loadUrl("");
		}
		if (Build.VERSION.SDK_INT>=11) {
			webview.onPause();
		}
		webview.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Dispatches on the trimmed type, and unknown types do nothing. Type "1" splits ids on commas
	 * and requests the frequency data for the first id, with a cache key of the URL plus "get".
	 * Type "4" with "12,34" requests the program list for "12" and stores "34" in Configs.fileid.
	 * Type "10" opens URLs containing weibo.com in ShowWebView and all other URLs in
	 * SignH5Activity. Type "20" has an empty branch.
	 */
	private void typeJump(String type, String ids, String url) {
		if (IsNonEmptyUtils.isString(type)) {
			if (type.trim().equals("1")) {
				String id[] = ids.split(",");
				if (IsNonEmptyUtils.isNet(this)) {
					String cacheKey_img1 = Configs.Url_Radio_frequencyFromRecommend
							+ id[0] + "get";
					RequestNoDateCache(
							Configs.Url_Radio_frequencyFromRecommend + id[0],
							cacheKey_img1, Configs.attr_frequency);
				} else {
					UserToast.toSetToast(SignGuanggaoActivity.this, getResources()
							.getString(R.string.noNetWork));
				}
			} else if (type.trim().equals("2")) {// 话题节目专题recommend2
				Intent intent = new Intent(this,
						CommunityFromRecommendActivity.class);
				// 传过去的id是话题编码
				intent.putExtra("id", ids);
				startActivity(intent);
			} else if (type.trim().equals("3")) {// 频率recommend3
				initDateProgram(ids);
			} else if (type.trim().equals("4")) {// 节目recommend4
				String id[] = ids.split(",");
				initDateProgram(id[0]);
				if (id.length > 1) {
					Configs.fileid = id[1];
				}
			} else if (type.trim().equals("5")) {// 名人详情recommend5
				Intent intent = new Intent(this,
						FamousDetailFromRecommendActivity.class);
				intent.putExtra("id", ids);
				startActivity(intent);
			} else if (type.trim().equals("11")) {// 话题节目专题recommend11
				Intent intent = new Intent(this,
						SignDetailFromRecommendActivity.class);
				intent.putExtra("id", ids);
				startActivity(intent);
			} else if (type.trim().equals("10")) {// 30-直播活动、20-PC内容、10-URL
				// recommend10
				if (url.contains("weibo.com")) {
					Intent intent = new Intent(this, ShowWebView.class);
					intent.putExtra("url", url);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, SignH5Activity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			} else if (type.trim().equals("30")) {// 30-直播活动、20-PC内容、10-URL
				// recommend30
				Intent intent = new Intent(this, InteractLiveActivity.class);
				intent.putExtra("id", ids);
				startActivity(intent);
			} else if (type.trim().equals("20")) {// 20-PC内容、10-URL
				// recommend20
			}

		}

	}
	
	/**
	 * Fills the program-list URL template with the id and uses that URL plus "get" as the cache
	 * key. The reply comes back under recommendToProgramListCode, so initDataNetOrNoCache posts
	 * 14. Without a network connection, only a toast is shown.
	 */
	private void initDateProgram(String id) {
		if (IsNonEmptyUtils.isNet(this)) {
			String cacheKey_img = String.format(
					Configs.recommendToProgramListUrl, id);
			RequestNoDateCache(cacheKey_img, cacheKey_img + "get", Configs.recommendToProgramListCode);
		} else {
			UserToast.toSetToast(SignGuanggaoActivity.this, getResources()
					.getString(R.string.noNetWork));
		}

	}

	
	/**
	 * Starts the live player at position 0 of the whole frequency list from the last code-200
	 * reply, with tag "live" and isControll "no".
	 */
	private void initJump() {
		Intent intent = new Intent(this,RadioLivePlayFromRecommendActivity.class);
		intent.putExtra("position", 0);
		intent.putExtra("lvposition",0);
		intent.putExtra("listfrequence",(Serializable)listfrequency);
		intent.putExtra("tag","live");
		intent.putExtra("isControll","no");
		startActivity(intent);
	}

}
