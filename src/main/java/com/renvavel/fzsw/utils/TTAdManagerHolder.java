/*
 * Gives out the Pangle TTAdManager, initialising TTAdSdk once on the first getInstance call, with
 * the App instance and its label as the app name.
 */
package com.renvavel.fzsw.utils;

import com.renvavel.fzsw.app.App;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * The Pangle (穿山甲) ad manager; the SDK is initialised on first use.
 */
public class TTAdManagerHolder {

    /**
     * Read and written only inside the synchronized doInit, so concurrent first calls initialise
     * the SDK only once.
     */
    private static boolean sInit;

    public static TTAdManager getInstance() {
        // Runs on every call. After the first one, it only checks the flag under the class lock.
        doInit();
        return TTAdSdk.getAdManager();
    }

    private static synchronized void doInit() {
        if (!sInit) {
            App app = App.getInstance();
            TTAdSdk.init(app, new TTAdConfig.Builder()
                    .appId("YOUR_TT_APP_ID")
                    .appName(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString())
                    .build());
            sInit = true;
        }
    }
}
