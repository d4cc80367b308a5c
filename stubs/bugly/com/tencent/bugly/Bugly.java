// Stand-in for the Tencent Bugly SDK: there is no Bugly server, so init only logs the app id and strategy;
// crashes are left to the app's own handler.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {

    public static void init(Context context, String appId, boolean debug, CrashReport.UserStrategy strategy) {
        if (debug) {
            Log.i("Bugly", "init appId=" + appId + " channel=" + (strategy == null ? null : strategy.getAppChannel())
                    + " version=" + (strategy == null ? null : strategy.getAppVersion())
                    + " (stand-in: nothing is reported)");
        }
    }
}
