package com.ixleria.android.util;

import android.util.Log;

/**
 * The reader's log: info lines under the tag "KooReader".
 */
public class LogUtil {

    private static final String TAG = "KooReader";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
