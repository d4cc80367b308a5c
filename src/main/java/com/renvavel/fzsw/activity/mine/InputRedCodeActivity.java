/*
 * Screen where a signed-in user types a red-packet code and claims it. Tapping the claim button
 * sends the code and the cached user id in a GET request, and the JSON reply decides which toast
 * appears. onCreate inflates the layout and calls initView itself, and start opens the screen from
 * a given Context.
 */
package com.renvavel.fzsw.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class InputRedCodeActivity extends BaseActivity {


    private EditText etInputRedCode;
    private TextView tvGetRedPackage;

    /**
     * Opens this screen with a plain intent that carries no extras.
     */
    public static void start(Context c) {
        Intent intent = new Intent(c, InputRedCodeActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_red_code_layout);
        initView();
    }

    @Override
    protected void initView() {
        ImageView img_titleBack = findViewById(R.id.img_titleBack);
        img_titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("输入红包码");

        etInputRedCode = findViewById(R.id.et_input_redCode);
        tvGetRedPackage = findViewById(R.id.tv_getRedPackage);

        tvGetRedPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String code = etInputRedCode.getText().toString();
                // Empty input is ignored without a request or a toast.
                if (!StringUtils.isEmpty(code)) {
                    invitationUser(code);
                }

            }
        });
    }

    private void invitationUser(String code) {
        // The user id is read from VipUserCache on each claim, not once when the screen opens.
        String userId = new VipUserCache(mActivity).getUserId();
        // Only the typed code is URL-encoded; the user id is inserted as stored.
        OkHttpUtils.get().url(String.format("http://203.0.113.7:8080/api/customtask/invitationUser?invitationcode=%s&id=%s", Uri.encode(code), userId)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppUtils.showToast(InputRedCodeActivity.this, "网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "InvitationUserURL=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int responseCode = jsonObject.optInt("code");
                    // Code 200 shows a fixed success toast. Any other code shows the server's msg
                    // when it is non-empty and a generic failure toast otherwise. A reply that is
                    // not JSON is only logged as a stack trace, with no toast.
                    if (responseCode == 200) {

                        AppUtils.showToast(InputRedCodeActivity.this, "领取成功");

                    } else {
                        String msg = jsonObject.optString("msg");
                        if (!StringUtils.isEmpty(msg)) {

                            AppUtils.showToast(InputRedCodeActivity.this, msg);
                        } else {
                            AppUtils.showToast(InputRedCodeActivity.this, "领取失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
