/*
 * Loads one H5 page in a WebView with device and user parameters and lets the user share it.
 * onCreate reads the intent, configures the WebView with a JS-bridge client and calls load; the
 * reload panel calls load again. Three paths set the shared loadError flag: a page titled 找不到网页, a
 * WebView error, and the page's ErrorFriend bridge call. onPageFinished hides the panel only when
 * none of them has fired. The share button builds a ShareModel from the intent's title, URL and
 * image.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.jsbright.WVJBWebViewClient;
import com.bradenia.jiting.jwzt.sharesdk.ShareModel;
import com.bradenia.jiting.jwzt.sharesdk.SharePopupWindow;
import com.bradenia.jiting.jwzt.untils.DeviceUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

/**
 * H5 页面：主界面、推荐、关于我们、广告和专题页里的链接。调用方传 "url"、"title"，
 * 可选 "img"（分享用的图）。地址后面和广告页一样带上 IMEI、userId、终端类型和版本号；
 * 页面通过 JS 桥 ErrorFriend 或加载出错时显示重新加载，点它再加载一次。
 */
public class SignH5Activity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back, iv_share;
	private TextView titlename;
	private WebView webview;
	private RelativeLayout rl_reload;
	private String urldeatil;
	private String title;
	private String img;
	private String versionName = "";
	/**
	 * Read once in onCreate, so the userId in the URL and the login passed to the share window
	 * reflect the state at launch, not a later sign-in.
	 */
	private LoginResultBean loginbean;
	private boolean loadError;
	/**
	 * Created with the activity on the main thread; the bridge handler posts its UI change through
	 * it.
	 */
	private Handler handler = new Handler();

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_guanggao_layout);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		titlename = (TextView) findViewById(R.id.titlename);
		webview = (WebView) findViewById(R.id.webview);
		rl_reload = (RelativeLayout) findViewById(R.id.rl_reload);
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		rl_reload.setOnClickListener(this);

		urldeatil = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		img = getIntent().getStringExtra("img");
		titlename.setText(title == null ? "" : title);

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(true);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (pageTitle != null && pageTitle.contains("找不到网页")) {
					loadError = true;
					showReload();
				} else if (!IsNonEmptyUtils.isString(title) && pageTitle != null) {
					titlename.setText(pageTitle);
				}
			}
		});
		webview.setWebViewClient(new MyWebViewClient(webview));

		FMApplication.setContext(this);
		loginbean = ((FMApplication) getApplication()).getLoginResultBean();
		load();
	}

	/** 与广告页相同的参数：已有 "html?" 时用 & 接，否则以 ?& 开头；登录用户带 userId。 */
	private String buildUrl() {
		String userid = loginbean == null ? null : loginbean.getUserID();
		StringBuilder sb = new StringBuilder(urldeatil);
		// Only the text html? is checked. Example: page.html?id=3 gets &IMEI=…, while page.html
		// gets ?&IMEI=…, so its query starts with an empty pair.
		sb.append(urldeatil.contains("html?") ? "&" : "?&");
		sb.append("IMEI=").append(DeviceUtils.getDeviceUUID(this));
		if (IsNonEmptyUtils.isString(userid)) {
			sb.append("&userId=").append(userid);
		}
		sb.append("&terminalType=android&version=").append(versionName);
		return sb.toString();
	}

	private void load() {
		if (!IsNonEmptyUtils.isString(urldeatil)) {
			showReload();
			UserToast.toSetToast(this, "页面地址为空");
			return;
		}
		if (!IsNonEmptyUtils.isNet(this)) {
			showReload();
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			return;
		}
		// Cleared before loading, so a retry that succeeds hides the panel again in
		// onPageFinished.
		loadError = false;
		hideReload();
		webview.loadUrl(buildUrl());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			backClick();
			break;
		case R.id.rl_reload:
			load();
			break;
		case R.id.iv_share:
			// Nothing is shared when there is no page address.
			if (!IsNonEmptyUtils.isString(urldeatil)) {
				break;
			}
			SharePopupWindow share = new SharePopupWindow(this, 10, loginbean);
			ShareModel model = new ShareModel();
			// The share uses the intent URL without the added IMEI and user parameters, and the
			// title serves as text, title and description alike.
			model.setImageUrl(img);
			model.setText(title);
			model.setTitle(title);
			model.setUrl(urldeatil);
			model.setDestrtion(title);
			share.initShareParams(model);
			share.showShareWindow();
			// The window is shown at the bottom centre of the layout view R.id.sign.
			share.showAtLocation((View) findViewById(R.id.sign),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	private void backClick() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		backClick();
	}

	private void showReload() {
		rl_reload.setVisibility(View.VISIBLE);
	}

	private void hideReload() {
		// INVISIBLE rather than GONE, so the panel keeps its space in the layout.
		rl_reload.setVisibility(View.INVISIBLE);
	}

	class MyWebViewClient extends WVJBWebViewClient {
		public MyWebViewClient(WebView webView) {
			super(webView, new WVJBWebViewClient.WVJBHandler() {
				@Override
				public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
					// The handler passed to the constructor answers each message it receives with
					// the same fixed string.
					callback.callback("Response for message from ObjC!");
				}
			});
			// 页面自己报告出错时显示重新加载
			registerHandler("ErrorFriend", new WVJBWebViewClient.WVJBHandler() {
				@Override
				public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
					// The UI change is posted through the activity's main-thread handler rather
					// than run inside the bridge callback.
					handler.post(new Runnable() {
						@Override
						public void run() {
							loadError = true;
							showReload();
						}
					});
				}
			});
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showLoadingDialog(SignH5Activity.this, "", "");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismisLoadingDialog();
			// onPageFinished also runs after a failed load, and the flag keeps the reload panel up
			// in that case.
			if (!loadError) {
				hideReload();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Sets loadError before the later onPageFinished, so that callback leaves the panel
			// shown.
			loadError = true;
			dismisLoadingDialog();
			showReload();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书无效的页面不加载
			handler.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		webview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		webview.onPause();
	}

	@Override
	protected void onDestroy() {
		// A page still loading may have left the dialog open, so it is closed and loading is
		// stopped before teardown.
		dismisLoadingDialog();
		webview.stopLoading();
		super.onDestroy();
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
	}

	@Override
	protected void initDataOnFailure(String result, int code) {
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
	}

	@Override
	protected void initDataOnStart(String result, int code) {
	}
}
