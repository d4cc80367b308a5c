/*
 * Shows a short toast through the given context.
 */
package com.renvavel.fzsw.utils;

import android.content.Context;
import android.widget.Toast;

public class UIUtils {

    public static void toast(Context context, String msg) {
        // Call on a thread with a Looper, in practice the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
