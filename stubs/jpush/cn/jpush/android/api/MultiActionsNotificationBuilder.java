// Stand-in for the JPush SDK: the notification style with action buttons. No push ever arrives, so it
// builds nothing.
package cn.jpush.android.api;

import android.content.Context;

public class MultiActionsNotificationBuilder extends DefaultPushNotificationBuilder {

    public MultiActionsNotificationBuilder(Context context) {
    }
}
