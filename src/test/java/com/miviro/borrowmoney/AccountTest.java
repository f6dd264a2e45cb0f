/*
 * Drives the account screens under Robolectric against the server field of AppTestBase. It checks
 * both each screen's own input checks and the server's answers. Helpers type into views, click and
 * wait for toasts, and read the saved session from SharedPreferences under userId, mobilephone and
 * paypassword. They also call server endpoints directly with MD5-hashed passwords, to set up or
 * verify an account without the UI. Tests start from account() (registered, logged out) or from
 * logIn()/logInWithTradePassword() (session saved). They then reach a screen through the phone
 * check or a More row, taking each started screen with follow().
 */
package com.miviro.borrowmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.miviro.borrowmoney.base.EventBusParamModel;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.ui.mainUI.activity.forgetloginpwd.FindPwdActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.forgetpaypwd.FindTradePwdActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.loginsetpwd.LoginSetPwdActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.more.MoreActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.register.RegisterActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.settradepwd.SetTradeActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.LoggingStateActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.updatePaypassword.UpdatePaypasswordActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.updateloginpwd.UpdateLoginPwdActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.webview.WebViewActivity;
import com.miviro.borrowmoney.utils.MD5Util;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A7–A15: phone check, register, log in, forgotten and changed passwords, trade password, log out. */
public class AccountTest extends AppTestBase {
    /**
     * The success status as it appears inside the server's JSON answers. logsIn and
     * tradePasswordIs test for it by substring.
     */
    private static final String OK = "\"status\":\"126000\"";

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks id and waits for a toast with text: at once for the screen's own checks, after the answer for the server's. */
    private static void toasts(Activity activity, int id, String text) {
        // Cleared first, so a toast with the same text left by an earlier step cannot satisfy the
        // wait.
        ShadowToast.reset();
        click(activity, id);
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String string(int id) {
        return app().getString(id);
    }

    private static String pref(String key) {
        return SharedPreferencesUtils.getString(app(), key, "");
    }

    private static String masked(String phone) {
        // Keeps the first three and last four characters of an 11-digit phone, so 12345678901
        // becomes 123****8901. This is the form the password screens show.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Compares class names only, so any intent aimed at that screen matches.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** A user registered with password 123456 and logged out; returns the phone. */
    private static String account() {
        logIn();
        String phone = pref("mobilephone");
        for (String key : new String[]{"userId", "mobilephone", "paypassword"}) {
            // Blanking these three keys leaves the account on the server while the app sees no
            // session.
            SharedPreferencesUtils.saveString(app(), key, "");
        }
        return phone;
    }

    /** Logs in a user whose trade password is 123456, as the set screen leaves it; returns the uid. */
    private static String logInWithTradePassword() {
        String uid = logIn();
        // Sets the trade password on the server directly. The pref is then given the same success
        // marker that the set screen saves.
        call("setPaypassword.ajax", "mobilephone", pref("mobilephone"), "payPassword", MD5Util.toMD5("123456"));
        SharedPreferencesUtils.saveString(app(), "paypassword", "success");
        return uid;
    }

    private static boolean logsIn(String phone, String password) {
        // Calls the login endpoint with the MD5 hex of the password, hashed the same way the
        // helpers set passwords.
        return call("loginByPwdAjaxbak.ajax", "mobilephone", phone, "loginPassword", MD5Util.toMD5(password)).contains(OK);
    }

    private static boolean tradePasswordIs(String password) {
        // Calls the change endpoint with old and new equal. It therefore succeeds only when
        // password is the current trade password, and leaves that password unchanged.
        return call("updatePaypassword.ajax", "mobilephone", pref("mobilephone"), "oldpayPassword", MD5Util.toMD5(password),
                "newpayPassword", MD5Util.toMD5(password)).contains(OK);
    }

    /** Types phone on the phone-check screen and opens the screen the server's answer leads to (phone permission granted before). */
    private static <T extends Activity> T checkPhone(String phone) {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoggingStateActivity check = start(LoggingStateActivity.class);
        type(check, R.id.et_phone, phone);
        click(check, R.id.sb_next);
        // Returns the activity that the click started, typed as whatever the caller assigns it to.
        return follow();
    }

    /** Opens the screen behind a row of the More screen. */
    private static <T extends Activity> T more(int row) {
        // Which screen a row opens depends on the session. tv_resettradepwd leads to
        // SetTradeActivity after logIn(), and to UpdatePaypasswordActivity once a trade password
        // is set.
        click(start(MoreActivity.class), row);
        return follow();
    }

    @Test
    public void phoneCheckOpensRegisterForANewPhoneAndLoginForAKnownOne() {
        String phone = newPhone();
        LoggingStateActivity check = start(LoggingStateActivity.class);
        type(check, R.id.et_phone, phone);
        click(check, R.id.sb_next);
        // A new phone opens the register screen and finishes the check screen. The typed phone
        // reaches the next screen as the clickFlag of a sticky EventBusParamModel.
        assertOpens(RegisterActivity.class, started());
        assertTrue(check.isFinishing());
        assertEquals(phone, EventBus.getDefault().getStickyEvent(EventBusParamModel.class).getClickFlag());
        // A phone registered by account() leads to the login screen instead.
        assertTrue(checkPhone(account()) instanceof LoginSetPwdActivity);
    }

    @Test
    public void phoneCheckRefusesAnEmptyOrMalformedNumber() {
        LoggingStateActivity check = start(LoggingStateActivity.class);
        // The button starts disabled, yet clicking it still shows the empty-phone toast. An
        // 11-digit number enables it but fails the number rule, and no screen is started.
        assertFalse(check.findViewById(R.id.sb_next).isEnabled());
        toasts(check, R.id.sb_next, string(R.string.phone_null));
        type(check, R.id.et_phone, "12345678901");
        assertTrue(check.findViewById(R.id.sb_next).isEnabled());
        toasts(check, R.id.sb_next, string(R.string.phone_rules_worry));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void registerSendsACodeAndCreatesTheAccount() {
        String phone = newPhone();
        RegisterActivity register = checkPhone(phone);
        TextView getCode = register.findViewById(R.id.tv_autocode);
        // Opening the register screen has already sent a code. The get-code link stays disabled
        // while its countdown runs.
        String first = server.lastSms(phone);
        assertFalse(getCode.isEnabled());
        // After 60 seconds of idle time, the link's text is back to the get-code label.
        idle(60000);
        assertEquals(string(R.string.getautocode), getCode.getText().toString());
        click(register, R.id.tv_autocode);
        // Waits until the link disables again and a code different from the first has arrived.
        waitFor(() -> !getCode.isEnabled() && !first.equals(server.lastSms(phone)));
        type(register, R.id.et_autocode, server.lastSms(phone));
        // The password is typed with a space, yet the account logs in with abc123. So the space is
        // dropped before hashing.
        type(register, R.id.et_pwd, "abc 123");
        click(register, R.id.sb_register);
        waitFor(register::isFinishing);
        // Registering saves a session with the phone and an empty trade-password marker.
        assertNotEquals("", pref("userId"));
        assertEquals(phone, pref("mobilephone"));
        assertEquals("", pref("paypassword"));
        assertTrue(logsIn(phone, "abc123"));
    }

    @Test
    public void registerNeedsTheAgreementAndTheRightCode() {
        RegisterActivity register = checkPhone(newPhone());
        type(register, R.id.et_autocode, "12345");
        type(register, R.id.et_pwd, "123456");
        // The agreement box starts checked, so the button is enabled. One click disables it, and a
        // second click re-enables it.
        assertTrue(register.findViewById(R.id.sb_register).isEnabled());
        click(register, R.id.cb_agreen);
        assertFalse(register.findViewById(R.id.sb_register).isEnabled());
        click(register, R.id.cb_agreen);
        // 12345 is not the code that was sent, so the server's refusal is toasted and the screen
        // stays open.
        toasts(register, R.id.sb_register, "验证码错误");
        assertFalse(register.isFinishing());
        // The agreement link opens the web screen with URLConstant.CHECKAGREEMENT as its url
        // extra.
        click(register, R.id.tv_agreenment);
        Intent page = started();
        assertOpens(WebViewActivity.class, page);
        assertEquals(URLConstant.CHECKAGREEMENT, page.getStringExtra("url"));
    }

    @Test
    public void loginHashesThePasswordItChecksAndStoresTheSessionButNotTheTradePassword() {
        String phone = account();
        // The server holds a trade password for this account before the login through the screens.
        call("setPaypassword.ajax", "mobilephone", phone, "payPassword", MD5Util.toMD5("123456"));
        LoginSetPwdActivity login = checkPhone(phone);
        // Typed with a space, this still logs in the 123456 account.
        type(login, R.id.et_pwd, "123 456");
        click(login, R.id.sb_login);
        waitFor(login::isFinishing);
        assertNotEquals("", pref("userId"));
        assertEquals(phone, pref("mobilephone"));
        // only that a trade password is set is kept, as the set screen keeps it, and More still offers the change screen
        assertEquals("success", pref("paypassword"));
        assertTrue(more(R.id.tv_resettradepwd) instanceof UpdatePaypasswordActivity);
    }

    @Test
    public void loginChecksThePasswordAndShowsTheServersRefusal() {
        LoginSetPwdActivity login = checkPhone(account());
        // A lone space counts as empty. Five characters fail the screen's length rule. Seven
        // characters reach the server, which refuses them, and no session is saved.
        type(login, R.id.et_pwd, " ");
        toasts(login, R.id.sb_login, string(R.string.pwd_null));
        type(login, R.id.et_pwd, "12345");
        toasts(login, R.id.sb_login, "密码长度6~16位!");
        type(login, R.id.et_pwd, "1234567");
        toasts(login, R.id.sb_login, "密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", pref("userId"));
    }

    @Test
    public void permissionGrantedOnRegisterAndLoginReadsTheDeviceId() {
        // The shadow TelephonyManager reports this device id.
        shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        // RegisterActivity is started directly, so the phone that the check screen would pass is
        // posted as the sticky event first.
        EventBus.getDefault().postSticky(new EventBusParamModel(newPhone()));
        RegisterActivity register = start(RegisterActivity.class);
        grantAsked(register);
        assertEquals("860000000000001", register.getDeviceID());
        // With the permission denied, the login screen has no device id until its own request is
        // answered.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginSetPwdActivity login = start(LoginSetPwdActivity.class);
        assertNull(login.getDeviceID());
        grantAsked(login);
        assertEquals("860000000000001", login.getDeviceID());
    }

    /** Answers the screen's permission request with a grant, as the system does. */
    private static void grantAsked(Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Asserts that the request asked for READ_PHONE_STATE first. The request code is passed
        // back unchanged, so the screen can match the answer to its request.
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void forgottenLoginPasswordIsResetWithAnSmsCodeFromLogin() {
        String phone = account();
        // The forgot link on the login screen opens FindPwdActivity, which shows the masked phone.
        click(checkPhone(phone), R.id.tv_forget);
        FindPwdActivity find = follow();
        assertEquals(masked(phone), text(find, R.id.tv_phone));
        click(find, R.id.tv_autocode);
        // The link turning disabled shows the code was sent before lastSms is read.
        waitFor(() -> !find.findViewById(R.id.tv_autocode).isEnabled());
        type(find, R.id.et_autocode, server.lastSms(phone));
        type(find, R.id.et_newpwd, "654321");
        type(find, R.id.et_comfirmpwd, "654321");
        click(find, R.id.sb_ok);
        // A successful reset starts the phone check and finishes this screen. The new password
        // then works on the server.
        assertOpens(LoggingStateActivity.class, started());
        assertTrue(find.isFinishing());
        assertTrue(logsIn(phone, "654321"));
    }

    @Test
    public void findPwdChecksTheCodeAndPasswordsAndShowsTheServersRefusal() {
        String phone = account();
        click(checkPhone(phone), R.id.tv_forget);
        FindPwdActivity find = follow();
        // Checks run in this order: missing code, new-password length, confirmation mismatch, then
        // the server's wrong-code refusal. The old password still works afterwards.
        toasts(find, R.id.sb_ok, "请输入验证码");
        type(find, R.id.et_autocode, "12345");
        type(find, R.id.et_newpwd, "65432");
        toasts(find, R.id.sb_ok, "密码长度6~16位!");
        type(find, R.id.et_newpwd, "654321");
        type(find, R.id.et_comfirmpwd, "654320");
        toasts(find, R.id.sb_ok, string(R.string.tradecomfirmworry));
        type(find, R.id.et_comfirmpwd, "654321");
        toasts(find, R.id.sb_ok, "验证码错误");
        assertTrue(logsIn(phone, "123456"));
    }

    @Test
    public void changedLoginPasswordSendsTheUserToLogInAgain() {
        logIn();
        UpdateLoginPwdActivity update = more(R.id.tv_resetloginpwd);
        type(update, R.id.et_oldpwd, "123456");
        type(update, R.id.et_newpwd, "abcdef");
        type(update, R.id.et_comfirmpwd, "abcdef");
        click(update, R.id.sb_ok);
        // After the change, the phone check opens with a toast, and the new password works.
        assertOpens(LoggingStateActivity.class, started());
        assertEquals("修改成功，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(logsIn(pref("mobilephone"), "abcdef"));
    }

    @Test
    public void changeLoginPasswordChecksItsFieldsAndForgotSendsACodeToTheUsersPhone() {
        logIn();
        String phone = pref("mobilephone");
        // the last number typed on the phone-check screen was another one
        EventBus.getDefault().postSticky(new EventBusParamModel(newPhone()));
        UpdateLoginPwdActivity update = more(R.id.tv_resetloginpwd);
        // The masked phone is the logged-in one from the session, not the one in the sticky event.
        assertEquals(masked(phone), text(update, R.id.tv_phone));
        type(update, R.id.et_oldpwd, "123456");
        type(update, R.id.et_newpwd, "123456");
        type(update, R.id.et_comfirmpwd, "123456");
        // The screen checks run in order: new equal to old, new too short, then confirmation not
        // matching (still 123456 against abcdef).
        toasts(update, R.id.sb_ok, "新旧密码不能相同!");
        type(update, R.id.et_newpwd, "abcde");
        toasts(update, R.id.sb_ok, "密码长度6~16位!");
        type(update, R.id.et_newpwd, "abcdef");
        toasts(update, R.id.sb_ok, string(R.string.tradecomfirmworry));
        // No code has been sent yet. This screen's forgot link sends one to the session's phone
        // before opening FindPwdActivity, and the change screen stays open.
        assertNull(server.lastSms(phone));
        click(update, R.id.tv_right);
        FindPwdActivity find = follow();
        assertNotNull(server.lastSms(phone));
        assertEquals(masked(phone), text(find, R.id.tv_phone));
        assertFalse(update.isFinishing());
    }

    @Test
    public void tradePasswordIsTypedTwiceAndStartsOverOnAMismatch() {
        logIn();
        // With no trade password saved, the More row opens the set screen.
        SetTradeActivity set = more(R.id.tv_resettradepwd);
        // Six digits complete an entry, and the first entry switches both titles to the confirm
        // step.
        type(set, R.id.ppe_tradepwd, "123456");
        assertEquals(string(R.string.pleaseconfirmpwd), text(set, R.id.tv_tradetitle));
        assertEquals(string(R.string.confirmtradepwd), text(set, R.id.tv_top_title));
        // A mismatched confirmation shows the mismatch text and returns to the set step. The next
        // two entries are therefore a fresh first entry and its confirmation.
        type(set, R.id.ppe_tradepwd, "654321");
        assertEquals(string(R.string.tradecomfirmworry), text(set, R.id.tv_tradetitle));
        assertEquals(string(R.string.settradepwd), text(set, R.id.tv_top_title));
        type(set, R.id.ppe_tradepwd, "654321");
        type(set, R.id.ppe_tradepwd, "654321");
        // A matching pair finishes the screen, saves the success marker and sets the server's
        // trade password.
        waitFor(set::isFinishing);
        assertEquals("交易密码设置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("success", pref("paypassword"));
        assertTrue(tradePasswordIs("654321"));
    }

    @Test
    public void tradePasswordIsChangedWithTheOldOne() {
        logInWithTradePassword();
        // With a trade password set, the same More row opens the change screen.
        UpdatePaypasswordActivity update = more(R.id.tv_resettradepwd);
        assertEquals(masked(pref("mobilephone")), text(update, R.id.tv_phone));
        // Checks run in this order: new-password format (5 digits), confirmation mismatch, then
        // the server rejecting 111111 as the old password. The last step, with 123456, succeeds.
        type(update, R.id.et_oldpwd, "111111");
        type(update, R.id.et_newpwd, "65432");
        type(update, R.id.et_comfirmpwd, "65432");
        toasts(update, R.id.sb_ok, "密码不符合规范，请重新设置!");
        type(update, R.id.et_newpwd, "654321");
        type(update, R.id.et_comfirmpwd, "654320");
        toasts(update, R.id.sb_ok, string(R.string.tradecomfirmworry));
        type(update, R.id.et_comfirmpwd, "654321");
        toasts(update, R.id.sb_ok, "原交易密码错误");
        type(update, R.id.et_oldpwd, "123456");
        toasts(update, R.id.sb_ok, "修改成功!");
        assertTrue(update.isFinishing());
        assertTrue(tradePasswordIs("654321"));
    }

    @Test
    public void forgottenTradePasswordIsResetWithTheCertifiedNameAndIdNumber() {
        // The uid returned by logInWithTradePassword is handed to certify before the reset screen
        // is reached.
        certify(logInWithTradePassword());
        UpdatePaypasswordActivity update = more(R.id.tv_resettradepwd);
        click(update, R.id.tv_right);
        FindTradePwdActivity find = follow();
        // Each of these gets its own toast: empty fields, a 5-digit password, a missing
        // confirmation, and a name that does not match. Only after them does the matching name
        // succeed.
        toasts(find, R.id.sb_ok, "请填写信息");
        type(find, R.id.et_name, "李四");
        type(find, R.id.et_idcard, "11010119900307123X");
        type(find, R.id.et_newpwd, "65432");
        toasts(find, R.id.sb_ok, "交易密码为6位数字!");
        type(find, R.id.et_newpwd, "654321");
        toasts(find, R.id.sb_ok, string(R.string.tradecomfirmworry));
        type(find, R.id.et_comfirmpwd, "654321");
        toasts(find, R.id.sb_ok, "姓名或身份证号与实名信息不符");
        type(find, R.id.et_name, "张三");
        toasts(find, R.id.sb_ok, "交易密码重置成功！");
        assertTrue(find.isFinishing());
        assertTrue(tradePasswordIs("654321"));
    }

    @Test
    public void logoutClearsTheSessionAndOpensThePhoneCheck() {
        logInWithTradePassword();
        MoreActivity more = start(MoreActivity.class);
        click(more, R.id.sb_loginout);
        assertOpens(LoggingStateActivity.class, started());
        assertTrue(more.isFinishing());
        // Logging out blanks all three session keys.
        for (String key : new String[]{"userId", "mobilephone", "paypassword"}) {
            assertEquals("", pref(key));
        }
        // With no session, the log-out button still opens the phone check.
        MoreActivity loggedOut = start(MoreActivity.class);
        click(loggedOut, R.id.sb_loginout);
        assertOpens(LoggingStateActivity.class, shadowOf(app()).getNextStartedActivity());
    }
}
