// Stand-in for the MobSDK core (behind ShareSDK): init only keeps the application context.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
