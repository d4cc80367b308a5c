package com.renvavel.fzsw.recycleview;

/**
 * Called when the user pulls a {@link SwipeToLoadLayout} down to refresh.
 */
public interface OnRefreshListener {
    void onRefresh();
}
