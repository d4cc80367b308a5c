/*
 * Reads and writes app settings by key in one private SharedPreferences file, "app_setting".
 */
package com.renvavel.fzsw.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in SharedPreferences.
 */
public class PreferencesUtil {

    private static final String PREF_NAME = "app_setting";

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory copy at once, so a following getPrefBoolean sees the new
        // value, and writes to disk in the background.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getSkipPosition(Context context, String key, int defValue) {
        // Reads from the same file as the boolean settings, so a key must not be reused with
        // another type.
        return getPreferences(context).getInt(key, defValue);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
