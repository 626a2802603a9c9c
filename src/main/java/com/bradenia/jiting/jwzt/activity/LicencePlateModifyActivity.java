/*
 * Lets a logged-in user edit the licence plate stored in the application's login bean. The plate
 * is split into a two-character prefix, chosen from LicencePickPopupWindow, and a typed remainder
 * in et_input. The save button checks the remainder, and saveUserData sends a GET built from
 * Configs.Url_SAVE_LICENCE_PLATE through RequestData. The reply reaches initDataNetOnFinish, which
 * passes its first JSON object to the handler. On success the handler updates the login bean,
 * returns the new plate with result code 7 and closes. licenceInfo holds the prefix shared by the
 * popup, the prefix view and saveUserData.
 */
package com.bradenia.jiting.jwzt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.untils.AnimationUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.LicencePickPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LicencePlateModifyActivity extends BaseActivity implements View.OnClickListener {

    private TextView ftv_car_number;
    private TextView tv_car_number;
    private TextView tv_name;
    private TextView tv_edit;
    private LicencePickPopupWindow popwindow;
    private RelativeLayout rl_root;
    private ImageView iv_back;
    private View view_mask;
    FMApplication alication;
    /**
     * Starts as the placeholder, is replaced in onCreate by the stored plate and then by any
     * prefix confirmed in the popup. saveUserData reads only its first two characters.
     */
    private String licenceInfo = "请选择";
    private String input_licence;
    private EditText et_input;

    private LoginResultBean loginResultBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        alication = (FMApplication) getApplication();
        // A login bean is required here; a null one would throw at getLicensePlateNum below.
        loginResultBean = alication.getLoginResultBean();
        setContentView(R.layout.licenceplate_modify_layout);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        et_input = (EditText) findViewById(R.id.et_input);
        ftv_car_number = (TextView) findViewById(R.id.ftv_car_number);
        ftv_car_number.setOnClickListener(this);
        tv_car_number = (TextView) findViewById(R.id.tv_car_num);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        view_mask = findViewById(R.id.view_mask);
        licenceInfo = loginResultBean.getLicensePlateNum();
        if (!TextUtils.isEmpty(licenceInfo)) {
            // The stored plate is split after its second character: a seven-character plate shows
            // two characters in the prefix view and five in the input. A plate shorter than two
            // characters makes substring throw.
            tv_car_number.setText(licenceInfo.substring(0, 2));
            et_input.setText(licenceInfo.substring(2));
        } else {
            et_input.setHint("请输入车牌号后五位");
        }
        tv_name.setText("修改车牌号");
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
                input_licence = et_input.getText().toString().trim();
                // The input is trimmed first. Empty input or fewer than five characters is
                // rejected with a toast, and there is no upper length check.
                if (TextUtils.isEmpty(input_licence)) {
                    UserToast.toSetToast(LicencePlateModifyActivity.this, "车牌号不能为空！");
                } else if (input_licence.length() < 5) {
                    UserToast.toSetToast(LicencePlateModifyActivity.this, "车牌号尾号不足5位！");
                } else {
                    saveUserData();
                }
                break;
            // ftv_place_cancel and ftv_place_confirm belong to the popup, which was built with
            // this activity as its click listener.
            case R.id.ftv_place_cancel:
                popwindow.dismiss();
                break;
            case R.id.ftv_place_confirm:
                licenceInfo = popwindow.getLicenceInfo();
                // A pick that still contains the placeholder text is refused, and the prefix view
                // keeps its old value.
                if (licenceInfo.contains("请选择")) {
                    UserToast.toSetToast(LicencePlateModifyActivity.this, "请选择准确的车牌前两位号码");
                    popwindow.dismiss();
                    return;
                }
                tv_car_number.setText(licenceInfo);
                popwindow.dismiss();
                break;
            case R.id.ftv_car_number:
                // The prefix view toggles the picker: a tap while it is showing closes it and
                // fades the mask out.
                if (popwindow != null && popwindow.isShowing()) {
                    popwindow.dismiss();
                    AnimationUtils.hideAlpha(view_mask);
                    return;
                }
                // 隐藏软键盘
                InputMethodManager inputManager = (InputMethodManager) et_input.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
                // The popup is created once and reused. The mask fades in when it opens, and the
                // dismiss listener fades it out however the popup closes.
                if (popwindow == null) {
                    popwindow = new LicencePickPopupWindow(LicencePlateModifyActivity.this, this);
                }
                popwindow.showAtLocation(rl_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                AnimationUtils.showAlpha(view_mask);
                popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        AnimationUtils.hideAlpha(view_mask);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void saveUserData() {
        if (IsNonEmptyUtils.isNet(this)) {
            showLoadingDialog(LicencePlateModifyActivity.this, "", "");
            try {
                // Nothing is sent unless a real prefix is known. Its first and second characters
                // become separate parameters, and each part, including the typed remainder, is
                // URL-encoded as UTF-8 before being formatted into the URL with the user id.
                if (!TextUtils.isEmpty(licenceInfo) && !"请选择".equals(licenceInfo)) {
                    String privoice = licenceInfo.substring(0, 1);
                    String letter = licenceInfo.substring(1, 2);
                    String save_data = Configs.Url_SAVE_LICENCE_PLATE;
                    String lastFive = et_input.getText().toString().trim();
                    String licence_url = String.format(save_data, loginResultBean.getUserID(),
                            URLEncoder.encode(privoice, "UTF-8"), URLEncoder.encode(letter, "UTF-8"),
                            URLEncoder.encode(lastFive, "UTF-8"));
                    // The URL plus "get" is the request tag, and Configs.attr_save_user_licence is
                    // the code passed along with it.
                    RequestData(licence_url, licence_url + "get", Configs.attr_save_user_licence);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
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
        System.out.println("失败");
    }

    /**
     * 请求网络，结束后的操作
     */
    @Override
    protected void initDataNetOnFinish(String result, int code) {
        System.out.println("result" + result + ",code" + code);
        try {
            // The reply must be a JSON array whose first element is an object. A JSON error is
            // only printed, and no message is sent.
            JSONArray arrayJson = new JSONArray(result);
            JSONObject object = (JSONObject) arrayJson.get(0);

            Message messages = handler.obtainMessage();
            messages.what = 1;
            messages.obj = object;
            handler.sendMessage(messages);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the activity's main thread, so it can update the bean, set the result and finish.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject obj = (JSONObject) msg.obj;
            try {
                String save_message = obj.getString("message");
                // Success is recognised only by this exact message text. The plate the server
                // returns, not the typed one, is stored in the bean and the application and sent
                // back under "licencePlate" with result code 7.
                if ("修改成功".equals(save_message)) {
                    String licensePlateNum = obj.getString("licensePlateNum");

                    loginResultBean.setLicensePlateNum(licensePlateNum);
                    FMApplication application = (FMApplication) getApplication();
                    application.setLoginResultBean(loginResultBean);
                    Intent intent = new Intent();
                    intent.putExtra("licencePlate", licensePlateNum);
                    setResult(7, intent);
                    UserToast.toSetToast(LicencePlateModifyActivity.this, "修改成功！");
                    finish();
                } else {
                    UserToast.toSetToast(LicencePlateModifyActivity.this, "保存失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached on success, on any other message and after a JSON error, so the loading
            // dialog is closed in each of those cases.
            dismisLoadingDialog();
        }
    };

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
        // Each resume also passes this activity to FMApplication.setContext.
        FMApplication.setContext(this);
    }

}
