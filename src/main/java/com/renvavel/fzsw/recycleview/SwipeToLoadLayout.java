/*
 * Adapts the support library's SwipeRefreshLayout to the app's own OnRefreshListener type, and
 * turns the pull gesture on or off by enabling or disabling the whole view.
 */
package com.renvavel.fzsw.recycleview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container around a list (its child swipe_target).
 */
public class SwipeToLoadLayout extends SwipeRefreshLayout {

    public SwipeToLoadLayout(Context context) {
        super(context);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final com.renvavel.fzsw.recycleview.OnRefreshListener listener) {
        // Each call installs a new wrapper in place of the one set before. A null listener fails
        // only when a refresh fires.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    /**
     * Turns the pull gesture on or off.
     */
    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }
}
