package com.renvavel.middleware.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's live activities, the most recently added last.
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getActivityManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Adding an activity that is already held moves it to the top.
     */
    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /**
     * The most recently added activity, or null when none is held.
     */
    public synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Removes the activity and finishes it unless it is already finishing or destroyed.
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }
}
