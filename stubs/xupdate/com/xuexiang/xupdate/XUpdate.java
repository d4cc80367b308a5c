// Stand-in for the XUpdate library: the global update settings. The tree only configures it and no check
// is started, so it keeps the flags and request params for its debug log and nothing else.
package com.xuexiang.xupdate;

import android.app.Application;
import android.util.Log;

import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.util.Map;
import java.util.TreeMap;

public class XUpdate {

    private static final XUpdate sInstance = new XUpdate();

    private boolean mDebug;
    private boolean mIsWifiOnly = true;
    private boolean mIsGet = true;
    private boolean mIsAutoMode;
    private boolean mSupportSilentInstall;
    private final Map<String, Object> mParams = new TreeMap<>();

    private XUpdate() {
    }

    public static XUpdate get() {
        return sInstance;
    }

    public XUpdate debug(boolean debug) {
        mDebug = debug;
        return this;
    }

    /** Check for updates only on Wi-Fi. */
    public XUpdate isWifiOnly(boolean isWifiOnly) {
        mIsWifiOnly = isWifiOnly;
        return this;
    }

    /** Ask the version server with GET (true) or POST (false). */
    public XUpdate isGet(boolean isGet) {
        mIsGet = isGet;
        return this;
    }

    /** Download and install without asking the user. */
    public XUpdate isAutoMode(boolean isAutoMode) {
        mIsAutoMode = isAutoMode;
        return this;
    }

    /** A parameter sent with every version request. */
    public XUpdate param(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        return this;
    }

    public XUpdate supportSilentInstall(boolean supportSilentInstall) {
        mSupportSilentInstall = supportSilentInstall;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService updateHttpService) {
        return this;
    }

    public void init(Application application) {
        if (mDebug) {
            Log.i("XUpdate", "init params=" + mParams + " wifiOnly=" + mIsWifiOnly + " get=" + mIsGet
                    + " autoMode=" + mIsAutoMode + " silentInstall=" + mSupportSilentInstall);
        }
    }
}
