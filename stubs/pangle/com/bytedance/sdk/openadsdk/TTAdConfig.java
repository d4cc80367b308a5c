// Stand-in for the Pangle ad SDK: the settings handed to TTAdSdk.init (app id and name).
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    private String mAppId;

    private TTAdConfig() {
    }

    public String getAppId() {
        return mAppId;
    }

    public static class Builder {

        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
