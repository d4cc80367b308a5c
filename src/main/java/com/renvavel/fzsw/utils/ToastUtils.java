/*
 * Shows short toasts using the application context.
 */
package com.renvavel.fzsw.utils;

import android.widget.Toast;

import com.renvavel.fzsw.app.App;

public class ToastUtils {

    public static void show(String msg) {
        // The caller's thread must have a Looper, in practice the main thread.
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
