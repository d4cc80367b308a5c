package com.renvavel.fzsw.drag;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag and swipe for a list, with switches for the long press drag and the swipe.
 */
public class ListTouchHelper extends ItemTouchHelper {

    private TouchCallback callback;

    public ListTouchHelper(TouchCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public void setEnableDrag(boolean enableDrag) {
        callback.setEnableDrag(enableDrag);
    }

    public void setEnableSwipe(boolean enableSwipe) {
        callback.setEnableSwipe(enableSwipe);
    }
}
