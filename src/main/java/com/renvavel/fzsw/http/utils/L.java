/*
 * Writes an error-level log line under the fixed tag "info".
 */
package com.renvavel.fzsw.http.utils;

import android.util.Log;

public class L {

    public static void e(String msg) {
        Log.e("info", msg);
    }
}
