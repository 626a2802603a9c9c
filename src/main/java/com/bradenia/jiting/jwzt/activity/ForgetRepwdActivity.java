/*
 * Runs the second step of password recovery. The phone number and verified code arrive in the
 * extras from ForgetPwdActivity, the user types the new password twice, and the request sends
 * number, code and password together. Two text watchers track whether each entry has at least six
 * characters and restyle the confirm button through changeColor, while onClick repeats the checks
 * with toasts and also requires the two entries to match. The response is parsed in
 * initDataOnSuccess and initDataNetOnFinish, which post handler message 0 (success, go to login)
 * or 2 (failure). Both cases close the loading dialog opened in initDataOnStart.
 */
package com.bradenia.jiting.jwzt.activity;

import android.content.Intent;
import android.net.Uri;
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

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetRepwdActivity extends BaseActivity implements View.OnClickListener{
    FMApplication alication;
    private ImageView iv_back;
    private TextView tv_name;
    private TextView tv_edit;

    /**
     * Read from the extras in onCreate and sent unchanged with the new password.
     */
    private String phoneNum,code;
    private EditText edit_phone;
    private EditText et_input,et_reinput;

    /**是否输入为空**/
    private boolean isEmpty = true;
    /**发送验证码**/
    private TextView tv_send;
    /**修改**/
    private TextView tv_modify;


    /**手机号字符串**/
    private String textphone;
    /**是否可以再次发送验证码**/
    private boolean canSendAgain = true;
    /**已经发送了验证码*/
    private boolean isCodeSent;

    /**倒计时60s**/
    private static final int TIME_REMAINED = 60;

    /**复选框**/
    private CheckBox cb_read;

    //修改密码的长度是否小于6位
    private boolean isPwdShort=true;
    //确认密码的长度是否小于6位
    private boolean isRePwdShort=true;

    private EditText et_code;



    /**
     * Cases 0 and 2 both close the loading dialog shown by initDataOnStart. Case 0 also opens
     * LoginActivity and finishes this screen.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    //发送验证码
                    seconds_remained--;
                    if (seconds_remained>0){

                        tv_send.setText(String.valueOf(seconds_remained) + "秒后重发");
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }else {
                        seconds_remained = TIME_REMAINED;
                        tv_send.setBackgroundResource(R.drawable.corner_5);
                        tv_send.setClickable(true);
                        tv_send.setText("发送验证码");
                        canSendAgain = true;
                    }

                    break;
                case 0:{
                    //修改成功
                    UserToast.toSetToast(ForgetRepwdActivity.this,"修改成功！");
                    Intent ifLogin = new Intent(ForgetRepwdActivity.this, LoginActivity.class);
                    startActivity(ifLogin);
                    ForgetRepwdActivity.this.finish();
                    //结束
                    dismisLoadingDialog();
                }
                break;

                case 2:{
                    //请求失败
                    UserToast.toSetToast(ForgetRepwdActivity.this,"修改失败！");
                    dismisLoadingDialog();
                }break;
            }
        }
    };

    /**获取验证码
     倒计时 **/
    private int seconds_remained =TIME_REMAINED;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_repwd_layout);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        alication=(FMApplication)getApplication();
        //获取电话号和用户验证码
        Bundle extras=getIntent().getExtras();
        phoneNum=extras.getString("phoneNum");
        code=extras.getString("code");
        //初始化变量
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_name = (TextView) findViewById(R.id.tv_name) ;
        tv_edit = (TextView)findViewById(R.id.tv_edit);
        et_input=(EditText)findViewById(R.id.et_input);
        et_reinput=(EditText)findViewById(R.id.et_reinput);
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入密码
               isPwdShort = (s.length()<6) ? true:false;
                //更改颜色
                changeColor();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_reinput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入确认密码
                isRePwdShort = (s.length()<6) ? true:false;
                //更改颜色
                changeColor();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //确定
        tv_modify=(TextView)findViewById(R.id.tv_modify);
        tv_name.setText("修改密码");
        iv_back.setOnClickListener(this);
        tv_modify.setOnClickListener(this);
        tv_edit.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Checks run in a fixed order: network, first password, second password, then whether the
        // two match. The first check that fails shows its toast and stops, and the request is sent
        // only when all of them pass.
        switch (v.getId()){
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_modify:
                //修改密码
                //判断网络
                if (IsNonEmptyUtils.isNet(this)){
                    //获取输入密码内容
                    String pwd=et_input.getText().toString().trim();
                    //check输入的信息
                    if (checkPwd(pwd)){
                        //获取确认密码内容
                        String repwd=et_reinput.getText().toString().trim();
                        if (checkPwd(repwd)){
                            //判断两次输入的密码是否一致
                            if (pwd.equals(repwd)){
                                //一致，请求修改密码的URL
                                String url_modifyPwd = String.format(Configs.Url_MODIFY_PWD, phoneNum,code,Uri.encode(pwd));
                                // Uses RequestData with tag Configs.attr_modify_pwd, and the
                                // answer is handled in the success and finish callbacks.
                                RequestData(url_modifyPwd, url_modifyPwd + "get",Configs.attr_modify_pwd);
                            }else{
                                //两次密码不一致
                                UserToast.toSetToast(this,"两次输入的密码不一致！");
                            }
                        }
                    }
                }else {
                    UserToast.toSetToast(this,getResources().getString(R.string.noNetWork)  );
                }
                break;
        }
    }

    /**
     * Returns true only for a non-empty string of at least six characters, and shows the matching
     * toast otherwise. For example, "abc12" fails with the length message. Callers pass trimmed
     * text, so input made only of spaces counts as empty.
     */
    private boolean checkPwd(String pwd) {
        boolean isRight=false;
        if (TextUtils.isEmpty(pwd)){
            //密码不能为空
            UserToast.toSetToast(this,  "密码不能为空！");
        }else if(pwd.length()<6){
            //密码长度不能小于6位
            UserToast.toSetToast(this,"密码长度不能小于6位！");
        }else{
            //密码可以用
            isRight=true;
        }
        return isRight;
    }

    @Override
    protected void initDataOnSuccess(String result, int code) {
        //跳转界面，转到login界面
        System.out.println(result);
        //发送消息，成功
        if (result!=null){
        //判断返回结果的message
            try {
                String string_messages=((JSONObject)new JSONArray(result).get(0)).getString("message");
                if (string_messages.equals("修改成功")){
                    handler.sendEmptyMessage(0);
                }else{
                    handler.sendEmptyMessage(2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            //请求失败
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void initDataOnStart(String result, int code) {
        //请求开始的对话框
        showLoadingDialog(this, "", "");
    }

    @Override
    protected void initDataOnFailure(String result, int code) {

    }
    /**
     * Uses corner_5 only when both entries have reached six characters. It does not compare the
     * two entries; onClick does that.
     */
    private void changeColor(){
        if (!isPwdShort && !isRePwdShort){
            tv_modify.setBackgroundResource(R.drawable.corner_5 );
        }else{
            tv_modify.setBackgroundResource(R.drawable.corner_5_red );
        }
    }

    /**
     * Parses the response exactly like initDataOnSuccess and posts message 0 or 2 under the same
     * rules.
     */
    @Override
    protected void initDataNetOnFinish(String result, int code) {
        //跳转界面，转到login界面
        System.out.println(result);
        //发送消息，成功
        if (result!=null){
        //判断返回结果的message
            try {
                String string_messages=((JSONObject)new JSONArray(result).get(0)).getString("message");
                if (string_messages.equals("修改成功")){
                    handler.sendEmptyMessage(0);
                }else{
                    handler.sendEmptyMessage(2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            //请求失败
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void initDataNetOrNoCache(String response, int code) {

    }


    //Umeng页面统计
    @Override
    protected void onPause() {
        // The analytics pause and resume calls are paired with the lifecycle, as on the first
        // screen.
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
