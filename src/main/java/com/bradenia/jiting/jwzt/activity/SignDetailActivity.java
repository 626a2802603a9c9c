/*
 * Shows one activity's page in a WebView and lets a signed-in user join it. onCreate wires the
 * views and WebView callbacks, then calls readIntent; when that returns true, showEvent sets the
 * title, reads the joined state from the local table and loads the page. A tap on the join button
 * goes through join, and its reply arrives in initDataNetOrNoCache under JOIN_CODE and is handled
 * by onJoinResult. The loadError flag is shared by load and every WebView callback, so a failed
 * page keeps the reload panel shown even after onPageFinished runs.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.MyActivityHuoDongBean;
import com.bradenia.jiting.jwzt.dbuntils.MyCanyuHuoDongDBuser;
import com.bradenia.jiting.jwzt.untils.DeviceUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 活动详情：活动页面显示在 WebView 里，下方“我要参加”。
 * 调用方传 "url"、"title"、"activityid"，多数还传活动 bean ("bean"，ActivityHuoDongBean)，
 * 缺的字段从 bean 里补。参加：已登录用户请求 Configs.activiy_huodong_canyu 并带上
 * &amp;activeID=活动ID，服务器回已参加活动的列表 (MyActivityHuoDongBean)；列表里有本活动就算参加成功，
 * 新的记录存进本地“我参加的活动”表 (MyCanyuHuoDongDBuser)。未登录时转到登录页。
 */
public class SignDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that tags the join request so that initDataNetOrNoCache can pick out its reply;
	 * SignDetailFromRecommendActivity uses 0x5D02 for its own fetch.
	 */
	private static final int JOIN_CODE = 0x5D01;

	private ImageView iv_back;
	private TextView titlename;
	private TextView checkin;
	private WebView webview;
	private RelativeLayout rl_reload;

	protected String url;
	protected String title;
	protected String activityid;
	protected ActivityHuoDongBean bean;

	/**
	 * Sent as the version parameter of every page URL; it stays empty when the package lookup
	 * fails.
	 */
	private String versionName = "";
	/**
	 * Set by any load failure and cleared only when load starts a new request, so onPageFinished,
	 * which also runs after a failed load, leaves the reload panel visible.
	 */
	private boolean loadError;
	/**
	 * Set from the local table in showEvent and onResume, and by a successful join reply;
	 * updateCheckin turns it into the button text and enabled state.
	 */
	private boolean joined;
	private MyCanyuHuoDongDBuser myhuodong;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_detail_layout);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		myhuodong = new MyCanyuHuoDongDBuser(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		titlename = (TextView) findViewById(R.id.titlename);
		checkin = (TextView) findViewById(R.id.checkin);
		webview = (WebView) findViewById(R.id.webview);
		rl_reload = (RelativeLayout) findViewById(R.id.rl_reload);
		iv_back.setOnClickListener(this);
		checkin.setOnClickListener(this);
		rl_reload.setOnClickListener(this);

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
				// Some failed pages show up only through their title, so a title containing 找不到网页
				// is treated like a load error.
				if (pageTitle != null && pageTitle.contains("找不到网页")) {
					loadError = true;
					showReload();
				}
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showLoadingDialog(SignDetailActivity.this, "", "");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismisLoadingDialog();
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
				// Pages with certificate errors are cancelled rather than loaded.
				handler.cancel();
			}
		});

		FMApplication.setContext(this);
		// A false return means a subclass is still fetching the activity and will call showEvent
		// itself.
		if (readIntent()) {
			showEvent();
		}
	}

	/**
	 * 读调用方传来的活动，返回 true 表示可以直接显示；子类按自己的参数覆盖，
	 * 需要先向服务器取活动时返回 false，取到后调 setBean 和 showEvent。
	 */
	protected boolean readIntent() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		activityid = intent.getStringExtra("activityid");
		Serializable extra = intent.getSerializableExtra("bean");
		if (extra instanceof ActivityHuoDongBean) {
			setBean((ActivityHuoDongBean) extra);
		}
		return true;
	}

	/** 记下活动 bean，url、标题、活动 ID 里缺的从它补上。 */
	protected void setBean(ActivityHuoDongBean huodong) {
		bean = huodong;
		// Values from the intent take priority; the bean only fills those that
		// IsNonEmptyUtils.isString rejects, such as null or empty.
		if (!IsNonEmptyUtils.isString(url)) {
			url = huodong.getURL();
		}
		if (!IsNonEmptyUtils.isString(title)) {
			title = huodong.getTitle();
		}
		if (!IsNonEmptyUtils.isString(activityid)) {
			activityid = huodong.getActiveID();
		}
	}

	/** 显示标题、加载活动页面、刷新参加状态。 */
	protected void showEvent() {
		titlename.setText(title == null ? "" : title);
		joined = isJoinedLocally();
		updateCheckin();
		load();
	}

	private void load() {
		// Used for the first load and by the reload panel; with no URL or no network the panel
		// stays up so the user can retry.
		if (!IsNonEmptyUtils.isString(url)) {
			showReload();
			UserToast.toSetToast(this, "活动Url不能为空");
			return;
		}
		if (!IsNonEmptyUtils.isNet(this)) {
			showReload();
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			return;
		}
		loadError = false;
		hideReload();
		webview.loadUrl(buildUrl());
	}

	/** 和其他网页一样带上 IMEI、userId、终端类型和版本号。 */
	private String buildUrl() {
		// The login bean is read on every call, so a reload after signing in carries the userId.
		LoginResultBean loginbean = ((FMApplication) getApplication()).getLoginResultBean();
		String userid = loginbean == null ? null : loginbean.getUserID();
		StringBuilder sb = new StringBuilder(url);
		// Example: a.html?id=3 becomes
		// a.html?id=3&IMEI=<uuid>&userId=<id>&terminalType=android&version=<versionName>; a URL
		// without ? is joined with ? instead, and a guest gets no userId.
		sb.append(url.contains("?") ? "&" : "?");
		sb.append("IMEI=").append(DeviceUtils.getDeviceUUID(this));
		if (IsNonEmptyUtils.isString(userid)) {
			sb.append("&userId=").append(userid);
		}
		sb.append("&terminalType=android&version=").append(versionName);
		return sb.toString();
	}

	/**
	 * Counts the activity as joined when the local table returns at least one row for the trimmed
	 * numeric ID, for example " 12 " read as 12; an empty or non-numeric ID counts as not joined
	 * instead of throwing.
	 */
	private boolean isJoinedLocally() {
		if (!IsNonEmptyUtils.isString(activityid)) {
			return false;
		}
		try {
			List<MyActivityHuoDongBean> list = myhuodong.listByUserId(Integer.parseInt(activityid.trim()));
			return list != null && list.size() > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void updateCheckin() {
		checkin.setText(joined ? "已参加" : "我要参加");
		// The button can only be clicked while not joined and with a known activity ID, because
		// join needs the ID for its request.
		checkin.setEnabled(!joined && IsNonEmptyUtils.isString(activityid));
	}

	private void join() {
		LoginResultBean loginbean = ((FMApplication) getApplication()).getLoginResultBean();
		// The login check comes first, so a guest is always sent to LoginActivity; onResume
		// rereads the local table when the user comes back.
		if (loginbean == null || !IsNonEmptyUtils.isString(loginbean.getUserID())) {
			UserToast.toSetToast(this, "请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("loginCode", 2);
			startActivity(intent);
			return;
		}
		if (joined || !IsNonEmptyUtils.isString(activityid)) {
			return;
		}
		if (!IsNonEmptyUtils.isNet(this)) {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			return;
		}
		String id;
		try {
			id = URLEncoder.encode(activityid.trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			id = activityid.trim();
		}
		// The user ID fills the first two placeholders of Configs.activiy_huodong_canyu and the
		// device UUID fills the third; the encoded activity ID is appended after them.
		String joinUrl = String.format(Configs.activiy_huodong_canyu, loginbean.getUserID(),
				loginbean.getUserID(), DeviceUtils.getDeviceUUID(this)) + "&activeID=" + id;
		RequestNoDateCache(joinUrl, joinUrl + "get", JOIN_CODE);
	}

	/** 参加的回复：已参加活动的列表；不是列表时读第一个对象的 message 提示给用户。 */
	private void onJoinResult(String result) {
		String message = null;
		boolean found = false;
		try {
			// A parse failure is caught below and leaves found false, which ends in the generic
			// failure toast.
			JSONArray array = JSON.parseArray(result);
			for (int i = 0; array != null && i < array.size(); i++) {
				JSONObject object = array.getJSONObject(i);
				if (object == null) {
					continue;
				}
				// Every record that has an activeID is stored, and a record whose trimmed activeID
				// equals the trimmed activityid, for example "12" and "12", marks success.
				if (object.containsKey("activeID")) {
					MyActivityHuoDongBean huo = object.toJavaObject(MyActivityHuoDongBean.class);
					storeJoined(huo);
					if (activityid.trim().equals(String.valueOf(huo.getActiveID()).trim())) {
						found = true;
					}
				} else if (object.containsKey("message")) {
					// A later message overwrites an earlier one, and it is shown only when no
					// record matched.
					message = object.getString("message");
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (found) {
			joined = true;
			updateCheckin();
			UserToast.toSetToast(this, "报名成功");
		} else {
			UserToast.toSetToast(this, IsNonEmptyUtils.isString(message) ? message : "报名失败，请稍后再试");
		}
	}

	/**
	 * Adds the record only when the local table has no row for its activity ID, so replies that
	 * list the same activities again add no duplicate rows; a missing or non-numeric ID is caught
	 * and the record is skipped.
	 */
	private void storeJoined(MyActivityHuoDongBean huo) {
		try {
			List<MyActivityHuoDongBean> old = myhuodong.listByUserId(Integer.parseInt(huo.getActiveID().trim()));
			if (old != null && old.size() == 0) {
				myhuodong.add(huo);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			backClick();
			break;
		case R.id.checkin:
			join();
			break;
		case R.id.rl_reload:
			load();
			break;
		default:
			break;
		}
	}

	private void backClick() {
		// The back button and the system back key both step back through the WebView history and
		// close the screen only from its first page.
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
		rl_reload.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		webview.onResume();
		// 从登录页回来后按本地记录刷新参加状态
		if (!joined && isJoinedLocally()) {
			joined = true;
			updateCheckin();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		webview.onPause();
	}

	@Override
	protected void onDestroy() {
		dismisLoadingDialog();
		webview.stopLoading();
		super.onDestroy();
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Only the join reply is handled here; the fetch in SignDetailFromRecommendActivity comes
		// in through initDataOnSuccess and initDataNetOnFinish instead.
		if (code == JOIN_CODE) {
			onJoinResult(result);
		}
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
	protected void initDataOnStart(String result, int code) {
	}
}
