/*
 * Holds app-wide constants plus one lazily built instance whose folder paths come from the
 * application context. That instance needs App.getInstance() to be set up before the first
 * getInstance() call. The constructor only builds path strings, so initFileDir() has to run before
 * anything writes into those folders.
 */
package com.renvavel.fzsw.config;

import android.content.Context;

import com.renvavel.fzsw.app.App;

import java.io.File;

/**
 * App-wide settings: the download folders, database name, preference keys and switches.
 */
public class AppConfig {

    /**
     * 是否允许4G下载/播放 (PreferencesUtil key)
     */
    public static final String ALLOW_4G = "allow_4g";
    public static final String APPID_WECHAT = "YOUR_WECHAT_APP_ID";
    /**
     * 微信支付结果广播
     */
    public static final String WECHAT_ACTION = "com.renvavel.fzsw.action.WECHAT_PAY_RESULT";
    /**
     * 是否开启任务、VIP
     */
    public static boolean isOpen = true;

    private static AppConfig instance;

    public String PATH_APP_ROOT;
    public String PATH_APP_BOOK;
    public String PATH_APP_VIDEO;
    public String PATH_APP_CACHE;
    public String DBName = "score.db";
    public boolean isVip = false;

    private AppConfig() {
        // Folders of the app itself: no storage permission needed, internal storage without an
        // external one.
        Context context = App.getInstance();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and the fallback
        // keeps root.getAbsolutePath() from being called on null.
        if (root == null) {
            root = context.getFilesDir();
        }
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        // Book and video folders nest under download, while the HTTP cache folder sits under the
        // cache directory instead.
        PATH_APP_ROOT = root.getAbsolutePath() + "/download";
        PATH_APP_BOOK = PATH_APP_ROOT + "/book";
        PATH_APP_VIDEO = PATH_APP_ROOT + "/video";
        PATH_APP_CACHE = cache.getAbsolutePath() + "/http";
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void initFileDir() {
        // mkdirs also creates the missing download parent, and a folder that already exists is
        // left alone.
        new File(PATH_APP_BOOK).mkdirs();
        new File(PATH_APP_VIDEO).mkdirs();
        new File(PATH_APP_CACHE).mkdirs();
    }
}
