// Stand-in for the JPush SDK: the base type of the notification styles registered with
// JPushInterface.setPushNotificationBuilder. No push ever arrives, so nothing is built.
package cn.jpush.android.api;

public abstract class DefaultPushNotificationBuilder {
}
