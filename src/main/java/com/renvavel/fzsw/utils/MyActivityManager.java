package com.renvavel.fzsw.utils;

import com.renvavel.middleware.util.AppManager;

public class MyActivityManager {

    /**
     * Whether a screen of the app is alive.
     */
    public static boolean isAppAlive() {
        return AppManager.getActivityManager().currentActivity() != null;
    }
}
