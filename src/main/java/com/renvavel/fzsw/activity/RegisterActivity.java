/*
 * Collects an account, a nickname and a password typed twice, checks them on the device, and posts
 * them to a registration endpoint. The button listener set in initView calls register(). It stops
 * at the first failed check, shows a toast and sends nothing. On a reply with code 200 and a data
 * object, the server's message is shown as a toast, and the screen closes only when the result is
 * "0". Network errors and replies that cannot be parsed are only logged.
 */
package com.renvavel.fzsw.activity;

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

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private TextView btnReRegister;
    /**
     * These are null until initView assigns them. The register button's listener is attached only
     * after all four are bound, because register() reads every one of them.
     */
    private EditText etReAccount, etReNickName, etRePassword, etRePassword2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_include_vvp_register);
    }

    @Override
    protected void initView() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        ImageView img_titleSearch = (ImageView) findViewById(R.id.img_titleSearch);
        ImageView img_titleShare = (ImageView) findViewById(R.id.img_titleShare);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("注册");
        // The shared title bar also has search and share icons. Both are hidden here, so only the
        // back arrow and the title remain.
        img_titleSearch.setVisibility(View.GONE);
        img_titleShare.setVisibility(View.GONE);

        etReAccount = (EditText) findViewById(R.id.et_re_account);
        etReNickName = (EditText) findViewById(R.id.et_re_nickName);
        etRePassword = (EditText) findViewById(R.id.et_re_password);
        etRePassword2 = (EditText) findViewById(R.id.et_re_password2);
        btnReRegister = (TextView) findViewById(R.id.btn_re_register);
        btnReRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    /**
     * The order of the checks decides which prompt appears. With the account filled but the
     * nickname and both passwords empty, only the nickname prompt shows. Text is used exactly as
     * typed, with no trimming, so a field of only spaces passes the emptiness check.
     */
    private void register() {
        String account = etReAccount.getText().toString();
        String nickName = etReNickName.getText().toString();
        String password = etRePassword.getText().toString();
        String password2 = etRePassword2.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(RegisterActivity.this, "请填写账号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(RegisterActivity.this, "请填写昵称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(RegisterActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password2)) {
            Toast.makeText(RegisterActivity.this, "请确认密码", Toast.LENGTH_SHORT).show();
        } else if (!password.equals(password2)) {
            Toast.makeText(RegisterActivity.this, "密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("loginName", account);
            paramsMap.put("nickName", nickName);
            paramsMap.put("password", password);
            // createType is always sent as the fixed value "2", next to the three form values.
            paramsMap.put("createType", "2");
            // The request runs asynchronously. register() returns right after execute, and the
            // outcome is handled only in the callback below.
            OkHttpUtils.post()
                    .url("http://203.0.113.7:8080/api/login/registeredUser").params(paramsMap)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed request is only logged, and the user gets no toast.
                            Log.i("info", "error=" + e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("info", "Register_URL=" + response);
                            try {
                                JSONObject object = new JSONObject(response);
                                // optInt gives 0 when code is missing or not a number, so such
                                // replies are dropped without any feedback.
                                if (object.optInt("code") == 200) {
                                    JSONObject obj = object.optJSONObject("data");
                                    if (obj != null) {
                                        String result = obj.optString("result");
                                        String message = obj.optString("message");
                                        Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                                        // Only a result of "0" closes the screen. Any other result
                                        // leaves the form filled in, with the server's message
                                        // shown.
                                        if ("0".equals(result)) {
                                            finish();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON is only printed, and the form
                                // stays open.
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
