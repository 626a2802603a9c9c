/*
 * Robolectric tests that drive the account screens as a user would. They cover signing in by phone
 * or QQ, registering with a sent code, replacing a forgotten password, binding a phone, editing
 * each profile field, uploading a cropped avatar, and signing in or out around a relaunched main
 * screen. The server side is the radio.server package: Account holds the users and the codes it
 * sent, and RadioServer keeps the requests, and the tests read and check both. Screens are chained
 * by taking the next started Intent and launching it, with results handed back by hand while the
 * calling screen is paused.
 */
package com.bradenia.jiting.jwzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.activity.AgeModifyActivity;
import com.bradenia.jiting.jwzt.activity.BindPhoneActivity;
import com.bradenia.jiting.jwzt.activity.ForgetPwdActivity;
import com.bradenia.jiting.jwzt.activity.HobbyActivity;
import com.bradenia.jiting.jwzt.activity.JiFenShangChengActivity;
import com.bradenia.jiting.jwzt.activity.JiTingMainActivity;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.activity.PhoneModifyActivity;
import com.bradenia.jiting.jwzt.activity.PrivateSettingActivity;
import com.bradenia.jiting.jwzt.activity.RegisterActivity;
import com.bradenia.jiting.jwzt.activity.UserNameModifyActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.function.Consumer;

import radio.server.Account;
import radio.server.RadioServer;

public class AccountTest extends AppTestBase {

    private static FMApplication app() {
        return (FMApplication) RuntimeEnvironment.getApplication();
    }

    @Before
    public void freshProcess() {
        // A fixed device id makes every test read the same value from the telephony service.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // Configs.filePath and Configs.bitmap are static, so clearing them stops a picture from
        // one test reaching the next.
        Configs.filePath = null;
        Configs.bitmap = null;
        // A null answer makes QQ authorisation end as cancelled unless a test sets a profile.
        UMShareAPI.setAuthAnswer(SHARE_MEDIA.QQ, null);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tapUntilToast(Activity a, int id, String toast) {
        // Clearing the toast record first means only a toast raised by this tap can end the wait.
        ShadowToast.reset();
        tap(a, id);
        waitFor(() -> ShadowToast.showedToast(toast));
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static LoginActivity signIn(String phone, String password, String toast) {
        // Each call builds a new LoginActivity, so several sign-ins in one test share no screen
        // state. The returned activity lets callers wait for it to finish.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("loginCode", 2))
                .setup().get();
        type(login, R.id.et_phone_num, phone);
        type(login, R.id.et_pwd, password);
        tapUntilToast(login, R.id.tv_login, toast);
        return login;
    }

    /** Ends a sign-up whose code was sent to phone: the code, the terms, then password twice. */
    private static void finishSignUp(RegisterActivity register, String phone, String password) {
        // The code is read back from what Account sent to this phone, so no test hard-codes it.
        type(register, R.id.et_code, Account.sentCode(phone));
        ((CheckBox) register.findViewById(R.id.cb_read)).setChecked(true);
        tap(register, R.id.tv_register);
        // Tapping register opens the password form, which is launched from the next started
        // Intent.
        Activity form = launch(nextStarted());
        type(form, R.id.et_input, password);
        type(form, R.id.et_reinput, password);
        tapUntilToast(form, R.id.tv_register, "注册成功,请完善您的个人资料");
    }

    private static View popup() {
        // This returns the latest PopupWindow the application has seen, so it must be called after
        // the tap that shows the wanted popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void wheel(int id, int item) {
        ((com.bradenia.jiting.jwzt.datepicker.view.viewcity.WheelView) popup().findViewById(id)).setCurrentItem(item);
    }

    private static void pick(Activity settings, int row, int item) {
        tap(settings, row);
        // Picks an item by its position in the popup's list lv, counting from 0.
        shadowOf((ListView) popup().findViewById(R.id.lv)).performItemClick(item);
    }

    /** Taps a profile row, edits on the screen it opens until its save is answered, hands its result back. */
    private static void editOn(ActivityController<PrivateSettingActivity> settings, int row, Consumer<Activity> edit) {
        tap(settings.get(), row);
        Intent opened = nextStarted();
        // The settings screen is paused while the child screen runs and resumed after the result
        // is delivered, so its resume code runs after the result, as in a real activity stack.
        settings.pause();
        Activity screen = launch(opened);
        ShadowToast.reset();
        edit.accept(screen);
        tap(screen, R.id.tv_edit);
        // Waiting for both the finish and the success toast makes sure the save was answered
        // before its result is handed back.
        waitFor(() -> screen.isFinishing() && ShadowToast.showedToast("修改成功！"));
        shadowOf(settings.get()).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settings.resume();
    }

    @Test
    public void signInKeepsTheUserFetchesTheCreditRulesAndCloses() {
        CreditRuleDBuser rules = new CreditRuleDBuser(app());
        // Emptying the credit-rule table first means the six rules counted later can only come
        // from this sign-in.
        for (CreditRuleBean rule : rules.getListall()) {
            rules.detel(rule);
        }
        LoginActivity login = signIn("13800000001", "listen101", "登录成功");
        assertTrue(app().isLoginFlag());
        assertEquals("听友小王", app().getLoginResultBean().getUsername());
        // The signed-in user's id is kept under the key userid in the loginname preferences.
        assertEquals("101", app().getSharedPreferences("loginname", 0).getString("userid", null));
        waitFor(() -> rules.getListall().size() == 6);
        waitFor(login::isFinishing); // once the events the user joined are synced
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordIsRefused() {
        signIn("13800000001", "", "密码不能为空!");
        // Each refusal uses a fresh login screen, and neither one may set the login flag.
        signIn("13800000001", "wrong-password", "手机号或者密码错误，登录失败！");
        assertFalse(app().isLoginFlag());
    }

    @Test
    public void aNameInUseIsRefused() {
        signIn("13800000001", "listen101", "登录成功");
        UserNameModifyActivity rename = Robolectric.buildActivity(UserNameModifyActivity.class).setup().get();
        type(rename, R.id.et_input, "听友小李");
        tapUntilToast(rename, R.id.tv_edit, "该昵称已存在，请选择其他昵称");
        // The server record of user 101 keeps its old name.
        assertEquals("听友小王", Account.users.get("101").getString("username"));
    }

    @Test
    public void thirdPartySignInIsCancelledOrRefusedWithoutAValidSign() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no QQ answer set, authorisation is cancelled.
        tapUntilToast(login, R.id.ll_qq, "登录取消");
        UMShareAPI.setAuthAnswer(SHARE_MEDIA.QQ, Map.of("openid", "qq-open-103", "screen_name", "QQ听友", "gender", "男",
                "profile_image_url", "http://app.radio.example/q.png"));
        tapUntilToast(login, R.id.ll_qq, "手机号或者密码错误，登录失败！");
        // The refused attempt must have sent loginOther with an empty sign parameter, which shows
        // in the logged request as "sign=&".
        assertTrue(RadioServer.requests.stream().anyMatch(r -> r.contains("functionName=loginOther") && r.contains("sign=&")));
        assertFalse(app().isLoginFlag());
    }

    @Test
    public void aNewUserRegistersWithTheSentCodeAndSignsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_edit);
        RegisterActivity register = launch(nextStarted());
        type(register, R.id.et_phone_num, "13900000011");
        tapUntilToast(register, R.id.tv_send, "验证码发送成功");
        tap(register, R.id.tv2);
        Intent terms = nextStarted();
        // The terms link opens JiFenShangChengActivity, with the support page passed as its url
        // extra.
        assertEquals(JiFenShangChengActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://app.radio.example/bvradio_app/page/support.html", terms.getStringExtra("url"));

        finishSignUp(register, "13900000011", "newpass1");
        // A finished sign-up moves on to the profile screen.
        assertEquals(PrivateSettingActivity.class.getName(), nextStarted().getComponent().getClassName());

        signIn("13900000011", "newpass1", "登录成功");
        // A new account's name defaults to its phone number with the middle four digits masked.
        assertEquals("139****0011", app().getLoginResultBean().getUsername());
    }

    @Test
    public void aWrongCodeIsRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone_num, "13900000012");
        tapUntilToast(register, R.id.tv_send, "验证码发送成功");
        // The typed code always differs from the one sent: 000000, unless that was the code sent,
        // in which case 111111.
        type(register, R.id.et_code, "000000".equals(Account.sentCode("13900000012")) ? "111111" : "000000");
        ((CheckBox) register.findViewById(R.id.cb_read)).setChecked(true);
        tapUntilToast(register, R.id.tv_register, "验证失败，验证码不正确");
        // A refused code opens no further screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aForgottenPasswordIsReplacedWithACode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_forget);
        ForgetPwdActivity forget = launch(nextStarted());
        type(forget, R.id.et_phone_num, "13800000002");
        tapUntilToast(forget, R.id.tv_send, "验证码发送成功");
        type(forget, R.id.et_code, Account.sentCode("13800000002"));
        tap(forget, R.id.tv_modify);
        Activity repwd = launch(nextStarted());
        type(repwd, R.id.et_input, "changed102");
        type(repwd, R.id.et_reinput, "changed102");
        tapUntilToast(repwd, R.id.tv_modify, "修改成功！");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // After the reset, the old password fails and the new one works.
        signIn("13800000002", "listen102", "手机号或者密码错误，登录失败！");
        signIn("13800000002", "changed102", "登录成功");
    }

    @Test
    public void aPasswordWithCharactersAnAddressReservesIsKeptAsTyped() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone_num, "13900000013");
        tapUntilToast(register, R.id.tv_send, "验证码发送成功");
        // The password mixes '&', '+' and '#', which carry meaning in a URL query. Signing in with
        // it afterwards shows it was stored as typed.
        finishSignUp(register, "13900000013", "a&b+c#113");
        signIn("13900000013", "a&b+c#113", "登录成功");
    }

    @Test
    public void anAgeOrHobbyTheServerRefusesIsNotCalledChanged() {
        LoginResultBean gone = new LoginResultBean();
        gone.setUserID("999"); // an account the server no longer knows
        app().setLoginResultBean(gone);
        // Both screens use the same input id and save button, so one loop checks each of them.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(AgeModifyActivity.class, HobbyActivity.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            type(a, R.id.et_input, "41");
            tapUntilToast(a, R.id.tv_edit, "修改失败");
            // tapUntilToast cleared the toast record just before this tap, so this rules out a
            // success toast from this tap only.
            assertFalse(ShadowToast.showedToast("修改成功！"));
        }
    }

    @Test
    public void aUserWithoutPhoneBindsOne() {
        LoginResultBean thirdParty = new LoginResultBean();
        thirdParty.setUserID("103");
        thirdParty.setUsername("QQ听友");
        app().setLoginResultBean(thirdParty);
        app().setLoginFlag(true);
        ActivityController<PrivateSettingActivity> settings = Robolectric.buildActivity(PrivateSettingActivity.class).setup();
        // A user with no phone number is shown as not bound.
        assertEquals("未绑定", text(settings.get(), R.id.tv_phone_num));
        tap(settings.get(), R.id.ftv_phone_number);
        BindPhoneActivity bind = launch(nextStarted());
        settings.pause();
        type(bind, R.id.et_phone_num, "13700000003");
        tapUntilToast(bind, R.id.tv_send, "验证码发送成功");
        type(bind, R.id.et_code, Account.sentCode("13700000003"));
        tapUntilToast(bind, R.id.bt_commit, "绑定成功");
        // Resuming makes the settings screen reload, and it then shows the bound number masked.
        settings.resume();
        assertEquals("137****0003", text(settings.get(), R.id.tv_phone_num));
        assertEquals("13700000003", Account.users.get("103").getString("phoneNum"));
    }

    @Test
    public void aPhoneNumberChangedOnItsScreenIsHandedBack() {
        LoginResultBean user = new LoginResultBean();
        user.setUserID("199"); // no such user: the server changes nothing
        user.setUsername("听友");
        PhoneModifyActivity modify = Robolectric.buildActivity(PhoneModifyActivity.class,
                new Intent(app(), PhoneModifyActivity.class).putExtra("resultbean", user)).setup().get();
        type(modify, R.id.et_input, "13900000019");
        tap(modify, R.id.tv_edit);
        // The screen finishes as soon as save is tapped.
        assertTrue(modify.isFinishing());
        // the save's reply arrives and closes its spinner within this test, not in the next one
        waitFor(() -> ReflectionHelpers.getField(modify, "progressDialog") != null
                && !((android.app.Dialog) ReflectionHelpers.getField(modify, "progressDialog")).isShowing());
        // The result still carries the number that was typed.
        assertEquals("13900000019", ((LoginResultBean) shadowOf(modify).getResultIntent().getSerializableExtra("resultbean")).getPhoneNum());
    }

    @Test
    public void eachProfileFieldIsSavedAndShownAfterSigningInAnew() {
        signIn("13800000004", "listen104", "登录成功");
        ActivityController<PrivateSettingActivity> settings = Robolectric.buildActivity(PrivateSettingActivity.class).setup();
        // Each text field is edited on its own screen, and its result is handed back before the
        // next one starts.
        editOn(settings, R.id.ftv_username, s -> type(s, R.id.et_input, "听友小周"));
        editOn(settings, R.id.ftv_age, s -> type(s, R.id.et_input, "30"));
        editOn(settings, R.id.ftv_hobby, s -> type(s, R.id.et_input, "跑步"));
        editOn(settings, R.id.ftv_car_number, s -> {
            tap(s, R.id.ftv_car_number);
            // These province and letter wheel positions, together with the typed C6789, make up
            // the plate checked at the end.
            wheel(R.id.wheel_province, 3);
            wheel(R.id.wheel_letter, 2);
            popup().findViewById(R.id.ftv_place_confirm).performClick();
            type(s, R.id.et_input, "C6789");
        });
        PrivateSettingActivity p = settings.get();
        pick(p, R.id.ftv_zodiac, 4);
        pick(p, R.id.ftv_education, 3);
        pick(p, R.id.ftv_profession, 1);
        tap(p, R.id.ftv_birthday);
        // The birthday is confirmed without turning its wheels, and the check expects today's
        // date.
        popup().findViewById(R.id.ftv_confirm).performClick();
        tap(p, R.id.ftv_live_place);
        wheel(R.id.wheelcity_country, 3);
        wheel(R.id.wheelcity_city, 1);
        popup().findViewById(R.id.ftv_place_confirm).performClick();
        // One save sends every field chosen on the settings screen.
        tapUntilToast(p, R.id.tv_edit, "保存成功！");

        // Signing in again and building a fresh settings screen shows what the server kept, not
        // what the old screen still holds.
        signIn("13800000004", "listen104", "登录成功");
        PrivateSettingActivity again = Robolectric.buildActivity(PrivateSettingActivity.class).setup().get();
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.tv_username, R.id.tv_age, R.id.tv_hobby, R.id.tv_car_num, R.id.tv_zodiac,
                R.id.tv_education, R.id.tv_profession, R.id.tv_birthday, R.id.tv_live_place}) {
            shown.append(text(again, id)).append('|');
        }
        // The expected birthday is formatted as yyyy-MM-dd, matching the text the check compares
        // against.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals("听友小周|30岁|跑步|冀BC6789|狮子座|本科|教师|" + today + "|河北省石家庄市|", shown.toString());
    }

    @Test
    public void choicesMadeBeforeTheAgeScreenAndItsAgeAreSavedAndKept() {
        signIn("13800000004", "listen104", "登录成功");
        ActivityController<PrivateSettingActivity> settings = Robolectric.buildActivity(PrivateSettingActivity.class).setup();
        PrivateSettingActivity p = settings.get();
        pick(p, R.id.ftv_zodiac, 7);
        pick(p, R.id.ftv_profession, 2);
        tap(p, R.id.ftv_age);
        Intent opened = nextStarted();
        settings.pause();
        Activity age = launch(opened);
        type(age, R.id.et_input, "41");
        tap(age, R.id.tv_edit); // the age screen closes at once, before its own save is answered
        // The age result is handed back before its own save has been answered. The later settings
        // save must therefore carry the new age together with the earlier picks.
        shadowOf(p).receiveResult(opened, shadowOf(age).getResultCode(), shadowOf(age).getResultIntent());
        settings.resume();
        tapUntilToast(p, R.id.tv_edit, "保存成功！");
        PrivateSettingActivity again = Robolectric.buildActivity(PrivateSettingActivity.class).setup().get();
        // A fresh screen must show the saved age and both picks.
        assertEquals("41岁|天蝎座|司机", text(again, R.id.tv_age) + "|" + text(again, R.id.tv_zodiac) + "|" + text(again, R.id.tv_profession));
    }

    @Test
    public void anAvatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        signIn("13800000004", "listen104", "登录成功");
        ActivityController<PrivateSettingActivity> settings = Robolectric.buildActivity(PrivateSettingActivity.class).setup();
        tap(settings.get(), R.id.ftv_change);
        popup().findViewById(R.id.tv_from_album).performClick();
        Intent gallery = nextStarted();
        // An 80 by 40 picture under DCIM on external storage serves as the chosen photo.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/wide.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        settings.pause();
        // The gallery answers with the file's Uri, which opens the crop screen.
        shadowOf(settings.get()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity crop = launch(nextStarted());
        tapOnScreen(crop.findViewById(R.id.btn_done));
        assertTrue(crop.isFinishing());
        // Clearing toasts before resuming means only the upload that follows the crop can produce
        // "修改成功".
        ShadowToast.reset();
        settings.resume();
        waitFor(() -> ShadowToast.showedToast("修改成功"));

        String photo = app().getLoginResultBean().getPhoto();
        // The photo address on the bean must be the one the server stored for user 104.
        assertEquals(photo, Account.users.get("104").getString("photo"));
        try (InputStream in = new URL(photo).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in); // the frame the crop screen shows first: 4/5 of the picture's height
            assertEquals(32, uploaded.getWidth());
            assertEquals(32, uploaded.getHeight());
        }
    }

    @Test
    public void signingInAfterARelaunchFillsTheNewMineTab() {
        ActivityController<JiTingMainActivity> last = Robolectric.buildActivity(JiTingMainActivity.class).setup();
        // Leaving a first main screen on its mine tab and then destroying it sets up the previous
        // launch.
        tap(last.get(), R.id.mine);
        waitFor(() -> true);
        last.destroy(); // the last launch's main screen, closed on its mine tab
        JiTingMainActivity main = Robolectric.buildActivity(JiTingMainActivity.class).setup().get();
        tap(main, R.id.mine);
        // The login screen closes after signing in, and the new main screen's mine tab must then
        // show the user's name.
        waitFor(signIn("13800000001", "listen101", "登录成功")::isFinishing);
        // mineFragment is read by reflection because the check needs that fragment's own view.
        View tab = ((android.support.v4.app.Fragment) ReflectionHelpers.getField(main, "mineFragment")).getView();
        waitFor(() -> "听友小王".equals(((TextView) tab.findViewById(R.id.name)).getText().toString()));
    }

    @Test
    public void signingOutFromTheProfileAfterARelaunchTurnsTheMainScreenToItsFirstTab() {
        signIn("13800000001", "listen101", "登录成功");
        ActivityController<JiTingMainActivity> last = Robolectric.buildActivity(JiTingMainActivity.class).setup();
        tap(last.get(), R.id.mine);
        waitFor(() -> true);
        last.destroy(); // the last launch's main screen, closed on its mine tab
        JiTingMainActivity main = Robolectric.buildActivity(JiTingMainActivity.class).setup().get();
        waitFor(app()::isLoginFlag); // signed in again with the saved phone number and password
        tap(main, R.id.mine);
        PrivateSettingActivity p = Robolectric.buildActivity(PrivateSettingActivity.class).setup().get();
        // A signed-in profile shows the sign-out button.
        assertEquals("退出登录", text(p, R.id.tv_unlogin));
        tapOnScreen(p.findViewById(R.id.tv_unlogin));
        // Signing out asks for confirmation in a dialog, which is confirmed through tv_confirms.
        tapOnScreen(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirms));
        waitFor(p::isFinishing);
        assertFalse(app().isLoginFlag());
        // After signing out, the main screen must be back on its index tab.
        assertEquals(R.id.index, ((RadioGroup) main.findViewById(R.id.tabs_rg)).getCheckedRadioButtonId());
    }
}
