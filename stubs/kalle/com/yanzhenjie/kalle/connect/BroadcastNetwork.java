// Stand-in for the Kalle HTTP library: the network-availability check of the configuration, held only.
package com.yanzhenjie.kalle.connect;

import android.content.Context;

public class BroadcastNetwork {

    private final Context mContext;

    public BroadcastNetwork(Context context) {
        mContext = context.getApplicationContext();
    }
}
