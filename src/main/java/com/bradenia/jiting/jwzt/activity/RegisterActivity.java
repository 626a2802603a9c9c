/*
 * Runs the phone-number registration screen: a phone number is checked, a verification code is
 * requested, and then the code is verified before moving to RegisterPwdActivity. Taps on tv_send
 * and tv_register start network requests, and their replies come back through
 * initDataNetOrNoCache. There each reply is matched by its attr tag and reported to the handler as
 * message codes 1 to 5, so the UI changes happen in handleMessage. The send path takes two steps:
 * the registration check replies with code 3, which then calls toGetCode. isCodeSent, canSendAgain
 * and seconds_remained are shared by the text watchers, the countdown and the reply handling.
 */
package com.bradenia.jiting.jwzt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.WebViewBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.NumberUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 
 * 
 * 用户注册
 * 
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
/** 是否可以填入数据 */
	private boolean isEmpty = true;
	/** 手机号 */
	private EditText edit_phone;
	/** 验证码 */
	private EditText et_code;
	/** 注册 */
	private TextView tv_register;
	/** 发送验证码 */
	private TextView tv_send;
	/** 返回键 */
	private ImageView iv_back;
	/** 标题'注册' */
	private TextView tv_name;
	/** 不可用 */
	private TextView tv_edit;
	/** 读取协议的checkbox */
	private CheckBox cb_read;

	/**
	 * fuwutiaokuan (tv2) opens the service terms and yiinsitiaokuan (tv4) opens the privacy terms,
	 * each using a URL read from webviewbean at tap time.
	 */
	private TextView fuwutiaokuan, yiinsitiaokuan;

	/**
	 * Request tag passed to RequestNoDateCache for the send-code request and matched again in
	 * initDataNetOrNoCache.
	 */
	private static final int SEND_VERIFY_CODE = 800;

	/**
	 * Request tag for the code-verification request started in toRegister.
	 */
	private static final int IS_CODE_RIGHT = 900;

	/**
	 * Countdown length, and also the value seconds_remained is reset to when a countdown ends.
	 */
	private static final int TIME_REMAINED = 60; // 再次发送秒数显示 60

	/**
	 * Becomes true only after the server answers "发送成功"; the code field's watcher needs it before
	 * showing the corner_5 register background.
	 */
	private boolean isCodeSent; // 验证码是否已经发送
	private int seconds_remained = TIME_REMAINED;// 剩余的秒数

	/**
	 * Cleared when a code is sent and restored by the last countdown tick; while false, the phone
	 * watcher picks the red send background.
	 */
	private boolean canSendAgain = true; // 是否验证码已过期，可以发送

	private String textphone; // 手机号码

	/**
	 * Replaced by the first element of the terms list in setData; until that reply arrives, tv2
	 * and tv4 read their URLs from this default instance.
	 */
	private WebViewBean webviewbean = new WebViewBean();
	FMApplication alication;

	/**
	 * Message codes: 1 countdown tick, 2 number already registered, 3 request a code, 4 code
	 * accepted, 5 code sent.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:// 每秒显示发送验证码
				// Starting from 60, the first tick shows "59秒后重发"; the tick that reaches 0 resets
				// to 60 and re-enables tv_send instead of scheduling another tick.
				seconds_remained--;
				if (seconds_remained > 0) {
					tv_send.setText(String.valueOf(seconds_remained) + "秒后重发");
					// Each tick schedules the next one a second later, so the chain keeps running
					// until the count reaches zero.
					handler.sendEmptyMessageDelayed(1, 1 * 1000);
				} else {
					seconds_remained = TIME_REMAINED;
					tv_send.setBackgroundResource(R.drawable.corner_5);
					tv_send.setClickable(true);
					tv_send.setText("发送验证码");
					canSendAgain = true;
				}
				break;
			case 2:
				// 此号码已经注册过了
				UserToast.toSetToast(RegisterActivity.this, "此号码已经注册过了！");
				break;
			case 3:// 获取验证码
				toGetCode();
				break;
			case 4: // 验证码正确,进行页面跳转
				Intent intent = new Intent(RegisterActivity.this,
						RegisterPwdActivity.class);
				// textphone holds the number trimmed at the last send or register tap, while the
				// code is read from the field at this moment.
				intent.putExtra("phonenum", textphone);
				String code = et_code.getText().toString().trim();
				intent.putExtra("code", code);
				startActivity(intent);
				// Finishing here means going back from the password screen does not return to this
				// one.
				finish(); // 结束当前的注册页面
				break;
			case 5: // 验证码发送成功，把按钮改变颜色
				UserToast.toSetToast(RegisterActivity.this, "验证码发送成功");
				tv_send.setBackgroundResource(R.drawable.corner_5_red);
				// At this point seconds_remained is still 60, because the first tick is only
				// posted one second later.
				tv_send.setText(String.valueOf(seconds_remained) + "秒后重发");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.register_layout);
		MobclickAgent.setScenarioType(this,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		// Kept as a field but not read again in this class.
		alication = (FMApplication) getApplication();

		/** 返回键 */
		iv_back = (ImageView) findViewById(R.id.iv_back);
		/** 注册 */
		tv_register = (TextView) findViewById(R.id.tv_register);

		tv_register.setOnClickListener(this);
		/** 名字 */
		tv_name = (TextView) findViewById(R.id.tv_name);
		/** 编辑可用 */
		tv_edit = (TextView) findViewById(R.id.tv_edit);

		tv_register = (TextView) findViewById(R.id.tv_register);

		fuwutiaokuan = (TextView) findViewById(R.id.tv2);
		yiinsitiaokuan = (TextView) findViewById(R.id.tv4);

		yiinsitiaokuan.setOnClickListener(this);

		fuwutiaokuan.setOnClickListener(this);

		/** 注册 */
		tv_register = (TextView) findViewById(R.id.tv_register);
		/** 发送验证码 */
		tv_send = (TextView) findViewById(R.id.tv_send);
		/** 读取协议checkbox */
		cb_read = (CheckBox) findViewById(R.id.cb_read);
		tv_edit.setVisibility(View.INVISIBLE);
		/** 名字 */
		tv_name.setText("注册");

		iv_back.setOnClickListener(this);
		edit_phone = (EditText) findViewById(R.id.et_phone_num);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_register.setOnClickListener(this);
		tv_send.setOnClickListener(this);

		// Non-11 lengths always get the red background. An 11-character number gets corner_5 only
		// if it passes isMobileNO and canSendAgain is true. One starting "12" fails the
		// second-digit check and only shows a toast, leaving the background unchanged.
		edit_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 11) {
					boolean mobileNO = isMobileNO(s.toString());
					if (mobileNO == true) {
						tv_send.setBackgroundResource((s.length() != 11 || !canSendAgain) ? R.drawable.corner_5_red
								: R.drawable.corner_5);
					} else {

						UserToast.toSetToast(RegisterActivity.this,
								"请输入正确的手机号码");
					}
				} else {
					tv_send.setBackgroundResource((s.length() != 11 || !canSendAgain) ? R.drawable.corner_5_red
							: R.drawable.corner_5);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The register button looks active only when the code field is non-empty and a
				// code has already been sent.
				tv_register.setBackgroundResource((s.length() == 0 || !isCodeSent) ? R.drawable.corner_5_red
						: R.drawable.corner_5);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		initDate();
	}

	/*************************************** 正则校验手机号 *****************************************/

	public static boolean isMobileNO(String mobiles) {

		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

		// matches needs the whole string to fit the pattern, so extra characters fail; null or
		// empty input returns false before matching.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/** 得到数据 */
	private void initDate() {

		// The terms URL list is requested with tag ActivitiesAttr; its result arrives through
		// initDataOnSuccess or initDataNetOnFinish into setData.
		if (IsNonEmptyUtils.isNet(this)) {
			// Each request here uses its URL plus "get" as the cache key.
			String cacheKey_img = Configs.Url_WebViewUrl + "get";
			RequestData(Configs.Url_WebViewUrl, cacheKey_img,
					Configs.ActivitiesAttr);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {
		case R.id.iv_back:// 返回键
			this.finish();
			break;
		case R.id.tv_send:// 发送验证码

			textphone = edit_phone.getText().toString().trim();
			// This gate uses NumberUtil.isMobileNO rather than this class's isMobileNO.
			if (NumberUtil.isMobileNO(textphone)) {

				if (IsNonEmptyUtils.isNet(this)) {
					String url_is_phone_registered = Configs.Url_IS_PHONE_REGISTERED
							+ textphone;
					// No code is requested yet; the registration check runs first, and only a
					// reply other than "已经注册过了" leads to toGetCode through handler code 3.
					RequestNoDateCache(
							url_is_phone_registered,
							url_is_phone_registered + "get",
							Configs.attr_is_phone_registered);
				} else {
					UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
				}
			} else {
				UserToast.toSetToast(RegisterActivity.this, "请输入正确的手机号码！");
			}
			break;
		case R.id.tv4:
			// 进入隐私条款
			Intent intent = new Intent(this, JiFenShangChengActivity.class);
			intent.putExtra("url", webviewbean.getPrivacy());
			intent.putExtra("title", "隐私条款");
			startActivity(intent);
			break;
		case R.id.tv2:
			// 进入服务条款

			Intent intents = new Intent(this, JiFenShangChengActivity.class);
			intents.putExtra("url", webviewbean.getSupport());
			intents.putExtra("title", "服务条款");
			startActivity(intents);
			break;
		case R.id.tv_register:// 注册
			toRegister();
			break;

		}
	}

	/** 控制字体的颜色 */
	public void changeColor(final String string) {

		// The string must be a format Color.parseColor accepts, such as "#FF0000"; otherwise it
		// throws IllegalArgumentException.
		tv_send.setTextColor(Color.parseColor(string));
	}

	/** 注册 */
	private void toRegister() {

		textphone = edit_phone.getText().toString().trim();
		// The code is not trimmed, so surrounding spaces are sent in the verification URL.
		String code = et_code.getText().toString();
		// Checks run in order: phone present, phone format, code present, terms accepted. Only the
		// first failing check shows a toast, and no request is made.
		if (textphone != null && !textphone.equals("")) { // 手机号不为空
			if (!NumberUtil.isMobileNO(textphone)) {
				UserToast.toSetToast(RegisterActivity.this, "请输入正确的手机号码！");
			} else if (TextUtils.isEmpty(code)) {
				UserToast.toSetToast(RegisterActivity.this, "验证码不能为空！");
			} else if (!cb_read.isChecked()) {
				UserToast.toSetToast(RegisterActivity.this, "您还没有同意服务条款！");
			} else {
				// 验证验证码是否正确
				if (IsNonEmptyUtils.isNet(this)) {
					// Url_is_code_right is a format string filled with the phone number first and
					// then the code.
					String url = String.format(Configs.Url_is_code_right,
							textphone, code);
					RequestNoDateCache(url, url + "get", IS_CODE_RIGHT);

				} else {
					UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
				}

			}
		} else {
			UserToast.toSetToast(RegisterActivity.this, "手机号不能为空！");
		}
	}

	/**
	 * Uses textphone as stored by the send tap that started the registration check.
	 */
	private void toGetCode() {
		System.out.println("手机号" + textphone);
		if (IsNonEmptyUtils.isNet(this)) {
			String url = Configs.Url_send_identify_code + textphone;
			RequestNoDateCache(url, url + "get", SEND_VERIFY_CODE);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));

		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// An intent with action "update" is broadcast each time this screen is destroyed, for any
		// receiver listening for it.
		Intent intent = new Intent("update");
		sendBroadcast(intent);
	}

	@Override
	protected void initDataOnSuccess(String succlist, int attr) {
		// Both this and initDataNetOnFinish go to setData, which only acts on the ActivitiesAttr
		// reply.
		setData(succlist, attr);
	}

	private void setData(String succlist, int attr) {
		System.out.println("code==11==" + attr);
		if (Configs.ActivitiesAttr == attr) {
			if (succlist != null && !succlist.equals("")) {
				// The array is parsed once to check its size, then parsed again as WebViewBean
				// items, and only the first item is kept.
				JSONArray jsonarray = JSONArray.parseArray(succlist);
				if (jsonarray.size() > 0) {
					jsonarray.get(0).toString();
					List<WebViewBean> messagebean = JSON.parseArray(succlist,
							WebViewBean.class);
					webviewbean = messagebean.get(0);
				}
			}
		}
	}

	@Override
	protected void initDataOnStart(String start, int attr) {
		System.out.println("");

	}

	@Override
	protected void initDataOnFailure(String failure, int attr) {
		System.out.println("");
	}

	@Override
	protected void initDataNetOnFinish(String succlist, int attr) {
		setData(succlist, attr);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int attr) {

		// Each of the three reply types reads "message" from the first object of a JSON array.
		if (attr == Configs.attr_is_phone_registered) {

			try {
				JSONArray jsonArray = JSONArray.parseArray(result);
				JSONObject object = (JSONObject) jsonArray.get(0);
				String isPhoneRegistered = object.getString("message");
				// Only this exact text blocks sending; any other message leads to a code request.
				if ("已经注册过了".equals(isPhoneRegistered)) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(3);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (SEND_VERIFY_CODE == attr) {
			// 验证码发送
			System.out.println("result===!" + result);
			JSONArray jsonArray = JSONArray.parseArray(result);
			JSONObject sendCodeMessage = (JSONObject) jsonArray.get(0);
			String message = sendCodeMessage.getString("message");

			if (message.equals("发送成功")) { // 验证码发送成功
				// After a successful send: mark the code as sent, show the toast and red style,
				// block tv_send, start the one-second countdown, and clear canSendAgain.
				isCodeSent = true; // 修改验证码状态为已经发送
				handler.sendEmptyMessage(5);
				tv_send.setClickable(false); // 设置按钮不可点击
				handler.sendEmptyMessageDelayed(1, 1 * 1000); // 开始每秒倒计时
				canSendAgain = false; // 设置再次发送的按钮颜色为红色

				// If a code was typed before sending, the watcher chose red at that time; this
				// shows the active style now that isCodeSent is true.
				if (!TextUtils.isEmpty(et_code.getText().toString().trim())) {
					tv_register.setBackgroundResource(R.drawable.corner_5);
				}
			} else if ("两次发送时间间隔太短，请稍后再试。".equals(message)) {
				UserToast.toSetToast(RegisterActivity.this, "两次发送时间间隔太短，请稍后再试");
			}
		} else if (attr == IS_CODE_RIGHT) {
			System.out.println("验证码是否正确======" + result);
			JSONArray jarry = JSONArray.parseArray(result);
			JSONObject object = (JSONObject) jarry.get(0);
			String codeRight = object.getString("message");

			// Any text other than these two failure messages counts as success and moves on
			// through handler code 4.
			if (codeRight.equals("验证失败，验证码不正确")) {
				UserToast.toSetToast(RegisterActivity.this, "验证失败，验证码不正确");
			} else if ("验证失败，验证码已过期".equals(codeRight)) {
				UserToast.toSetToast(RegisterActivity.this, "验证失败，验证码已过期");
			} else {
				handler.sendEmptyMessage(4);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Each return to the foreground passes this activity to FMApplication.setContext.
		FMApplication.setContext(this);
	}
}
