package com.renvavel.fzsw.util;

import android.content.Context;
import android.widget.Toast;

import com.renvavel.fzsw.config.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Whether the download folder (AppConfig.PATH_APP_ROOT) can be used.
     */
    public static boolean IsCanUseSdCard() {
        File root = new File(AppConfig.getInstance().PATH_APP_ROOT);
        return root.isDirectory() || root.mkdirs();
    }

    public static boolean isNetConnected(Context context) {
        return NetUtils.isHttpConnected(context);
    }

    /**
     * Epoch milliseconds as text to "yyyy-MM-dd HH:mm:ss"; "" for anything else.
     */
    public static String strToDate(String millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Epoch milliseconds as text to "yyyy-MM-dd"; "" for anything else.
     */
    public static String strToDateY(String millis) {
        return format(millis, "yyyy-MM-dd");
    }

    private static String format(String millis, String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis.trim())));
        } catch (Exception e) {
            return "";
        }
    }
}
