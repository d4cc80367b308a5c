// Stand-in for the Pangle ad SDK: a loaded feed ad (a native ad shown in a list). The stand-in never loads one.
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {
}
