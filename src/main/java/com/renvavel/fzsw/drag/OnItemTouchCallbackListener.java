package com.renvavel.fzsw.drag;

/**
 * What a drag or swipe on a list does to its data.
 */
public interface OnItemTouchCallbackListener {
    /** The row at this position was swiped away. */
    void onSwiped(int position);

    /** The dragged row moved over another; true when the data moved with it. */
    boolean onMove(int srcPosition, int targetPosition);
}
