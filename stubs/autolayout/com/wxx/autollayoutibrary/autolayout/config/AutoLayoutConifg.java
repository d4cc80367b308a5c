// Stand-in for the AutoLayout module (com.wxx.autollayoutibrary): holds the screen height that design sizes
// are scaled to (read from the device at init).
package com.wxx.autollayoutibrary.autolayout.config;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AutoLayoutConifg {

    private static final AutoLayoutConifg sInstance = new AutoLayoutConifg();

    private boolean mUseDeviceSize;
    private int mScreenHeight;

    private AutoLayoutConifg() {
    }

    public static AutoLayoutConifg getInstance() {
        return sInstance;
    }

    /** Measure the whole display, system bars included, instead of the app's usable area. */
    public AutoLayoutConifg useDeviceSize() {
        mUseDeviceSize = true;
        return this;
    }

    public void init(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && mUseDeviceSize) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        mScreenHeight = metrics.heightPixels;
    }

    /** 0 until init has run. */
    public int getScreenHeight() {
        return mScreenHeight;
    }
}
