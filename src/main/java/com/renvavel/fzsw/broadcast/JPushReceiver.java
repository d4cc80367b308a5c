/*
 * Handles the broadcast sent when a user opens a JPush notification. It reads the notification
 * bundle and parses the JSON in its extra field into a JPushBroadcastBean through GsonUtils. It
 * stops unless the app is alive and the payload carries a type, then tests that type against the
 * string codes "1" to "6".
 */
package com.renvavel.fzsw.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvavel.fzsw.bean.JPushBroadcastBean;
import com.renvavel.fzsw.utils.GsonUtils;
import com.renvavel.fzsw.utils.MyActivityManager;

public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action skips everything below and is ignored.
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            bundle.getString("cn.jpush.android.ALERT");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            bundle.getString("cn.jpush.android.HTML_PATH");

            JPushBroadcastBean jPushBroadcastBean = GsonUtils.getInstance().toBean(extras,JPushBroadcastBean.class);
            // The null check on the bean comes before getType, and the type check comes before the
            // equals calls below, so those calls never run on null.
            if(!MyActivityManager.isAppAlive() || jPushBroadcastBean == null || jPushBroadcastBean.getType() ==null){
                return;
            }
            if(jPushBroadcastBean.getType().equals("1")){
            }


            if(jPushBroadcastBean.getType().equals("2")){
            }else if(jPushBroadcastBean.getType().equals("3")){
            }else if(jPushBroadcastBean.getType().equals("4")){
            }else if(jPushBroadcastBean.getType().equals("5")){
            }else if(jPushBroadcastBean.getType().equals("6")){
            }


        }
    }
}
