/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper. Items can be dragged in all
 * four directions but not swiped, and long-press dragging is off, so a drag starts only when the
 * caller calls startDrag. Each move is reported to the DragListener and accepted, the end of a
 * drag is reported through onItemClear, and isDragging tells whether a drag is in progress.
 */
package com.ralsato.slideshow.main.edit;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PhotoTouchCallback extends ItemTouchHelper.Callback {

    private DragListener listener;
    private boolean dragging;

    public PhotoTouchCallback(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // No swipe flags, which matches isItemViewSwipeEnabled returning false.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (listener != null) {
            listener.onItemMove(source, target);
        }
        // Returning true tells ItemTouchHelper the move took place, so it keeps tracking the
        // dragged item against new targets.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Read by the activity so a long press during a drag does not start another one. It is
        // reset at the idle state and in clearView.
        dragging = actionState != ItemTouchHelper.ACTION_STATE_IDLE;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (listener != null) {
            listener.onItemClear(viewHolder);
        }
        super.clearView(recyclerView, viewHolder);
        dragging = false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    public boolean isDragging() {
        return dragging;
    }

    public interface DragListener {
        void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

        void onItemClear(RecyclerView.ViewHolder viewHolder);
    }
}
