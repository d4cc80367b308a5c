/*
 * Receives the list of feed ads once a load succeeds.
 */
package com.renvavel.fzsw.manager.ttad;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

public interface CallBack {
    void onSuccess(List<TTFeedAd> ads);
}
