/*
 * Lets a signed-in user who has no phone number attach one to the account, in two server round
 * trips. sendCode asks the server to text a verification code and starts a 60-second countdown on
 * the send button; bind posts the user ID, number and code. Both replies arrive in
 * initDataNetOrNoCache, told apart by the request code, and are read by readMessage. On success,
 * onBound writes the number into the current LoginResultBean and, when the saved login is the same
 * user, into the "loginname" preferences. The page then closes with RESULT_OK.
 */
package com.bradenia.jiting.jwzt.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.NumberUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

/**
 * 绑定手机：没有手机号的用户（第三方登录）从个人资料进来。输入手机号，发验证码
 * (Configs.Url_send_identify_code_thirdlogin)，填验证码后绑定 (Configs.Url_bind)。
 * 服务器两次都回 [{"message": ...}]：发送成功为“发送成功”，绑定成功的 message 含“成功”，
 * 其他 message 原样提示。绑定成功后当前用户和保存的登录信息里记下手机号，关闭本页。
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes passed to RequestNoDateCache; initDataNetOrNoCache branches on them, so they
	 * must differ from each other.
	 */
	private static final int SEND_CODE = 0x5B01;
	private static final int BIND_CODE = 0x5B02;
	/**
	 * Length of the resend countdown in seconds; seconds_remained is reset to it when the
	 * countdown ends.
	 */
	private static final int TIME_REMAINED = 60;

	private ImageView iv_back;
	private TextView tv_name, tv_edit, tv_send, bt_commit;
	private EditText et_phone_num, et_code;
	private FMApplication apps;
	/**
	 * Number taken from the field when the last request was sent, so onBound stores the number
	 * that went to the server even if the field is edited later.
	 */
	private String phone;
	private int seconds_remained = TIME_REMAINED;
	/**
	 * True while the countdown runs; sendCode returns early so no second code can be requested.
	 */
	private boolean counting;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message 1 is one tick. After a successful send the button shows 60; the first
			// tick a second later shows 59, and the 60th tick reaches 0, which resets the counter
			// and enables the button again.
			if (msg.what == 1) {
				seconds_remained--;
				if (seconds_remained > 0) {
					tv_send.setText(seconds_remained + "秒后重发");
					handler.sendEmptyMessageDelayed(1, 1000);
				} else {
					seconds_remained = TIME_REMAINED;
					counting = false;
					tv_send.setClickable(true);
					tv_send.setBackgroundResource(R.drawable.corner_5);
					tv_send.setText("发送验证码");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_layout);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		apps = (FMApplication) getApplication();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_send = (TextView) findViewById(R.id.tv_send);
		bt_commit = (TextView) findViewById(R.id.bt_commit);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_name.setText("绑定手机");
		tv_edit.setVisibility(View.INVISIBLE);
		iv_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_send:
			sendCode();
			break;
		case R.id.bt_commit:
			bind();
			break;
		default:
			break;
		}
	}

	private void sendCode() {
		// A tap during the countdown is ignored before any validation or toast.
		if (counting) {
			return;
		}
		String number = et_phone_num.getText().toString().trim();
		if (!NumberUtil.isMobileNO(number)) {
			UserToast.toSetToast(this, "请输入正确的手机号码！");
			return;
		}
		if (!IsNonEmptyUtils.isNet(this)) {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			return;
		}
		phone = number;
		// The number is appended straight to the send-code URL; the reply comes back in
		// initDataNetOrNoCache with SEND_CODE.
		String url = Configs.Url_send_identify_code_thirdlogin + number;
		RequestNoDateCache(url, url + "get", SEND_CODE);
	}

	private void bind() {
		LoginResultBean loginbean = apps.getLoginResultBean();
		String number = et_phone_num.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		// Binding needs a user ID for the URL, so a missing login or an empty ID stops here before
		// the inputs are checked.
		if (loginbean == null || !IsNonEmptyUtils.isString(loginbean.getUserID())) {
			UserToast.toSetToast(this, "请先登录");
			return;
		}
		// Checks run in order and only the first failure is shown: empty number, malformed number,
		// empty code, then no network.
		if (TextUtils.isEmpty(number)) {
			UserToast.toSetToast(this, "手机号不能为空！");
		} else if (!NumberUtil.isMobileNO(number)) {
			UserToast.toSetToast(this, "请输入正确的手机号码！");
		} else if (TextUtils.isEmpty(code)) {
			UserToast.toSetToast(this, "验证码不能为空！");
		} else if (!IsNonEmptyUtils.isNet(this)) {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		} else {
			phone = number;
			// Configs.Url_bind is a format string filled with user ID, number and code, in that
			// order.
			String url = String.format(Configs.Url_bind, loginbean.getUserID(), number, code);
			RequestNoDateCache(url, url + "get", BIND_CODE);
		}
	}

	/** 回复是 [{"message": ...}]，取第一个对象的 message；读不出时返回 null。 */
	private String readMessage(String result) {
		try {
			// A reply that is not a JSON array makes fastjson throw a RuntimeException, which is
			// caught; an empty array, a null first element or a parse failure all give null.
			JSONArray array = JSONArray.parseArray(result);
			if (array != null && array.size() > 0) {
				JSONObject object = array.getJSONObject(0);
				return object == null ? null : object.getString("message");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		String message = readMessage(result);
		if (code == SEND_CODE) {
			// Only an exact match with the fixed success text starts the countdown; any other
			// non-empty message is shown as is, and null or empty falls back to a generic failure
			// toast.
			if ("发送成功".equals(message)) {
				UserToast.toSetToast(this, "验证码发送成功");
				counting = true;
				tv_send.setClickable(false);
				tv_send.setBackgroundResource(R.drawable.corner_5_red);
				tv_send.setText(seconds_remained + "秒后重发");
				handler.sendEmptyMessageDelayed(1, 1000);
			} else {
				UserToast.toSetToast(this, IsNonEmptyUtils.isString(message) ? message : "验证码发送失败");
			}
		} else if (code == BIND_CODE) {
			// Bind success is looser than send success: any message containing the success word
			// counts.
			if (message != null && message.contains("成功")) {
				onBound();
				UserToast.toSetToast(this, "绑定成功");
				setResult(RESULT_OK);
				finish();
			} else {
				UserToast.toSetToast(this, IsNonEmptyUtils.isString(message) ? message : "绑定失败");
			}
		}
	}

	/** 当前用户和保存的登录信息 ("loginname") 里记下绑定的手机号。 */
	private void onBound() {
		LoginResultBean loginbean = apps.getLoginResultBean();
		if (loginbean == null) {
			return;
		}
		loginbean.setPhoneNum(phone);
		apps.setLoginResultBean(loginbean);
		SharedPreferences preferences = getSharedPreferences("loginname", 0);
		// The saved login is only updated when its stored user ID matches the current user, so
		// preferences left by another account are not touched.
		if (loginbean.getUserID() != null
				&& loginbean.getUserID().equals(preferences.getString("userid", null))) {
			preferences.edit().putString("phonenum", phone).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		FMApplication.setContext(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the countdown no longer touches views after the page is gone.
		handler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * This page only uses initDataNetOrNoCache; the other base-class callbacks do nothing.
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
	protected void initDataOnStart(String result, int code) {
	}
}
