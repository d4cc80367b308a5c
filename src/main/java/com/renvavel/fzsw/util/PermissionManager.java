/*
 * Asks for the storage permission group through AndPermission and reports the outcome to the App
 * singleton: initialize(true) on grant, initialize(false) on denial. App initialization therefore
 * waits for the user's answer, and the callback that fires sets the flag.
 */
package com.renvavel.fzsw.util;

import android.app.Activity;

import com.renvavel.fzsw.app.App;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.List;

public class PermissionManager {
    public static void storageGroup(Activity mActivity) {
        AndPermission.with(mActivity)
                .permission(Permission.Group.STORAGE)
                .onDenied(new Action() {
                    @Override public void onAction(List<String> permissions) {
                        App.getInstance().initialize(false);
                    }
                })
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        App.getInstance().initialize(true);
                    }
                })
                .start();
    }
}
