/*
 * Carries the name and icon value of one invited friend as plain Strings, both null until set,
 * with no logic beyond getters and setters.
 */
package com.renvavel.fzsw.bean;

/**
 * One invited friend of /api/customtask/tudiList and logintudiList.
 */
public class FriendBean {

    private String userName;
    private String userIcon;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
