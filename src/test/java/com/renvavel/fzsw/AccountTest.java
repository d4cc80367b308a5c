/*
 * Robolectric tests that run the account screens through their own views. Each test builds an
 * activity, fills its EditTexts and clicks its buttons, then polls with Host.waitFor until the
 * server's answer shows as a toast, a finishing screen or changed VipUserCache values. The
 * BackendServer from Host.backend exposes a store of users, request hit counts, the last query
 * string per path and an SMS outbox, and the assertions read all of these. A login counts as
 * successful when the screen finishes with result code 111 and the cache holds the user.
 */
package com.renvavel.fzsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.renvavel.fzsw.activity.LoginNewActivity;
import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.LongInActivity;
import com.renvavel.fzsw.activity.mine.BindPhoneNumActivity;
import com.renvavel.fzsw.activity.mine.ForgetPWActivity;
import com.renvavel.fzsw.activity.mine.LoginMainActivity;
import com.renvavel.fzsw.activity.mine.RegisterActivity;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.util.VipUserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** A1-A7: logins, registers, password reset and the bind-phone step, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.backend();
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
    }

    /** A1: phone and password: the cache holds the user and VIP from "member", result 111; a wrong password shows the server's message. */
    @Test
    public void a1_phoneLogin() throws Exception {
        // A refused login comes first to show the screen stays open; the same phone then succeeds
        // on a fresh screen.
        LoginSecondActivity login = login("13800000002", "wrong");
        // String.valueOf turns a missing toast into the text null, so the check stays false
        // instead of throwing.
        Host.waitFor("the refusal", () -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());

        login = login("13800000002", "654321");
        assertLoggedIn(login, "13800000002");
        // User 2 logs in before user 1, so the global AppConfig.isVip is checked after a non-VIP
        // login and then after a VIP one, showing that each login sets it.
        assertFalse("user 2 is no VIP", new VipUserCache(login).getIsVIP());
        assertFalse(AppConfig.getInstance().isVip);

        login = login("13800000001", "123456");
        assertLoggedIn(login, "13800000001");
        assertTrue("user 1 is VIP until 2100", new VipUserCache(login).getIsVIP());
        assertTrue(AppConfig.getInstance().isVip);
        // Only the last login request to this path is checked for an empty query.
        assertNoQuery("/api/login/userLogin");
    }

    /** A2: WeChat is not installed: the stand-in's error path runs and the screen stays usable. */
    @Test
    public void a2_weChatLoginFailsAndScreenStays() throws Exception {
        LoginSecondActivity login = Robolectric.buildActivity(LoginSecondActivity.class).setup().get();
        login.findViewById(R.id.imgWXLogin).performClick();
        // The failure is detected through a log line under the tag info whose text starts with the
        // error prefix.
        Host.waitFor("the error path", () -> ShadowLog.getLogsForTag("info").stream().anyMatch(l -> l.msg.startsWith("登录错误")));
        assertFalse(login.isFinishing());
        // A failed attempt must not reach the server's registration path.
        assertEquals(0, server.hits("/api/login/wxreg"));
        // The same screen must still take a phone login afterwards.
        type(login, R.id.et_loginPhoneNum, "13800000002");
        type(login, R.id.et_loginPw, "654321");
        login.findViewById(R.id.tv_loginBtn).performClick();
        assertLoggedIn(login, "13800000002");
    }

    /** A2: after a WeChat login without a phone, BindPhoneNumActivity binds one confirmed by an SMS code. */
    @Test
    public void a2_bindPhoneWithSmsCode() throws Exception {
        // The binding applies to the user id in the cache, so id 3 is set before the screen opens;
        // the last assertion checks that user in the store.
        new VipUserCache(RuntimeEnvironment.getApplication()).setUserId("3");
        BindPhoneNumActivity bind = Robolectric.buildActivity(BindPhoneNumActivity.class).setup().get();
        String code = requestCode(bind, "13900000033");
        // Picks a code sure to differ from the one sent: 111111 if the outbox holds 000000,
        // otherwise 000000.
        type(bind, R.id.et_loginCode, "000000".equals(code) ? "111111" : "000000");
        bind.findViewById(R.id.tv_sureBind).performClick();
        Host.waitFor("the refusal", () -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(bind, R.id.et_loginCode, code);
        bind.findViewById(R.id.tv_sureBind).performClick();
        Host.waitFor("the binding", bind::isFinishing);
        assertEquals("13900000033", new VipUserCache(bind).getUserPhone());
        assertEquals("13900000033", server.store().userById("3").phone);
    }

    /** A3: register with the outbox's code; an empty field or a wrong code gets the screen's message. */
    @Test
    public void a3_registerWithSmsCode() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = requestCode(register, "13900000011");
        // The empty-code check is asserted without waiting, because the screen rejects the form
        // before any request.
        register.findViewById(R.id.tv_sureRegister).performClick();
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_loginCode, "000000".equals(code) ? "111111" : "000000");
        type(register, R.id.et_input_pw, "pw1111");
        type(register, R.id.et_sure_pw, "pw1111");
        register.findViewById(R.id.tv_sureRegister).performClick();
        Host.waitFor("the refusal", () -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // The inviter's gold is read before registering, so any increase afterwards proves the
        // credit.
        int inviterGold = server.store().userById("2").gold;
        type(register, R.id.et_loginCode, code);
        // The test expects this invite code to credit user 2.
        type(register, R.id.et_inviteCode, "QN100002");
        register.findViewById(R.id.tv_sureRegister).performClick();
        Host.waitFor("the registration", () -> "注册成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(register.isFinishing());
        assertTrue("the inviter is credited", server.store().userById("2").gold > inviterGold);
        assertNoQuery("/api/login/registeredUser");
        // The new account then logs in by phone with its password.
        assertLoggedIn(login("13900000011", "pw1111"), "13900000011");
    }

    /** A4: reset the password with a code, then log in with the new one. */
    @Test
    public void a4_resetPassword() throws Exception {
        ForgetPWActivity forget = Robolectric.buildActivity(ForgetPWActivity.class).setup().get();
        String code = requestCode(forget, "13800000002");
        type(forget, R.id.et_loginCode, code);
        type(forget, R.id.et_input_pw, "newpw2");
        type(forget, R.id.et_sure_pw, "newpw2");
        forget.findViewById(R.id.tv_sureChangePW).performClick();
        // The screen finishing is the sign that the reset was accepted.
        Host.waitFor("the reset", forget::isFinishing);
        assertNoQuery("/api/login/password");
        // The old password must now be refused, before the new one logs in.
        login("13800000002", "654321");
        Host.waitFor("the old password refused", () -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertLoggedIn(login("13800000002", "newpw2"), "13800000002");
    }

    /** A5: log in with an SMS code. */
    @Test
    public void a5_smsCodeLogin() throws Exception {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        String code = requestCode(login, "13800000001");
        type(login, R.id.et_loginCode, code);
        login.findViewById(R.id.tv_loginBtn).performClick();
        Host.waitFor("the login", login::isFinishing);
        // 111 is the same result code the phone login sets.
        assertEquals(111, shadowOf(login).getResultCode());
        assertEquals("1", new VipUserCache(login).getUserId());
        assertNoQuery("/api/login/thirdcheckLogin");
    }

    /** A6: register a login name, then log in with it. */
    @Test
    public void a6_accountNameRegisterAndLogin() throws Exception {
        LongInActivity longIn = Robolectric.buildActivity(LongInActivity.class).setup().get();
        longIn.findViewById(R.id.btn_login_register).performClick();
        // Fully qualified because this RegisterActivity differs from the mine.RegisterActivity
        // imported above; Host.next hands over the screen that longIn started.
        com.renvavel.fzsw.activity.RegisterActivity register = Host.next(longIn, com.renvavel.fzsw.activity.RegisterActivity.class);
        type(register, R.id.et_re_account, "reader6");
        type(register, R.id.et_re_nickName, "书友六");
        type(register, R.id.et_re_password, "pw6666");
        type(register, R.id.et_re_password2, "pw6666");
        register.findViewById(R.id.btn_re_register).performClick();
        Host.waitFor("the registration", register::isFinishing);

        // The login runs on the screen that started the registration.
        type(longIn, R.id.et_login_account, "reader6");
        type(longIn, R.id.et_login_password, "pw6666");
        longIn.findViewById(R.id.btn_login_login).performClick();
        Host.waitFor("the login", longIn::isFinishing);
        assertEquals(111, shadowOf(longIn).getResultCode());
        // The nick name and the login name come back from the cache after the login.
        assertEquals("书友六", new VipUserCache(longIn).getNickName());
        assertEquals("reader6", new VipUserCache(longIn).getUserName());
        // Neither the registration nor the login put the password in a URL query.
        assertNoQuery("/api/login/registeredUser", "/api/login/checkLogin");
    }

    /** A7: LoginMainActivity's screen opens. */
    @Test
    public void a7_loginMainOpens() {
        LoginMainActivity main = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        assertNotNull(main.findViewById(R.id.rl_third_login_1));
        // The third login option must be visible, not just present.
        assertTrue(main.findViewById(R.id.rl_third_login_3).isShown());
    }

    /**
     * Opens a fresh login screen and clicks login without waiting; callers wait through
     * assertLoggedIn or Host.waitFor.
     */
    private static LoginSecondActivity login(String phone, String password) {
        LoginSecondActivity login = Robolectric.buildActivity(LoginSecondActivity.class).setup().get();
        type(login, R.id.et_loginPhoneNum, phone);
        type(login, R.id.et_loginPw, password);
        login.findViewById(R.id.tv_loginBtn).performClick();
        return login;
    }

    /**
     * Waits for the screen to finish, then checks result 111, a non-empty user id and the given
     * phone in the cache.
     */
    private static void assertLoggedIn(LoginSecondActivity login, String phone) throws Exception {
        Host.waitFor("the login", login::isFinishing);
        assertEquals(111, shadowOf(login).getResultCode());
        VipUserCache cache = new VipUserCache(login);
        assertFalse(cache.getUserId().isEmpty());
        assertEquals(phone, cache.getUserPhone());
    }

    /** Passwords and SMS codes go in the form body: the URLs of these paths carry no query. */
    private void assertNoQuery(String... paths) {
        for (String path : paths) {
            // The path doubles as the failure message, so a failure names it.
            assertEquals(path, "", server.lastQuery(path));
        }
    }

    /** Types the phone, taps "get code" and returns the code that reached the SMS outbox. */
    private String requestCode(Activity screen, String phone) throws Exception {
        type(screen, R.id.et_loginPhoneNum, phone);
        screen.findViewById(R.id.tv_getCode).performClick();
        // Polls the outbox for this phone, then reads the latest code again once one is present.
        Host.waitFor("the SMS code", () -> server.lastSmsCode(phone) != null);
        return server.lastSmsCode(phone);
    }

    /**
     * The id must name an EditText, or the cast throws.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
