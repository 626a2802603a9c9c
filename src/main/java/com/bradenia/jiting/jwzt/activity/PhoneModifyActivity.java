/*
 * Edits the signed-in user's phone number. It reads a LoginResultBean extra and pre-fills the
 * field with it, then validates the input on save. A valid number is returned to the caller in the
 * bean with result code 1, and a profile save request is sent through the base class's
 * RequestData. Network replies are only printed.
 */
package com.bradenia.jiting.jwzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.NumberUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

public class PhoneModifyActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private LoginResultBean loginResultBean;
	private TextView tv_name, tv_edit;
	private EditText et_input;
	FMApplication alication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alication = (FMApplication) getApplication();
		// The "resultbean" extra is required, since getPhoneNum is called on it without a null
		// check.
		loginResultBean = (LoginResultBean) getIntent().getSerializableExtra("resultbean");
		setContentView(R.layout.phone_modify_layout);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		et_input = (EditText) findViewById(R.id.et_input);
		tv_name.setText("修改手机号");
		tv_edit.setText("保存");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		if (TextUtils.isEmpty(loginResultBean.getPhoneNum())) {
			et_input.setHint("请输入手机号");
		} else {
			et_input.setText(loginResultBean.getPhoneNum());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_edit:
			// Checks run in order: empty, length not 11, then NumberUtil.isMobileNO. The first
			// failing check shows its toast and the screen stays open; for example, a ten-digit
			// entry stops at the length check.
			String phone_num = et_input.getText().toString().trim();
			if (TextUtils.isEmpty(phone_num)) {
				UserToast.toSetToast(this, "手机号不能为空！");
			} else if (phone_num.length() != 11) {
				UserToast.toSetToast(this, "手机号位数错误，请重新输入！");
			}
			else if (!NumberUtil.isMobileNO(phone_num)) {
				UserToast.toSetToast(this, "您输入的手机号码不存在！");
			}else {
				// The result is set before the request and before finish, so the caller gets the
				// new number even when there is no network.
				loginResultBean.setPhoneNum(phone_num);
				Intent intent = new Intent();
				intent.putExtra("resultbean", loginResultBean);
				setResult(1, intent);
				savePhoneNumber(phone_num);
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void savePhoneNumber(String phone_num) {
		// Without network, only the noNetWork toast is shown and no request is made.
		if (IsNonEmptyUtils.isNet(this)) {
			String save_data = Configs.Url_SAVE_USER_DATA;
			// The format placeholders are filled with the user's profile in the template's order.
			// The entered phone number is not among these arguments.
			save_data = String.format(save_data, loginResultBean.getUsername(), loginResultBean.getUserID(),
					loginResultBean.getAddress(), loginResultBean.getComefrom(), loginResultBean.getBirthday(),
					loginResultBean.getGender(), loginResultBean.getAge(), loginResultBean.getIncomeLevel(),
					loginResultBean.getHobby(), loginResultBean.getZodiac(), loginResultBean.getEducation(),
					loginResultBean.getProfession());
			// The Configs.attr_save_user_data code tags the request so the result callbacks can
			// tell which request answered.
			RequestData(save_data, save_data + "get", Configs.attr_save_user_data);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}

	@Override
	protected void initDataOnStart(String content, int methodCode) {
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		System.out.println("result" +result);
	}

	@Override
	protected void initDataOnFailure(String error_msg, int code) {
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
	}

	@Override
	protected void initDataNetOrNoCache(String failure, int code) {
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
		FMApplication.setContext(this);
	}
}
