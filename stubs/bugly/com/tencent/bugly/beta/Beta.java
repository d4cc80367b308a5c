// Stand-in for the Tencent Bugly Beta module (upgrades and Tinker hot fixes): there is no patch server, so
// installing Tinker only records that it was asked for; the app runs its own code unpatched.
package com.tencent.bugly.beta;

import android.util.Log;

public class Beta {

    private static boolean sTinkerInstalled;

    public static void installTinker() {
        sTinkerInstalled = true;
        Log.i("Bugly", "installTinker (stand-in: no patches)");
    }
}
