/*
 * Binds a phone number to the logged-in user in two steps over one shared HTTP client. Tapping the
 * code button stores the number in currentPhone, checks it, starts a 60-second countdown and asks
 * the server to send an SMS. Tapping confirm sends the user id, that phone and the typed code.
 * Both requests carry the same cookies, so the binding reaches the session in which the code was
 * sent. On a 200 reply the phone is saved to VipUserCache and the screen closes.
 */
package com.renvavel.fzsw.activity.mine;

import android.content.Context;
import android.content.Intent;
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

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.utils.ValidUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * After a WeChat login whose account has no phone: binds a phone, confirmed by an SMS code, to the
 * logged-in user.
 */
public class BindPhoneNumActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgTitleBack;
    private TextView tvTitle;
    private EditText etLoginPhoneNum;
    private EditText etLoginCode;
    private TextView tvGetCode;
    private TextView tvSureBind;
    /**
     * Set on every tap of the code button, before the number is checked; the binding sends this
     * value, not the field, so editing the field afterwards does not change which number is bound.
     */
    private String currentPhone;

    /**
     * Static, so every instance and the public client share one store for the life of the process.
     */
    private static final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

    /**
     * The SMS code and the binding share one server session through these cookies (the task tab's
     * bind dialog sends its code and binding through it too).
     */
    public static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    // Stored under one fixed key whatever the response's url, so each response's
                    // cookies replace the whole saved list.
                    cookieStore.put(HttpUrl.parse("http://203.0.113.7:8080/"), cookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> cookies = cookieStore.get(HttpUrl.parse("http://203.0.113.7:8080/"));
                    // An empty list when nothing has been saved yet.
                    return cookies == null ? new ArrayList<Cookie>() : cookies;
                }
            }).build();

    /**
     * Puts the login's openId in the intent as "openId".
     */
    public static void start(Context context, String openId) {
        Intent intent = new Intent(context, BindPhoneNumActivity.class);
        intent.putExtra("openId", openId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_layout);
    }

    @Override
    protected void initView() {
        imgTitleBack = (ImageView) findViewById(R.id.img_titleBack);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("绑定手机号");
        etLoginPhoneNum = (EditText) findViewById(R.id.et_loginPhoneNum);
        etLoginCode = (EditText) findViewById(R.id.et_loginCode);
        tvGetCode = (TextView) findViewById(R.id.tv_getCode);
        tvSureBind = (TextView) findViewById(R.id.tv_sureBind);
        imgTitleBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvSureBind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getCode:
                currentPhone = etLoginPhoneNum.getText().toString();
                if (!ValidUtils.isMobileNO(currentPhone)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts before the request is sent, whatever its outcome.
                startCount();
                request(HttpUrl.parse("http://203.0.113.7:8080/api/login/sendMessagePSW").newBuilder()
                        .addQueryParameter("phone", currentPhone)
                        .build(), false);
                break;
            case R.id.tv_sureBind:
                String msgCode = etLoginCode.getText().toString();
                // An empty currentPhone means no code was requested on this screen yet; the same
                // toast covers a missing code.
                if (TextUtils.isEmpty(currentPhone) || TextUtils.isEmpty(msgCode)) {
                    Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: userId comes from VipUserCache, phone is the number given to the code
                // request, and encode is the typed code.
                request(HttpUrl.parse("http://203.0.113.7:8080/api/customtask/bindingPhone").newBuilder()
                        .addQueryParameter("userId", new VipUserCache(this).getUserId())
                        .addQueryParameter("phone", currentPhone)
                        .addQueryParameter("encode", msgCode)
                        .build(), true);
                break;
            case R.id.img_titleBack:
                finish();
                break;
        }
    }

    private void startCount() {
        // 60 seconds with a tick every second; the button stays disabled until onFinish, and with
        // 42,500 ms left it reads "已发送(42)".
        new CountDownTimer(60 * 1000, 1000) {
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

    /**
     * Sends the code request, or the binding; a bound phone is kept in VipUserCache.
     */
    private void request(HttpUrl url, final boolean bind) {
        // enqueue runs the callbacks on OkHttp's worker thread, which is why toasts go through
        // showToast.
        okHttpClient.newCall(new Request.Builder().get().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast(bind ? "绑定失败" : "发送失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in responseStr.
                String responseStr = response.body().string();
                Log.i("info", "BindPhoneURL=" + responseStr);
                // For the code request the reply is only logged, whatever its code.
                if (!bind) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(responseStr);
                    // The server's msg is shown for success and failure alike.
                    showToast(object.optString("msg"));
                    if (object.optInt("code") == 200) {
                        new VipUserCache(BindPhoneNumActivity.this).setUserPhone(currentPhone);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showToast(final String msg) {
        // Toasts have to be shown from the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BindPhoneNumActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
