/*
 * Edits the logged-in user's age. onCreate prefills the field from the application's
 * LoginResultBean. Save checks the trimmed input and the network, then saveUserData requests
 * Configs.Url_SAVE_USER_AGE. The activity then returns result code 5 with the new age and
 * finishes, without waiting for the reply. The reply's first JSON object goes to the handler as
 * message 1 and a failed request as message 100; the handler updates the stored bean only on the
 * success message.
 */
package com.bradenia.jiting.jwzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgeModifyActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Taken from the application; on success it is changed in place and stored back there.
	 */
	private LoginResultBean loginResultBean;
	
	
	private ImageView iv_back;
	private TextView tv_edit;
	private TextView tv_name;
	private EditText et_input;
	FMApplication alication;
	private String input_age;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alication = (FMApplication) getApplication();
		loginResultBean = alication.getLoginResultBean();
		setContentView(R.layout.age_modify_layout);
		MobclickAgent.setScenarioType(this,MobclickAgent.EScenarioType.E_UM_NORMAL);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		et_input = (EditText) findViewById(R.id.et_input);
		String age = loginResultBean.getAge();
		// A null or empty age leaves the field blank and shows a hint instead.
		if(!TextUtils.isEmpty(age)){
			et_input.setText(age);
		}else {
			et_input.setHint("请输入您的年龄");
		}
		tv_name.setText("修改年龄");
		tv_edit.setText("保存");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
			
		case R.id.tv_edit:
			 // Trimmed, so input made only of spaces counts as empty.
			 input_age = et_input.getText().toString().trim();
			if(TextUtils.isEmpty(input_age)){
				UserToast.toSetToast(this, "年龄不能为空！");
				break;
			}else if (IsNonEmptyUtils.isNet(this)) {
				// The request starts first and the caller then gets result code 5 with "age", so
				// it sees the new value before the server replies.
				saveUserData();
				Intent intent = new Intent();
				intent.putExtra("age", input_age);
				setResult(5, intent);
				finish();
			}else {
				UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			}
		default:
			break;
		}
	}
	
	private void saveUserData() {
		// The loading dialog is closed by the handler for both message 1 and message 100.
		showLoadingDialog(this, "", "");
		String save_data = Configs.Url_SAVE_USER_AGE;
		try {
			// The first placeholder gets the encoded age and the second the user ID. URLEncoder
			// turns "2 5" into "2+5". UTF-8 is a required charset, so the catch does not run in
			// practice.
			save_data = String.format(save_data, URLEncoder.encode(input_age, "UTF-8"),loginResultBean.getUserID());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}  
		// The cache key is the request URL followed by "get".
		RequestData(save_data, save_data+"get", Configs.attr_save_user_age);
	}
	
	
	
	@Override
	protected void initDataOnSuccess(String json, int querType) {
		
	}
	@Override
	protected void initDataOnStart(String json, int querType) {
		
	}
	@Override
	protected void initDataOnFailure(String json, int querType) {
		handler.sendEmptyMessage(100);
	}
	@Override
	protected void initDataNetOnFinish(String json, int querType) {
		// Expects a JSON array and posts its first object. A parse error is only logged, so no
		// message is sent and the loading dialog stays open.
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject object = (JSONObject) jsonArray.get(0);
			Message messages = handler.obtainMessage();
			messages.what = 1;
			messages.obj = object;
			handler.sendMessage(messages);
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void initDataNetOrNoCache(String json, int querType) {
		
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// A failed request carries no object, so this case returns before msg.obj is read.
			case 100:
				UserToast.toSetToast(AgeModifyActivity.this, "数据加载失败！");
				// a failed request carries no result object
				dismisLoadingDialog();
				return;
			}
			JSONObject obj = (JSONObject) msg.obj;
			try {
				// A reply with no "message" key throws here. The error is logged and the dialog is
				// still dismissed below.
				String save_message = obj.getString("message");
				// The stored bean is updated and the success toast shown only when the server
				// message equals "修改成功"; otherwise the server message is shown.
				if ("修改成功".equals(save_message)) {
					loginResultBean.setAge(input_age);
					FMApplication application = (FMApplication) getApplication();
					application.setLoginResultBean(loginResultBean);
					UserToast.toSetToast(AgeModifyActivity.this, "修改成功！");
				} else {
					UserToast.toSetToast(AgeModifyActivity.this, save_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dismisLoadingDialog();
		};
	};
	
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
