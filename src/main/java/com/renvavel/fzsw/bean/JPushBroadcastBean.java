package com.renvavel.fzsw.bean;

/**
 * The extras ("cn.jpush.android.EXTRA") of a push message: its type.
 */
public class JPushBroadcastBean {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
