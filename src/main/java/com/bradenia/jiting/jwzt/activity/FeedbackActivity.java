/*
 * Collects feedback text and a contact number, checks that both are filled in, URL-encodes them as
 * UTF-8 and formats them into the feedback URL for a request. A result is acted on only in
 * initDataNetOnFinish, and only for code 412. It is parsed into GuanZhuBean items, and the handler
 * closes the screen when the first item's status is "1".
 */
package com.bradenia.jiting.jwzt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.GuanZhuBean;
import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_name, tv_edit;

    private EditText feedback_content, feedback_phone;
    private Button bt_commit;

    private GuanZhuBean bean;
    private List<GuanZhuBean> mList;

    FMApplication fmapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        fmapp = (FMApplication) getApplication();
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        findView();
    }

    private void findView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_edit = (TextView) findViewById(R.id.tv_edit);

        feedback_content = (EditText) findViewById(R.id.feedback_content);
        feedback_phone = (EditText) findViewById(R.id.feedback_phone);

        bt_commit = (Button) findViewById(R.id.bt_commit);

        tv_name.setText("意见反馈");
        tv_edit.setVisibility(View.INVISIBLE);

        iv_back.setOnClickListener(this);

        // These fields are registered for clicks, but onClick has no case for them, so tapping
        // them does nothing beyond normal editing.
        feedback_content.setOnClickListener(this);
        feedback_phone.setOnClickListener(this);

        bt_commit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;

        case R.id.bt_commit:
            // 联网提交意见反馈

            String content = feedback_content.getText().toString();
            String phoneNum = feedback_phone.getText().toString();
            // Content is checked before the phone number, so an empty form shows the content
            // prompt first.
            if (IsNonEmptyUtils.isString(content)) {
                if (IsNonEmptyUtils.isString(phoneNum)) {

                    try {
                        // Encoding comes before formatting, so spaces or '&' cannot break the
                        // query; for example "a b" becomes "a+b".
                        String contentEncoder = URLEncoder.encode(content, "UTF-8");
                        initData(contentEncoder, URLEncoder.encode(phoneNum, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else {
                    UserToast.toSetToast(FeedbackActivity.this, "请填写联系方式");
                }
            } else {
                UserToast.toSetToast(FeedbackActivity.this, "请填写反馈意见");
            }

            break;
        }
    }

    private void initData(String feedBackContent, String phoneNum) {
        if (IsNonEmptyUtils.isNet(this)) {
            XRequest.getInstance();
            // The request helper is initialized with this activity before the request is issued.
            XRequest.initXRequest(FeedbackActivity.this);

            // The format placeholders are filled in order: encoded content, then encoded phone.
            String cachekey = String.format(Configs.feedBackUrl, feedBackContent, phoneNum);

            RequestData(cachekey, cachekey + "get", Configs.feedBackCode);
        } else {
            UserToast.toSetToast(FeedbackActivity.this, getResources().getString(R.string.noNetWork));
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
    }

    @Override
    protected void initDataNetOnFinish(String result, int code) {
        // Only code 412 is handled; other codes and the success callback do nothing.
        if (code == 412) {
            if (IsNonEmptyUtils.isString(result)) {
                mList = JSON.parseArray(result, GuanZhuBean.class);
                if (IsNonEmptyUtils.isList(mList)) {
                    mHandler.sendEmptyMessage(0);
                }

            }
        }
    }

    @Override
    protected void initDataNetOrNoCache(String result, int code) {
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case 0:
                // Reached only after a non-empty list was parsed, so the first element exists.
                bean = mList.get(0);
                // A status other than "1" leaves the form open with no message.
                if (bean.getStatus().equals("1")) {
                    UserToast.toSetToast(FeedbackActivity.this, "提交成功");
                    finish();
                }

                break;
            }
        }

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
        // Records this activity as the application's current context on each return to the
        // foreground.
        FMApplication.setContext(this);
    }

}
