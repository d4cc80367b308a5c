/*
 * Application subclass that starts the app's libraries and keeps itself as a static instance.
 * attachBaseContext runs before onCreate and installs MultiDex and Tinker first. onCreate then
 * sets up crash handling, turns logging off, and starts AutoLayout, Bugly, Umeng, MobSDK, the ad
 * manager, JPush, a remote feature switch and XUpdate in that order. initialize is left to callers
 * and configures the Kalle HTTP client when they invoke it.
 */
package com.renvavel.fzsw.app;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.MultiActionsNotificationBuilder;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.http.OKHttpUpdateHttpService;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.utils.SystemUtils;
import com.renvavel.fzsw.utils.TTAdManagerHolder;
import com.renvavel.fzsw.utils.ToastUtils;
import com.renvavel.middleware.util.CrashHandler;
import com.renvavel.middleware.util.Logger;
import com.ixleria.android.kooreader.KooReaderApplication;
import com.mob.MobSDK;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.wxx.autollayoutibrary.autolayout.config.AutoLayoutConifg;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.yanzhenjie.kalle.connect.BroadcastNetwork;
import com.yanzhenjie.kalle.cookie.DBCookieStore;
import com.yanzhenjie.kalle.simple.cache.DiskCacheStore;
import com.yanzhenjie.kalle.urlconnect.URLConnectionFactory;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends KooReaderApplication {

    /**
     * Set once, on the first onCreate; getInstance returns null before that.
     */
    private static App _instance;

    public static App getInstance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (_instance == null) {
            _instance = this;
        }
        CrashHandler.getInstance().init(this);
        // Logger output is switched off unconditionally, whatever the build.
        Logger.setEnable(false);
        //AutoLayout
        AutoLayoutConifg.getInstance().useDeviceSize().init(this);
        //Bugly
        initBugly();
        UMConfigure.init(this, 1, null);
        MobSDK.init(this);
        initWM();
        initJPush();
        initOpen();
        initXupdate();
    }

    private void initXupdate() {
        // Update checks run only on Wi-Fi with GET requests, sending the version code and the
        // package name as appKey, and the check goes through OKHttpUpdateHttpService.
        XUpdate.get()
                .debug(true)
                .isWifiOnly(true)
                .isGet(true)
                .isAutoMode(false)
                .param("versionCode", UpdateUtils.getVersionCode(this))
                .param("appKey", getPackageName())
                .setOnUpdateFailureListener(new OnUpdateFailureListener() {
                    @Override
                    public void onFailure(UpdateError error) {
                        //提示
                        if (error.getCode() != 2004){
                            ToastUtils.show(error.toString());
                        }
                    }
                })
                .supportSilentInstall(true)
                .setIUpdateHttpService(new OKHttpUpdateHttpService())
                .init(this);
    }

    private void initWM() {
        // 穿山甲
        TTAdManagerHolder.getInstance().requestPermissionIfNecessary(this);
    }

    /**
     * Builds a Kalle configuration with URLConnection transport, a database-backed cookie store
     * and a broadcast-based network check, then installs it globally. initFileDir runs first,
     * before PATH_APP_CACHE is read. Only when notask is true is a disk cache under that path
     * added; otherwise Kalle gets no cache store.
     */
    public void initialize(boolean notask) {
        //默认Config配置
        AppConfig.getInstance().initFileDir();
        KalleConfig.Builder builder = KalleConfig.newBuilder();

        //设置UrlConnection通道
        builder.connectFactory(URLConnectionFactory.newBuilder().build());

        builder.cookieStore(DBCookieStore.newBuilder(this).build());
        if (notask) {
            builder.cacheStore(DiskCacheStore.newBuilder(AppConfig.getInstance().PATH_APP_CACHE).build());
        }
        builder.network(new BroadcastNetwork(this));

        KalleConfig config = builder.build();

        Kalle.setConfig(config);
    }

    private void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // The channel comes from R.array.channel, indexed by the app's meta-data number counted
        // from 1: meta 3 picks channel[2], and a meta larger than the array is cut to the last
        // entry, so meta 9 with 5 channels picks channel[4].
        String[] channel = getResources().getStringArray(R.array.channel);
        Integer meta = SystemUtils.getAppMetaData(this);
        if (meta > channel.length) {
            meta = channel.length;
        }
        strategy.setAppChannel(channel[meta - 1]);
        strategy.setAppVersion(SystemUtils.getVersionName(this));
        Bugly.init(this, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    private void initJPush() {
        JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);            // 初始化 JPush

        MultiActionsNotificationBuilder builder = new MultiActionsNotificationBuilder(this);
        // Registers the multi-action builder under id 10, so pushes that name builder 10 use it.
        int builderId = 10;
        JPushInterface.setPushNotificationBuilder(builderId, builder);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext so the extra dex files are loaded before
        // onCreate uses classes from them.
        MultiDex.install(this);
        // Tinker is installed at this early point as well, ahead of onCreate.
        Beta.installTinker();
    }

    public int catPosition=-1;

    /**
     * 是否开启分享、VIP
     */
    private void initOpen() {
        // Asks a remote endpoint with the version code and the channel meta-data number. Only a
        // reply with code 200 and data.metaValue "1" turns AppConfig.isOpen off; errors and any
        // other reply leave it as it was. The answer comes back in a callback, so isOpen can
        // change after onCreate has returned.
        int meta = SystemUtils.getAppMetaData(this);
        String versionCode = SystemUtils.getVersionCode(this);
        Log.i("info", "open=" + String.format("http://203.0.113.7:8080/IOSUtil/android?version=%s&terrace=%s", versionCode, meta + ""));

        OkHttpUtils.get().url(String.format("http://203.0.113.7:8080/IOSUtil/android?version=%s&terrace=%s", versionCode, meta + "")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "IsOpenURLError=" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "IsOpenURL=" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        String metaValue = jsonObject1.optString("metaValue");
                        if ("1".equals(metaValue)) {
                            AppConfig.isOpen = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
