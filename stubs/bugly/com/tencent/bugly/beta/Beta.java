// Stand-in for the Tencent Bugly Beta module (upgrades and Tinker hot fixes): there is no patch server, so
// the app runs its own code unpatched.
package com.tencent.bugly.beta;

import android.util.Log;

public class Beta {

    public static void installTinker() {
        Log.i("Bugly", "installTinker (stand-in: no patches)");
    }
}
