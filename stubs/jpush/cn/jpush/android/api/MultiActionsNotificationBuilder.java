// Stand-in for the JPush SDK: the notification style with action buttons. It only holds its context, since
// no push ever arrives.
package cn.jpush.android.api;

import android.content.Context;

public class MultiActionsNotificationBuilder extends DefaultPushNotificationBuilder {

    private final Context mContext;

    public MultiActionsNotificationBuilder(Context context) {
        mContext = context;
    }
}
