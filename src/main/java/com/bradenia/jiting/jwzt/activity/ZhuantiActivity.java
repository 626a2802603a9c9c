/*
 * Shows a topic page in a WebView and turns requests from that page into native screens. onCreate
 * reads a RecommendBean from the "zhuanti" extra and loads its URL with added device id, optional
 * user id, terminal type and app version. MyWebViewClient registers JavaScript bridge handlers:
 * toDealType passes a JSON object to typeJump, which either starts an activity directly or sends a
 * network request. Results of those requests come back through initDataNetOrNoCache, which stores
 * the parsed list and posts a code to the handler, and the handler opens the program album or live
 * player. Page start, finish and error events also post handler codes that show or hide the
 * loading dialog and the reload overlay.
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
import com.bradenia.jiting.jwzt.bean.RecommendBean;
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

/************************
 * 
 * 专题详情页
 * 
 ************************/

public class ZhuantiActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	private LoginResultBean loginbean;
	private FMApplication apps;
	PackageManager manager;
	PackageInfo info;
	String versionName;
	private WebView webview;
	private ImageView iv_back, iv_share;
	private MyWebViewClient clientcl;
	private boolean isFirst;
	private RelativeLayout rl_reload;
	RecommendBean recommend;
	private boolean loadError;
	private List<FindListBean> findList;
	private FontTextView backoftwos, titlename;
	private List<GuanZhuBean> gzStatus;
	private String title,idstoplay;
	/**
	 * Base page URL from the bean; it is also the share link, without the query parameters that
	 * are added when loading.
	 */
	private String urldeatil = "";// 得到URL
	private String activitID;
	private String userid = ""; // 判断用户是否登录
	private List<FrequencyBean> listfrequency; // 传频率实体类
	/**
	 * Only read in onCreate and not assigned anywhere in this class, so it stays null.
	 */
	private String content = null;

	@SuppressLint({ "SetJavaScriptEnabled", "UseValueOf", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanti_detail_layout);
		apps = (FMApplication) getApplication();

		manager = getPackageManager();
		// If the lookup throws, versionName stays null and the loaded URL ends in "version=null".
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		MobclickAgent.setScenarioType(ZhuantiActivity.this,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		((CheckBox) findViewById(R.id.cb_favorite)).setVisibility(View.GONE);
		titlename = (FontTextView) findViewById(R.id.titlename);
		backoftwos = (FontTextView) findViewById(R.id.backoftwos);

		webview = (WebView) findViewById(R.id.webview);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);

		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		rl_reload = (RelativeLayout) findViewById(R.id.rl_reload);
		// 得到跳入此页面传来的专题参数
		recommend = (RecommendBean) getIntent().getSerializableExtra(
				"zhuanti");
		// The intent must carry a RecommendBean under "zhuanti"; the calls below use it without a
		// null check.
		urldeatil = recommend.getURL();
		titlename.setText("");
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				System.out.println("回调的标题" + title);
				// Some failed loads surface only as a page title containing this text, so the
				// reload overlay is shown here as well as in onReceivedError.
				if (title.contains("找不到网页") == true) {
					showReload();
					loadError = true;
				}
			}
		});

		clientcl = new MyWebViewClient(webview);
		webview.setWebViewClient(clientcl);
		/***
		 * 标题栏上返回键的点击监听
		 */
		backoftwos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// WebView.onPause exists from API 11; it pauses the page's scripts and media while
				// the activity finishes.
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					webview.onPause();
				}

			}
		});

		FMApplication.setContext(this);
		loginbean = apps.getLoginResultBean();
		if (loginbean != null) {
			userid = loginbean.getUserID();
		}

		// A null or empty user id means no logged-in user, so userId is left out of the query.
		if (userid == null || userid.equals("")) {
			System.out.println("tttt" + urldeatil + "?&IMEI="
					+ DeviceUtils.getDeviceUUID(this) + "&userId=" + userid
					+ "&terminalType=android&version=" + versionName);
			// The separator depends on whether the URL already has a query: "page.html?x=1" gets
			// "&IMEI=...", while "page.html" gets "?&IMEI=...". A URL with a query but no "html?"
			// also takes the "?&" form.
			if (urldeatil.contains("html?")) {
				webview.loadUrl(urldeatil + "&IMEI="
						+ DeviceUtils.getDeviceUUID(this)
						+ "&terminalType=android&version=" + versionName);
			} else {
				webview.loadUrl(urldeatil + "?&IMEI="
						+ DeviceUtils.getDeviceUUID(this)
						+ "&terminalType=android&version=" + versionName);

			}

		} else {
			// Because content is always null here, every logged-in user gets this load with userId
			// inserted after IMEI.
			if (content == null) {
				if (urldeatil.contains("html?")) {
					webview.loadUrl(urldeatil + "&IMEI="
							+ DeviceUtils.getDeviceUUID(this) + "&userId="
							+ userid + "&terminalType=android&version="
							+ versionName);
				} else {
					webview.loadUrl(urldeatil + "?&IMEI="
							+ DeviceUtils.getDeviceUUID(this) + "&userId="
							+ userid + "&terminalType=android&version="
							+ versionName);
				}

			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ZhuantiActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			backClick();
			break;
		case R.id.iv_share:
			// The share text and title both come from the bean's title; the description is the
			// node name when it is non-empty, otherwise the title again.
			SharePopupWindow share = new SharePopupWindow(ZhuantiActivity.this,
					10, loginbean);
			ShareModel model = new ShareModel();
			model.setImageUrl(recommend.getPic());
			System.out.println("titlests" + titlests);
			model.setText(recommend.getTitle());
			model.setTitle(recommend.getTitle());
			model.setUrl(urldeatil);
			if (IsNonEmptyUtils.isString(recommend.getNode_name())) {
				model.setDestrtion(recommend.getNode_name());
			} else {
				model.setDestrtion(recommend.getTitle());
			}

			// 初始化分享参数并显示分享窗口
			share.initShareParams(model);
			share.showShareWindow();
			// The popup is anchored at the bottom center of the R.id.sign view.
			share.showAtLocation((View) findViewById(R.id.sign), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}

	String titlests;

	/**
	 * Bridge client for the page's JavaScript: unnamed messages get a fixed text reply from the
	 * default handler, and named calls are routed to the handlers registered below.
	 */
	class MyWebViewClient extends WVJBWebViewClient {
		public MyWebViewClient(WebView webView) {

			super(webView, new WVJBWebViewClient.WVJBHandler() {
				@Override
				public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
					callback.callback("Response for message from ObjC!");

				}
			});
			enableLogging();

			// Lets the page itself ask for the reload overlay.
			registerHandler("ErrorFriend", new WVJBWebViewClient.WVJBHandler() {

				@Override
				public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
					showReload();

				}

			});

			// Expects a JSON object with string keys "ID", "type" and "urls"; if any key is
			// missing, getString throws, the exception is printed and no navigation happens.
			registerHandler("toDealType", new WVJBWebViewClient.WVJBHandler() {

				@Override
				public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
					System.out.println("data" + data.toString());

					if (data == null && data.equals("")) {

					} else {
						try {
							String results = new String(data.toString());
							JSONObject jsonObject = new JSONObject(results);
							String id = jsonObject.getString("ID");
							String type = jsonObject.getString("type");
							String url = jsonObject.getString("urls");
							typeJump(type, id, url);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}

			});
			// Only logs a non-empty payload; it shows nothing.
			registerHandler("toShowImage", new WVJBWebViewClient.WVJBHandler() {

				@SuppressLint({ "ShowToast", "UseValueOf" })
				@Override
				public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
					if (data != null&&!data.toString().equals("")) {
						System.out.println("data" + data.toString());
					}

				}
			});

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// Code 3 opens the loading dialog; onPageFinished sends 13 to close it.
			handler.sendEmptyMessage(3);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			handler.sendEmptyMessage(13);
			titlests = view.getTitle();

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Code 5 shows the reload overlay and then posts 6, which shows it again.
			handler.sendEmptyMessage(5);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@SuppressLint("NewApi")
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel(); // 证书无效时不继续加载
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
	 * Dispatches request results by code: the album list leads to message 14, the frequency list
	 * under code 200 leads to 22, and both 407 and 408 parse GuanZhuBean lists. The 407/408 pair
	 * is an else-if, but the later checks are separate ifs.
	 */
	@Override
	protected void initDataNetOrNoCache(String result, int code) {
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
		if (code == Configs.recommendToProgramListCode) {
			findList = JSON.parseArray(result, FindListBean.class);
			if (findList != null && findList.size() > 0) {
				handler.sendEmptyMessage(14);
			} else {
				// An empty or unparsable album list shows an error toast instead of opening the
				// album.
				UserToast.toSetToast(ZhuantiActivity.this, "资源错误");
			}
		}
		if (code == 200) {
			listfrequency = JSON.parseArray(result, FrequencyBean.class);
			if (IsNonEmptyUtils.isList(listfrequency)) {
				handler.sendEmptyMessage(22);
			}

		}
	}

	/**
	 * Runs on the main thread and turns message codes into UI actions: 1 and 12 show msg.obj as a
	 * toast, 2 hides the dialog and overlay, 3 and 13 show and hide the dialog, 5 and 6 show the
	 * overlay, 14 opens the album, and 22 opens the live player.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				UserToast.toSetToast(ZhuantiActivity.this, msg.obj.toString());
				break;

			case 2:

				dismisLoadingDialog();
				hideReload();
				break;
			case 3:
				showLoadingDialog(ZhuantiActivity.this, "", "");
				break;
			case 5:
				showReload();
				handler.sendEmptyMessage(6);
				break;
			case 6:
				showReload();
				break;
			case 12:
				UserToast.showImageToast(ZhuantiActivity.this, "" + msg.obj);
				break;
			case 13:
				dismisLoadingDialog();
				break;
			case 14:

				Intent intent = new Intent(ZhuantiActivity.this,
						FindProgramZhuantiActivity.class);// 跳入节目专辑页面
				// Only the first album in the parsed list is opened.
				intent.putExtra("findbean", (Serializable) findList.get(0));
				startActivity(intent);

				break;

			case 22:
				initJump();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	private void hideReload() {
		rl_reload.setVisibility(View.INVISIBLE);
	}

	private void showReload() {
		rl_reload.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the Alipay SDK version from PayTask in a short toast.
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(ZhuantiActivity.this);
		String version = payTask.getVersion();
		Toast.makeText(ZhuantiActivity.this, version, Toast.LENGTH_SHORT)
				.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webview != null) {
			// Loading an empty URL replaces the current page before the WebView is paused.
			webview.loadUrl("");
		}
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			webview.onPause();

		}
		webview.onPause();
	}

	@Override
	public void onBackPressed() {
		backClick();
	}

	/** 返回事件点击事件的处理 */
	private void backClick() {
		// Back steps through the page's own history first; the activity finishes only when there
		// is nothing left to go back to. Both the back icon and the system back key use this.
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			if (android.os.Build.VERSION.SDK_INT >= 11) {

				webview.onPause();

			}
			finish();
		}
	}

	/*** 按H5传来的类型跳转到对应页面 ***/
	private void typeJump(String type, String ids, String url) {
		// Types are compared after trimming. For types 1 and 4 the ids are comma-separated: with
		// type "4" and ids "12,34", the album for "12" is requested and Configs.fileid becomes
		// "34". Type 3 clears fileid, and type 20 or any unknown type does nothing.
		if (IsNonEmptyUtils.isString(type)) {
			if (type.trim().equals("1")) {// 请求频率数据，进入直播
				String[] id = ids.split(",");
				if (IsNonEmptyUtils.isNet(this)) {
					String cacheKey_img = Configs.Url_Radio_frequencyFromRecommend
							+ id[0];
					// The cache key is the request URL with "get" appended.
					String cacheKey_img1 = cacheKey_img + "get";
					RequestNoDateCache(Configs.Url_Radio_frequencyFromRecommend
							+ id[0], cacheKey_img1, Configs.attr_frequency);

				} else {
					UserToast.toSetToast(ZhuantiActivity.this, getResources()
							.getString(R.string.noNetWork));
				}
			} else if (type.trim().equals("2")) {// 跳入话题详情
				Intent intent = new Intent(ZhuantiActivity.this,
						CommunityFromRecommendActivity.class);// 跳入社区页面
				intent.putExtra("id", ids);
				startActivity(intent);
			} else if (type.trim().equals("3")) {// 跳入节目专题
				Configs.fileid = null;
				initDateProgram(ids);
			} else if (type.trim().equals("4")) {// 跳入节目详情频道跳入
				String[] id = ids.split(",");
				initDateProgram(id[0]);
				if (id.length>1) {
					Configs.fileid=id[1];
				}
				
			} else if (type.trim().equals("5")) {// 跳入名人详情
				Intent intent = new Intent(ZhuantiActivity.this,
						FamousDetailFromRecommendActivity.class);// 跳入名人页面
				intent.putExtra("id", ids);
				startActivity(intent);
			} else if (type.trim().equals("11")) {// 跳入节目点播详情
				Intent intent = new Intent(ZhuantiActivity.this,
						SignDetailFromRecommendActivity.class);
				intent.putExtra("id", ids);
				startActivity(intent);
			} else if (type.trim().equals("10")) {// 跳入外链/H5  // 微博
				// Links containing "weibo.com" open in ShowWebView; all other links open in
				// SignH5Activity.
				if (url.contains("weibo.com") == true) {
					Intent intent = new Intent(ZhuantiActivity.this, ShowWebView.class);
					intent.putExtra("url", url);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ZhuantiActivity.this, SignH5Activity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}

			}else if (type.trim().equals("30")) {// 跳入直播
				Intent intent = new Intent(ZhuantiActivity.this, InteractLiveActivity.class);// 跳入互动直播页面
				intent.putExtra("id", ids);
				startActivity(intent);
			} else if (type.trim().equals("20")) {

			}

		}
	}
	/***得到专辑，判断，好跳转**/
	private void initDateProgram(String id) {
		if (IsNonEmptyUtils.isNet(this)) {
			// The id is put into the URL with String.format, so Configs.recommendToProgramListUrl
			// must contain a format placeholder; the result comes back through
			// initDataNetOrNoCache under recommendToProgramListCode.
			String cacheKey_img = String.format(
					Configs.recommendToProgramListUrl, id);
			String cacheKey = cacheKey_img + "get";
			RequestNoDateCache(cacheKey_img, cacheKey,
					Configs.recommendToProgramListCode);
		} else {
			UserToast.toSetToast(ZhuantiActivity.this, getResources()
					.getString(R.string.noNetWork));
		}
	}
	private void initJump() {
		// Opens the live player at position 0 and passes the whole frequency list loaded for code
		// 200.
		Intent intent = new Intent(ZhuantiActivity.this,
				RadioLivePlayFromRecommendActivity.class);
		intent.putExtra("position", 0);
		intent.putExtra("lvposition", 0);
		intent.putExtra("listfrequence", (Serializable) listfrequency);
		intent.putExtra("tag", "live");
		intent.putExtra("isControll", "no");
		startActivity(intent);
	}
}
