package com.renvavel.middleware.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared loading dialog.
 */
public class LoadingDialog {

    private static ProgressDialog mDialog;
    private static Context mDialogContext;

    public LoadingDialog() {
    }

    /**
     * Shows the loading dialog over context (an activity); one already showing for it stays.
     */
    public static void showLoading(Context context) {
        if (mDialog != null && mDialog.isShowing() && mDialogContext == context) {
            return;
        }
        finishLoading();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        mDialogContext = context;
        mDialog = new ProgressDialog(context);
        mDialog.setIndeterminate(true);
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Dismisses the loading dialog; does nothing when none is showing.
     */
    public static void finishLoading() {
        if (mDialog == null) {
            return;
        }
        try {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The activity's window is already gone.
            e.printStackTrace();
        }
        mDialog = null;
        mDialogContext = null;
    }
}
