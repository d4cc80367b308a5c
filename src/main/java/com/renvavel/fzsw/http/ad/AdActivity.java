/*
 * Shows an ad's landing page in a WebView. newIntent drops empty URLs and passes the rest as the
 * "url" extra. initView reads that extra back, shows it as the title text and loads it with
 * JavaScript enabled. The back text view closes the screen.
 */
package com.renvavel.fzsw.http.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.util.StringUtils;

/**
 * Shows an ad's landing page.
 */
public class AdActivity extends BaseActivity {

    private WebView wvAd;

    /**
     * Opens the landing page of a clicked ad; an ad without one opens nothing.
     */
    public static void newIntent(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("url", url);
        // A non-Activity context, such as the application or a service, has no task of its own, so
        // starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
    }

    @Override
    protected void initView() {
        TextView tvTitle = findViewById(R.id.tv_ad_title);
        wvAd = findViewById(R.id.wv_ad);
        findViewById(R.id.tv_ad_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = getIntent().getStringExtra("url");
        tvTitle.setText(url);
        wvAd.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to an external browser.
        wvAd.setWebViewClient(new WebViewClient());
        wvAd.loadUrl(url);
    }
}
