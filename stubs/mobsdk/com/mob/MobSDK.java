// Stand-in for the MobSDK core (behind ShareSDK): there is no Mob server, so init does nothing.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
