/*
 * Collects and confirms a new password for a phone number and code passed in by the launching
 * Intent, then sends the registration request and turns the server reply into a logged-in session.
 * The two password fields drive a shared pair of empty flags that recolour the register button.
 * Pressing register validates the input and calls RequestData; the base class's success or finish
 * callback parses the reply into registeresult and posts message 10 to mHandler. On the main
 * thread the handler reads the first result, shows an error or builds the login bean, starts the
 * profile screen and fetches the user's credit rules into the local database.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.CreditRuleBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.RegisterBean;
import com.bradenia.jiting.jwzt.dbuntils.CreditRuleDBuser;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class RegisterPwdActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;

	private TextView tv_name;

	private TextView tv_edit;

	/**
	 * First entry and confirmation; both must match and be at least 6 characters before a request
	 * is sent.
	 */
	private EditText edit_pwd, et_reinput;

	private TextView tv_register;

	/**
	 * Read from the launching Intent; phonenum is also used to build the masked username, so it
	 * must have at least 7 characters or substring throws.
	 */
	private String phonenum, code;

    private CreditRuleDBuser creditRule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_pwd_layout);
		phonenum = getIntent().getStringExtra("phonenum");
		code = getIntent().getStringExtra("code");
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		// Assigned here because the field is declared further down the class.
		alication = (FMApplication) getApplication();
        creditRule=new CreditRuleDBuser(this);
		edit_pwd = (EditText) findViewById(R.id.et_input);
		et_reinput = (EditText) findViewById(R.id.et_reinput);


		// Each watcher updates only its own flag, so changeColor sees the state of both fields.
		edit_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isPwdEmpty = s.length() == 0;
				changeColor();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_reinput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isRePwdEmpty = s.length() == 0;
				changeColor();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText("注册");
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.INVISIBLE);
		
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		
	}
	/**
	 * Both start true to match the empty fields at launch, so the button shows the red style until
	 * both fields hold text.
	 */
	private boolean isPwdEmpty = true;
	private boolean isRePwdEmpty = true;

	/**
	 * Red background while either field is empty, normal style once both have text.
	 */
	protected void changeColor() {
		tv_register.setBackgroundResource(isPwdEmpty||isRePwdEmpty? R.drawable.corner_5_red : R.drawable.corner_5);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
			
		case R.id.tv_register:
			toCheckPwd();
			break;
		default:
			break;
		}
	}

	

/**
 * Filled by initDataOnSuccess or initDataNetOnFinish before message 10 is posted; the handler
 * reads only element 0.
 */
private List<RegisterBean> registeresult=new ArrayList<RegisterBean>();
FMApplication alication;
private Handler mHandler = new Handler() {
    @SuppressLint("UseValueOf")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 10:
// A status of 0 is treated as failure below; any other value counts as success.
int status=new Integer(registeresult.get(0).getStatus()).intValue();
String message=registeresult.get(0).getMessage();
// This server message is checked before status, so an already-registered number gets its own toast
// even when status is 0.
if("已经注册过了".equals(message)){
	UserToast.toSetToast(RegisterPwdActivity.this,"此手机号已经注册过了，您可以直接登录或者换个号码注册！");
	break;
}
                if (status==0) {
                	UserToast.toSetToast(RegisterPwdActivity.this,"注册失败");
                   break;
                }
 // 保存一条登录信息
                	
                	Intent intent=new Intent(RegisterPwdActivity.this,PrivateSettingActivity.class);
                	startActivity(intent);
                	UserToast.toSetToast(RegisterPwdActivity.this,"注册成功,请完善您的个人资料");
                	UserToast.showImageToast(RegisterPwdActivity.this, "+10");
                	// Reuses the application's login bean if one exists, otherwise creates one,
                	// then resets the profile fields so old values do not carry over.
                	FMApplication app = (FMApplication) getApplication();
                	 LoginResultBean entity = app.getLoginResultBean();
                	 if(entity==null){
                		 entity = new LoginResultBean();
                		 entity.setAddress("");
                         entity.setBirthday("");
                         entity.setComefrom("");
                         entity.setExp("");
                         entity.setGender("");
                         entity.setLevel("1");
                		
                	 }else{
                		 entity.setAddress("");
                         entity.setBirthday("");
                         entity.setComefrom("");
                         entity.setExp("");
                         entity.setGender("");
                         entity.setLevel("1");
                         entity.setPoint("0");
                	 }
                	 // Set after both branches, so a new account always starts with 10 points,
                	 // matching the "+10" toast.
                	 entity.setPoint("10");
                		 //初始化积分规则
                		 intitjifenceluo(registeresult.get(0).getUserID());
                         entity.setPhoneNum(phonenum);
                         entity.setUserID(registeresult.get(0).getUserID());
                		 // Keeps the first 3 and last digits around four stars, e.g. 13812345678
                		 // becomes 138****5678; the same masking is used for the request's name
                		 // parameter.
                		 entity.setUsername(phonenum.substring(0, 3)+"****"+phonenum.subSequence(7, phonenum.length()));
                		 
	                     // Setting the bean and the login flag together marks the user as logged
	                     // in for other screens that read the application.
	                     app.setLoginResultBean(entity);
	                     app.setLoginFlag(true);
	                 finish();


        }
    }
};

	/**
	 * 验证密码是否统一
	 */
	private void toCheckPwd(){
		// Checks run in order: network, both non-empty, length, then equality, so only the first
		// failing rule is reported.
		if (IsNonEmptyUtils.isNet(this)) {
			String userpwd=edit_pwd.getText().toString();
			String reuserpwd=et_reinput.getText().toString();
			if(IsNonEmptyUtils.isString(userpwd)&&IsNonEmptyUtils.isString(reuserpwd)){
				// Length is counted in chars, so "12345" is rejected and "123456" passes.
				if(userpwd.length()>=6&&reuserpwd.length()>=6){
				if(userpwd.equals(reuserpwd)){
					String name=phonenum.substring(0, 3)+"****"+phonenum.subSequence(7, phonenum.length());
					// The password is URI-encoded because it goes into the query string, while the
					// masked name, code and phone number are inserted as they are.
					String url = String.format(Configs.Url_register,name,Uri.encode(userpwd),code,phonenum);
					// Appending "get" gives a cache key distinct from the bare URL.
					String cacheKey_img = url + "get";
					RequestData(url, cacheKey_img, Configs.registerAttr);
				}else {
					UserToast.toSetToast(RegisterPwdActivity.this, "两次输入的密码不一致！");
				}
				}else{
					UserToast.toSetToast(RegisterPwdActivity.this, "密码长度不能少于6位");
				}

			}else{
				if(!IsNonEmptyUtils.isString(userpwd)){
					UserToast.toSetToast(RegisterPwdActivity.this, "密码不能为空！");
				}else if(!IsNonEmptyUtils.isString(reuserpwd)){
					UserToast.toSetToast(RegisterPwdActivity.this, "请再次输入密码！");
				}
			}
		}else{
			UserToast.toSetToast(RegisterPwdActivity.this, getResources().getString(R.string.noNetWork));
		}	
	}
	/**
	 * Reached with the code passed to RequestData; only registerAttr replies are handled, and an
	 * empty or null list posts nothing, so the user sees no toast.
	 */
	@Override
	protected void initDataOnSuccess(String result, int code) {
		System.out.println("result"+result);
		if(code==Configs.registerAttr){
			// Replaces the field with the parsed list, which the handler then reads on the main
			// thread.
			registeresult = JSON.parseArray(result, RegisterBean.class);
			if(registeresult!=null&&registeresult.size()>0){
				Message message=new Message();
				message.what=10;
				mHandler.sendMessage(message);
			}		
		}	
	}

	@Override
	protected void initDataOnStart(String result, int code) {
		
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		
	}

	/**
	 * Parses and posts in the same way as initDataOnSuccess, so a reply arriving through either
	 * callback reaches the handler.
	 */
	@Override
	protected void initDataNetOnFinish(String result, int code) {
		if(code==Configs.registerAttr){
			registeresult = JSON.parseArray(result, RegisterBean.class);
			if(registeresult!=null&&registeresult.size()>0){
				Message message=new Message();
				message.what=10;
				mHandler.sendMessage(message);
			}		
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
		// Re-registers this activity as the application's current context each time it returns to
		// the foreground.
		FMApplication.setContext(this);
	}
	
	 /**
     * 请求积分规则接口
     * 数据库中没有的规则存入数据库
     */
    private void intitjifenceluo(String userid) {
    	AsyncHttpClient client=new AsyncHttpClient();
    	// The user id is appended directly to the rule endpoint URL.
    	client.post(Configs.Url_JIfenGuize+userid, new AsyncHttpResponseHandler() {
			
			@SuppressLint("UseValueOf")
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result=new String(arg2);
				System.out.println("resultresultresult"+result);
				// An empty body is skipped before parsing; a non-empty body must be a JSON array
				// of rules.
				if(!result.equals("")){
                    List<CreditRuleBean> creditlist = JSON.parseArray(result, CreditRuleBean.class);
                    if(IsNonEmptyUtils.isList(creditlist)){
                    	for(CreditRuleBean rle:creditlist){
                    		//保存积分规则
                    		 List<CreditRuleBean> CreditlistSElect = creditRule.listByUserId(new Integer(rle.getRuleId()));
                    		if(CreditlistSElect.size()==0){
                    			creditRule.add(rle);
                    		}
                    		
                    	}
                    }
				}
			}
			
			// Failures are ignored, leaving the local rule table as it was.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
    	
    }
}
