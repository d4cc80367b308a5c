/*
 * Shows the user agreement text from a string resource under the title "用户协议", with a back arrow
 * that finishes the activity.
 */
package com.renvavel.fzsw.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;

/**
 * The user agreement (string user_agreement).
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("用户协议");
        ((TextView) findViewById(R.id.tv_agreement)).setText(R.string.user_agreement);
        findViewById(R.id.img_titleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
