/*
 * Runs the first step of password recovery. The user enters a mobile number, and the screen asks
 * the server whether that number is registered, then requests an SMS code, then asks the server to
 * check the typed code before handing the number and code to ForgetRepwdActivity. Each request
 * goes through RequestNoDateCache with a tag (Configs.attr_is_phone_registered, SEND_VERIFY_CODE
 * or IS_CODE_RIGHT), and initDataNetOrNoCache branches on that tag. Each answer is read from the
 * "message" field of the first object in a JSON array. The canSendAgain and isCodeSent flags are
 * shared by click handling, the text watchers and response parsing, and the handler performs the
 * resulting UI steps.
 */
package com.bradenia.jiting.jwzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.NumberUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{

    /**倒计时60s**/
    private static final int TIME_REMAINED = 60;
    /**获取验证码的Handler标记**/
    private static final int SEND_VERIFY_CODE = 800;
    /**验证码是否正确的Handler标记**/
    private static final int IS_CODE_RIGHT = 900;


    FMApplication alication;

    private ImageView iv_back;
    private TextView tv_name;
    private TextView tv_edit;
    private EditText edit_phone,et_code;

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



    /**
     * Built with the no-argument constructor while the activity is being created, so it runs its
     * messages on that thread's looper and each case can touch views. what=1 is one tick of the
     * resend countdown, 2 starts the SMS request once registration is confirmed, 3, 4, 6 and 7
     * show result toasts, and 5 opens the reset screen.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // While time remains, each tick posts the next one a second later. At zero it
                    // posts nothing, which ends the chain, re-enables the button and sets
                    // canSendAgain back to true.
                    if (seconds_remained > 0 ) {
                        tv_send.setText(String.valueOf(seconds_remained) + "秒后重发");
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }else {
                        seconds_remained = TIME_REMAINED;
                        tv_send.setBackgroundResource(R.drawable.corner_5);
                        tv_send.setClickable(true);
                        tv_send.setText("发送验证码");
                        canSendAgain = true;
                    }
                    // The value is decremented after the text is shown. From 60, the first tick
                    // displays 60 and leaves 59 for the next tick.
                    seconds_remained--;
                    break;
                case 2:
                    // Reached only after the registration check answered that the number is
                    // already registered.
                    ForgetPwdActivity.this.toGetCode();
                    break ;
                case 3:
                    //此号码未注册
                    UserToast.toSetToast(ForgetPwdActivity.this,"此号码尚未注册！");
                    break;
                case 4:{
                    //"发送成功"
                    UserToast.toSetToast(ForgetPwdActivity.this,"验证码发送成功");
                    tv_send.setBackgroundResource(R.drawable.corner_5_red);
                    // Shows the starting value at once, because the first countdown tick arrives
                    // only one second later.
                    tv_send.setText(String.valueOf(seconds_remained)+"秒后重发");
                }break;
                case 5:
                    Intent intent = new Intent(ForgetPwdActivity.this, ForgetRepwdActivity.class);
                    Bundle bundle =new Bundle();
                    // The code is read from the field when this message runs, so that text is what
                    // the next screen receives and sends with the new password.
                    String code=et_code.getText().toString().trim();
                    bundle.putString("phoneNum",textphone);
                    bundle.putString("code",code);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing here keeps this screen out of the back stack, so leaving the reset
                    // screen does not return to it.
                    ForgetPwdActivity.this.finish();
                    break;
                //发送失败
                case 6:
                    UserToast.toSetToast(ForgetPwdActivity.this,"两次发送时间间隔太短，请稍后再试");
                    break;
                case 7:
                    UserToast.toSetToast(ForgetPwdActivity.this,"验证码发送失败");
                    break;

            }
        }
    };
    //倒计时
    private int seconds_remained = TIME_REMAINED ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd_layout) ;
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        alication=(FMApplication)getApplication();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_name = (TextView) findViewById(R.id.tv_name) ;
        tv_edit = (TextView)findViewById(R.id.tv_edit);
        tv_name.setText("忘记密码");
        iv_back.setOnClickListener(this);
        tv_edit.setVisibility(View.INVISIBLE);
        tv_send=(TextView)findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        edit_phone=(EditText)findViewById(R.id.et_phone_num);
        et_code=(EditText)findViewById(R.id.et_code);
        tv_modify=(TextView)findViewById(R.id.tv_modify);
        tv_modify.setOnClickListener(this);



        //EditText的监听
        //手机号
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restyles the send button on every edit. An 11-character entry while sending is
                // allowed gets corner_5, and anything else gets corner_5_red. Only the length is
                // checked here; NumberUtil.isMobileNO runs on click.
                tv_send.setBackgroundResource(s.length()==11 && canSendAgain ? R.drawable.corner_5:R.drawable.corner_5_red);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //验证码
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button changes style only once a code has been sent and the field is
                // non-empty. Text typed before the send succeeds is handled in the send-success
                // branch, because this watcher only reacts to later edits.
                if(isCodeSent && s.length()!=0){
                    tv_modify.setBackgroundResource(R.drawable.corner_5);
                }else{
                    tv_modify.setBackgroundResource(R.drawable.corner_5_red);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        // Both action buttons re-read and re-check the phone field themselves, so changing the
        // number after a code was sent is validated against the current text.
        switch (v.getId()){
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_send:{
                // While the countdown runs, canSendAgain is false and a click does nothing.
                if (canSendAgain){
                    textphone = edit_phone.getText().toString().trim();
                    if(NumberUtil.isMobileNO(textphone)){
                        //用户是否已经注册
                        //验证网址
                        String url_isPhoneRegistered= Configs.Url_IS_PHONE_REGISTERED+textphone;
                        if (IsNonEmptyUtils.isNet(this)){
                            RequestNoDateCache(url_isPhoneRegistered, url_isPhoneRegistered+"get",Configs.attr_is_phone_registered);
                        }else {
                            UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
                        }
                    }else{
                        //输入正确的手机号码
                        UserToast.toSetToast(this, "请输入正确的手机号码");
                    }
                }
                }

                break;
            case R.id.tv_modify:{
                //修改密码
                textphone=edit_phone.getText().toString().trim();
                // isCodeSent becomes true only after a "发送成功" reply, so verification stays blocked
                // until a send has succeeded.
                if (NumberUtil.isMobileNO(textphone)){
                    //手机号码正确
                    //判断验证码是否已经发送
                    if (isCodeSent){
                        //已经发送
                        //判断是否正确
                        String codes = et_code.getText().toString().trim();
                        if (!TextUtils.isEmpty(codes))
                        {
                            //验证码不为空
                            //判断网络是不是可用，
                            if (IsNonEmptyUtils.isNet(this)){
                                //判断验证码是否正确
                                String url= String.format(Configs.Url_is_code_right,textphone,codes);
                                RequestNoDateCache(url, url+"get",IS_CODE_RIGHT);

                            }else {
                                UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
                            }
                        }else{
                            //验证码为空
                            UserToast.toSetToast(this, "请先输入验证码！");
                        }
                    }else{
                        //否则，请先发送验证码
                        UserToast.toSetToast(this, "请先发送验证码！");
                    }


                }else{
                    //手机号码不正确
                    UserToast.toSetToast(this, "请输入正确的手机号码");
                }
            }break;

        }
    }

    /**判断是否是正确的手机号，不正确时提示**/
    private void alarmWrongPhone(String textphone){
        if (!NumberUtil.isMobileNO(textphone)){
            UserToast.toSetToast(this, "请输入正确的手机号码");
        }
    }

    /**发送验证码**/
    private void toGetCode(){
        // Reads the field untrimmed, unlike onClick, and validates it again before requesting the
        // SMS.
        textphone=edit_phone.getText().toString();
        if (textphone==null || textphone.equals("")){
            //请输入手机号
            UserToast.toSetToast(this,"手机号不能为空！");
        }else{
            if (!NumberUtil.isMobileNO(textphone)){
                //请输入正确的手机号码
                UserToast.toSetToast(this,"请输入正确的手机号码!");
            }else{
                //正确的手机号码
                System.out.println("手机号" +textphone);
                // canSendAgain is checked again here because this runs after the registration
                // round trip, and the flag may have changed in the meantime.
                if (canSendAgain){
                    //发送短信
                    //判断网络是不是可用
                    if (IsNonEmptyUtils.isNet(this)){
                        // The answer arrives under SEND_VERIFY_CODE and decides whether the
                        // countdown starts.
                        String url=Configs.Url_send_identify_code_forget+textphone;
                        RequestNoDateCache(url, url+"get", SEND_VERIFY_CODE);

                    }else{
                        //网络不可用
                        UserToast.toSetToast(this,getResources().getString(R.string.noNetWork));
                    }
                }
            }
        }
    }

    /**
     * This and the next three callbacks do nothing here; this screen acts on responses only in
     * initDataNetOrNoCache.
     */
    @Override
    protected void initDataOnSuccess(String result, int code) {

    }

    @Override
    protected void initDataOnStart(String result, int code) {

    }

    @Override
    protected void initDataOnFailure(String result, int code) {

    }

    @Override
    protected void initDataNetOnFinish(String result, int code) {

    }

    @Override
    protected void initDataNetOrNoCache(String result, int code) {
        // Only the registration branch checks for a null result. In every branch a body that fails
        // to parse only prints the stack trace, so no handler message is posted and the user sees
        // no toast.
        if (code == Configs.attr_is_phone_registered){
            if (result != null) {
                //判断返回结果的message
                try {
                    String string_IS_PHONE_REGISTERED=((JSONObject)new JSONArray(result).get(0)).getString("message");
                    // Only the exact "已经注册过了" text leads on to sending a code. Any other message,
                    // including unexpected ones, is reported as an unregistered number.
                    if ("已经注册过了".equals(string_IS_PHONE_REGISTERED)){
                        //获取验证码
                        handler.sendEmptyMessage(2);
                    }else{
                        //该号码没注册
                        handler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if (SEND_VERIFY_CODE ==code ){
            System.out.println("忘记密码返回的结果是" + result);
            System.out.println("result===!" + result);
            //返回值判断
            try {
                String string_messages=((JSONObject)new JSONArray(result).get(0)).getString("message");
                // A successful send marks the code as sent, disables the button and starts the
                // countdown before clearing canSendAgain.
                if (string_messages.equals("发送成功")){
                    //发送成功
                    isCodeSent = true ;
                    //验证码已发送
                    handler.sendEmptyMessage(4);
                    //已经发送验证码，发送不可点击
                    tv_send.setClickable(false);
                    //过60s再次点击
                    handler.removeMessages(1);
                    // Pending ticks are removed first so that two tick chains never run at once,
                    // which would make the countdown run at double speed.
                    handler.sendEmptyMessageDelayed(1, 1000);
                    //发送的时候，不能点击发送验证码
                    canSendAgain = false;

                    //判断是否输入的验证码之前是否已经输入，这样可以改变button的颜色
                    String codes=et_code.getText().toString().trim();
                    // Covers a code typed before this reply arrived; without this check the
                    // confirm button would keep its red style until the next edit.
                    if (codes.length()!=0){
                        tv_modify.setBackgroundResource(R.drawable.corner_5);
                    }

                }else if ("两次发送时间间隔太短，请稍后再试。".equals(string_messages)){
                    //发送失败:两次发送时间间隔太短，请稍后再试。
                    handler.sendEmptyMessage(6);
                }else {
                    //发送失败
                    handler.sendEmptyMessage(7);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }else if (IS_CODE_RIGHT ==code ){
            //验证码是否正确
            System.out.println("验证码是否正确"+"======"+result);
            try {
                String string_messages=((JSONObject)new JSONArray(result).get(0)).getString("message");
                // Only the two known failure texts are reported. Any other message counts as a
                // correct code and moves on to the reset screen through message 5.
                if (string_messages.equals("验证失败，验证码不正确")){
                    //验证码不正确
                    UserToast.toSetToast(this,"验证失败，验证码不正确");
                }else if ("验证失败，验证码已过期".equals(string_messages) ){
                    //验证码已过期
                    UserToast.toSetToast(this,"验证失败，验证码已过期");
                }else {
                    handler.sendEmptyMessage(5);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }




        }
    }



    //Umeng页面统计
    @Override
    protected void onPause() {
        // The analytics pause and resume calls are paired with the activity lifecycle, which is
        // what page statistics need.
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Hands this activity to FMApplication on every resume, so it is updated again after
        // returning from another screen.
        FMApplication.setContext(this);
    }
}
