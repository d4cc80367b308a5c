/*
 * Lets a user reset a forgotten password by phone. Tapping the get-code button saves the phone
 * number, starts a 60-second countdown on that button and sends a GET request for an SMS code.
 * Tapping the confirm button checks the two password fields and the code field, then POSTs phone,
 * code and new password. Each request builds its own OkHttp client, and both cookie jars read and
 * write the shared cookieStore map under one fixed key, so cookies set by the code request are
 * sent again with the reset request. The reset reply arrives on OkHttp's callback thread, and its
 * text reaches the screen as a toast through handler.
 */
package com.renvavel.fzsw.activity.mine;

import android.net.Uri;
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
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPWActivity extends BaseActivity implements View.OnClickListener {


    private ImageView imgTitleBack;
    private TextView tvTitle;

    /**
     * Inputs for phone, new password, repeated password and SMS code, looked up in initView.
     */
    private EditText etLoginPhoneNum, etInputPw, etSurePw, etLoginCode;
    /**
     * 获取验证码
     */
    private TextView tvGetCode;

    /**
     * 确认修改密码
     */
    private TextView tvSureChangePW;

    /**
     * Phone saved when a code is requested; the reset request uses this value rather than the
     * phone field's current text, and it stays null until the get-code button has been tapped.
     */
    private String currentPhone;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_forget_pw_layout);

    }


    @Override
    protected void initView() {
        imgTitleBack = findViewById(R.id.img_titleBack);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("忘记密码");

        etLoginPhoneNum = findViewById(R.id.et_loginPhoneNum);
        etInputPw = findViewById(R.id.et_input_pw);
        etSurePw = findViewById(R.id.et_sure_pw);

        tvGetCode = findViewById(R.id.tv_getCode);
        etLoginCode = findViewById(R.id.et_loginCode);

        tvSureChangePW = findViewById(R.id.tv_sureChangePW);

        // All three clickable views share onClick, which dispatches on the view id.
        tvGetCode.setOnClickListener(this);
        tvSureChangePW.setOnClickListener(this);
        imgTitleBack.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.tv_getCode:
                // Assigned before the empty check, so tapping with an empty field still overwrites
                // a previously saved phone.
                currentPhone = etLoginPhoneNum.getText().toString();
                if (TextUtils.isEmpty(currentPhone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts before the request is sent and does not depend on its
                // result, so the button stays disabled for the full 60 seconds.
                startCount();
                getVerifyCode(currentPhone);

                break;

            case R.id.img_titleBack:
                finish();
                break;

            case R.id.tv_sureChangePW:
                String code = etLoginCode.getText().toString();
                String inputPw = etInputPw.getText().toString();
                String surePw = etSurePw.getText().toString();

                // Checks run in order: both passwords filled, both equal, then code filled. The
                // first failing check shows its toast and returns, so each tap shows at most one
                // message.
                if (StringUtils.isEmpty(inputPw) || StringUtils.isEmpty(surePw)) {
                    Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!inputPw.equals(surePw)) {
                    Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtils.isEmpty(code)) {
                    Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                postMsgCode(currentPhone, code, inputPw);
                break;

        }

    }

    /**
     * Each call creates and starts a new timer that ticks once per second for 60 seconds. onTick
     * keeps the button disabled and shows the seconds left, and onFinish enables it again with a
     * retry label.
     */
    private void startCount() {
        //倒计时60秒，一次1秒
        CountDownTimer time = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setEnabled(false);
                // Integer division drops the fraction: with 42,500 ms left the label shows 42.
                tvGetCode.setText("已发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                tvGetCode.setEnabled(true);
                tvGetCode.setText("重新获取");
            }
        };
        time.start();
    }

    /**
     * Shared by the cookie jars of both requests. Every save replaces the whole list under one
     * fixed key, whatever URL the cookies came from, so only the latest response's cookies are
     * kept.
     */
    private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

    //获取验证码
    private void getVerifyCode(String phoneNum) {
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cookieStore.put(HttpUrl.parse("http://203.0.113.7:8080/"), cookies);

                        for (Cookie c : cookies) {
                            System.out.println("cookie Name:" + c.name());
                            System.out.println("cookie Path:" + c.path());
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(HttpUrl.parse("http://203.0.113.7:8080/"));
                        if (cookies == null) {
                            System.out.println("没加载到cookie");
                        }
                        // Returns an empty list when nothing is stored, so the request goes out
                        // without cookies instead of passing null to OkHttp.
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                })
                .build();
        // The phone is URL-encoded so characters such as + or spaces survive in the query string.
        String url = String.format("http://203.0.113.7:8080/api/login/sendMessagePSW?phone=%s", Uri.encode(phoneNum));
        Request request = new Request.Builder().get().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as text on OkHttp's worker thread; the body can be read
                // this way only once.
                String responseStr = response.body().string();
                Log.i("info", "responseStr22=" + responseStr);
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    int status = jsonObject.optInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Created when the activity is constructed, so it runs on the main thread's looper. Messages
     * sent from OkHttp callback threads are shown as toasts on the UI thread, and msg.obj must
     * hold a String.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String m = (String) msg.obj;
            Toast.makeText(ForgetPWActivity.this, m, Toast.LENGTH_SHORT).show();
            return false;
        }
    });

    //修改密码
    private void postMsgCode(String phoneNum, String code, String passWD) {
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cookieStore.put(HttpUrl.parse("http://203.0.113.7:8080/"), cookies);

                        for (Cookie c : cookies) {
                            System.out.println("cookie Name:" + c.name());
                            System.out.println("cookie Path:" + c.path());
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(HttpUrl.parse("http://203.0.113.7:8080/"));
                        if (cookies == null) {
                            System.out.println("没加载到cookie");
                        }
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                })
                .build();
        String url = "http://203.0.113.7:8080/api/login/password";
        // The SMS code is sent under the form key "encode", next to phone and password.
        FormBody body = new FormBody.Builder().add("phone", String.valueOf(phoneNum)).add("encode", code).add("password", passWD).build();
        Request request = new Request.Builder().post(body).url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info", "fail==" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                Log.i("info", "responseStr=" + responseStr);
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // An outer code of 200 means the server handled the request. The reset outcome
                    // is in data.result and the text to show is in data.message.
                    int status = jsonObject.optInt("code");
                    if (status == 200) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        String result = jsonObject1.optString("result");
                        String message = jsonObject1.optString("message");
                        Message msg = new Message();
                        msg.obj = message;
                        handler.sendMessage(msg);
                        // Only result "0" closes the screen after the message is queued; any other
                        // result keeps the form open with the server's message shown.
                        if ("0".equals(result)) {
                            finish();
                        }
                    } else {
                        // Any outer code other than 200 shows a fixed failure text instead of a
                        // server message.
                        Message msg = new Message();
                        msg.obj = "重置失败";
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
