// Stand-in for AndPermission: grants what the host grants. start() checks each permission against the
// host and, on the main thread, calls onGranted with all of them when every one is held, else onDenied with
// those that are not. It asks the user for nothing.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static class Request {

        private final Activity mActivity;
        private final List<String> mPermissions = new ArrayList<>();
        private Action mGranted;
        private Action mDenied;

        private Request(Activity activity) {
            mActivity = activity;
        }

        public Request permission(String[]... groups) {
            for (String[] group : groups) {
                Collections.addAll(mPermissions, group);
            }
            return this;
        }

        public Request onGranted(Action granted) {
            mGranted = granted;
            return this;
        }

        public Request onDenied(Action denied) {
            mDenied = denied;
            return this;
        }

        public void start() {
            final List<String> denied = new ArrayList<>();
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            final List<String> granted = new ArrayList<>(mPermissions);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (denied.isEmpty()) {
                        if (mGranted != null) {
                            mGranted.onAction(granted);
                        }
                    } else if (mDenied != null) {
                        mDenied.onAction(denied);
                    }
                }
            });
        }
    }
}
