// Stand-in for the JPush SDK: there is no push server, so init and the builder registration only log;
// no message ever arrives. The action and extra names are the ones the notification broadcasts carry.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;


public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_RICHPUSH_HTML_PATH = "cn.jpush.android.HTML_PATH";

    private static final String TAG = "JPush";

    private static boolean sDebugMode;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void init(Context context) {
        if (sDebugMode) {
            Log.i(TAG, "init " + context.getPackageName() + " (stand-in: no push server, no messages)");
        }
    }

    public static void setPushNotificationBuilder(Integer builderId, DefaultPushNotificationBuilder builder) {
        if (sDebugMode) {
            Log.i(TAG, "notification builder " + builderId + " set");
        }
    }
}
