/*
 * Stores the signed-in user's profile fields, one key each, in the private "vip_user"
 * SharedPreferences file. Each instance opens that same file, so values written through one
 * instance are seen by the others. The string getters return "" for a key that was never stored.
 * clean() wipes every key at once.
 */
package com.renvavel.fzsw.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's profile, kept in SharedPreferences. An empty user id means nobody is signed
 * in.
 */
public class VipUserCache {

    private static final String PREF_NAME = "vip_user";

    /**
     * Holds no profile data of its own. Every getter reads the SharedPreferences file on each
     * call.
     */
    private SharedPreferences sp;

    public VipUserCache(Context context) {
        sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void clean() {
        // Removes every key, including isVIP and readTimeGetG. Afterwards the getters return their
        // defaults: "", false and 60.
        sp.edit().clear().apply();
    }

    public String getUserId() {
        // An empty result is the signed-out state, both before the first sign-in and after
        // clean().
        return sp.getString("userId", "");
    }

    public void setUserId(String userId) {
        // Each setter commits its own edit. Saving a whole profile therefore takes one apply() per
        // field, and each change shows in memory at once.
        sp.edit().putString("userId", userId).apply();
    }

    public String getUserName() {
        return sp.getString("userName", "");
    }

    public void setUserName(String userName) {
        sp.edit().putString("userName", userName).apply();
    }

    public String getNickName() {
        return sp.getString("nickName", "");
    }

    public void setNickName(String nickName) {
        sp.edit().putString("nickName", nickName).apply();
    }

    public String getUserIcon() {
        return sp.getString("userIcon", "");
    }

    public void setUserIcon(String userIcon) {
        sp.edit().putString("userIcon", userIcon).apply();
    }

    public String getUserAmount() {
        return sp.getString("userAmount", "");
    }

    public void setUserAmount(String userAmount) {
        sp.edit().putString("userAmount", userAmount).apply();
    }

    public String getUserGold() {
        return sp.getString("userGold", "");
    }

    public void setUserGold(String userGold) {
        sp.edit().putString("userGold", userGold).apply();
    }

    public String getUserInvitationCode() {
        return sp.getString("userInvitationCode", "");
    }

    public void setUserInvitationCode(String userInvitationCode) {
        sp.edit().putString("userInvitationCode", userInvitationCode).apply();
    }

    public String getUserReadDate() {
        return sp.getString("userReadDate", "");
    }

    public void setUserReadDate(String userReadDate) {
        sp.edit().putString("userReadDate", userReadDate).apply();
    }

    public String getUserPhone() {
        return sp.getString("userPhone", "");
    }

    public void setUserPhone(String userPhone) {
        sp.edit().putString("userPhone", userPhone).apply();
    }

    public boolean getIsVIP() {
        // False both for a non-VIP user and when nobody is signed in.
        return sp.getBoolean("isVIP", false);
    }

    public void setIsVIP(boolean isVIP) {
        sp.edit().putBoolean("isVIP", isVIP).apply();
    }

    /**
     * "" until a sex is stored.
     */
    public String getSex() {
        return sp.getString("sex", "");
    }

    /**
     * Seconds of reading per gold coin (PDFReadActivity's timer), 60 unless stored.
     */
    public int getReadTimeGetG() {
        // Stored as an int, so the key must be written with putInt. A value of another type under
        // this key makes getInt throw ClassCastException.
        return sp.getInt("readTimeGetG", 60);
    }
}
