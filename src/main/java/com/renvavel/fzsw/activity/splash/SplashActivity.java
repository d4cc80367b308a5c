/*
 * Decides at launch whether to show a splash ad before opening MainActivity. When the cached VIP
 * status or the stored isOpenAd preference is true, a background thread waits five seconds and
 * posts to handler, which starts MainActivity and finishes. Otherwise getAdType asks AdLoader for
 * an ad and routes the outcome through adHandler: a SplashAdFragment is shown on success, and a
 * TTSplashAd is tried on failure. getCloseAD then refreshes isOpenAd from a server response;
 * because the preference was already read, the new value only takes effect on a later launch.
 */
package com.renvavel.fzsw.activity.splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.fragment.ad.SplashAdFragment;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.ad.AdLoader;
import com.renvavel.fzsw.http.ad.AdResult;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.PermissionManager;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.utils.SharedPreUtils;
import com.renvavel.middleware.util.AppManager;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    private FrameLayout flAdContainer;
    private LinearLayout llBottomS;

    /**
     * Bound to the main thread that creates the activity, so the worker thread's message can start
     * MainActivity and finish from here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MainActivity.start(mContext);
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_spl);
        AppManager.getActivityManager().addActivity(this);

        PermissionManager.storageGroup(mActivity);
    }

    @Override
    protected void initView() {
        flAdContainer = (FrameLayout) findViewById(R.id.fl_ad_container);
        llBottomS = (LinearLayout) findViewById(R.id.ll_bottomS);

        VipUserCache vipUserCache = new VipUserCache(this);
        boolean isOpenAd = SharedPreUtils.getInstance().getBoolean("isOpenAd",false);
        if (vipUserCache.getIsVIP()||isOpenAd){
            // Sleeps off the main thread, so the splash stays up five seconds without blocking the
            // UI; an interrupt only shortens the wait, and the message is still sent.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }else {
            getAdType();
        }

        // Runs on both branches, after the flag has already been read above.
        getCloseAD();
    }

    /**
     * Moves AdLoader callbacks onto the main thread before fragments or views are touched: what 1
     * carries an AdResult to display, and what 2 signals failure and tries the TT ad instead.
     */
    private Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                AdResult adResult = (AdResult) msg.obj;
                SplashAdFragment adFragment = SplashAdFragment.newInstance(adResult);
                // commitAllowingStateLoss lets the transaction go through even after the activity
                // state has been saved, at the cost of losing it on restore.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_ad_container, adFragment).commitAllowingStateLoss();
            } else if (msg.what == 2) {
                initTTSplashAd();
            }
        }
    };

    private void getAdType() {
        AdLoader.load(this, AdLoader.AID_SPLASH, new AdLoader.OnLoadAdListener() {
            @Override
            public void onSuccess(AdResult adResult) {
                Message message = Message.obtain();
                message.obj = adResult;
                message.what = 1;
                adHandler.sendMessage(message);
            }

            @Override
            public void onFail() {
                Message message = Message.obtain();
                message.what = 2;
                adHandler.sendMessage(message);
            }
        });
    }

    /**
     * 头条开屏广告
     */
    private void initTTSplashAd() {
        AdLoader.loadTTSplashAd(this, new AdLoader.OnTTSplashAdLoadListener() {
            @Override
            public void onLoadTTAdSuccess(TTSplashAd ttSplashAd) {
                View view = ttSplashAd.getSplashView();
                flAdContainer.addView(view);
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdShow(View view, int i) {

                    }

                    @Override
                    public void onAdSkip() {
                        // Skip and timeout both reuse the failure path, so each one ends the
                        // splash by opening MainActivity.
                        onLoadTTAdFail();
                    }

                    @Override
                    public void onAdTimeOver() {
                        onLoadTTAdFail();
                    }
                });
            }

            @Override
            public void onLoadTTAdFail() {
                MainActivity.start(mContext);
                finish();
            }
        });
    }

    private void getCloseAD(){
        OkHttpUtils
                .get()
                .url("http://203.0.113.1:8080/IOSUtil/adDerail")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Only a 200 code updates the flag; any other code or an error leaves
                            // the stored value as it was. A metaValue of exactly "true" sets
                            // isOpenAd, and any other string clears it.
                            if (code==200){
                                JSONObject data = jsonObject.optJSONObject("data");
                                String metaValue = data.optString("metaValue");
                                if ("true".equals(metaValue)){
                                    SharedPreUtils.getInstance().putBoolean("isOpenAd",true);
                                }else {
                                    SharedPreUtils.getInstance().putBoolean("isOpenAd",false);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, so the preference stays unchanged.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
