package com.renvavel.fzsw.utils;

import android.text.TextUtils;

public class ValidUtils {

    /**
     * A mainland-China mobile number: 11 digits starting with 1.
     */
    public static boolean isMobileNO(String mobiles) {
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("1\\d{10}");
    }
}
