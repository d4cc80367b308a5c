/*
 * Shows a static about page under the title "关于我们". The version line is built from the build's
 * VERSION_NAME, the body comes from a string resource, and the back arrow finishes the activity.
 */
package com.renvavel.fzsw.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.renvavel.fzsw.BuildConfig;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;

/**
 * About screen: the version name and the string about_us.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("关于我们");
        ((TextView) findViewById(R.id.tv_aboutVersion)).setText("版本 " + BuildConfig.VERSION_NAME);
        ((TextView) findViewById(R.id.tv_aboutText)).setText(R.string.about_us);
        findViewById(R.id.img_titleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
