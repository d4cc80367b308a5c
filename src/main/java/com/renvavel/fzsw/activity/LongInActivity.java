/*
 * Signs the user in with an account name and password. initView sets the title, hides the search
 * and share icons, makes back close the screen, and routes the login and register buttons to
 * onClick. login checks both fields, posts loginName and password, and on code 200 shows the
 * server's data.message for any result. Only result "0" stores user ID, user name, nickname and
 * icon in VipUserCache, sets result code 111 and closes the screen.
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

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.VipUserCache;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登陆
 */

public class LongInActivity extends BaseActivity implements View.OnClickListener {
    // 登陆页面
    private EditText etLoginAccount;// 用户名
    private EditText etLoginPassword;// 密码
    private TextView btnLoginLogin;// 登陆
    private TextView btnLoginRegister;// 快速注册

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_include_vvp_login);
    }

    @Override
    protected void initView() {
        //返回键
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        //标题
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        //搜索键
        ImageView img_titleSearch = (ImageView) findViewById(R.id.img_titleSearch);
        //分享键
        ImageView img_titleShare = (ImageView) findViewById(R.id.img_titleShare);

        //返回
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("登录");
        // Search and share icons of the title bar are set to GONE, so they take no space and
        // cannot be tapped.
        img_titleSearch.setVisibility(View.GONE);
        img_titleShare.setVisibility(View.GONE);



        etLoginAccount = (EditText) findViewById(R.id.et_login_account);
        etLoginPassword = (EditText) findViewById(R.id.et_login_password);
        btnLoginLogin = (TextView) findViewById(R.id.btn_login_login);
        btnLoginRegister = (TextView) findViewById(R.id.btn_login_register);
        btnLoginLogin.setOnClickListener(this);
        btnLoginRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_login://点击登陆
                login();
                break;
            case R.id.btn_login_register://点击注册
                // RegisterActivity here resolves to the class in this same package, not the
                // mine.RegisterActivity opened by LoginSecondActivity.
                Intent intent = new Intent(LongInActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        String account = etLoginAccount.getText().toString();
        String password = etLoginPassword.getText().toString();
        // Account is checked before password, so with both empty only the account prompt appears
        // and no request is sent.
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(mContext, "请输入账号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("loginName", etLoginAccount.getText().toString());
            paramsMap.put("password", etLoginPassword.getText().toString());
            OkHttpUtils.post().url("http://203.0.113.7:8080/api/login/checkLogin").params(paramsMap)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Transport errors are only logged; the user sees no message.
                    Log.i("info", "error=" + e.toString());
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.i("info", "Login_URL=" + response);
                    try {
                        // 判断是否登陆成功
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt gives 0 for a missing code, so such a response and any other
                        // non-200 code are ignored without a toast.
                        if (jsonObject.optInt("code") == 200) {
                            // 从data中解析数据
                            JSONObject object = jsonObject.optJSONObject("data");
                            // optJSONObject returns null when data is missing or not an object;
                            // the null check then skips all handling.
                            if (object != null) {
                                String result = object.optString("result");
                                String message = object.optString("message");
                                // The message toast is shown before result is checked, so it
                                // appears on failure and also on success just before the screen
                                // closes.
                                Toast.makeText(LongInActivity.this, message, Toast.LENGTH_SHORT).show();

                                String userId = object.optString("userId");
                                String userName = object.optString("userName");
                                object.optString("email");
                                object.optString("phone");
                                String nickName = object.optString("nickName");
                                String userIcon = object.optString("userIcon");

                                // The cache is not cleared first; only non-empty fields overwrite
                                // what it already holds.
                                VipUserCache vipUserCache = new VipUserCache(LongInActivity.this);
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
                                    // Result code 111 is set before finish so a caller that
                                    // started this screen for a result receives it.
                                    setResult(111);
                                    finish();
                                }
                            }

                        }
                    } catch (JSONException e) {
                        // A response that is not valid JSON is only printed; the screen stays
                        // open.
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });
        }
    }
}
