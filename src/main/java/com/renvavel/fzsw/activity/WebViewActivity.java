/*
 * Loads the page named by the intent into an in-app WebView with JavaScript turned on, under a
 * title bar whose back arrow finishes the activity.
 */
package com.renvavel.fzsw.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvavel.fzsw.R;

/**
 * Shows the page of extra "newsUrl" under the title of extra "title".
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.img_titleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView wvWeb = (WebView) findViewById(R.id.wv_web);
        // JavaScript is off by default in a WebView; pages that rely on scripts need it turned on.
        wvWeb.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView instead of the browser.
        wvWeb.setWebViewClient(new WebViewClient());
        wvWeb.loadUrl(getIntent().getStringExtra("newsUrl"));
    }
}
