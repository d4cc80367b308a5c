/*
 * Reads package and device information through PackageManager, TelephonyManager and
 * Settings.Secure. Every method catches its lookup failure and returns a fallback value instead of
 * throwing: 1 for the channel and "" for versions and the device id.
 */
package com.renvavel.fzsw.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class SystemUtils {

    /**
     * The channel number from the manifest meta-data "CHANNEL", 1 without one.
     */
    public static int getAppMetaData(Context context) {
        try {
            // GET_META_DATA is required; without it, info.metaData stays null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Bundle.getInt also returns the default 1 when CHANNEL is stored as text rather
                // than as an integer.
                return info.metaData.getInt("CHANNEL", 1);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

    public static String getVersionCode(Context context) {
        try {
            // The integer versionCode is turned into text, for example 42 becomes "42".
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The device id: the IMEI where it can be read, else ANDROID_ID (Android 10+ gives no IMEI),
     * else "".
     */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            // getDeviceId can throw a SecurityException when the phone-state permission is
            // missing. The broad catch below turns that into the ANDROID_ID fallback.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            id = null;
        }
        // An empty IMEI is handled like a missing one, so the fallback also runs when the device
        // reports "".
        if (id == null || id.length() == 0) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                id = null;
            }
        }
        // Callers never receive null. They get "" when neither id could be read.
        return id == null ? "" : id;
    }
}
