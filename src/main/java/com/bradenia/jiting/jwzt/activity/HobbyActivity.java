/*
 * Lets the signed-in user edit the hobby text held on the application-wide login bean. The field
 * is prefilled from that bean. Tapping save trims the input, rejects it if empty, sends it to the
 * server, returns it to the caller under result code 6 and closes the screen. The server's reply
 * reaches initDataNetOnFinish, which passes its first JSON object to the handler. The new hobby is
 * written into the bean and back to the application only when that object carries the success
 * message.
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

/**
 * 兴趣爱好
 */
public class HobbyActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_input;
	private TextView tv_name, tv_edit;
	private ImageView iv_back;
	private LoginResultBean loginResultBean;

	FMApplication app;
	private String input_hobby;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (FMApplication) getApplication();
		loginResultBean = app.getLoginResultBean();

		setContentView(R.layout.hobby_modify_layout);

		// 实例化统计
		MobclickAgent.setScenarioType(HobbyActivity.this, MobclickAgent.EScenarioType.E_UM_NORMAL);

		initView();
	}

	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		et_input = (EditText) findViewById(R.id.et_input);

		// A null or empty stored hobby shows the prompt as a hint rather than as text the user
		// would have to clear.
		String hobby = loginResultBean.getHobby();
		if (!TextUtils.isEmpty(hobby)) {
			et_input.setText(hobby);
		} else {
			et_input.setHint("请输入您的兴趣爱好");
		}

		tv_name.setText("修改兴趣爱好");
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
			// Trimming makes whitespace-only input count as empty. In that case a toast appears,
			// nothing is sent and the screen stays open.
			input_hobby = et_input.getText().toString().trim();
			if (TextUtils.isEmpty(input_hobby)) {
				UserToast.toSetToast(HobbyActivity.this, "兴趣爱好不能为空！");
				return;
			}

			saveUserData();

			Intent intent = new Intent();
			intent.putExtra("hobby", input_hobby);
			// The trimmed text and result code 6 are set as soon as the request is issued, before
			// the server reply is read.
			setResult(6, intent);

			finish();
			break;
		}
	}

	private void saveUserData() {
		// Offline, only a no-network toast is shown and no request goes out, but onClick still
		// returns result 6 afterwards.
		if (IsNonEmptyUtils.isNet(HobbyActivity.this)) {
			showLoadingDialog(HobbyActivity.this, "", "");
			String save_data = Configs.Url_SAVE_USER_HOBBY;
			try {
				// The URL-encoded hobby fills the template's first slot and the user ID fills the
				// second; "a b&c" becomes "a+b%26c".
				save_data = String.format(save_data, URLEncoder.encode(input_hobby, "UTF-8"),
						loginResultBean.getUserID());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			RequestData(save_data, save_data + "get", Configs.attr_save_user_hobby);
		} else {
			UserToast.toSetToast(HobbyActivity.this, getResources().getString(R.string.noNetWork));
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.obj is the first element of the reply array, posted by initDataNetOnFinish. The
			// loading dialog opened in saveUserData is closed here whatever the message says.
			JSONObject obj = (JSONObject) msg.obj;

			dismisLoadingDialog();
			try {
				String save_message = obj.getString("message");
				if ("修改成功".equals(save_message)) {
					loginResultBean.setHobby(input_hobby);
					FMApplication applications = (FMApplication) getApplication();
					applications.setLoginResultBean(loginResultBean);
					// This toast says the change worked only for replies whose message matched above.
					UserToast.toSetToast(HobbyActivity.this, "修改成功！");
				} else {
					UserToast.toSetToast(HobbyActivity.this, save_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void initDataOnSuccess(String result, int code) {

	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		System.out.println("失败");
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		System.out.println("result" + result + ",code" + code);

		try {
			// The reply must be a JSON array whose first entry has a "message" field. A non-array
			// reply or an empty array throws JSONException, which is only printed, so no message
			// reaches the handler.
			JSONObject object = (JSONObject) new JSONArray(result).get(0);

			Message messages = handler.obtainMessage();
			messages.what = 1;
			messages.obj = object;
			handler.sendMessage(messages);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {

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
		FMApplication.setContext(HobbyActivity.this);
	}

}
