/*
 * Runs the login screen, which offers two ways to sign in: a phone number with an SMS code, or
 * WeChat authorization. For the SMS path, tapping "get code" starts a 60-second countdown and
 * sends a GET that requests the code. Tapping login then POSTs the phone number and code. Both
 * requests go through clients that share one cookie map, so the login is sent with the session
 * cookie that the code request received. For the WeChat path, ShareSDK authorizes the user and
 * returns their profile, which is then posted to a registration endpoint. Both paths parse the
 * same JSON shape, copy the non-empty user fields into VipUserCache, and finish with result code
 * 111.
 */
package com.renvavel.fzsw.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.VipUserCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click itself; initView registers this activity as the listener for the back arrow,
 * the get-code text, the login button and the WeChat icon.
 */
public class LoginNewActivity extends BaseActivity implements View.OnClickListener{
    private ImageView imgTitleBack;
    private TextView tvTitle;
    private EditText etLoginPhoneNum;//输入手机号
    private TextView tvGetCode;//获取验证码
    private EditText etLoginCode;//输入验证码
    private TextView tvLoginBtn;//登录按钮
    private ImageView wxLogin;//微信登录按钮
    /**
     * Set only when the get-code button is tapped, so the login request sends the number as it was
     * then, not what the phone field holds at login time; it stays null if login is tapped before
     * any code was requested.
     */
    private String currentPhone;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new_layout);
        // Must run after setContentView, because initView looks up views in the inflated layout.
        initView();
    }

    @Override
    protected void initView() {
        imgTitleBack = findViewById(R.id.img_titleBack);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("登录");
        etLoginPhoneNum = findViewById(R.id.et_loginPhoneNum);
        tvGetCode = findViewById(R.id.tv_getCode);
        etLoginCode = findViewById(R.id.et_loginCode);
        tvLoginBtn = findViewById(R.id.tv_loginBtn);
        wxLogin = findViewById(R.id.imgWXLogin);

        imgTitleBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvLoginBtn.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Picks the action from the id of the clicked view; ids not listed here fall through with
        // no effect.
        switch (v.getId()) {
            case R.id.img_titleBack:
                finish();
                break;
            case R.id.tv_getCode:
                currentPhone = etLoginPhoneNum.getText().toString();
                // An empty field shows a toast and starts neither the timer nor the request; only
                // emptiness is checked, not the length or format of the number.
                if (TextUtils.isEmpty(currentPhone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // The countdown starts before the request is sent and regardless of whether it
                    // succeeds, so the button stays locked for the full minute even if the request
                    // fails.
                    startCount();
                    getVerifyCode(currentPhone);
                }
                break;
            case R.id.tv_loginBtn:
                // The code is sent as typed, even if empty; its only check is the server's reply.
                String code = etLoginCode.getText().toString();
                postMsgCode(currentPhone, code);
                break;
            case R.id.imgWXLogin://微信登录
                auth(Wechat.NAME);
                break;
        }
    }

    //倒计时方法
    private void startCount(){
        // Counts down 60000 ms in 1000 ms steps. Integer division gives whole seconds, so a tick
        // at l = 59987 shows "已发送(59)".
        CountDownTimer countDownTimer = new CountDownTimer(60*1000, 1000) {
            @Override
            public void onTick(long l) {
                // The button is disabled again on every tick, so repeated taps cannot start
                // overlapping timers while one is running.
                tvGetCode.setEnabled(false);
                tvGetCode.setText("已发送(" + l/1000 + ")");
            }

            @Override
            public void onFinish() {
                // Re-enables the button and changes its label, so the user can request a fresh
                // code.
                tvGetCode.setEnabled(true);
                tvGetCode.setText("重新获取");
            }
        };

        countDownTimer.start();

    }

    //登录和获取验证码共用同一份cookie，以保持同一session
    private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();
    //获取验证码方法
    private void getVerifyCode(String phoneNum) {
        //给okhttpclient添加cookie管理功能
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            // Stores cookies under one fixed key whatever the response URL, replacing any earlier
            // list. Because cookieStore is an activity field, the client built in postMsgCode
            // reads the same entry.
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                cookieStore.put(HttpUrl.parse("http://203.0.113.1:8080/"), cookies);
                for (Cookie cookie : cookies) {
                    System.out.println("cookie Name:" + cookie.name());
                    System.out.println("cookie Path:" + cookie.path());
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // Reads from the same fixed key that saveFromResponse wrote to, so every request
                // to the server carries the last cookies received.
                List<Cookie> cookies = cookieStore.get(HttpUrl.parse("http://203.0.113.1:8080/"));
                if(cookies == null){
                    System.out.println("没加载到cookie");
                }
                // Returns an empty list rather than null when nothing was stored yet, e.g. for the
                // first code request.
                return cookies != null ? cookies : new ArrayList<>();
            }
        }).build();
        //获取验证码
        String url = String.format("http://203.0.113.1:8080/api/login/sendMessagePSW?phone=%s", phoneNum);
        Request request = new Request.Builder().get().url(url).build();

        Call call = client.newCall(request);
        // enqueue runs the call on OkHttp's background threads, so neither callback may touch
        // views directly.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in responseStr for logging and
                // parsing.
                String responseStr = response.body().string();
                Log.i("info", "responseStr22="+responseStr);
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    jsonObject.optInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the login as a form POST with fields phone and encode. It builds its own client, but
     * its cookie jar reads cookieStore, so the session cookie from getVerifyCode is attached.
     */
    private void postMsgCode(String phoneNum, String msgCode) {
        //给okhttpclient添加cookie管理功能
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                cookieStore.put(HttpUrl.parse("http://203.0.113.1:8080/"), cookies);
                for (Cookie cookie : cookies) {
                    System.out.println("cookie Name:" + cookie.name());
                    System.out.println("cookie Path:" + cookie.path());
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(HttpUrl.parse("http://203.0.113.1:8080/"));
                if(cookies == null){
                    System.out.println("没加载到cookie");
                }
                return cookies != null ? cookies : new ArrayList<>();
            }
        }).build();
        //登录
        String url = "http://203.0.113.1:8080/api/login/thirdcheckLogin";
        // String.valueOf turns a null phone into the text "null" instead of failing.
        FormBody body = new FormBody.Builder().add("phone", String.valueOf(phoneNum)).add("encode", msgCode).build();
        Request request = new Request.Builder().post(body).url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info", "fail=="+e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                Log.i("info", "responseStr="+responseStr);
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // optInt returns 0 when "code" is missing or not a number, so such replies
                    // take no action.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                        String result = jsonObject2.optString("result");
                        String userId = jsonObject2.optString("userId");
                        String userName = jsonObject2.optString("userName");
                        String email = jsonObject2.optString("email");
                        String phone = jsonObject2.optString("phone");
                        String nickName = jsonObject2.optString("nickName");
                        String amount = jsonObject2.optString("amount");
                        String gold = jsonObject2.optString("gold");
                        String invitationCode = jsonObject2.optString("invitationcode");
                        String readDate = jsonObject2.optString("readDate");
                        String userIcon = jsonObject2.optString("userIcon");

                        VipUserCache vipUserCache = new VipUserCache(LoginNewActivity.this);
                        // Only a result of "0" counts as a successful login; any other value, or a
                        // missing one (optString gives ""), leaves the cache and screen unchanged.
                        if ("0".equals(result)) {
                            // Each field is written only when non-empty, so a value left out of
                            // the reply keeps whatever VipUserCache held before.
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

                            // Result code 111 tells the launching screen that login succeeded, and
                            // finishing returns control to it.
                            setResult(111);
                            finish();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //微信登录
    public static final String WECHAT_OPENID ="openid";
    /**
     * Form field names for the WeChat registration request; weChatLogin posts them filled from the
     * ShareSDK profile.
     */
    public static final String WECHAT_NICKNAME = "nickname";
    public static final String WECHAT_SEX = "sex";
    public static final String WECHAT_PROVINCE = "province";
    public static final String WECHAT_CITY = "city";
    public static final String WECHAT_COUNTRY = "country";
    public static final String WECHAT_HEADIMGURL = "headimgurl";
    public static final String WECHAT_UNIONID = "unionid";
    /**
     * Called with Wechat.NAME from the WeChat icon; the outcome arrives only through
     * MyPlatformActionListener.
     */
    void auth(String name) {
        Platform platform = ShareSDK.getPlatform(name);
        // A saved authorization is removed first, so each tap goes through WeChat authorization
        // again instead of reusing an old token.
        if(platform.isAuthValid()){
            Log.i("info", "isAuthValid");
            //如果授权就删除授权资料
            platform.removeAccount(true);
        }
        // The listener must be set before showUser, because showUser delivers its result to this
        // listener.
        platform.setPlatformActionListener(new MyPlatformActionListener(name));
        platform.SSOSetting(false);
        //获取用户资料
        platform.showUser(null);
    }

    //授权回调
    class MyPlatformActionListener implements PlatformActionListener {
        String mName;

        public MyPlatformActionListener(String name){
            this.mName = name;
        };

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // PlatformDb holds the profile that ShareSDK stored after authorization, read by key
            // below.
            final PlatformDb db = platform.getDb();
            Log.i("info", "从微信哪里获取的数据为："+db.getUserId());
            // ShareSDK may call back off the main thread, so building the parameters and starting
            // the login request are moved onto the UI thread.
            LoginNewActivity.this.runOnUiThread(new Runnable() {//回到主线程
                @Override
                public void run() {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    // City, country and province are always sent empty, while the other fields
                    // come from the stored profile.
                    paramsMap.put(WECHAT_CITY, "");
                    paramsMap.put(WECHAT_COUNTRY, "");
                    paramsMap.put(WECHAT_PROVINCE, "");
                    paramsMap.put(WECHAT_HEADIMGURL, db.get("icon"));
                    paramsMap.put(WECHAT_NICKNAME, db.get("nickname"));
                    paramsMap.put(WECHAT_OPENID, db.get("openid"));
                    // Maps the profile gender to the form value: "0" gives "2", any other value
                    // gives "1"; a missing gender would make equals fail with a
                    // NullPointerException.
                    String value = "1";
                    if( db.get("gender").equals("0")){
                        value = "2";
                    }
                    paramsMap.put(WECHAT_SEX, value);
                    paramsMap.put(WECHAT_UNIONID, db.get("unionid"));
                    //调用微信登录接口
                    weChatLogin(paramsMap);
                }
            });
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Log.i("info", "登录错误："+throwable.toString());
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Log.i("info", "登录取消");
        }
    }

    //调用微信登录实现
    private void weChatLogin(HashMap<String, String> paramsMap){
        OkHttpUtils.post().url("http://203.0.113.1:8080/api/login/wxreg").params(paramsMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged; the user sees no message and stays on this screen.
                Log.i("info", "WeChatLoginURLError="+e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "WeChatLoginURL="+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Same rule as the phone login: only code 200 leads to reading the data
                    // object; any other code is ignored silently.
                    if (code == 200) {
                        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                        String result = jsonObject2.optString("result");
                        String userId = jsonObject2.optString("userId");
                        String userName = jsonObject2.optString("userName");
                        String email = jsonObject2.optString("email");
                        String phone = jsonObject2.optString("phone");
                        String nickName = jsonObject2.optString("nickName");
                        String amount = jsonObject2.optString("amount");
                        String gold = jsonObject2.optString("gold");
                        String invitationCode = jsonObject2.optString("invitationcode");
                        String readDate = jsonObject2.optString("readDate");
                        String userIcon = jsonObject2.optString("userIcon");

                        VipUserCache vipUserCache = new VipUserCache(LoginNewActivity.this);
                        // A result other than "0" leaves the cache untouched and the activity
                        // open.
                        if ("0".equals(result)) {
                            // As in postMsgCode, empty fields are skipped, so earlier cached
                            // values stay in place.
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

                            // Reports success with the same result code, 111, as the SMS login, so
                            // the caller cannot tell which path was used.
                            setResult(111);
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
