// Stand-in for the AutoLayout module (com.wxx.autollayoutibrary): screen sizes, and design pixels (of a
// 1920-pixel-high design) scaled to this screen's height.
package com.wxx.autollayoutibrary.autolayout.utils;

import android.content.Context;
import android.content.res.Resources;

import com.wxx.autollayoutibrary.autolayout.config.AutoLayoutConifg;

public class ScreenUtils {

    private static final int DESIGN_HEIGHT = 1920;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDesignHeightSize(int designPx) {
        int screenHeight = AutoLayoutConifg.getInstance().getScreenHeight();
        if (screenHeight <= 0) {
            screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        return (int) ((long) designPx * screenHeight / DESIGN_HEIGHT);
    }
}
