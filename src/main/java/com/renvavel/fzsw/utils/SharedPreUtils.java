/*
 * Gives access to boolean flags stored in the "shared_pre" SharedPreferences file, through one
 * lazily created instance.
 */
package com.renvavel.fzsw.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvavel.fzsw.app.App;

public class SharedPreUtils {

    private static final String SHARED_NAME = "shared_pre";
    private static SharedPreUtils sInstance;

    private SharedPreferences sharedReadable;

    private SharedPreUtils() {
        // Uses the App singleton instead of a passed Context, so App.getInstance() must already be
        // set when getInstance is first called.
        sharedReadable = App.getInstance().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreUtils();
        }
        return sInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedReadable.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() makes the value readable at once and writes it to disk in the background.
        sharedReadable.edit().putBoolean(key, value).apply();
    }
}
