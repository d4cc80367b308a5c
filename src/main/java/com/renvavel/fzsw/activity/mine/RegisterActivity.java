/*
 * Lets a user register with a phone number, an SMS code, a password typed twice and an optional
 * invitation code, using OkHttp calls to one fixed server. Tapping get-code starts a 60-second
 * countdown on that button and sends the phone number in a GET request. Tapping register checks
 * the fields and posts a form. Both requests go through cookie jars that read and write the shared
 * cookieStore under one fixed key, so cookies saved from the code request are sent back with the
 * registration. Registration replies arrive on an OkHttp worker thread and reach the screen as
 * toasts through the main-thread handler.
 */
package com.renvavel.fzsw.activity.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.util.StringUtils;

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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgTitleBack;
    private TextView tvTitle;
    private EditText etLoginPhoneNum;
    private EditText etLoginCode;
    private EditText etInputPw;
    private EditText etSurePw;
    private EditText etInviteCode;

    private TextView tvGetCode;
    private TextView tvSureRegister;
    /**
     * Set only when a code is requested; registration sends this value rather than re-reading the
     * phone field, so editing the field after requesting a code does not change the number that is
     * posted.
     */
    private String currentPhone;

    /**
     * Shared by the cookie jars of both clients; each save replaces the whole list under a single
     * base-URL key, whichever URL set the cookies.
     */
    private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
    }

    @Override
    protected void initView() {
        imgTitleBack = (ImageView) findViewById(R.id.img_titleBack);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("注册");
        etLoginPhoneNum = (EditText) findViewById(R.id.et_loginPhoneNum);
        tvGetCode = (TextView) findViewById(R.id.tv_getCode);
        etLoginCode = (EditText) findViewById(R.id.et_loginCode);
        etInputPw = (EditText) findViewById(R.id.et_input_pw);
        etSurePw = (EditText) findViewById(R.id.et_sure_pw);
        etInviteCode = (EditText) findViewById(R.id.et_inviteCode);
        tvSureRegister = (TextView) findViewById(R.id.tv_sureRegister);
        tvGetCode.setOnClickListener(this);
        tvSureRegister.setOnClickListener(this);
        imgTitleBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_getCode:
                // The number is captured here so the later registration call can reuse it.
                currentPhone = etLoginPhoneNum.getText().toString();
                if (TextUtils.isEmpty(currentPhone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts before the request is sent and does not depend on the
                // reply, so the button stays locked for the full minute even if sending fails.
                startCount();
                getVerifyCode(currentPhone);
                break;
            case R.id.tv_sureRegister:
                String msgCode = etLoginCode.getText().toString();
                String passWd = etInputPw.getText().toString();
                String surePW = etSurePw.getText().toString();
                String inviteCode = etInviteCode.getText().toString();

                // Checks run in order (code, then both password fields, then that they match), and
                // the first failure shows a toast and returns without sending anything; the
                // invitation code is not checked, so an empty one is posted as an empty value.
                if (StringUtils.isEmpty(msgCode)) {
                    Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (StringUtils.isEmpty(passWd)||StringUtils.isEmpty(surePW)) {
                        Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        if(!passWd.equals(surePW)){
                            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    postMsgCode(currentPhone, msgCode, passWd,inviteCode);
                }
                break;
            case R.id.img_titleBack:
                finish();
                break;
            default:
                break;
        }
    }

    private void startCount() {
        // Runs for 60,000 ms, ticking every 1,000 ms; each tick keeps the button disabled and
        // shows whole seconds left, e.g. 42,300 ms left gives 42 by integer division. onFinish
        // re-enables it.
        CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setEnabled(false);
                tvGetCode.setText("已发送(" + (millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                tvGetCode.setEnabled(true);
                tvGetCode.setText("重新获取");
            }
        }.start();
    }

    private void getVerifyCode(String phoneNum) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // The response URL is ignored: cookies from any host and path are filed
                        // under the same key and overwrite what was stored before.
                        cookieStore.put(HttpUrl.parse("http://203.0.113.7:8080/"), cookies);
                        for (Cookie cookie : cookies) {
                            System.out.println("cookie Name:" + cookie.name());
                            System.out.println("cookie Path:" + cookie.path());
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(HttpUrl.parse("http://203.0.113.7:8080/"));
                        if (cookies == null) {
                            System.out.println("没加载到cookie");
                        }
                        // An empty list instead of null means OkHttp simply adds no Cookie header
                        // when nothing has been saved yet.
                        return cookies == null ? new ArrayList<Cookie>() : cookies;
                    }
                }).build();
        // HttpUrl's builder encodes the phone number as the query parameter.
        String url = HttpUrl.parse("http://203.0.113.7:8080/api/login/sendMessagePSW").newBuilder()
                .addQueryParameter("phone", phoneNum)
                .build().toString();
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        final Call call = okHttpClient.newCall(request);
        // enqueue returns at once; the callbacks below run later on an OkHttp worker thread, not
        // the UI thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string for both logging and
                // JSON parsing.
                final String responseStr = response.body().string();
                Log.i("info", "responseStr22=" + responseStr);
                try {
                    JSONObject object = new JSONObject(responseStr);
                    int code = object.optInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void postMsgCode(String phoneNum, String msgCode, String passWD,String inviteCode) {
        // A new client is built, but its jar reads the same cookieStore, which is how the cookies
        // saved by getVerifyCode reach this request.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cookieStore.put(HttpUrl.parse("http://203.0.113.7:8080/"), cookies);
                        for (Cookie cookie : cookies) {
                            System.out.println("cookie Name:" + cookie.name());
                            System.out.println("cookie Path:" + cookie.path());
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(HttpUrl.parse("http://203.0.113.7:8080/"));
                        if (cookies == null) {
                            System.out.println("没加载到cookie");
                        }
                        return cookies == null ? new ArrayList<Cookie>() : cookies;
                    }
                }).build();
        String url = "http://203.0.113.7:8080/api/login/registeredUser";
        // Form field names are what the registration endpoint receives; String.valueOf makes the
        // phone a string even if currentPhone was never set.
        FormBody body = new FormBody.Builder()
                .add("phone", String.valueOf(phoneNum))
                .add("encode", msgCode)
                .add("password", passWD)
                .add("invitationcode", inviteCode)
                .build();
        Request request = new Request.Builder()
                .post(body)
                .url(url)
                .build();

        final Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info", "fail==" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseStr = response.body().string();
                Log.i("info", "responseStr=" + responseStr);
                try {
                    JSONObject object = new JSONObject(responseStr);
                    // Only code 200 reads data.result and data.message: the message is always
                    // shown, and result "0" also closes the screen. Any other code shows a generic
                    // failure toast. Unparseable JSON only prints a stack trace, so the user sees
                    // nothing.
                    int code = object.optInt("code");
                    if (code == 200) {
                        JSONObject jsonObject = object.optJSONObject("data");
                        String result = jsonObject.optString("result");
                        String message = jsonObject.optString("message");
                        // Toasts must be shown on the main thread, so the text is handed to the
                        // handler instead of being shown from this worker thread.
                        Message msg = new Message();
                        msg.obj = message;
                        handler.sendMessage(msg);
                        if ("0".equals(result)) {
                            finish();
                        }
                    } else {
                        Message msg = new Message();
                        msg.obj = "注册失败";
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread building the
     * activity, the main thread. Returning false lets Handler's own handleMessage run as well,
     * which does nothing here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String m = (String) msg.obj;
            Toast.makeText(RegisterActivity.this, m, Toast.LENGTH_SHORT).show();
            return false;
        }
    });
}
