package com.renvavel.fzsw.util;

public class StringUtils {

    /**
     * True for null, blank text and the text "null" that org.json gives for a JSON null.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }
}
