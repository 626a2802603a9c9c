/*
 * Shows one server web page in a WebView with a back button and a reload panel. Subclasses can
 * replace pageUrl and pageTitle; by default both come from the "url" and "title" intent extras. A
 * null address means the page has already been closed. The loadError flag is shared between the
 * WebView callbacks and load(). It is set on a load error or on a page whose title is the
 * not-found text, and cleared before each load. It decides whether onPageFinished may hide the
 * reload panel.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

/**
 * 服务器提供的网页：积分商城、服务条款、隐私条款、使用帮助、版权声明。
 * 调用方用 "url" 和 "title" 传入地址和标题，没有标题时用页面自己的；加载失败时显示重新加载，点它再加载一次。
 */
public class JiFenShangChengActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView titlename;
	private WebView webview;
	private RelativeLayout rl_reload;
	private String url;
	private String title;
	private boolean loadError;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifenshangcheng_activity);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		titlename = (TextView) findViewById(R.id.titlename);
		webview = (WebView) findViewById(R.id.webview);
		rl_reload = (RelativeLayout) findViewById(R.id.rl_reload);
		iv_back.setOnClickListener(this);
		rl_reload.setOnClickListener(this);

		// A subclass returns null after finishing the activity itself, so setup stops here and no
		// WebView clients are installed.
		url = pageUrl();
		if (url == null) {
			return;
		}
		title = pageTitle();
		// A null caller title shows as empty until the page reports its own title.
		titlename.setText(title == null ? "" : title);

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// A title containing the not-found text is treated as a failed load, even when no
				// error callback fired.
				if (pageTitle != null && pageTitle.contains("找不到网页")) {
					loadError = true;
					showReload();
				} else if (!IsNonEmptyUtils.isString(title) && pageTitle != null) {
					titlename.setText(pageTitle);
				}
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Runs for every page start, including links followed inside the WebView, not only
				// the first load.
				showLoadingDialog(JiFenShangChengActivity.this, "", "");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismisLoadingDialog();
				// onPageFinished also arrives after an error, so the flag keeps the reload panel
				// visible in that case.
				if (!loadError) {
					hideReload();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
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
		});

		FMApplication.setContext(this);
		load();
	}

	/** 页面地址；null 时页面已关闭，不加载 */
	protected String pageUrl() {
		return getIntent().getStringExtra("url");
	}

	protected String pageTitle() {
		return getIntent().getStringExtra("title");
	}

	private void load() {
		// An empty address or no network both leave the reload panel showing with a toast; tapping
		// it calls load() again.
		if (!IsNonEmptyUtils.isString(url)) {
			showReload();
			UserToast.toSetToast(this, "页面地址为空");
			return;
		}
		if (!IsNonEmptyUtils.isNet(this)) {
			showReload();
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			return;
		}
		// The error from any earlier attempt is cleared before loading again.
		loadError = false;
		hideReload();
		webview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.rl_reload:
			load();
			break;
		default:
			break;
		}
	}

	private void goBack() {
		// Back first walks the WebView's own history and closes the page only when there is none.
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void showReload() {
		rl_reload.setVisibility(View.VISIBLE);
	}

	private void hideReload() {
		rl_reload.setVisibility(View.GONE);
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
		// Closes a loading dialog still open from onPageStarted before the activity goes away.
		dismisLoadingDialog();
		webview.stopLoading();
		super.onDestroy();
	}

	/**
	 * No requests go through the base class here, so its data callbacks are left empty.
	 */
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
