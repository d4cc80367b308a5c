/*
 * Adapts ItemTouchHelper to OnItemTouchCallbackListener. It allows vertical drags and horizontal
 * swipes on every row, and two switches decide whether a long press starts a drag and whether
 * swiping is on. Before calling the listener it turns view holders into adapter positions.
 */
package com.renvavel.fzsw.drag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drags rows up and down and swipes them sideways, handing both on to the listener.
 */
public class TouchCallback extends ItemTouchHelper.Callback {

    private OnItemTouchCallbackListener listener;
    /**
     * Both switches start true and are read when a gesture begins, so a change takes effect on the
     * next gesture.
     */
    private boolean enableDrag = true;
    private boolean enableSwipe = true;

    public TouchCallback(OnItemTouchCallbackListener listener) {
        this.listener = listener;
    }

    /** Whether a long press starts a drag by itself. */
    public void setEnableDrag(boolean enableDrag) {
        this.enableDrag = enableDrag;
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return enableDrag;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return enableSwipe;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The listener's answer tells ItemTouchHelper whether the row really moved.
        // getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the adapter has pending
        // changes.
        return listener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onSwiped(viewHolder.getAdapterPosition());
    }
}
