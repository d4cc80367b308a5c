/*
 * Wraps one shared Gson instance to turn JSON strings into objects, returning null instead of
 * throwing on malformed input.
 */
package com.renvavel.fzsw.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class GsonUtils {

    private static GsonUtils sInstance;

    private Gson gson = new Gson();

    /**
     * Created lazily on the first call. The class lock keeps concurrent first calls from making
     * two instances.
     */
    public static synchronized GsonUtils getInstance() {
        if (sInstance == null) {
            sInstance = new GsonUtils();
        }
        return sInstance;
    }

    /**
     * null for null or malformed json.
     */
    public <T> T toBean(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            // Only syntax errors are caught. Other exceptions from Gson still reach the caller.
            e.printStackTrace();
            return null;
        }
    }
}
