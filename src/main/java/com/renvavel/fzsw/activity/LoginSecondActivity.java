/*
 * Signs the user in either with phone number and password or through ShareSDK's Wechat platform,
 * and caches the returned profile in VipUserCache. onClick checks that both fields are filled
 * before calling login, or starts auth for Wechat, or opens the register and forgot-password
 * screens. auth hands the outcome to MyPlatformActionListener, whose onComplete turns the platform
 * data into a parameter map for weChatLogin. Password login clears the cache, stores the profile
 * and VIP state, then returns result code 111 and closes. Wechat login writes the profile without
 * clearing and may open phone binding before closing.
 */
package com.renvavel.fzsw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.mine.BindPhoneNumActivity;
import com.renvavel.fzsw.activity.mine.ForgetPWActivity;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */

public class LoginSecondActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgTitleBack;
    private TextView tvTitle;

    /**
     * Phone and password inputs; onClick reads both afresh on every login tap and passes their
     * text unchanged to login.
     */
    private EditText etLoginPhoneNum;
    private EditText etLoginPw;
    private TextView tvLoginBtn;
    private TextView tvRegister;
    private TextView tvForgetPW;

    /**
     * Wechat login image; tapping it calls auth with Wechat.NAME.
     */
    private ImageView wxLogin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_second_layout);
        // onCreate calls initView itself, after setContentView, because every findViewById in
        // initView needs the layout inflated first.
        initView();
    }

    @Override
    protected void initView() {
        imgTitleBack = findViewById(R.id.img_titleBack);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("登录");

        etLoginPhoneNum = findViewById(R.id.et_loginPhoneNum);
        etLoginPw = findViewById(R.id.et_loginPw);
        tvLoginBtn = findViewById(R.id.tv_loginBtn);
        tvRegister = findViewById(R.id.tv_register);
        tvForgetPW = findViewById(R.id.tv_forgetPW);

        wxLogin = findViewById(R.id.imgWXLogin);

        // All five clickable views route to this activity's onClick, which tells them apart by
        // view id.
        imgTitleBack.setOnClickListener(this);
        tvLoginBtn.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgetPW.setOnClickListener(this);

        wxLogin.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each case matches one id registered in initView; any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.img_titleBack:
                finish();
                break;
            case R.id.tv_loginBtn:
                String phone = etLoginPhoneNum.getText().toString();
                String passwd = etLoginPw.getText().toString();
                // Phone is checked before password, so with both fields empty only the phone
                // prompt appears and no request is sent.
                if (StringUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(passwd)) {
                    Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
                } else {
                    login(phone, passwd);
                }
                break;
            case R.id.imgWXLogin:
                auth(Wechat.NAME);
                break;
            case R.id.tv_register:
                // Register and forgot-password screens are started without asking for a result, so
                // this screen stays open beneath them.
                Intent intent1 = new Intent(this, com.renvavel.fzsw.activity.mine.RegisterActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_forgetPW:
                Intent intent = new Intent(this, ForgetPWActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends phone and password as request parameters; the callback decides success in two steps:
     * the top-level code must be 200, then data.result must be "0". Any other code and any
     * transport error show the generic failure toast, while a non-"0" result shows the server's
     * own message.
     */
    private void login(String phoneNum, String pw) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("phone", phoneNum);
        paramsMap.put("password", pw);
        OkHttpUtils.post().url("http://203.0.113.7:8080/api/login/userLogin").params(paramsMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(LoginSecondActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info", "LoginSecondURL=" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // optInt gives 0 when code is missing or not numeric, so such a
                            // response takes the generic failure branch.
                            int code = object.optInt("code");
                            if (code == 200) {
                                JSONObject obj = object.optJSONObject("data");
                                // optString gives an empty string for a missing key, so a missing
                                // result counts as failure and missing profile fields are skipped
                                // by the isEmpty checks below.
                                String result = obj.optString("result");
                                if ("0".equals(result)) {
                                    String userId = obj.optString("userId");
                                    String userName = obj.optString("userName");
                                    obj.optString("email");
                                    String phone = obj.optString("phone");
                                    String nickName = obj.optString("nickName");
                                    String amount = obj.optString("amount");
                                    String gold = obj.optString("gold");
                                    String invitationCode = obj.optString("invitationcode");
                                    String readDate = obj.optString("readDate");
                                    String userIcon = obj.optString("userIcon");
                                    String member = obj.optString("member");
                                    VipUserCache vipUserCache = new VipUserCache(LoginSecondActivity.this);
                                    // The cache is cleared before writing so that values left by a
                                    // previous account do not survive when this response omits a
                                    // field.
                                    vipUserCache.clean();
                                    // Each field is stored only when non-empty; an omitted field
                                    // therefore stays as clean() left it instead of being written
                                    // as an empty string.
                                    if (!TextUtils.isEmpty(userId)) {
                                        vipUserCache.setUserId(userId);
                                    }
                                    if (!TextUtils.isEmpty(userName)) {
                                        vipUserCache.setUserName(userName);
                                    }
                                    if (!TextUtils.isEmpty(nickName)) {
                                        vipUserCache.setNickName(nickName);
                                    }
                                    if (!TextUtils.isEmpty(userIcon)) {
                                        vipUserCache.setUserIcon(userIcon);
                                    }

                                    if (!TextUtils.isEmpty(amount)) {
                                        vipUserCache.setUserAmount(amount);
                                    }
                                    if (!TextUtils.isEmpty(gold)) {
                                        vipUserCache.setUserGold(gold);
                                    }
                                    if (!TextUtils.isEmpty(invitationCode)) {
                                        vipUserCache.setUserInvitationCode(invitationCode);
                                    }
                                    if (!TextUtils.isEmpty(readDate)) {
                                        vipUserCache.setUserReadDate(readDate);
                                    }
                                    if (!TextUtils.isEmpty(phone)) {
                                        vipUserCache.setUserPhone(phone);
                                    }

                                    vipUserCache.getUserPhone();

                                    //设置会员信息
                                    if (!StringUtils.isEmpty(member)) {
                                        long vipTime = Long.parseLong(member);
                                        if (System.currentTimeMillis() > vipTime) {
                                            AppConfig.getInstance().isVip = false;
                                            vipUserCache.setIsVIP(false);
                                        } else {
                                            AppConfig.getInstance().isVip = true;
                                            vipUserCache.setIsVIP(true);
                                        }
                                    }

                                    // Result code 111 is set before finish so an activity that
                                    // started this one for a result receives it; LongInActivity
                                    // uses the same code on success.
                                    setResult(111);
                                    finish();
                                } else {
                                    // The failure message is read from data, not from the
                                    // top-level object.
                                    String message = obj.optString("message");
                                    Toast.makeText(LoginSecondActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(LoginSecondActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * @param name 授权登录的平台
     */
    void auth(String name) {
        // If the platform already holds a valid authorization, removeAccount(true) clears it so
        // the user goes through authorization again instead of reusing the stored account.
        Platform plat = ShareSDK.getPlatform(name);
        if (plat.isAuthValid()) {
            Log.i("info", "isAuthValid");
            plat.removeAccount(true);
        }
        // The listener is set before showUser, because showUser starts the authorization whose
        // outcome is reported to it.
        plat.setPlatformActionListener(new MyPlatformActionListener(name));
        plat.SSOSetting(false);// true表示不使用SSO方式授权
        //获取详细的用户信息
        plat.showUser(null);
    }


    /**
     * Parameter names for the Wechat registration request; weChatLogin reads the openid back out
     * of the map by WECHAT_OPENID.
     */
    public static final String WECHAT_OPENID = "openid";
    public static final String WECHAT_UNIONID = "unionid";
    public static final String WECHAT_NICKNAME = "nickname"; // 用户昵称
    public static final String WECHAT_HEADIMGURL = "headimgurl"; // 用户头像
    public static final String WECHAT_SEX = "sex"; // 用户性别
    public static final String WECHAT_PROVINCE = "province"; // 用户个人资料填写的省份
    public static final String WECHAT_CITY = "city"; // 用户个人资料填写的城市
    public static final String WECHAT_COUNTRY = "country"; // 用户所在国家

    /**
     * 微信SDK授权回调
     */
    class MyPlatformActionListener implements PlatformActionListener {

        /**
         * Platform name handed in by auth.
         */
        String mName;

        public MyPlatformActionListener(String name) {
            mName = name;
        }

        // 授权成功的回调
        @Override
        public void onComplete(final Platform platform, int action,
                               HashMap<String, Object> hashMap) {
            // db is captured as final so the Runnable can still read it after onComplete has
            // returned.
            final PlatformDb db = platform.getDb();//db可以获取第三方返回来的数据
            Log.i("info", "微信授权成功");
            // Map building and the request start are moved onto the UI thread through
            // runOnUiThread.
            LoginSecondActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //从微信获取要的数据
                    HashMap<String, String> paramsMap = new HashMap<String, String>();
                    // City, country and province are sent as empty strings; only icon, nickname,
                    // openid, gender and unionid come from the platform data.
                    paramsMap.put(WECHAT_CITY, "");
                    paramsMap.put(WECHAT_COUNTRY, "");
                    paramsMap.put(WECHAT_PROVINCE, "");
                    paramsMap.put(WECHAT_HEADIMGURL, db.get("icon"));
                    paramsMap.put(WECHAT_NICKNAME, db.get("nickname"));
                    paramsMap.put(WECHAT_OPENID, db.get("openid"));
                    // Platform gender "0" becomes sex "2"; any other value, for example "1",
                    // becomes "1".
                    String gender = "1";
                    if (db.get("gender").equals("0")) {
                        gender = "2";
                    }
                    paramsMap.put(WECHAT_SEX, gender);
                    paramsMap.put(WECHAT_UNIONID, db.get("unionid"));
                    weChatLogin(paramsMap);
                }
            });
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            // Errors and cancellation are only logged; no toast is shown and the screen stays
            // open.
            Log.i("info", "登录错误：" + throwable.toString());
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Log.i("info", "登录取消");
        }
    }

    /**
     * 请求网络获取登录参数
     */
    private void weChatLogin(HashMap<String, String> paramsMap) {
        // openId is taken before the request so the callback can pass it to the phone binding
        // screen.
        final String openId = paramsMap.get(WECHAT_OPENID);

        OkHttpUtils.post().url("http://203.0.113.7:8080/api/login/wxreg").params(paramsMap)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "WeChatLoginURLError=" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "WeChatLoginURL=" + response);

                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    // A non-200 code, a result other than "0" and a transport error are only
                    // logged, leaving this screen open.
                    if (code == 200) {
                        JSONObject obj = object.optJSONObject("data");
                        String result = obj.optString("result");
                        String userId = obj.optString("userId");
                        String userName = obj.optString("userName");
                        obj.optString("email");
                        String phone = obj.optString("phone");
                        String nickName = obj.optString("nickName");
                        String amount = obj.optString("amount");
                        String gold = obj.optString("gold");
                        String invitationCode = obj.optString("invitationcode");
                        String readDate = obj.optString("readDate");
                        String userIcon = obj.optString("userIcon");

                        // Unlike password login, the cache is not cleared here, so fields absent
                        // from this response keep earlier values, and member is not read, so VIP
                        // state is left unchanged.
                        VipUserCache vipUserCache = new VipUserCache(LoginSecondActivity.this);
                        if ("0".equals(result)) {
                            if (!TextUtils.isEmpty(userId)) {
                                vipUserCache.setUserId(userId);
                            }
                            if (!TextUtils.isEmpty(userName)) {
                                vipUserCache.setUserName(userName);
                            }
                            if (!TextUtils.isEmpty(nickName)) {
                                vipUserCache.setNickName(nickName);
                            }
                            if (!TextUtils.isEmpty(userIcon)) {
                                vipUserCache.setUserIcon(userIcon);
                            }

                            if (!TextUtils.isEmpty(amount)) {
                                vipUserCache.setUserAmount(amount);
                            }
                            if (!TextUtils.isEmpty(gold)) {
                                vipUserCache.setUserGold(gold);
                            }
                            if (!TextUtils.isEmpty(invitationCode)) {
                                vipUserCache.setUserInvitationCode(invitationCode);
                            }
                            if (!TextUtils.isEmpty(readDate)) {
                                vipUserCache.setUserReadDate(readDate);
                            }

                            // With no phone in the response the binding screen opens with the
                            // openid; finish runs in both cases and no result code is set.
                            if (TextUtils.isEmpty(phone)) {//手机号为空跳转到绑定手机号页面
                                BindPhoneNumActivity.start(mActivity, openId);
                            }
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
