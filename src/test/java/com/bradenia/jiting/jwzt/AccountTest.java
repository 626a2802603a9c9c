package com.bradenia.jiting.jwzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.activity.BindPhoneActivity;
import com.bradenia.jiting.jwzt.activity.ForgetPwdActivity;
import com.bradenia.jiting.jwzt.activity.JiFenShangChengActivity;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.activity.PrivateSettingActivity;
import com.bradenia.jiting.jwzt.activity.RegisterActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.CreditRuleBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.dbuntils.CreditRuleDBuser;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import radio.server.Account;
import radio.server.RadioServer;

public class AccountTest extends AppTestBase {

    private static FMApplication app() {
        return (FMApplication) RuntimeEnvironment.getApplication();
    }

    @Before
    public void freshProcess() {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        Configs.filePath = null;
        Configs.bitmap = null;
        UMShareAPI.setAuthAnswer(SHARE_MEDIA.QQ, null);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tapUntilToast(Activity a, int id, String toast) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.showedToast(toast));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Signs in on the login screen (as the mine tab opens it), waiting for the toast that tells the outcome. */
    private static LoginActivity signIn(String phone, String password, String toast) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("loginCode", 2))
                .setup().get();
        type(login, R.id.et_phone_num, phone);
        type(login, R.id.et_pwd, password);
        tapUntilToast(login, R.id.tv_login, toast);
        return login;
    }

    @Test
    public void signInKeepsTheUserAndFetchesTheCreditRules() {
        CreditRuleDBuser rules = new CreditRuleDBuser(app());
        for (CreditRuleBean rule : rules.getListall()) {
            rules.detel(rule);
        }
        signIn("13800000001", "listen101", "登录成功");
        assertTrue(app().isLoginFlag());
        assertEquals("听友小王", app().getLoginResultBean().getUsername());
        assertEquals("101", app().getSharedPreferences("loginname", 0).getString("userid", null));
        waitFor(() -> rules.getListall().size() == 6);
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordIsRefused() {
        signIn("13800000001", "", "密码不能为空!");
        signIn("13800000001", "wrong-password", "手机号或者密码错误，登录失败！");
        assertFalse(app().isLoginFlag());
    }

    @Test
    public void thirdPartySignInIsCancelledOrRefusedWithoutAValidSign() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tapUntilToast(login, R.id.ll_qq, "登录取消");
        UMShareAPI.setAuthAnswer(SHARE_MEDIA.QQ, Map.of("openid", "qq-open-103", "screen_name", "QQ听友", "gender", "男",
                "profile_image_url", "http://app.radio.example/q.png"));
        tapUntilToast(login, R.id.ll_qq, "手机号或者密码错误，登录失败！");
        assertTrue(RadioServer.requests.stream().anyMatch(r -> r.contains("functionName=loginOther") && r.contains("sign=&")));
        assertFalse(app().isLoginFlag());
    }

    @Test
    public void aNewUserRegistersWithTheSentCodeAndSignsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_edit).performClick();
        RegisterActivity register = launch(nextStarted());
        type(register, R.id.et_phone_num, "13900000011");
        tapUntilToast(register, R.id.tv_send, "验证码发送成功");
        register.findViewById(R.id.tv2).performClick();
        Intent terms = nextStarted();
        assertEquals(JiFenShangChengActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://app.radio.example/bvradio_app/page/support.html", terms.getStringExtra("url"));

        type(register, R.id.et_code, Account.sentCode("13900000011"));
        ((CheckBox) register.findViewById(R.id.cb_read)).setChecked(true);
        register.findViewById(R.id.tv_register).performClick();
        Activity password = launch(nextStarted());
        type(password, R.id.et_input, "newpass1");
        type(password, R.id.et_reinput, "newpass1");
        tapUntilToast(password, R.id.tv_register, "注册成功,请完善您的个人资料");
        assertEquals(PrivateSettingActivity.class.getName(), nextStarted().getComponent().getClassName());

        signIn("13900000011", "newpass1", "登录成功");
        assertEquals("139****0011", app().getLoginResultBean().getUsername());
    }

    @Test
    public void aWrongCodeIsRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone_num, "13900000012");
        tapUntilToast(register, R.id.tv_send, "验证码发送成功");
        type(register, R.id.et_code, "000000".equals(Account.sentCode("13900000012")) ? "111111" : "000000");
        ((CheckBox) register.findViewById(R.id.cb_read)).setChecked(true);
        tapUntilToast(register, R.id.tv_register, "验证失败，验证码不正确");
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aForgottenPasswordIsReplacedWithACode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        ForgetPwdActivity forget = launch(nextStarted());
        type(forget, R.id.et_phone_num, "13800000002");
        tapUntilToast(forget, R.id.tv_send, "验证码发送成功");
        type(forget, R.id.et_code, Account.sentCode("13800000002"));
        forget.findViewById(R.id.tv_modify).performClick();
        Activity repwd = launch(nextStarted());
        type(repwd, R.id.et_input, "changed102");
        type(repwd, R.id.et_reinput, "changed102");
        tapUntilToast(repwd, R.id.tv_modify, "修改成功！");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        signIn("13800000002", "listen102", "手机号或者密码错误，登录失败！");
        signIn("13800000002", "changed102", "登录成功");
    }

    @Test
    public void aUserWithoutPhoneBindsOne() {
        LoginResultBean thirdParty = new LoginResultBean();
        thirdParty.setUserID("103");
        thirdParty.setUsername("QQ听友");
        app().setLoginResultBean(thirdParty);
        app().setLoginFlag(true);
        ActivityController<PrivateSettingActivity> settings = Robolectric.buildActivity(PrivateSettingActivity.class).setup();
        assertEquals("未绑定", text(settings.get(), R.id.tv_phone_num));
        settings.get().findViewById(R.id.ftv_phone_number).performClick();
        BindPhoneActivity bind = launch(nextStarted());
        settings.pause();
        type(bind, R.id.et_phone_num, "13700000003");
        tapUntilToast(bind, R.id.tv_send, "验证码发送成功");
        type(bind, R.id.et_code, Account.sentCode("13700000003"));
        tapUntilToast(bind, R.id.bt_commit, "绑定成功");
        settings.resume();
        assertEquals("137****0003", text(settings.get(), R.id.tv_phone_num));
        assertEquals("13700000003", Account.users.get("103").getString("phoneNum"));
    }
}
