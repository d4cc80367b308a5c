/*
 * Saves and reads the user id and user name in private SharedPreferences, each kept in its own
 * preferences file named after its key. Saves use apply, which updates memory at once and writes
 * to disk in the background. The getters return an empty string when nothing has been saved.
 */
package com.renvavel.fzsw.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferUtils {

    //保存用户id
    public static void saveUserId(Context context, String uid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("userId", uid);
        // Because apply updates memory at once, a later getUserId in the same process sees the new
        // value even before the disk write finishes.
        edit.apply();
    }

    //获取用户id
    public static String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
        return sp.getString("userId", "");

    }

    //保存用户名称
    public static void saveUserName(Context context, String content) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userName", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("userName", content);
        edit.apply();

    }
    public static String getUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("userName", Context.MODE_PRIVATE);
        return sp.getString("userName", "");
    }

}
