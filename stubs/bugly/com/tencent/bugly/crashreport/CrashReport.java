// Stand-in for the Tencent Bugly SDK: holds the per-app reporting settings handed to Bugly.init.
package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Holds only channel and version settings, unlike Bugly's CrashReport, which also reports crashes.
 */
public class CrashReport {

    public static class UserStrategy {

            private String mAppChannel;
        private String mAppVersion;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String appChannel) {
            mAppChannel = appChannel;
            return this;
        }

        public String getAppChannel() {
            return mAppChannel;
        }

        public UserStrategy setAppVersion(String appVersion) {
            mAppVersion = appVersion;
            return this;
        }

        public String getAppVersion() {
            return mAppVersion;
        }
    }
}
