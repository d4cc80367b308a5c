// Stand-in for the Pangle ad SDK: the ad manager obtained from TTAdSdk; its ad service loads no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    TTAdNative createAdNative(Context context);

    void requestPermissionIfNecessary(Context context);
}
