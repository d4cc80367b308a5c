package com.renvavel.fzsw.utils;

import android.content.Context;

public class StatusBarCompat {

    /**
     * Height of the system status bar in pixels, 0 when unknown.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
