/*
 * Signs a user in either by phone number and password or through Sina, WeChat or QQ via the UMeng
 * share API, then stores the returned user record and pulls related data. Both paths build a URL
 * and pass it to initData; the base class delivers the reply to initDataNetOrNoCache, which parses
 * it into loginresult and posts message 10 to mHandler. mHandler runs the remaining steps: a first
 * login downloads the profile avatar on a worker thread, uploads it, and only then calls
 * saveLoginInfo. saveLoginInfo writes preferences and application state and starts two
 * asynchronous requests, for joined activities and for credit rules; the activities reply finishes
 * the activity. loginresult, headPhoto, user_img, platform and isLoginSuccess are shared between
 * the UI thread, the save thread and the network and auth callbacks.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.alipay.SignUtils;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.CreditRuleBean;
import com.bradenia.jiting.jwzt.bean.EditHeadPhotoBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.MyActivityHuoDongBean;
import com.bradenia.jiting.jwzt.dbuntils.CreditRuleDBuser;
import com.bradenia.jiting.jwzt.dbuntils.MyCanyuHuoDongDBuser;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.DeviceUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.NumberUtil;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * mHandler switches on literal values rather than these constants; 18 and 20 carry the
	 * meanings named here, and no case handles 19.
	 */
	private static final int MSG_AUTH_CANCEL = 18;
	private static final int MSG_AUTH_COMPLETE = 20;
	private static final int MSG_AUTH_ERROR = 19;

	private TextView tv_forget;
	private TextView tv_name;
	private TextView tv_edit;
	private TextView tv_login;
	private ImageView iv_back;
	private EditText et_phone_num;
	private EditText et_pwd;
	/**
	 * True only while the phone field holds exactly 11 characters; together with isShort it drives
	 * changeColor.
	 */
	private boolean isEleven;
	/**
	 * Starts true because the password field starts empty; toLogin rejects the login while it is
	 * set.
	 */
	private boolean isShort = true;
	/**
	 * Replaced wholesale by each parsed login reply; only element 0 is ever read.
	 */
	private List<LoginResultBean> loginresult = new ArrayList<LoginResultBean>();
	private ImageView ll_qq;
	private ImageView ll_weixin;

	/**
	 * name, sex, user_img and opendid are filled from the second auth callback and read by message
	 * 20 and by the avatar save and upload.
	 */
	private String name;
	private String sex;
	private String user_img;
	private String opentype;
	private String opendid;

	private ImageView img_sina;
	/**
	 * Filled by the upload reply; saveLoginInfo copies its first photo into the login record when
	 * it is non-empty.
	 */
	private List<EditHeadPhotoBean> headPhoto;
	private FMApplication apps;
	/**
	 * Read from the "loginCode" intent extra, default 0; a value of 2 makes message 12 broadcast
	 * "loginSuccess" before finishing.
	 */
	private int loginCode;
	// 当前城市
	private String city;
	private MyCanyuHuoDongDBuser joinedActivityDb;

	/**
	 * Set by the joined-activities reply and consumed by message 12.
	 */
	private List<MyActivityHuoDongBean> huodong;
	/**
	 * 积分规则
	 */
	private CreditRuleDBuser creditRule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);

		MobclickAgent.setScenarioType(LoginActivity.this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		creditRule = new CreditRuleDBuser(this);
		// findView must run before setListener, which uses the views it binds.
		findView();

		setListener();

		loginCode = getIntent().getIntExtra("loginCode", 0);
		System.out.println("登录吗是++" + loginCode);
	}

	/**
	 * Binds the views and the application object; the two text watchers recompute their flags on
	 * every edit so the login button colour tracks the input.
	 */
	private void findView() {
		img_sina = (ImageView) findViewById(R.id.ll_record);
		ll_weixin = (ImageView) findViewById(R.id.ll_weixin);
		ll_qq = (ImageView) findViewById(R.id.ll_qq);
		img_sina.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		ll_qq.setOnClickListener(this);
		apps = (FMApplication) getApplication();

		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_login = (TextView) findViewById(R.id.tv_login);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_phone_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, an 11-digit number sets true, and typing a 12th digit sets it back
				// to false.
				isEleven = (s.length() == 11);
				changeColor();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, "12345" (length 5) keeps isShort true; a sixth character clears it.
				isShort = (s.length() < 6);
				changeColor();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(this);

	}

	/**
	 * Sets the title bar texts and routes back, register and login clicks to onClick.
	 */
	private void setListener() {

		tv_name.setText("登录");
		tv_edit.setText("注册");
		iv_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		tv_login.setOnClickListener(this);
	}

	/**
	 * Created during construction on the UI thread, so every step posted here from worker threads
	 * or network callbacks runs on the UI thread in arrival order.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("UseValueOf")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Rebuilds the same name the save thread used, the decimal hash of user_img, so
				// the upload finds the saved picture; this directory and the .jpg suffix must
				// match where BitmapUtils stores it.
				String filename = new StringBuilder(String.valueOf(user_img.hashCode())).toString();
				String absolutePath = Environment.getExternalStorageDirectory() + "/HB/images/" + filename + ".jpg";
				System.out.println("=========================>>10" + filename + "--" + absolutePath);
				toUpImg(absolutePath);
				break;
			case 10:
				System.out.println("=========================>>15第一次登陆");
				if (loginresult != null && loginresult.size() > 0) {
					System.out.println("=========================>>15第一次登陆ss");
					// A status of 0 means the server rejected the credentials; any other number
					// counts as success. A non-numeric status throws NumberFormatException here.
					int status = new Integer(loginresult.get(0).getStatus());
					if (status == 0) {
						loginresult.get(0).getMessage();
						apps.setLoginFlag(false);
						UserToast.toSetToast(LoginActivity.this, "手机号或者密码错误，登录失败！");
					} else {
						System.out.println("=========================>>16第一次登陆");
						apps.setLoginFlag(true);
						if (loginresult.get(0) != null && loginresult.get(0).getFirstLogin() != null) {
							System.out.println("=========================>>17第一次登陆");
							// First login ("1") shows the +10 toast and goes through avatar
							// download and upload before saving; any other value, or a missing
							// flag, saves immediately.
							if (loginresult.get(0).getFirstLogin().equals("1")) {
								UserToast.showImageToast(LoginActivity.this, "+10");
								System.out.println("=========================>>6第一次登陆");
								saveHeadImage();

							} else {
								System.out.println("=========================>>14非第一次登陆");
								saveLoginInfo();
							}
						} else {
							saveLoginInfo();
						}

					}
				} else {
					UserToast.toSetToast(LoginActivity.this, "登录失败");
				}
				break;
			case 12:// 个人已参与成功的活动
				// Adds each joined activity whose active ID is not yet stored locally, so repeated
				// logins do not duplicate rows, then closes the screen.
				joinedActivityDb = new MyCanyuHuoDongDBuser(LoginActivity.this);
				for (MyActivityHuoDongBean bean : huodong) {
					if (joinedActivityDb.listByUserId(new Integer(bean.getActiveID())).size() == 0) {
						joinedActivityDb.add(bean);
					}
				}
				if (loginCode == 2) {
					Intent intent = new Intent("loginSuccess");
					sendBroadcast(intent);
				}
				finish();
				break;

			case 15:
				UserToast.toSetToast(LoginActivity.this, "登录失败");
				break;
			case 16:

				// Authorization has finished; setting the flag makes the next onComplete read the
				// profile fields from getPlatformInfo.
				isLoginSuccess = true;
				mShareAPI.getPlatformInfo(LoginActivity.this, platform, umAuthListener);
				break;
			case 17:

				saveLoginInfo();
				break;
			case 18:

				Toast.makeText(LoginActivity.this, "取消", Toast.LENGTH_SHORT).show();
				break;
			case 20:
				System.out.println("=========================>>3");

				// The enum name, such as "SINA", is what initgetThreeLogin maps to a numeric login
				// type.
				opentype = platform.toString();

				initgetThreeLogin(opendid, name, user_img, opentype, sex);
			case 40:
				if (msg.obj != null) {

					UserToast.showImageToast(LoginActivity.this, msg.obj.toString());
					if(loginresult != null && loginresult.size() >0){
						// Adds 10 to the stored point string whatever text msg.obj carries, for
						// example "25" becomes "35".
						int points = new Integer(loginresult.get(0).getPoint());
						loginresult.get(0).setPoint(new StringBuilder(String.valueOf(points+10)).toString());
					}
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Chosen in onClick and read by messages 16 and 20.
	 */
	SHARE_MEDIA platform;

	/**
	 * Runs on its own thread: downloads the avatar, saves it, then posts 1 to upload it; any
	 * exception posts 17 so the login still completes without an avatar.
	 */
	private Runnable saveFileRunnable = new Runnable() {
		public void run() {
			try {
				System.out.println("=========================>>7" + user_img);
				Bitmap bitmap = BitmapUtils.returnBitMapImg(user_img);
				String filename = new StringBuilder(String.valueOf(user_img.hashCode())).toString();
				System.out.println("=========================>>7" + filename);
				BitmapUtils.saveImageToGallery(getApplicationContext(), bitmap, filename);
				System.out.println("=========================>>8保存成功");
				mHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				System.out.println("=========================>>9保存失败");
				e.printStackTrace();
				mHandler.sendEmptyMessage(17);
			}

		}
	};

	private void saveHeadImage() {
		new Thread(saveFileRunnable).start();

	}

	/**
	 * Requires loginresult to hold at least one element. It applies the uploaded photo, then
	 * stores the record in preferences and in the application object before starting the sync
	 * requests that read it from there.
	 */
	private void saveLoginInfo() {
		if (IsNonEmptyUtils.isList(headPhoto) && IsNonEmptyUtils.isString(headPhoto.get(0).getPhoto())) {
			loginresult.get(0).setPhoto(headPhoto.get(0).getPhoto());
			System.out.println("=========================>>13" + headPhoto.get(0).getPhoto());
		}
		apps.setLoginFlag(true);
		saveSharePerfer(loginresult.get(0));
		apps.setLoginResultBean(loginresult.get(0));

		UserToast.toSetToast(LoginActivity.this, "登录成功");
		apps.getLoginResultBean();
		// Both calls are asynchronous; the activities reply, not this method, finishes the
		// activity.
		synchronizeCanyuHuoDong();
		intitjifenceluo(loginresult.get(0).getUserID());
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 收起软键盘
		inputManager.hideSoftInputFromWindow(iv_back.getWindowToken(), 0);
		sendBroadcast(new Intent("loginSuccess"));
	}

	/**
	 * Uploads the saved avatar as the "file" body part; the URL is formatted with the user ID
	 * twice, "android", the app version, the device ID and 0. Success and failure both post 17, so
	 * saving always proceeds.
	 */
	private void toUpImg(String absolutePath) {
		if (loginresult != null) {
			// Stays null if the package lookup fails and is then formatted into the URL as "null".
			String versionName = null;
			try {
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
				versionName = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
			String szImei = TelephonyMgr.getDeviceId();

			String url = String.format(Configs.UpLoadHeadUrl, loginresult.get(0).getUserID(),
					loginresult.get(0).getUserID(), "android", versionName, szImei, 0);
			RequestParams params = new RequestParams();
			params.addBodyParameter("file", new File(absolutePath));
			System.out.println("=========================>>11" + url + "--" + absolutePath);
			HttpUtils_2 http = new HttpUtils_2();
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					if (isUploading) {
						// Both operands are cast to int before dividing; for example current 512
						// and total 2048 give 51200 / 2048 = 25.
						int precent = (int) (100L * current) / (int) total;
						System.out.println("uploaduploadupload: " + current + "/" + total + "/" + precent);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					headPhoto = JSON.parseArray(result, EditHeadPhotoBean.class);
					if (IsNonEmptyUtils.isList(headPhoto)) {
						System.out.println("=========================>>12上传成功--" + headPhoto.get(0).getPhoto());
					}
					mHandler.sendEmptyMessage(17);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					System.out.println("upload: " + error.getExceptionCode() + ":" + msg);
					mHandler.sendEmptyMessage(17);
				}
			});
		}
	}

	/**
	 * The corner_5 background appears only when the number has 11 characters and the password at
	 * least 6; every other state shows corner_5_red.
	 */
	protected void changeColor() {
		if (isEleven && !isShort) {
			tv_login.setBackgroundResource(
					R.drawable.corner_5);
		} else {
			tv_login.setBackgroundResource(
					R.drawable.corner_5_red);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			 break;
		case R.id.tv_edit:
			 // Register and forgot-password both close this screen after opening the next one.
			 Intent intent = new Intent(this,RegisterActivity.class);
			startActivity(intent);
			 finish();
			break;
		case R.id.tv_login:
			toLogin();
			break;
		case R.id.tv_forget:
			Intent intent_forget = new Intent(this, ForgetPwdActivity.class);
			startActivity(intent_forget);
			finish();
			break;
		case R.id.ll_record:
			// Each third-party button clears the flag first, so the coming onComplete is treated
			// as the authorization step.
			isLoginSuccess = false;
			platform = SHARE_MEDIA.SINA;
			authorize(platform);
			break;
		case R.id.ll_weixin:
			isLoginSuccess = false;
			platform = SHARE_MEDIA.WEIXIN;
			authorize(platform);
			break;
		case R.id.ll_qq:
			isLoginSuccess = false;
			platform = SHARE_MEDIA.QQ;
			authorize(platform);
			break;
		default:
			break;
		}

	}

	UMShareAPI mShareAPI;

	/**
	 * Called twice per third-party login: after doOauthVerify with isLoginSuccess false, which
	 * posts 16, and after getPlatformInfo with it true, which reads the profile and posts 20.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

			if (isLoginSuccess) {
				name = data.get("screen_name");
				sex = data.get("gender");
				user_img = data.get("profile_image_url");
				// Sina supplies its user ID as "id" and its large avatar as "avatar_hd"; the other
				// platforms use "openid" and "profile_image_url".
				if (platform.toString().equals("SINA")) {
					opendid = data.get("id");
					user_img = data.get("avatar_hd");

					System.out.println("=========================>>20" + user_img);

				} else {
					opendid = data.get("openid");
				}
				mHandler.sendEmptyMessage(20);
				System.out.println("=========================>>20" + opendid);
				System.out.println("=========================>>2");
			} else {
				System.out.println("=========================>>1");
				UserToast.toSetToast(LoginActivity.this, "登录成功");
				mHandler.sendEmptyMessage(16);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			System.out.println("成功登录返回的信息>>>" + t.getMessage());
			Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			System.out.println("成功登录返回的信息>>>" + platform);
			Toast.makeText(LoginActivity.this, "登录取消", Toast.LENGTH_SHORT).show();
		}
	};

	private void authorize(SHARE_MEDIA platform) {
		if (platform != null) {
			// mShareAPI is assigned only here, and onActivityResult relies on it.
			mShareAPI = UMShareAPI.get(this);
			mShareAPI.doOauthVerify(this, platform, umAuthListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Hands the platform's returned result to UMShareAPI so the auth listener receives its
		// callbacks.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	private boolean isLoginSuccess;


	/**
	 * Checks run in order and the first failing one shows its toast and stops; only when all pass
	 * is the login URL built.
	 */
	private void toLogin() {
		String et_phone_text = et_phone_num.getText().toString();
		String et_pwd_s = et_pwd.getText().toString();
		if (TextUtils.isEmpty(et_phone_text)) {
			UserToast.toSetToast(LoginActivity.this, "手机号不能为空!");
		} else if (!NumberUtil.isMobileNO(et_phone_text)) {
			UserToast.toSetToast(LoginActivity.this, "手机号码格式错误，请重新输入！");
		} else if (TextUtils.isEmpty(et_pwd_s)) {
			UserToast.toSetToast(LoginActivity.this, "密码不能为空!");
		} else if (isShort) {
			UserToast.toSetToast(LoginActivity.this, "密码不能少于6位!");
		} else {
			// Format arguments, in order: the URI-encoded password twice, the raw phone number,
			// then the device UUID.
			String url = String.format(Configs.Url_logins, Uri.encode(et_pwd_s), Uri.encode(et_pwd_s), et_phone_text,
					DeviceUtils.getDeviceUUID(this));
			initData(url);

		}
	}

	/**
	 * The request is tagged Configs.ActivitiesAttr so initDataNetOrNoCache recognizes its reply;
	 * the cache key is the URL with "get" appended. Without a network only a toast is shown.
	 */
	private void initData(String urls) {
		if (IsNonEmptyUtils.isNet(this)) {
			String cacheKey_img = new StringBuilder(String.valueOf(urls)).append("get").toString();
			RequestNoDateCache(urls, cacheKey_img, Configs.ActivitiesAttr);
		} else {
			UserToast.toSetToast(LoginActivity.this, getResources().getString(R.string.noNetWork));
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {

	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	/**
	 * Clears the "loginname" file first so no field from a previous account remains, then writes
	 * every record field plus the typed password; readers must use these key spellings, such as
	 * "birday" and "comeform".
	 */
	private void saveSharePerfer(LoginResultBean loginResultBean) {
		SharedPreferences preferences = getSharedPreferences("loginname", 0);
		preferences.edit().clear().commit();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("birday", loginResultBean.getBirthday());
		edit.putString("status", loginResultBean.getStatus());
		edit.putString("incomeLevel", loginResultBean.getIncomeLevel());
		edit.putString("profession", loginResultBean.getProfession());
		edit.putString("hobby", loginResultBean.getHobby());
		edit.putString("education", loginResultBean.getEducation());
		edit.putString("photo", loginResultBean.getPhoto());
		edit.putString("message", loginResultBean.getMessage());
		edit.putString("exp", loginResultBean.getExp());
		edit.putString("point", loginResultBean.getPoint());
		edit.putString("userid", loginResultBean.getUserID());
		edit.putString("phonenum", loginResultBean.getPhoneNum());
		edit.putString("username", loginResultBean.getUsername());
		edit.putString("level", loginResultBean.getLevel());
		edit.putString("zodiac", loginResultBean.getZodiac());
		edit.putString("address", loginResultBean.getAddress());
		edit.putString("age", loginResultBean.getAge());
		edit.putString("gender", loginResultBean.getGender());
		edit.putString("comeform", loginResultBean.getComefrom());
		edit.putString("pwd", et_pwd.getText().toString());
		edit.putString("silenced", loginResultBean.getSilenced());
		edit.putString("licensePlateNum", loginResultBean.getLicensePlateNum());
		edit.commit();
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		// Any request failure reports through message 15, a generic failure toast.
		mHandler.sendEmptyMessage(15);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Only the login request's tag is handled; an empty or unparseable list posts 15 instead
		// of 10.
		if (code == Configs.ActivitiesAttr) {
			loginresult = JSON.parseArray(result, LoginResultBean.class);
			if (loginresult != null && loginresult.size() > 0) {

				System.out.println("=========================>>5");
				mHandler.sendEmptyMessage(10);
			} else {
				mHandler.sendEmptyMessage(15);
			}
		}
	}

	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);

	}

	protected void onResume() {

		super.onResume();

		MobclickAgent.onResume(this);

		// Registers this screen as the application's current context every time it returns to the
		// foreground.
		FMApplication.setContext(this);
	}

	/**
	 * 同步个人参与的活动到本地
	 * 
	 */
	private void synchronizeCanyuHuoDong() {
		// Reads the record back from the application object, so it must run after
		// setLoginResultBean.
		LoginResultBean loginResultBean = apps.getLoginResultBean();
		if (loginResultBean != null) {
			String url = String.format(Configs.activiy_huodong_canyu, loginResultBean.getUserID(),
					loginResultBean.getUserID(), DeviceUtils.getDeviceUUID(this));
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);

					System.out.println("result" + result);
					// An empty body or exactly "[]\n\r\n" ends the screen at once; anything else
					// is parsed, and a non-empty list posts 12. A failed request leaves the screen
					// open.
					if (!result.equals("") && !result.equals("[]\n\r" + "\n")) {
						huodong = JSON.parseArray(result, MyActivityHuoDongBean.class);
						if (IsNonEmptyUtils.isList(huodong)) {
							mHandler.sendEmptyMessage(12);
						} else {
							finish();
						}

					} else {
						finish();
					}

				}
			});
		}

	}

	/**
	 * 
	 * 第三方登录接口
	 * 
	 * @param opendid
	 * @param name
	 * @param user_img
	 * @param opentype
	 * @param sex
	 */
	private void initgetThreeLogin(String opendid, String name, String user_img, String opentype, String sex) {
		System.out.println("opentype" + opentype);
		System.out.println("opentype" + opentype);
		String s;
		if ("SINA".equals(opentype)) {
			s = "3";
		} else if ("WEIXIN".equals(opentype)) {
			s = "2";
		} else {
			s = "1";
		}
		String imei = DeviceUtils.getDeviceUUID(LoginActivity.this).toString();
		String time = TimeUtil.getDatelogin();
		// sign字段值为私钥签名，签名数据为accessTime=时间字符串&IMEI=Imei字符串

		String thirdlogin = Configs.Login_third;
		String urlEncodeName = null;
		try {
			// The name is URL-encoded once before it goes into the query string.
			urlEncodeName = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String s1 = "accessTime=" + time + "&IMEI=" + imei;
		String yichongjiami = sign("accessTime=" + time + "&IMEI=" + imei);
		SignUtils.sign(sign("accessTime=" + time + "&IMEI=" + imei), RSA_PRIVATE);

		// 加密过后再url encode两次
		String urlsign2 = null;
		try {
			// The signature is URL-encoded twice before being placed in the URL.
			urlsign2 = URLEncoder.encode(URLEncoder.encode(yichongjiami, "UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Format arguments, in order: open ID, type code, time, device UUID, signature, encoded
		// name and gender.
		String url = String.format(thirdlogin, opendid, s, time, imei, urlsign2, urlEncodeName, sex);

		System.out.println("=================================>>" + user_img);
		SharedPreferences preferencesedit = getSharedPreferences("thirdlogin", 0);
		SharedPreferences.Editor edit = preferencesedit.edit();
		edit.putString("opendid", opendid);
		edit.putString("name", name);
		edit.putString("user_img", user_img);
		edit.putString("opentype", s);
		edit.putString("sex", sex);
		edit.commit();
		System.out.println("println" + opendid);
		System.out.println("=========================>>4" + url);
		initData(url);
	}

	// 进行数据签名的私钥
	public static final String RSA_PRIVATE = "RSA_PRIVATE_KEY_PLACEHOLDER";

	/**
	 * 用私钥对信息生成数字签名
	 * 
	 * @param content
	 *            加密数据
	 * @return 加密后的字符串
	 */
	public String sign(String content) {
		// Delegates to SignUtils with the class key constant.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * 根据action对应的积分规则进行积分加和减
	 * 
	 * @param action
	 *            积分规则的类型名称
	 * @param ss
	 *            不为0时提示积分变化并更新已做次数
	 * @return 当前可以处理积分时返回true
	 */
	@SuppressLint("UseValueOf")
	public boolean toDealWithSum(String action, int ss) {
		// Returns false unless opendid is set and a rule exists for the action. When done plus
		// alreadyDone is below maxTime, it applies the reward to the user's points and writes the
		// count back. For example, done 0, alreadyDone 0, max 1, rewardType "1", rewardNum 10,
		// point 50 and ss 1 give point 60, a "+10" message, an update with 1, and true.
		boolean isCome = false;

		if (opendid == null || opendid.equals("")) {
			return isCome;
		}
		if (loginresult != null && loginresult.size() > 0) {
			if (loginresult.get(0) != null) {

				CreditRuleDBuser creditRule = new CreditRuleDBuser(this);
				List<CreditRuleBean> credit = creditRule.listByUserId(action);
				if (credit != null && credit.size() > 0) {
					// 已经做的次数
					int alearydone = new Integer(credit.get(0).getDone());
					// 已经到达的次数
					int ydone = new Integer(credit.get(0).getAlreadyDone());
					// 最大次数限值
					int max = new Integer(credit.get(0).getMaxTime());

					if ((alearydone + ydone) < max) {
						String rewardtype = credit.get(0).getRewardType();// 1为加，其他为减
						// 用户的总积分
						int point = new Integer(loginresult.get(0).getPoint());
						int rewardnum = new Integer(credit.get(0).getRewardNum());
						// 判断是加还是减
						if (rewardtype.equals("1")) {
							point = point + rewardnum;
							// With ss 0 the points still change, but no message is shown and the
							// done count is left as it was.
							if (ss != 0) {

								Message msg = new Message();
								msg.what = 40;
								msg.obj = "+" + rewardnum;
								mHandler.sendMessage(msg);
								alearydone++;
							}

						} else {
							point = point - rewardnum;
							if (ss != 0) {
								Message msg = new Message();
								msg.what = 40;
								msg.obj = "-" + rewardnum;
								mHandler.sendMessage(msg);
								alearydone--;
							}
						}

						loginresult.get(0).setPoint(new StringBuilder(String.valueOf(point)).toString());
						// 做完积分增减，需要对数据汇总的表进行信息更新
						creditRule.update(credit.get(0), alearydone + ydone);
						isCome = true;
					} else {
						isCome = false;
					}

				}

			}
		}
		return isCome;

	}

	/**
	 * 
	 * 积分规则
	 */
	private void intitjifenceluo(String userid) {
		// Posts to the rules URL with the user ID appended, stores each downloaded rule whose rule
		// ID is not already in the local table, then runs the "thirdLogin" reward through
		// toDealWithSum.
		String url = Configs.Url_JIfenGuize;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url + userid, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

			}

			@Override
			@SuppressLint("UseValueOf")
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);

				System.out.println("resultresultresult" + result);
				if (!result.equals("")) {

					List<CreditRuleBean> creditlist = JSON.parseArray(result, CreditRuleBean.class);
					if (IsNonEmptyUtils.isList(creditlist)) {
						for (CreditRuleBean rle : creditlist) {
							// 每加一条判断一次是否存在该条数据，如果有则不加入数据库

							if (creditRule.listByUserId(new Integer(rle.getRuleId())).size() == 0) {

								creditRule.add(rle);

							}

						}
						// The first call uses 1; a true result is followed by a call with 0, and a
						// false one by another call with 1.
						boolean results = toDealWithSum("thirdLogin", 1);
						if (results) {
							toDealWithSum("thirdLogin", 0);

						} else {
							toDealWithSum("thirdLogin", 1);
						}

					}
				}
			}
		});
	}

}
