/*
 * Holds one global switch, isEnable, changed through setEnable.
 */
package com.renvavel.middleware.util;

public class Logger {

    private static boolean isEnable = true;

    public static void setEnable(boolean enable) {
        isEnable = enable;
    }
}
