// Backend replacement: a stand-in for the app's server, which can't be had.
// Accounts: SMS codes (tied to the JSESSIONID session, sent to the outbox), register, password reset,
// login by phone, by account name, by SMS code and by WeChat, the user record, phone binding.
// The screens read code == 200, then data.result ("0" = success) and toast data.message.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.RoundingMode;
import java.util.Map;
import java.util.Random;

/**
 * Serves the account endpoints from the shared Store users, with SMS state kept per JSESSIONID
 * session. sendMessage writes a phone and a six-digit code into the caller's session. checkSms
 * compares a later request against that pair, and useSms deletes the code after the action
 * succeeds, so a code serves one successful action while failed attempts leave it usable. Most
 * handlers answer with Json.result (a success flag, a message and, for logins, userJson). getUser
 * and bindingPhone use HTTP-style codes instead. Handlers run one at a time under the server's
 * lock, so changes such as an inviter's gold need no locking here.
 */
final class AccountApi {

    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    /**
     * route uses Map.put, so registering a path again replaces its handler; BackendServer clears
     * its routes and calls this again on reset.
     */
    static void register(BackendServer s) {
        s.route("/api/login/sendMessagePSW", AccountApi::sendMessage);
        s.route("/api/login/registeredUser", AccountApi::registeredUser);
        s.route("/api/login/password", AccountApi::password);
        s.route("/api/login/userLogin", AccountApi::userLogin);
        s.route("/api/login/checkLogin", AccountApi::checkLogin);
        s.route("/api/login/thirdcheckLogin", AccountApi::thirdcheckLogin);
        s.route("/api/login/wxreg", AccountApi::wxreg);
        s.route("/api/login/getUser", AccountApi::getUser);
        s.route("/api/customtask/bindingPhone", AccountApi::bindingPhone);
    }

    /** The user as the login answers carry it (LoginSecond, LoginNew, LongIn, VIPDetail read these keys). */
    static JSONObject userJson(Store.User u) {
        // Null text fields become "" so the client always gets strings. The amount is rounded to
        // two places HALF_UP and printed without exponent, e.g. 1.005 gives "1.01" and 12.5 gives
        // "12.50". Gold and member are sent as strings.
        return Json.obj("userId", u.id, "userName", u.loginName == null ? "" : u.loginName,
                "email", u.email == null ? "" : u.email, "phone", u.phone == null ? "" : u.phone,
                "nickName", u.nickName == null ? "" : u.nickName, "userIcon", u.icon == null ? "" : u.icon,
                "amount", u.amount.setScale(2, RoundingMode.HALF_UP).toPlainString(), "gold", String.valueOf(u.gold),
                "invitationcode", u.invitationCode, "readDate", u.readDate == null ? "" : u.readDate,
                "member", String.valueOf(u.member));
    }

    /** ?phone= ; the screens read only "status". The code goes to the outbox and into the caller's session. */
    private static void sendMessage(BackendServer.Call c) throws Exception {
        String phone = c.param("phone").trim();
        // param gives "" when absent, so trim cannot fail. The pattern needs exactly 11 digits
        // starting with 1: "13800138000" passes, "+8613800138000" fails.
        if (!phone.matches("1\\d{10}")) {
            c.json(Json.obj("status", 1, "code", 400, "msg", "手机号格式不正确"));
            return;
        }
        // nextInt gives 0 to 999999 and %06d pads it, e.g. 42 becomes "000042". A new send
        // overwrites the session's phone and code, so only the latest code works.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        // Creates the session and its Set-Cookie when the caller has none; later checks find the
        // code only if the client sends that cookie back.
        Map<String, String> session = c.session(true);
        session.put("smsPhone", phone);
        session.put("smsCode", code);
        c.server().sendSms(phone, code);
        c.json(Json.obj("status", 0, "code", 200, "msg", "发送成功"));
    }

    /** null when the session holds this code for this phone, else the message to show. */
    private static String checkSms(BackendServer.Call c, String phone, String code) {
        // A missing cookie gives a null session. A code that was never sent or was already used
        // reads as "get a code first". The phone must also match, so a code sent to one number
        // cannot be used for another.
        Map<String, String> session = c.session(false);
        if (session == null || session.get("smsCode") == null) {
            return "请先获取验证码";
        }
        if (!phone.equals(session.get("smsPhone")) || !code.equals(session.get("smsCode"))) {
            return "验证码错误";
        }
        return null;
    }

    /**
     * Called only after checkSms returned null, so the session exists. smsPhone is kept, but the
     * next check of this session fails until a new code is sent.
     */
    private static void useSms(BackendServer.Call c) {
        c.session(false).remove("smsCode");
    }

    /** Two forms: ?phone=&encode=&password=&invitationcode= (SMS session) or ?loginName=&nickName=&password=&createType=2. */
    private static void registeredUser(BackendServer.Call c) throws Exception {
        Store store = c.store();
        String password = c.param("password");
        // createType=2 with an empty loginName still takes this branch and then fails the
        // empty-field check.
        if (!c.param("loginName").isEmpty() || "2".equals(c.param("createType"))) {
            String loginName = c.param("loginName").trim();
            String nickName = c.param("nickName").trim();
            if (loginName.isEmpty() || nickName.isEmpty() || password.isEmpty()) {
                c.json(Json.result(false, "请填写账号、昵称和密码", null));
            } else if (store.userByLoginName(loginName) != null || store.userByPhone(loginName) != null) {
                c.json(Json.result(false, "账号已存在", null));
            } else {
                Store.User u = new Store.User();
                u.loginName = loginName;
                u.nickName = nickName;
                u.password = password;
                store.addUser(u);
                c.json(Json.result(true, "注册成功", null));
            }
            return;
        }
        String phone = c.param("phone").trim();
        String inviteCode = c.param("invitationcode").trim();
        // Both the SMS check and the inviter lookup run first. The branch order then decides the
        // message: empty fields, then the SMS code, then an existing phone, then an unknown invite
        // code.
        String smsError = checkSms(c, phone, c.param("encode").trim());
        Store.User inviter = store.userByInvitationCode(inviteCode);
        if (phone.isEmpty() || password.isEmpty()) {
            c.json(Json.result(false, "请填写手机号和密码", null));
        } else if (smsError != null) {
            c.json(Json.result(false, smsError, null));
        } else if (store.userByPhone(phone) != null || store.userByLoginName(phone) != null) {
            c.json(Json.result(false, "该手机号已注册", null));
        } else if (!inviteCode.isEmpty() && inviter == null) {
            c.json(Json.result(false, "邀请码不存在", null));
        } else {
            // The code is spent only on success, so a duplicate-phone or invite-code error leaves
            // it usable for a retry.
            useSms(c);
            Store.User u = new Store.User();
            u.phone = phone;
            u.loginName = phone;
            // The phone equals the session's smsPhone, which passed the 11-digit pattern, so it
            // has at least four characters; "13800138000" gives "用户8000".
            u.nickName = "用户" + phone.substring(phone.length() - 4);
            u.password = password;
            store.addUser(u);
            if (inviter != null) {
                u.inviterId = inviter.id;
                // The inviter is rewarded once, when the invited account is created.
                inviter.gold += store.settings.getIntValue("inviteRewardGold");
            }
            c.json(Json.result(true, "注册成功", null));
        }
    }

    /** ?phone=&encode=&password= (SMS session): sets a new password. */
    private static void password(BackendServer.Call c) throws Exception {
        String phone = c.param("phone").trim();
        String password = c.param("password");
        String smsError = checkSms(c, phone, c.param("encode").trim());
        Store.User u = c.store().userByPhone(phone);
        // The empty-password check comes first, so it is reported even when the code is also
        // wrong.
        if (password.isEmpty()) {
            c.json(Json.result(false, "请填写新密码", null));
        } else if (smsError != null) {
            c.json(Json.result(false, smsError, null));
        } else if (u == null) {
            c.json(Json.result(false, "该手机号未注册", null));
        } else {
            useSms(c);
            u.password = password;
            c.json(Json.result(true, "密码重置成功", null));
        }
    }

    /** ?phone=&password= */
    private static void userLogin(BackendServer.Call c) throws Exception {
        login(c, c.store().userByPhone(c.param("phone").trim()), c.param("password"), "该手机号未注册");
    }

    /** ?loginName=&password= (an account name, or a phone). */
    private static void checkLogin(BackendServer.Call c) throws Exception {
        String name = c.param("loginName").trim();
        Store.User u = c.store().userByLoginName(name);
        // An account name wins over a phone: a name equal to another user's phone logs in the
        // name's owner.
        login(c, u != null ? u : c.store().userByPhone(name), c.param("password"), "账号不存在");
    }

    private static void login(BackendServer.Call c, Store.User u, String password, String noUser) throws Exception {
        if (u == null) {
            c.json(Json.result(false, noUser, null));
        } else if (u.password == null || !u.password.equals(password)) {
            c.json(Json.result(false, "密码错误", null));
        } else {
            c.json(Json.result(true, "登录成功", userJson(u)));
        }
    }

    /** ?phone=&encode= (SMS session): logs in, and opens an account for a phone not seen before. */
    private static void thirdcheckLogin(BackendServer.Call c) throws Exception {
        String phone = c.param("phone").trim();
        String smsError = checkSms(c, phone, c.param("encode").trim());
        if (smsError != null) {
            c.json(Json.result(false, smsError, null));
            return;
        }
        // The code is spent before the lookup, so an unknown phone gets a new account with no
        // password on this same call.
        useSms(c);
        Store.User u = c.store().userByPhone(phone);
        if (u == null) {
            u = new Store.User();
            u.phone = phone;
            u.loginName = phone;
            u.nickName = "用户" + phone.substring(phone.length() - 4);
            c.store().addUser(u);
        }
        c.json(Json.result(true, "登录成功", userJson(u)));
    }

    /** POST form city, country, province, headimgurl, nickname, openid, sex, unionid: logs in, opening an account on first use. */
    private static void wxreg(BackendServer.Call c) throws Exception {
        String openId = c.param("openid").trim();
        if (openId.isEmpty()) {
            c.json(Json.result(false, "微信授权失败", null));
            return;
        }
        // The openid is the only key. The profile fields are stored at first login and never
        // updated, and such users have no phone or loginName, so userJson gives "" for those.
        Store.User u = c.store().userByOpenId(openId);
        if (u == null) {
            u = new Store.User();
            u.openId = openId;
            u.unionId = c.param("unionid");
            u.nickName = c.param("nickname");
            u.icon = c.param("headimgurl");
            u.sex = c.param("sex");
            c.store().addUser(u);
        }
        c.json(Json.result(true, "登录成功", userJson(u)));
    }

    /** ?id= : the user record (VIPDetail reads userName and member). */
    private static void getUser(BackendServer.Call c) throws Exception {
        Store.User u = c.store().userById(c.param("id"));
        c.json(u == null ? Json.fail(404, "用户不存在") : Json.ok(userJson(u)));
    }

    /** ?userId=&phone= ; with &encode= the code must match the caller's SMS session (BindPhoneNumActivity, the task tab's bind dialog). */
    private static void bindingPhone(BackendServer.Call c) throws Exception {
        Store.User u = c.store().userById(c.param("userId"));
        String phone = c.param("phone").trim();
        Store.User owner = c.store().userByPhone(phone);
        // encode is optional: without it no SMS check is made. With it, a wrong code is reported
        // before any other error.
        String smsError = c.param("encode").isEmpty() ? null : checkSms(c, phone, c.param("encode").trim());
        if (smsError != null) {
            c.json(Json.fail(400, smsError));
        } else if (u == null) {
            c.json(Json.fail(404, "用户不存在"));
        } else if (!phone.matches("1\\d{10}")) {
            c.json(Json.fail(400, "手机号格式不正确"));
        } else if (owner != null && owner != u) {
            c.json(Json.fail(400, "该手机号已被绑定"));
        } else {
            u.phone = phone;
            // The code is spent only when one was given.
            if (!c.param("encode").isEmpty()) {
                useSms(c);
            }
            // The answer has no data.result: callers read only code and msg.
            c.json(Json.obj("code", 200, "msg", "绑定成功"));
        }
    }
}
