// Stand-in for the Pangle ad SDK: its entry point. The ad service it hands out loads no ad, so every load
// reports onError(code, "no ad") on the main thread and the callers' failure paths run.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class TTAdSdk {

    /** Error code given to every load: no ad was filled. */
    private static final int ERROR_NO_AD = 20001;
    private static final String NO_AD = "no ad";

    private static final TTAdManager sManager = new NoAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "init appId=" + (config == null ? null : config.getAppId()) + " (stand-in: no ads are served)");
        return sManager;
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }

    private static void postNoAd(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }

    private static class NoAdManager implements TTAdManager {

        @Override
        public TTAdNative createAdNative(Context context) {
            return new NoAdNative();
        }

        @Override
        public void requestPermissionIfNecessary(Context context) {
            // No ad is fetched, so there is nothing to ask the user for.
        }
    }

    private static class NoAdNative implements TTAdNative {

        @Override
        public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
            postNoAd(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_AD, NO_AD);
                }
            });
        }

        @Override
        public void loadFeedAd(AdSlot adSlot, final FeedAdListener listener) {
            postNoAd(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_AD, NO_AD);
                }
            });
        }

        @Override
        public void loadNativeAd(AdSlot adSlot, final NativeAdListener listener) {
            postNoAd(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_AD, NO_AD);
                }
            });
        }
    }
}
