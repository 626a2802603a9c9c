/*
 * Lets the logged-in user change their user name through two server requests. When the user taps
 * save, the trimmed input is URL-encoded and sent to a name-check URL under IS_NAME_EXIST. The
 * reply is handled in initDataNetOrNoCache, which posts message 2 or 3 to the handler. Message 2
 * runs saveUserData, which sends the save request. initDataNetOnFinish checks no request code and
 * turns any parsable reply into message 1, which updates the shared login bean and returns the
 * name to the caller. input_userName is the state shared across these steps: it is set on the save
 * tap and read by both URLs and by the success branch.
 */
package com.bradenia.jiting.jwzt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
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
import com.umeng.analytics.MobclickAgent.EScenarioType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户名修改
 *
 */
public class UserNameModifyActivity extends BaseActivity implements
        OnClickListener {
    /**
     * This request code links the name-check request to its handling in initDataNetOrNoCache.
     */
    private static final int IS_NAME_EXIST = 100;//检查昵称是否存在的请求码
    private TextView tv_name, tv_edit;//控件标题      控件保存
    private ImageView iv_back;//返回的图片
    private LoginResultBean loginResultBean;
    private EditText et_input;//输入的控件
    /**
     * Set on each save tap and read later when building both URLs and in the success branch. A
     * second tap while a request is pending overwrites it.
     */
    private String input_userName;//保存用户昵称
    private FMApplication amapps;


    @Override
    protected void onCreate(Bundle savedInstanceState) {//回调系统方法
        super.onCreate(savedInstanceState);//调用父类activity
        amapps = (FMApplication) getApplication();//实例化应用全局变量
        // This is the application's shared login state. It is updated in place when the save
        // succeeds.
        loginResultBean = ((FMApplication) getApplication())
                .getLoginResultBean();//获取登录信息
        setContentView(R.layout.username_modify_layout);//设置布局
        MobclickAgent.setScenarioType(this, EScenarioType.E_UM_NORMAL);//设置友盟统计场景
        tv_name = (TextView) findViewById(R.id.tv_name);//根据ID找到控件
        tv_edit = (TextView) findViewById(R.id.tv_edit);//根据ID找到控件
        et_input = (EditText) findViewById(R.id.et_input);//根据ID找到控件
        String username = loginResultBean.getUsername();//获取用户昵称
        if (!TextUtils.isEmpty(username)) {//用户名是否为空
            et_input.setText(username);//输入框显示当前用户名
        } else {
            et_input.setHint("\u8bf7\u8f93\u5165\u7528\u6237\u540d");
        }
        tv_name.setText("\u4fee\u6539\u7528\u6237\u540d");//输出标题
        tv_edit.setText("\u4fdd\u5b58");
        iv_back = (ImageView) findViewById(R.id.iv_back);//根据ID找到控件
        iv_back.setOnClickListener(this);//监听返回的图片
        tv_edit.setOnClickListener(this);
        // Focus is requested so the field is active when the screen opens, and the soft keyboard
        // is then requested for the field's window token.
        et_input.requestFocus();//设置获取焦点
        et_input.setFocusable(true);//设置可获取焦点
        et_input.setFocusableInTouchMode(true);//设置可触摸到可获取焦点
        InputMethodManager inputManager = (InputMethodManager) et_input
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//获取输入管理器
        inputManager.showSoftInputFromInputMethod(et_input.getWindowToken(), 0);//显示输入法
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_edit://保存
                // The input is trimmed, so a name made only of spaces counts as empty and is
                // rejected with a toast.
                input_userName = et_input.getText().toString().trim();//获取输入的昵称应用trim去无效字符
                if (TextUtils.isEmpty(input_userName)) {//用户名是否为空
                    UserToast.toSetToast(UserNameModifyActivity.this, "\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a\uff01");//提示
                } else {
                    try {
                        // URLEncoder uses form encoding, so a space in the name becomes "+" and
                        // non-ASCII characters become UTF-8 percent escapes before being appended.
                        String url = Configs.Url_is_name_exist
                                + new StringBuilder(URLEncoder.encode(
                                input_userName, "UTF-8")).toString();
                        if (IsNonEmptyUtils.isNet(this)) {
                            // The loading dialog is shown only when a request is actually sent.
                            // Cases 2 and 3 of the handler dismiss it.
                            RequestNoDateCache(url, url + "get", IS_NAME_EXIST);//请求检查昵称是否存在
                            showLoadingDialog(this, "", "");//显示加载状态
                        } else {
                            UserToast.toSetToast(this, this.getResources()
                                    .getString(R.string.noNetWork));
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initDataOnSuccess(String result, int code) {

    }

    @Override
    protected void initDataOnStart(String result, int code) {

    }

    @Override
    protected void initDataOnFailure(String failure, int code) {
        System.out.println("\u5931\u8d25");
    }

    @Override
    protected void initDataNetOnFinish(String result, int code) {
        System.out.println("result" + result + "," + "code" + code);
        try {
            // Takes the first object of a JSON array reply and passes it to the handler as message
            // 1. An unparsable reply, or an empty array that makes get(0) throw, is only printed.
            JSONObject object = ((JSONObject) new JSONArray(result).get(0));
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
        // Handles only the name-check reply. A null result sends no message to the handler.
        if (code == IS_NAME_EXIST) {
            if (result != null) {
                try {
                    JSONObject obj = ((JSONObject) new JSONArray(result).get(0));
                    String save_message = obj.getString("message");
                    // The message is compared against a fixed server text. A match moves on to
                    // saving through message 2; any other text leads to the toast in case 3.
                    if (save_message.equals("\u5c1a\u672a\u91cd\u590d")) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the thread that created the activity, so the request callbacks hand their results
     * over as messages 1, 2 and 3 before any UI is touched.
     */
    private Handler handler = new Handler() {//重写handler
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Result of the save request: the local login bean is updated, the success toast
                // shown and the new name handed back only when the server reports success.
                case 1:
                    JSONObject obj = (JSONObject) msg.obj;//定义json对象
                    dismisLoadingDialog();//取消加载
                    try {
                        String save_message = obj.getString("message");//获取返回信息
                        if ("\u4fee\u6539\u6210\u529f".equals(save_message)) {//修改成功
                            loginResultBean
                                    .setUsername(input_userName);//设置用户名为输入的用户名
                            FMApplication application = (FMApplication) getApplication();//获取全局变量
                            application.setLoginResultBean(loginResultBean);//设置全局变量
                            UserToast.toSetToast(UserNameModifyActivity.this, "\u4fee\u6539\u6210\u529f\uff01");//提示修改成功
                            Intent intent = new Intent();//实例化意图
                            intent.putExtra("userName", input_userName);//存储输入的用户名
                            // Result code 1, with the new name under the userName extra, is
                            // returned to the caller before the screen closes.
                            setResult(1, intent);//返回结果
                            finish();
                        } else {
                            // Any other message from the server is shown to the user unchanged.
                            UserToast.toSetToast(UserNameModifyActivity.this, save_message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Name is free: the save request starts; the screen closes and hands the new name
                // back with result code 1 once the save succeeds.
                case 2:
                    dismisLoadingDialog();//取消等待对话框
                    saveUserData();//保存用户名
                    break;
                case 3:
                    dismisLoadingDialog();
                    UserToast.toSetToast(UserNameModifyActivity.this,
                            "\u8be5\u6635\u79f0\u5df2\u5b58\u5728\uff0c\u8bf7\u9009\u62e9\u5176\u4ed6\u6635\u79f0");//提示
                    break;
                default:
                    break;
            }
        }

    };

    // 保存用户数据
    private void saveUserData() {
        // The network is checked again here. Without a connection, only the no-network toast
        // appears and no request is sent.
        if (IsNonEmptyUtils.isNet(this)) {
            showLoadingDialog(this, "", "");
            String save_data = Configs.Url_SAVE_USER_NAME;//保存用户名的url
            try {
                // Fills the save URL's format placeholders with the encoded name and then the user
                // ID. If encoding fails, the unformatted template is what gets requested.
                save_data = String.format(save_data, URLEncoder.encode(
                        input_userName, "UTF-8"), loginResultBean.getUserID());//格式化保存用户名的url
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Sent under the code Configs.attr_save_user_name, unlike the name check, which is
            // sent under IS_NAME_EXIST.
            RequestData(save_data, save_data + "get",
                    Configs.attr_save_user_name);//请求数据
        } else {
            UserToast.toSetToast(this, this.getResources().getString(
                    R.string.noNetWork));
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
        // Refreshed on each resume, so the application's stored context points at this screen
        // while it is in front.
        FMApplication.setContext(this);
    }
}
