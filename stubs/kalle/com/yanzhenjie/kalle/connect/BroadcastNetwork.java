// Stand-in for the Kalle HTTP library: the network-availability check of the configuration; nothing asks it.
package com.yanzhenjie.kalle.connect;

import android.content.Context;

public class BroadcastNetwork {

    public BroadcastNetwork(Context context) {
    }
}
