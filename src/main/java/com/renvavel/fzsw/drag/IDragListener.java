package com.renvavel.fzsw.drag;

import android.support.v7.widget.RecyclerView;

/**
 * Starts dragging a row of a list, e.g. on a long press.
 */
public interface IDragListener {
    void startDrag(RecyclerView.ViewHolder viewHolder);
}
