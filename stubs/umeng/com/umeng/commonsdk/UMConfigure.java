// Stand-in for the Umeng common SDK: there is no analytics server, so init only records the settings.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    private static Context sContext;
    private static int sDeviceType;
    private static String sPushSecret;

    public static void init(Context context, int deviceType, String pushSecret) {
        sContext = context.getApplicationContext();
        sDeviceType = deviceType;
        sPushSecret = pushSecret;
    }
}
