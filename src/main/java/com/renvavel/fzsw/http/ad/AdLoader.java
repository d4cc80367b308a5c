/*
 * Loads and renders ads from two sources. load posts a JSON request built by createRequestObject,
 * holding the slot id and device fields, to a fixed ad server. It reports the Gson-parsed AdResult
 * through OnLoadAdListener, and renderAd and renderSplash then copy the first creative of that
 * result into views. The loadTT methods ask the TTAdManagerHolder instance for a splash, feed or
 * banner ad and pass the first result, or a failure, to their listener. Every method is static and
 * the class keeps no state between calls.
 */
package com.renvavel.fzsw.http.ad;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.config.ConstantAd;
import com.renvavel.fzsw.utils.TTAdManagerHolder;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wxx.autollayoutibrary.autolayout.utils.ScreenUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader {
    /**
     * These ids are written unchanged into the request's impression "aid" field by
     * createRequestObject and echoed in load's log lines.
     */
    public final static int AID_SPLASH = 127; //开屏广告，默认展示开屏
    public final static int AID_SHUJIA = 128; //书架广告位，默认展示图文
    public final static int AID_XS_DETAIL = 129; //小说详情页广告，子页展示默认使用第一项
    public final static int AID_READER_FOOTER = 130; //阅读页信息流
    public final static int AID_READER_INFO = 131; //阅读页悬浮信息

    /**
     * Endpoint that load posts its JSON body to.
     */
    private final static String AD_SYSTEM_URL = "http://203.0.113.46:8080/v2/sts/ch/6";
    private static final String TAG = "AdLoader";

    /**
     * Returns at once; the outcome arrives later on an OkHttp worker thread, so a listener that
     * touches views has to post to the main thread itself.
     */
    public static void load(Context context, final int aid, final OnLoadAdListener listener) {
        JSONObject jsonObject = createRequestObject(context, aid);
        String jsonBodyStr = jsonObject.toString();
        Log.i("info", "ad json - aid " + aid);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBodyStr);
        // A new client is built for every call, so separate ad requests do not share a connection
        // pool.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(AD_SYSTEM_URL)
                .post(requestBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "aid = " + aid + "   失败=" + e.toString());
                // Network or I/O failure maps to onFail with no details passed on.
                listener.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in responseStr for both the log
                // line and the Gson parse.
                String responseStr = response.body().string();
                Log.e(TAG, "aid = " + aid + "  成功=" + responseStr);
                Gson gson = new Gson();
                AdResult adResult = null;
                try {
                    // Malformed JSON is caught here and leaves adResult null, which then falls
                    // through to onFail.
                    adResult = gson.fromJson(responseStr, AdResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Status 0 is the only success value; e.g. a body with "status":1 reaches onFail
                // even though the HTTP call succeeded.
                if (adResult != null && adResult.getStatus() == 0) {
                    listener.onSuccess(adResult);
                } else {
                    listener.onFail();
                }
            }
        });

    }

    /**
     * Builds {version:2, impression:[{aid, width:0, height:0}], device:{...}} with one impression.
     * If a put throws, the exception is printed and the partly filled object is still returned.
     */
    private static JSONObject createRequestObject(Context context, int aid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", 2);
            JSONArray jsonArray = new JSONArray();
            JSONObject impressionJSONObject = new JSONObject();
            impressionJSONObject.put("aid", aid);
            impressionJSONObject.put("width", 0);
            impressionJSONObject.put("height", 0);
            jsonArray.put(impressionJSONObject);
            jsonObject.put("impression", jsonArray);
            JSONObject deviceJSONObject = new JSONObject();
            String imei = NetworkUtils.getIMEI(context);
            String mac = NetworkUtils.getMacAddress(context);
            // Height comes first, so a 1080x1920 portrait screen gives "1920*1080".
            String device_size = ScreenUtils.getScreenHeight(context) + "*" + ScreenUtils.getScreenWidth(context);
            int network = NetworkUtils.GetNetworkType(context);
            String ip = NetworkUtils.getLocalIpAddress();
            deviceJSONObject.put("imeiori", imei);
            deviceJSONObject.put("mac", mac);
            deviceJSONObject.put("platform", Build.MODEL);
            // os, operator, longitude, latitude and screen_orientation are fixed constants sent as
            // they are, not read from the device.
            deviceJSONObject.put("os", 1);
            deviceJSONObject.put("os_version", Build.VERSION.RELEASE);
            deviceJSONObject.put("device_size", device_size);
            deviceJSONObject.put("network", network);
            deviceJSONObject.put("operator", 3);
            deviceJSONObject.put("longitude", 0);
            deviceJSONObject.put("latitude", 0);
            deviceJSONObject.put("screen_orientation", 2);
            deviceJSONObject.put("ip", ip);
            jsonObject.put("device", deviceJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Reads only adspace[0] and its creative[0]. Each ad_native entry is matched by index_value,
     * where "des" fills descView, "img" loads into cover through Glide and "title" fills
     * titleView, and a null view simply skips its field. It returns true once that creative has at
     * least one native entry, even if no key matched, and false when any level is null or empty.
     */
    public static boolean renderAd(AdResult adResult, Context context, ImageView cover, TextView titleView, TextView descView) {
        if (adResult != null
                && null != adResult.getData() &&
                null != adResult.getData().getAdspace() &&
                adResult.getData().getAdspace().size() > 0) {
            AdResult.DataBean.AdspaceBean adspaceBean = adResult.getData().getAdspace().get(0);
            if (adspaceBean.getCreative() != null && adspaceBean.getCreative().size() > 0) {
                AdResult.DataBean.AdspaceBean.CreativeBean creativeBean = adspaceBean.getCreative().get(0);
                if (creativeBean.getAd_native() != null && creativeBean.getAd_native().size() > 0) {
                    for (AdResult.DataBean.AdspaceBean.CreativeBean.AdNativeBean adNativeBean : creativeBean.getAd_native()) {
                        // Separate ifs are used rather than else-if, so repeated keys are each
                        // applied and the last one wins; e.g. two "title" entries leave the second
                        // title shown.
                        if (adNativeBean.getIndex_value().equals("des")) {
                            if (descView != null) {
                                descView.setText(adNativeBean.getRequired_value());
                            }

                        }
                        if (adNativeBean.getIndex_value().equals("img")) {
                            if (cover != null) {
                                Glide.with(context).load(adNativeBean.getRequired_value()).into(cover);
                            }
                        }
                        if (adNativeBean.getIndex_value().equals("title")) {
                            if (titleView != null) {
                                titleView.setText(adNativeBean.getRequired_value());
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Unlike renderAd, all three views must be non-null here; the cover receives the ad's logo via
     * ad.getAdLogo().
     */
    public static void renderTtFeedAd(TTFeedAd ad, Context context, ImageView cover, TextView titleView, TextView descView) {
        titleView.setText(ad.getTitle());
        descView.setText(ad.getDescription());
        Glide.with(context).load(ad.getAdLogo()).into(cover);
    }


    /**
     * Same traversal and return rule as renderAd, but only "img" entries are used and cover is not
     * null-checked.
     */
    public static boolean renderSplash(AdResult adResult, Context context, ImageView cover) {
        if (adResult != null
                && null != adResult.getData() &&
                null != adResult.getData().getAdspace() &&
                adResult.getData().getAdspace().size() > 0) {
            AdResult.DataBean.AdspaceBean adspaceBean = adResult.getData().getAdspace().get(0);
            if (adspaceBean.getCreative() != null && adspaceBean.getCreative().size() > 0) {
                AdResult.DataBean.AdspaceBean.CreativeBean creativeBean = adspaceBean.getCreative().get(0);
                if (creativeBean.getAd_native() != null && creativeBean.getAd_native().size() > 0) {
                    for (AdResult.DataBean.AdspaceBean.CreativeBean.AdNativeBean adNativeBean : creativeBean.getAd_native()) {
                        if (adNativeBean.getIndex_value().equals("img")) {
                            Glide.with(context).load(adNativeBean.getRequired_value()).into(cover);
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks the SDK for a splash ad sized 1080x1920 from the configured splash code id; the
     * trailing 3000 is the load timeout in milliseconds.
     */
    public static void loadTTSplashAd(Context context, final OnTTSplashAdLoadListener onTTAdLoadListener) {
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ConstantAd.TTAdPlace.SplashCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        TTAdManagerHolder.getInstance()
                .createAdNative(context)
                .loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

                    @Override
                    public void onError(int i, String s) {
                        onTTAdLoadListener.onLoadTTAdFail();
                        Log.e(TAG, "loadTTSplashAd onError " + s);
                    }

                    @Override
                    public void onTimeout() {
                        // A timeout is reported to the listener the same way as an error.
                        onTTAdLoadListener.onLoadTTAdFail();
                        Log.e(TAG, "loadTTSplashAd onTimeout ");
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                        Log.e(TAG, "loadTTSplashAd onSplashAdLoad ");
                        // A null ad counts as failure, so onLoadTTAdSuccess only ever receives a
                        // non-null ad.
                        if (ttSplashAd == null) {
                            onTTAdLoadListener.onLoadTTAdFail();
                        } else {
                            onTTAdLoadListener.onLoadTTAdSuccess(ttSplashAd);
                        }
                    }
                }, 3000);
    }

    /**
     * Id is passed straight to setCodeId; one 640x320 feed ad is requested.
     */
    public static void loadTTFeedAd(Context context, String Id, final OnTTFeedAdLoadListener onTTFeedAdLoadListener) {
        TTAdManager ttAdManager = TTAdManagerHolder.getInstance();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .build();
        //调用feed广告异步请求接口
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {

                Log.e(TAG, "loadTTFeedAd onError " + message);
                onTTFeedAdLoadListener.onLoadTTAdFail();
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // A null or empty result counts as failure; otherwise only the first ad is
                // delivered.
                if (ads == null || ads.isEmpty()) {
                    Log.e(TAG, "loadTTFeedAd onFeedAdLoad empty");
                    onTTFeedAdLoadListener.onLoadTTAdFail();
                } else {
                    Log.i(TAG, "loadTTFeedAd onFeedAdLoad empty");
                    onTTFeedAdLoadListener.onLoadTTAdSuccess(ads.get(0));
                }

            }
        });
    }

    /**
     * Requests a single 640x100 native ad of banner type from the configured banner id.
     */
    public static void loadTTBannerAd(Context context, final OnTTBannerAdLoadListener onTTBannerAdLoadListener) {
        TTAdManager ttAdManager = TTAdManagerHolder.getInstance();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(context);
        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ConstantAd.TTAdPlace.BannerID)
                .setNativeAdType(AdSlot.TYPE_BANNER)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 100)
                .setAdCount(1)
                .build();
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                onTTBannerAdLoadListener.onLoadTTAdFail();
                Log.e(TAG, "loadTTBannerAd onError");
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                Log.e(TAG, "loadTTBannerAd onNativeAdLoad");
                // Same rule as the feed loader: no ads means failure, otherwise only list.get(0)
                // is passed on.
                if (list == null || list.isEmpty()) {
                    onTTBannerAdLoadListener.onLoadTTAdFail();
                } else {
                    onTTBannerAdLoadListener.onLoadTTAdSuccess(list.get(0));
                }
            }
        });
    }


    /**
     * Callback for load: onSuccess receives only results whose status is 0.
     */
    public interface OnLoadAdListener {
        void onFail();
        void onSuccess(AdResult adResult);
    }

    /**
     * Each TT listener has a failure call with no details and a success call carrying the first
     * loaded ad.
     */
    public interface OnTTSplashAdLoadListener {
        void onLoadTTAdFail();
        void onLoadTTAdSuccess(TTSplashAd ad);
    }

    public interface OnTTFeedAdLoadListener {
        void onLoadTTAdFail();
        void onLoadTTAdSuccess(TTFeedAd ad);
    }

    public interface OnTTBannerAdLoadListener {
        void onLoadTTAdFail();
        void onLoadTTAdSuccess(TTNativeAd ad);
    }
}
